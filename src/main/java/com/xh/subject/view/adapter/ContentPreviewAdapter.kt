/*
 * Binds PatternItemInfo items to numbered preview rows that show content and an optional
 * translation, with one footer view added at construction.
 */
package com.xh.subject.view.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.tingsd.commonui.help.ViewHelper

class ContentPreviewAdapter(mContexts: Context) :
    BaseQuickAdapter<PatternItemInfo, BaseViewHolder>(R.layout.item_content_preview) {
    init {
        // Added in init, so the footer is in place before any data arrives and always follows the
        // last item row.
        addFooterView(ViewHelper.createFooterView(mContexts, 126))
    }

    override fun convert(helper: BaseViewHolder, item: PatternItemInfo?) {
        helper.itemView.apply {
            // No header is added, so adapterPosition 0 shows "1.", 1 shows "2.", and so on.
            findViewById<TextView>(R.id.tv_item_index).text = StringBuffer().append(helper.adapterPosition + 1).append(".")
            // A null item or null content shows an empty string rather than failing.
            findViewById<TextView>(R.id.tv_item_content).text = item?.content ?: ""
            val value = item?.explain ?: ""
            findViewById<TextView>(R.id.tv_item_translation).text = value
            // 译文为空或设置为不显示时隐藏
            findViewById<TextView>(R.id.tv_item_translation).visibility =  if (value.isNullOrBlank() || item?.isTranslationVisible == false) View.GONE else View.VISIBLE
        }


    }


}
