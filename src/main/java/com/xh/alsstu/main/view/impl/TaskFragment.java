package com.xh.alsstu.main.view.impl;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.xh.alsstu.R;
import com.xh.alsstu.main.presenter.impl.TaskPresenter;
import com.xh.alsstu.main.view.ITaskFra;
import com.xh.module_bookshelf.book.adapter.TabAdapter;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends AbstractFragment<ITaskFra, TaskPresenter> implements ITaskFra, ViewPager.OnPageChangeListener {

    private TextView todo, done;
    private ViewPager nsPager;
    /**
     * Order matters: index 0 is HomeFragment and index 1 is DoneFragment, matching the cases in
     * onViewClick and onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabAdapter adapter;

    @Override
    protected void initView() {
        todo = (TextView) getView(R.id.todo);
        done = (TextView) getView(R.id.done);
        nsPager = (ViewPager) getView(R.id.ns_pager);
        todo.setOnClickListener(this);
        done.setOnClickListener(this);

        HomeFragment homeFragment = new HomeFragment();
        fragments.add(homeFragment);

        DoneFragment doneFragment = new DoneFragment();
        fragments.add(doneFragment);

        nsPager.setOffscreenPageLimit(1);
        adapter = new TabAdapter(getChildFragmentManager(), fragments);
        nsPager.setAdapter(adapter);
        ViewUtil.setView(todo, true);
        // The listener is attached after the adapter, so later page changes, whether tapped or
        // swiped, update the labels.
        nsPager.addOnPageChangeListener(this);
        nsPager.setCurrentItem(0);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public TaskPresenter initPresenter() {
        return new TaskPresenter();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.todo:
                // Tapping a label only moves the pager; the label styling happens in
                // onPageSelected.
                nsPager.setCurrentItem(0);
                break;
            case R.id.done:
                nsPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case sets both labels so exactly one is white and one gray; positions other than 0
        // and 1 leave styling unchanged.
        switch (position) {
            case 0:
                ViewUtil.setView(todo, true);
                todo.setTextColor(getContext().getResources().getColor(R.color.white));
                ViewUtil.setView(done, false);
                done.setTextColor(getContext().getResources().getColor(R.color.gray));
                break;
            case 1:
                ViewUtil.setView(todo, false);
                todo.setTextColor(getContext().getResources().getColor(R.color.gray));
                ViewUtil.setView(done, true);
                done.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
