/*
 * Turns a project record and its task entries into the data for a dhtmlx Gantt chart in monitoring
 * mode, gathering everything into one DhtmlxGanttInfo held in a field. Each build step fills one
 * part of that shared object: tasks and dependency links, the project root row, the working
 * calendar, departments and people. buildTaskAndLink replaces the whole task list, so it has to
 * run before buildProject, which reparents top-level tasks under the project row and puts that row
 * first. build only tags the source and returns the object, so the other steps must already have
 * run.
 */
package pmgt.pmpt.business.gantt;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pccs.placs.business.utils.task.TaskUtil;
import kd.pmgt.pmbs.common.enums.LogicalEnum;
import kd.pmgt.pmbs.common.enums.ProjectStageEnum;
import kd.pmgt.pmbs.common.utils.DateUtil;

import org.apache.commons.lang.StringEscapeUtils;

import pmgt.pmpt.business.gantt.entity.DhtmlxGanttDept;
import pmgt.pmpt.business.gantt.entity.DhtmlxGanttInfo;
import pmgt.pmpt.business.gantt.entity.DhtmlxGanttLink;
import pmgt.pmpt.business.gantt.entity.DhtmlxGanttOwner;
import pmgt.pmpt.business.gantt.entity.DhtmlxGanttTask;
import pmgt.pmpt.business.gantt.entity.GanttCalendar;
import pmgt.pmpt.business.gantt.entity.GanttDate;
import pmgt.pmpt.business.gantt.entity.TaskColorEnum;

public class ProMonitorGanttBuilder extends DhtmlxGanttBuilder {
    DynamicObject project;
    DhtmlxGanttInfo dhtmlxGanttInfo;
    /**
     * Rest-day flag fields in Sunday-first order; the index of each flag that is false becomes a
     * working day number in buildCalendars, so Sunday is 0 and Saturday 6.
     */
    String[] week = {"issunrest", "ismonrest", "istuerest", "iswedrest", "isthurest", "isfrirest", "issatrest"};

    /**
     * 项目监控甘特图构造器
     *
     * @param project 项目
     */
    public ProMonitorGanttBuilder(DynamicObject project, String operation) {
        this.project = project;
        // The operation string goes only to the info object; every build step writes into this one
        // instance, which build returns.
        dhtmlxGanttInfo = new DhtmlxGanttInfo(operation);
    }

    @Override
    public DhtmlxGanttInfo build() {
        // Marks the data as coming from the monitor view; no task, link or calendar is built here,
        // so the build steps must be called before this.
        dhtmlxGanttInfo.getOtherProperties().setSource("monitor");
        return dhtmlxGanttInfo;
    }

    /**
     * 项目构建
     */
    @Override
    public void buildProject() {
        DhtmlxGanttTask projectTask = new DhtmlxGanttTask();
        projectTask.setId(project.getPkValue().toString());
        String proName = project.getString("name");
        proName = StringEscapeUtils.escapeHtml(proName);
        projectTask.setText(proName);
        projectTask.setOpen(true);
        projectTask.setType("project");
        // Tasks whose parent is still null are the roots left by buildTaskAndLink (pid missing or
        // 0); they hang under the project row. If this ran first the list would be empty and the
        // later setTasks would drop the project row.
        for (DhtmlxGanttTask task : dhtmlxGanttInfo.getTaskData().getTasks()) {
            if (task.getParent() == null) {
                task.setParent(projectTask.getId());
            }
        }
        // Inserting at index 0 puts the project row ahead of every task in the list.
        dhtmlxGanttInfo.getTaskData().getTasks().add(0, projectTask);
    }

