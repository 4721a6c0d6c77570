// Plain stand-in for the host module's file-URL permission parameter.
package kd.pmgt.pmbs.common.param;

public class PermCheckParam {
    private final String url;
    private final String formId;
    private final String appId;
    private final String permItemId;

    public PermCheckParam(String url, String formId, String appId, String permItemId) {
        this.url = url;
        this.formId = formId;
        this.appId = appId;
        this.permItemId = permItemId;
    }
}
