/*
 * Callbacks a local-book list screen gets from its presenter: show books, reload, open an item,
 * update desk data, open the shelf, and reach the host activity.
 */
package com.xh.alsstu.self.view;

import android.app.Activity;

import com.xh.alsstu.self.model.bean.Desk;
import com.xh.module_bookshelf.book.model.bean.Local;

import java.util.List;

public interface ILocalListFra {

    void refresh(List<Local> list);
    void updateNet();
    void next(String url, String title,String categoryId, int position);

    void notify(List<Desk> list);

    void toBook();

    Activity activity();
}
