// Plain stand-in for the host platform's text helpers, handed on to commons-lang.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isNotBlank(String text) {
        return org.apache.commons.lang.StringUtils.isNotBlank(text);
    }

    public static String replace(String text, String search, String replacement) {
        return org.apache.commons.lang.StringUtils.replace(text, search, replacement);
    }

    public static boolean equals(String a, String b) {
        return org.apache.commons.lang.StringUtils.equals(a, b);
    }
}
