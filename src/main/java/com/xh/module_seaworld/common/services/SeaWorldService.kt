/*
 * Runs a countdown whose length, in milliseconds, comes from the "time" extra of the starting
 * intent. When the countdown ends, the service stops itself and sends a local broadcast with
 * SEA_WORLD_RECEIVER_ACTION. On P200 devices, onStartCommand also posts a notification and moves
 * the service to the foreground, and onDestroy undoes both. Every timer subscription goes into one
 * shared CompositeDisposable, which onDestroy clears.
 */
package com.xh.module_seaworld.common.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.NotificationUtils
import com.xh.module_base.util.DeviceUtil
import com.xh.module_seaworld.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Describe:海底世界服务
 */
class SeaWorldService:Service(){

    private val notificationId = 1000

    /**
     * Holds each countdown subscription so that onDestroy can cancel all of them in one call.
     */
    private val disposable by lazy { CompositeDisposable() }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, missing extras or a missing key all give 0.
        val time:Long =intent.let {
            return@let it?.extras?.getLong("time",0L)
        }?:0L
        startCountDown(time)
        //P200 开启前台服务
        if (DeviceUtil.isP200()){
            // Cancelling first removes any earlier notification with the same id before it is
            // posted again.
            NotificationUtils.cancel(notificationId)
            NotificationUtils.notify(notificationId){

                it.setSmallIcon(R.mipmap.icon_launcher_notification)
                    .setContentTitle("海底世界")
                    .setContentText("前台服务保护中")
                    .setAutoCancel(true)
                val notification = it.build()
                startForeground(notificationId, notification)
            }

        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        disposable.clear()
        if (DeviceUtil.isP200()){
            NotificationUtils.cancelAll()
            // Leaves the foreground state that onStartCommand entered on P200 devices.
            stopForeground(true)
        }
        super.onDestroy()
    }


    //倒计时
    private fun startCountDown(time: Long) {
        // Emits time / 1000 ticks one second apart, and the first tick comes at once. For example,
        // time 5500 gives 5 ticks (0 to 4) and completes about 4 s later. A count of 0, from any
        // time under 1000, completes without ticks, so the service stops almost at once.
        Observable.intervalRange(
            0,
            time / 1000,
            0,
            1,
            TimeUnit.SECONDS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: Long) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                    // stopSelf only requests the stop, so the broadcast on the next line is still
                    // sent.
                    stopSelf()
                    sendBroadCast()

                }
            })
    }

    private fun sendBroadCast() {
        val intent = Intent()
        intent.action = SEA_WORLD_RECEIVER_ACTION
        // A local broadcast reaches only receivers registered for this action inside this app's
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    companion object{
       const val SEA_WORLD_RECEIVER_ACTION = "com.xh.module_seaworld.sea_receiver"
    }
}
