/*
 * Null-tolerant string helpers: one maps null to an empty string, and the other treats null and
 * zero length alike as empty.
 */
package utils;

public class StringUtils {

    /**
     * null gives "".
     */
    public static String isCheckNull(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
