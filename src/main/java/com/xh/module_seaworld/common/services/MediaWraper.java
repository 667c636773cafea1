/*
 * Static front for a bound MediaService that plays audio. init binds the service asynchronously,
 * and the connection callback stores it in a static field. Until that happens, most methods go
 * through isNeedReInit, which shows an error toast, binds again and makes the call return early.
 * play and downLoadAndPlay choose a route from the input: empty path, URL (served from a local
 * cache file when one exists, otherwise streamed or fetched through BoxServer), file URI or
 * ordinary local file. currentSource records what was last started, and stop and reset clear it.
 */
package com.xh.module_seaworld.common.services;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.xh.module_base.service.MediaService;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.util.Preconditions;
import com.xh.module_seaworld.common.util.SeaFileUtil;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHNetworkUtil;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import java.io.IOException;

/**
 * 功能：总包装类,负责外部操作{@link MediaService}进行媒体操作
 */
public class MediaWraper {
    private static final String TAG = "MediaWraper";

    /**
     * The class offers only static methods, so the private constructor keeps callers from creating
     * instances.
     */
    private MediaWraper() {
        Preconditions.checkArgument(true,
                "U can't Instantiate me(%s) directly,just call init() first and use those static methods",
                MediaWraper.class.getSimpleName());
    }

    /** 音频服务 */
    private static MediaService mService;
    /**
     * Holds the path or URL last handed to the service by play or downLoadAndPlay. For an uncached
     * URL it is the URL itself; for a cached one it is the local cache path. It is null before any
     * play and after stop or reset.
     */
    private static String currentSource;

