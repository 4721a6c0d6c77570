// Plain stand-in for the host module's plan-task import and export: its base row check.
package kd.pccs.placs.business.utils.task;

import com.alibaba.fastjson.JSONArray;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.service.metadata.export.ExportWriterFormat;

public class PlanTaskImpAndExpUtil {
    protected IFormView view;

    public PlanTaskImpAndExpUtil() {
    }

    protected String[] getHiddenColumnKey() {
        return new String[0];
    }

    /** Puts the row's messages, joined, into errorMap under the row index and counts the row as an error row. */
    public int checkData(int index, DynamicObject parentF7, ExportWriterFormat format, int rowCount, JSONArray enumFields, JSONArray errorDataMg, Map<String, Object> errorMap, JSONArray jsonDatas) {
        if (errorDataMg.isEmpty()) {
            return rowCount;
        }
        StringBuilder messages = new StringBuilder();
        for (Object message : errorDataMg) {
            messages.append(message);
        }
        errorMap.put(String.valueOf(index), messages.toString());
        return rowCount + 1;
    }
}
