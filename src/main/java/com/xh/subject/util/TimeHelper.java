package com.xh.subject.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the question screens.
 */
public class TimeHelper {

    private TimeHelper() {
    }

    /**
     * Seconds as "mm:ss", e.g. 75 → "01:15".
     */
    public static String minSec(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A time in milliseconds as its day, "yyyy-MM-dd".
     */
    public static String millsToY2D(long mills) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(mills));
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToadyY2D() {
        return millsToY2D(System.currentTimeMillis());
    }
}
