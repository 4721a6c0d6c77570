/*
 * Declares the steps a Gantt builder fills in (project, tasks with their links, calendars,
 * departments and persons) plus build, which returns the filled DhtmlxGanttInfo.
 */
package pmgt.pmpt.business.gantt;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import pmgt.pmpt.business.gantt.entity.DhtmlxGanttInfo;

/**
 * 甘特图构造器：各步骤填充甘特图数据，build 返回结果
 */
public abstract class DhtmlxGanttBuilder {
    public abstract DhtmlxGanttInfo build();

    public abstract void buildProject();

    public abstract void buildTaskAndLink(DynamicObjectCollection entries);

    public abstract void buildCalendars();

    public abstract void buildDepartments();

    public abstract void buildPerson();
}
