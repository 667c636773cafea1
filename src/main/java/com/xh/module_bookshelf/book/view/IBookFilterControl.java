/*
 * Callback contract that receives the grade and series picked in a book filter.
 */
package com.xh.module_bookshelf.book.view;

import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;

public interface IBookFilterControl {
    void setFilterInfo(Grade grade, Series series);
}
