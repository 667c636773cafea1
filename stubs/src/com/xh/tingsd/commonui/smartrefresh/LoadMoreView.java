// Stand-in for the maker's common-UI library: the app-wide load-more footer.
package com.xh.tingsd.commonui.smartrefresh;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** A line of text shown below the content while more is loading. */
public class LoadMoreView extends AppCompatTextView implements RefreshFooter {
    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText("正在加载...");
    }
}
