/*
 * Shows one row per category with its name, a label built from the name plus "所有书本", an
 * open/closed status text and a switch image. The open flag drives both the status text and the
 * switch image. Tapping the switch flips the flag in memory and redraws the whole list, so text
 * and image update together. Views are looked up once in the nested holder and reused by each
 * bind.
 */
package com.xh.alsstu.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.alsstu.R;
import com.xh.module_base.bean.Category;

import java.util.List;

public class CategoryPermissionManagerAdapter extends BaseQuickAdapter<Category,
        CategoryPermissionManagerAdapter.ViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    public CategoryPermissionManagerAdapter(@Nullable List<Category> data) {
        super(R.layout.item_permission_manager, data);
    }

    @Override
    protected void convert(ViewHolder viewHolder, Category category) {
        viewHolder.category.setText(category.getCategoryName());
        viewHolder.categoryName.setText(category.getCategoryName() + "所有书本");
        // Only the value 1 counts as open; any other value, including 0, shows as closed.
        if (category.getOpen() == 1) {
            viewHolder.categoryStatus.setText(R.string.open);
            viewHolder.categoryControl.setImageResource(R.mipmap.switch_on);
        } else {
            viewHolder.categoryStatus.setText(R.string.close);
            viewHolder.categoryControl.setImageResource(R.mipmap.switch_off);
        }

        viewHolder.categoryControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips 1 to 2 and any other value to 1, so a row read as 0 becomes open after one
                // tap. Only the Category object changes; nothing here saves it.
                category.setOpen(category.getOpen() == 1 ? 2 : 1);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    static class ViewHolder extends BaseViewHolder {
        public TextView category;
        public TextView categoryName;
        public TextView categoryStatus;
        public ImageView categoryControl;


        public ViewHolder(View view) {
            super(view);
            category = (TextView) view.findViewById(R.id.category);
            categoryName = (TextView) view.findViewById(R.id.category_name);
            categoryStatus = (TextView) view.findViewById(R.id.category_status);
            categoryControl = (ImageView) view.findViewById(R.id.category_control);

        }
    }
}
