/*
 * Debounces clicks with one static timestamp shared by every caller and by both check methods.
 */
package com.xh.module_base.util;

public class OnClickHelper {
    private static long lastClickTime;
    /**
     * 200毫秒内点击算作快速点击
     */
    public static final int LIMIT_200 = 200;
    public static final int LIMIT_500 = 500;
    public static final int LIMIT_1000 = 1000;
    public static final int LIMIT_2000 = 2000;
    public static final long LIMIT_3000 = 3000;
    /**
     * 判断快速点击
     * @param timeSpan 点击时间间隔
     * @return
     */
    public static boolean isFastDoubleClick(long timeSpan) {
        long time = System.currentTimeMillis();
        // Only accepted clicks update lastClickTime, so a burst is timed from the last accepted
        // click; Math.abs also rejects a click if the clock has moved back by less than timeSpan.
        long timeD = time - lastClickTime;
        if ( Math.abs(timeD) < timeSpan ) { //判断时间间隔
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return !clickEnable();
    }

    public static boolean clickEnable() {
        long current = System.currentTimeMillis();
        boolean enable = current - lastClickTime >= LIMIT_1000;
        // Unlike the overload above, the timestamp is updated even when the click is rejected, so
        // clicks at 0, 600 and 1400 ms accept only the first, since each gap is under 1000 ms.
        lastClickTime = current;
        return enable;
    }

}
