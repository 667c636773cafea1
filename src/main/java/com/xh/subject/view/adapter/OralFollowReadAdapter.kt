/*
 * Binds a list of follow-read rows, each showing question text with an optional translation and
 * image. Only the row whose adapter position equals lastPosition is bound expanded, with playback
 * and recorder controls; every other row is folded, dimmed and shows its index and score inline.
 * One shared ExoPlayerManager plays either a question's original audio or the user's recording.
 * The widget being driven is tracked by progressView and currentPlayerTag, so a recycled row can
 * pick its progress back up. When a clip ends, playEventListener marks the expanded row's question
 * as listened in sourceListenStateChecker and rebinds that row, which enables its recorder button.
 */
package com.xh.subject.view.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.xh.alsstu.librarywaveview.WaveLineView
import com.xh.library.media.ExoPlayerManager
import com.xh.library.media.listener.BasePlayEventListener
import com.xh.module_base.util.BitmapUtil
import com.xh.module_base.util.JsoupUtil
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.RegexUtil
import com.xh.module_base.util.ResourceUtil
import com.xh.module_base.util.StringUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.module_bookshelf.widget.QuestionOralTextView
import com.xh.subject.R
import com.xh.subject.bean.event.StopVoiceMeasure
import com.xh.subject.model.bean.QuestionRecordComposite
import com.xh.subject.util.MediaPlayChecker
import com.xh.subject.util.SourceListenStateChecker
import com.xh.subject.widget.CircleProgressPlayView
import com.xh.subject.widget.CircleProgressScorePlayView
import com.xh.subject.widget.ScoreTextView
import com.xh.subject.widget.interfaces.IProgressView
import com.xh.tingsd.business.questions.utils.ExoPlayerHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.help.TimeIntervalHelper
import com.xh.tingsd.commoncore.help.WordFindHelper
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.http.strategy.LogUtils
import org.greenrobot.eventbus.EventBus

/**
 * Adapter positions include headers, and mData indexes do not: data index = adapter position -
 * headerLayoutCount. The public play methods take data indexes, while lastPosition and the tags
 * hold adapter positions.
 */
class OralFollowReadAdapter(data: MutableList<QuestionRecordComposite>) : BaseQuickAdapter<QuestionRecordComposite, BaseViewHolder>(R.layout.item_oral_read_follow, data) {
    //书籍id
    var bookId: String? = null
    /**
     * The host sets this flag while a measure is recording. In the expanded row it swaps the
     * controls for the wave line, blocks word lookup and suppresses autoplay. It is cleared by
     * onMeasureSuccess, onMeasureError and row switching.
     */
    var recording: Boolean = false
    /**
     * Only notifyChange sets this, and nothing here clears it. From then on, every expanded bind
     * of an unlistened, non-recording row starts the original audio, unless the player is already
     * playing.
     */
    private var autoPlay: Boolean = false
    /**
     * Holds the wave view of the most recent expanded bind, set in both the recording and
     * non-recording branches.
     */
    var currentWaveLineView: WaveLineView? = null
    var taskId: String? = null
    /**
     * This widget receives playback percentages. The setter resets the outgoing widget before
     * replacing it, so only one control shows progress at a time.
     */
    var progressView: IProgressView? = null
        set(value) {
            //切换了先停掉上一次的动画
            field?.reset()
            field = value
        }
    /**
     * Holds the tag of the playing widget, or "" when none is playing. Tags are
     * "<adapterPosition>origin_tag" or "<adapterPosition>record_tag", e.g. the original-audio
     * button at adapter position 3 gets "3origin_tag".
     */
    var currentPlayerTag = ""
    /**
     * Collects every holder ever bound, without duplicates and never removed. The pause, resume
     * and reset methods reach wave views through it, including those in rows currently off screen.
     */
    private val cacheHolder = ArrayList<BaseViewHolder>()
    /**
     * The setter does nothing when the value is unchanged. Otherwise it rebinds all rows so their
     * explanation text is shown or hidden.
     */
    var showTranslate = true
        set(value) {
            if (field == value) {
                return
            }
            field = value
            notifyDataSetChanged()
        }
    /**
     * Records per question id whether the original audio was played to the end. When this is null,
     * every question counts as not listened.
     */
    var sourceListenStateChecker: SourceListenStateChecker? = null

