/*
 * Keeps one process-wide handle to the book download service by binding it through the application
 * context. init only starts a bind, and the connection callback fills the static field later.
 * getDowloadBookService therefore returns null until binding completes and again after a
 * disconnect.
 */
package com.xh.module_bookshelf.utils;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xh.module_base.base.XHApplication;
import com.xh.module_bookshelf.service.DowloadBookService;

public class BookDownloadUtil {
    private static DowloadBookService downLoadService;
    /**
     * Shared by every init call. It stores the service taken from the binder on connect and drops
     * it on disconnect.
     */
    static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downLoadService = ((DowloadBookService.ServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downLoadService = null;
        }
    };

    public static DowloadBookService getDowloadBookService(){
        return downLoadService;
    }
    public static void init(){
        if(downLoadService==null){
            Intent intent = new Intent(XHApplication.getXHApplication(), DowloadBookService.class);
            // BIND_AUTO_CREATE creates the service if needed. The bind is asynchronous, so the
            // handle is not yet set when init returns, and a second init before the callback binds
            // again.
            XHApplication.getXHApplication().bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        }
    }
}
