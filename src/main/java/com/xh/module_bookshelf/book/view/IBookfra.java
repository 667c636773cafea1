/*
 * View contract for a book's catalog fragment: build exam or normal catalog tabs, push assignment
 * counts, and expose its host activity.
 */
package com.xh.module_bookshelf.book.view;

import android.app.Activity;

import com.xh.module_bookshelf.book.model.bean.Assign;
import com.xh.module_bookshelf.book.model.bean.Catalogs;

import java.util.List;

public interface IBookfra {
    void refresh(List<Assign> list);
    void initExam(List<Catalogs> catalogsList);
    void initNormal(List<Catalogs> catalogsList);

    Activity activity();
}
