// Plain stand-in for the host module's transaction types: the number of the result type.
package kd.pccs.placs.common.enums;

public enum TransactionTypeEnum {
    RESULT("result");

    private final String value;

    TransactionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
