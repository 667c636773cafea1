// Stand-in for the maker's common-core library: requests of xhcore's request proxy as Rx Singles.
package com.xh.tingsd.commoncore.http.base;

import com.xh.tingsd.commoncore.exception.XHNetException;
import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import java.lang.reflect.Type;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxNetHelper {

    /**
     * Runs the request when subscribed and emits the response parsed as {@code type}; a failure
     * becomes an {@link XHNetException} with the code, message and business error of the request.
     */
    public static <T> Single<T> createRequest(XHRequestOkHttpProxy proxy, Type type) {
        return Single.create(emitter -> proxy
                .setExchangeToMainThread(false)
                .setCallback(new XHRequestCallBack.HttpCallBack<T>(type) {
                    @Override
                    public void success(T response) {
                        emitter.onSuccess(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        safeOnError(emitter, new XHNetException(code, msg, getBusinessErrorMsg()));
                    }
                })
                .request());
    }

    /** Subscribes on the io scheduler and delivers on the main thread. */
    public static <T> SingleTransformer<T, T> main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls {@code startRequest} when subscribed and {@code finishRequest} once the request ends
     * or is disposed, both on the main thread.
     */
    public static <T> SingleTransformer<T, T> loading(NetLoadingCallback callback) {
        return upstream -> upstream
                .doOnSubscribe(d -> RxFunctions.runMainThread(callback::startRequest))
                .doFinally(() -> RxFunctions.runMainThread(callback::finishRequest));
    }

    /** Signals the error unless the subscriber is gone. */
    public static <T> void safeOnError(SingleEmitter<T> emitter, Throwable throwable) {
        emitter.tryOnError(throwable);
    }
}
