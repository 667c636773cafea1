/*
 * Renders a collapsible catalog list with three row kinds: a chapter top row with its name, a
 * section row with its name and a lock icon when the section is locked, and a chapter bottom row
 * that binds no data. Taps on the chapter top container and on the section root go to the base
 * adapter's child-click listener, so the hosting screen decides what they do. Expand and collapse
 * are wrapped so that an exception from the base adapter is logged and the call returns 0 instead
 * of throwing.
 */
package com.xh.module_seaworld.common.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.XHCatalogEntity;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

public class SeaCatalogAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private int lastExpandPos = -1;

    public SeaCatalogAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each entity's getItemType must return one of these values: 1 for a chapter top, 2 for a
        // section, 3 for a chapter bottom.
        addItemType(1, R.layout.sw_item_chater_top);
        addItemType(2, R.layout.sw_item_section);
        addItemType(3, R.layout.sw_item_chater_bottom);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 1:
                XHCatalogEntity category = (XHCatalogEntity) item;
                helper.setText(R.id.sw_tv_chater_title, category.getName());
                helper.addOnClickListener(R.id.sw_rl_chapter_top);
                break;
            case 2:
                XHCatalogEntity dialogue = (XHCatalogEntity) item;
                helper.setText(R.id.sw_tv_section_title, dialogue.getName());
                // INVISIBLE rather than GONE keeps the icon's space reserved, so section titles
                // stay aligned whether or not a section is locked.
                helper.getView(R.id.sw_iv_section_lock).setVisibility(dialogue.isLocked() ? View.VISIBLE : View.INVISIBLE);
                helper.addOnClickListener(R.id.sw_item_section_root);
                break;
            case 3:
                break;
        }
    }


    @Override
    public int collapse(int pos, boolean animate, boolean notify) {
        int res = 0;
        // If the base adapter throws, the exception is logged and res stays 0, the same result a
        // caller sees when nothing was collapsed.
        try {
            res = super.collapse(pos, animate, notify);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return res;
    }

    @Override
    public int expand(int pos, boolean animate, boolean notify) {
        int res = 0;
        try {
            // Same guard as collapse: on an exception the failure is logged and 0 is returned.
            res = super.expand(pos, animate, notify);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return res;
    }

}
