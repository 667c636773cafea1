/*
 * Supplies the row binding and row layout for a dark popup menu built on BaseBlackPopupWindow,
 * labelling each row with its entry's name and deciding which row looks selected.
 */
package com.xh.subject.widget;

import android.content.Context;

import com.xh.module_base.widget.blackpop.BaseBlackPopupWindow;
import com.xh.subject.R;

import java.util.List;

/**
 * 口语菜单弹窗
 */
public class OralMenuPopupWindow extends BaseBlackPopupWindow {
    public OralMenuPopupWindow(Context context) {
        super(context);
    }

    public OralMenuPopupWindow(Context context, List<MenuEntity> dataList, MenuEntity defaultItem) {
        super(context, dataList, defaultItem);
    }

    @Override
    protected IConvertItem getAdapterConvert() {
        return (adapter, holder, entity) -> {
            holder.setText(R.id.tv_menu, entity.getName());
            // A row is highlighted only when the default item's value is 3 or 4 and the row's
            // entity equals it; with any other default value, or no default, every row is
            // unselected.
            if (defaultItem != null && (defaultItem.getValue() == 3 || defaultItem.getValue() == 4)) {
                holder.getView(R.id.tv_menu).setSelected(entity.equals(defaultItem));
            } else {
                holder.getView(R.id.tv_menu).setSelected(false);
            }
        };
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_black_menu;
    }
}
