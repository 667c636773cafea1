/*
 * View contract for a fragment that shows a titled exam catalog list and exposes its activity.
 */
package com.xh.module_bookshelf.book.view;

import android.app.Activity;

import com.xh.module_bookshelf.book.model.bean.Catalogs;

import java.util.List;

public interface ICatalogListFra{
    void initExam(String title,List<Catalogs> list);
    Activity activity();
}
