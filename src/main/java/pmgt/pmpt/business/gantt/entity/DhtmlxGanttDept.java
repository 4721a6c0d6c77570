package pmgt.pmpt.business.gantt.entity;

/**
 * 甘特图部门
 */
public class DhtmlxGanttDept extends DhtmlxGanttNode {
}
