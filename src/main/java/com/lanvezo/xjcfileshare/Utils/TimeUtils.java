/*
 * Formats epoch milliseconds as local date-time text in one fixed pattern.
 */
package com.lanvezo.xjcfileshare.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    // Fragment_Png parses times back with this same pattern.
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }

    public static String getTime(long millis) {
        // A new SimpleDateFormat is made per call because that class is not thread-safe; the
        // default time zone applies.
        return new SimpleDateFormat(PATTERN).format(new Date(millis));
    }
}
