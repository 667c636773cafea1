// Stand-in for the maker's book-helper feature library: the rows of the catalog picker.
package com.xh.tingsd.bussiness.bookhelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.tingsd.bussiness.bookhelper.bean.CatalogMenu;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One row per catalog entry, indented by depth; leaves get a check box when selection is on, and
 * the last used entry is marked. Taps go to {@link Listener}.
 */
public class CatalogSelectAdapter extends BaseQuickAdapter<CatalogMenu, BaseViewHolder> {
    private final boolean showSelect;
    private final String lastId;
    private final Set<CatalogMenu> selected = new LinkedHashSet<>();
    private Listener listener;

    public CatalogSelectAdapter(List<CatalogMenu> data, boolean showSelect, String lastId) {
        super(data);
        this.showSelect = showSelect;
        this.lastId = lastId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Set<CatalogMenu> getSelected() {
        return selected;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView last = new TextView(context);
        last.setText("上次练习");
        last.setTextColor(Color.rgb(0xf5, 0xa6, 0x23));
        row.addView(last);
        row.addView(new CheckBox(context));
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, CatalogMenu item) {
        LinearLayout row = (LinearLayout) helper.itemView;
        TextView name = (TextView) row.getChildAt(0);
        TextView last = (TextView) row.getChildAt(1);
        CheckBox check = (CheckBox) row.getChildAt(2);
        float density = row.getResources().getDisplayMetrics().density;
        row.setPadding((int) ((16 + 24 * item.getDepth()) * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        name.setText(item.getCatalogName());
        name.setTextColor(item.isLeaf() ? Color.DKGRAY : Color.BLACK);
        last.setVisibility(lastId != null && lastId.equals(String.valueOf(item.getCatalog().getId())) ? View.VISIBLE : View.GONE);
        check.setVisibility(showSelect && item.isLeaf() ? View.VISIBLE : View.GONE);
        check.setOnCheckedChangeListener(null);
        check.setChecked(selected.contains(item));
        check.setOnClickListener(v -> {
            check.setChecked(selected.contains(item));
            if (listener != null) {
                listener.onSelectView(item);
            }
        });
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRow(item);
            }
        });
    }

    /** Row taps. */
    public interface Listener {
        void onRow(CatalogMenu item);

        void onSelectView(CatalogMenu item);
    }
}
