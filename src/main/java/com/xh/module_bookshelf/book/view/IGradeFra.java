/*
 * Deprecated view contract that is refreshed with a list of grades.
 */
package com.xh.module_bookshelf.book.view;

import com.xh.module_bookshelf.book.model.bean.Grade;

import java.util.List;

@Deprecated
public interface IGradeFra {
    void refresh(List<Grade> grades);
}
