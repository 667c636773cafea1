/*
 * Shows a ranked list of ExcellentItemInfo rows with index, name and score on alternating
 * backgrounds, and forwards a row click to an optional listener. The ListAdapter diffs each
 * submitted list with ItemCallBack, first by id and then by equality, so only rows that changed
 * are rebound. flag decides how every row formats its score.
 */
package com.xh.subject.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.xh.subject.R
import com.xh.subject.bean.ExcellentItemInfo
import com.xh.subject.util.numberConvertOnePoint
import com.xh.tingsd.commoncore.widget.FontTextView

class ExcellentRevealAdapter(
    private val mContext: Context,
    private val flag: Int,
) :
    ListAdapter<ExcellentItemInfo,
            ExcellentRevealAdapter.ItemViewHolder>(ItemCallBack()) {

    /**
     * The listener is read when a click happens, not when the row is bound, so setting it after
     * binding still works; while it is null, clicks do nothing.
     */
    var listener: OnViewItemClickListener? = null

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(info: ExcellentItemInfo, position: Int) {
            val index = position + 1
            // With flag 1 the score is formatted by numberConvertOnePoint, and a null score
            // becomes 0f first. Any other flag truncates to Int, so 87.6 shows as 87 and null
            // shows as 0.
            val score = if (flag == 1) (info.score ?: 0f).numberConvertOnePoint() else info.score?.toInt() ?: 0

            itemView.apply {
                findViewById<TextView>(R.id.tv_item_excellent_index).text = index.toString()
                findViewById<TextView>(R.id.tv_item_excellent_name).text = info.userName ?: ""
                findViewById<FontTextView>(R.id.tv_item_excellent_score_value).text = score.toString()
                // index is one based, so row 1 gets the white shape, row 2 the other shape, and
                // the two alternate from there.
                setBackgroundResource(if (index % 2 == 0) R.drawable.shape_rect_05080b1a else R.drawable.shape_rect_white)

                setOnClickListener {
                    listener?.onViewItemClick(info)
                }
            }
        }
    }

    private class ItemCallBack : DiffUtil.ItemCallback<ExcellentItemInfo>() {
        override fun areItemsTheSame(
            newItem: ExcellentItemInfo,
            oldItem: ExcellentItemInfo,
        ): Boolean {
            // Rows are matched by id; a changed score under the same id is then caught by
            // areContentsTheSame and rebinds that row.
            return newItem.id == oldItem.id
        }

        override fun areContentsTheSame(
            newItem: ExcellentItemInfo,
            oldItem: ExcellentItemInfo,
        ): Boolean {
            return newItem == oldItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_excell_reveal, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    interface OnViewItemClickListener {
        fun onViewItemClick(info: ExcellentItemInfo)
    }
}