    /**
     * Receives the word the user tapped in the expanded row's text.
     */
    interface OnWordFindTouchListener {
        fun onWordFind(word: String)
    }

    /**
     * The text view that the last word was picked from; it is set before the listener is called.
     */
    var selectWordText: QuestionOralTextView? = null

    var onWordFindTouchListener: OnWordFindTouchListener? = null

    /**
     * Adapter position of the expanded row. The initial 0 expands the first item only when there
     * is no header; with one header, position 0 is the header itself.
     */
    var lastPosition: Int? = 0

    /**
     * 开启自动播放并刷新第一项
     */
    fun notifyChange() {
        autoPlay = true
        // Data index 0 is converted to its adapter position. Playback only starts if that row is
        // the expanded one.
        val position = headerLayoutCount + 0
        notifyItemChanged(position)
    }

    override fun convert(helper: BaseViewHolder, returnItem: QuestionRecordComposite) {
        // adapterPosition counts headers, so the tags built below change if rows shift.
        val position = helper.adapterPosition
        val playerView = helper.getView<CircleProgressPlayView>(R.id.circle_play_question_view)
        //用tag区分当前播放的控件
        val sourceMediaPlayTag = "${position}origin_tag"
        playerView.tag = sourceMediaPlayTag
        // A widget whose tag matches the playing tag gets progress again after recycling. Any
        // other widget is reset so it cannot show another row's progress.
        handlePlayer(playerView, sourceMediaPlayTag)

        val userPlayerView = helper.getView<CircleProgressScorePlayView>(R.id.circle_play_user_view)
        //用tag区分当前播放的控件
        val userMediaPlayTag = "${position}record_tag"
        userPlayerView.tag = userMediaPlayTag
        handlePlayer(userPlayerView, userMediaPlayTag)

        val currentWaveLineViewTemp = helper.getView<WaveLineView>(R.id.waveLineView)
        currentWaveLineViewTemp?.tag = position.toString()

        // Holders are cached here so the wave-animation methods can reach them later.
        if (cacheHolder.contains(helper).not()) {
            cacheHolder.add(helper)
        }
        // isLastPosition compares adapter positions, so exactly the row at lastPosition expands.
        if (isLastPosition(position)) {
            bindUnfoldItem(helper, returnItem, position)
        } else {
            bindFoldItem(helper, returnItem, position)
        }

        // Registered ids are delivered to the host's child-click listener, which decides what each
        // button does.
        helper.addOnClickListener(R.id.circle_play_user_view)
        helper.addOnClickListener(R.id.iv_recorder)
        helper.addOnClickListener(R.id.waveLineView)
        helper.addOnClickListener(R.id.circle_play_question_view)
    }

