/*
 * Hosts the practice screen: a ViewPager of fragments under a custom header row of titles, with
 * the header selection and the current page kept in step both ways. In initView the presenter's
 * initData runs first, then the title array and fragment list are read from the same presenter to
 * fill the header and the pager adapter. A header click moves the pager through the position
 * listener. Each page change comes back through onPageSelected to mark that header entry. Clicks
 * on three fixed view ids also jump straight to pages 0, 1 and 2.
 */
package com.xh.module.practice.mvp.view.impl;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xh.module.practice.R;
import com.xh.module.practice.mvp.presenter.impl.PracticePresenter;
import com.xh.module.practice.mvp.view.IPracticeAct;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.interfaces.EditPositionListener;
import com.xh.module_bookshelf.book.adapter.MainPagerAdapter;
import com.xh.module_bookshelf.widget.CustomHeaderLinearLayout;
import com.xh.subject.widget.ViewHead;

/**
 * @Describe 练习的（学校、自由）类型
 */
public class PracticeActivity extends BaseActivity<IPracticeAct, PracticePresenter> implements IPracticeAct, ViewPager.OnPageChangeListener {
    ViewHead head;
    ViewPager pager;
    private CustomHeaderLinearLayout customHeaderLinearLayout;
    private MainPagerAdapter adapter;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_practice;
    }

    @Override
    public void initView() {
        head = findViewById(R.id.head);
        head.setView(this);
        pager = findViewById(R.id.pager);
        // Runs before the presenter's title array and fragment list are read a few lines below.
        presenter.initData();

        head.setBack(R.mipmap.nav_back_white);
        customHeaderLinearLayout = findViewById(R.id.custom_header);
        customHeaderLinearLayout.setTitles(presenter.getStringArray());
        adapter = new MainPagerAdapter(getSupportFragmentManager(), presenter.getFragmentList());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // Keeps every page alive by setting the limit to the page count; with 3 fragments the
        // limit is 3, so no page is destroyed while moving between tabs.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setCurrentItem(0);
        // With an empty title array the header's text views are not set up and nothing is
        // selected, so index 0 is never selected when there are no titles.
        if (presenter.getStringArray().length > 0) {
            customHeaderLinearLayout.initTextView();
            customHeaderLinearLayout.setSelectedView(0);
        }
        // A header click only changes the pager page; the header highlight is then updated by
        // onPageSelected.
        customHeaderLinearLayout.setSizeLoadListener(new EditPositionListener() {
            @Override
            public void clickPosition(int position) {
                pager.setCurrentItem(position);
            }
        });
    }

    @Override
    public PracticePresenter initPresenter() {
        return new PracticePresenter();
    }

    @Override
    public void onViewClick(View view) {
        // Ids map to fixed indexes 0, 1 and 2; ViewPager clamps an index past its last page to the
        // last page.
        int id = view.getId();
        if (id == R.id.inschool) {
            pager.setCurrentItem(0);
        } else if (id == R.id.outschool) {
            pager.setCurrentItem(1);
        } else if (id == R.id.exam) {
            pager.setCurrentItem(2);
        }
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // initTextView is called before each selection, the same order as the initial setup in
        // initView.
        if (customHeaderLinearLayout != null) {
            customHeaderLinearLayout.initTextView();
            customHeaderLinearLayout.setSelectedView(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
