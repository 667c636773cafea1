/*
 * Presenter contract for the done list: a first load and a page-numbered load-more.
 */
package com.xh.alsstu.main.presenter;

public interface IDonePre {

    void getList();

    void getmore(int page);
}
