/*
 * Copies a Catalog row into a node of a two-level expandable tree used by BaseQuickAdapter. Depth
 * 0 maps to item type 1 and depth 1 to item type 2, and depth is also reported as the expand
 * level. Children live in mSubItems, which is created on the first append. The expanded and locked
 * flags are plain state set by the owner.
 */
package com.xh.module_seaworld.common.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_bookshelf.db.local.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示目录的类
 * <p>
 * 0 表示book级别
 * 1 表示一级目录
 * <p>
 * {@link IExpandable} 访问子item
 * <p>
 * {@link MultiItemEntity} 设置itemViewType
 */
public class XHCatalogEntity extends Catalog implements MultiItemEntity, IExpandable<XHCatalogEntity> {

    /**
     * Backs isExpanded and setExpanded, recording whether the node is open rather than whether it
     * can open.
     */
    protected boolean mExpandable = false;

    /**
     * Any depth other than 0 or 1 makes getItemType return -1.
     */
    private int deepth = 0;

    /**
     * New nodes start locked unless the constructor argument says otherwise.
     */
    private boolean isLocked = true;    //默认锁住

    protected List<XHCatalogEntity> mSubItems;


    /**
     * Fields are copied one by one, so a Catalog field not listed here is left at its default in
     * the node.
     */
    public XHCatalogEntity(Catalog catalog, int deepth, boolean isLocked) {
        setId(catalog.getId());
        setBookId(catalog.getBookId());
        setIndex(catalog.getIndex());
        setName(catalog.getName());
        setCount(catalog.getCount());
        setDeleteType(catalog.getDeleteType());
        setParentId(catalog.getParentId());
        setCodes(catalog.getCodes());
        setTotal(catalog.getTotal());
        this.deepth = deepth;
        this.isLocked = isLocked;
    }

    public int getDeepth() {
        return deepth;
    }

    public void setDeepth(int deepth) {
        this.deepth = deepth;
    }

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    @Override
    public List<XHCatalogEntity> getSubItems() {
        return mSubItems;
    }


    public boolean hasSubItem() {
        return mSubItems != null && mSubItems.size() > 0;
    }

    public void setSubItems(List<XHCatalogEntity> subItems) {
        mSubItems = subItems;
    }

    /**
     * Returns null when there are no children or when index is at or past the end.
     */
    public XHCatalogEntity getSubItem(int index) {
        if (hasSubItem() && index < mSubItems.size()) {
            return mSubItems.get(index);
        } else {
            return null;
        }
    }

    public int getSubItemPosition(XHCatalogEntity subItem) {
        // Lookup uses equals, and the result is -1 both when there are no children and when the
        // item is not found.
        return mSubItems != null ? mSubItems.indexOf(subItem) : -1;
    }

    public void addSubItem(XHCatalogEntity subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * Out-of-range positions fall back to appending. With 3 children, position 1 inserts before
     * the second child, while position 3, 7 or -1 appends at the end and creates the list if
     * needed.
     */
    public void addSubItem(int position, XHCatalogEntity subItem) {
        if (mSubItems != null && position >= 0 && position < mSubItems.size()) {
            mSubItems.add(position, subItem);
        } else {
            addSubItem(subItem);
        }
    }


    /**
     * Matching uses equals, so the result depends on how Catalog defines equality.
     */
    public boolean contains(XHCatalogEntity entity) {
        return mSubItems != null && mSubItems.contains(entity);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        this.isLocked = locked;
    }

    public boolean removeSubItem(XHCatalogEntity subItem) {
        return mSubItems != null && mSubItems.remove(subItem);
    }

    /**
     * An out-of-range position leaves the list unchanged and returns false, as does a missing
     * list.
     */
    public boolean removeSubItem(int position) {
        if (mSubItems != null && position >= 0 && position < mSubItems.size()) {
            mSubItems.remove(position);
            return true;
        }
        return false;
    }

    @Override
    public int getLevel() {
        return deepth;
    }

    @Override
    public int getItemType() {
        if (deepth == 0) {
            return 1;
        } else if (deepth == 1) {
            return 2;
        }
        return -1;
    }
}
