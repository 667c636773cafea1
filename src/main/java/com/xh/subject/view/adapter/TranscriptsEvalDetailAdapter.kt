/*
 * Shows scored sentence results as one vertical section of a vlayout DelegateAdapter, with one
 * header row before them and one footer row after them. Data comes in through refreshUi, which
 * replaces the backing list and redraws. getItemCount and getItemViewType map positions so that 0
 * is the header, 1..list.size are items and list.size + 1 is the footer. Each item row shows its
 * number, marked-up text, a score badge, an optional translation and audio buttons, and the
 * constructor's flag decides which play controls and footer text appear. Taps on the text find the
 * touched word and pass it to listener, after a stop-playback call.
 */
package com.xh.subject.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.OnClickHelper
import com.xh.module_bookshelf.widget.QuestionOralTextView
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.util.getScoreLevel
import com.xh.tingsd.business.questions.widget.AudioImageView
import com.xh.tingsd.commoncore.help.TimeIntervalHelper
import com.xh.tingsd.commoncore.help.WordFindHelper

class TranscriptsEvalDetailAdapter @JvmOverloads constructor(private val mContext: Context, private val flag: Int = 0) :
    DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    //点击查询
    var listener: OnViewItemClickListener? = null

    //上一次取词的控件
    var selectWordText: QuestionOralTextView? = null

    private var isOralWord = false

    /**
     * Owned by the adapter; refreshUi copies elements into it, so later changes to the caller's
     * list don't alter the rows.
     */
    private val list = ArrayList<PatternItemInfo>()

    /**
     * One helper shared by every row, so word-tap throttling applies across the whole list rather
     * than per row; it is created on the first tap.
     */
    private val timeIntervalHelper: TimeIntervalHelper by lazy {
        TimeIntervalHelper()
    }


    /**
     * 初始化
     */
    fun initOralWord(isOralWord: Boolean) {
        this.isOralWord = isOralWord
    }

    /**
     * 刷新数据
     */
    fun refreshUi(list: ArrayList<PatternItemInfo>) {
        this.list.clear()
        this.list.addAll(list)
        // Rebinds every row, including header and footer, since their positions depend on
        // list.size.
        notifyDataSetChanged()
    }

    /**
     * 获取所有
     */
    val allItems : ArrayList<PatternItemInfo> get() {
        // Returns a new list on each call; the PatternItemInfo objects inside are the same ones
        // the rows display.
        return ArrayList(list)
    }

    /**
     * An empty list shows nothing at all, not even header or footer; otherwise two extra rows are
     * added, e.g. 3 items give 5 rows.
     */
    override fun getItemCount(): Int = if (list.size == 0) {
        0
    } else {
        list.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_EVAL_DETAIL_HEADER
        }
        // With 3 items, position 4 is the footer and positions 1 to 3 are items.
        if (position == list.size + 1) {
            return TYPE_EVAL_DETAIL_FO0TER
        }
        return TYPE_EVAL_DETAIL_ITEM
    }

    /**
     * Lays the rows out one per line inside this vlayout section.
     */
    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_EVAL_DETAIL_ITEM -> ItemViewHolder(
                LayoutInflater.from(
                    mContext
                ).inflate(R.layout.item_transcripts_eval_detail, parent, false)
            )

            TYPE_EVAL_DETAIL_HEADER -> ItemHeaderViewHolder(
                LayoutInflater.from(
                    mContext
                ).inflate(R.layout.item_eval_detail_header, parent, false)
            )
            TYPE_EVAL_DETAIL_FO0TER -> ItemFooterViewHolder(
                LayoutInflater.from(
                    mContext
                ).inflate(R.layout.item_eval_detail_footer, parent, false)
            )
            else -> ItemViewHolder(
                LayoutInflater.from(
                    mContext
                ).inflate(R.layout.item_transcripts_eval_detail, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_EVAL_DETAIL_HEADER -> {
                if (holder is ItemHeaderViewHolder) {
                    holder.bind()
                }
            }

            TYPE_EVAL_DETAIL_ITEM -> {
                // Shifts past the header, so position 1 binds list index 0; the bounds check skips
                // binding if the position no longer matches the list.
                val index = position - 1
                if (list.size > index && index >= 0) {
                    if (holder is ItemViewHolder) {
                        holder.bind(list[index], index)
                    }
                }
            }

            TYPE_EVAL_DETAIL_FO0TER -> {
                if (holder is ItemFooterViewHolder) {
                    holder.bind()
                }
            }
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * position is the 0-based list index, used for the divider and background, while the
         * number shown comes from info.position.
         */
        fun bind(info: PatternItemInfo, position: Int) {
            //序号
            val index = info.position + 1
            //释义
            val explain = info.explain
            //分数
            val result = info.result
            // With no result the row shows 0 and is levelled as 0.
            val score = result?.score ?: 0
            itemView.findViewById<TextView>(R.id.tv_item_eval_detail_index).text =
                StringBuffer().append(index).append(".").toString()

            //内容
            itemView.findViewById<QuestionOralTextView>(R.id.tv_item_eval_detail_content)
                .setShowDataWithBean(info.questions, result)


            //分数显示
            itemView.findViewById<TextView>(R.id.tv_item_eval_detail_score).text =
                score.toString()
            // getScoreLevel compares the score with info.minScore; levels 0 to 2 pick their badges
            // and any other value falls back to ic_bad.
            itemView.findViewById<TextView>(R.id.tv_item_eval_detail_score).setBackgroundResource(
                when (
                    getScoreLevel(info.minScore, score)
                ) {
                    0 -> R.drawable.ic_perfect
                    1 -> R.drawable.ic_great
                    2 -> R.drawable.ic_good
                    else -> R.drawable.ic_bad
                }
            )

            //翻译
            if (info.isTranslationVisible && explain.isNotBlank()) {
                // Both branches set visibility because recycled rows keep the state of the item
                // they showed before.
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_translation).isVisible = true
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_translation).text = explain
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_translation).isVisible = false
            }

            //分割线
            itemView.findViewById<View>(R.id.view_item_eval_divider).isVisible = position != 0

            //背景
            itemView.findViewById<LinearLayout>(R.id.ll_item_eval_detail)
                .setBackgroundResource(if (position == list.size - 1) R.drawable.shape_rect_bg_fff_bottom else R.drawable.shape_rect_gb_fff_normal)
            // Any other flag value, such as 1, hides the play controls.
            itemView.findViewById<FrameLayout>(R.id.frame_item_eval_detail_play).isVisible =
                flag == 0 || flag == 2

            //地址
            val playerUrl = info.playerUrl
            // A blank URL hides the reference audio button, but the path is still passed to it.
            itemView.findViewById<AudioImageView>(R.id.iv_item_origin_audio)
                .isVisible = playerUrl.isNotBlank()
            itemView.findViewById<AudioImageView>(R.id.iv_item_origin_audio)
                .initAudioPath(playerUrl)

            itemView.findViewById<AudioImageView>(R.id.iv_item_eval_detail)
                .initAudioPath(info.filePath)
            itemView.findViewById<AudioImageView>(R.id.iv_item_eval_detail).setOnClickListener {
                // A click inside 1000 ms of the previous one, as judged by OnClickHelper, only
                // shows a toast.
                if (OnClickHelper.isFastDoubleClick(1000)) {
                    MessageHelper.showToast("请勿频繁操作")
                } else {
                    when (flag) {
                        // For flag 2 the recording plays even when audioEnabled is false.
                        2 -> {
                            itemView.findViewById<AudioImageView>(R.id.iv_item_eval_detail)
                                .startPlayAudio(mContext)
                        }

                        else -> {
                            if (info.audioEnabled) {
                                itemView.findViewById<AudioImageView>(R.id.iv_item_eval_detail)
                                    .startPlayAudio(mContext)
                            } else {
                                // The toast says the audio cannot be played, and
                                // audioPlayNoEnabled is then called on the button.
                                MessageHelper.showToast("音频不可播放")
                                itemView.findViewById<AudioImageView>(R.id.iv_item_eval_detail)
                                    .audioPlayNoEnabled()
                            }
                        }
                    }
                }
            }


            //取词
            itemView.findViewById<QuestionOralTextView>(R.id.tv_item_eval_detail_content)
                .setOnTouchListener { _, event ->
                    //点击事件
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Only the finger-up event is handled, and canDo throttles repeated taps.
                        if (timeIntervalHelper.canDo()) {
                            // Playback is asked to stop before the word lookup, so the listener
                            // hears of a tap even if no word is found.
                            listener?.stopPlayer()

                            //获取点击的单词
                            val wordResult = WordFindHelper.handleClickWord(
                                itemView.findViewById<QuestionOralTextView>(R.id.tv_item_eval_detail_content),
                                event.x, event.y
                            )
                            // A null result or a blank word ends the tap with no selection.
                            val selectWord = wordResult?.word ?: ""
                            if (selectWord.isNotBlank()) {
                                // Stored before onWordFind is called, so the listener can already
                                // reach the tapped view.
                                selectWordText =
                                    itemView.findViewById<QuestionOralTextView>(R.id.tv_item_eval_detail_content)
                                listener?.onWordFind(selectWord)
                                itemView.findViewById<QuestionOralTextView>(R.id.tv_item_eval_detail_content)
                                    .addSelectWord(wordResult)
                            }
                        }
                    }

                    // Consumes every touch event, so the text view's own touch handling never
                    // runs.
                    true
                }
        }
    }

    inner class ItemHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            // The header text is fixed and doesn't depend on the data.
            itemView.findViewById<TextView>(R.id.tv_item_eval_header).text = "评测详情"
        }
    }

    inner class ItemFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            // The footer row is always created when items exist, but its text shows only for flag
            // 0.
            itemView.findViewById<TextView>(R.id.tv_item_eval_footer).isVisible = flag == 0
        }
    }

    /**
     * Set on listener by the host screen to receive word taps from any item row.
     */
    interface OnViewItemClickListener {
        fun onWordFind(word: String)
        fun stopPlayer()
    }

    companion object {
        /**
         * onCreateViewHolder maps these values to layouts, and any other value falls back to the
         * item layout.
         */
        const val TYPE_EVAL_DETAIL_HEADER = 1
        const val TYPE_EVAL_DETAIL_ITEM = 2
        const val TYPE_EVAL_DETAIL_FO0TER = 3
    }
}
