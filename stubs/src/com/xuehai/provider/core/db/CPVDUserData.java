// Stand-in for the launcher platform's CPVD provider library: reads the signed-in user.
package com.xuehai.provider.core.db;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The platform's user provider. Here the signed-in user comes from the system property
 * {@code xh.cpvd.user} (JSON of {@link CPVDUser}); unset or empty means nobody is signed in and
 * every lookup answers null.
 */
public class CPVDUserData {
    public static final String PROPERTY_USER = "xh.cpvd.user";

    private static String cachedJson;
    private static CPVDUser cachedUser;

    public static synchronized CPVDUser getUser(Context context) {
        String json = System.getProperty(PROPERTY_USER);
        if (TextUtils.isEmpty(json) || json.trim().isEmpty()) {
            cachedJson = null;
            cachedUser = null;
            return null;
        }
        if (!json.equals(cachedJson)) {
            try {
                cachedUser = new Gson().fromJson(json, CPVDUser.class);
            } catch (JsonParseException e) {
                cachedUser = null;
            }
            cachedJson = json;
        }
        return cachedUser;
    }

    /** The session token of the signed-in user, or null when nobody is signed in. */
    public static String getSession(Context context) {
        CPVDUser user = getUser(context);
        return user == null ? null : user.getAccessToken();
    }

    /** Forgets the parsed user so the next lookup reads the setting again. */
    public static synchronized void clearCache() {
        cachedJson = null;
        cachedUser = null;
    }
}
