/*
 * Catalog list presenter contract: Bundle setup and a dialog for one catalog entry.
 */
package com.xh.module_bookshelf.book.presenter;

import android.os.Bundle;

import com.xh.module_bookshelf.book.model.bean.Catalogs;

public interface ICatalogExListPre {

    void init(Bundle bundle);

    void dialog(Catalogs catalog);
}
