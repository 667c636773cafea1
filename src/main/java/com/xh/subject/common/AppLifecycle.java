/*
 * When the application is created, registers activity lifecycle callbacks and then sets up the
 * book module. It builds a BookHandler with the base database path and a BookLocalCall, which
 * answers existence, version and deletion queries through KFileUtil and each book's version
 * database. It installs that handler on the BookManager singleton and forwards the manager's info
 * and error logs to LogUtils. attachBaseContext and onTerminate do nothing.
 */
package com.xh.subject.common;

import android.content.Context;

import com.xh.book.BookHandler;
import com.xh.book.BookManager;
import com.xh.book.call.BookLocalCall;
import com.xh.book.callback.LogCallback;
import com.xh.module_base.base.IAppLifecycle;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Version;
import com.xh.module_bookshelf.db.service.VersionService;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class AppLifecycle implements IAppLifecycle {
    @Override
    public void onCreate(XhBaseApplication application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());

        initBook(application);
    }

    /**
     * 初始化书模块
     */
    private void initBook(Context context) {
        BookHandler bookHandler = new BookHandler.Builder(context)
                .setAppDBPath(KFileUtil.getBaseDatabasePath())
                .setVersionCall(new BookLocalCall() {
                    @Override
                    public boolean bookExist(String bookId) {
                        return KFileUtil.checkBookState(bookId);
                    }

                    // Has three distinct results. It returns -1 when the book has no version
                    // service, 0 when the service exists but holds no version record, and
                    // otherwise the stored version number.
                    @Override
                    public long getVersion(String bookId) {
                        VersionService versionService = SubjectDBUtil.getNewVersionService(bookId);
                        if (versionService != null) {
                            Version version = versionService.getVersion();
                            if (version != null) {
                                return version.getVersion();
                            }

                            return 0;

                        }

                        return -1;
                    }


                    @Override
                    public void deleteBook(String bookId) {
                        KFileUtil.deleteBook(bookId);
                    }

                    @Override
                    public void deleteAllBook() {
                        KFileUtil.deleteAllBook();
                    }
                })
                .build();

        // BookManager is a process-wide singleton, so the handler and log callback set here apply
        // to every later user of the book module.
        BookManager bookManager = BookManager.getInstance();

        bookManager.setBookHandler(bookHandler);


        // Maps the book module's info logs to LogUtils.i and its error logs to LogUtils.e.
        bookManager.setLogCallback(new LogCallback() {
            @Override
            public void info(String tag, String msg) {
                LogUtils.i(tag, msg);
            }

            @Override
            public void error(String tag, String msg) {
                LogUtils.e(tag, msg);
            }
        });

        LogUtils.d("BookHandler", "初始化book模块");

    }



    /**
     * Intentionally empty. Only onCreate does any work.
     */
    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onTerminate(XhBaseApplication application) {

    }
}
