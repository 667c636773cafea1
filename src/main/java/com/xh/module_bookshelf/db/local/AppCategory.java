/*
 * Serializable bean for a category holding an id, name, arrange flag, search type and open flag,
 * with a full constructor, an empty constructor and getters and setters for each field.
 */
package com.xh.module_bookshelf.db.local;

import java.io.Serializable;

public class AppCategory implements Serializable {
    /**
     * Fixed so stored serialized instances stay readable; changing it makes them fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 2971309236777718740L;
    /**
     * These four fields are package-private, so code in this package can read or write them
     * without the accessors; only open is private.
     */
    int categoryId;
    String categoryName;
    int isArrange;
    int searchType;
    private int open;
    
    public AppCategory(int categoryId, String categoryName, int isArrange, int searchType,
            int open) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isArrange = isArrange;
        this.searchType = searchType;
        this.open = open;
    }
    /**
     * Leaves every int at 0 and categoryName null until setters run.
     */
    public AppCategory() {
    }
    public int getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
    public String getCategoryName() {
        return categoryName;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public int getIsArrange() {
        return isArrange;
    }
    public void setIsArrange(int isArrange) {
        this.isArrange = isArrange;
    }
    public int getSearchType() {
        return searchType;
    }
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
    public int getOpen(){
        return open;
    }
    public void setOpen(int open) {
        this.open=open;
    }
}
