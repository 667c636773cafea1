/*
 * Serializable, selectable list entry for a book section, identified by bookUnitSectionId. It
 * implements MultiItemEntity so a multi-type list adapter can read its row kind from getItemType,
 * which is fixed at 1. Equality needs the exact same class and id, while the selected flag and
 * title stay outside equality, so toggling selection never changes how the item is found in
 * collections.
 */
package com.xh.module_base.http.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BookUnitSection  implements Serializable, MultiItemEntity {

    long bookUnitSectionId;
    /**
     * 是否选中
     */
    private boolean isSelected = false;

    String sectionTitle;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BookUnitSection that = (BookUnitSection) o;

        return bookUnitSectionId == that.bookUnitSectionId;

    }

    @Override
    public String toString() {
        return "BookUnitSection{" +
                "bookUnitSectionId=" + bookUnitSectionId +
                ", sectionTitle='" + sectionTitle + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public int hashCode() {
        // Same id fold as Long.hashCode, so equal sections hash alike.
        return (int) (bookUnitSectionId ^ (bookUnitSectionId >>> 32));
    }

    public long getBookUnitSectionId() {
        return bookUnitSectionId;
    }

    public void setBookUnitSectionId(long bookUnitSectionId) {
        this.bookUnitSectionId = bookUnitSectionId;
    }

    /**
     * The id stays 0 until set, so sections built here all compare equal until they are given
     * distinct ids.
     */
    public BookUnitSection(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }


    @Override
    public int getItemType() {
        return 1;
    }
}
