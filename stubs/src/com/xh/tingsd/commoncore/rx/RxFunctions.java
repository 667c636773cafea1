// Stand-in for the maker's common-core library: Rx and main-thread helpers; the app's module_base twin does the work.
package com.xh.tingsd.commoncore.rx;

import android.util.Log;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;

public class RxFunctions {

    /** Runs inline on the main thread, else posts there. */
    public static void runMainThread(Runnable runnable) {
        com.xh.module_base.rx.RxFunctions.runMainThread(runnable);
    }

    /** Like {@link #runMainThread}, but an exception of the runnable is logged instead of thrown. */
    public static void runMainThreadSafe(Runnable runnable) {
        runMainThread(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                Log.e("RxFunctions", "runMainThreadSafe", e);
            }
        });
    }

    /** Emits the items of the list one by one. */
    public static <T> Observable<T> listToItem(Single<? extends List<T>> single) {
        return single.flatMapObservable(Observable::fromIterable);
    }
}
