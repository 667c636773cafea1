/*
 * Shows a sequence of follow-read tips as the pages of a view pager inside a dialog. newInstance
 * packs the tip list into the arguments under "list", initData unpacks it, and initView turns each
 * tip into an OralFollowDialogFragment that knows its own index and reports clicks back through
 * onKnowItemClick. Each such click moves the pager forward one page, and the click on the last
 * page dismisses the dialog.
 */
package com.xh.subject.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.xh.subject.R
import com.xh.subject.bean.FollowReadTipsInfo
import com.xh.subject.view.adapter.OralFollowReadTipsAdapter
import com.xh.subject.view.impl.OralFollowDialogFragment
import com.xh.subject.widget.AutofitViewPager
import com.xh.tingsd.commoncore.base.BaseDialog

class OralFollowReadTipsDialog : BaseDialog(), OralFollowDialogFragment.OnDialogKnowItemClickListener {


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    companion object {
        fun newInstance(list: ArrayList<FollowReadTipsInfo>): OralFollowReadTipsDialog {
            val fragment = OralFollowReadTipsDialog()
            val bundle = Bundle().apply {
                putParcelableArrayList("list",list)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mContext: Context
    var list: ArrayList<FollowReadTipsInfo> = ArrayList()

    override fun init() {
    }

    override fun initConfiguration(configuration: Configuration?) {
        super.initConfiguration(configuration)
        // Outside touches and cancel are both turned off on the configuration, which leaves the
        // last page's click as the way this class closes itself.
        configuration?.setCanceledOnTouchOutside(false)
        configuration?.setCancelable(false)
    }

    override fun initData(bundle: Bundle) {
        // A missing list becomes an empty one, so initView then builds no pages.
        list = bundle.getParcelableArrayList<FollowReadTipsInfo>("list") ?: ArrayList()
    }

    override fun initView(view: View) {
        val fragments = ArrayList<OralFollowDialogFragment>()
        for (index in 0 until list.size) {
            val fragment = OralFollowDialogFragment.newInstance(list[index],index)
            // The fragment calls back into onKnowItemClick with the index it was given.
            fragment.listener = this
            fragments.add(fragment)
        }

        val viewPager = getView()!!.findViewById<AutofitViewPager>(R.id.view_pager)
        // Swiping is off, so the page changes only through onKnowItemClick.
        viewPager.setPagingEnabled(false)
        val adapter = OralFollowReadTipsAdapter(fragments,childFragmentManager)
        viewPager.adapter = adapter
    }

    override fun getLayoutResId() = R.layout.dialog_oral_follow_read_tips

    override fun onKnowItemClick(position: Int) {
        // With three tips, a click on page 0 gives nextIndex 1 and shows page 1. A click on page 2
        // gives 3, which equals the size, so the dialog is dismissed instead.
        val nextIndex = position + 1
        if (nextIndex == list.size){
            dismissAllowingStateLoss()
            return
        }
        getView()!!.findViewById<AutofitViewPager>(R.id.view_pager).currentItem = nextIndex
    }




}
