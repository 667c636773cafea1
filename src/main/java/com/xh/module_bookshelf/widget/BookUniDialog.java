/*
 * Shows a popup list of string choices near the top-right of the screen, with the current choice
 * highlighted. Callers pass the choices, the selected index and a callback through setParams, and
 * may move the popup with setX and setY. All of this must happen before the dialog is first shown,
 * because onCreate reads those fields to place the window and build one row per choice. Picking a
 * different row dismisses the popup and reports its index through confirm. Cancelling reports
 * through the callback's cancel.
 */
package com.xh.module_bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xh.module.grow.common.wiget.PopItem;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.dao.ICommonDialog;

public class BookUniDialog extends Dialog {
    private final String TAG = getClass().getSimpleName();
    private ICommonDialog common;
    private String[] items;
    private String text;
    private Context context;
    /**
     * Row container found in the inflated layout and filled with one generated row per item in
     * onCreate.
     */
    private LinearLayout parent;
    /**
     * Window offsets in pixels from the top-left corner. A value of 0 means onCreate computes a
     * default, so an explicit 0 cannot be kept.
     */
    private int x, y;

    public BookUniDialog(@NonNull Context context) {
        super(context, R.style.change_dialog);
        this.context = context;
    }

    protected BookUniDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public BookUniDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed popup width, also used to right-align the window.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.dp_140);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimensionPixelSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_bookuni, null);
        this.setContentView(inflate, params);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay();

        // With TOP|LEFT gravity, wl.x and wl.y are offsets from the top-left corner of the screen.
        wl.gravity = Gravity.TOP | Gravity.LEFT;

        //屏幕右边
        if (x == 0)
            x = d.getWidth() - dimensionPixelSize - context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        // An unset x becomes the display width minus the popup width minus a 16dp margin; for
        // example, a 1080 px display with dimensions of 420 px and 48 px gives 612.
        wl.x = x;

        if (y == 0)
            y = context.getResources().getDimensionPixelSize(R.dimen.dp_46);
        // An unset y defaults to 46dp below the top.
        wl.y = y;

        window.setAttributes(wl);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        parent = (LinearLayout) inflate.findViewById(R.id.parent);

        // Clears any children the layout itself declares, so only the generated rows remain.
        parent.removeAllViews();

        // Items come from setParams; without that call the popup shows no rows.
        if (items != null) {
            int length = items.length;
            for (int i = 0; i < length; i++) {
                int type = 0;
                // Type picks the row background. A single item gets 3 (all corners); otherwise the
                // first gets 0, the last 2 and the rest 1, so three items yield 0, 1, 2.
                if (i == 0 && i == length - 1) {
                    type = 3;
                } else if (i == 0) {
                    type = 0;
                } else if (i == length - 1) {
                    type = 2;
                } else {
                    type = 1;
                }
                parent.addView(getView(i, type));
            }
        }

        // Back press or an outside touch cancels the dialog and reaches the callback's no-argument
        // cancel.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (common != null) {
                    common.cancel();
                }
            }
        });
    }

    /**
     * @param type     0：上  1.中  2.下  3.三者
     */
    private PopItem getView(int position, int type) {

        // Builds the row for items[position]. Type only selects the background drawable, and
        // unknown values fall back to the all-corner one.
        String item = items[position];
        final PopItem pi = new PopItem(context);
        pi.setText(item);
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
                break;
        }
        // The row equal to the current text is shown selected and gets no click listener, so
        // tapping it does nothing. Every other row selects itself, dismisses the popup and then
        // passes its index to confirm.
        if (item.equals(text)) pi.setSelected(true);
        else {
            pi.setSelected(false);
            pi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pi.setSelected(true);
                    dismiss();
                    if (common != null) common.confirm(position);
                }
            });
        }
        return pi;
    }

    /**
     * Must run before the first show. An out-of-range select is caught and the first item becomes
     * the current text, so the fallback still needs a non-empty array.
     */
    public void setParams(int select, ICommonDialog bookUniInterface, String[] bookUniTextArr) {
        this.common = bookUniInterface;
        this.items = bookUniTextArr;
        try {
            this.text = bookUniTextArr[select];
        } catch (Exception e) {
            this.text = bookUniTextArr[0];
        }
    }

    /**
     * Overrides the default vertical offset in pixels; it takes effect only when onCreate runs.
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Overrides the default horizontal offset in pixels; it takes effect only when onCreate runs.
     */
    public void setX(int x) {
        this.x = x;
    }
}
