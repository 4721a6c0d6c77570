/*
 * A bean for one Gantt row, either the project or a task, with dates as formatted text and
 * progress as a fraction. Names such as start_date and owner_id keep their underscores, so JSON
 * written through the getters uses those names.
 */
package pmgt.pmpt.business.gantt.entity;

import java.util.List;
import java.util.Set;

/**
 * 甘特图任务：日期为 yyyy-MM-dd HH:mm:ss 文本，progress 为 0 至 1 的完成比例
 */
public class DhtmlxGanttTask {
    /**
     * The record id as text: the project id on the project row and the task id on task rows, for
     * example 3001 and 3011 in the builder test.
     */
    private String id;
    private String text;
    private boolean open;
    private String type;
    /**
     * The id of the row above. It is null on the project row, the project id for entries whose pid
     * is 0 or null, and the pid otherwise.
     */
    private String parent;
    /**
     * The plan start cut to the start of its day, for example 2026-03-02 08:00:00 becomes
     * 2026-03-02 00:00:00 in the builder test.
     */
    private String start_date;
    private String realstarttime;
    /**
     * Carries the time 23:59:59, as in 2026-03-05 23:59:59 for the finished task in the builder
     * test.
     */
    private String realendtime;
    /**
     * Boxed, so it can be absent. In the builder test, an absoluteduration of 12 comes through as
     * 12.
     */
    private Integer duration;
    private Integer actualduration;
    /**
     * The task's percent divided by 100: 100.00 gives 1.0 and 45 gives 0.45.
     */
    private double progress;
    private String completionStatus;
    /**
     * A hex color from TaskColorEnum for the completion status, for example complete gives
     * #2EB873.
     */
    private String color;
    /**
     * A Set, so repeated owner ids collapse. owner_name is a List that keeps order, with the
     * responsible person before cooperating ones (张三, 李四).
     */
    private Set<String> owner_id;
    private List<String> owner_name;
    private boolean editable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getRealstarttime() {
        return realstarttime;
    }

    public void setRealstarttime(String realstarttime) {
        this.realstarttime = realstarttime;
    }

    public String getRealendtime() {
        return realendtime;
    }

    public void setRealendtime(String realendtime) {
        this.realendtime = realendtime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getActualduration() {
        return actualduration;
    }

    public void setActualduration(Integer actualduration) {
        this.actualduration = actualduration;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(String completionStatus) {
        this.completionStatus = completionStatus;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Set<String> getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(Set<String> owner_id) {
        this.owner_id = owner_id;
    }

    public List<String> getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(List<String> owner_name) {
        this.owner_name = owner_name;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
