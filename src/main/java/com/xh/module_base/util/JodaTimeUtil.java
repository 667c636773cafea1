/*
 * Formats the span between two epoch-millisecond times as a day count that is raised by one, or as
 * hours and minutes when the span is under a day.
 */
package com.xh.module_base.util;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class JodaTimeUtil {

    public static String residue(long beginTime, long endTime) {
        DateTime dateNow = new DateTime(beginTime);
        DateTime dateCountDownByDay = new DateTime(endTime);
        Duration durationDays = new Duration(dateNow, dateCountDownByDay);
        long days = durationDays.getStandardDays();
        // getStandardDays truncates, so 1 day 3 hours gives 1 and the +1 below returns "2天", while
        // 5 hours 20 minutes gives 0 and returns "5时20分".
        if (days == 0) {
            Period period = new Period(dateNow, dateCountDownByDay, PeriodType.yearMonthDayTime());
            return period.getHours() + "时" + period.getMinutes() + "分";
        }
        days = days + 1;
        return days + "天";
    }
}
