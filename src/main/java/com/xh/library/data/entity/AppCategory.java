/*
 * A subclass that adds no fields and only forwards both constructors, so an instance can be passed
 * wherever the bookshelf module's AppCategory type is expected.
 */
package com.xh.library.data.entity;

/**
 * 栏目实体，存于 APP_CATEGORY 表。字段与 {@link com.xh.module_bookshelf.db.local.AppCategory} 相同，
 * 继承它，两处代码拿到的是同一类对象。
 */
public class AppCategory extends com.xh.module_bookshelf.db.local.AppCategory {
    private static final long serialVersionUID = 1L;

    public AppCategory(int categoryId, String categoryName, int isArrange, int searchType, int open) {
        super(categoryId, categoryName, isArrange, searchType, open);
    }

    public AppCategory() {
    }
}
