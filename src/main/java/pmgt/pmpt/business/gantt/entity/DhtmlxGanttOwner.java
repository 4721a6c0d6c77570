package pmgt.pmpt.business.gantt.entity;

/**
 * 甘特图责任人，parent 为其部门
 */
public class DhtmlxGanttOwner extends DhtmlxGanttNode {
}
