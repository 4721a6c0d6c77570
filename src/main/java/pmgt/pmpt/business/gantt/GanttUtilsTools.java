/*
 * Loads every calendar record of one project. The entity name comes from the app id and the
 * projcalendar suffix through MetaDataUtil, and only the weekly rest flags and date-entry fields
 * are selected.
 */
package pmgt.pmpt.business.gantt;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pccs.placs.common.utils.ext.MetaDataUtil;

public class GanttUtilsTools {
    /**
     * 项目日历：默认日历，及设置了的个性化日历（isindividuation），顺序不定
     */
    public static List<DynamicObject> getProjectCalendarList(Long projectId, String appId) {
        QFilter projectFilter = new QFilter("project", "=", projectId);
        // Passing null as the order-by leaves the row order to the store.
        return Arrays.asList(BusinessDataServiceHelper.load(MetaDataUtil.getEntityId(appId, "projcalendar"),
                "isindividuation, issunrest, ismonrest, istuerest, iswedrest, isthurest, isfrirest, issatrest, dateentry.datetype, dateentry.workdate",
                projectFilter.toArray(), null));
    }
}
