/*
 * Holds the chart's task rows and dependency links in two lists that start empty, so callers can
 * append without a null check. The setters replace a list outright.
 */
package pmgt.pmpt.business.gantt.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 甘特图的任务与任务依赖
 */
public class DhtmlxGanttTaskData {
    private List<DhtmlxGanttTask> tasks = new ArrayList<>();
    private List<DhtmlxGanttLink> links = new ArrayList<>();

    public List<DhtmlxGanttTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<DhtmlxGanttTask> tasks) {
        this.tasks = tasks;
    }

    public List<DhtmlxGanttLink> getLinks() {
        return links;
    }

    public void setLinks(List<DhtmlxGanttLink> links) {
        this.links = links;
    }
}
