// Stand-in for the launcher platform's CPVD provider library: the per-app unread message badge.
package com.xuehai.provider.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the unread count the app reports for the launcher badge, per user and package.
 */
public class CPVDMessageData {
    private static final String PREFS = "cpvd_message";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(long userId, String packageName) {
        return userId + "/" + packageName;
    }

    /** The stored count for this user and package, 0 when none was stored. */
    public static int getMessage(Context context, long userId, String packageName) {
        return prefs(context).getInt(key(userId, packageName), 0);
    }

    public static void updateMessage(Context context, long userId, String packageName, int count) {
        prefs(context).edit().putInt(key(userId, packageName), count).apply();
    }
}
