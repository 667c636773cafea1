/*
 * Presenter base that subscribes Single requests for the view and keeps them in a lazily created
 * CompositeDisposable cleared on detach. Each autoRequest variant funnels into
 * autoRequestNoLoading, which composes RxNetHelper.main(), runs the success and error consumers
 * and swallows the error; the loading variants first compose withLoading so an IBaseView view
 * shows and hides progress, and the default error consumer comes from
 * RxBusinessFunctions.withError(mView).
 */
package com.xh.module_base.base;

import com.xh.module_base.rx.RxErrorHandle;
import com.xh.module_base.rx.RxFunctions;
import com.xh.tingsd.commoncore.http.base.NetLoadingCallback;
import com.xh.tingsd.commoncore.http.base.RxNetHelper;
import com.xh.tingsd.commoncore.rx.RxBusinessFunctions;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BasePresenter<T> extends XhBasePresenter<T> {

    private CompositeDisposable compositeDisposable = null;

    protected void addDisposable(Disposable disposable) {
        // A Disposable that is already disposed is not stored, so finished subscriptions are not
        // kept in the composite.
        if (!disposable.isDisposed()) {
            if (compositeDisposable == null) {
                compositeDisposable = new CompositeDisposable();
            }

            compositeDisposable.add(disposable);
        }
    }

    protected void clearDisposable() {
        if (null != compositeDisposable) {
            compositeDisposable.clear();
        }
    }

    protected <R> SingleTransformer<R, R> withLoading() {
        // The callbacks check mView with instanceof, so they do nothing for a null view or one
        // that is not an IBaseView.
        return RxNetHelper.loading(new NetLoadingCallback() {
            @Override
            public void startRequest() {
                if (mView instanceof IBaseView) {
                    ((IBaseView) mView).showProgress();
                }
            }

            @Override
            public void finishRequest() {
                if (mView instanceof IBaseView) {
                    ((IBaseView) mView).hideProgress();
                }
            }
        });
    }

    protected Consumer<Throwable> withError() {
        return RxBusinessFunctions.INSTANCE.withError(mView);
    }

    protected <T> void autoRequest(Single<T> single) {
        autoRequest(single, o -> {

        });
    }

    public <T> void autoRequest(Single<T> single, Consumer<T> consumer) {
        autoRequest(single, consumer, withError());
    }

    protected <T> void autoRequestHandleError(Single<T> single, Consumer<T> consumer,
                                              RxErrorHandle.IErrorHandler... errorHandler) {
        autoRequest(single, consumer, RxFunctions.handleError(withError(), errorHandler));
    }

    protected <T> void autoRequestHandleErrorNoLoading(Single<T> single, Consumer<T> consumer,
                                                       RxErrorHandle.IErrorHandler... errorHandler) {
        autoRequestNoLoading(single, consumer, RxFunctions.handleError(withError(), errorHandler));
    }

    protected <T> void autoRequest(Single<T> single, Consumer<T> consumer, Consumer<Throwable> errorConsumer) {
        autoRequestNoLoading(single.compose(withLoading()), consumer, errorConsumer);
    }

    protected <T> void autoRequestNoLoading(Single<T> single, Consumer<T> consumer) {
        autoRequestNoLoading(single, consumer, withError());
    }

    protected <T> void autoRequestNoLoading(Single<T> single, Consumer<T> consumer, Consumer<Throwable> errorConsumer) {
        // onErrorResumeNext(Single.never()) replaces the error after doOnError has passed it to
        // errorConsumer, so subscribe() without an error callback never receives an error; the
        // Single then simply never terminates.
        addDisposable(single.compose(RxNetHelper.main())
                .doOnSuccess(consumer)
                .doOnError(errorConsumer)
                .onErrorResumeNext(Single.never()).subscribe());
    }

    @Override
    public void detach() {
        super.detach();
        // Clearing after super.detach disposes every request still in flight, so their consumers
        // do not run once the view is detached.
        clearDisposable();
    }
}
