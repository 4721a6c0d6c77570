// Plays the host platform for this library: it puts records into the stand-in store, opens
// stand-in forms and calls each job once, printing what each job gave back.
package pmgt.pmpt.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.PlainFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.utils.DateUtil;
import pmgt.pmpt.business.PmPlanAchieveHelper;
import pmgt.pmpt.business.PmPlanTaskImpAndExpUtil;
import pmgt.pmpt.business.PmPlanTplUtil;
import pmgt.pmpt.business.gantt.ProMonitorGanttBuilder;

/**
 * Shared fixtures: record builds an unsaved record from name/value pairs, stored also saves it,
 * and row appends an entry row. The tests import all three.
 */
public class HostExample {
    /** A record of the type, with the named values given in pairs. */
    public static DynamicObject record(DynamicObjectType type, Object... values) {
        DynamicObject record = new DynamicObject(type);
        // Reads the varargs two at a time, name then value, so ("id", 501L, "name", "x") sets two
        // fields. An odd count throws ArrayIndexOutOfBoundsException, and a non-String name throws
        // ClassCastException.
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
        return record;
    }

    /**
     * Builds the record as record does, saves it with BusinessDataServiceHelper.save and returns
     * the same instance, so callers can still add entry rows to it.
     */
    public static DynamicObject stored(String entity, Object... values) {
        DynamicObject record = record(new DynamicObjectType(entity), values);
        BusinessDataServiceHelper.save(record);
        return record;
    }

    /** An entry row of the record's entry, with the named values given in pairs. */
    public static DynamicObject row(DynamicObject record, String entry, Object... values) {
        DynamicObjectCollection rows = record.getDynamicObjectCollection(entry);
        // The row takes its type from the collection, so its fields are the entry's fields. add
        // puts it after any existing rows, so rows keep call order.
        DynamicObject row = record(rows.getDynamicObjectType(), values);
        rows.add(row);
        return row;
    }

