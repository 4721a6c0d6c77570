// Plain stand-in for the host module's task completion statuses.
package kd.pmgt.pmbs.common.enums;

public enum CompletionStatusEnum {
    UNSTART("unstart"), INPROGRESS("inprogress"), COMPLETE("complete"), OVERDUE("overdue");

    private final String value;

    CompletionStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