    /**
     * 任务、任务依赖构建
     *
     * @param entries 任务
     */
    @Override
    public void buildTaskAndLink(DynamicObjectCollection entries) {
        List<DhtmlxGanttTask> dhtmlxGanttTasks = new LinkedList<>();
        List<DhtmlxGanttLink> dhtmlxGanttLinks = new ArrayList<>(10);
        int linkIndex = 0;
        // Digits and colons are literal in SimpleDateFormat, so these patterns pin every start to
        // midnight and every end to 23:59:59 of the same day.
        SimpleDateFormat beginSdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SimpleDateFormat endSdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        /** key: sourceID, val: 最高版本的ID */
        Map<String, String> source2newest = new HashMap<>();
        Set<Object> projectStatusIdSet = new HashSet<>(entries.size());
        // First pass: each task is keyed by its source task id, or its own id if it has none, so a
        // later entry with the same source overwrites an earlier one and predecessor links below
        // resolve to the version in this collection. Status ids are gathered so all statuses load
        // in one call.
        for (DynamicObject entry : entries) {
            DynamicObject task = entry.getDynamicObject("task");
            if (task.getDynamicObject("sourcetask") != null) {
                source2newest.put(task.getDynamicObject("sourcetask").getPkValue().toString(), task.getPkValue().toString());
            } else {
                source2newest.put(task.getPkValue().toString(), task.getPkValue().toString());
            }
            DynamicObject projectStatus = task.getDynamicObject("projectstatus");
            if (projectStatus != null) {
                projectStatusIdSet.add(projectStatus.getPkValue());
            }
        }
        DynamicObject[] projectStatusArray = BusinessDataServiceHelper.load(projectStatusIdSet.toArray(), EntityMetadataCache.getDataEntityType("pmas_prostatus"));
        // Status records by primary key, for the stage lookup of finished tasks.
        Map<Object, DynamicObject> projectStatusMap = Arrays.stream(projectStatusArray).collect(Collectors.toMap(o -> o.getPkValue(), o -> o));
        for (DynamicObject entry : entries) {
            DynamicObject task = entry.getDynamicObject("task");
            DhtmlxGanttTask dhtmlxGanttTask = new DhtmlxGanttTask();
            dhtmlxGanttTask.setId(task.getPkValue().toString());
            String taskName = task.getString("name");
            taskName = StringEscapeUtils.escapeHtml(taskName);
            dhtmlxGanttTask.setText(taskName);

            BigDecimal percent = task.getBigDecimal("percent");
            Date planStartTime = task.getDate("planstarttime");
            Date actualStartTime = task.getDate("realstarttime");
            Date actualEndTime = task.getDate("realendtime");
            // A task at exactly 100 percent is drawn from its recorded dates; anything else uses
            // the planned start and the stored duration.
            if (percent.compareTo(new BigDecimal("100")) == 0) {
                DynamicObject projectStatus = task.getDynamicObject("projectstatus");
                if (projectStatus != null) {
                    projectStatus = projectStatusMap.get(projectStatus.getPkValue());
                    String stageNumber = projectStatus.getString("projectstage.number");
                    // In the proposal stage the finished bar starts at realendtime and the real
                    // start shown is planstarttime.
                    if (StringUtils.equals(stageNumber, ProjectStageEnum.PROPOSALSTAGE_S.getValue())) {
                        actualStartTime = planStartTime;
                        planStartTime = actualEndTime;
                    }
                }
                /* 实际结束时间：planEndTime */
                Date planEndTime = actualEndTime;
                // From here the roles cross over: the bar runs from planStartTime to realendtime,
                // while the value shown as real end is planendtime.
                actualEndTime = task.getDate("planendtime");
                if (planStartTime != null) {
                    dhtmlxGanttTask.setStart_date(beginSdf.format(planStartTime));
                }
                if (actualStartTime != null) {
                    dhtmlxGanttTask.setRealstarttime(beginSdf.format(actualStartTime));
                }
                if (actualEndTime != null) {
                    dhtmlxGanttTask.setRealendtime(endSdf.format(actualEndTime));
                }
                if (planStartTime != null && planEndTime != null) {
                    // The day count comes from TaskUtil with the project id and the pmpt app,
                    // using the midnight start and the 23:59:59 end of the two dates.
                    BigDecimal duration = TaskUtil.getDaysBetweenTwoDate(project.getPkValue(), DateUtil.parseDate(beginSdf.format(planStartTime)), DateUtil.parseDate(endSdf.format(planEndTime)), "pmpt");
                    // A zero-day result is shown as a duration of 1 so the bar still has length.
                    if (duration.intValue() == 0) {
                        dhtmlxGanttTask.setDuration(1);
                    } else {
                        dhtmlxGanttTask.setDuration(duration.intValue());
                    }
                }

                if (actualStartTime != null && actualEndTime != null) {
                    BigDecimal actualDuration = TaskUtil.getDaysBetweenTwoDate(project.getPkValue(), DateUtil.parseDate(beginSdf.format(actualStartTime)), DateUtil.parseDate(endSdf.format(actualEndTime)), "pmpt");
                    dhtmlxGanttTask.setActualduration(actualDuration.intValue());
                }
            } else {
                // For an unfinished task the real start shown is the planned start, and the bar
                // length is the absoluteduration field rather than a calendar count.
                if (planStartTime != null) {
                    dhtmlxGanttTask.setStart_date(beginSdf.format(planStartTime));
                    dhtmlxGanttTask.setRealstarttime(beginSdf.format(planStartTime));
                }
                if (actualEndTime != null) {
                    dhtmlxGanttTask.setRealendtime(endSdf.format(actualEndTime));
                }
                dhtmlxGanttTask.setDuration(task.getInt("absoluteduration"));// 未完成
            }

            // Percent becomes a 0 to 1 fraction; dividing by 100 always terminates, so for example
            // 45 gives 0.45.
            dhtmlxGanttTask.setProgress(percent.divide(new BigDecimal(100)).doubleValue());
            // A missing or zero pid leaves the parent null, which buildProject later turns into
            // the project id.
            dhtmlxGanttTask.setParent((entry.get("pid") != null && entry.getLong("pid") != 0L) ? entry.get("pid").toString() : null);
            dhtmlxGanttTask.setCompletionStatus(task.getString("completionstatus"));
            dhtmlxGanttTask.setColor(TaskColorEnum.getValueByCompleteStatus(task.getString("completionstatus")).getValue());

            // 任务依赖相关
            DynamicObject preTask = task.getDynamicObject("pretask");
            // Only the direct predecessor is used; it is reloaded in full so its sourcetask can be
            // read.
            if (preTask != null) {
                preTask = BusinessDataServiceHelper.loadSingle(preTask.getPkValue(), "pmpt_task");

                String sourceTaskId;
                if (preTask.getDynamicObject("sourcetask") != null) {
                    sourceTaskId = preTask.getDynamicObject("sourcetask").getPkValue().toString();
                } else {
                    sourceTaskId = preTask.getPkValue().toString();
                }
                // A predecessor whose source is not among the entries gets no link. The link
                // source is the version recorded in the first pass, not the stored predecessor id.
                if (source2newest.containsKey(sourceTaskId)) {
                    String newestTask = source2newest.get(sourceTaskId);
                    DhtmlxGanttLink preLink = new DhtmlxGanttLink();
                    // Link ids are consecutive numbers from 0 within one call.
                    preLink.setId(linkIndex + "");
                    preLink.setSource(newestTask);
                    preLink.setTarget(task.getPkValue().toString());

                    String logical = task.getString("logical");
                    // Logical relation to link type: finish-finish 2, finish-start 0, start-finish
                    // 3, start-start 1; any other or empty value also gets 1.
                    if (StringUtils.equals(logical, LogicalEnum.FINISH_FINISH.getValue())) {
                        preLink.setType("2");
                    } else if (StringUtils.equals(logical, LogicalEnum.FINISH_START.getValue())) {
                        preLink.setType("0");
                    } else if (StringUtils.equals(logical, LogicalEnum.START_FINISH.getValue())) {
                        preLink.setType("3");
                    } else if (StringUtils.equals(logical, LogicalEnum.START_START.getValue())) {
                        preLink.setType("1");
                    } else {
                        preLink.setType("1");
                    }
                    dhtmlxGanttLinks.add(preLink);
                    linkIndex++;
                }
            }

            /** 任务Owner相关 **/
            Set<String> persons = new HashSet<>();
            // Ids go into a set, so a person listed twice appears once there, while the names list
            // keeps every entry in order.
            List<String> personsName = new ArrayList<>(10);
            if (task.getDynamicObject("responsibleperson") != null) {
                persons.add(task.getDynamicObject("responsibleperson").getPkValue().toString());
                // The responsible person's name is taken from the zh_CN locale value.
                personsName.add(task.getDynamicObject("responsibleperson").getLocaleString("name").getLocaleValue_zh_CN());
            }
            if (task.getDynamicObjectCollection("multicooperationperson").size() > 0) {
                DynamicObjectCollection cooperationpersons = task.getDynamicObjectCollection("multicooperationperson");
                for (DynamicObject cooperationperson : cooperationpersons) {
                    // Cooperation people come from the multi-select rows, read through the
                    // fbasedataid reference.
                    persons.add(cooperationperson.get("fbasedataid_id").toString());
                    personsName.add(cooperationperson.getDynamicObject("fbasedataid").get("name").toString());
                }
            }
            dhtmlxGanttTask.setOwner_id(persons);
            dhtmlxGanttTask.setOwner_name(personsName);

            dhtmlxGanttTask.setCompletionStatus(task.getString("completionstatus"));
            // Tasks are read-only in this view.
            dhtmlxGanttTask.setEditable(false);

            dhtmlxGanttTask.setOpen(true);
            dhtmlxGanttTask.setType("task");
            dhtmlxGanttTasks.add(dhtmlxGanttTask);
        }
        // Replaces any existing task and link lists rather than appending to them.
        dhtmlxGanttInfo.getTaskData().setTasks(dhtmlxGanttTasks);
        dhtmlxGanttInfo.getTaskData().setLinks(dhtmlxGanttLinks);
    }

