/*
 * Feeds a fragment pager from a fixed list of OralFollowDialogFragment pages. A position outside
 * the list gets a new OralFollowDialogFragment built from null and 0 instead of failing.
 */
package com.xh.subject.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.xh.subject.view.impl.OralFollowDialogFragment

/**
 *desc : 跟读页面底部tips页面属性集合
 */
class OralFollowReadTipsAdapter(private val list: ArrayList<OralFollowDialogFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        return if (list.size > position && position >= 0) {
            list[position]
        } else {
            OralFollowDialogFragment.newInstance(null, 0)
        }
    }
}
