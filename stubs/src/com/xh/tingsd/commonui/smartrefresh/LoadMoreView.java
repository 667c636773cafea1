// Stand-in for the maker's common-UI library: the app-wide load-more footer; the refreshView twin does the work.
package com.xh.tingsd.commonui.smartrefresh;

import android.content.Context;

import com.xh.refreshView.XhloadMoreView;

/** refreshView's XhloadMoreView under the common-UI name. */
public class LoadMoreView extends XhloadMoreView {
    public LoadMoreView(Context context) {
        super(context);
    }
}