    /**
     * 折叠的简化体
     */
    private fun bindFoldItem(helper: BaseViewHolder, returnItem: QuestionRecordComposite, position: Int) {
        //题目
        val questionTV = helper.getView<QuestionOralTextView>(R.id.tv_content)
        //第一次展示直接设置数据给他,这里不判断原有数据
        questionTV.setShowData(returnItem.question, returnItem.measureContent)
        questionTV.alpha = 0.6f
        // A disabled view does not call its OnTouchListener, which keeps the word lookup left from
        // an earlier expanded bind of this recycled view from firing.
        questionTV.isEnabled = false
        val translate = HtmlUtil.splitAndFilterString(returnItem.question.question.explainContent)
        // The explanation is hidden when showTranslate is false or the filtered text is empty.
        helper.setGone(R.id.tv_explain_content, showTranslate && StringUtil.isNotEmpty(translate))
        helper.setText(R.id.tv_explain_content, translate)
        helper.setGone(R.id.view_tent, false)
        helper.setGone(R.id.view_divider, true)
        helper.setBackgroundColor(R.id.rl_item_root, ResourceUtil.getColor(R.color.color_bg_gary1))
        helper.setGone(R.id.fl_control_container, false)
        helper.setGone(R.id.iv_img, false)
        helper.setGone(R.id.tv_index_top, false)
        helper.setGone(R.id.tv_index_inline, true)
        // The index shown is 1-based over data, e.g. adapter position 2 with one header shows "2".
        helper.setText(R.id.tv_index_inline, (position + 1 - headerLayoutCount).toString())
        if (returnItem.record != null) {
            helper.setGone(R.id.tv_score_inline, true)
            // The score is truncated to Int and drawn with style 1; the inline score appears only
            // when a record exists.
            helper.getView<ScoreTextView>(R.id.tv_score_inline).setScoreAndStyle(returnItem.record!!.score.toInt(), 1)
        } else {
            helper.setGone(R.id.tv_score_inline, false)
        }

    }

    private fun handlePlayer(playerView: IProgressView, tag: String) {
        if (tag == currentPlayerTag) {
            progressView = playerView
        } else {
            playerView.reset()
        }
    }

