/*
 * Catalog list presenter contract: initialise from a Bundle, open a dialog for one catalog.
 */
package com.xh.module_bookshelf.book.presenter;

import android.os.Bundle;

import com.xh.module_bookshelf.book.model.bean.Catalogs;

public interface ICatalogListPre {

    void init(Bundle bundle);

    void dialog(Catalogs catalog);
}
