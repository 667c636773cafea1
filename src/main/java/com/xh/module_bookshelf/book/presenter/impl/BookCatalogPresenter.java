/*
 * Drives the catalog screen. init reads the book, its catalog tree and the unit and child counts
 * that BookDetailPresenter.toCatalog packs into the Intent. It then resolves the book's category
 * name as the label and hands the book name, the summary text from statistics and the tree to the
 * view. dialog opens a TopicDialog for a question and keeps it, so onPause and onResume can
 * forward those lifecycle calls to it while it is showing.
 */
package com.xh.module_bookshelf.book.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.presenter.IBookCatalogPre;
import com.xh.module_bookshelf.book.view.IBookCatalogAct;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.widget.TopicDialog;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

/**
 * @description: 目录页Presenter
 *
 */

public class BookCatalogPresenter extends XhBasePresenter<IBookCatalogAct>
        implements IBookCatalogPre {

    private Book book;
    private String label;  //  专题名
    private List<Catalogs> ts;
    private int unit = 0;  // 单元数目
    private int child = 0; // 孙子数目
    private TopicDialog dialog;

    @Override
    public void init(Intent intent) {
        if (intent != null) {
            if (mView == null) {
                return;
            }
            // Any failure here, such as a missing book or category, shows a toast and finishes the
            // activity, and the return below keeps the view from being filled with partial data.
            try {
                book = (Book) intent.getSerializableExtra(Params.name);
                AppCategoryModel model = new AppCategoryModel();
                AppCategory appCategory = model.getAppCategoryById(
                        book.getCategoryId());
                ts = (List<Catalogs>) intent.getSerializableExtra(Params.list);
                label = appCategory.getCategoryName();
                unit = intent.getIntExtra("unit", 0);
                child = intent.getIntExtra("child", 0);
            } catch (Exception e) {
                ((BaseActivity) mView).showToast("获取书本错误");
                ((Activity) mView).finish();
                return;
            }
            mView.setNameAndStatistics(book.getBookName(), statistics());
            mView.addFragment(label, ts, book.getBookId());
        }
    }

    @Override
    public String statistics() {
        // When child is 0 the unit count is reported as the passage total, e.g. unit 5 and child 0
        // give 共5个篇段, while unit 3 and child 12 give 共3个单元、12个篇段.
        if (child == 0) {
            return "共" + unit + "个篇段";
        } else {
            return "共" + unit + "个单元、" + child + "个篇段";
        }
    }

    @Override
    public void dialog(Questions question) {

        if (mView == null) {
            return;
        }
        dialog = new TopicDialog((Context) mView);
        dialog.setParams(question);
        dialog.show();
    }

    public void onPause() {
        if (dialog != null && dialog.isShowing())
            dialog.onPause();
    }

    public void onResume() {
        if (dialog != null && dialog.isShowing())
            dialog.onResume();
    }
}
