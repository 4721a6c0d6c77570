// Plain stand-in for the host module's metadata helper: an entity id is the app id, "_" and the name.
package kd.pccs.placs.common.utils.ext;

public class MetaDataUtil {
    public static String getEntityId(String appId, String name) {
        return appId + "_" + name;
    }
}
