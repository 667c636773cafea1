/*
 * Holds one practice item as an immutable value: its question text and source, display flags,
 * reference audio locations, and the user's latest recording state. Three computed properties
 * derive a display time, whether the recording may be replayed, and which reference audio to play.
 * None of them is cached, so each read runs the file checks again and reads the clock again. As a
 * result, audioEnabled can turn false between two reads.
 */
package com.xh.subject.model.bean

import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.RegexUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.util.XHFileUtil
import java.text.SimpleDateFormat
import java.util.Locale

data class PatternItemInfo(
    // ---------------------------------------------------------
    // 基础信息
    // ---------------------------------------------------------
    /**
     * 题目ID
     */
    val id: String,

    /**
     * 题目内容
     */
    val content: String,

    /**
     * 题目的原文内容
     */
    val originContent: String,

    /**
     * 原文解释
     */
    val originExplain: String,

    /**
     * 解释
     */
    val explain: String,

    /**
     * 当前角色标识
     */
    val role: String,

    /**
     * 是否是角色扮演模式
     */
    val isRolePlay: Boolean,

    /**
     * 是否展示朗读设置
     */
    val isReciteSetVisible: Boolean,

    /**
     * 是否展示字幕（翻译）
     */
    val isTranslationVisible: Boolean,

    /**
     * 参考音频的本地路径
     */
    val localListeningUrl: String,

    /**
     * 参考音频的URL
     */
    val listeningUrl: String,

    /**
     * 模式
     */
    val patternMode: Int,


    // ---------------------------------------------------------
    // UI 状态与索引
    // ---------------------------------------------------------
    /**
     * 当前Item索引
     */
    val position: Int,

    /**
     * 题目数据源
     */
    val questions: Questions,

    /**
     * 是否是口语试题
     */
    val isOralWord: Boolean,

    /**
     * 总录音次数
     */
    val totalCount: Int,

    /**
     * 最低分数要求
     */
    val minScore: Int,

    /**
     * 标题
     */
    val title: String,

    // ---------------------------------------------------------
    // 练习记录状态
    // ---------------------------------------------------------
    /**
     * 录音文件路径
     */
    val filePath: String = "",

    /**
     * 下属的题目练习结果
     */
    val result: MeasureResult? = null,

    /**
     * 完成时间
     */
    val completeTime: Long = 0L,

    /**
     * 播放状态
     */
    val playStatus: Int = 0,

    /**
     * 录音时长
     */
    val duration: Long = 0L,

    /**
     * 练习时具体的单词
     */
    val word: String = "",

    /**
     * 单词分数
     */
    val wordScore: Int = 0,

    /**
     * 是否是整句单词
     */
    val isSentenceWord: Boolean = false,

    /**
     * 是否是自由练习
     */
    val isSelfTrain: Boolean = false,

    /**
     * 音频的本地全文路径
     */
    val localListenerFullUrl: String = "",

    /**
     * 是否是段落
     */
    val isParagraph: Boolean = false,

    /**
     * 题目立场
     */
    val questionSystemType: Int = 0,

    /**
     * 用户立场
     */
    val questionUserType: Int = 0,

    /**
     * 当前用户测试第几次
     */
    val currentTestTimes: Int = 0
) {
    /**
     * A new SimpleDateFormat is built on each read, so no formatter is shared between threads;
     * completeTime is read as epoch milliseconds in the default time zone.
     */
    val completeTimeValue: String
        get() = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(completeTime)

    val audioEnabled: Boolean
        get() {
            // Replay needs the recording file on disk first; the time window is only checked after
            // that.
            if (!XHFileUtil.isFileExists(filePath)) {
                return false
            }
            // 完成后 30 分钟内可播放录音
            val max = 30 * 60 * 1000
            return System.currentTimeMillis() - completeTime <= max
        }

    val playerUrl: String
        get() {
            // Availability of the local full-text file comes from the file utility, while the
            // network address is judged only by URL syntax, not by whether it can be reached.
            val localFileAvailable = KFileUtil.isFileAvailable(localListenerFullUrl)
            val networkFileAvailable: Boolean = RegexUtil.isURL(listeningUrl)
            if (!localFileAvailable && !networkFileAvailable) {
                // 极端情况, 两个地址都不存在
                return ""
            }
            // A usable local file wins even when listeningUrl is also a valid URL.
            return if (localFileAvailable) {
                // 优先使用本地文件
                localListenerFullUrl
            } else {
                listeningUrl
            }
        }
}
