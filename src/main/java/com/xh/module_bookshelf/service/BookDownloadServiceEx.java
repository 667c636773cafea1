/*
 * Runs one book download or update at a time, started by an Intent that carries the book id under
 * KEY_BOOKID. onStartCommand passes the Intent to onHandleIntent. That method reads the stored
 * book version (0 means a full download), prepares the output and temp directories, and starts a
 * BookDownloadHelper. The helper reports back through bookDownloadCallback, and each report is
 * posted to EventBus as a BookDownloadEvent through postEvent. The static downloadFlag rejects new
 * starts while a download is running; status -1 (failure) or 6 (done) releases the state and stops
 * the service, and any StopDownloadEvent stops the helper and the service.
 */
package com.xh.module_bookshelf.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.xh.module_base.eventbus.event.BookDownloadEvent;
import com.xh.module_base.eventbus.event.StopDownloadEvent;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.common.DownBean;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Version;
import com.xh.module_bookshelf.db.service.VersionService;
import com.xh.module_bookshelf.utils.BookDownloadHelper;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.RequestFailBean;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequestProxy;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Describe: 处理书本下载、更新管理（处理业务逻辑）
 */
public class BookDownloadServiceEx extends Service {

    private static final String TAG = "BookDownloadService";
    /**
     * 书本Id
     */
    public static final String KEY_BOOKID = "bookId";
    /**
     * 本地版本
     */
    private static long localVersion;
    /**
     * 解压目录
     */
    private static String outDir;
    /**
     * 临时目录
     */
    private static String tempDir;
    /**
     * 下载标记
     */
    private static Object downloadFlag;
    /**
     * 开始下载时间
     */
    private static long startDownloadTime;

    private boolean stop;

    private List<PackageVersionNewDTO> packageList;

    private List<XHBaseRequestProxy> proxyList = new ArrayList<>();

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private String bookId;

    private int currentIndex = 0;

    private BookDownloadHelper downloadHelper;

