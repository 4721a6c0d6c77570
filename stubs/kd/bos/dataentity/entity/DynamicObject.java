// Plain stand-in for the host platform's record: named values of a DynamicObjectType.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /**
     * Any name may be set here, and it is then added to the type's properties, whereas the
     * platform's record accepts only properties its type defines and throws on any other.
     */
    public void set(String name, Object value) {
        values.put(name, value);
        if (type != null) {
            type.getProperties().add(name);
        }
    }

    /** "x_id" gives the id of the record held in x (0L when empty) unless x_id was set; "a.b" reads b of the record held in a. */
    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            DynamicObject held = getDynamicObject(name.substring(0, dot));
            return held == null ? null : held.get(name.substring(dot + 1));
        }
        if (name.endsWith("_id")) {
            DynamicObject held = getDynamicObject(name.substring(0, name.length() - 3));
            return held == null ? Long.valueOf(0L) : held.getPkValue();
        }
        // An unknown name gives null here, where the platform's record throws.
        return null;
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(value) || "true".equals(value);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public int getInt(String name) {
        return getBigDecimal(name).intValue();
    }

    public long getLong(String name) {
        return getBigDecimal(name).longValue();
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public LocaleString getLocaleString(String name) {
        return new LocaleString(getString(name));
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        if (get(name) == null) {
            set(name, new DynamicObjectCollection(new DynamicObjectType(name)));
        }
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return (type == null ? "" : type.getName()) + "#" + getPkValue();
    }
}
