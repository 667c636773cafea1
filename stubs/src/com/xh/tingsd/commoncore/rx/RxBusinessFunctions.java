// Stand-in for the maker's common-core library: the default error handling of a screen's requests.
package com.xh.tingsd.commoncore.rx;

import android.util.Log;

import com.xh.tingsd.commoncore.exception.XHNetException;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.xhcore.common.base.IBaseView;

import io.reactivex.functions.Consumer;

public final class RxBusinessFunctions {
    public static final RxBusinessFunctions INSTANCE = new RxBusinessFunctions();

    private RxBusinessFunctions() {
    }

    /**
     * Logs the error, hides the view's progress (when it is an {@link IBaseView}) and shows the
     * error's message as a toast (the server's business message for a failed request).
     */
    public Consumer<Throwable> withError(Object view) {
        return throwable -> {
            Log.e("RxBusinessFunctions", "request failed", throwable);
            RxFunctions.runMainThreadSafe(() -> {
                if (view instanceof IBaseView) {
                    ((IBaseView) view).hideProgress();
                }
                String msg = throwable instanceof XHNetException
                        ? ((XHNetException) throwable).getShowMsg() : throwable.getMessage();
                MessageHelper.showToast(msg);
            });
        };
    }
}
