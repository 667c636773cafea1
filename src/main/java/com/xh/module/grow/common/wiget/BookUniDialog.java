/*
 * Shows a small popup list near the top-right of the screen, one PopItem row per string. The
 * caller first calls setParams with the items, the current position and an ICommonDialog,
 * optionally setX and setY, then shows it; onCreate builds the rows from that state. Picking an
 * unselected row dismisses the popup and reports its position through confirm, while a back press
 * or outside touch reports cancel.
 */
package com.xh.module.grow.common.wiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xh.module.grow.R;

@Deprecated
public class BookUniDialog extends Dialog {

    private final String TAG=getClass().getSimpleName();
    private Context context;
    private String[] items;
    private String text;
    /**
     * Offsets from the top-left corner; 0 means unset and is replaced by a default in onCreate, so
     * an explicit 0 cannot be kept.
     */
    private int x,y;
    private LinearLayout parent;
    private ICommonDialog common;

    public BookUniDialog(@NonNull Context context) {
        super(context, R.style.change_dialog);
        this.context = context;
    }

    public BookUniDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    protected BookUniDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_140);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bookuni, null);
        setContentView(contentView, params);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        attributes.gravity = Gravity.TOP | Gravity.LEFT;

        if (x==0) {
            // The default x right-aligns the popup with a dp_16 margin: a 1080 px display, a 300
            // px dialog and a 30 px margin give 1080 - 300 - 30 = 750.
            x= defaultDisplay.getWidth() - dialogWidth - context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        }
        attributes.x=x;

        if (y==0) {
            y=context.getResources().getDimensionPixelSize(R.dimen.dp_46);
        }
        attributes.y = y;

        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        parent = contentView.findViewById(R.id.parent);
        // Rows are rebuilt from items on each onCreate; with null items the popup stays empty.
        parent.removeAllViews();
        if (items != null) {
            int length = items.length;
            for (int i = 0; i < length; i++) {
                // Background index per row: a single row gets 3 (grow_pop_all), the first row 0,
                // the last 2 and middle rows 1, so three items get 0, 1, 2.
                int index=0;
                if (i==0 && i==length-1) {
                    index=3;
                } else if (i==0){
                    index=0;
                } else if (i==length-1) {
                    index=2;
                } else {
                    index=1;
                }
                parent.addView(getView(i,index));
            }
        }
        // Only a cancel reaches this listener; the dismiss() after a pick does not, so confirm and
        // cancel do not both fire for one pick.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (common != null) {
                    common.cancel();
                }
            }
        });
    }

    /**
     * The row whose text equals the selected text is shown selected and gets no click listener, so
     * picking it again does nothing; duplicate strings equal to it are all shown selected.
     */
    private PopItem getView(final int position, int index) {
        String text = items[position];
        PopItem popItem=new PopItem(context);
        popItem.setText(text);
        boolean selected=false;
        switch (index) {
            case 0:
                popItem.setBackgroundResource(R.drawable.grow_pop_top);
                break;
            case 1:
                popItem.setBackgroundResource(R.drawable.grow_pop_center);
                break;
            case 2:
                popItem.setBackgroundResource(R.drawable.grow_pop_bottom);
                break;
            case 3:
                popItem.setBackgroundResource(R.drawable.grow_pop_all);
                break;
            default:
                popItem.setBackgroundResource(R.drawable.grow_pop_all);
                break;
        }
        if (text.equals(this.text)) {
            selected=true;
        }

        if (selected) {
            popItem.setSelected(true);
        } else {
            popItem.setSelected(false);
            popItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popItem.setSelected(true);
                    BookUniDialog.this.dismiss();
                    if (common!=null) {
                        common.confirm(position);
                    }
                }
            });
        }
        return popItem;
    }

    /**
     * Must run before the dialog is first shown; a position outside the array falls back to the
     * first item as the selected text.
     */
    public void setParams(int position, ICommonDialog common,String[] items) {
        this.common = common;
        this.items = items;
        try {
            this.text = items[position];
        } catch (Exception e) {
            this.text = items[0];
        }
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }
}
