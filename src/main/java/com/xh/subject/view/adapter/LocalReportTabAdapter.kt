/*
 * Shows a report list in which the first element is drawn as a header with its title, the last as
 * a footer with its completion time, and every element between as a scored row with oral content
 * and a play button. refreshUi stores one private copy of the data and hands a second copy to
 * ListAdapter, which diffs it against the current list using ItemCallback. Taps on a row's play
 * button go through a position check and a fast-tap guard, then to listener along with a fresh
 * copy of the private list.
 */
package com.xh.subject.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.OnClickHelper
import com.xh.module_bookshelf.widget.QuestionOralTextView
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.tingsd.commoncore.ext.toast

class LocalReportTabAdapter(private val mContext: Context) : ListAdapter<PatternItemInfo, RecyclerView.ViewHolder>(ItemCallback()) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_FOOTER = 1
        private const val TYPE_ITEM = 2
    }

    /**
     * When null, play and stop taps do nothing; only the not-playable toast still appears.
     */
    var listener: OnViewItemClickListener? = null
    /**
     * Kept apart from ListAdapter's own list so getAllItem and the listener callbacks hand out
     * copies that later edits cannot reach.
     */
    private var list = arrayListOf<PatternItemInfo>()

    /**
     * Both copies are new, so a caller that changes its list afterwards affects neither this
     * adapter's copy nor the submitted one.
     */
    fun refreshUi(list: ArrayList<PatternItemInfo>) {
        this.list = ArrayList(list)
        submitList(ArrayList(list))
    }

    fun getAllItem(): ArrayList<PatternItemInfo> {
        return ArrayList(list)
    }

    /**
     * With 5 items, position 0 is the header, 4 the footer and 1 to 3 are items; with a single
     * item, position 0 matches the first branch and is a header.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_HEADER
            itemCount - 1 -> TYPE_FOOTER
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_local_report_header, parent, false)
                viewHolder = HeaderViewHolder(view)
            }
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_local_report_footer, parent, false)
                viewHolder = FooterViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_local_report, parent, false)
                viewHolder = ItemViewHolder(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder type is checked before binding, so a holder of the wrong class is left
        // unbound rather than cast.
        when (getItemViewType(position)) {
            TYPE_HEADER -> if (holder is HeaderViewHolder) {
                holder.bindData(getItem(position))
            }

            TYPE_FOOTER -> if (holder is FooterViewHolder) {
                holder.bindData(getItem(position))
            }

            else -> if (holder is ItemViewHolder) {
                holder.bindData(getItem(position))
            }
        }
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(info: PatternItemInfo) {
            itemView.findViewById<TextView>(R.id.tv_item_report_title).text = info.title
        }
    }

    private inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(info: PatternItemInfo) {
            itemView.findViewById<TextView>(R.id.tv_item_report_time).text = info.completeTimeValue
        }
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(info: PatternItemInfo) {
            val result = info.result
            // A null result shows a score of 0.
            val score: Int = result?.score ?: 0
            val patternResult = result
            itemView.findViewById<TextView>(R.id.tv_item_report_score).text = "$score"
            itemView.findViewById<QuestionOralTextView>(R.id.tv_item_report_content).setShowDataWithBean(info.questions, patternResult)
            // A score at or above minScore gets the first drawable, otherwise the second; for
            // example, score 0 with minScore 60 gets the second.
            itemView.findViewById<TextView>(R.id.tv_item_report_score).setBackgroundResource(if (score >= info.minScore) R.drawable.shape_circle_bg_23b242 else R.drawable.shape_circle_bg_f13223)
            // play status: 0 = can play, 1 = playing, 2 = not playable
            val volumeStatus = info.playStatus
            itemView.findViewById<ImageView>(R.id.iv_item_volume).apply {

                setImageResource(
                        if (!info.audioEnabled) {//音频不可播放
                            R.mipmap.ic_transcriptaudio_audio_dis
                        } else {
                            when (volumeStatus) {
                                0 -> R.mipmap.iv_speak
                                1 -> R.mipmap.iv_speaking
                                2 -> R.mipmap.ic_transcriptaudio_audio_dis
                                else -> R.mipmap.iv_speak
                            }
                        })
            }

            // volumeStatus is fixed when the row is bound, so a new playStatus
            // reaches this tap only after the row is rebound.
            itemView.findViewById<FrameLayout>(R.id.frame_item_volume).setOnClickListener {
                // NO_POSITION means the row is not attached to a current position, for example
                // while it is being removed, so the tap is dropped.
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // A tap that OnClickHelper.isFastDoubleClick(1000L) reports as a fast repeat is
                // refused with a toast, and the listener is not called.
                if (OnClickHelper.isFastDoubleClick(1000L)) {
                    MessageHelper.showToast("请勿频繁操作")
                    return@setOnClickListener
                }
                // Status values other than 0, 1 and 2 fall through with no action, although they
                // are drawn with the playable icon.
                when (volumeStatus) {
                    0 -> {
                        listener?.onStartPlayRecordItemClick(pos, info, ArrayList(list))
                    }

                    1 -> {
                        listener?.onStopPlayRecordItemClick(pos, ArrayList(list))
                    }

                    2 -> {//不可播放
                        toast("音频不可播放")
                    }
                }
            }
        }
    }

    private class ItemCallback : DiffUtil.ItemCallback<PatternItemInfo>() {

        /**
         * Rows that share an id are treated as the same row, so one whose fields change is updated
         * in place rather than removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: PatternItemInfo, newItem: PatternItemInfo): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: PatternItemInfo, newItem: PatternItemInfo): Boolean {
            // Relies on PatternItemInfo's equals, so a row is redrawn only for changes that equals
            // detects.
            return oldItem == newItem
        }
    }

    /**
     * Both callbacks get the adapter position and a copy of the whole list, including the header
     * and footer elements.
     */
    interface OnViewItemClickListener {
        fun onStartPlayRecordItemClick(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>)

        fun onStopPlayRecordItemClick(position: Int, list: ArrayList<PatternItemInfo>)
    }
}
