package com.xh.voicengine.core

import com.xh.voicengine.entity.StartObject

interface IEngine {
    /**
     * 设置结果回调
     */
    fun setCallback(callback: Callback?)

    /**
     * 引擎创建是否成功  初始化成功后才可使用
     */
    fun initSuccessful(): Boolean

    /**
     *  开始评测
     *  StartObject.refText 评测文本
     *  StartObject.refTextList 评测的文本列表
     *  StartObject.rank 评分等级
     *  StartObject.keyWords  关键词评测的关键词列表
     *  StartObject.coreType   评测类型
     *  StartObject.mediaPath   评测完之后的录音文件保存的位置
     */
    fun start(startParam: StartObject)

    /**
     *  停止录音 评测结果回调
     */
    fun stop()

    /**
     *  取消评测这次评测
     */
    fun cancel()

    /**
     * Cancels like cancel(); in SSoundImpl, passing true also clears the callback so nothing more
     * reaches the caller.
     */
    fun cancel(disableCallback:Boolean)

    /**
     * 播放这次评测的录音
     */
    fun playback()

    /**
     *  销毁引擎
     */
    fun delete()

    fun engineName(): String

    /**
     * EngineDelegate rewrites this .wav suffix to .mp3 for TAIImpl recordings.
     */
    fun getFileSuffix(): String {
       return ".wav"
    }
}
