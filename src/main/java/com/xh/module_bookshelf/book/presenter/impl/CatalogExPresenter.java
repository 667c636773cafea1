/*
 * Passes the catalog list from the arguments straight to the view for a normal list display;
 * dialog does nothing.
 */
package com.xh.module_bookshelf.book.presenter.impl;

import android.os.Bundle;

import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.presenter.ICatalogExListPre;
import com.xh.module_bookshelf.book.view.ICatalogExListFra;
import com.xh.module_bookshelf.common.Params;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class CatalogExPresenter extends XhBasePresenter<ICatalogExListFra> implements ICatalogExListPre {

    private List<Catalogs> ts;

    @Override
    @SuppressWarnings("unchecked")
    public void init(Bundle bundle) {
        // Needs both an attached view and arguments; a missing list reaches the view as null.
        if (mView != null && bundle != null) {
            ts = (List<Catalogs>) bundle.getSerializable(Params.list);
            mView.initNormal(ts);
        }
    }

    @Override
    public void dialog(Catalogs catalogs) {

    }
}
