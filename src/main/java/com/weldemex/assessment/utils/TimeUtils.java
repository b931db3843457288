/*
 * Formats a duration in milliseconds as hours, minutes and seconds for the answer-screen clock.
 */
package com.weldemex.assessment.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * 时长，格式 时:分:秒，例如 300000 毫秒为 "00:05:00"
     */
    public static String getLeftTime2(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap, so 25 hours prints as "25:00:00"; leftover milliseconds are dropped.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
