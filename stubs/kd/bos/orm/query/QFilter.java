// Plain stand-in for the host platform's query filter: "=" and "in" conditions that must all hold.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String field, String op, Object value) {
        and(field, op, value);
    }

    public QFilter and(String field, String op, Object value) {
        conditions.add(new Object[]{field, op, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** A record compares by its id and an empty value as 0, a boolean as "1"/"0"; values compare as text. */
    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        } else if (value instanceof Boolean) {
            value = (Boolean) value ? "1" : "0";
        }
        return value == null ? "0" : value.toString();
    }

    public boolean test(DynamicObject record) {
        for (Object[] condition : conditions) {
            String actual = text(record.get((String) condition[0]));
            boolean found = false;
            if ("in".equals(condition[1])) {
                for (Object value : (Collection<?>) condition[2]) {
                    found |= actual.equals(text(value));
                }
            } else {
                found = actual.equals(text(condition[2]));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
