/*
 * Holds one chart's payload: the operation string given at construction, plus task data and other
 * properties created empty with the object. The getters return these live objects, so builders
 * fill them in place.
 */
package pmgt.pmpt.business.gantt.entity;

/**
 * 甘特图数据：任务与依赖，及其他属性
 */
public class DhtmlxGanttInfo {
    private final String operation;
    private final DhtmlxGanttTaskData taskData = new DhtmlxGanttTaskData();
    private final DhtmlxGanttOtherProperties otherProperties = new DhtmlxGanttOtherProperties();

    public DhtmlxGanttInfo(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public DhtmlxGanttTaskData getTaskData() {
        return taskData;
    }

    public DhtmlxGanttOtherProperties getOtherProperties() {
        return otherProperties;
    }
}
