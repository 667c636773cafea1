/*
 * Shows an exam-style catalog as a flat list in BaseListFragment's recycler. Each row shows a
 * title and a practice count, and a tap passes the row's Catalogs to the host activity's
 * IActivity.operate. The presenter is started with the fragment arguments, told about pause and
 * resume, and calls back initExam and refresh. The practice counts live in a field that the
 * adapter reads at bind time, so refresh only has to rebind the rows.
 */
package com.xh.module_bookshelf.book.view.impl;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.presenter.impl.CatalogListPresenter;
import com.xh.module_bookshelf.book.view.ICatalogListFra;
import com.xh.module_bookshelf.common.BaseListFragment;
import com.xh.module_bookshelf.dao.IActivity;
import com.xh.module_bookshelf.dao.IAssign;

import java.util.List;
import java.util.Map;

public class CatalogListFragment extends BaseListFragment<ICatalogListFra, CatalogListPresenter> implements ICatalogListFra, IAssign {

    private Adapter adapter;
    private Map<String, Integer> practiceCounts; //练习次数

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        // Runs the base setup first so recycler exists before the presenter can call initExam.
        super.initView();
        presenter.init(getArguments());

    }

    @Override
    public CatalogListPresenter initPresenter() {
        return new CatalogListPresenter();
    }

    @Override
    public void initExam(String type, List<Catalogs> list) {
        adapter = new Adapter(list);
        // Each call replaces the adapter with one built from the new list.
        recycler.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null!=presenter){
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null!=presenter){
            presenter.onResume();
        }
    }

    @Override
    public Activity activity() {
        // Lets the presenter reach the host activity through the view interface.
        return activity;
    }

    @Override
    public void refresh(Map<String, Integer> practiceCounts) {
        // Stores the counts before rebinding, because convert reads them from this field.
        this.practiceCounts = practiceCounts;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class Adapter extends BaseQuickAdapter<Catalogs, BaseViewHolder> {

        public Adapter(List<Catalogs> data) {
            super(R.layout.item_catalog_exam, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Catalogs item) {
            helper.setText(R.id.catalog_title, item.getCatalog().getName());
            // The count is looked up by catalog id. A missing key, a null value or any exception
            // leaves it at 0. For example, counts {"a"=3} and row id "a" show "已练习次数：3次".
            int practiceTime = 0;
            if(practiceCounts!=null){
                try {
                    String id=item.getCatalog().getId();
                    Integer time=practiceCounts.get(id);
                    practiceTime=null==time?0:time;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(practiceTime!=0){
                helper.setText(R.id.catalog_num, "已练习次数：" + practiceTime + "次");
            }else{
                // Clears the text for a count of 0 so that a recycled row doesn't keep another
                // row's count.
                helper.setText(R.id.catalog_num,"");
            }
            // The listener is set again on every bind, so it always acts on the row's current
            // item.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof IActivity) {
                        // Taps that OnClickHelper treats as a fast double click within 500 ms are
                        // dropped. Exceptions from operate are caught and printed.
                        if (OnClickHelper.isFastDoubleClick(500)) {
                            return;
                        }
                        try {
                            ((IActivity) activity).operate(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

}
