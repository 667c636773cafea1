/*
 * Checks recorded audio files against the age limit stored in preferences under
 * "AudioLimitDuration", in milliseconds, with a default of 0.
 */
package com.xh.subject.util;

import android.text.TextUtils;

import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.concurrent.TimeUnit;

public class MediaPlayChecker {

    /**
     * True only for a path that is non-empty, points to an existing file, and was modified less
     * than the limit ago. With the default limit of 0, it returns false.
     */
    public static boolean checkPassable(String path) {
        if (TextUtils.isEmpty(path))
            return false;

        if (!XHFileUtil.isFileExists(path))
            return false;

        long lastModifyTime = XHFileUtil.getFileLastModified(path);
        long timeInterval = System.currentTimeMillis() - lastModifyTime;
        long audioLimit = (long) XHSPUtil.get("AudioLimitDuration", 0L);

        return timeInterval < audioLimit;
    }

    public static int getAudioLimit(){
        long time = (long) XHSPUtil.get("AudioLimitDuration", 0L);
        // Truncates to whole minutes: 150000 ms gives 2.
        return (int) TimeUnit.MILLISECONDS.toMinutes(time);
    }

}
