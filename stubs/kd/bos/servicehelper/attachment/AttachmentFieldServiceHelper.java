// Plain stand-in for the host platform's attachment service, on stored bd_attachment records (name, url).
package kd.bos.servicehelper.attachment;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.AttachmentDto;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AttachmentFieldServiceHelper {
    public static AttachmentDto getAttachmentInfoByAttPk(Object id) {
        return new AttachmentDto(BusinessDataServiceHelper.loadSingle(id, "bd_attachment").getString("name"));
    }

    /** Keyed by the id's text, for each stored id: its preview URL, or enablePreView false with errMsg when it has no url. */
    public static Map<String, Object> getBatchAttPreUrlByIds(long[] ids) {
        Map<String, Object> batch = new HashMap<>();
        for (long id : ids) {
            DynamicObject attachment = BusinessDataServiceHelper.loadSingle(id, "bd_attachment");
            if (attachment == null) {
                continue;
            }
            Map<String, Object> preview = new HashMap<>();
            boolean enable = attachment.getString("url") != null;
            preview.put("enablePreView", enable);
            if (enable) {
                preview.put("preViewUrl", "/attachment/preview.do?id=" + id);
            } else {
                preview.put("errMsg", "文件无法预览：" + attachment.getString("name"));
            }
            batch.put(String.valueOf(id), preview);
        }
        return batch;
    }
}
