/*
 * The activity is the IBookCatalogAct view of BookCatalogPresenter, which it starts from the
 * launching intent in initView. It also drives a second presenter, CatalogListPresenter, which it
 * attaches to itself as the ICatalogListFra view. Both presenters receive every onPause and
 * onResume. addFragment feeds one Bundle both to the new BookFragment and to catalogPresenter, so
 * the fragment and the presenter start from the same catalog list, label and book id.
 */
package com.xh.module_bookshelf.book.view.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.presenter.impl.BookCatalogPresenter;
import com.xh.module_bookshelf.book.presenter.impl.CatalogListPresenter;
import com.xh.module_bookshelf.book.view.IBookCatalogAct;
import com.xh.module_bookshelf.book.view.ICatalogListFra;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one book's catalog: a header with name and statistics, and a single BookFragment in
 * R.id.container. A catalog row tapped in the child views comes back through operate() and opens
 * its questions (CatalogListPresenter.dialog).
 */
public class BookCatalogActivity extends BaseActivity<IBookCatalogAct, BookCatalogPresenter> implements IBookCatalogAct, IActivity<Catalogs>, ICatalogListFra {
    /**
     * Created with the activity and not through initPresenter, so it is only usable after
     * addFragment has attached and initialised it.
     */
    private CatalogListPresenter catalogPresenter = new CatalogListPresenter();
    private ImageView back;
    private TextView bookName;
    private TextView bookStatistics;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bookcatalog;
    }

    @Override
    public void initView() {
        back = findViewById(R.id.back);
        bookName = findViewById(R.id.book_name);
        bookStatistics = findViewById(R.id.book_statistics);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after the views above are bound, because the presenter's callbacks write into
        // bookName and bookStatistics.
        presenter.init(getIntent());
    }

    @Override
    public BookCatalogPresenter initPresenter() {
        return new BookCatalogPresenter();
    }

    /**
     * Each value is written only when it is non-null and its view exists. The name is wrapped in
     * title brackets, so "Math" is shown as "《Math》". A null statistics string leaves the old text
     * in place.
     */
    @Override
    public void setNameAndStatistics(String name, String statistics) {
        if (null != name && null != bookName) {
            bookName.setText(String.format("《%s》", name));
        }

        if (null != statistics && null != bookStatistics) {
            bookStatistics.setText(statistics);
        }
    }

    /**
     * Forwards the pause to both presenters; catalogPresenter gets it even when addFragment has
     * not yet attached it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
        catalogPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        catalogPresenter.onResume();
    }

    /**
     * Each call swaps in a fresh BookFragment with replace, so R.id.container never holds more
     * than one of them. The list is cast to ArrayList because Bundle.putSerializable needs a
     * Serializable. catalogPresenter is attached to this activity before init(data), so it already
     * has its view when it reads the same bundle the fragment gets.
     */
    @Override
    public void addFragment(String title, List<Catalogs> list, String bookId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        BookFragment fra = new BookFragment();
        Bundle data = new Bundle();
        data.putSerializable(Params.list, (ArrayList) list);
        data.putString(Params.label, title);
        data.putString(Params.bookId, bookId);
        fra.setArguments(data);
        catalogPresenter.attach(this);
        catalogPresenter.init(data);
        // The transaction commits after catalogPresenter is initialised, so a catalog row tapped
        // in the new fragment finds the presenter ready.
        tx.replace(R.id.container, fra);
        tx.commit();
    }

    @Override
    public void initExam(String title, List<Catalogs> list) {
    }

    /**
     * Satisfies ICatalogListFra, giving catalogPresenter this activity as its context.
     */
    @Override
    public Activity activity() {
        return this;
    }

    /**
     * Entry point for a catalog picked in a child view: the row goes straight to catalogPresenter,
     * which opens its question dialog.
     */
    @Override
    public void operate(Catalogs catalogs) {
        catalogPresenter.dialog(catalogs);
    }
}
