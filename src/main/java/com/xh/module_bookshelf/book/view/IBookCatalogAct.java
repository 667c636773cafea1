/*
 * View contract for a catalog screen: show a book's name and statistics, and add a catalog
 * fragment for a book id.
 */
package com.xh.module_bookshelf.book.view;

import com.xh.module_bookshelf.book.model.bean.Catalogs;

import java.util.List;

public interface IBookCatalogAct {
    void setNameAndStatistics(String bookName,String statistics);
    void addFragment(String title, List<Catalogs> list,String bookId);
}
