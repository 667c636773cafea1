/*
 * Builds one vlayout DelegateAdapter section for sentences: a header row, one row per
 * PatternItemInfo, then a footer row, all stacked by a LinearLayoutHelper. refreshUi replaces the
 * private list and forces a full rebind. getItemViewType maps each adapter position to header,
 * item or footer, and onBindViewHolder subtracts one to index the list. Item rows show the score,
 * oral text, an optional translation and two audio buttons. The footer's improve button passes a
 * copy of the list to the registered listener. An empty list produces no rows, so the header and
 * footer vanish too.
 */
package com.xh.subject.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.manager.AppModuleManager
import com.xh.module_base.util.OnClickHelper
import com.xh.module_bookshelf.widget.QuestionOralTextView
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.tingsd.business.questions.widget.AudioImageView

/**
 * Any flag other than 0 hides frame_item_eval_detail_play in every item row. Header and footer
 * rows ignore it.
 */
class TranscriptsSentenceAdapter(
    private val mContext: Context,
    //为0时显示播放区域
    private val flag: Int = 0,
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is null, the footer tap still runs the double-click check but does nothing else.
     */
    var listener: OnViewItemClickListener? = null
    /**
     * Only refreshUi changes this list. Callers always receive copies of it.
     */
    private val list = ArrayList<PatternItemInfo>()

    /**
     * The caller's elements are copied in, so later additions to or removals from the passed list
     * have no effect until the next refreshUi. notifyDataSetChanged rebinds the header and footer
     * as well.
     */
    fun refreshUi(list: ArrayList<PatternItemInfo>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A new ArrayList is built on every read, so callers can't resize the backing list. The
     * element objects are still shared.
     */
    val allItems: ArrayList<PatternItemInfo> get() {
        return ArrayList(list)
    }

    override fun getItemCount(): Int {
        // The two extra rows are the header and footer. For example, 3 sentences give 5 rows: 0 is
        // the header, 1–3 are items and 4 is the footer.
        return if (list.isEmpty()) 0 else list.size + 2
    }

    //根据position判断返回类型
    override fun getItemViewType(position: Int): Int {
        // With list.size 3, position 0 is the header and position 4 (size + 1) is the footer.
        // Everything in between is an item.
        return when (position) {
            0 -> TYPE_SENTENCE_HEADER
            list.size + 1 -> TYPE_SENTENCE_FOOTER
            else -> TYPE_SENTENCE_ITEM
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * Each view type inflates its own layout; the header layout is shared with the word adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder:RecyclerView.ViewHolder
        when (viewType) {
            TYPE_SENTENCE_HEADER->{
                val view=LayoutInflater.from(mContext).inflate(R.layout.item_eval_detail_header,parent,false)
                holder = HeaderViewHolder(view)
            }
            TYPE_SENTENCE_FOOTER -> {
              val  view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sentence_footer, parent, false)
                holder = FooterViewHolder(view)
            }
            else ->{
                val  view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_transcripts_eval_detail, parent, false)
                holder = ItemViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the position, and the `is` checks skip binding if a holder
        // of another type arrives.
        when (getItemViewType(position)) {
            TYPE_SENTENCE_HEADER->{
                if (holder is HeaderViewHolder) {
                    holder.bind()
                }
            }
            TYPE_SENTENCE_FOOTER -> {
                if (holder is FooterViewHolder) {
                    holder.bind()
                }
            }
            TYPE_SENTENCE_ITEM ->{
                // Removes the header offset. An out-of-range index skips binding, and the holder
                // keeps whatever it last showed.
                val index=position-1
                if (list.size>index&&index >= 0) {
                    if (holder is ItemViewHolder) {
                        holder.bind(list[index], index)
                    }
                }
            }
        }

    }

    companion object {
        /**
         * These values differ from TranscriptsWordAdapter's 7–9, so the two adapters' rows never
         * share a view type code.
         */
        const val TYPE_SENTENCE_HEADER = 4
        const val TYPE_SENTENCE_ITEM = 5
        const val TYPE_SENTENCE_FOOTER = 6
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.findViewById<TextView>(R.id.tv_item_eval_header).setText("需要加强的句子")
        }
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            info: PatternItemInfo,
            index: Int
        ) {
            // The shown number comes from the item's own position field, not the row index. For
            // example, info.position 2 displays "3." wherever the row sits.
            val realPosition = info.position + 1
            val content = info.explain
            val measureResult = info.result
            // A null result shows a score of 0.
            val score: Int = (measureResult)?.score ?: 0
            itemView.findViewById<TextView>(R.id.tv_item_eval_detail_index).text =
                "$realPosition."
            itemView.findViewById<QuestionOralTextView>(
                R.id.tv_item_eval_detail_content
            ).setShowDataWithBean(info.questions, measureResult)
            itemView.findViewById<TextView>(R.id.tv_item_eval_detail_score).text =
                "$score"
            // Every bind sets the same background, whatever the score.
            itemView.findViewById<TextView>(R.id.tv_item_eval_detail_score)
                .setBackgroundResource(R.drawable.shape_circle_bg_f13223)
            // The translation appears only when the item allows it and the text isn't blank. The
            // else branch resets it to GONE so a recycled row doesn't keep an earlier item's
            // translation.
            if (info.isTranslationVisible && content.isNotBlank()) {
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_translation)
                    .visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_translation).text =
                    content
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_translation)
                    .visibility = View.GONE
            }

            // The first item (index 0) has no divider, so no line sits directly under the header.
            itemView.findViewById<View>(R.id.view_item_eval_divider).visibility =
                if (index == 0) View.GONE else View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.ll_item_eval_detail)
                .setBackgroundResource(R.drawable.shape_rect_gb_fff_normal)
            itemView.findViewById<FrameLayout>(R.id.frame_item_eval_detail_play)
                .visibility = if (flag == 0) View.VISIBLE else View.GONE
            itemView.findViewById<AudioImageView>(R.id.iv_item_origin_audio)
                .apply {
                    // A blank playerUrl hides the button, but initAudioPath still receives the
                    // blank value.
                    visibility = if (info.playerUrl.isNotBlank()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    initAudioPath(info.playerUrl)
                }
            itemView.findViewById<AudioImageView>(R.id.iv_item_eval_detail)
                .apply {
                    initAudioPath(info.filePath)
                    // The listener is replaced on every bind and captures the current info, so a
                    // recycled holder acts on its new item.
                    setOnClickListener {
                        when {
                            // The fast-tap check runs before audioEnabled. A rejected tap only
                            // shows a toast and plays nothing.
                            OnClickHelper.isFastDoubleClick(1000) -> {
                                MessageHelper.showToast("请勿频繁操作")
                            }
                            info.audioEnabled -> {
                                // This looks up the same view the listener is attached to.
                                itemView.findViewById<AudioImageView>(
                                    R.id.iv_item_eval_detail
                                ).startPlayAudio(mContext)
                            }
                            else -> {
                                MessageHelper.showToast("音频不可播放")
                                itemView.findViewById<AudioImageView>(
                                    R.id.iv_item_eval_detail
                                ).audioPlayNoEnabled()

                            }
                        }
                    }
                }
        }
    }

    private inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.also {
                // The setting is read again on every footer bind. It shows either the improve
                // block or the plain divider, never both.
                if (AppModuleManager.get().isShowPromotePractice()) {
                    it.findViewById<View>(R.id.view_bottom_divider_promote).visibility = View.GONE
                    it.findViewById<RelativeLayout>(R.id.rl_word_improve).visibility = View.VISIBLE
                } else {
                    it.findViewById<View>(R.id.view_bottom_divider_promote).visibility = View.VISIBLE
                    it.findViewById<RelativeLayout>(R.id.rl_word_improve).visibility = View.GONE
                }
                it.findViewById<TextView>(R.id.tv_sentence_improve).setOnClickListener {
                    if (OnClickHelper.isFastDoubleClick(1000)) {
                        MessageHelper.showToast("请勿频繁操作")
                    } else {
                        // The listener gets a fresh copy of the whole list, so it can keep or
                        // change it without touching the adapter.
                        listener?.onImproveItemClick(ArrayList(list))
                    }
                }
            }

        }

    }

    interface OnViewItemClickListener {
        fun onImproveItemClick(list: ArrayList<PatternItemInfo>)
    }
}
