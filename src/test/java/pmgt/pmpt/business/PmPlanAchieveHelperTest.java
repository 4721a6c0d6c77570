/*
 * Tests the result-document template helpers on a task form whose taskresultdocentry has a blank
 * row and a row holding the given category, with the second row current. Download should open one
 * URL per file of the category, add a tip for absent or URL-less files, and do nothing without a
 * category. setTemplateFile should copy the file name and the category name into the chosen row.
 */
package pmgt.pmpt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pmgt.pmpt.example.HostExample.row;
import static pmgt.pmpt.example.HostExample.stored;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.PlainFormView;
import org.junit.jupiter.api.Test;

class PmPlanAchieveHelperTest {
    /**
     * Row 0 is left blank for setTemplateFile to fill. Row 1 carries the category and is made
     * current, so the download reads row 1 rather than row 0.
     */
    private static PlainFormView formWithCategory(long id, Object category) {
        DynamicObject task = stored("pmpt_task", "id", id);
        row(task, "taskresultdocentry", "attachtype", null, "templatefile", null, "resultname", null);
        row(task, "taskresultdocentry", "attachtype", category);
        PlainFormView view = new PlainFormView("pmpt_task", "pmpt", task);
        view.setEntryCurrentRowIndex("taskresultdocentry", 1);
        return view;
    }

    /**
     * Adds one attachmentfield row per file argument, null included, so a test can model a
     * category row whose file is absent.
     */
    private static DynamicObject category(long id, DynamicObject... files) {
        DynamicObject category = stored("pmpt_attachtype", "id", id, "name", "图纸");
        for (DynamicObject file : files) {
            row(category, "attachmentfield", "fbasedataid", file);
        }
        return category;
    }

    @Test
    void downloadOpensOneDownloadUrlPerTemplateFile() {
        DynamicObject a = stored("bd_attachment", "id", 1101L, "name", "a.docx", "url", "a");
        DynamicObject b = stored("bd_attachment", "id", 1102L, "name", "b.docx", "url", "b");
        PlainFormView view = formWithCategory(1100L, category(1103L, a, b));
        PmPlanAchieveHelper.downLoadTemplateFile(view, "taskresultdocentry", "attachtype");
        assertEquals(Arrays.asList("/attachment/download.do?id=1101", "/attachment/download.do?id=1102"), view.openedUrls);
        assertEquals(Collections.emptyList(), view.tips);
    }

    @Test
    void setTemplateFilePutsFileAndCategoryNamesIntoTheRow() {
        DynamicObject category = category(1201L, stored("bd_attachment", "id", 1202L, "name", "总图.dwg"));
        PlainFormView view = formWithCategory(1200L, null);
        PmPlanAchieveHelper.setTemplateFile(view, 0, "templatefile", category, "resultname", "taskresultdocentry");
        assertEquals("总图.dwg", view.getValue("templatefile", 0));
        assertEquals("图纸", view.getValue("resultname", 0));
    }

    @Test
    void downloadTipsForMissingOrUnpreviewableFilesAndSkipsRowsWithoutCategory() {
        DynamicObject good = stored("bd_attachment", "id", 1301L, "name", "a.docx", "url", "a");
        DynamicObject noUrl = stored("bd_attachment", "id", 1302L, "name", "b.docx");
        // A null file among the rows gives a single missing-template tip and no URLs at all, even
        // though the good file comes first.
        PlainFormView missing = formWithCategory(1303L, category(1304L, good, null));
        PmPlanAchieveHelper.downLoadTemplateFile(missing, "taskresultdocentry", "attachtype");
        assertEquals(Collections.singletonList("模版文件不存在。"), missing.tips);
        assertTrue(missing.openedUrls.isEmpty());

        // A file without a url gets a tip naming it, while the good file is still opened, so the
        // download carries on past the bad file.
        PlainFormView unpreviewable = formWithCategory(1305L, category(1306L, good, noUrl));
        PmPlanAchieveHelper.downLoadTemplateFile(unpreviewable, "taskresultdocentry", "attachtype");
        assertEquals(Collections.singletonList("文件无法预览：b.docx"), unpreviewable.tips);
        assertEquals(Collections.singletonList("/attachment/download.do?id=1301"), unpreviewable.openedUrls);

        PlainFormView noCategory = formWithCategory(1307L, null);
        PmPlanAchieveHelper.downLoadTemplateFile(noCategory, "taskresultdocentry", "attachtype");
        assertTrue(noCategory.tips.isEmpty() && noCategory.openedUrls.isEmpty());
    }
}
