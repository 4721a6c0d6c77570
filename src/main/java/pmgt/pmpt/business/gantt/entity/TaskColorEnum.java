/*
 * Maps each completion status to the hex color of its chart bar.
 */
package pmgt.pmpt.business.gantt.entity;

import kd.pmgt.pmbs.common.enums.CompletionStatusEnum;

/**
 * 任务完成状态对应的甘特图颜色
 */
public enum TaskColorEnum {
    UNSTART(CompletionStatusEnum.UNSTART, "#B8BFCC"),
    INPROGRESS(CompletionStatusEnum.INPROGRESS, "#3C8CFF"),
    COMPLETE(CompletionStatusEnum.COMPLETE, "#2EB873"),
    OVERDUE(CompletionStatusEnum.OVERDUE, "#F2574D");

    private final CompletionStatusEnum status;
    private final String value;

    TaskColorEnum(CompletionStatusEnum status, String value) {
        this.status = status;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in order and compares each status's value text. It returns null for an
     * unknown or null status, so callers must handle a missing color; "complete" gives COMPLETE.
     */
    public static TaskColorEnum getValueByCompleteStatus(String completeStatus) {
        for (TaskColorEnum color : values()) {
            if (color.status.getValue().equals(completeStatus)) {
                return color;
            }
        }
        return null;
    }
}
