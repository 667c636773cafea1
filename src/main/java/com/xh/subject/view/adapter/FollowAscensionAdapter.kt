/*
 * Binds RecordItemInfo rows for a listen, record and compare practice screen: each row shows
 * question text, an optional translation and image, and controls for the source audio, recording,
 * and playback of the user's own recording. Each row's integer playStatus (0 to 8) picks one
 * init*Ui method at bind time, and statuses 1, 7 and 8 also call the listener to start audio.
 * Control clicks read the status at the holder's current adapter position, pass through
 * on*ItemClick, reset progress bars, sometimes store a new status, and hand the audio work to
 * OnViewItemClickListener along with a target status. The host then pushes updated lists back
 * through refreshUi or resetPlayStatusUi so rows rebind in their new state, while cacheHolder lets
 * the animation methods reach every holder ever bound.
 */
package com.xh.subject.view.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.xh.alsstu.librarywaveview.WaveLineView
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.OnClickHelper
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.module_bookshelf.utils.MemoryCache
import com.xh.module_bookshelf.widget.QuestionOralTextView
import com.xh.subject.R
import com.xh.subject.bean.RecordItemInfo
import com.xh.subject.widget.CircularMusicProgressBar

/**
 * ascensionType is compared only against 1 and 2. With 1, rows get 40f text and the word-level
 * tip. With 2, rows get a colour-setting text callback. Any other value gives 56f text, no
 * callback and the second tip text.
 */
class FollowAscensionAdapter(private val mContext: Context, private val ascensionType: Int) : RecyclerView.Adapter<FollowAscensionAdapter.ItemViewHolder>() {

    /**
     * Backing data for every row. It is replaced wholesale by refreshUi and resetPlayStatusUi, and
     * single entries are swapped for copy() results by updateBadTipsUi and updateListInfo.
     * allItemListInfo hands out this same instance.
     */
    private val list: ArrayList<RecordItemInfo> = arrayListOf()
    /**
     * Holders are added on first bind and never removed. The list therefore grows to the number of
     * distinct holders created, in creation order, so the reset methods look up the holder now
     * bound to a position.
     */
    private val cacheHolder: ArrayList<ItemViewHolder> = arrayListOf()
    /**
     * When null, clicks still run the fast-click check and any local status writes in
     * updateListInfo, but no playback or recording is started and no messages are shown.
     */
    var listener: OnViewItemClickListener? = null

    /**
     * Resolved on first use in onBindViewHolder, where it turns each item's systemContent into a
     * bitmap keyed by the item id.
     */
    private val cache: MemoryCache by lazy {
        MemoryCache.getInstance()
    }

    /**
     * The entries are copied into the adapter's own list, so later edits to the caller's list
     * object are not seen here. Handler() binds to the calling thread's Looper, so this must run
     * on a thread that has one. The data is swapped at once, but the change notification runs as a
     * later message on that Looper.
     */
    fun refreshUi(list: ArrayList<RecordItemInfo>) {
        this.list.clear()
        this.list.addAll(list)
        Handler().post { notifyDataSetChanged() }
    }

