/*
 * Turns selected plan template tasks into new rows of the form's "taskentity" entry, then saves
 * the form. generateTaskListBySelectTask gathers the names, numbers and ids of existing rows and
 * restores from the page cache a map from template task id to generated task id. It loads the
 * chosen templates and builds one row per accepted template with its transaction types, result
 * documents and reference documents, linking each row to its parent through these maps. The merged
 * map goes back into the page cache so a later call can find parents created now. setPreTask then
 * relinks predecessors by name, and setTx gives copied transaction types new ids.
 */
package pmgt.pmpt.business;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.pccs.placs.common.enums.TransactionTypeEnum;
import kd.pccs.placs.common.utils.ext.MetaDataUtil;
import kd.pmgt.pmbs.common.enums.CompletionStatusEnum;
import kd.pmgt.pmbs.common.enums.EnableEnum;
import kd.pmgt.pmbs.common.enums.StatusEnum;

public class PmPlanTplUtil {

    /**
     * 根据选择的样板任务新建新的任务
     *
     * @param planTplTasks 样板任务idList
     * @param formView     from视图对象
     */
    public static void generateTaskListBySelectTask(Object planTplTasks, IFormView formView) {
        // planTplTasks must be a List<Long> of template task ids, as it is cast before the query;
        // the page-cache key "oldIdToNewId" carries the id map between calls.
        IDataModel dataModel = formView.getModel();
        DynamicObject projectPlan = dataModel.getDataEntity();
        DynamicObjectCollection taskEntryCol = dataModel.getEntryEntity("taskentity");
        //任务的项目
        DynamicObject project = projectPlan.getDynamicObject("project");
        DynamicObject majorType = projectPlan.getDynamicObject("majortype");
        String formId = formView.getFormShowParameter().getFormId();
        String appId = formView.getFormShowParameter().getAppId();
        // The app id becomes the form id's prefix before the first underscore, e.g. form id
        // "xx_masterplan" gives "xx"; every entity id below is built from it.
        if (StringUtils.isNotBlank(formId)) {
            appId = formId.split("_")[0];
        }
        //--------项目任务名称、编码，避免重复
        List<String> oldTaskNames = new ArrayList<>(10);
        List<String> oldTaskNumbers = new ArrayList<>(10);
        Map<String,DynamicObject> tplTaskIdMap = new HashMap<>(16);
        for (int i = 0; i < taskEntryCol.size(); i++) {
            DynamicObject task = taskEntryCol.get(i);
            //如果是专项计划👇
            if(MetaDataUtil.getEntityId(appId,"specialplan").equals(formId) && i==0){
                DynamicObject relatedMasterTask = projectPlan.getDynamicObject("relatedmastertask");
                if(relatedMasterTask != null){
                    continue;
                }
            }
            // Existing names and numbers block leaf templates that repeat them, and existing rows
            // keyed by id can serve as parents.
            oldTaskNames.add(task.get("name").toString());
            oldTaskNumbers.add(task.get("number").toString());
            tplTaskIdMap.put(task.getPkValue().toString(), task);
        }
        String pageCache = formView.getPageCache().get("oldIdToNewId");
        JSONObject pageCacheIds = pageCache !=null? JSONObject.parseObject(pageCache):new JSONObject();
        JSONObject srcOldIdToNewId = new JSONObject();
        Set<String> keys = pageCacheIds.keySet();
        // Only cached pairs whose new id is still a row id are kept, so pairs for rows removed
        // since then are dropped.
        for (String key : keys) {
            String value = pageCacheIds.getString(key);
            for (DynamicObject task : taskEntryCol) {
                if(value.equals(task.getPkValue().toString())){
                    srcOldIdToNewId.put(key,value);
                    break;
                }
            }
        }
        List<Long> taskIdList = (List<Long>) planTplTasks;
        QFilter taskIdFilter = new QFilter("id", "in", taskIdList);
        // Templates load in ascending taskseq, the order in which rows are created below.
        DynamicObject[] planTplTaskListCol = BusinessDataServiceHelper.load(MetaDataUtil.getEntityId(appId, "plantpltask"),
                "number, name, status, creator, modifier, enable, createtime, modifytime, masterid, longnumber, level, fullname, isleaf, parent, controllevel, spectype, tasktype, transactiontype, absoluteduration, pretask, pretaskid, logical, relativeduration, responsiblepost, associatepost, relevantdoc, disable, taskseq,taskresultdocdetail.resultname,taskresultdocdetail.force,taskresultdocdetail.frequency,taskresultdocdetail.resultdescription,taskresultdocdetail.attachtype,taskresultdocdetail.templatefile" ,
                new QFilter[] { taskIdFilter },
                "taskseq asc");
        StringBuilder errorStr = new StringBuilder();
        DynamicObjectType taskDt = taskEntryCol.getDynamicObjectType();
        JSONObject oldIdToNewId = new JSONObject();
        if (planTplTaskListCol.length > 0) {
            ORM orm = ORM.create();
            // One id is reserved per loaded template; index moves on only when a row is created,
            // so created rows take ids in order.
            long[] taskIds = orm.genLongIds(taskDt,planTplTaskListCol.length);
            int index = 0;
            for (DynamicObject planTplTask : planTplTaskListCol) {
                // Disabled templates are skipped without a message.
                if (planTplTask.getBoolean("disable")){
                    continue;
                }
                //判断名称
                if (planTplTask.getBoolean("isleaf") && oldTaskNames.contains(planTplTask.get("name").toString())) {
                    errorStr.append(String.format(ResManager.loadKDString("任务名称：%s已存在。", "PmPlanTplUtil_5", "pmgt-pmpt-business", new Object[0]), planTplTask.get("name")));
                    continue;
                }else { //不是叶子节点👇
                    if(!planTplTask.getBoolean("isleaf") && oldTaskNames.contains(planTplTask.get("name").toString())){
                        continue;
                    }
                }
                //判断编码
                if (planTplTask.getBoolean("isleaf") && oldTaskNumbers.contains(planTplTask.get("number").toString())) {
                    errorStr.append(String.format(ResManager.loadKDString("任务编码：%s已存在。", "PmPlanTplUtil_6", "pmgt-pmpt-business", new Object[0]), planTplTask.get("number")));
                    continue;
                }
                DynamicObject newTask = new DynamicObject(taskDt);
                Long taskId = taskIds[index++];
                newTask.set("id", taskId);
                newTask.set("taskproject", project);
                newTask.set("completionstatus", CompletionStatusEnum.UNSTART.getValue());
                newTask.set("seq", planTplTask.get("taskseq"));
                newTask.set("belongplantype", majorType);
                newTask.set("tasksource", majorType);
                newTask.set("name", planTplTask.get("name"));
                newTask.set("number", planTplTask.get("number"));
                newTask.set("status", StatusEnum.TEMPSAVE.getValue());
                newTask.set("enable", EnableEnum.ENABLE.getValue());
                newTask.set("isleaf", planTplTask.get("isleaf"));
                // The parent key is the row id the template's parent was mapped to in an earlier
                // call, or else the template's parent id, looked up among existing rows and
                // templates already handled in this call. Example: if template A is B's parent and
                // A was created earlier in this call, B gets A's new row id as pid and A's level
                // plus 1; if nothing is found, pid is 0 and level is 1.
                Object parent = srcOldIdToNewId.get(planTplTask.get("parent_id")) == null ? planTplTask.get("parent_id"): srcOldIdToNewId.get(planTplTask.get("parent_id"));
                DynamicObject parentTask = tplTaskIdMap.get(parent.toString());
                Object pId = (parentTask == null) ? 0 : parentTask.getPkValue();
                newTask.set("pid", pId);
                newTask.set("level", (parentTask == null) ? 1 : (parentTask.getInt("level") + 1));

                // The predecessor is set to the loaded template task whose id equals pretaskid;
                // setPreTask later swaps it for the entry row of the same name.
                if(planTplTask.getLong("pretaskid") != 0){
                    for (DynamicObject planTask : planTplTaskListCol) {
                        if(planTask.getPkValue().equals(planTplTask.getLong("pretaskid"))){
                            newTask.set("pretask",planTask);
                            break;
                        }
                    }
                }else {
                    newTask.set("pretask",null);
                }
                newTask.set("logical", planTplTask.getString("logical"));
                newTask.set("controllevel", planTplTask.getDynamicObject("controllevel"));
                newTask.set("tasktype", planTplTask.getDynamicObject("tasktype"));
                newTask.set("responsiblepost", planTplTask.get("responsiblepost"));
                newTask.set("associatepost", planTplTask.get("associatepost"));
                newTask.set("templatetask", planTplTask.getPkValue());
                newTask.set("absoluteduration", planTplTask.get("absoluteduration"));
                newTask.set("relativeduration", planTplTask.get("relativeduration"));
                // specialtype comes from the template's spectype in a master plan and from the
                // plan's major type in a special plan; other forms leave it unset.
                if(MetaDataUtil.getEntityId(appId,"masterplan").equals(formId)) {
                    newTask.set("specialtype", planTplTask.get("spectype"));
                } else if(MetaDataUtil.getEntityId(appId,"specialplan").equals(formId)){
                    newTask.set("specialtype", majorType);
                }
                DynamicObjectCollection transactiontype = null;
                // The template collection stays in transactiontype for the result check below,
                // while the row gets copies with fresh ids.
                if(null != planTplTask.get("transactiontype")) {
                    transactiontype = (DynamicObjectCollection) planTplTask.get("transactiontype");
                    setTx(transactiontype, newTask, orm);
                }

                boolean showResultDoc = false;
                // Each transaction type is loaded one by one; result document rows are copied only
                // when one of them has the number of TransactionTypeEnum.RESULT.
                if(transactiontype != null ){
                    for (DynamicObject tx:transactiontype){
                        Long baseDataId = tx.getLong("fbasedataid_id");
                        DynamicObject txType = BusinessDataServiceHelper.loadSingle(baseDataId, MetaDataUtil.getEntityId(appId, "transactiontype"));
                        if(Objects.equals(TransactionTypeEnum.RESULT.getValue(), txType.get("number"))){
                            showResultDoc =true;
                        }
                    }
                }
                if(showResultDoc){
                    DynamicObjectCollection taskResultDocEntryCol = newTask.getDynamicObjectCollection("taskresultdocentry");
                    DynamicObjectType taskResultDocDT = taskResultDocEntryCol.getDynamicObjectType();
                    DynamicObjectCollection planTplTaskResultDocEntryCol = planTplTask.getDynamicObjectCollection("taskresultdocdetail");
                    // Sequence numbers restart at 1 for each task's result documents.
                    int seq = 1;
                    for (DynamicObject planTplTaskResultDocEntry : planTplTaskResultDocEntryCol) {
                        DynamicObject newTaskResultDoc = new DynamicObject(taskResultDocDT);
                        newTaskResultDoc.set("seq", seq++);
                        newTaskResultDoc.set("resultname", planTplTaskResultDocEntry.get("resultname"));
                        newTaskResultDoc.set("attachtype", planTplTaskResultDocEntry.get("attachtype"));
                        newTaskResultDoc.set("templatefile", planTplTaskResultDocEntry.get("templatefile"));
                        newTaskResultDoc.set("force", planTplTaskResultDocEntry.get("force"));
                        newTaskResultDoc.set("frequency", planTplTaskResultDocEntry.get("frequency"));
                        newTaskResultDoc.set("resultdescription", planTplTaskResultDocEntry.get("resultdescription"));
                        taskResultDocEntryCol.add(newTaskResultDoc);
                    }
                }

                DynamicObjectCollection referDocEntryCol = newTask.getDynamicObjectCollection("taskreferdocentry");
                DynamicObjectType referDocEntryDT = referDocEntryCol.getDynamicObjectType();
                DynamicObjectCollection relevantDocCol = planTplTask.getDynamicObjectCollection("relevantdoc");
                // Each relevant document becomes one reference entry holding a single attachment
                // row for the same file, with the file's name and description copied onto the
                // entry.
                for (DynamicObject relevantDoc : relevantDocCol) {
                    DynamicObject newReferDocEntry = new DynamicObject(referDocEntryDT);
                    DynamicObjectCollection referDocCol = newReferDocEntry.getDynamicObjectCollection("attachment");
                    DynamicObjectType referDocDT = referDocCol.getDynamicObjectType();
                    //关联文件
                    DynamicObject newReferDoc = new DynamicObject(referDocDT);
                    DynamicObject relevantFile = relevantDoc.getDynamicObject("fbasedataid");
                    newReferDoc.set("fbasedataid", relevantFile);
                    String docxName = relevantFile.getString("name");
                    String description = relevantFile.getString("description");
                    newReferDocEntry.set("referdocname", docxName);
                    newReferDocEntry.set("description", description);
                    referDocCol.add(newReferDoc);
                    newReferDocEntry.set("attachment", referDocCol);
                    referDocEntryCol.add(newReferDocEntry);
                }

                // Registering the row under its template id lets later templates in this call find
                // it as parent, and the id map records which row the template produced.
                taskEntryCol.add(newTask);
                tplTaskIdMap.put(planTplTask.getPkValue().toString(),newTask);
                oldIdToNewId.put(planTplTask.getPkValue().toString(),taskId);
            }
            // The map is written back only when templates were loaded; with none, the cache stays
            // as it was.
            srcOldIdToNewId.putAll(oldIdToNewId);
            formView.getPageCache().put("oldIdToNewId", JSONObject.toJSONString(srcOldIdToNewId));
        }
        // All name and number conflicts are shown together after the loop; tasks without conflicts
        // are still added.
        if(errorStr.length()>0){
            formView.showMessage(errorStr.toString());
        }
        DynamicObject relatedMasterTask = projectPlan.getDynamicObject("relatedmastertask");
        // Here row 0 acts as the root: every later row with no pid, old or new, is put under it
        // one level down.
        if(MetaDataUtil.getEntityId(appId,"specialplan").equals(formId) && relatedMasterTask != null ){
            if(!taskEntryCol.isEmpty()){
                DynamicObject taskEntry = taskEntryCol.get(0);
                for(int i= 1;i<taskEntryCol.size();i++){
                    DynamicObject taskObj = taskEntryCol.get(i);
                    Long pid = taskObj.getLong("pid");
                    if(pid == null || pid == 0){
                        taskObj.set("pid",taskEntry.getPkValue());
                        taskObj.set("level",taskEntry.getInt("level")+1);
                    }
                }
            }

        }
        // Predecessors are relinked and the model cache updated before the view refresh and save.
        setPreTask(taskEntryCol);
        dataModel.updateEntryCache(taskEntryCol);
        formView.updateView("taskentity");
        // After saving, rows whose predecessor id exists as a stored task get that task reloaded
        // as their predecessor; others keep their current value.
        formView.invokeOperation("save");
        for (int i = 0; i < taskEntryCol.size(); i++) {
            Object pretaskId = formView.getModel().getValue("pretask_id", i);
            if(pretaskId != null && (Long)pretaskId != 0){
                boolean exists = QueryServiceHelper.exists(MetaDataUtil.getEntityId(appId, "task"), pretaskId);
                if(exists){
                    formView.getModel().setValue("pretask",
                            BusinessDataServiceHelper.loadSingle( pretaskId, MetaDataUtil.getEntityId(appId, "task")),
                            i);
                }
            }
        }
    }

