/*
 * Supplies one pager page per AppCategory in the list, and the page count is the list size.
 */
package com.xh.module_seaworld.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.xh.library.data.entity.AppCategory
import com.xh.module_seaworld.mvp.ui.impl.SeaWorldPagerFragment

class SeaWorldPagerAdapter(fm: FragmentManager, private val list: List<AppCategory>) :
    FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        var category = AppCategory()
        // A position outside the list falls back to a default AppCategory, so a page is still
        // created.
        if (list.size > position && position >= 0) {
            category = list[position]
        }
        return SeaWorldPagerFragment.newInstance(category)
    }

    override fun getCount(): Int {
        return list.size
    }
}
