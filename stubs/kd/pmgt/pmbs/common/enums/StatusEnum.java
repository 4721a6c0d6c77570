// Plain stand-in for the host module's bill statuses.
package kd.pmgt.pmbs.common.enums;

public enum StatusEnum {
    TEMPSAVE("tempsave");

    private final String value;

    StatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
