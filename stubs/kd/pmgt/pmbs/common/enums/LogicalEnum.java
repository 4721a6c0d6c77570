// Plain stand-in for the host module's predecessor logicals.
package kd.pmgt.pmbs.common.enums;

public enum LogicalEnum {
    FINISH_FINISH("FF"), FINISH_START("FS"), START_FINISH("SF"), START_START("SS");

    private final String value;

    LogicalEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
