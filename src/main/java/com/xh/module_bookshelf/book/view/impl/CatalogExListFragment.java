/*
 * Shows a book's catalog as an expandable list in which only one group stays open at a time. The
 * presenter, started with the fragment arguments, calls initNormal with the groups and refresh
 * with practice counts. The counts may arrive before or after the adapter exists, so they are
 * cached in practiceCounts and applied when the adapter is built.
 */
package com.xh.module_bookshelf.book.view.impl;

import android.widget.ExpandableListView;

import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.adapter.ExAdapter;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.presenter.impl.CatalogExPresenter;
import com.xh.module_bookshelf.book.view.ICatalogExListFra;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.dao.IAssign;

import java.util.List;
import java.util.Map;

public class CatalogExListFragment extends AbstractFragment<ICatalogExListFra, CatalogExPresenter> implements ICatalogExListFra, IAssign {

    private ExpandableListView expandListView;
    private ExAdapter adapter;
    /**
     * Number of groups, used to collapse every group except the one just opened.
     */
    private int size;
    private Map<String, Integer> practiceCounts;

    @Override
    protected int layoutId() {
        return R.layout.fragment_catalog_normal;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        expandListView = (ExpandableListView) getView(R.id.expandListView);
        expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // For example, expanding group 2 of 4 collapses groups 0, 1 and 3.
                for (int i = 0; i < size; i++) {
                    if (groupPosition != i) {
                        expandListView.collapseGroup(i);
                    }
                }
            }
        });
        // Runs after the listener is installed, so the first expandGroup(0) in initNormal already
        // collapses the others.
        presenter.init(getArguments());
    }

    @Override
    public CatalogExPresenter initPresenter() {
        return new CatalogExPresenter();
    }

    @Override
    public void initNormal(List<Catalogs> list) {
        // A null list is ignored and the current adapter is kept.
        if (list == null) {
            return;
        }

        // Set before expandGroup(0) so that the expand listener's loop sees the new group count.
        size = list.size();
        adapter = new ExAdapter(activity, list);
        expandListView.setAdapter(adapter);
        expandListView.expandGroup(0);

        // Applies counts that arrived before the catalog did.
        if (practiceCounts != null) {
            adapter.refresh(practiceCounts);
        }
    }

    @Override
    public void refresh(Map<String, Integer> practiceCounts) {
        // Cached so that a later initNormal can apply the counts to its new adapter.
        this.practiceCounts = practiceCounts;
        if (adapter != null) {
            adapter.refresh(practiceCounts);
        }
    }
}
