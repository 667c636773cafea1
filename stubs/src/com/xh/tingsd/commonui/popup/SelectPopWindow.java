// Stand-in for the maker's common-UI library: a pop-up menu anchored at a view.
package com.xh.tingsd.commonui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.tingsd.commoncore.call.Action;

import java.util.List;

/**
 * {@code new SelectPopWindow(ctx, items).setCallBack(item -> ..).setFocusAndOutsideEnable(true)
 * .createPopup().showAtAnchorView(anchor, vertical, horizontal)}: a list of items; a tap hands the
 * item to the callback and closes the menu.
 */
public class SelectPopWindow {
    private final Context context;
    private final List<Item> items;
    private Action<Item> callBack;
    private boolean focusAndOutside;
    private PopupWindow popup;

    public SelectPopWindow(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    public SelectPopWindow setCallBack(Action<Item> callBack) {
        this.callBack = callBack;
        return this;
    }

    public SelectPopWindow setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutside = enable;
        return this;
    }

    public SelectPopWindow createPopup() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (Item item : items) {
            TextView text = new TextView(context);
            text.setText(item.getName());
            text.setPadding(pad * 2, pad, pad * 2, pad);
            text.setOnClickListener(v -> {
                popup.dismiss();
                if (callBack != null) {
                    callBack.apply(item);
                }
            });
            list.addView(text);
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(focusAndOutside);
        popup.setOutsideTouchable(focusAndOutside);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    /**
     * Shows the menu by the anchor. {@code vertical}: 0 centre, 1 above, 2 below, 3 aligned top,
     * 4 aligned bottom; {@code horizontal}: 0 centre, 1 left of, 2 right of, 3 aligned left,
     * 4 aligned right.
     */
    public void showAtAnchorView(View anchor, int vertical, int horizontal) {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int x;
        switch (horizontal) {
            case 1: x = -w; break;
            case 2: x = anchor.getWidth(); break;
            case 3: x = 0; break;
            case 4: x = anchor.getWidth() - w; break;
            default: x = (anchor.getWidth() - w) / 2; break;
        }
        int y;
        switch (vertical) {
            case 1: y = -(anchor.getHeight() + h); break;
            case 2: y = 0; break;
            case 3: y = -anchor.getHeight(); break;
            case 4: y = -h; break;
            default: y = -(anchor.getHeight() + h) / 2; break;
        }
        popup.showAsDropDown(anchor, x, y);
    }

    /** One menu entry. */
    public static class Item {
        private final String name;

        public Item(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