    /**
     * Runs four scenarios in turn and prints what each returns. Later blocks reuse records made
     * earlier (file, category, project), so the blocks must keep this order.
     */
    public static void main(String[] args) {
        // Result-file templates: download the current row's templates, then name a row's template file.
        DynamicObject file = stored("bd_attachment", "id", 501L, "name", "进度计划模板.docx", "url", "files/plan.docx");
        DynamicObject category = stored("pmpt_attachtype", "id", 11L, "name", "进度计划");
        // The category's attachmentfield rows list its template files, and the download opens one
        // URL per such row.
        row(category, "attachmentfield", "fbasedataid", file);
        DynamicObject task = stored("pmpt_task", "id", 21L, "name", "编制计划");
        // templatefile and resultname start null, so the second print shows only what
        // setTemplateFile wrote.
        row(task, "taskresultdocentry", "attachtype", category, "templatefile", null, "resultname", null);
        PlainFormView taskView = new PlainFormView("pmpt_task", "pmpt", task);
        // Works on the entry's current row. It adds a download URL to openedUrls for each file of
        // that row's category, or adds a tip when a file is absent or has no url.
        PmPlanAchieveHelper.downLoadTemplateFile(taskView, "taskresultdocentry", "attachtype");
        // Writes row 0: templatefile gets the category's file name and resultname the category's
        // name, here 进度计划模板.docx and 进度计划.
        PmPlanAchieveHelper.setTemplateFile(taskView, 0, "templatefile", category, "resultname", "taskresultdocentry");
        System.out.println("download URLs opened: " + taskView.openedUrls + ", tips: " + taskView.tips);
        System.out.println("template row: templatefile=" + taskView.getValue("templatefile", 0) + ", resultname=" + taskView.getValue("resultname", 0));

        // Plan-task import check: the third imported row repeats the first row's number.
        JSONArray rows = JSON.parseArray("[[{columnKey:'number',cellValue:'T1'},{columnKey:'taskname',cellValue:'基础施工'}],"
                + "[{columnKey:'number',cellValue:'T2'},{columnKey:'taskname',cellValue:'主体施工'}],"
                + "[{columnKey:'number',cellValue:'T1'},{columnKey:'taskname',cellValue:'装修'}]]");
        Map<String, Object> errorMap = new HashMap<>();
        // Checks only row index 2 against all rows, starting from an error count of 0. Row 2
        // repeats row 0's number T1, so this should print 1 with errorMap {2=任务编码重复，请输入不重复的任务编码。}.
        int errorRows = new PmPlanTaskImpAndExpUtil(taskView).checkData(2, null, null, 0, new JSONArray(), new JSONArray(), errorMap, rows);
        System.out.println("import check: error rows=" + errorRows + ", errors=" + errorMap);

        // Plan tasks from template tasks: a parent, a result task and a task after it.
        DynamicObject project = stored("pmpt_project", "id", 1L, "name", "办公楼项目");
        DynamicObject resultType = stored("pmpt_transactiontype", "id", 31L, "number", "result");
        // A non-leaf template. The task made from it gets level 1 and its leaves get level 2, and
        // taskseq sets the output order.
        DynamicObject parent = stored("pmpt_plantpltask", "id", 41L, "number", "P1", "name", "设计阶段", "isleaf", false, "taskseq", 1);
        DynamicObject design = stored("pmpt_plantpltask", "id", 42L, "number", "P1.1", "name", "方案设计", "isleaf", true, "taskseq", 2,
                "parent", parent, "absoluteduration", 10);
        // P1.1 also gets a result-document row and a relevant-document row; the printed result
        // docs count shows how many reached the made task.
        row(design, "transactiontype", "fbasedataid", resultType);
        row(design, "taskresultdocdetail", "resultname", "设计方案", "attachtype", category);
        row(design, "relevantdoc", "fbasedataid", file);
        // pretaskid 42 makes the task made from this template take the task made from 42 as its
        // pretask, so the print shows pretask 方案设计.
        stored("pmpt_plantpltask", "id", 43L, "number", "P1.2", "name", "施工图设计", "isleaf", true, "taskseq", 3,
                "parent", parent, "pretaskid", 42L, "logical", "FS");
        DynamicObject plan = stored("pmpt_masterplan", "id", 51L, "project", project, "majortype", null);
        // The form's task entry, empty at first.
        plan.getDynamicObjectCollection("taskentity");
        PlainFormView planView = new PlainFormView("pmpt_masterplan", "pmpt", plan);
        PmPlanTplUtil.generateTaskListBySelectTask(Arrays.asList(41L, 42L, 43L), planView);
        for (DynamicObject made : plan.getDynamicObjectCollection("taskentity")) {
            DynamicObject pretask = made.getDynamicObject("pretask");
            System.out.println("task made: " + made.get("number") + " " + made.get("name") + ", level " + made.get("level")
                    + ", result docs " + made.getDynamicObjectCollection("taskresultdocentry").size()
                    + ", pretask " + (pretask == null ? null : pretask.get("name")));
        }

        // Project-monitor Gantt data: a finished task and one that follows it.
        DynamicObject dept = stored("bos_adminorg", "id", 61L, "name", "工程部");
        DynamicObject person = stored("bos_user", "id", 71L, "name", "张三");
        // Without a calendar record for the project, buildCalendars throws. Rest on Sunday and
        // Saturday gives working days 1 to 5.
        stored("pmpt_projcalendar", "id", 81L, "project", project, "issunrest", true, "issatrest", true);
        DynamicObject first = stored("pmpt_task", "id", 91L, "name", "基础施工", "project", project, "islatest", true,
                "percent", new BigDecimal(100), "planstarttime", DateUtil.parseDate("2026-03-02 00:00:00"),
                "realstarttime", DateUtil.parseDate("2026-03-03 00:00:00"), "planendtime", DateUtil.parseDate("2026-03-06 00:00:00"),
                "realendtime", DateUtil.parseDate("2026-03-05 00:00:00"),
                "completionstatus", "complete", "responsibleperson", person, "responsibledept", dept);
        // Setting pretask to first yields a link from 91 to 92, and percent 40 becomes progress
        // 0.4.
        DynamicObject second = stored("pmpt_task", "id", 92L, "name", "主体施工", "project", project, "islatest", true,
                "percent", new BigDecimal(40), "planstarttime", DateUtil.parseDate("2026-03-09 00:00:00"), "absoluteduration", 20,
                "completionstatus", "inprogress", "pretask", first, "logical", "FS", "responsibleperson", person, "responsibledept", dept);
        DynamicObject monitor = record(new DynamicObjectType("pmpt_promonitor"));
        // A pid of 0 hangs the row directly under the project row.
        row(monitor, "entries", "task", first, "pid", 0L);
        row(monitor, "entries", "task", second, "pid", 0L);
        ProMonitorGanttBuilder builder = new ProMonitorGanttBuilder(project, "view");
        builder.buildTaskAndLink(monitor.getDynamicObjectCollection("entries"));
        builder.buildProject();
        builder.buildCalendars();
        builder.buildDepartments();
        builder.buildPerson();
        // The date format applies only to Date values, such as a GanttDate's realDate. Task dates
        // are already text and pass through unchanged.
        System.out.println("gantt: " + JSON.toJSONStringWithDateFormat(builder.build(), "yyyy-MM-dd"));
    }
}
