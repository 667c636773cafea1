// Stand-in for the maker's common-UI library: the app-wide pull-to-refresh header.
package com.xh.tingsd.commonui.smartrefresh;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** A line of text shown above the content while it refreshes. */
public class RefreshHeaderView extends AppCompatTextView implements RefreshHeader {
    public RefreshHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText("正在刷新...");
    }
}
