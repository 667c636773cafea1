/*
 * Runs a countdown as a question task on top of CountDownTimer. initTime should be called before
 * start to set the total, the interval and the remaining time. start, resume and startCountDown
 * each build a new timer from residueTime, while pause cancels it and keeps residueTime. Every
 * tick stores the remaining time and notifies; finishing sets it to zero and completes.
 */
package com.xh.subject.hearexam.core.task

import android.os.CountDownTimer

/**
 * 倒计时任务的基类，封装了一些会用到的参数及初始化方法
 */
abstract class BaseCountDownQuestionTask : QuestionTask() {
    private var timer: CountDownTimer? = null

    //倒计时间隔时间
    private var countDownInterval = 0L

    //总时长
    private var totalTime = 0L

    //剩余时长
    var residueTime = 0L

    override fun start() {
        super.start()
        startCountDown()
    }

    /**
     * 初始化倒计时相关参数
     *
     * @param interval 设置计时间隔时间
     */
    fun initTime(time: Long, interval: Long) {
        this.totalTime = time
        this.countDownInterval = interval
        this.residueTime = time
    }

    /**
     * 重置时间 将倒计时回到初始状态
     */
    fun resetTime() = initTime(totalTime, countDownInterval)

    @Synchronized
    fun startCountDown() {
        // Cancelling first means a restart replaces the old timer instead of running two at once.
        cancelCountDown()
        // 分发心跳通知初始变更
        onTick(residueTime)
        // With no time left, for example when initTime was never called, listeners get a tick of 0
        // and the task completes at once without a timer.
        if (residueTime <= 0) {
            onFinish()
            return
        }
        // The timer counts from residueTime, so resuming after a pause continues from the
        // remaining time.
        timer = object : CountDownTimer(residueTime, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                this@BaseCountDownQuestionTask.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                this@BaseCountDownQuestionTask.onFinish()
            }
        }.start()
    }

    open fun onTick(millisUntilFinished: Long) {
        residueTime = millisUntilFinished
        notifyTick(residueTime, totalTime)
    }

    open fun onFinish() {
        residueTime = 0L
        notifyTick(residueTime, totalTime)
        complete()
    }

    private fun cancelCountDown() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    fun resumeCountDown() = startCountDown()
    fun pauseCountDown() = cancelCountDown()

    override fun resume() {
        super.resume()
        resumeCountDown()
    }

    override fun pause() {
        super.pause()
        pauseCountDown()
    }

    /**
     * Cancelling here stops a running timer from calling onFinish and completing again after a
     * skip.
     */
    override fun complete(skip: Boolean) {
        cancelCountDown()
        super.complete(skip)
    }
}
