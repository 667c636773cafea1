/*
 * Hosts a ViewPager of practice fragments under a custom tab header and keeps the two in sync.
 * PracticePresenter supplies the tab titles and the fragment list once initData has run. Tapping a
 * tab moves the pager through the header's listener. Each page change highlights the matching tab
 * again. Clicks on the three named views jump straight to pages 0, 1 and 2.
 */
package com.xh.alsstu.self.view.impl;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.xh.alsstu.R;
import com.xh.alsstu.self.presenter.impl.PracticePresenter;
import com.xh.alsstu.self.view.IPracticeAct;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.interfaces.EditPositionListener;
import com.xh.module_bookshelf.book.adapter.TabAdapter;
import com.xh.module_bookshelf.widget.CustomHeaderLinearLayout;
import com.xh.subject.widgit.ViewHead;

import java.util.ArrayList;
import java.util.List;

public class PracticeActivity extends BaseActivity<IPracticeAct, PracticePresenter> implements IPracticeAct, ViewPager.OnPageChangeListener {

    @Bind(R.id.head)
    ViewHead head;
    @Bind(R.id.pager)
    ViewPager pager;

    private TabAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private CustomHeaderLinearLayout customHeaderLinearLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_practice;
    }

    @Override
    public void initView() {
        head.setView(this);
        // Runs before the titles and fragment list are read below.
        presenter.initData();
        head.setBack(R.mipmap.nav_back_white);
        customHeaderLinearLayout = (CustomHeaderLinearLayout) findViewById(R.id.custom_header);
        customHeaderLinearLayout.setTitles(presenter.getStringArray());
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        adapter = new TabAdapter(getSupportFragmentManager(), presenter.getFragmentList());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(0);
        // The first tab is highlighted only when there is at least one title; with none,
        // initTextView and setSelectedView are skipped.
        if (presenter.getStringArray().length > 0) {
            customHeaderLinearLayout.initTextView();
            customHeaderLinearLayout.setSelectedView(0);
        }
        customHeaderLinearLayout.setSizeLoadListener(new EditPositionListener() {
            @Override
            public void clickPosition(int i) {
                pager.setCurrentItem(i);
            }
        });
    }

    @Override
    public PracticePresenter initPresenter() {
        return new PracticePresenter();
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.inschool:
                pager.setCurrentItem(0);
                break;
            case R.id.outschool:
                pager.setCurrentItem(1);
                break;
            case R.id.exam:
                pager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (customHeaderLinearLayout != null) {
            customHeaderLinearLayout.initTextView();
            customHeaderLinearLayout.setSelectedView(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
