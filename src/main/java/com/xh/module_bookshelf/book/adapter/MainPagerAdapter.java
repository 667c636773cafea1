/*
 * Supplies a ViewPager with fragments from a caller-owned list and optional tab titles, indexed by
 * position. refresh swaps the fragment list, and because every page reports POSITION_NONE, the
 * pager drops and re-adds its pages after each change. The adapter saves no state of its own.
 */
package com.xh.module_bookshelf.book.adapter;

import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    private List<String> titles;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    public MainPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }


    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null; a position past the end of a non-empty list throws.
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void refresh(List<Fragment> tabs) {

        list = tabs;
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles, or a title list shorter than the page count, give an empty tab label.
        if (titles != null && position < titles.size()){
            return titles.get(position);
        }

        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no existing page keeps its position, so notifyDataSetChanged after
        // refresh removes and re-adds every page.
        return PagerAdapter.POSITION_NONE;

    }


    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means this adapter adds nothing to the pager's saved state.
        return null;
    }


}
