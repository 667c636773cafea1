/*
 * Tree node for an expandable catalog list adapter, wrapping a local Catalog row with a display
 * name and child nodes. The menu index is both the tree depth reported by getLevel and the input
 * that picks the row type. isOpen and isSelected are plain flags that the caller sets.
 */
package com.xh.module_bookshelf.book.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.xhcore.common.util.XHLog;

import java.io.Serializable;
import java.util.List;

public class Catalogs extends AbstractExpandableItem<Catalogs> implements MultiItemEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private Catalog catalog;
    private String name;
    /**
     * Child nodes are held here by the caller; nothing in this class fills or checks the list.
     */
    private List<Catalogs> sons;
    /**
     * Package-private, so code in the same package can set it directly and skip setMenuIndex.
     */
    int menuIndex;

    /**
     * 是否展开
     */
    private boolean isOpen = false;

    boolean isSelected;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getMenuIndex() {
        return menuIndex;
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Catalogs> getSons() {
        return sons;
    }

    public void setSons(List<Catalogs> sons) {
        this.sons = sons;
    }

    /**
     * The adapter reads the depth straight from menuIndex.
     */
    @Override
    public int getLevel() {
        return menuIndex;
    }

    @Override
    public int getItemType() {
        // Logs on every call, which happens each time the adapter asks for a row type.
        XHLog.d("menuIndex", "坐标值:" + menuIndex);
        // Index 1 maps to type 0; any other index maps to type 1, e.g. 0 gives 1 and 2 gives 1.
        return this.menuIndex == 1 ? 0 : 1;
    }
}