    /**
     * Success goes to postTreatment instead of posting completion directly; progress is sent as
     * status 2, and the other callbacks send status -1, which ends the service.
     */
    private BookDownloadHelper.BookDownloadCallback bookDownloadCallback = new BookDownloadHelper.BookDownloadCallback() {
        @Override
        public void onSuccess(String bookId, String cmd) {
            postTreatment(bookId);
        }

        @Override
        public void onFailed(String bookId, RequestFailBean failBean, String whatStep) {
            // A non-empty whatStep wins; otherwise the failBean message is used, or "Failed" when
            // failBean is null.
            postEvent(-1, 0, TextUtils.isEmpty(whatStep) ? (null == failBean ? "Failed" : failBean.getMsg()) : whatStep);
        }

        @Override
        public void onProgress(String bookId, String message, int progress) {
            postEvent(2, progress, message);
        }

        /**
         * retry时的异常状态
         * @param bookId 书本Id
         * @param cmd 信息
         */
        @Override
        public void onDownloadRetry(String bookId, String cmd) {
            // A retry is reported as a terminal failure, so postEvent releases the state and stops
            // the service.
            postEvent(-1, 0, cmd);
        }

        @Override
        public void onDiskSpaceNotEnough(String bookId) {
            postEvent(-1, 0, "磁盘空间不足");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onEvent receive StopDownloadEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 发送状态消息，失败(-1)或完成(6)时释放资源并停止服务
     */
    private void postEvent(int UPDATE_STATUS, int progress, String cmd) {
        // The event carries the bookId field as it is at call time, before release below sets it
        // to null.
        EventBus.getDefault().post(new BookDownloadEvent(UPDATE_STATUS, progress, cmd, bookId));
        // Only -1 and 6 are terminal; status 2 (progress) and 5 (resource check) leave the
        // download running.
        if (UPDATE_STATUS == -1 || UPDATE_STATUS == 6) {
            release();
            stopSelf();
        }
    }

    /**
     * 下载完成后的后续处理：资源检查
     */
    private void postTreatment(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            postEvent(-1, 0, "资源检查失败:书本Id为空,请退出应用重试");
            return;
        }
        postEvent(5, 100, "正在进行资源检查");
        // After a one-second delay the result is handled on the main thread; the disposable is
        // added to compositeDisposable so release can cancel it if it has not fired yet.
        Disposable postTreatmentDisposable = Single.just(bookId)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(downloadBookId -> {
                    // DownBean is posted before status 6, because postEvent(6) releases the state
                    // and stops the service.
                    EventBus.getDefault().post(new DownBean(downloadBookId));
                    postEvent(6, 100, "资源处理完成");
                    // Elapsed time in whole seconds. For example, 65000 ms
                    // elapsed logs 65.
                    LogUtils.d(TAG, "资源处理完成,实际总耗时:" + ((System.currentTimeMillis() - startDownloadTime) / 1000) + "秒");
                    UserEventUtil.customEvent("书本更新下载完成:" + downloadBookId);
                }).doOnError(throwable -> {
                    String localizedMessage;
                    if (throwable != null) {
                        localizedMessage = throwable.getLocalizedMessage();
                    } else {
                        localizedMessage = "ERROR";
                    }
                    postEvent(-1, 0, "资源检查失败:" + localizedMessage);
                    LogUtils.d(TAG, "资源检查失败:" + localizedMessage);
                }).onErrorResumeNext(Single.never())
                .subscribe();
        compositeDisposable.add(postTreatmentDisposable);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onHandleIntent(intent);
        // Returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 解析intent传递的参数
     *
     * @param intent 包含书本id等一些参数的Intent
     */
    private void onHandleIntent(Intent intent) {
        if (intent == null) {
            LogUtils.w(TAG, "can not handle null intent");
            postEvent(-1, 0, "请求参数错误:Intent is null");
            return;
        }
        // downloadFlag is static, so this check applies across service instances. The rejection
        // uses the Intent's own id and skips postEvent, so the running download is not released or
        // stopped.
        if (downloadFlag != null) {
            LogUtils.w(TAG, "已经有书本正在下载:" + (bookId == null ? "" : bookId));
            EventBus.getDefault().post(new BookDownloadEvent(-1, 0, "已经有书本正在下载", intent.getStringExtra(KEY_BOOKID)));
            return;
        }

        bookId = intent.getStringExtra(KEY_BOOKID);
        if (TextUtils.isEmpty(bookId)) {
            LogUtils.w(TAG, "请求参数错误:BookId is null");
            postEvent(-1, 0, "请求参数错误:BookId is null");
            return;
        }
        // postTreatment logs the elapsed time from this point, in whole seconds.
        startDownloadTime = System.currentTimeMillis();
        //1. 同步初始化 设置参数
        if (FileUtil.checkBookState(bookId)) {//以前下载过的
            VersionService versionService = SubjectDBUtil.getNewVersionService(bookId);
            if (null != versionService) {
                Version version = versionService.getVersion();
                if (null != version) {
                    localVersion = version.getVersion();
                }
            }
            LogUtils.d(TAG, "获取到本地书本的版本信息" + localVersion + ",可增量下载");
        } else {
            localVersion = 0;
            LogUtils.d(TAG, "未获取到本地书本的版本信息,需要全量下载");
        }

        // The flag is set only after the Intent and bookId checks pass, so an early return does
        // not block later starts.
        downloadFlag = new Object();
        outDir = FileUtil.getBookPath() + File.separator + bookId;
        XHFileUtil.createOrExistsDir(outDir);

        tempDir = FileUtil.getTmpZipPath() + File.separator + bookId;
        XHFileUtil.createOrExistsDir(tempDir);

        LogUtils.d(TAG, String.format("outDir:%s,tempDir:%s", outDir, tempDir));

        // The user id from UserInfoUtil is cast to int for the helper.
        downloadHelper = new BookDownloadHelper(bookId, tempDir, outDir, (int) UserInfoUtil.getId(), bookDownloadCallback);
        // The version passed here decides the mode: 0 leads to a full download and anything else
        // to an incremental one, as the log lines above show.
        downloadHelper.startDownload(localVersion);

        UserEventUtil.customEvent("开始更新或下载书本:" + bookId + ",localVersion is " + localVersion);
    }

    @Subscribe
    public void onEvent(StopDownloadEvent event) {
        // Any StopDownloadEvent stops the service, whichever book it names.
        stop();
    }

    /**
     * 停止下载
     */
    public void stop() {
        if (downloadHelper != null) {
            downloadHelper.stop();
        }
        // stopSelf leads to onDestroy, whose release call clears downloadFlag so a later download
        // can start.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy() was Called");
        // Running release here also covers the stop path, which does not pass through postEvent.
        release();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 释放资源
     */
    private void release() {
        if (null != compositeDisposable) {
            // Disposing cancels a pending resource check posted from postTreatment.
            compositeDisposable.dispose();
        }
        if (packageList != null) {
            packageList.clear();
        }
        if (proxyList != null) {
            proxyList.clear();
        }
        packageList = null;
        // Clearing the static flag lets onHandleIntent accept the next book.
        downloadFlag = null;
        tempDir = null;
        outDir = null;
        bookId = null;
        localVersion = 0;
        currentIndex = 0;
        LogUtils.d(TAG, "release() was Called,资源已释放");
    }
}
