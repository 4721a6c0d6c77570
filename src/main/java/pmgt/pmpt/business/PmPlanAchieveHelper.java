/*
 * Opens the template files of the file category chosen on an entry row, and copies a template's
 * file name and name into a row. downLoadTemplateFile reads the current row's category and
 * collects the ids of its "attachmentfield" files. It fetches their preview URLs in one batch
 * call, turns each into a download URL, registers a permission-check parameter for it and opens it
 * in the view. setTemplateFile writes the first template file's name and the template's name into
 * the given row and refreshes the entry.
 */
package pmgt.pmpt.business;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.AttachmentDto;
import kd.bos.servicehelper.attachment.AttachmentFieldServiceHelper;
import kd.pmgt.pmbs.common.param.PermCheckParam;
import kd.pmgt.pmbs.common.utils.CheckPermissionHelper;

/**
 *  成果文件
 */
public class PmPlanAchieveHelper {
    /**
     *  下载模板
     *
     * @param view
     * @param entryName    单据体
     * @param fieldKey     文件类别字段
     */
    public static void downLoadTemplateFile(IFormView view, String entryName, String fieldKey) {
        // Only the entry's current row is read; a row with no file category ends the call without
        // a message.
        int rowIndex = view.getModel().getEntryCurrentRowIndex(entryName);
        DynamicObject entryRowDynamicObject = view.getModel().getEntryRowEntity(entryName, rowIndex);
        DynamicObject attachType = entryRowDynamicObject.getDynamicObject(fieldKey);
        if (attachType == null) {
            return;
        }
        DynamicObjectCollection templateDocCol = attachType.getDynamicObjectCollection("attachmentfield");
        long[] ids = new long[templateDocCol.size()];
        if (!templateDocCol.isEmpty()) {
            for (int i = 0; i < templateDocCol.size(); i++) {
                DynamicObject templateDoc = templateDocCol.get(i);
                DynamicObject templateFile = templateDoc.getDynamicObject("fbasedataid");
                // One missing file stops the whole download with a tip before any URL is fetched,
                // so nothing opens.
                if (templateFile == null) {
                    view.showTipNotification(ResManager.loadKDString("模版文件不存在。", "PmPlanAchieveHelper_1", "pmgt-pmpt-business", new Object[0]));
                    return;
                }
                ids[i] = Long.parseLong(templateFile.getPkValue().toString());
            }
            // Results are keyed by the id as a string, which is why each id is looked up through
            // String.valueOf below.
            Map<String, Object> batchAttPreUrl = AttachmentFieldServiceHelper.getBatchAttPreUrlByIds(ids);
            for (long id : ids) {
                Map<String, Object> attPreUrls = (Map<String, Object>) batchAttPreUrl.get(String.valueOf(id));
                // Ids with no entry in the result are skipped without a message.
                if (attPreUrls != null) {
                    // A file whose preview is disabled shows its error text and ends the loop;
                    // files earlier in the array have already been opened by then.
                    if (Boolean.FALSE.equals(attPreUrls.get("enablePreView"))) {
                        view.showTipNotification(attPreUrls.get("errMsg").toString());
                        return;
                    }
                    String preViewUrl = attPreUrls.get("preViewUrl").toString();
                    // The download URL is the preview URL with "preview.do" replaced by
                    // "download.do".
                    String downloadUrl = StringUtils.replace(preViewUrl, "preview.do", "download.do");
                    PermCheckParam permCheckParam = new PermCheckParam(downloadUrl, view.getFormShowParameter().getFormId(), view.getFormShowParameter().getAppId(), "47150e89000000ac");
                    // The permission parameter, pairing the URL with this form and app id, is set
                    // before the URL is opened.
                    CheckPermissionHelper.setFileUrlPermCheckParam(permCheckParam);
                    view.openUrl(downloadUrl);
                }
            }
        }
    }

    /**
     *  设置模板文件名
     *
     * @param view
     * @param row               单据体行
     * @param tableFileName     字段文件别名
     * @param templateDoc       模板
     * @param attachTypeName    成果文件的文件类别赋值
     * @param entryName         单据体标识
     */
    public static void setTemplateFile(IFormView view, Integer row, String tableFileName, DynamicObject templateDoc, String attachTypeName, String entryName) {
        if (templateDoc != null) {
            DynamicObjectCollection templateDocCol = templateDoc.getDynamicObjectCollection("attachmentfield");
            // Only the first attachment supplies the file name; if there is none, the file-name
            // field keeps its old value while the category name is still written.
            if (!templateDocCol.isEmpty() && templateDocCol.get(0).getDynamicObject("fbasedataid") != null) {
                AttachmentDto dto = AttachmentFieldServiceHelper.getAttachmentInfoByAttPk(templateDocCol.get(0).getDynamicObject("fbasedataid").getLong("id"));
                view.getModel().setValue(tableFileName, dto.getFilename(), row);
            }
            String templateName = templateDoc.getString("name");
            view.getModel().setValue(attachTypeName, templateName, row);
            // Refreshing the entry makes both written values show in the grid.
            view.updateView(entryName);
        }
    }
}