    /**
     * 展开体
     */
    private fun bindUnfoldItem(helper: BaseViewHolder, returnItem: QuestionRecordComposite, position: Int) {
        //题目
        val questionTV = helper.getView<QuestionOralTextView>(R.id.tv_content)
        //第一次展示直接设置数据给他,这里不判断原有数据
        questionTV.setShowData(returnItem.question, returnItem.measureContent)
        questionTV.isEnabled = true
        // The listener acts only on ACTION_UP, throttled by timeIntervalHelper. It stops any
        // playback, finds the word under the tap and, if that word is non-blank, remembers the
        // view, notifies the listener and highlights the word.
        questionTV.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (timeIntervalHelper.canDo()) {
                    if (recording) {
                        com.xh.module_base.help.MessageHelper.showToast("当前正在录音，暂不支持点词翻译")
                    } else {
                        exoPlayerManager?.stop()
                        progressView?.reset()
                        val findResult = WordFindHelper.handleClickWord(questionTV, event?.x ?: 0f, event?.y ?: 0f)
                        val wordTemp = findResult?.word ?: ""
                        if (wordTemp.isNotBlank()) {
                            selectWordText = questionTV
                            onWordFindTouchListener?.onWordFind(wordTemp)
                            questionTV.addSelectWord(findResult)
                        }
                    }
                }
            }
            // Returning true consumes every event, so the text view's own click handling never
            // runs.
            true
        }
        //题目
        questionTV.alpha = 1f
        // Text colour is forced only when there is no measure content; otherwise the view keeps
        // the colouring setShowData applied.
        if (StringUtil.isEmpty(returnItem.measureContent)) {
            questionTV.setTextColor(ResourceUtil.getColor(R.color.color_text1))
        }
        helper.setGone(R.id.view_tent, true)
        helper.setGone(R.id.view_divider, false)
        val translate = HtmlUtil.splitAndFilterString(returnItem.question.question.explainContent)
        helper.setGone(R.id.tv_explain_content, showTranslate && StringUtil.isNotEmpty(translate))
        helper.setText(R.id.tv_explain_content, translate)
        helper.setBackgroundColor(R.id.rl_item_root, ResourceUtil.getColor(R.color.white))
        helper.setGone(R.id.fl_control_container, true)
        // The image source comes from the stem HTML. A URL is loaded directly; anything else is
        // tried as base64.
        val imgPath = JsoupUtil.getImgSrc(returnItem.question.question.stemContent)
        if (RegexUtil.isURL(imgPath)) {
            // HTTP图片加载进去
            helper.setGone(R.id.iv_img, true)
            // The byte tag is cleared so a later base64 bind on this view cannot match stale bytes
            // and skip loading.
            helper.getView<ImageView>(R.id.iv_img).setTag(R.id.iv_img, null)
            Glide.with(mContext).load(imgPath).asBitmap().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(helper.getView<ImageView>(R.id.iv_img))
        } else {
            // base直接解析,然后设置图片
            val imgBase64 = BitmapUtil.base64ToByteArray(imgPath)
            helper.setGone(R.id.iv_img, imgBase64 != null)
            // A reload happens only when the decoded bytes differ from those cached in the view
            // tag. This avoids reloading the same image on every rebind.
            if ((helper.getView<ImageView>(R.id.iv_img).getTag(R.id.iv_img) as? ByteArray)?.contentEquals(imgBase64) != true && imgBase64 != null) {

                helper.getView<ImageView>(R.id.iv_img).setTag(R.id.iv_img, null)
                Glide.with(mContext).load(imgBase64).asBitmap().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(helper.getView<ImageView>(R.id.iv_img))
                //tag方式来存base64数据的byte数组
                helper.getView<ImageView>(R.id.iv_img).setTag(R.id.iv_img, imgBase64)
            }
        }
        //索引
        helper.setGone(R.id.tv_index_top, StringUtil.isNotEmpty(imgPath))
                .setText(R.id.tv_index_top, (position + 1 - headerLayoutCount).toString())

        helper.setGone(R.id.tv_index_inline, StringUtil.isEmpty(imgPath))
                .setText(R.id.tv_index_inline, (position + 1 - headerLayoutCount).toString())
        helper.setGone(R.id.tv_score_inline, false)
        //有评测内容时显示用户录音按钮
        helper.setGone(R.id.circle_play_user_view, returnItem.measureContent != null)
        if (returnItem.record != null) {
            helper.getView<CircleProgressScorePlayView>(R.id.circle_play_user_view).setScore(returnItem.record!!.score.toInt())
        }
        val sourceListen = sourceListenState(returnItem.question.question.id)
        // The recorder is enabled once the original audio was heard, or when no original audio
        // file exists. Each checkHasOriginMedia call checks the file system again.
        helper.setEnabled(R.id.iv_recorder, sourceListen || !checkHasOriginMedia(returnItem))
        //有原音且还没听过时,麦克风显示置灰
        if (!sourceListen && checkHasOriginMedia(returnItem)) {
            helper.setImageResource(R.id.iv_recorder, R.mipmap.ic_task_record_dis)
        } else {
            helper.setImageResource(R.id.iv_recorder, R.mipmap.ic_task_record_nor)
        }
        if (sourceListen.not() && recording.not()) {
            if (autoPlay) {
                //控制是否自动播放
                val playerView = helper.getView<CircleProgressPlayView>(R.id.circle_play_question_view)
                if (exoPlayerManager?.isPlaying != true) {
                    // The adapter position is converted back to a data index because
                    // playSourceMedia reads mData.
                    playSourceMedia(position - headerLayoutCount, playerView)
                }

            }
        }
        //是否处于录音状态
        if (recording) {
            // Recording replaces the control bar with the wave line. The animation is started
            // inside post so it runs after this bind finishes.
            helper.setGone(R.id.ll_control_container, false)
            helper.setGone(R.id.ll_wave_line_container, true)
            val waveLineView = helper.getView<WaveLineView>(R.id.waveLineView)
            currentWaveLineView = waveLineView
            waveLineView?.visibility = View.VISIBLE
            //只让当前的才开始录音动画
            waveLineView?.post {
                waveLineView.visibility = View.VISIBLE
                waveLineView.startAnim()
            }
        } else {
            // When not recording, the animation stops at once, and hiding the view is deferred the
            // same way as showing it.
            helper.setGone(R.id.ll_wave_line_container, false)
            helper.setGone(R.id.ll_control_container, true)
            val waveLineView = helper.getView<WaveLineView>(R.id.waveLineView)
            currentWaveLineView = waveLineView
            waveLineView?.stopAnim()
            //停止录音动画
            waveLineView?.post {
                waveLineView.visibility = View.GONE
            }
        }
    }

    /**----------------多item播放相关------------------ START----*/

    /**
     * 切换展开的item,重置上一条的播放和录音状态
     */
    fun notifyLastItemChanged(position: Int) {
        // With no expanded row, the given position is stored and refreshed exactly as passed. The
        // other branch treats it as a data index.
        if (lastPosition == null) {
            lastPosition = position
            notifyItemChanged(position)
        } else {
            // This converts the data index to an adapter position, e.g. data index 2 with one
            // header gives 3.
            val offset = position + headerLayoutCount
            if (lastPosition != null && lastPosition != offset) {
                //上一条的动画要清空
                //播放结束的清空
                val playing = exoPlayerManager?.isPlaying == true
                // Playback is stopped only if it is active, and the old widget is reset.
                // progressView and currentPlayerTag are kept.
                if (progressView != null && playing) {
                    exoPlayerManager?.stop()
                    progressView?.reset()
                }
                //录音可能要重置
                if (recording) {
                    EventBus.getDefault()
                            .post(StopVoiceMeasure())
                }
                recording = false
                val startPosition = lastPosition!!
                // getViewByPosition returns null for a row that is not laid out, so an off-screen
                // wave view is left to the rebind.
                val waveLineView = getViewByPosition(startPosition, R.id.waveLineView)
                waveLineView?.visibility = View.GONE
                // lastPosition must change before notifying, so the old row binds folded and the
                // new one expanded.
                lastPosition = offset
                notifyItemChanged(startPosition)
                notifyItemChanged(offset)
            }

        }

    }


    /**
     * 通过播放完成,录音取消(原音播放异常),
     * 录音评测完成时候用来还原状态的
     */
    fun notifyLastItemChanged() {
        // Rebinds the expanded row. RecyclerView throws IllegalStateException when notified during
        // layout or scroll computation, and that case is only logged.
        try {
            if (lastPosition != null) {
                notifyItemChanged(lastPosition!!)
            }
        } catch (e: IllegalStateException) {
            LogUtils.e(e)
        }
    }

    /*** 本次的是不是上一次点击记录
     *
     * ＊上次记录的position和当前position是否一致
     */
    private fun isLastPosition(localPosition: Int): Boolean {
        // This compares adapter positions; it is false while nothing is expanded.
        return lastPosition != null && localPosition == lastPosition
    }

    /**
     * Throttles word lookups made by tapping.
     */
    private val timeIntervalHelper: TimeIntervalHelper by lazy { TimeIntervalHelper() }
    //播放器相关 onPause内停止
    var exoPlayerManager: ExoPlayerManager? = null
        set(value) {
            // The setter registers playEventListener on the new manager before storing it.
            value?.addListener(playEventListener)
            field = value
        }
    /*** 获取原音数据源*/
    private fun getMediaSource(returnItem: QuestionRecordComposite): MediaSource? {
        // 监听原音播放逻辑
        UserEventUtil.customEvent(msg = "播放题目音频：题目ID（${returnItem.question.question?.id}）")
        val originFile =
                returnItem.question.question?.localListeningUrl ?: ""
        // The local listening path is used as is when it is an available file. Otherwise it is
        // resolved inside the book's folder, which needs bookId set (bookId!!).
        var sourceUri = if (KFileUtil.isFileAvailable(originFile)) {
            originFile
        } else KFileUtil.getFullLocalAudioFilePathFromBook(bookId!!, returnItem.question.question?.localListeningUrl
                ?: "")
        return if (KFileUtil.isFileAvailable(sourceUri)) {
            UserEventUtil.customEvent(msg = "播放地址为：$sourceUri")
            val mediaSource = exoPlayerManager?.createMediaSource(sourceUri)
            mediaSource
        } else {
            // No playable file gives a toast and null, and the caller then skips prepare.
            UserEventUtil.printELToast(eventMsg = "本地原音音频不存")
            null
        }
    }

    /*** 获取录音数据源*/
    private fun getUserSource(returnItem: QuestionRecordComposite): MediaSource? {
        // This is only valid for rows with a record, because of record!!.
        val uri = returnItem.record!!.audioFile
        return if (KFileUtil.isFileAvailable(uri)) {
            // 检查是否还在可听时长内
            val passable = MediaPlayChecker.checkPassable(uri)
            if (passable) {
                UserEventUtil.customEvent(msg = "播放地址为：$uri")

                val mediaSource = exoPlayerManager?.createMediaSource(uri)
                mediaSource
            } else {
                UserEventUtil.printELToast(eventMsg = "已过${MediaPlayChecker.getAudioLimit()}分钟可听时长，请及时回听并纠正发音")
                null
            }
        } else {
            UserEventUtil.printELToast(eventMsg = "播放失败,音频数据已被删除($uri)")
            null
        }
    }

    private fun sourceListenState(questionId: String): Boolean {
        // An absent checker counts every question as not listened.
        return sourceListenStateChecker?.getState(questionId) ?: false
    }

    /**
     * This mirrors the path resolution in getMediaSource, so the recorder is enabled only when
     * playback could actually find the file.
     */
    private fun checkHasOriginMedia(returnItem: QuestionRecordComposite): Boolean {
        val originFile =
                returnItem.question.question?.localListeningUrl ?: ""
        val sourceUri = if (KFileUtil.isFileAvailable(originFile)) {
            originFile
        } else KFileUtil.getFullLocalAudioFilePathFromBook(bookId!!, returnItem.question.question?.localListeningUrl
                ?: "")

        return KFileUtil.isFileAvailable(sourceUri)
    }

    fun playSourceMedia(position: Int, playerView: CircleProgressPlayView) {
        // player stops current playback and switches progressView and currentPlayerTag to this
        // widget before the clip is loaded.
        player(playerView, playerView.tag?.toString() ?: "")
        updateEventListener()
        // The item is read inside the posted block, so the data index is resolved when the block
        // runs. Without a recyclerView nothing plays, although the widget switch has already
        // happened.
        recyclerView?.postDelayed({
            val returnItem = mData[position]
            val mediaSource = getMediaSource(returnItem)
            if (mediaSource != null) {
                exoPlayerManager?.prepare(mediaSource)
                exoPlayerManager?.setPlayWhenReady(true)
            }
        }, 0)

    }

    /**
     * Plays an arbitrary path through the same widget switch, after a 100 ms delay.
     */
    fun playSourceContentMedia(playerView: CircleProgressPlayView, path: String) {
        player(playerView, playerView.tag?.toString() ?: "")
        updateEventListener()
        recyclerView?.postDelayed({
            val localUrl = exoPlayerManager?.createMediaSource(path)
            if (localUrl != null) {
                exoPlayerManager?.prepare(localUrl)
                exoPlayerManager?.setPlayWhenReady(true)
            }
        }, 100)

    }

    /**
     * Takes a data index and plays that row's recording if getUserSource accepts it.
     */
    fun playUserMedia(position: Int, playerView: CircleProgressScorePlayView) {
        player(playerView, playerView.tag?.toString() ?: "")
        updateEventListener()
        recyclerView?.postDelayed({
            val returnItem = mData[position]
            val mediaSource = getUserSource(returnItem)
            if (mediaSource != null) {
                exoPlayerManager?.prepare(mediaSource)
                exoPlayerManager?.setPlayWhenReady(true)
            }
        }, 100)
    }

    /*** 评测失败*/
    fun onMeasureError(returnItem: QuestionRecordComposite?, positionIn: Int?) {
        // Clears recording and rebinds the expanded row so it leaves the recording layout.
        recording = false
        notifyLastItemChanged()
    }

    /*** 评测成功*/
    fun onMeasureSuccess(measureResult: MeasureResult?, returnItem: QuestionRecordComposite?, positionIn: Int?) {
        recording = false
        // The expanded row is rebound before the null checks, so the recording UI is cleared even
        // when the result is missing.
        notifyLastItemChanged()
        if (measureResult == null || returnItem == null || positionIn == null) return
        val position = positionIn + headerLayoutCount
        // The returned item replaces the data at positionIn. Both its row and the expanded row are
        // then rebound to show the new score.
        mData[positionIn] = returnItem

        notifyItemChanged(position)
        notifyLastItemChanged()
    }

    /*** 播放器还没有监听器时补上播放监听*/
    private fun updateEventListener() {
        // The listener is added only when the manager reports none, so repeated plays do not
        // register it again here.
        if (exoPlayerManager?.eventListener == null) {
            exoPlayerManager?.addListener(playEventListener)
        }
    }

    private fun player(view: IProgressView, tag: String) {
        // Stopping first keeps the outgoing widget from receiving progress of the new clip; the
        // progressView setter then resets it.
        exoPlayerManager?.stop()
        progressView = view
        currentPlayerTag = tag
    }

    val playEventListener = object : BasePlayEventListener() {
        override fun onProgressChanged(currentPosition: Long, totalDuration: Long, percent: Int) {
            // Progress goes to whichever widget is current, since this listener is shared by all
            // rows.
            progressView?.progress = percent
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
        }

        // Clearing the widget and tag on error keeps later rebinds from reattaching a failed
        // control.
        override fun onPlayerError(error: ExoPlaybackException) {
            MessageHelper.showToast(ExoPlayerHelper.getPlayExceptionMsg(error))
            progressView?.reset()
            progressView = null
            currentPlayerTag = ""
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            // Any clip that ends, original or recording, marks the expanded row's question as
            // listened. E.g. lastPosition 3 with one header reads data item 2.
            if (playbackState == Player.STATE_ENDED) {
                //添加原音播放的记录
                lastPosition?.let {
                    val returnItem = getItem(it - headerLayoutCount)
                    if (returnItem != null) {
                        sourceListenStateChecker?.addFlag(returnItem.question.question.id)
                    }

                }
                refreshItem()
            }
        }
    }

    private fun refreshItem() {
        // notifyItemChanged rebinds on a later layout pass, so by then the tag is "" and
        // handlePlayer resets the row's widgets.
        notifyLastItemChanged()
        progressView?.reset()
        progressView = null
        currentPlayerTag = ""
    }

    /**----------------多item播放相关------------------ END-----*/

    fun resetAllRecordAnimation() {
        //重设多个录音的动画
        cacheHolder.forEach {
            // Holders whose view has no wave line are skipped.
            val animView = it.itemView.findViewById<WaveLineView>(R.id.waveLineView) ?: return@forEach
            animView.release()
        }
    }

    fun pauseAllRecordAnimation() {
        //暂停多个录音的动画
        cacheHolder.forEach {
            val animView = it.itemView.findViewById<WaveLineView>(R.id.waveLineView) ?: return@forEach
            animView.onPause()
        }
    }

    fun resumeAllRecordAnimation() {
        //恢复多个录音的动画
        cacheHolder.forEach {
            val animView = it.itemView.findViewById<WaveLineView>(R.id.waveLineView) ?: return@forEach
            animView.onResume()
        }
    }

    /**
     * Stops playback and resets the widget, but keeps progressView and currentPlayerTag. A later
     * rebind therefore reattaches this widget through handlePlayer.
     */
    fun resetProgressWhenOnPause() {
        //停止播放
        exoPlayerManager?.stop()
        progressView?.reset()
    }

    fun replayOriginAudio(position: Int) {
        // position is a data index. A row that is not laid out yields null, and nothing plays.
        val child = getViewByPosition(position + headerLayoutCount, R.id.circle_play_question_view)
        var playerView: CircleProgressPlayView? = null
        if (child is CircleProgressPlayView){
            playerView = child
        }
        if (playerView == null) return
        playSourceMedia(position, playerView)
    }
}
