/*
 * Bookshelf page view contract: refresh by an order key, replace the book list, reset the refresh
 * layout, and apply a grade and series.
 */
package com.xh.module_bookshelf.book.view;

import com.xh.book.entity.Book;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;

import java.util.List;

public interface IBookShelfPageView {
    void refresh(String order);
    void setNewData(List<Book> list);
    void resetRefreshLayout();
    void grade(Grade currentGrade,Series currentSeries);
}
