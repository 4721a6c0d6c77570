/*
 * A mutable bean for chart-wide data beside the tasks: a source label, one calendar, and sets of
 * departments and persons. Fields stay null until a builder sets them, and the sets drop repeats
 * through DhtmlxGanttNode's value equality.
 */
package pmgt.pmpt.business.gantt.entity;

import java.util.Set;

/**
 * 甘特图的其他属性：数据来源、日历、部门、责任人
 */
public class DhtmlxGanttOtherProperties {
    private String source;
    private GanttCalendar calendar;
    private Set<DhtmlxGanttDept> depts;
    private Set<DhtmlxGanttOwner> persons;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public GanttCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(GanttCalendar calendar) {
        this.calendar = calendar;
    }

    public Set<DhtmlxGanttDept> getDepts() {
        return depts;
    }

    public void setDepts(Set<DhtmlxGanttDept> depts) {
        this.depts = depts;
    }

    public Set<DhtmlxGanttOwner> getPersons() {
        return persons;
    }

    public void setPersons(Set<DhtmlxGanttOwner> persons) {
        this.persons = persons;
    }
}
