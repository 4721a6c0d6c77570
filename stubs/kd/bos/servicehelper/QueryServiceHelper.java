// Plain stand-in for the host platform's query service, over the in-memory store.
package kd.bos.servicehelper;

public class QueryServiceHelper {
    public static boolean exists(String entity, Object id) {
        return BusinessDataServiceHelper.loadSingle(id, entity) != null;
    }
}
