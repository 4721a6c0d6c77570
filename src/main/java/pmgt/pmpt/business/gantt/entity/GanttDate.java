/*
 * One dated calendar exception with a text type and a Date. In the builder test, date type 1 stays
 * 1 while type 2 becomes 0.
 */
package pmgt.pmpt.business.gantt.entity;

import java.util.Date;

/**
 * 个性化日期：type 为 1 是工作日，0 是休息日
 */
public class GanttDate {
    private String type;
    private Date realDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getRealDate() {
        return realDate;
    }

    public void setRealDate(Date realDate) {
        this.realDate = realDate;
    }
}