    /**
     * Unlike refreshUi, this stops the row's progress and wave animations first and then notifies
     * synchronously.
     */
    fun resetPlayStatusUi(list: ArrayList<RecordItemInfo>, position: Int) {
        // A position with no bound holder resets no views, but the list is still replaced.
        val holder = if (position >= 0) cacheHolder.firstOrNull { it.adapterPosition == position } else null
        if (holder != null) {
            //重置进度条动画
            holder.itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_origin_progress)?.initFirst()
            holder.itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress)?.initFirst()
            //重置录音动画
            holder.itemView.findViewById<WaveLineView>(R.id.wave_item_line)?.stopAnim()
        }
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Stops only the wave animation of the row bound at position. It leaves the list and the
     * progress bars unchanged and sends no notification.
     */
    fun resetRecordAnim(position: Int) {
        val holder = if (position >= 0) cacheHolder.firstOrNull { it.adapterPosition == position } else null
        holder?.itemView?.findViewById<WaveLineView>(R.id.wave_item_line)?.stopAnim()
    }

    /**
     * Walks every holder ever bound, on screen or not. The elvis continue skips any holder whose
     * lookup returns null.
     */
    fun resetAllRecordAnimation() {
        for (holder in cacheHolder) {
            val view = holder.itemView.findViewById<WaveLineView>(R.id.wave_item_line) ?: continue
            view.release()
        }
    }

    /**
     * Paired with resumeAllRecordAnimation. Both walk the same cacheHolder list, so they reach the
     * same set of wave views.
     */
    fun pauseAllRecordAnimation() {
        for (holder in cacheHolder) {
            val view = holder.itemView.findViewById<WaveLineView>(R.id.wave_item_line) ?: continue
            view.onPause()
        }
    }

    fun resumeAllRecordAnimation() {
        for (holder in cacheHolder) {
            val view = holder.itemView.findViewById<WaveLineView>(R.id.wave_item_line) ?: continue
            view.onResume()
        }
    }

    /**
     * Hides the score tip for one row. The stored item is replaced by a copy with showBadTips
     * false, and notifyItemChanged rebinds the row, so initStopRecordUi then takes its else branch
     * and hides item_cons_tips. An out-of-range position shows a toast with the position and list
     * size instead.
     */
    private fun updateBadTipsUi(position: Int) {
        if (list.size > position && position >= 0) {
            val info = list[position].copy(showBadTips = false)
            list[position] = info
            notifyItemChanged(position)
        } else {
            MessageHelper.showToast(" position = $position  size = ${list.size}")
        }
    }

    /**
     * Writes a new status with no notification, so the row's views keep their current layout until
     * something rebinds it, while the next click on that row already reads the new status. For
     * example, an origin click in status 2 stores 3 with isFirstPlayOrigin false. Only the status
     * 0 branch relies on the default of true.
     */
    private fun updateListInfo(position: Int, playStatus: Int, isFirstPlayOrigin: Boolean = true) {
        if (list.size > position && position >= 0) {
            val info = list[position].copy(playStatus = playStatus, isFirstPlayOrigin = isFirstPlayOrigin)
            list[position] = info
        } else {
            MessageHelper.showToast(" position = $position  size = ${list.size}")
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see, and can change, the adapter's data
     * directly.
     */
    val allItemListInfo: ArrayList<RecordItemInfo> get() {
        return list
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_ascension, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Positions outside the list bind nothing, which leaves the holder showing whatever it last
     * displayed.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (list.size <= position || position < 0) {
            return
        }
        // contains is a linear scan over every holder kept so far. A holder is recorded only the
        // first time it is bound.
        if (!cacheHolder.contains(holder)) {
            cacheHolder.add(holder)
        }
        val info = list[position]
        val itemView = holder.itemView
        // One-based index shown alongside the total. For example, the third of ten items shows 3
        // and 10.
        itemView.findViewById<TextView>(R.id.tv_item_position).text = "${position + 1}"
        itemView.findViewById<TextView>(R.id.tv_item_count).text = "${list.size}"
        //恢复初始状态
        itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_origin_progress).initFirst()
        itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress).initFirst()
        itemView.findViewById<WaveLineView>(R.id.wave_item_line).stopAnim()


        // The callback is set on every bind, including null for types other than 2, so a recycled
        // view never keeps a stale callback.
        itemView.findViewById<QuestionOralTextView>(R.id.tv_item_content).setCallBack(getQuestionOralTextViewCallback(ascensionType))
        itemView.findViewById<QuestionOralTextView>(R.id.tv_item_content).setShowDataWithBean(info.questions, info.result)
        itemView.findViewById<QuestionOralTextView>(R.id.tv_item_content).setTextSize(if (ascensionType == 1) 40f else 56f)
        val translationValue = info.translationValue
        itemView.findViewById<TextView>(R.id.tv_item_translation).text = translationValue
        // The translation is shown only when hasTranslation is true and the text is non-blank.
        // Empty or whitespace-only text hides it even when the flag is set.
        itemView.findViewById<TextView>(R.id.tv_item_translation).visibility = if (info.hasTranslation && translationValue.isNotBlank()) View.VISIBLE else View.GONE

        val tag = info.id
        // The bitmap comes from the cache by item id. A null result hides the image view, so a
        // recycled view never shows another row's picture.
        val bit = HtmlUtil.getBit(info.systemContent)
        val bitmap = cache.stringtoBitmap(tag, bit)
        if (bitmap == null) {
            itemView.findViewById<ImageView>(R.id.iv_item_follow_image).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.iv_item_follow_image).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_item_follow_image).setImageBitmap(bitmap)
        }

        // Each status selects one layout method. Statuses 1, 7 and 8 also call the listener, so
        // every rebind of a row in those states starts that audio call again. A value outside 0 to
        // 8 applies no layout, and the views keep the reset state from the lines above plus
        // whatever layout the recycled holder had before.
        when (info.playStatus) {
            0 -> initOriginUi(itemView, position, info)
            1 -> initOriginPlayingUi(itemView, position, info)
            2 -> initOriginPlayDoneUi(itemView, position, info)
            3 -> initOriginPlayAgain(itemView, position, info)
            4 -> initStartRecordUi(itemView, position, info)
            5 -> initStopRecordUi(itemView, position, info)
            6 -> initStopRecordStartOrigin(itemView, position, info)
            7 -> initStopRecordStartMyRecord(itemView, position, info)
            8 -> initStartOriginRecordAfterMyRecord(itemView, position, info)
        }


        // Clicks read holder.adapterPosition at click time instead of the bind-time position,
        // because rows can shift after binding. The toast still prints the bind-time position.
        // When isFastDoubleClick(1000) reports true, the click only calls showClickFastMsg.
        itemView.findViewById<ImageView>(R.id.iv_item_origin).setOnClickListener {
            if (OnClickHelper.isFastDoubleClick(1000)) {
                listener?.showClickFastMsg()
                return@setOnClickListener
            }
            val adapterPosition1 = holder.adapterPosition
            // adapterPosition is -1 while the holder is unbound or its position is pending, so
            // this guard also rejects that case.
            if (list.size <= adapterPosition1 || adapterPosition1 < 0) {
                MessageHelper.showToast(" position = $position  size = ${list.size}")
                return@setOnClickListener
            }
            val clickItemInfo = list[adapterPosition1]
            // itemView belongs to this same holder, so these are the progress bars of the row that
            // was clicked.
            val progressBar = itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_origin_progress)
            val progressBarMyRecord = itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress)
            onOriginRecordItemClick(adapterPosition1, clickItemInfo, progressBar, progressBarMyRecord)
        }

        // Record button. It uses the same throttle and position guard as the origin button, then
        // routes through onRecordItemClick.
        itemView.findViewById<ImageView>(R.id.iv_item_record).setOnClickListener {
            if (OnClickHelper.isFastDoubleClick(1000)) {
                listener?.showClickFastMsg()
                return@setOnClickListener
            }
            val adapterPosition1 = holder.adapterPosition
            if (list.size <= adapterPosition1 || adapterPosition1 < 0) {
                MessageHelper.showToast(" position = $position  size = ${list.size}")
                return@setOnClickListener
            }
            val clickItemInfo = list[adapterPosition1]
            val progressBar = itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_origin_progress)
            val progressBarMyRecord = itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress)
            onRecordItemClick(adapterPosition1, clickItemInfo, progressBar, progressBarMyRecord)
        }

        // Result frame, which is visible only in the stop-record layouts (statuses 5 to 8). It
        // routes through onMyRecordItemClick.
        itemView.findViewById<FrameLayout>(R.id.frame_container).setOnClickListener {
            if (OnClickHelper.isFastDoubleClick(1000)) {
                listener?.showClickFastMsg()
                return@setOnClickListener
            }
            val adapterPosition1 = holder.adapterPosition
            if (list.size <= adapterPosition1 || adapterPosition1 < 0) {
                MessageHelper.showToast(" position = $position  size = ${list.size}")
                return@setOnClickListener
            }
            val clickItemInfo = list[adapterPosition1]
            val progressBar = itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_origin_progress)
            val progressBarMyRecord = itemView.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress)
            onMyRecordItemClick(adapterPosition1, clickItemInfo, progressBar, progressBarMyRecord)
        }
    }

    /**
     * Only type 2 gets a callback. Its normal hook sets the text colour to color_text1, and the
     * evaluating hook does nothing. Every other type gets null.
     */
    private fun getQuestionOralTextViewCallback(ascensionType: Int): QuestionOralTextView.CallBack? {
        if (ascensionType == 2) {
            return object : QuestionOralTextView.CallBack {
                override fun normal(texView: QuestionOralTextView, questions: Questions?, showContent: String?) {
                    texView.setTextColor(texView.resources.getColor(com.xh.module_base.R.color.color_text1))
                }

                override fun evaluating(texView: QuestionOralTextView, questions: Questions?, showContent: String?, evaluatingData: String) {

                }
            }
        }
        return null
    }

    /**
     * 初始化 原唱 UI
     */
    private fun initOriginUi(view: View, position: Int, info: RecordItemInfo) {
        // Base layout: the recording panel and wave are hidden, the control row is shown, the
        // record button uses its disabled icon, and the score and tips are hidden.
        view.findViewById<ConstraintLayout>(R.id.cons_item_recording).visibility = View.GONE
        view.findViewById<WaveLineView>(R.id.wave_item_line).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.ll_item_container).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.iv_item_origin).setImageResource(R.mipmap.ic_task_audio)
        view.findViewById<ImageView>(R.id.iv_item_record).setImageResource(R.mipmap.ic_task_record_dis)
        view.findViewById<FrameLayout>(R.id.frame_container).visibility = View.GONE
        // INVISIBLE rather than GONE, so the tip keeps its space in the layout.
        view.findViewById<TextView>(R.id.tv_item_record_tips).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.iv_item_score).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.item_cons_tips).visibility = View.GONE
    }

    /**
     * Status 1 uses the base layout, then asks the listener to play the source audio with target
     * status 2. This happens again on every rebind in status 1.
     */
    private fun initOriginPlayingUi(view: View, position: Int, info: RecordItemInfo) {
        initOriginUi(view, position, info)
        listener?.firstPlayOriginRecord(position, info, 2, view.findViewById(R.id.iv_item_origin_progress))
    }

    /**
     * Statuses 2 and 3: the record button is enabled and prompts to start recording, while the
     * score, result frame and tips stay hidden.
     */
    private fun initOriginPlayDoneUi(view: View, position: Int, info: RecordItemInfo) {
        view.findViewById<ConstraintLayout>(R.id.cons_item_recording).visibility = View.GONE
        view.findViewById<WaveLineView>(R.id.wave_item_line).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.ll_item_container).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.iv_item_origin).setImageResource(R.mipmap.ic_task_audio)
        view.findViewById<ImageView>(R.id.iv_item_record).setImageResource(R.mipmap.ic_task_record_nor)
        view.findViewById<TextView>(R.id.tv_item_record_tips).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_item_record_tips).text = "点击开始录音"
        view.findViewById<ImageView>(R.id.iv_item_score).visibility = View.GONE
        view.findViewById<FrameLayout>(R.id.frame_container).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.item_cons_tips).visibility = View.GONE
    }

    /**
     * Statuses 2 and 3 share this layout and differ only in how onOriginRecordItemClick treats
     * them.
     */
    private fun initOriginPlayAgain(view: View, position: Int, info: RecordItemInfo) {
        initOriginPlayDoneUi(view, position, info)
    }

    /**
     * 初始化 开始录音状态
     */
    private fun initStartRecordUi(view: View, position: Int, info: RecordItemInfo) {
        // Switches the row to the recording panel and hides the control row.
        view.findViewById<ConstraintLayout>(R.id.cons_item_recording).visibility = View.VISIBLE
        view.findViewById<WaveLineView>(R.id.wave_item_line).visibility = View.VISIBLE
        view.findViewById<ConstraintLayout>(R.id.ll_item_container).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.item_cons_tips).visibility = View.GONE

        view.findViewById<TextView>(R.id.tv_item_recording_tips).text = "点击波纹，结束录音"
        view.findViewById<WaveLineView>(R.id.wave_item_line)
                .apply {
                    // Posting defers startAnim until after this bind returns, so it runs once the
                    // visibility change above has taken effect.
                    post { startAnim() }
                }
        view.findViewById<WaveLineView>(R.id.wave_item_line)
                .setOnClickListener {
                    // Unlike the three control clicks, this uses the position and info captured at
                    // bind time, then asks the listener to stop recording with target status 5.
                    listener?.stopRecord(position, info, 5, view.findViewById(R.id.iv_item_origin_progress))
                }
    }

    /**
     * 初始化 结束录音状态 UI
     */
    private fun initStopRecordUi(view: View, position: Int, info: RecordItemInfo) {
        // Result layout for statuses 5 to 8: the control row, score and result frame are shown,
        // and the frame's background, score image and progress colour depend on info.level.
        view.findViewById<WaveLineView>(R.id.wave_item_line).startAnim()
        view.findViewById<ConstraintLayout>(R.id.cons_item_recording).visibility = View.GONE
        view.findViewById<WaveLineView>(R.id.wave_item_line).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.ll_item_container).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.iv_item_origin).setImageResource(R.mipmap.ic_task_audio)
        view.findViewById<ImageView>(R.id.iv_item_record).setImageResource(R.mipmap.ic_task_record_nor)
        view.findViewById<TextView>(R.id.tv_item_record_tips).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_item_record_tips).text = "点击开始录音"
        view.findViewById<ImageView>(R.id.iv_item_score).visibility = View.VISIBLE
        view.findViewById<FrameLayout>(R.id.frame_container).visibility = View.VISIBLE
        //评分提示
        if (info.showBadTips) {
            // The tip is shown only while showBadTips is true. Its close button calls
            // updateBadTipsUi with the bind-time position, which clears the flag and rebinds the
            // row.
            view.findViewById<ConstraintLayout>(R.id.item_cons_tips).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_item_tips).text = if (ascensionType == 1) "注意标红的单词，说明你还未正确掌握这些词的发音。多听原音，并跟着原音一起朗读，有助于练习发音。" else "多注意每个音素的发音，多听原音，并模仿发音，且助于提高发音的准确率哦！"
            view.findViewById<ImageView>(R.id.iv_item_close).setOnClickListener {
                updateBadTipsUi(position)
            }
        } else {
            view.findViewById<ConstraintLayout>(R.id.item_cons_tips).visibility = View.GONE
        }
        //录音进度条的颜色与我的播放按钮的颜色对应
        when (info.level) {
            // Levels 1, 2 and 3 pick their own background, score image and progress colour. Any
            // other level, such as 0 or 4, gets the same look as level 3.
            1 -> {
                view.findViewById<ImageView>(R.id.iv_item_my_record).setImageResource(R.mipmap.ic_exercise_play)
                view.findViewById<FrameLayout>(R.id.frame_container).setBackgroundResource(R.drawable.ic_perfect)
                view.findViewById<ImageView>(R.id.iv_item_score).setImageResource(R.mipmap.ic_exercise_perfect)
                view.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress).setBorderProgressColor(ContextCompat.getColor(mContext, R.color.color_2bb549))
            }
            2 -> {
                view.findViewById<ImageView>(R.id.iv_item_my_record).setImageResource(R.mipmap.ic_exercise_play)
                view.findViewById<FrameLayout>(R.id.frame_container).setBackgroundResource(R.drawable.ic_great)
                view.findViewById<ImageView>(R.id.iv_item_score).setImageResource(R.mipmap.ic_exercise_great)
                view.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress).setBorderProgressColor(ContextCompat.getColor(mContext, R.color.color_f7bd70))
            }
            3 -> {
                view.findViewById<ImageView>(R.id.iv_item_my_record).setImageResource(R.mipmap.ic_exercise_play)
                view.findViewById<FrameLayout>(R.id.frame_container).setBackgroundResource(R.drawable.ic_bad)
                view.findViewById<ImageView>(R.id.iv_item_score).setImageResource(R.mipmap.ic_exercise_bad)
                view.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress).setBorderProgressColor(ContextCompat.getColor(mContext, R.color.color_f0574c))
            }
            else -> {
                view.findViewById<ImageView>(R.id.iv_item_my_record).setImageResource(R.mipmap.ic_exercise_play)
                view.findViewById<FrameLayout>(R.id.frame_container).setBackgroundResource(R.drawable.ic_bad)
                view.findViewById<ImageView>(R.id.iv_item_score).setImageResource(R.mipmap.ic_exercise_bad)
                view.findViewById<CircularMusicProgressBar>(R.id.iv_item_my_progress).setBorderProgressColor(ContextCompat.getColor(mContext, R.color.color_f0574c))
            }

        }
    }

    /**
     * 初始化 结束录音状态 UI
     */
    private fun initStopRecordStartOrigin(view: View, position: Int, info: RecordItemInfo) {
        // Status 6 has the same layout as status 5, and its source-audio playback is started from
        // the click path instead.
        initStopRecordUi(view, position, info)
    }

    /**
     * 初始化 结束录音，自动播放自己的录音 状态 UI
     */
    private fun initStopRecordStartMyRecord(view: View, position: Int, info: RecordItemInfo) {
        // The order matters: initStopRecordUi sets the play icon, so the pause icon must be set
        // afterwards. The listener starts the user's recording with target status 5 on every bind
        // in status 7.
        initStopRecordUi(view, position, info)
        listener?.startPlayMyRecord(position, info, 5, view.findViewById(R.id.iv_item_my_progress))
        view.findViewById<ImageView>(R.id.iv_item_my_record).setImageResource(R.mipmap.ic_exercise_pause)
    }

    /**
     * 初始化 我的录音播放期间，点击原音频 状态 UI
     */
    private fun initStartOriginRecordAfterMyRecord(view: View, position: Int, info: RecordItemInfo) {
        // Status 8 uses the result layout, then asks the listener to play the source audio on the
        // origin bar with target status 5.
        initStopRecordUi(view, position, info)
        listener?.startOriginAfterMyRecordStop(position, info, 5, view.findViewById(R.id.iv_item_origin_progress))
    }

    private fun onOriginRecordItemClick(position: Int, info: RecordItemInfo, progressBar: com.xh.subject.widget.CircularMusicProgressBar, progressBarMyRecord: com.xh.subject.widget.CircularMusicProgressBar) {
        // Only the 5, 2 and 0 branches write a status locally; every other branch leaves the
        // status change to the host. For example, status 0 stores 1 with isFirstPlayOrigin true
        // and calls firstPlayOriginRecord with target 2. A second click in status 1 then shows
        // only the playing message instead of stopping.
        when (info.playStatus) {
            5 -> {
                progressBarMyRecord.initFirst()
                // The listener receives the info read before this write, so it still carries
                // status 5, because the list entry was replaced with a copy.
                updateListInfo(position, 6, false)
                listener?.playOriginRecord(position, info, 5, progressBar)
            }
            // In statuses 6 and 8 a click stops playback, resets both bars and names 5 as the
            // target status.
            6, 8 -> {
                progressBar.initFirst()
                progressBarMyRecord.initFirst()
                listener?.stopPlayOriginRecord(position, info, 5, progressBar)
            }
            // Status 7 resets both bars and asks the listener to start the source audio with
            // target 8.
            7 -> {
                progressBar.initFirst()
                progressBarMyRecord.initFirst()
                listener?.beginOriginAfterMyRecordStop(position, info, 8, progressBar)
            }
            2 -> {
                updateListInfo(position, 3, false)
                listener?.playOriginRecord(position, info, 2, progressBar)
            }

            1 -> {
                // A first playback cannot be interrupted from here. A later playback stops with
                // target 2.
                if (info.isFirstPlayOrigin) {
                    listener?.showOriginRecordPlayingMsg()
                } else {
                    progressBar.initFirst()
                    listener?.stopPlayOriginRecord(position, info, 2, progressBar)
                }
            }

            3 -> {
                progressBar.initFirst()
                listener?.stopPlayOriginRecord(position, info, 2, progressBar)
            }

            0 -> {
                updateListInfo(position, 1)
                listener?.firstPlayOriginRecord(position, info, 2, progressBar)
            }

            else -> {}
        }

    }

    private fun onRecordItemClick(position: Int, info: RecordItemInfo, progressBar: com.xh.subject.widget.CircularMusicProgressBar, progressBarMyRecord: com.xh.subject.widget.CircularMusicProgressBar) {
        // Recording resets both bars from statuses 5 to 8, but only the origin bar from 2 or 3.
        // Statuses 0 and 1 only show the playing message. Status 4 falls to else and does nothing,
        // since stopping a recording goes through the wave click.
        when (info.playStatus) {
            8,
            6,
            7,
            5 -> {
                progressBar.initFirst()
                progressBarMyRecord.initFirst()
                listener?.startRecord(position, info, 4, progressBar)
            }

            1,
            0 -> {
                listener?.showOriginRecordPlayingMsg()
            }


            3,
            2 -> {
                progressBar.initFirst()
                listener?.startRecord(position, info, 4, progressBar)
            }

            else -> {}
        }

    }

    private fun onMyRecordItemClick(position: Int, info: RecordItemInfo, progressBar: com.xh.subject.widget.CircularMusicProgressBar, progressBarMyRecord: com.xh.subject.widget.CircularMusicProgressBar) {
        // Statuses 5, 6 and 8 all reset both bars and start the user's recording with target 7.
        // Status 7 resets the my-record bar and stops playback with target 5. Any other status is
        // ignored.
        when (info.playStatus) {
            8 -> {
                progressBar.initFirst()
                progressBarMyRecord.initFirst()
                listener?.beginPlayMyRecord(position, info, 7, progressBarMyRecord)
            }
            6,
            5 -> {
                progressBar.initFirst()
                progressBarMyRecord.initFirst()
                listener?.beginPlayMyRecord(position, info, 7, progressBarMyRecord)
            }
            7 -> {
                progressBarMyRecord.initFirst()
                listener?.stopPlayMyRecord(position, info, 5, progressBar)
            }

            else -> {}
        }

    }

    /**
     * Holds no view references, so every lookup in this adapter goes through findViewById on
     * itemView. As an inner class, each holder keeps a reference to the adapter.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each method receives the row position, the item as it was read before any local status
     * write, a target playStatus chosen by the adapter, and a progress bar to drive. The adapter
     * itself stores only the statuses written by updateListInfo.
     */
    interface OnViewItemClickListener {
        fun showClickFastMsg()

        //第一次播放原音频
        fun firstPlayOriginRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //播放原音频
        fun playOriginRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //停止播放原音频
        fun stopPlayOriginRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //开始播放自己的录音
        fun beginPlayMyRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)


        //开始录音
        fun startRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //停止录音
        fun stopRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //开始播放自己的录音
        fun startPlayMyRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //停止播放自己的录音
        fun stopPlayMyRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //开始播放原音频
        fun beginOriginAfterMyRecordStop(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //我的录音停止后播放原音频
        fun startOriginAfterMyRecordStop(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: com.xh.subject.widget.CircularMusicProgressBar)

        //原音频播放中提示
        fun showOriginRecordPlayingMsg()

        fun onTipsItemClick(id: String)

    }
}
