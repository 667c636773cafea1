/*
 * Feeds a ViewPager from a caller-supplied list of fragments and an optional parallel list of tab
 * titles. refresh swaps in a new list and notifies the pager, and getItemPosition makes the pager
 * rebuild every page after each such change.
 */
package com.xh.module_bookshelf.book.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private List<String> titles;

    public TabAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    public TabAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null here, but getCount then reports zero, so the pager has
        // no page to request in that state.
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void refresh(List<Fragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the fragment list; positions past its end get an
        // empty title rather than an exception.
        if (titles != null && position < titles.size()) {
            return titles.get(position);
        } else {
            return "";
        }
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE marks every current page as gone, so after refresh the pager rebuilds each
        // page instead of keeping the old ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override

    public Parcelable saveState() {
        // Pager state is not persisted
        return null;
    }
}
