/*
 * Helpers that test for the Android main thread and run work there, plus a shortcut that builds an
 * RxErrorHandle.
 */
package com.xh.module_base.rx;

import android.os.Looper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 常用的函数迭代
 */
@Deprecated
public class RxFunctions {
    public static boolean isManThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runMainThread(Runnable runnable) {
        // Runs inline on the main thread; from other threads it is queued, so the call returns
        // before the runnable runs.
        if (isManThread()) {
            runnable.run();
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(runnable);
        }
    }


    /**
     * 构造一个错误处理
     */
    public static Consumer<Throwable> handleError(Consumer<Throwable> end, RxErrorHandle.IErrorHandler... errorHandlers) {
        return new RxErrorHandle(end).addHandler(errorHandlers);
    }
}
