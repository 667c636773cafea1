// Stand-in for the maker's common-core library: the presenter base; the app's module_base twin does the work.
package com.xh.tingsd.commoncore.base;

import com.xh.tingsd.commoncore.rx.RxErrorHandle;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * module_base's BasePresenter (disposables, autoRequest with loading and error handling), plus
 * requests whose errors go to the given handlers first.
 */
public abstract class BasePresenter<V> extends com.xh.module_base.base.BasePresenter<V> {

    /** Like autoRequest, but an error claimed by one of {@code handlers} skips the default handling. */
    protected <T> void autoRequestInterceptError(Single<T> single, Consumer<T> consumer,
                                                 RxErrorHandle.IErrorHandler... handlers) {
        autoRequestHandleError(single, consumer, handlers);
    }
}
