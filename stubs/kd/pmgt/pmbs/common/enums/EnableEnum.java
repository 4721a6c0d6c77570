// Plain stand-in for the host module's enable flags.
package kd.pmgt.pmbs.common.enums;

public enum EnableEnum {
    ENABLE("1");

    private final String value;

    EnableEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
