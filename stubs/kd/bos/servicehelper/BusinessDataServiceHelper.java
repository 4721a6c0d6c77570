// Plain stand-in for the host platform's data service: an in-memory store of records by entity name.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<String, DynamicObject>> STORE = new HashMap<>();

    private static Map<String, DynamicObject> records(String entity) {
        return STORE.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }

    /** Stores the records under their type's name and id, replacing a stored one of the same id. */
    public static void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            records(object.getDynamicObjectType().getName()).put(String.valueOf(object.getPkValue()), object);
        }
    }

    /** Whole records are returned whatever the field list; orderBy is "field asc". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : records(entity).values()) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(record))) {
                found.add(record);
            }
        }
        if (orderBy != null) {
            String field = orderBy.trim().split(" ")[0];
            found.sort(Comparator.comparing(record -> (Comparable) record.get(field), Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return found.toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] ids, DynamicObjectType type) {
        List<DynamicObject> found = new ArrayList<>();
        for (Object id : ids) {
            DynamicObject record = loadSingle(id, type.getName());
            if (record != null) {
                found.add(record);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object id, String entity) {
        return records(entity).get(String.valueOf(id));
    }

    /**
     * Each call reads the in-memory store afresh, with no cache kept between calls, unlike the
     * platform, which serves these records from its cache.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> found = new LinkedHashMap<>();
        for (DynamicObject record : load(entity, fields, filters, null)) {
            found.put(record.getPkValue(), record);
        }
        return found;
    }
}
