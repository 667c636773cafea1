// Stand-in for the maker's common-core library: lets an action through at most once per interval.
package com.xh.tingsd.commoncore.help;

import android.os.SystemClock;

public class TimeIntervalHelper {
    private static final long INTERVAL = 500;
    private long last = -1;

    /** True when the last accepted call is at least the interval ago; the call then counts as accepted. */
    public boolean canDo() {
        long now = SystemClock.elapsedRealtime();
        if (last >= 0 && now - last < INTERVAL) {
            return false;
        }
        last = now;
        return true;
    }
}
