/*
 * Connects the bookshelf module to the application lifecycle: on create it initializes
 * BookDownloadUtil and then calls NetReceiver.isConnect with the application, while attach and
 * terminate do nothing.
 */
package com.xh.module_bookshelf.common;

import android.content.Context;

import com.xh.module_base.base.IAppLifecycle;
import com.xh.module_bookshelf.utils.BookDownloadUtil;
import com.xh.module_bookshelf.utils.NetReceiver;
import com.xh.xhcore.common.base.XhBaseApplication;

public class AppLifecycle implements IAppLifecycle {

	
	@Override
	public void attachBaseContext(Context base) {
	}

	@Override
	public void onCreate(XhBaseApplication application) {
		BookDownloadUtil.init();
		NetReceiver.isConnect(application);
	}

	@Override
	public void onTerminate(XhBaseApplication application) {

	}
	
}
