/*
 * Shows a small popup list of string options, one row per item, anchored at a configurable offset
 * from the top-left of the window, and reports the picked index through ICommonDialog.confirm.
 * setParams must run before the dialog is first shown, because onCreate builds the rows from items
 * and marks the row that equals text as selected. setX and setY also take effect only if called
 * before onCreate, and a value of zero means the default position is used.
 */
package com.xh.subject.widgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module.grow.common.wiget.PopItem;
import com.xh.subject.R;

public class CycleDialog extends Dialog {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private ICommonDialog common;
    private LinearLayout parent;
    /*设置弹框显示窗口 位置*/
    private int y, x;
    private String[] items;
    /*当前选中*/
    private String text;

    public CycleDialog(@NonNull Context context) {
        super(context, R.style.change_dialog);
        this.context = context;
    }

    public CycleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected CycleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fixed dialog width is also used to place the dialog against the right edge of the
        // display.
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_140);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cycle, null);
        setContentView(view, params);
        Window window = getWindow();
        WindowManager.LayoutParams lay = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay();
        lay.gravity = Gravity.LEFT | Gravity.TOP;
        /*当前显示x设置x*/
        if (x == 0) {
            x = d.getWidth() - width - context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        }
        lay.x = x;
        /*当前的y 显示 设置y*/
        if (y == 0) {
            y = context.getResources().getDimensionPixelSize(R.dimen.dp_46);
        }
        lay.y = y;
        window.setAttributes(lay);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        parent = (LinearLayout) view.findViewById(R.id.parent);
        parent.removeAllViews();
        if (null != items) {
            int length = items.length;
            for (int i = 0; i < length; i++) {
                int index;
                // Picks a background style by position: 0 for the first row, 1 for middle rows, 2
                // for the last row, and 3 when a single item is both first and last. For example,
                // three items get 0, 1 and 2.
                if (i == 0 && i == (length - 1)) {
                    index = 3;
                } else if (i == 0) {
                    index = 0;
                } else if (i == (length - 1)) {
                    index = 2;
                } else {
                    index = 1;
                }
                parent.addView(getView(i, index));
            }
        }
    }

    /**
     * The row that equals text is shown selected and gets no click listener, so tapping the
     * current choice does nothing and leaves the dialog open. If items repeat, every row equal to
     * text shows as selected. Any other row, when tapped, selects itself, dismisses the dialog and
     * then reports its position.
     */
    private PopItem getView(final int position, int style) {
        final String item = items[position];
        final PopItem pi = new PopItem(context);
        pi.setText(item);
        switch (style) {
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
                break;
        }
        if (item.equals(text)) {
            pi.setSelected(true);
        } else {
            pi.setSelected(false);
            pi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pi.setSelected(true);
                    dismiss();
                    if (common != null) {
                        common.confirm(position);
                    }
                }
            });
        }
        return pi;
    }

    /**
     * mode is the index of the current choice, and an out-of-range mode falls back to the first
     * item. With a null or empty str, the fallback throws as well, and the exception leaves this
     * method.
     */
    public void setParams(int mode, ICommonDialog common, String[] str) {
        this.common = common;
        items = str;
        try {
            text = items[mode];
        } catch (Exception e) {
            text = items[0];
        }

    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }
}
