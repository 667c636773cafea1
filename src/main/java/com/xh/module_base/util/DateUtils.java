/*
 * Formats the current date, or a date a given number of days from now, as yyyy-MM-dd or MM-dd text
 * using the default locale and time zone. Each call builds its own SimpleDateFormat, so no
 * formatter instance is shared across threads.
 */
package com.xh.module_base.util;

import com.xh.xhcore.common.util.XHLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    static final String YEAR_MONTH_DAY_HOUR_MINTUES_S = "yyyy MM dd HH mm ss";

    static final String YEAR_MONTH_DAY = "yyyy-MM-dd";

    static final String MONTH_DAY = "MM-dd";

    public static String getCurrentDateStrMD() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_DAY);
        return simpleDateFormat.format(date);
    }

    public static String getCurrentDateStrYMD() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YEAR_MONTH_DAY);
        return simpleDateFormat.format(date);
    }

    public static String getFutureDateStrYMD(long day_number) {
        long current_time = System.currentTimeMillis();
        // A day is 86,400,000 ms, and the product is long because one_day_millis is long. E.g. 30
        // days is 2,592,000,000 ms. Negative values give past dates.
        long one_day_millis = NumberUtil.MILLIS_IN_DAY;
        long future_time = one_day_millis * day_number;
        // Adds the offset to the current time, so the time of day is kept and only the calendar
        // date shifts; e.g. 1 at 23:30 gives tomorrow's date.
        Date date = new Date(current_time + future_time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YEAR_MONTH_DAY);
        
        // Logs the inputs and the formatted result before returning that same string.
        XHLog.d("day_number", day_number + "     "+current_time + "     "+ future_time + "        "+simpleDateFormat.format(date));
        return simpleDateFormat.format(date);
    }

    public static String getFutureDateStrMD(int day_number) {
        // Same calculation as getFutureDateStrYMD, without logging and with MM-dd output.
        Date date = new Date(System.currentTimeMillis() + day_number * NumberUtil.MILLIS_IN_DAY);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_DAY);
        return simpleDateFormat.format(date);
    }
}