    @Override
    public void buildCalendars() {
        List<DynamicObject> calLists = GanttUtilsTools.getProjectCalendarList(Long.valueOf(project.getPkValue().toString()), "pmpt");
        GanttCalendar calendar = new GanttCalendar();
        // No calendar at all stops the build with a business error.
        if (calLists.size() == 0) {
            throw new KDBizException(ResManager.loadKDString("日历为空。", "ProMonitorGanttBuilder_1", "pmgt-pmpt-business", new Object[0]));
        }
        DynamicObject defaultCalendar = calLists.get(0);
        DynamicObject individualCalendar = null;
        // 项目日历有两个设置了个性化日历、有一个只有默认日历
        if (calLists.size() == 2) {
            // With two calendars, the one flagged isindividuation supplies date exceptions and the
            // other the weekly pattern; with one, or more than two, the first is the default and
            // no exceptions are set.
            if (defaultCalendar.getBoolean("isindividuation")) {
                individualCalendar = calLists.get(0);
                defaultCalendar = calLists.get(1);
            } else {
                individualCalendar = calLists.get(1);
            }
        }
        List<Integer> workingDays = new ArrayList<>();

        // Example: if only issatrest and issunrest are true, workingDays becomes [1, 2, 3, 4, 5].
        for (int i = 0; i < week.length; i++) {
            if (!defaultCalendar.getBoolean(week[i])) {
                workingDays.add(i);
            }
        }
        calendar.setWorkingDays(workingDays);
        if (individualCalendar != null) {
            DynamicObjectCollection calendarEntry = individualCalendar.getDynamicObjectCollection("dateentry");
            List<GanttDate> excludeDates = new ArrayList<>(calendarEntry.size());
            for (DynamicObject entry : calendarEntry) {
                GanttDate date = new GanttDate();
                String datetype = entry.getString("datetype");
                //1代表为工作日
                if ("1".equalsIgnoreCase(datetype)) {
                    date.setType("1");
                } else {
                    // Any datetype other than 1, including null, marks the date as type 0.
                    date.setType("0");
                }
                date.setRealDate(entry.getDate("workdate"));
                excludeDates.add(date);
            }
            calendar.setExcludeDates(excludeDates);
        }

        dhtmlxGanttInfo.getOtherProperties().setCalendar(calendar);
    }

