/*
 * A dialog listing three fixed speed labels as stacked PopItem rows, placed relative to a point
 * the caller supplies. Callers set x, y and setParams (the current label and an ICommonDialog)
 * before showing it, because onCreate reads them while building the window and rows. The row whose
 * label equals the current text is marked selected and gets no click listener. Any other row, when
 * tapped, is marked selected, dismisses the dialog and passes its label to common.confirm.
 */
package com.xh.subject.widgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module.grow.common.wiget.PopItem;
import com.xh.subject.R;

public class SpeedDialog extends Dialog {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private LinearLayout parent;
    /**
     * Labels shown as rows, top to bottom; the chosen label string is what confirm receives.
     */
    private String[]    items = {"正常速度", "1.1倍速度", "1.2倍速度"};
    private ICommonDialog common;
    private int    x;
    private int    y;
    /**
     * Label of the current speed; the row whose label equals it is shown selected and cannot be
     * clicked.
     */
    private String text;

    public SpeedDialog(@NonNull Context context) {
        super(context, R.style.change_dialog);
        this.context = context;
    }

    public SpeedDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected SpeedDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Reads x and y when the dialog is created, so they must be set before it is first shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int w=context.getResources().getDimensionPixelSize(R.dimen.dp_140);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_speed, null);
        this.setContentView(dialog, lp);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Bottom-left gravity makes params.x an offset from the left edge and params.y an offset
        // up from the bottom.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Subtracting the dialog width w puts its right edge at x.
        params.x = x-w;
        int ph=dialogWindow.getWindowManager().getDefaultDisplay().getHeight();
        // For example, with display height 1200, dp_48 = 48 and y = 300: 1200 - 144 - 300 - 10 =
        // 746 px above the bottom.
        params.y = ph-context.getResources().getDimensionPixelSize(R.dimen.dp_48)*3-y-10;
        dialogWindow.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        parent = (LinearLayout) dialog.findViewById(R.id.parent);
        parent.removeAllViews();

        if (null != items) {
            int len = items.length;

            // Assigns each row a position type for its background: 0 first, 1 middle, 2 last, 3
            // for a single row. The three labels get 0, 1 and 2.
            for (int i = 0; i < len; i++) {
                int type = 0;
                if (i == 0 && i == len - 1) {
                    type = 3;
                } else if (i == 0) {
                    type = 0;
                } else if (i == len - 1) {
                    type = 2;
                } else {
                    type = 1;
                }
                parent.addView(getView(i, type));
            }
        }
    }


    /**
     * Maps the position type to a rounded-corner background, with unknown types falling back to
     * the single-row one. Only rows that differ from the current text get a click handler, so
     * tapping the current speed does nothing.
     */
    private PopItem getView(int i, int type) {
        final String t = items[i];
        final PopItem pi = new PopItem(context);
        pi.setText(t);
        switch (type) {
            case 0:
                pi.setBackgroundResource(R.drawable.pop_top);
                break;
            case 1:
                pi.setBackgroundResource(R.drawable.pop_center);
                break;
            case 2:
                pi.setBackgroundResource(R.drawable.pop_bottom);
                break;
            case 3:
                pi.setBackgroundResource(R.drawable.pop_all);
                break;
            default:
                pi.setBackgroundResource(R.drawable.pop_all);
        }
        if (t.equals(text)) {
            pi.setSelected(true);
        } else {
            pi.setSelected(false);
            pi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pi.setSelected(true);
                    SpeedDialog.this.dismiss();
                    if (null != common) {
                        // The listener runs after dismiss and is skipped when setParams was never
                        // given one.
                        common.confirm(pi.getText());
                    }
                }
            });
        }
        return pi;
    }

    /**
     * Stores the current label and the receiver of the chosen label; call before show.
     */
    public void setParams(String text,ICommonDialog common) {
        this.common = common;
        this.text   = text;
    }

    /**
     * Raw offset used in the window y calculation in onCreate.
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Raw offset used for the dialog's right edge in onCreate.
     */
    public void setX(int x) {
        this.x = x;
    }
}
