/*
 * Tests ProMonitorGanttBuilder end to end on one project with two calendars, three monitored tasks
 * and several people, then checks the error for a project without a calendar. The builder steps
 * run in a fixed order before build. The assertions pin task rows, dates, durations, colors,
 * links, calendar, departments and persons.
 */
package pmgt.pmpt.business.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static pmgt.pmpt.example.HostExample.record;
import static pmgt.pmpt.example.HostExample.row;
import static pmgt.pmpt.example.HostExample.stored;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.KDBizException;
import kd.pmgt.pmbs.common.utils.DateUtil;
import org.junit.jupiter.api.Test;
import pmgt.pmpt.business.gantt.entity.DhtmlxGanttInfo;
import pmgt.pmpt.business.gantt.entity.DhtmlxGanttTask;

class ProMonitorGanttBuilderTest {
    @Test
    void buildsMonitorGanttFromTasksCalendarsAndPeople() {
        // The & in the name comes back as &amp;, so the project row's text is HTML-escaped.
        DynamicObject project = stored("pmpt_project", "id", 3001L, "name", "A&B");
        DynamicObject dept = stored("bos_adminorg", "id", 3002L, "name", "工程部");
        DynamicObject lead = stored("bos_user", "id", 3003L, "name", "张三");
        DynamicObject helper = stored("bos_user", "id", 3004L, "name", "李四");
        DynamicObject proposal = stored("pmas_prostatus", "id", 3005L, "projectstage", stored("pmas_stage", "id", 3006L, "number", "proposal"));
        // The individual calendar supplies the dated exceptions and the other calendar supplies
        // the weekly rest days, and the chart merges both.
        DynamicObject individual = stored("pmpt_projcalendar", "id", 3007L, "project", project, "isindividuation", true);
        row(individual, "dateentry", "datetype", "1", "workdate", DateUtil.parseDate("2026-03-07 00:00:00"));
        row(individual, "dateentry", "datetype", "2", "workdate", DateUtil.parseDate("2026-03-10 00:00:00"));
        stored("pmpt_projcalendar", "id", 3008L, "project", project, "issunrest", true, "issatrest", true);
        Object[] common = {"project", project, "islatest", true, "responsibleperson", lead, "responsibledept", dept};
        // An older version: finished names it as sourcetask and running names it as pretask, so
        // the link resolves to finished's id 3011.
        DynamicObject oldVersion = stored("pmpt_task", "id", 3010L, "name", "旧版");
        DynamicObject finished = stored("pmpt_task", "id", 3011L, "name", "Base", "sourcetask", oldVersion, "percent", new BigDecimal("100.00"),
                "planstarttime", DateUtil.parseDate("2026-03-02 08:00:00"), "realstarttime", DateUtil.parseDate("2026-03-03 00:00:00"),
                "realendtime", DateUtil.parseDate("2026-03-04 00:00:00"), "planendtime", DateUtil.parseDate("2026-03-05 00:00:00"), "completionstatus", "complete");
        // A task in the proposal stage with no real start. Its start_date becomes the real end
        // 03-03, realstarttime becomes the plan start 03-01, and duration is 1.
        DynamicObject proposed = stored("pmpt_task", "id", 3012L, "name", "Plan", "percent", 100, "projectstatus", proposal,
                "planstarttime", DateUtil.parseDate("2026-03-01 00:00:00"), "realendtime", DateUtil.parseDate("2026-03-03 00:00:00"),
                "completionstatus", "complete");
        // Percent 45 gives progress 0.45, overdue gives red, and FF becomes link type 2.
        DynamicObject running = stored("pmpt_task", "id", 3013L, "name", "Main", "percent", 45, "absoluteduration", 12,
                "pretask", oldVersion, "logical", "FF", "completionstatus", "overdue");
        // The cooperating person comes after the responsible one in owner_name and adds a person
        // node under the same department.
        row(running, "multicooperationperson", "fbasedataid", helper);
        // A top-level task with a person but no department, found by the people query alone.
        stored("pmpt_task", "id", 3014L, "project", project, "islatest", true, "responsibleperson",
                stored("bos_user", "id", 3009L, "name", "王五"));
        // The shared project, latest flag, lead and department go only onto the three monitored
        // tasks.
        for (DynamicObject task : Arrays.asList(finished, proposed, running)) {
            for (int i = 0; i < common.length; i += 2) {
                task.set((String) common[i], common[i + 1]);
            }
        }
        DynamicObject monitor = record(new DynamicObjectType("pmpt_promonitor"));
        row(monitor, "entries", "task", finished, "pid", 0L);
        // A null pid is treated like 0, so the row goes under the project.
        row(monitor, "entries", "task", proposed, "pid", null);
        row(monitor, "entries", "task", running, "pid", 3011L);

        ProMonitorGanttBuilder builder = new ProMonitorGanttBuilder(project, "view");
        builder.buildTaskAndLink(monitor.getDynamicObjectCollection("entries"));
        builder.buildProject();
        builder.buildCalendars();
        builder.buildDepartments();
        builder.buildPerson();
        DhtmlxGanttInfo info = builder.build();

        List<DhtmlxGanttTask> tasks = info.getTaskData().getTasks();
        // The project row comes first even though buildProject runs after buildTaskAndLink.
        assertEquals(Arrays.asList("3001|A&amp;B|project|null", "3011|Base|task|3001", "3012|Plan|task|3001", "3013|Main|task|3011"),
                tasks.stream().map(t -> t.getId() + "|" + t.getText() + "|" + t.getType() + "|" + t.getParent()).collect(Collectors.toList()));
        DhtmlxGanttTask first = tasks.get(1);
        // The 08:00 plan start is cut to midnight. realendtime shows 03-05 23:59:59, the plan
        // end's last second, rather than the real end 03-04.
        assertEquals(Arrays.asList("2026-03-02 00:00:00", "2026-03-03 00:00:00", "2026-03-05 23:59:59", 3, 3, 1.0, "#2EB873"),
                Arrays.asList(first.getStart_date(), first.getRealstarttime(), first.getRealendtime(),
                first.getDuration(), first.getActualduration(), first.getProgress(), first.getColor()));
        DhtmlxGanttTask second = tasks.get(2);
        assertEquals(Arrays.asList("2026-03-03 00:00:00", "2026-03-01 00:00:00", 1), Arrays.asList(second.getStart_date(),
                second.getRealstarttime(), second.getDuration()));
        DhtmlxGanttTask third = tasks.get(3);
        assertEquals(Arrays.asList(12, 0.45, "#F2574D", Arrays.asList("张三", "李四")),
                Arrays.asList(third.getDuration(), third.getProgress(), third.getColor(), third.getOwner_name()));
        assertEquals("3011>3013:2", info.getTaskData().getLinks().stream().map(l -> l.getSource() + ">" + l.getTarget() + ":" + l.getType())
                .collect(Collectors.joining()));
        // Rest on Sunday and Saturday in the other calendar leaves weekdays 1 to 5.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), info.getOtherProperties().getCalendar().getWorkingDays());
        assertEquals("1,0", info.getOtherProperties().getCalendar().getExcludeDates().stream().map(d -> d.getType())
                .collect(Collectors.joining(",")));
        assertEquals(Collections.singletonList("3002|工程部"), info.getOtherProperties().getDepts().stream()
                .map(d -> d.getId() + "|" + d.getText()).collect(Collectors.toList()));
        // Persons are sorted before comparing because the set has no fixed order. 王五 has no
        // department, so his parent stays null.
        assertEquals(Arrays.asList("3003|张三|3002", "3004|李四|3002", "3009|王五|null"), info.getOtherProperties().getPersons().stream()
                .map(p -> p.getId() + "|" + p.getText() + "|" + p.getParent()).sorted().collect(Collectors.toList()));
        assertEquals("monitor", info.getOtherProperties().getSource());
    }

    @Test
    void projectWithoutCalendarCannotBeCharted() {
        ProMonitorGanttBuilder builder = new ProMonitorGanttBuilder(stored("pmpt_project", "id", 3101L, "name", "空"), "view");
        // A project with no calendar record makes buildCalendars throw KDBizException with this
        // message.
        assertEquals("日历为空。", assertThrows(KDBizException.class, builder::buildCalendars).getMessage());
    }
}
