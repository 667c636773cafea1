/*
 * Formats timestamps and durations as text in the default locale and time zone, and checks the
 * local hour against the practice window.
 */
package com.xh.module_base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    private static String format(String pattern, long timeStamp) {
        // A new SimpleDateFormat per call, since that class is not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp));
    }

    /** yyyy-MM-dd HH:mm */
    public static String getFormatTimeByTimeStamp1(long timeStamp) {
        return format("yyyy-MM-dd HH:mm", timeStamp);
    }

    /** HH:mm */
    public static String getFormatTimeByTimeStamp2(long timeStamp) {
        return format("HH:mm", timeStamp);
    }

    /** MM-dd HH:mm */
    public static String getFormatTimeByTimeStamp4(long timeStamp) {
        return format("MM-dd HH:mm", timeStamp);
    }

    /** yyyy-MM-dd */
    public static String getFormatTimeByTimeStamp5(long timeStamp) {
        return format("yyyy-MM-dd", timeStamp);
    }

    public static String getHour2MinuFromDate(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * 倒计时文本 mm:ss，超过一小时为 HH:mm:ss
     */
    public static String getDurationTime(long ms) {
        // Negative input is clamped to zero and leftover milliseconds are dropped; e.g. 3725000 ms
        // is 3725 s, giving h=1, m=2, s=5 and "01:02:05", while 65000 ms gives "01:05".
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /**
     * 剩余秒数（向上取整）
     */
    public static String getDurationTime2(long ms) {
        // Adding 999 before dividing rounds up: 1001 ms gives 2, 1000 ms gives 1, 0 gives 0.
        return String.valueOf((Math.max(0, ms) + 999) / 1000);
    }

    /**
     * 只允许在 6:00 到 23:00 之间练习
     */
    public static boolean canDo() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hour 6 is included and hour 23 excluded, so the window ends at 23:00.
        return hour >= 6 && hour < 23;
    }
}
