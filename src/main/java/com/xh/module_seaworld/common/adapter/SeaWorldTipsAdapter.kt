/*
 * Binds each SeaWorldTimesInfo into a RecyclerView row. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder looks the item up by position and hands it to ItemViewHolder.bind.
 * The holder writes the time range and the weekday text, and shows the divider only on the last
 * row.
 */
package com.xh.module_seaworld.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xh.module_seaworld.R
import com.xh.module_seaworld.common.bean.SeaWorldTimesInfo

class SeaWorldTipsAdapter(private val mContext: Context, private val list: ArrayList<SeaWorldTimesInfo>) : RecyclerView.Adapter<SeaWorldTipsAdapter.ItemViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_sea_world_tips, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItemInfo(position), position)
    }

    /**
     * Returns null for an out-of-range position, and bind then shows empty strings.
     */
    private fun getItemInfo(position: Int): SeaWorldTimesInfo? {
        return if (list.size > position && position >= 0) {
            list[position]
        } else {
            null
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(info: SeaWorldTimesInfo?, position: Int) {
            // A null info renders as "~", and a full item renders as, for example, "09:00~17:00".
            itemView.findViewById<TextView>(R.id.tv_dialog_time).text =
                    "${info?.getStartTimeValue() ?: ""}~${info?.getEndTimeValue() ?: ""}"

            itemView.findViewById<TextView>(R.id.tv_dialog_week).text = info?.getWeekValue() ?: ""

            // Compares against list.size at bind time, so adding items without rebinding the old
            // last row leaves its divider visible.
            itemView.findViewById<View>(R.id.view_dialog_divider).visibility =
                    if (position == list.size - 1) View.VISIBLE else View.GONE
        }
    }
}
