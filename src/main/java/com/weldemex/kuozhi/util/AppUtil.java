/*
 * Two static helpers: a lenient integer parse and HTML-to-styled-text conversion.
 */
package com.weldemex.kuozhi.util;

import android.text.Html;
import android.text.Spanned;

public class AppUtil {

    /**
     * A null or non-numeric text gives 0.
     */
    public static int parseInt(String value) {
        try {
            // Example: "12" gives 12, while "1.5" and "abc" give 0; Integer.parseInt throws
            // NumberFormatException for null as well.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Html text of a course introduction as styled text.
     */
    public static Spanned coverCourseAbout(String about) {
        return Html.fromHtml(about);
    }
}
