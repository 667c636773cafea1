/*
 * Builds one vlayout DelegateAdapter section for words, with the same header, items and footer
 * layout as the sentence adapter. refreshUi replaces the private list, and positions are shifted
 * by one to skip the header. Each item row shows either a word with its word score or content with
 * its result score, depending on isSentenceWord. Item rows have no audio controls. The footer's
 * improve button passes a copy of the list to the listener.
 */
package com.xh.subject.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo

class TranscriptsWordAdapter(
    private val mContext: Context
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While this is null, footer taps do nothing beyond the double-click check.
     */
    var listener: OnWordImproveItemClickListener? = null
    private val list = ArrayList<PatternItemInfo>()
    /**
     * The elements are copied into the private list, and notifyDataSetChanged rebinds every row,
     * header and footer included.
     */
    fun refreshUi(list: ArrayList<PatternItemInfo>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Header and footer add two rows, so 4 words give 6 rows. An empty list gives 0 rows and
        // hides both.
        return if (list.isEmpty()) 0 else list.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        // With list.size 4, position 0 is the header and position 5 is the footer. Positions 1–4
        // are words.
        return when (position) {
            0 -> TYPE_WORD_HEADER
            list.size + 1 -> TYPE_WORD_FOOTER
            else -> TYPE_WORD_ITEM
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * The header uses the same layout as the sentence adapter, and only its text differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder:RecyclerView.ViewHolder
        when (viewType) {
            TYPE_WORD_HEADER->{
                val view=LayoutInflater.from(mContext).inflate(R.layout.item_eval_detail_header,parent,false)
                holder = HeaderViewHolder(view)
            }
            TYPE_WORD_FOOTER ->{
                val view=LayoutInflater.from(mContext).inflate(R.layout.item_transcripts_word_footer,parent,false)
                holder = ItemFooterViewHolder(view)
            }
            else->{
                val view= LayoutInflater.from(mContext).inflate(R.layout.item_transcripts_word,parent,false)
                holder = ItemViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_WORD_HEADER->{
                if (holder is HeaderViewHolder) {
                    holder.bind()
                }
            }
            TYPE_WORD_FOOTER ->{
                if (holder is ItemFooterViewHolder) {
                    holder.bind()
                }
            }
            else->{
                //item的数据要减去header
                val index = position - 1
                // The holder type is checked together with the bounds. A mismatch or an
                // out-of-range index leaves the row unbound.
                if (holder is ItemViewHolder&&list.size>index&&index>=0) {
                    holder.bind(list[index], index)
                }
            }
        }
    }

    companion object {
        /**
         * These differ from the sentence adapter's 4–6, so rows from the two sections don't share
         * a view type code.
         */
        const val TYPE_WORD_HEADER = 7
        const val TYPE_WORD_ITEM = 8
        const val TYPE_WORD_FOOTER = 9
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.findViewById<TextView>(R.id.tv_item_eval_header).setText("需要加强的单词")
        }
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            info: PatternItemInfo,
            index: Int
        ) {
            // The shown number is info.position + 1, independent of the row, so position 0 shows
            // "1.".
            val realPosition = info.position + 1
            itemView.findViewById<TextView>(R.id.tv_item_eval_detail_index).text =
                "$realPosition."

            // Words show wordScore directly. Other entries show content and result's score, which
            // falls back to 0 when result is null.
            val isWord = info.isSentenceWord
            if (isWord) {
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_content).text =
                    info.word
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_score).text =
                    "${info.wordScore}"
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_content).text =
                    info.content
                itemView.findViewById<TextView>(R.id.tv_item_eval_detail_score).text =
                    "${info.result?.score ?: 0}"
            }

            // The first word row has no divider under the header.
            itemView.findViewById<View>(R.id.view_item_eval_divider).visibility =
                if (index == 0) View.GONE else View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.ll_item_eval_detail)
                .setBackgroundResource(R.drawable.shape_rect_gb_fff_normal)
        }
    }

    private inner class ItemFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.also {
                // The setting is read on each bind, and it toggles the improve block against the
                // bottom divider.
                if (AppModuleManager.get().isShowPromotePractice()) {
                    it.findViewById<View>(R.id.view_bottom_divider).visibility = View.GONE
                    it.findViewById<RelativeLayout>(R.id.rl_word_improve_bottom).visibility =
                        View.VISIBLE
                } else {
                    it.findViewById<View>(R.id.view_bottom_divider).visibility = View.VISIBLE
                    it.findViewById<RelativeLayout>(R.id.rl_word_improve_bottom).visibility =
                        View.GONE
                }
                it.findViewById<TextView>(R.id.tv_word_improve).setOnClickListener {
                    when {
                        // A repeated tap is rejected with a toast before the listener is
                        // consulted.
                        OnClickHelper.isFastDoubleClick(1000) -> {
                            MessageHelper.showToast("请勿频繁操作")
                        }
                        else -> {
                            // The listener gets a fresh copy of the list each time, so the
                            // adapter's own list stays private.
                            listener?.onWordImproveItemClick(ArrayList(list))
                        }
                    }

                }
            }

        }

    }

    interface OnWordImproveItemClickListener {
        fun onWordImproveItemClick(list: ArrayList<PatternItemInfo>)
    }

}
