/*
 * Connects the sea-world module to the host application's lifecycle by initialising SeaDBUtil and
 * MediaWraper with the application in onCreate; the attach and terminate hooks do nothing.
 */
package com.xh.module_seaworld.common;

import android.content.Context;

import com.xh.module_base.base.IAppLifecycle;
import com.xh.module_seaworld.common.db.SeaDBUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.xhcore.common.base.XhBaseApplication;

public class AppLifecycleImpl implements IAppLifecycle {

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(XhBaseApplication application) {
        // The database helper is initialised before the media wrapper, and both receive the
        // application as their context.
        SeaDBUtil.init(application);
        MediaWraper.init(application);
    }

    @Override
    public void onTerminate(XhBaseApplication application) {

    }


}
