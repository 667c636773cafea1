// Stand-in for the maker's common-core library: chained Rx error handlers; the app's module_base twin does the work.
package com.xh.tingsd.commoncore.rx;

import io.reactivex.functions.Consumer;

public class RxErrorHandle extends com.xh.module_base.rx.RxErrorHandle {

    public RxErrorHandle(Consumer<Throwable> end) {
        super(end);
    }

    /** A handler; the same contract as the module_base one, so either chain takes it. */
    public interface IErrorHandler extends com.xh.module_base.rx.RxErrorHandle.IErrorHandler {
    }
}