    @Override
    public void buildDepartments() {
        // Same filter as buildPerson: tasks of this project with relationtask 0 and islatest 1,
        // read through the cache with only responsibledept selected.
        QFilter qFilter = new QFilter("project", "=", Long.valueOf(project.getPkValue().toString()));
        qFilter.and("relationtask", "=", 0L);
        qFilter.and("islatest", "=", "1");

        Map<Object, DynamicObject> tasks = BusinessDataServiceHelper.loadFromCache("pmpt_task",
                "responsibledept", qFilter.toArray());
        /**部门信息**/
        Set<DhtmlxGanttDept> departments = new HashSet<>();
        for (DynamicObject task : tasks.values()) {
            DynamicObject resdept = task.getDynamicObject("responsibledept");
            if (resdept != null) {
                DhtmlxGanttDept dhtmlxGanttDept = new DhtmlxGanttDept();
                dhtmlxGanttDept.setId(resdept.getPkValue().toString());
                dhtmlxGanttDept.setText(resdept.get("name").toString());
                // Departments are top-level rows; owners from buildPerson point at these ids as
                // parents.
                dhtmlxGanttDept.setParent(null);
                // Whether repeated departments collapse into one depends on how DhtmlxGanttDept
                // defines equality.
                departments.add(dhtmlxGanttDept);
            }
        }
        dhtmlxGanttInfo.getOtherProperties().setDepts(departments);
    }

