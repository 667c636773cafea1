/*
 * Serves the given fragment list to a FragmentPagerAdapter by position and holds the caller's list
 * by reference; a null list gives zero pages, and getItem returns null for a position past the
 * end.
 */
package com.xh.module.home.mvp.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> listFragment;

	public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.listFragment = list;
	}

	@Override
	public Fragment getItem(int position) {
		return listFragment == null || listFragment.size() <= position ? null : listFragment.get(position);
	}

	@Override
	public int getCount() {
		return listFragment == null ? 0 : listFragment.size();
	}

}
