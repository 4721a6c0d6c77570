/*
 * Tests checkData on three import rows. Row 1 repeats row 0's number under the tasknumber key, and
 * row 2 repeats row 0's name.
 */
package pmgt.pmpt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PmPlanTaskImpAndExpUtilTest {
    private static final JSONArray ROWS = JSON.parseArray("[[{columnKey:'number',cellValue:'T1'},{columnKey:'taskname',cellValue:'基础'}],"
            + "[{columnKey:'tasknumber',cellValue:'T1'},{columnKey:'taskname',cellValue:'主体'}],"
            + "[{columnKey:'number',cellValue:'T3'},{columnKey:'taskname',cellValue:'基础'}]]");

    /**
     * Starts from an error count of 5. checkData returns it unchanged for a good row and one
     * higher for a failing row, and records the message under the row index as text.
     */
    private static int check(int index, JSONArray messages, Map<String, Object> errorMap) {
        return new PmPlanTaskImpAndExpUtil().checkData(index, null, null, 5, new JSONArray(), messages, errorMap, ROWS);
    }

    @Test
    void repeatedNumberIsReportedOnTheLaterRowOnly() {
        Map<String, Object> errorMap = new HashMap<>();
        // Row 0 passes because only the later of two repeats is reported. The number still counts
        // as a repeat when it sits under tasknumber.
        assertEquals(5, check(0, new JSONArray(), errorMap));
        assertTrue(errorMap.isEmpty());
        assertEquals(6, check(1, new JSONArray(), errorMap));
        assertEquals("任务编码重复，请输入不重复的任务编码。", errorMap.get("1"));
    }

    @Test
    void repeatedNameIsReported() {
        Map<String, Object> errorMap = new HashMap<>();
        assertEquals(6, check(2, new JSONArray(), errorMap));
        assertEquals("任务名称重复，请输入不同的任务名称。", errorMap.get("2"));
    }
}
