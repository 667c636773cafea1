/*
 * Keeps one shared instance that holds a logger configuration, a session id and a thread pool
 * built only when first needed. Callers fill the logger configuration through initConfig, which
 * sets the SDK version, a fixed business tag, the user id and a log folder on external storage,
 * then passes it with the context to a.a. getLoggerConfig and getSessionId return null until
 * initConfig and setSessionId have run. executorService is synchronized, so concurrent first calls
 * get the same pool.
 */
package com.tencent.taisdk;

import android.content.Context;
import android.os.Environment;

import com.tencent.taisdkinner.j.a;
import com.tencent.tiw.logger.TIWLoggerConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TAIManager {

    private TIWLoggerConfig loggerConfig;
    private String sessionId;

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static TAIManager instance = new TAIManager();

    private TAIManager() {

    }

    public static TAIManager getInstance() {
        return instance;
    }

    private ExecutorService mThreadPool;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    /**
     * Threads above the core size that stay idle this many seconds end, given the TimeUnit.SECONDS
     * used in executorService.
     */
    private static final long KEEP_ALIVE = 3L;

    public TIWLoggerConfig getLoggerConfig() {
        return this.loggerConfig;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public synchronized ExecutorService executorService() {

        // The pool is built on first use, or again if it has been shut down, and stored in
        // mThreadPool. With an unbounded queue, threads beyond the core size are not started. With 4
        // CPUs, the core size is 5 and the maximum is 9.
        if (this.mThreadPool == null || this.mThreadPool.isShutdown()) {
            this.mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS
                    , new LinkedBlockingQueue<Runnable>());
        }
        return this.mThreadPool;
    }

    /**
     * Each call replaces the previous configuration object instead of changing it.
     */
    public void initConfig(String userId, Context context) {
        this.loggerConfig = new TIWLoggerConfig();
        this.loggerConfig.nativeSdkVersion = getVersion();
        this.loggerConfig.business = "taisdk";
        this.loggerConfig.enterId = 0;
        this.loggerConfig.userId = userId;
        this.loggerConfig.fileDir = getTIWLogDir(context);

        a.a(context,loggerConfig);
    }

    /**
     * 设置taisdk运行过程中的SessionId
     * @param SessionId
     */
    public void setSessionId(String SessionId) {
        this.sessionId = SessionId;
    }

    /**
     * taisdk版本号
     * @return taisdk版本号
     */
    public static String getVersion() {
        return "1.2.3.101";
    }


    /**
     * Builds the external storage root, a fixed folder, then the package name, so package
     * com.example gives root/tencent/com.example.
     */
    public static String getTIWLogDir(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tencent" + File.separator + context.getPackageName();
    }

}
