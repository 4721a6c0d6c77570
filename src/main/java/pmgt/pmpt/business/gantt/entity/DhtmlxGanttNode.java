/*
 * Base bean for department and owner nodes, holding id, text and parent as strings.
 */
package pmgt.pmpt.business.gantt.entity;

import java.util.Objects;

/**
 * 甘特图中的部门或人员节点：id、text、parent 相同即为同一节点
 */
public abstract class DhtmlxGanttNode {
    private String id;
    private String text;
    private String parent;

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

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass instead of using instanceof keeps a department unequal to an owner
        // that has the same three values.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        DhtmlxGanttNode node = (DhtmlxGanttNode) o;
        return Objects.equals(id, node.id) && Objects.equals(text, node.text) && Objects.equals(parent, node.parent);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so a HashSet keeps one node per id,
        // text and parent. Changing a node after adding it would strand it in the set.
        return Objects.hash(id, text, parent);
    }
}
