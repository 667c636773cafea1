package com.xh.subject.presenter;

import android.content.Intent;

import com.xh.module_bookshelf.book.model.bean.Catalogs;

/**
 * 子目录presenter
 *
 */
public interface IQuestionListPre {
    /**
     * 初始化Presenter
     *
     * @param intent intent
     */
    void init(Intent intent);
    /**
     * next class
     *
     * @param catalogs item
     */
    void next(Catalogs catalogs);
}
