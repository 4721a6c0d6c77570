/*
 * Adds duplicate checks on task numbers and names to the inherited import row check, and widens
 * the set of columns hidden on export. checkData scans every imported row on each call and keeps
 * the first row where each value appears. It flags the checked row only when it repeats a value
 * seen on an earlier row, and then hands over to the base check in every case, so the inherited
 * validation always runs once.
 */
package pmgt.pmpt.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.service.metadata.export.ExportWriterFormat;
import kd.pccs.placs.business.utils.task.PlanTaskImpAndExpUtil;

/**
 * 重写了导入Excel后返回前端的提示文字和处理重复逻辑
 */
public class PmPlanTaskImpAndExpUtil extends PlanTaskImpAndExpUtil {
    public PmPlanTaskImpAndExpUtil() {
    }
    public PmPlanTaskImpAndExpUtil(IFormView view) {
        this.view = view;
    }
    /**
     * Keys of the columns to hide; a new array is built on each call.
     */
    protected String[] getHiddenColumnKey() {
        return new String[]{"level", "isleaf", "realendtime",
                "percent", "status", "relationtask", "cooperationperson", "cooperationdept", "achievementnode",
                "enable", "islatest", "prechangetask", "sourcetask", "tasksource", "taskversion",
                "taskproject","completionstatus","templatetask","responsiblepost","associatepost",
                "expecttime","aimfinishtime","comptimedeviation","belongplantype","sourcetask","isrelated",
                "meetassigncount","realtimedeviation"};
    }
    /**
     * Example: rows 0 and 2 both hold number A. The map records A for row 0, so checking row 2
     * adds the duplicate message, while checking row 0 adds none.
     */
    @Override
    public int checkData(int index, DynamicObject parentF7, ExportWriterFormat format, int rowCount, JSONArray enumFields, JSONArray errorDataMg, Map<String, Object> errorMap, JSONArray jsonDatas) {
        // Each map goes from a cell value to the first row index holding it.
        Map<String, Integer> numberMap = new HashMap<>(16);
        Map<String, Integer> nameMap = new HashMap<>(16);
        for (int i = 0; i < jsonDatas.size(); ++i) {
            JSONArray array = (JSONArray) jsonDatas.get(i);
            for (int j = 0; j < array.size(); ++j) {
                JSONObject jsonObject = array.getJSONObject(j);
                String columnKey = jsonObject.getString("columnKey");
                // "number" and "tasknumber" share one map, so a value in either column counts as a
                // repeat of the same value in the other.
                if (!"number".equals(columnKey) && !"tasknumber".equals(columnKey)) {
                    if ("taskname".equals(columnKey)) {
                        String cellValue = jsonObject.getString("cellValue");
                        // HashMap accepts a null key, so two rows with no task name count as
                        // repeats of each other.
                        if (!nameMap.containsKey(cellValue)) {
                            nameMap.put(cellValue, i);
                        } else if (index == i) {
                            errorDataMg.add(ResManager.loadKDString("任务名称重复，请输入不同的任务名称。", "PmPlanTaskImpAndExpUtil_3", "pmgt-pmpt-business", new Object[0]));
                            // Returning here adds at most one duplicate message per call, and the
                            // base check still runs.
                            return super.checkData(index, parentF7, format, rowCount, enumFields, errorDataMg, errorMap, jsonDatas);
                        }
                    }
                }else {
                    String cellValue = jsonObject.getString("cellValue");
                    if (!numberMap.containsKey(cellValue)) {
                        numberMap.put(cellValue, i);
                    } else if (index == i) {
                        errorDataMg.add(ResManager.loadKDString("任务编码重复，请输入不重复的任务编码。", "PmPlanTaskImpAndExpUtil_2", "pmgt-pmpt-business", new Object[0]));
                        return super.checkData(index, parentF7, format, rowCount, enumFields, errorDataMg, errorMap, jsonDatas);
                    }
                }

            }
        }
        // Reached when the checked row repeats no earlier number or name.
        return super.checkData(index, parentF7, format, rowCount, enumFields, errorDataMg, errorMap, jsonDatas);
    }
}
