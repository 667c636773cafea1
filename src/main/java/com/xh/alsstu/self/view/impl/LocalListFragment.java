/*
 * Shows local books in a vertical list and passes user actions to LocalListPresenter. The
 * presenter first loads with the fragment arguments in initView, then reloads without arguments on
 * every onResume and updateNet. Each load ends in refresh, which sorts the list and builds a new
 * adapter with a footer that calls toBook. Per-item refresh requests go to presenter.downLoadBook,
 * and notify pushes Desk updates into the adapter from the last refresh.
 */
package com.xh.alsstu.self.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.xh.alsstu.R;
import com.xh.alsstu.adapter.LocalAdapter;
import com.xh.alsstu.self.model.bean.Desk;
import com.xh.alsstu.self.presenter.impl.LocalListPresenter;
import com.xh.alsstu.self.view.ILocalListFra;
import com.xh.alsstu.widget.interfaces.RefreshItemListener;
import com.xh.module_bookshelf.book.model.bean.Local;
import com.xh.module_bookshelf.book.view.impl.BookShelfActivity;
import com.xh.module_bookshelf.common.BaseListFragment;
import com.xh.module_bookshelf.common.Params;
import com.xh.subject.util.SpaceItemDecoration;

import java.util.Collections;
import java.util.List;

public class LocalListFragment extends BaseListFragment<ILocalListFra,LocalListPresenter> implements ILocalListFra {

    /**
     * A new adapter is made on each refresh, and this stays null until the first one, which is why
     * notify checks it.
     */
    private LocalAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads without arguments each time the fragment resumes, on top of the argument-based
        // load in initView.
        presenter.getList();
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    protected void initView() {
        super.initView();
        setBack(R.color.color_back);
        // Hands the fragment arguments to the presenter for the first load; later reloads use the
        // no-argument getList.
        presenter.getList(getArguments());
    }

    @Override
    protected void initWorkRecycle() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.addItemDecoration(new SpaceItemDecoration());
            ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
            recycler.setLayoutManager(linearLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View getFoot() {
        View view = View.inflate(activity, R.layout.foot_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBook();
            }
        });
        return view;
    }


    @Override
    public LocalListPresenter initPresenter() {
        return new LocalListPresenter();
    }

    @Override
    public void refresh(List<Local> list) {
        // Sorts in place by Local's natural ordering, so the caller's list is reordered as well.
        Collections.sort(list);
        adapter = new LocalAdapter(list, this);
        adapter.addFooterView(getFoot());
        recycler.setAdapter(adapter);
        adapter.setRefreshItemListener(new RefreshItemListener<Local>() {
            @Override
            public void refresh(Local local) {
                presenter.downLoadBook(local.getBookId());
            }
        });
        // Shows the empty-state view for a null or empty list and hides it otherwise.
        if (list == null || list.size() == 0) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    @Override
    public void next(String s, String s1, String s2, int i) {
        presenter.getNumber(s, s1, s2, i);
    }

    @Override
    public void notify(List<Desk> list) {
        if (adapter != null) {
            adapter.refresh(list);
        }
    }


    @Override
    public void toBook() {
        Intent intent = new Intent(activity, BookShelfActivity.class);
        // Gives BookShelfActivity the presenter's current category id and position.
        intent.putExtra(Params.APP_CATEGORY_ID, presenter.getAppCategory().getCategoryId());
        intent.putExtra(Params.position,presenter.getPosition());
        startActivity(intent);
    }

    @Override
    public Activity activity() {
        return activity;
    }

    @Override
    public void updateNet() {
        presenter.getList();
    }
}
