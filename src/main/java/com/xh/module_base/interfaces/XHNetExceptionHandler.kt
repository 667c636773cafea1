/*
 * Base for Rx error handlers that claim only XHNetException: intercept filters by type, then
 * accept picks an error code, checks it against block and hands the exception to the subclass's
 * handle.
 */
package com.xh.module_base.interfaces

import com.xh.tingsd.commoncore.exception.XHNetException
import com.xh.tingsd.commoncore.rx.RxErrorHandle

/**
 * 处理XHNetException的错误交给子类实现
 *
 * @param block 判断是否处理该错误码，默认全处理
 */
abstract class XHNetExceptionHandler(
    val block: (Long) -> Boolean = { true }
) : RxErrorHandle.IErrorHandler {

    override fun intercept(throwable: Throwable): Boolean {
        return throwable is XHNetException
    }

    /**
     * 处理比如获取错误码，展示等
     *
     * @param throwable Throwable
     * @return Boolean true 已经消费掉
     */
    override fun accept(throwable: Throwable): Boolean {
        val e = throwable as XHNetException
        // Uses errorInfo's code when present, else the int code widened to Long; handle runs only
        // when block returns true.
        return block(e.errorInfo?.code ?: e.code.toLong()) && handle(e)
    }

    protected abstract fun handle(xhNetException: XHNetException): Boolean
}
