/*
 * Renders an editable copy of the catalog. Tapping a chapter row toggles its own expansion, and
 * each section row shows an on/off switch whose selected state is read from SeaDBUtil for the
 * section id every time the row is bound. Taps on the chapter switch text and on the section
 * switch icon go to the base adapter's child-click listener, so the host stores any change. A new
 * stored status only appears once the row is bound again.
 */
package com.xh.module_seaworld.common.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.XHCatalogEntity;
import com.xh.module_seaworld.common.db.SeaDBUtil;

import java.util.List;

public class SeaCatalogManageAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public SeaCatalogManageAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.sw_item_chater_top_editable);
        addItemType(2, R.layout.sw_item_section_editable);
        addItemType(3, R.layout.sw_item_chater_bottom_editable);
    }
    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 1:
                XHCatalogEntity chapter = (XHCatalogEntity) item;
                holder.setText(R.id.sw_tv_chater_title, chapter.getName());
                // The whole chapter row toggles itself: it collapses when the entity reports
                // expanded and expands otherwise. The holder's current adapter position is used so
                // the toggle still targets this row after rows above it were inserted or removed.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (chapter.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                holder.addOnClickListener(R.id.sw_tv_chater_switch);
                break;
            case 2:
                XHCatalogEntity catalog = (XHCatalogEntity) item;
                holder.setText(R.id.sw_tv_section_title, catalog.getName());
                // The status is looked up in the database on every bind, on the thread that binds
                // the view.
                holder.getView(R.id.sw_iv_section_switch).setSelected(SeaDBUtil.getCatalogStatusById(catalog.getId()));
                holder.addOnClickListener(R.id.sw_iv_section_switch);
                break;
            case 3:
                break;
        }
    }

}
