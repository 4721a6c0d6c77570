// Plain stand-in for the host platform's ORM: ids unique in the run.
package kd.bos.orm;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class ORM {
    private static final AtomicLong NEXT_ID = new AtomicLong(1000000000L);

    public static ORM create() {
        return new ORM();
    }

    public long[] genLongIds(DynamicObjectType type, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = NEXT_ID.incrementAndGet();
        }
        return ids;
    }
}
