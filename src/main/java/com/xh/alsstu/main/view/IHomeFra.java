/*
 * View contract for the home list: a full refresh, appended pages, load-more switches and access
 * to the host activity.
 */
package com.xh.alsstu.main.view;

import android.app.Activity;

import com.xh.module_base.bean.HomeWorkDetail;

import java.util.List;

public interface IHomeFra {

    void refresh(List<HomeWorkDetail> list, int page);

    void toNext(boolean b);

    void setLoadMoreEnable(boolean enable);

    Activity activity();

    void toDoHomeWork();

    /**
     * One loadmore overload appends a page of data; the other only switches loading on or off.
     */
    void loadmore(List<HomeWorkDetail> list, int page);

    void loadmore(boolean enable);

    void refreshData(List<HomeWorkDetail> list, int page);

    void isCanLoadMore(int page);

    void addData(List<HomeWorkDetail> list, int page);
}
