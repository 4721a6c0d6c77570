// Plain stand-in for the host module's task helper: calendar days between two dates.
package kd.pccs.placs.business.utils.task;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class TaskUtil {
    /** Calendar days from start to end, a begun day counting whole; 0 when end is before start. */
    public static BigDecimal getDaysBetweenTwoDate(Object projectId, Date start, Date end, String appId) {
        long millis = Math.max(0L, end.getTime() - start.getTime());
        return BigDecimal.valueOf(millis).divide(BigDecimal.valueOf(86400000L), 0, RoundingMode.CEILING);
    }
}
