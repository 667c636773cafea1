/*
 * Pages through groups of PatternItemInfo, with one LocalReportTabFragment per group that gets its
 * own copy of the group and its page index. Out-of-range positions produce an empty fragment with
 * index -1.
 */
package com.xh.subject.view.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.view.impl.LocalReportTabFragment

class LocalReportPageAdapter(fm: FragmentManager, private val list: ArrayList<ArrayList<PatternItemInfo>>)
    : FragmentPagerAdapter(fm) {

    var currentFragment: LocalReportTabFragment? = null
        private set

    override fun getItem(position: Int): Fragment {
        return if (list.size > position && position >= 0){
            LocalReportTabFragment.newInstance(ArrayList(list[position]), position)
        }else{
            LocalReportTabFragment.newInstance(arrayListOf<PatternItemInfo>(), -1)
        }
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Runs whenever the pager settles on a page, so currentFragment tracks the visible tab for
     * outside readers.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int,`object` : Any) {
        // instantiateItem实例化得到的Fragment是一个类型为Object的fragment
        if (`object` is LocalReportTabFragment) {
            // 记录当前显示的页面
            currentFragment = `object`
        }
        super.setPrimaryItem(container, position, `object`)
    }

}
