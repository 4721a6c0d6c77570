/*
 * Tests generateTaskListBySelectTask, which turns selected plan-template tasks into rows of a plan
 * form's taskentity. The cases cover hierarchy, order, copied fields and predecessors over two
 * calls; names and numbers already on the form; and a special plan whose new top rows go under an
 * existing root.
 */
package pmgt.pmpt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static pmgt.pmpt.example.HostExample.record;
import static pmgt.pmpt.example.HostExample.row;
import static pmgt.pmpt.example.HostExample.stored;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.PlainFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import org.junit.jupiter.api.Test;

class PmPlanTplUtilTest {
    /**
     * Stores a template task with the common fields, then sets the extra name/value pairs on the
     * stored instance.
     */
    private static DynamicObject template(long id, String number, String name, boolean leaf, int seq, Object... values) {
        DynamicObject template = stored("pmpt_plantpltask", "id", id, "number", number, "name", name, "isleaf", leaf, "taskseq", seq);
        for (int i = 0; i < values.length; i += 2) {
            template.set((String) values[i], values[i + 1]);
        }
        return template;
    }

    /**
     * The project id is one above the plan id, and only the special-plan test gives
     * relatedmastertask a value.
     */
    private static PlainFormView plan(String formId, long id, Object relatedMasterTask) {
        DynamicObject plan = record(new DynamicObjectType(formId), "id", id, "project", stored("pmpt_project", "id", id + 1), "majortype", null,
                "relatedmastertask", relatedMasterTask);
        // The form's task entry, empty at first.
        plan.getDynamicObjectCollection("taskentity");
        return new PlainFormView(formId, "pmpt", plan);
    }

    @Test
    void generatesTasksAcrossTwoSelections() {
        DynamicObject file = stored("bd_attachment", "id", 2001L, "name", "规范.pdf", "description", "设计规范");
        DynamicObject resultType = stored("pmpt_transactiontype", "id", 2002L, "number", "result");
        DynamicObject parent = template(2010L, "D", "设计", false, 1);
        DynamicObject scheme = template(2011L, "D1", "方案", true, 3, "parent", parent, "logical", "FS");
        row(scheme, "transactiontype", "fbasedataid", resultType);
        row(scheme, "taskresultdocdetail", "resultname", "方案文本");
        row(scheme, "relevantdoc", "fbasedataid", file);
        template(2012L, "D2", "施工图", true, 4, "parent", parent, "pretaskid", 2011L, "logical", "FS");
        template(2013L, "D3", "停用", true, 2, "disable", true);
        template(2014L, "D4", "审查", true, 5, "parent", parent);
        PlainFormView view = plan("pmpt_masterplan", 2020L, null);

        // The selection order 2012, 2011, 2010, 2013 comes out as 设计, 方案, 施工图, following taskseq
        // 1, 3, 4. The disabled 2013 is dropped, which leaves three rows.
        PmPlanTplUtil.generateTaskListBySelectTask(Arrays.asList(2012L, 2011L, 2010L, 2013L), view);
        DynamicObjectCollection rows = view.getEntryEntity("taskentity");
        assertEquals(3, rows.size());
        DynamicObject parentRow = rows.get(0);
        DynamicObject schemeRow = rows.get(1);
        DynamicObject drawingRow = rows.get(2);
        // The parent has no row above it, so it gets pid 0 and level 1. The leaf under it takes
        // the parent row's pk as pid and gets level 2.
        assertEquals(Arrays.asList("设计", 1, 0L), Arrays.asList(parentRow.get("name"), parentRow.get("level"), parentRow.getLong("pid")));
        assertEquals(Arrays.asList(parentRow.getPkValue(), 2), Arrays.asList(schemeRow.get("pid"), schemeRow.get("level")));
        // New rows start unstarted and temp-saved with enable 1. They keep the template id and
        // take the plan's project.
        assertEquals(Arrays.asList("unstart", "tempsave", "1", 2011L, view.getDataEntity().get("project")),
                Arrays.asList(schemeRow.get("completionstatus"), schemeRow.get("status"), schemeRow.get("enable"),
                        schemeRow.get("templatetask"), schemeRow.get("taskproject")));
        assertEquals("方案文本", schemeRow.getDynamicObjectCollection("taskresultdocentry").get(0).get("resultname"));
        DynamicObject referDoc = schemeRow.getDynamicObjectCollection("taskreferdocentry").get(0);
        // A relevant document becomes a refer-doc row with the file's name and description, plus
        // an attachment row pointing at the same file.
        assertEquals(Arrays.asList("规范.pdf", "设计规范", file), Arrays.asList(referDoc.get("referdocname"), referDoc.get("description"),
                referDoc.getDynamicObjectCollection("attachment").get(0).get("fbasedataid")));
        // 方案's own logical FS is not copied because it names no predecessor. 施工图's pretaskid 2011
        // maps to the row made in this same call.
        assertNull(schemeRow.get("logical"));
        assertSame(schemeRow, drawingRow.get("pretask"));
        assertEquals("FS", drawingRow.get("logical"));
        assertEquals(0, drawingRow.getDynamicObjectCollection("taskresultdocentry").size());

        // In a second call, the parent made earlier is found on the form, so the new row goes
        // under it at level 2.
        PmPlanTplUtil.generateTaskListBySelectTask(Collections.singletonList(2014L), view);
        assertEquals(Arrays.asList(parentRow.getPkValue(), 2), Arrays.asList(rows.get(3).get("pid"), rows.get(3).get("level")));
        // plan() never saves the record, yet afterwards the store returns this form's data entity
        // for 2020, so the call stores the plan.
        assertSame(view.getDataEntity(), BusinessDataServiceHelper.loadSingle(2020L, "pmpt_masterplan"));
    }

