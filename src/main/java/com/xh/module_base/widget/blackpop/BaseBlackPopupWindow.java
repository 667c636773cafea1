/*
 * Shows a fixed-width dark popup that lists named menu entries in a RecyclerView and reports which
 * one was tapped. The constructor picks the entries, either the caller's list or four built-in
 * defaults, and applies the layout and window settings. Once the content view exists,
 * onPopupWindowViewCreated builds a MenuAdapter whose binding is delegated to an IConvertItem from
 * getAdapterConvert. A tap forwards the entry and its position to the listener and then dismisses
 * the popup. The highlighted row is whichever entry equals the static defaultItem, so that
 * selection is shared across every instance.
 */
package com.xh.module_base.widget.blackpop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.R;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.widget.itemDecoration.SimpleDividerDecoration;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 普通黑色 弹窗
 */
public class BaseBlackPopupWindow extends BasePopup {

    // 默认使用的 item 的样式
    private int defaultLayoutResId = R.layout.item_black_menu;

    /**
     * Optional; when null, a tap only dismisses the popup.
     */
    private IMenuClickListener menuClickListener;

    protected List<MenuEntity> mData;
    protected MenuAdapter menuAdapter;
    /**
     * 当前状态 默认 item
     */
    protected static MenuEntity defaultItem;

    /**
     * 提供默认的 数据及默认选中项
     * @param context context
     * @param data 数据 如果没有，内部创建默认数据
     * @param defaultEntity 默认选中的数据
     */
    public BaseBlackPopupWindow(@NonNull Context context, @Nullable List<MenuEntity> data, @Nullable MenuEntity defaultEntity) {
        super(context);
        // A null or empty list falls back to the four createOralDefault entries, so an empty list
        // never produces an empty menu.
        if (CollectionUtil.isListNotEmpty(data)) {
            mData = data;
        } else {
            mData = MenuEntity.createOralDefault();
        }
        // A null defaultEntity leaves the static defaultItem untouched, so a selection set by an
        // earlier popup still highlights here.
        if (defaultEntity != null) {
            setDefaultItem(defaultEntity);
        }
        setContentView(R.layout.layout_black_menu);
        // The width is fixed at 154 dp, converted to pixels for this device.
        setWidth(DensityUtil.dp2px(154));
        setFocusAndOutsideEnable(true);
        setBackgroundDimEnable(false);
    }

    public BaseBlackPopupWindow(@NonNull Context context) {
        this(context, null, null);
    }

