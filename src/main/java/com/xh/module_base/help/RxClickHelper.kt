/*
 * Turns a view's clicks into an Rx stream that passes only the first click in each window, 2
 * seconds by default, to the consumer and logs any error.
 */
package com.xh.module_base.help

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.xh.xhcore.common.http.strategy.LogUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.Unit
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 *DESCRIPTION 防止重复点击
 */
object RxClickHelper {

    @JvmStatic
    @JvmOverloads
    fun click(view: View, consumer: Consumer<Unit>, duration: Long = 2, unit: TimeUnit = TimeUnit.SECONDS): Disposable {

        // The caller owns the returned Disposable and must dispose it to release the click
        // subscription.
        return view.clicks()
                .throttleFirst(duration, unit)
                .subscribe(consumer){
                    LogUtils.e(it)
                }
    }
}
