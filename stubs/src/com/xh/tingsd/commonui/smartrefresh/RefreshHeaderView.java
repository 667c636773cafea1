// Stand-in for the maker's common-UI library: the app-wide pull-to-refresh header; the refreshView twin does the work.
package com.xh.tingsd.commonui.smartrefresh;

import android.content.Context;

import com.xh.refreshView.CustomRefreshHeader;

/** refreshView's CustomRefreshHeader (a spinner and its text) under the common-UI name. */
public class RefreshHeaderView extends CustomRefreshHeader {
    public RefreshHeaderView(Context context) {
        super(context);
    }
}
