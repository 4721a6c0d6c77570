/*
 * A bean for one dependency edge, with every field held as text. In the builder test, source and
 * target are task ids and type is a code, for example logical FF gives type 2.
 */
package pmgt.pmpt.business.gantt.entity;

/**
 * 甘特图任务依赖：source 为前置任务，target 为后置任务
 */
public class DhtmlxGanttLink {
    private String id;
    private String source;
    private String target;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
