/*
 * View contract for a fragment that fills itself with a normal catalog list.
 */
package com.xh.module_bookshelf.book.view;

import com.xh.module_bookshelf.book.model.bean.Catalogs;

import java.util.List;

public interface ICatalogExListFra {
    void initNormal(List<Catalogs> catalogsList);
}