    /**
     * 初始化媒体服务
     */
    public static void init(Application application) {
        // mService is set only in onServiceConnected, so a second init call made before the
        // connection arrives starts another bind.
        if (mService == null) {
            // The bind uses the base application object. The passed application is used only to
            // build the intent, and BIND_AUTO_CREATE creates the service if it is not running.
            XhBaseApplication.getXhBaseApplication().bindService(new Intent(application, MediaService.class),
                    new ServiceConnection() {
                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            LogUtils.d(TAG,
                                    MediaService.class.getSimpleName() + "已断开连接:" + name.getClassName());
                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // Only MediaService.MyBinder is accepted; any other binder leaves
                            // mService null, so later calls keep going through the rebind path.
                            if (service instanceof MediaService.MyBinder) {
                                mService = ((MediaService.MyBinder) service).getService();
                                LogUtils.d(TAG,
                                        MediaService.class.getSimpleName() + "已连接:" + MediaService.class.getSimpleName());
                            }
                        }
                    }, Context.BIND_AUTO_CREATE);
            LogUtils.d(TAG, "MediaWraper初始化");
        } else {
            LogUtils.d(TAG, "MediaWraper初始化已完成,reInit()");
        }
    }


    /**
     * 是否需要重新启动
     * @return true:需要重新启动;false:已启动,可以继续操作
     */
    private static boolean isNeedReInit() {
        // Binding is asynchronous, so mService is still null right after this init call. Returning
        // true makes the caller drop this request, and a later call works once onServiceConnected
        // has stored the service.
        if (mService == null) {
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication()
                    .getString(R.string.mediaplayer_need_re_init));
            init(XhBaseApplication.getXhBaseApplication());
            return true;
        }
        return false;
    }

    /********************************************/
    /*播放控制*/
    /*******************************************/

    /**
     * 播放
     * @param filepath 播放文件路径
     * @return 是否播放成功
     */
    public static boolean play(String filepath) {
        try {
            if (isNeedReInit()) return false; // 媒体服务初始化,需要重新启动
            Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
            LogUtils.i(TAG, "播放文件路径:" + filepath);
            // An empty or null path fails with a toast and an event log entry and does not touch
            // currentSource.
            if (TextUtils.isEmpty(filepath)) {
                AppUtils.showToast(mService.getString(R.string.file_path_none_file));
                UserEventUtil.printEventLog("播放文件出错:" + filepath);
                return false;
            } else if (SeaWorldUtils.isURL(filepath)) { // 播放地址
                if (!XHNetworkUtil.isNetworkAvailable(XhBaseApplication.mContext)) {// 网络不可用
                    AppUtils.showToast(mService.getString(R.string.net_not_work));
                    UserEventUtil.printEventLog("播放网络文件出错:" + filepath);
                    return false;
                }
                // 如果有缓存 直接播放 缓存下载
                String cache = SeaFileUtil.getNetCacheFile(filepath);
                // The code treats a URL result from getNetCacheFile as meaning no cache, and a
                // local path as a cached copy. With no cache, the URL streams now while a
                // background download fills the cache, so the next play of the same URL takes the
                // cached branch.
                if (SeaWorldUtils.isURL(cache)) { // 没有缓存,采用url播放形式同时下载
                    mService.playUrl(filepath);
                    currentSource = filepath;
                    // This overload shows no progress dialog, and its result is only logged.
                    downloadNetFileAsyn(filepath);// 异步下载网络文件
                } else {// 播放已缓存文件
                    mService.play(cache);
                    currentSource = cache;
                    LogUtils.i(TAG, "播放缓存文件路径:" + cache);
                }
                return true;
            } else if (!XHFileUtil.isFile(filepath) || XHFileUtil.getFileLength(filepath) <= 0) {
                if (filepath.startsWith("file:///android_asset/")) {
                    mService.play(filepath);
                    currentSource = filepath;
                    return true;
                }
                AppUtils.showToast(mService.getString(R.string.file_path_none_file));
                UserEventUtil.printEventLog("播放文件出错:" + filepath);
                return false;
            } else {// 普通正常文件,直接播放
                // The service signals success with an empty string. Any other result counts as
                // failure and leaves currentSource unchanged.
                String result = mService.play(filepath);
                if (TextUtils.isEmpty(result)) {// 播放成功
                    currentSource = filepath;
                    return true;
                }
                return false;// 播放失败
            }
        } catch (IOException e) {
            // An IOException from the file checks or the service falls through to the shared error
            // log entry and a false result.
            LogUtils.e(e.getMessage());
        }
        UserEventUtil.printEventLog("播放文件出错:" + filepath);
        return false;
    }

    /**
     * 下载并播放
     * @param filepath 播放文件路径
     * @return 是否播放成功
     */
    public static boolean downLoadAndPlay(String filepath) {
        try {
            if (isNeedReInit()) return false; // 媒体服务初始化,需要重新启动
            Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
            LogUtils.i(TAG, "播放文件路径:" + filepath);
            if (TextUtils.isEmpty(filepath)) {
                AppUtils.showToast(mService.getString(R.string.file_path_none_file));
                return false;
            } else if (SeaWorldUtils.isURL(filepath)) { // 播放地址
                if (!XHNetworkUtil.isNetworkAvailable(XhBaseApplication.mContext)) {// 网络不可用
                    AppUtils.showToast(mService.getString(R.string.net_not_work));
                    return false;
                }
                // 如果有缓存 直接播放 缓存下载
                String cache = SeaFileUtil.getNetCacheFile(filepath);
                // With no cache, the file is downloaded first under a progress dialog and playback
                // starts in the callback. The method returns true at once, which means only that
                // the download began. currentSource already holds the URL while the download is
                // still running.
                if (SeaWorldUtils.isURL(cache)) { // 没有缓存,先下载再播放
                    currentSource = filepath;
                    downloadNetFileAsyn(filepath, new XHRequestCallBack.HttpCallBack<String>() {
                        @Override
                        public void success(String filePath) {
                            try {
                                // The callback receives the local cache path chosen before the
                                // download, not the URL.
                                mService.playUrl(filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication()
                                        .getString(R.string.play_error_please_replay));
                            }
                        }

                        @Override
                        public void failed(int code, String msg) {
                            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication()
                                    .getString(R.string.download_failed_please_check_net_speed));
                            // A failed download shows a toast and then closes the current
                            // activity.
                            AppUtils.killCurrentActivity();
                        }
                    });
                    return true;
                } else if (mService.playAndResult(cache)) { // 同步播放文件
                    currentSource = cache;
                    LogUtils.i(TAG, "播放缓存文件路径:" + cache);
                    return true;
                } else return false;// 播放失败
            } else if (!XHFileUtil.isFile(filepath) || XHFileUtil.getFileLength(filepath) <= 0) {
                /*有可能获取到asset加载的音频文件,所以做此判断*/
                if (filepath.startsWith("file:///")) {
                    mService.play(filepath);
                    currentSource = filepath;
                    return true;
                }
                AppUtils.showToast(mService.getString(R.string.file_path_none_file));
                LogUtils.e(TAG, "播放失败,文件地址:" + filepath);
                return false;
            } else {// 普通正常文件,直接播放
                // Unlike play, the service's result is ignored, so this branch returns true and
                // sets currentSource even if the service reports an error.
                mService.play(filepath);
                currentSource = filepath;
                return true;
            }
        } catch (Exception e) {
            // Every exception is caught here, including those thrown by the checks above, and the
            // method then returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 异步下载网络文件
     * @param filePath 网络文件路径
     */
    private static void downloadNetFileAsyn(String filePath) {
        // createNetCacheFile gives the local destination for the URL. An empty result skips the
        // download without any message.
        final String downFilePath = SeaFileUtil.createNetCacheFile(filePath);
        if (TextUtils.isEmpty(downFilePath)) return;
        FileServiceStatus.DownRequest downRequest = new FileServiceStatus.DownRequest(filePath, downFilePath);
        // The callbacks only log. play later finds the downloaded file through getNetCacheFile
        // instead of through this callback.
        BoxServer.getInstance().download(downRequest, new FileServiceCallback.Download() {

            @Override
            public void success(String localPath) {
                LogUtils.d(TAG, "下载成功:原始路径" + filePath + ",保存路径:" + downFilePath + ",回调地址:");
            }

            @Override
            public void failed(int code, String message) {
                LogUtils.e(TAG, "下载失败:原始路径" + filePath + ",错误码:" + code + ",错误信息:" + message);
            }

            @Override
            public void beforeStart(boolean resumed, XHDownloadOkHttpProxy downloadOkHttpProxy) {
                LogUtils.i(TAG, "download beforeStart: " + resumed);
            }
        });
    }

    /**
     * 下载网络文件,支持加载对话框与自定义回调
     * @param filePath 文件地址
     */
    public static void downloadNetFileAsyn(String filePath, final XHRequestCallBack.HttpCallBack<String> callBack) {
        // When no destination can be created, the method returns without showing progress and
        // without calling callBack at all.
        final String downFilePath = SeaFileUtil.createNetCacheFile(filePath);
        if (TextUtils.isEmpty(downFilePath)) return;
        // 显示加载
        AppUtils.showProgress(mService.getString(R.string.download_audio_now), "true");
        FileServiceStatus.DownRequest downRequest = new FileServiceStatus.DownRequest(filePath, downFilePath);
        BoxServer.getInstance().download(downRequest, new FileServiceCallback.Download() {
            @Override
            public void beforeStart(boolean resumed, XHDownloadOkHttpProxy downloadOkHttpProxy) {

            }

            @Override
            public void success(String s) {
                // callBack gets downFilePath, the path chosen before the download, not the path
                // reported by BoxServer. The dialog is hidden only after callBack returns.
                if (callBack != null) callBack.success(downFilePath);
                AppUtils.hideProgress();
                LogUtils.d(TAG, "下载成功:原始路径" + filePath + ",保存路径:" + downFilePath + ",回调地址:");
            }

            @Override
            public void failed(int code, String message) {
                AppUtils.hideProgress();
                // 失败回调
                callBack.failed(code, message, null);
                LogUtils.e(TAG, "下载失败:原始路径" + filePath + ",错误码:" + code + ",错误信息:" + message);
            }
        });
    }

    /**
     * 异步播放
     * @param filepath 播放文件路径
     * @return 是否开始异步播放
     */
    public static boolean playAnsy(String filepath) {
        try {

            if (isNeedReInit()) return false; // 媒体服务初始化,需要重新启动
            Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
            LogUtils.i(TAG, "播放文件路径:" + filepath);
            // Only existing local files longer than zero bytes are accepted; URLs and asset URIs
            // return false. This route never updates currentSource.
            if (!XHFileUtil.isFile(filepath) || XHFileUtil.getFileLength(filepath) <= 0) {
                LogUtils.e(TAG, "播放失败,文件地址:" + filepath);
                return false;
            } else {// 普通正常文件,直接播放
                // The service prepares the file asynchronously; startAnsy asks the service to
                // start.
                mService.playAsync(filepath);
                return true;
            }
        } catch (Exception e) {
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.asnc_play_error));
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始异步播放
     */
    public static void startAnsy() {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        mService.startAsync();
    }

    /**
     * 继续播放
     */
    public static void resumePlay() {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        mService.resumePlay();
    }

    /**
     * 暂停
     */
    public static void pause() {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        LogUtils.e("pause");
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        mService.pause();
    }

    /**
     * 停止播放
     */
    public static void stop() {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        mService.stopMedia();
        // Cleared only after the service has stopped; when the service is not bound, the early
        // return leaves currentSource as it was.
        currentSource = null;
    }

    /**
     * 是否暂停播放
     * @return true:暂停播放;false:不是暂停播放,或者未初始化MediaPlayer
     */
    public static boolean isPause() {
        if (isNeedReInit()) return false; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        return mService.isPause();
    }

    /**
     * 是否在播放
     * @return true:正在播放;false:播放结束,或者未初始化MediaPlayer
     */
    public static boolean isPlaying() {
        if (isNeedReInit()) return false; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        return mService.isPlaying();
    }


    /**
     * 是否循环播放
     * @param loop true循环播放;false只播放1遍
     */
    public static void loopEable(boolean loop) {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        mService.loopEable(loop);
    }

    /**当前资源*/
    public static String getCurrentSource() {
        // Reads the static field directly, with no bind check.
        return currentSource;
    }

    /**
     * 改变音频速度,仅支持本地文件
     */
    public static void changeRate(float mCurrentSpeed, String filepath) {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        // Only real local files are passed on; a URL or missing path is logged and ignored.
        if (XHFileUtil.isFile(filepath)) {
            mService.changeRate(mCurrentSpeed, filepath);
        } else {
            LogUtils.e(TAG, "仅支持本地文件 filepath:" + filepath);
        }
    }

    /**
     * 获取当前播放速度倍数
     */
    public static float getCurrentRate() {
        // Falls back to 1 (normal speed) when the service is not bound yet or throws
        // IllegalStateException.
        float rate = 1f;
        if (isNeedReInit()) return rate; // 媒体服务初始化,需要重新启动
        try {
            rate = mService.getPlayRate();
        } catch (IllegalStateException e) {
        }
        return rate;
    }

    /**
     * 倍数大小
     */
    public static void changeRate(float rate) {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        // Unlike the two-argument overload, there is no file check; the rate goes straight to the
        // service.
        mService.changeRate(rate);
    }

    /**
     * 跳转到指定位置
     * @param ms 位置
     */
    public static void seekTo(int ms) {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        mService.seekTo(ms);
    }

    /**
     * 重置
     */
    public static void reset() {
        // reset skips isNeedReInit, so an unbound service causes no toast and no rebind, and
        // currentSource is cleared in either case.
        if (mService != null) mService.reset();
        // 重置播放文件路径
        currentSource = null;
    }

    /**
     * 设置回调接口
     * @param callback 数据更新回调接口
     */
    public static void addListener(PlayerCallback callback) {
        if (isNeedReInit()) return; // 媒体服务初始化,需要重新启动
        Preconditions.checkNotNull(mService, "请先初始%s服务", MediaService.class.getSimpleName());
        // If the service is not bound yet, the listener is not registered and the caller has to
        // add it again after the connection.
        mService.addListener(callback);
    }

    /**
     * 移除回调接口
     * @param callback 数据更新回调接口
     */
    public static void removeListener(PlayerCallback callback) {
        // Like reset, this does nothing rather than rebinding when the service is not bound.
        if (mService != null) mService.removeListener(callback);
    }

}
