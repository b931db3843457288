/*
 * Formats epoch milliseconds as a minute-precision date-time in the default time zone, with a new
 * formatter on every call.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Millis as "yyyy-MM-dd HH:mm".
     */
    public static String convertMills2Date(long mills) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(mills));
    }
}