    @Override
    protected void onPopupWindowViewCreated(View contentView) {
        super.onPopupWindowViewCreated(contentView);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        SimpleDividerDecoration itemDecoration = new SimpleDividerDecoration(getContext());
        itemDecoration.setDividerColor(Color.parseColor("#3F3F3F"));
        itemDecoration.setDividerHeight(1);
        recyclerView.addItemDecoration(itemDecoration);

        // The layout comes from getItemLayoutId so subclasses can swap the row layout. The convert
        // callback is attached before the adapter is set on the RecyclerView.
        menuAdapter = new MenuAdapter(getItemLayoutId(), mData);
        menuAdapter.setIConvert(getAdapterConvert());
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The bounds check only guards the listener call. dismiss still runs on every tap,
            // even when the position is out of range.
            if (menuAdapter != null && position < menuAdapter.getItemCount()) {
                if (menuClickListener != null)
                    menuClickListener.onMenuClick(this, menuAdapter.getItem(position), position);
            }
            dismiss();
        });
        recyclerView.setAdapter(menuAdapter);
    }

    /**
     * Subclasses override this to bind extra views. By default the row text is set and tv_menu is
     * marked selected when the entry matches defaultItem by both value and name.
     */
    protected IConvertItem getAdapterConvert() {
        return new IConvertItem() {
            @Override
            public void convertItem(MenuAdapter adapter, @NonNull BaseViewHolder holder, MenuEntity menuEntity) {
                holder.setText(R.id.tv_menu, menuEntity.getName());
                holder.getView(R.id.tv_menu).setSelected(menuEntity.equals(defaultItem));
            }
        };
    }

    public interface IMenuClickListener {
        void onMenuClick(BasePopup basePopup, MenuEntity menuEntity, int position);
    }

    /**
     * Returns R.layout.item_black_menu unless a subclass overrides it.
     */
    protected int getItemLayoutId() {
        return defaultLayoutResId;
    }

    public void setMenuClickListener(@Nullable IMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * This writes a static field, so the choice applies to every instance and outlives this popup.
     * Only this instance's adapter is refreshed, and only if its view has already been created.
     */
    public void setDefaultItem(MenuEntity defaultItem) {
        BaseBlackPopupWindow.defaultItem = defaultItem;
        if (menuAdapter != null)
            menuAdapter.notifyDataSetChanged();
    }

    /**
     * If the adapter is not built yet, only mData changes, and onPopupWindowViewCreated later
     * passes it to the new adapter.
     */
    protected void setNewData(List<MenuEntity> data) {
        mData = data;
        if (menuAdapter != null) {
            menuAdapter.setNewData(data);
        }
    }

    public interface IConvertItem {
        void convertItem(MenuAdapter adapter, @NonNull BaseViewHolder holder, MenuEntity entity);
    }

    /**
     * Values 1 to 4 tag the built-in entries. A listener can switch on getValue instead of
     * comparing names.
     */
    public interface MenuEntityValue {
        int QUESTION_ILLUSTRATE = 0x01;
        int QUESTION_REPORT_ERROR = 0x02;
        int QUESTION_SHOW_TRANSLATE = 0x03;
        int QUESTION_HIDE_TRANSLATE = 0x04;
    }

    public static final class MenuEntity {
        public MenuEntity(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name;
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof MenuEntity)) return false;
            MenuEntity entity = (MenuEntity) obj;
            return getValue() == entity.getValue() &&
                    Objects.equals(getName(), entity.getName());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getName(), getValue());
        }

        /**
         * 创建默认的 4 个 MenuEntity
         *
         * @return data
         */
        public static List<MenuEntity> createOralDefault() {
            // Insertion order is the display order: explanation, report error, show translation,
            // hide translation.
            List<MenuEntity> data = new ArrayList<>();
            data.add(new BaseBlackPopupWindow.MenuEntity("做题说明", BaseBlackPopupWindow.MenuEntityValue.QUESTION_ILLUSTRATE));
            data.add(new BaseBlackPopupWindow.MenuEntity("题目报错", BaseBlackPopupWindow.MenuEntityValue.QUESTION_REPORT_ERROR));
            data.add(new BaseBlackPopupWindow.MenuEntity("显示翻译", BaseBlackPopupWindow.MenuEntityValue.QUESTION_SHOW_TRANSLATE));
            data.add(new BaseBlackPopupWindow.MenuEntity("隐藏翻译", BaseBlackPopupWindow.MenuEntityValue.QUESTION_HIDE_TRANSLATE));
            return data;
        }

        /**
         * 创建默认的 2 个 MenuEntity
         *
         * @return data
         */
        public static List<MenuEntity> createOralDefaultLess() {
            // Holds only the first two of the four default entries, with the same names and
            // values.
            List<MenuEntity> data = new ArrayList<>();
            data.add(new BaseBlackPopupWindow.MenuEntity("做题说明", BaseBlackPopupWindow.MenuEntityValue.QUESTION_ILLUSTRATE));
            data.add(new BaseBlackPopupWindow.MenuEntity("题目报错", BaseBlackPopupWindow.MenuEntityValue.QUESTION_REPORT_ERROR));
            return data;
        }

    }

    public static class MenuAdapter extends BaseQuickAdapter<MenuEntity, BaseViewHolder> {
        private IConvertItem convertItem;

        /**
         * Without this call, convert binds nothing and rows keep whatever their inflated layout
         * shows.
         */
        void setIConvert(IConvertItem convertItem) {
            this.convertItem = convertItem;
        }

        MenuAdapter(int layoutResId, @Nullable List<MenuEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MenuEntity item) {
            if (convertItem != null) {
                convertItem.convertItem(this, helper, item);
            }
        }
    }

}