    /**
     * Rows with a relationtask take no part. Names map to rows, a later row with the same name
     * replacing an earlier one. Each remaining row whose pretask reads as a non-blank string gets
     * the row named like its predecessor, or null if no row has that name; the others have logical
     * cleared.
     */
    protected static void setPreTask(DynamicObjectCollection taskEntryCol){
        Map<String,Object> taskNameMap = new HashMap<>(16);
        List<DynamicObject> taskEntryCols = taskEntryCol.stream()
                .filter(task -> task.getDynamicObject("relationtask") == null)
                .collect(Collectors.toList());
        for(DynamicObject task : taskEntryCols){
            taskNameMap.put(task.getString("name"),task);
        }
        for(DynamicObject task : taskEntryCols){
            if(StringUtils.isNotBlank(task.getString("pretask"))){
                task.set("pretask",taskNameMap.get(task.getDynamicObject("pretask").getString("name")));
            }else {
                task.set("logical",null);
            }
        }
    }

    /**
     * Builds a new collection of the same type with one fresh pkid per entry, copying fbasedataid
     * and its id, and puts it on the task in place of any earlier value; an empty input gives an
     * empty collection.
     */
    protected static void setTx(DynamicObjectCollection transactiontype, DynamicObject newTask, ORM orm) {
        DynamicObjectType type = transactiontype.getDynamicObjectType();
        long[] longIds = orm.genLongIds(type, transactiontype.size());
        DynamicObjectCollection newCollect = new DynamicObjectCollection();
        for(int i=0;i<transactiontype.size();i++){
            DynamicObject tx = transactiontype.get(i);
            DynamicObject newtx = new DynamicObject(type);
            newtx.set("pkid",longIds[i]);
            newtx.set("fbasedataid",tx.get("fbasedataid"));
            newtx.set("fbasedataid_id",tx.get("fbasedataid_id"));
            newCollect.add(newtx);
        }
        newTask.set("transactiontype",newCollect);
    }
}
