/*
 * The chart calendar: the weekday numbers that are working days, plus dated exceptions. In the
 * builder test, rest on Saturday and Sunday gives [1, 2, 3, 4, 5].
 */
package pmgt.pmpt.business.gantt.entity;

import java.util.List;

/**
 * 甘特图日历：工作日（0 周日至 6 周六）及个性化日期
 */
public class GanttCalendar {
    private List<Integer> workingDays;
    private List<GanttDate> excludeDates;

    public List<Integer> getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(List<Integer> workingDays) {
        this.workingDays = workingDays;
    }

    public List<GanttDate> getExcludeDates() {
        return excludeDates;
    }

    public void setExcludeDates(List<GanttDate> excludeDates) {
        this.excludeDates = excludeDates;
    }
}
