/*
 * Builds the self-study screen: a header, a tab strip and a ViewPager of child fragments, all fed
 * by SelfPresenter after initData. The pager and tab strip update each other. The header's more
 * action opens the bookshelf for the current page's category, the train view opens
 * PracticeActivity, and the left label opens SeaWaterActivity. The pager index is also used as the
 * index into the presenter's category list, so that list must be in the same order as the fragment
 * list.
 */
package com.xh.alsstu.self.view.impl;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.xh.alsstu.R;
import com.xh.alsstu.self.presenter.impl.SelfPresenter;
import com.xh.alsstu.self.view.ISelfFra;
import com.xh.module_base.interfaces.EditPositionListener;
import com.xh.module_bookshelf.book.adapter.TabAdapter;
import com.xh.module_bookshelf.book.view.impl.BookShelfActivity;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.widget.CustomHeaderLinearLayout;
import com.xh.subject.dao.IMore;
import com.xh.subject.dao.LeftTvClickListener;
import com.xh.subject.widgit.ViewHead;

public class SelfFragment extends AbstractFragment<ISelfFra, SelfPresenter> implements ISelfFra, IMore, LeftTvClickListener, ViewPager.OnPageChangeListener {

    private CustomHeaderLinearLayout customHeaderLinearLayout;
    private ViewPager nsPager;
    private TabAdapter adapter;
    private ViewHead head;
    private TextView train;

    @Override
    protected void getBundleData() {
    }

    @Override
    protected void initView() {
        head = (ViewHead) getView(R.id.head);
        head.setView(this);
        head.setLeftTvClickListener(this);
        presenter.initData();
        customHeaderLinearLayout = (CustomHeaderLinearLayout) getView(R.id.custom_header);
        customHeaderLinearLayout.setTitles(presenter.getStringArray());
        nsPager = (ViewPager) getView(R.id.pager);
        train = (TextView) getView(R.id.train);
        train.setOnClickListener(this);
        nsPager.setOffscreenPageLimit(1);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new TabAdapter(getChildFragmentManager(), presenter.getFragmentList());
        nsPager.setAdapter(adapter);
        nsPager.addOnPageChangeListener(this);
        nsPager.setCurrentItem(0);
        if (presenter.getStringArray().length > 0) {
            customHeaderLinearLayout.initTextView();
            customHeaderLinearLayout.setSelectedView(0);
        }
        customHeaderLinearLayout.setSizeLoadListener(new EditPositionListener() {
            @Override
            public void clickPosition(int i) {
                nsPager.setCurrentItem(i);
            }
        });
        // Sets the left label text only when the presenter enables it; otherwise it sets an empty
        // string.
        head.setLeftTV(presenter.isShowSeaWorld() ? "海底世界" : "");
    }

    @Override
    public SelfPresenter initPresenter() {
        return new SelfPresenter();
    }

    @Override
    public void more() {
        Intent intent = new Intent(activity, BookShelfActivity.class);
        // The current page index serves as both the position extra and the index into the category
        // list. For example, on page 2 the id of the third AppCategory is sent, and get throws if
        // the list has fewer entries than there are pages.
        intent.putExtra(Params.position, nsPager.getCurrentItem());
        AppCategory appCategory = presenter.getAppCategoryList().get(nsPager.getCurrentItem());
        intent.putExtra(Params.APP_CATEGORY_ID, appCategory.getCategoryId());
        startActivity(intent);
    }


    @Override
    protected int layoutId() {
        return R.layout.fragment_self;
    }


    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.train:
                startActivity(new Intent(activity, PracticeActivity.class));
                break;
            case R.id.inschool:
                nsPager.setCurrentItem(0);
                break;
            case R.id.outschool:
                nsPager.setCurrentItem(1);
                break;
            case R.id.exam:
                nsPager.setCurrentItem(2);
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

    @Override
    public void leftClick() {
        startActivity(new Intent(getActivity(), SeaWaterActivity.class));
    }
}
