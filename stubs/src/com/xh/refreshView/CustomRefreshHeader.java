// Stand-in for the maker's refreshView library: the pull-to-refresh header, a spinner with its text.
package com.xh.refreshView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    public CustomRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(48, 48));
        TextView text = new TextView(context);
        text.setText("正在刷新…");
        addView(text);
    }
}
