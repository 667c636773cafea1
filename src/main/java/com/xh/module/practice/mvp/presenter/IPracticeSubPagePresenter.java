/*
 * Presenter contract for a category sub-page: set the category, prepare its data, and check
 * through a callback whether a book can be used.
 */
package com.xh.module.practice.mvp.presenter;

import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IPracticeSubPagePresenter extends IBasePresenter {

    void initData(AppCategory data);

    void prepareData();

    void checkBookCanUse(Book book, Action<Boolean> back);
}