    @Test
    void duplicateLeafNamesAndNumbersAreListedInOneMessage() {
        template(2110L, "E1", "已有", true, 1);
        template(2111L, "E2", "已有", false, 2);
        template(2112L, "N1", "新名", true, 3);
        template(2113L, "E3", "新任务", true, 4);
        PlainFormView view = plan("pmpt_masterplan", 2120L, null);
        row(view.getDataEntity(), "taskentity", "id", 2130L, "name", "已有", "number", "N1");

        PmPlanTplUtil.generateTaskListBySelectTask(Arrays.asList(2110L, 2111L, 2112L, 2113L), view);
        // Leaf 2110 repeats an existing name and 2112 repeats an existing number, and both appear
        // in one message. Non-leaf 2111 also repeats the name but is not named. Only 新任务 joins the
        // form.
        assertEquals(Collections.singletonList("任务名称：已有已存在。任务编码：N1已存在。"), view.messages);
        assertEquals(2, view.getEntryEntity("taskentity").size());
        assertEquals("新任务", view.getEntryEntity("taskentity").get(1).get("name"));
    }

    @Test
    void specialPlanHangsTopRowsUnderTheRootAndReloadsStoredPredecessors() {
        DynamicObject storedTask = stored("pmpt_task", "id", 2230L, "name", "既有");
        template(2210L, "R", "根", true, 1);
        template(2211L, "X", "既有", false, 2);
        template(2212L, "Y", "后续", true, 3, "pretaskid", 2211L, "logical", "FS");
        PlainFormView view = plan("pmpt_specialplan", 2220L, storedTask);
        DynamicObject root = row(view.getDataEntity(), "taskentity", "id", 2231L, "name", "根", "number", "R", "level", 1);
        row(view.getDataEntity(), "taskentity", "id", 2230L, "name", "既有", "number", "X", "level", 2, "pid", 2231L);

        // In the special plan, leaf 根 is added even though a row with the same name and number
        // exists, and it goes under the root at level 2. 后续's predecessor 2211 is not made here,
        // so it resolves to the stored task 2230.
        PmPlanTplUtil.generateTaskListBySelectTask(Arrays.asList(2210L, 2211L, 2212L), view);
        DynamicObjectCollection rows = view.getEntryEntity("taskentity");
        assertEquals(4, rows.size());
        assertEquals(Arrays.asList("根", 2231L, 2), Arrays.asList(rows.get(2).get("name"), rows.get(2).get("pid"), rows.get(2).get("level")));
        assertEquals(root.getPkValue(), rows.get(3).get("pid"));
        assertSame(storedTask, rows.get(3).get("pretask"));
    }
}
