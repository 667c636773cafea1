/*
 * Shows a non-cancelable dialog, 480 dp wide, with a list and a confirm button. Pressing the
 * button closes the dialog first and then calls the optional listener. onAttach stores the context
 * before initView builds the list, because the adapter and the layout manager both need that
 * context.
 */
package com.xh.module_seaworld.common.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.xh.module_seaworld.R
import com.xh.module_seaworld.common.adapter.SeaWorldTipsAdapter
import com.xh.module_seaworld.common.bean.SeaWorldTimesInfo
import com.xh.module_seaworld.common.widget.MaxHeightRecyclerView
import com.xh.tingsd.commoncore.base.BaseDialog

class SeaWorldTipsDialog : BaseDialog() {
    companion object {
        fun newInstance(): SeaWorldTipsDialog {
            return SeaWorldTipsDialog()
        }
    }

    /**
     * Set by the caller. When it is null, the button only closes the dialog.
     */
    var listener: OnKnowItemClickListener? = null

    override fun init() {

    }

    /**
     * Assigned in onAttach, which runs before initView, so initRecyclerView can read it without a
     * lateinit error.
     */
    private lateinit var mContext: Context
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_sea_world_tips
    }

    override fun initConfiguration(configuration: Configuration?) {
        super.initConfiguration(configuration)
        // When configuration is null, none of the settings below are applied.
        configuration?.apply {
            // With both flags false, closing is left to the button handler in initView.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setWidthDp(480)
        }
    }

    override fun initView(view: View) {
        val recyclerView = this.view!!.findViewById<MaxHeightRecyclerView>(R.id.recycler_view)
        initRecyclerView(recyclerView)
        this.view!!.findViewById<TextView>(R.id.tv_dialog_know).setOnClickListener {
            // Dismissing with state loss allowed avoids an exception if the click arrives after
            // the host has saved its state. The listener is called only after the dismiss request.
            dismissAllowingStateLoss()
            listener?.onKnowItemClick()
        }

    }

    private fun initRecyclerView(recyclerView: MaxHeightRecyclerView) {
        // The adapter starts with a new empty list, and nothing in this class adds items to it.
        val list = ArrayList<SeaWorldTimesInfo>()
        val adapter = SeaWorldTipsAdapter(mContext, list)
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }


    interface OnKnowItemClickListener {
        fun onKnowItemClick()
    }
}
