/*
 * Handles intents one at a time on an IntentService worker thread. A filter built in the
 * constructor holds only ACTION_CLEAR_TMP, and matchAction compares each incoming action against
 * it; a null intent is skipped.
 */
package com.xh.module_seaworld.common.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;

import com.xh.module_seaworld.common.constants.SWConstants;

public class SeaWorldIntentService extends IntentService {

    private static final String TAG = "SeaWorldIntentService";

    private final IntentFilter matcher;

    public SeaWorldIntentService() {
        super("SeaWorldIntentService");
        matcher = new IntentFilter();
        matcher.addAction(SWConstants.ACTION_CLEAR_TMP);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (matcher.matchAction(action)) {

            }
        }
    }
}