    @Override
    public void buildPerson() {
        QFilter qFilter = new QFilter("project", "=", Long.valueOf(project.getPkValue().toString()));
        qFilter.and("relationtask", "=", 0L);
        qFilter.and("islatest", "=", "1");

        // Loads the same task set as buildDepartments, adding the person fields.
        Map<Object, DynamicObject> tasks = BusinessDataServiceHelper.loadFromCache("pmpt_task",
                "responsibleperson,responsibledept,multicooperationperson", qFilter.toArray());

        /**责任人信息**/
        Set<DhtmlxGanttOwner> persons = new HashSet<>();
        for (DynamicObject task : tasks.values()) {
            // A task without a responsible department leaves its people without a parent.
            DynamicObject resDept = task.getDynamicObject("responsibledept");
            String parent = resDept == null ? null : resDept.getPkValue().toString();
            DynamicObject resPerson = task.getDynamicObject("responsibleperson");
            if (resPerson != null) {
                DhtmlxGanttOwner dhtmlxGanttOwner = new DhtmlxGanttOwner();
                dhtmlxGanttOwner.setId(resPerson.getPkValue().toString());
                dhtmlxGanttOwner.setText(resPerson.get("name").toString());
                // Parent is the department id, so each owner nests under a row built by
                // buildDepartments; a person on tasks of several departments yields one owner
                // object per task.
                dhtmlxGanttOwner.setParent(parent);
                persons.add(dhtmlxGanttOwner);
            }
            DynamicObjectCollection cooppersons = task.getDynamicObjectCollection("multicooperationperson");
            for (DynamicObject coopperson : cooppersons) {
                DhtmlxGanttOwner dhtmlxGanttOwner = new DhtmlxGanttOwner();
                dhtmlxGanttOwner.setId(coopperson.get("fbasedataid_id").toString());
                dhtmlxGanttOwner.setText(coopperson.getDynamicObject("fbasedataid").get("name").toString());
                dhtmlxGanttOwner.setParent(parent);
                persons.add(dhtmlxGanttOwner);
            }
        }
        // Replaces any earlier person set on the shared info object.
        dhtmlxGanttInfo.getOtherProperties().setPersons(persons);
    }
}
