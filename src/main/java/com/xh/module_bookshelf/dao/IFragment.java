/*
 * Callback for a grade and series choice, a delete flag, a state flag and refresh requests.
 */
package com.xh.module_bookshelf.dao;

import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;

public interface IFragment {
    void grade(Grade grade, Series series, boolean ischange, boolean netNull);
    void delete(boolean b);
    void setState(boolean b);
    void refresh();
}
