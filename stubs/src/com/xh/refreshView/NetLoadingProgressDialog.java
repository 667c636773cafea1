// Stand-in for the maker's refreshView library: the network loading dialog (spinner and text), built in code;
// showBg(false) drops its dark backdrop.
package com.xh.refreshView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class NetLoadingProgressDialog extends Dialog {
    private final TextView contentView;
    private final LinearLayout panel;

    public NetLoadingProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        panel.addView(new ProgressBar(context));
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setVisibility(TextView.GONE);
        panel.addView(contentView);
        setContentView(panel);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        showBg(true);
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? TextView.GONE : TextView.VISIBLE);
    }

    public void showBg(boolean show) {
        if (show) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(contentView.getResources().getDisplayMetrics().density * 8);
            panel.setBackground(bg);
        } else {
            panel.setBackground(null);
        }
    }
}
