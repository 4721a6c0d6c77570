// Plain stand-in for the host module's permission helper: it keeps the last file-URL check handed to it.
package kd.pmgt.pmbs.common.utils;

import kd.pmgt.pmbs.common.param.PermCheckParam;

public class CheckPermissionHelper {
    private static PermCheckParam fileUrlPermCheckParam;

    public static void setFileUrlPermCheckParam(PermCheckParam param) {
        fileUrlPermCheckParam = param;
    }
}
