/*
 * Shows a popup list of named options and reports which one was tapped. The popup is set to 154dp
 * wide. When its content view is built, the RecyclerView gets a divider and an adapter over the
 * items given to the constructor. Divider color, row layout and row binding come from the open
 * methods, so subclasses can change them. A tap inside the fast-double-click window is ignored;
 * any other tap passes the item and its position to the callback from setCallBack, then dismisses
 * the popup whether or not a callback was set.
 */
package com.xh.module_base.pop

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.module_base.R
import com.xh.module_base.util.OnClickHelper
import com.xh.module_base.util.ViewUitls
import com.xh.module_base.widget.blackpop.BasePopup
import com.xh.xhcore.common.util.DensityUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 更多选项pop
 */
open class MoreSelectPopWindow(context: Context, private val items: List<MoreSelectPopWindow.Item>, layoutId: Int = R.layout.base_pop_more_select) : BasePopup(context, layoutId) {
    /**
     * Stays null until setCallBack is called; taps still dismiss the popup without it.
     */
    private var callBack: ((Item, Int) -> Unit)? = null

    /**
     * Returns this so it can be chained right after the constructor.
     */
    fun setCallBack(callBack: (Item, Int) -> Unit): MoreSelectPopWindow {
        this.callBack = callBack
        return this
    }

    class Item {
        val type: Int
        val name: String

        constructor(type: Int, name: String) {
            this.type = type
            this.name = name
        }

        /**
         * Items built from a name alone get type 0.
         */
        constructor(name: String) : this(0, name)
    }

    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        setWidth(DensityUtil.dp2px(154f))
    }

    override fun onPopupWindowViewCreated(contentView: View) {
        // Any layout passed as layoutId must contain a RecyclerView with id rcv.
        val rcv: RecyclerView = contentView.findViewById(R.id.rcv)
        ViewUitls.initRv(rcv)
        rcv.addItemDecoration(HorizontalDividerItemDecoration.Builder(contentView.context).color(getItemDecorationColor()).sizeResId(R.dimen.dp_1).build())
        val adapter: BaseQuickAdapter<Item, BaseViewHolder> = object : BaseQuickAdapter<Item, BaseViewHolder>(getItemLayoutResId(), items) {
            override fun convert(helper: BaseViewHolder, item: MoreSelectPopWindow.Item) {
                onConvert(helper, item)
            }
        }
        rcv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (OnClickHelper.isFastDoubleClick()) return@setOnItemClickListener
            val item = adapter.getItem(position)
            callBack?.let {
                item?.let {
                    callBack?.invoke(item, position)
                }
            }
            onDismiss()
        }
    }

    open fun getItemDecorationColor(): Int {
        return Color.parseColor("#0FFFFFFF")
    }

    open fun getItemLayoutResId(): Int {
        return R.layout.base_pop_more_select_item
    }

    open fun onConvert(helper: BaseViewHolder, item: MoreSelectPopWindow.Item) {
        // A subclass that only overrides getItemLayoutResId still needs a TextView with id tv_item
        // in that layout.
        helper.setText(R.id.tv_item, item.name)
    }

}
