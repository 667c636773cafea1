// Stand-in for the maker's logutils library: error-log upload. The stand-in keeps each uploaded entry in the
// app's files dir (xhlogs/upload.log) and in the system log.
package com.xh.logutils;

import android.util.Log;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static String getErrorMsg(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public synchronized void uploadLog(String content) {
        Log.e("LogManager", "upload: " + content);
        if (XhBaseApplication.mContext == null) {
            return;
        }
        File dir = new File(XhBaseApplication.mContext.getFilesDir(), "xhlogs");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "upload.log"), true)) {
            out.write((System.currentTimeMillis() + " " + content + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("LogManager", "cannot keep log", e);
        }
    }
}
