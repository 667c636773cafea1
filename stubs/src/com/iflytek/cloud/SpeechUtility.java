// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): the SDK's one-time setup ("appid=...").
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * The context goes unused and nothing is started; the iFlytek SDK initializes its speech
     * service here.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        Log.i("SpeechUtility", "created with " + params);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
