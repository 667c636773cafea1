// Stand-in for the maker's xhcore library: facts about the running app, and ending it.
package com.xh.xhcore.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class XHAppUtil {
    private static Context ctx() {
        return XhBaseApplication.mContext;
    }

    public static String getPackageName() {
        return ctx().getPackageName();
    }

    public static String getVersionName() {
        try {
            PackageInfo info = ctx().getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return ctx().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName() {
        ApplicationInfo info = ctx().getApplicationInfo();
        return String.valueOf(ctx().getPackageManager().getApplicationLabel(info));
    }

    /** Kills the other processes of this app, then this one. */
    public static void killAllProcess() {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.uid == Process.myUid() && p.pid != Process.myPid()) {
                    Process.killProcess(p.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
    }
}
