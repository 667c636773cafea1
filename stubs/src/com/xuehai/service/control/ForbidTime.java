// Stand-in for the launcher platform's time-control service: the time-control data of a student.
package com.xuehai.service.control;

import java.util.Calendar;
import java.util.List;

/**
 * The time control the backend sets for a student (JSON of the control endpoint):
 * <pre>
 * {"sceneTimes":[{"startTime":"08:00","endTime":"11:30","weekDays":[1,2,3,4,5],"packageNames":["com.xh.alsstu"]}],
 *  "nightTime":{"startTime":"22:00","endTime":"06:00"},
 *  "longTimeMinutes":0}
 * </pre>
 * Week days are 1 (Monday) to 7 (Sunday); an empty or missing list means every day, and missing
 * package names mean every app. A period whose end is before its start runs over midnight.
 */
public class ForbidTime {
    private List<Period> sceneTimes;
    private Period nightTime;
    private int longTimeMinutes;

    public Period getNightTime() {
        return nightTime;
    }

    public int getLongTimeMinutes() {
        return longTimeMinutes;
    }

    /** The scene period forbidding {@code packageName} at {@code now}, or null. */
    Period sceneAt(Calendar now, String packageName) {
        if (sceneTimes == null) {
            return null;
        }
        for (Period period : sceneTimes) {
            if (period != null && period.appliesTo(packageName) && period.covers(now)) {
                return period;
            }
        }
        return null;
    }

    boolean nightAt(Calendar now) {
        return nightTime != null && nightTime.covers(now);
    }

    /** One forbidden period of the day. */
    public static class Period {
        private String startTime;
        private String endTime;
        private List<Integer> weekDays;
        private List<String> packageNames;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        boolean appliesTo(String packageName) {
            return packageNames == null || packageNames.isEmpty() || packageNames.contains(packageName);
        }

        boolean covers(Calendar now) {
            int start = minutes(startTime);
            int end = minutes(endTime);
            if (start < 0 || end < 0 || start == end) {
                return false;
            }
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            // Over midnight, the part after midnight belongs to the day before.
            boolean afterMidnight = end < start && minute < end;
            int weekDay = isoWeekDay(now) - (afterMidnight ? 1 : 0);
            if (weekDay == 0) {
                weekDay = 7;
            }
            if (weekDays != null && !weekDays.isEmpty() && !weekDays.contains(weekDay)) {
                return false;
            }
            return start < end ? (minute >= start && minute < end) : (minute >= start || minute < end);
        }

        private static int isoWeekDay(Calendar now) {
            int day = now.get(Calendar.DAY_OF_WEEK); // Sunday = 1
            return day == Calendar.SUNDAY ? 7 : day - 1;
        }

        private static int minutes(String hhmm) {
            if (hhmm == null) {
                return -1;
            }
            String[] parts = hhmm.trim().split(":");
            try {
                int hour = Integer.parseInt(parts[0]);
                int minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                return hour * 60 + minute;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
