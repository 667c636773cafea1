// Stand-in for the maker's refreshView library: the load-more footer, a spinner with its text.
package com.xh.refreshView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class XhloadMoreView extends LinearLayout implements RefreshFooter {
    public XhloadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(48, 48));
        TextView text = new TextView(context);
        text.setText("正在加载…");
        addView(text);
    }
}
