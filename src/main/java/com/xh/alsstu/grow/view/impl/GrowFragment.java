/*
 * Hosts a three-tab pager whose page fragments and header titles come from GrowPresenter, and
 * keeps the custom header's highlighted title in step with the selected page. initView reads the
 * titles and fragments from the presenter, then wires the two sides together: header taps move the
 * pager, and the pager's onPageSelected re-highlights the header, so either side can drive the
 * selection. A tap on the cycle label is passed to the presenter with the label's bottom edge.
 * changeCycle sets that label's text and ignores null.
 */
package com.xh.alsstu.grow.view.impl;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.xh.alsstu.R;
import com.xh.alsstu.grow.presenter.impl.GrowPresenter;
import com.xh.alsstu.grow.ui.impl.RankListActivity;
import com.xh.alsstu.grow.view.IGrowFra;
import com.xh.module_base.interfaces.EditPositionListener;
import com.xh.module_base.util.IntentUtils;
import com.xh.module_bookshelf.book.adapter.TabAdapter;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.utils.ViewUtil;
import com.xh.module_bookshelf.widget.CustomHeaderLinearLayout;
import com.xh.subject.dao.IMore;
import com.xh.subject.widgit.ViewHead;
import com.xh.xhcore.common.util.XHLog;

public class GrowFragment extends AbstractFragment<IGrowFra, GrowPresenter> implements
		IGrowFra, IMore, ViewPager.OnPageChangeListener {

	private TextView inschool;

	private TextView outschool;

	private TextView exam;

	private TextView cycle;

	private ViewPager nsPager;

	private ViewHead head;

	private CustomHeaderLinearLayout customHeaderLinearLayout;

	@Override
	protected void getBundleData() {
	}

	@Override
	protected void initView() {
		// Initialise the presenter before its titles and fragments are read below.
		presenter.init();
		head = getView(R.id.head);
		head.setView(this);
		inschool = getView(R.id.inschool);

		outschool = getView(R.id.outschool);

		exam = getView(R.id.exam);

		nsPager = getView(R.id.ns_pager);

		cycle = getView(R.id.cycle);
		customHeaderLinearLayout = getView(R.id.custom_header);
		customHeaderLinearLayout.setTitles(presenter.getStringArray());
		XHLog.e("customHeaderLinearLayout", customHeaderLinearLayout.getChildCount() + "   ");
		ViewUtil.setView(inschool, true);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not rebuild them.
		nsPager.setOffscreenPageLimit(3);
		nsPager.setAdapter(new TabAdapter(getChildFragmentManager(), presenter.getFragments()));
		nsPager.addOnPageChangeListener(this);
		nsPager.setCurrentItem(0);
		presenter.confirm(0);
		// Header selection is skipped when the presenter supplies no titles.
		if (presenter.getStringArray().length > 0) {
			customHeaderLinearLayout.initTextView();
			customHeaderLinearLayout.setSelectedView(0);
		}
		// A header tap only moves the pager; the header is then re-highlighted by onPageSelected.
		customHeaderLinearLayout.setSizeLoadListener(new EditPositionListener() {
			@Override
			public void clickPosition(int position) {
				nsPager.setCurrentItem(position);
			}
		});
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_group;
	}

	@Override
	public void addListener() {
		cycle.setOnClickListener(this);
	}

	@Override
	public GrowPresenter initPresenter() {
		return new GrowPresenter();
	}

	@Override
	public void onViewClick(View v) {
		// Maps the tab labels to pager indices 0, 1 and 2.
		switch (v.getId()) {
			case R.id.inschool:
				nsPager.setCurrentItem(0);
				break;
			case R.id.outschool:
				nsPager.setCurrentItem(1);
				break;
			case R.id.exam:
				nsPager.setCurrentItem(2);
				break;
			// View.getBottom gives the label's bottom edge in pixels, relative to its parent.
			case R.id.cycle:
				presenter.cycle(v.getBottom());
				break;
		}
	}

	@Override
	public void more() {
		// The header's more action opens RankListActivity.
		IntentUtils.skipActivity(RankListActivity.class);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Guards against a page callback that arrives before initView has set the header.
		if (customHeaderLinearLayout != null) {
			customHeaderLinearLayout.initTextView();
			customHeaderLinearLayout.setSelectedView(position);
		}
	}

	@Override
	public Activity context() {
		return activity;
	}

	@Override
	public void changeCycle(String text) {
		// Does nothing if the view is not yet bound or the text is null.
		if (cycle != null && text != null) {
			cycle.setText(text);
		}
	}
}
