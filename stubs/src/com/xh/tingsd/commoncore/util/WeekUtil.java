// Stand-in for the maker's common-core library: week-day texts.
package com.xh.tingsd.commoncore.util;

import java.util.List;

public class WeekUtil {
    private static final String[] NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** Week days 1 (Monday) to 7 (Sunday) as text, e.g. [1, 3] → "周一、周三"; all seven → "每天". */
    public static String handleToString(List<Integer> weekDays) {
        if (weekDays.size() == 7 && weekDays.containsAll(java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7))) {
            return "每天";
        }
        StringBuilder sb = new StringBuilder();
        for (Integer day : weekDays) {
            if (day == null || day < 1 || day > 7) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('、');
            }
            sb.append(NAMES[day - 1]);
        }
        return sb.toString();
    }
}
