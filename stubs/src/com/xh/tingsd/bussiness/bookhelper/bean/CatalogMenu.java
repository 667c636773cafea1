// Stand-in for the maker's book-helper feature library: one row of a book's catalog tree.
package com.xh.tingsd.bussiness.bookhelper.bean;

import com.xh.tingsd.resource.bookcontent.entity.Catalog;

import java.io.Serializable;

/** A catalog entry with its parent and place in the tree; equal when the catalog ids are. */
public class CatalogMenu implements Serializable {
    private final Catalog catalog;
    private final Catalog parent;
    private final int depth;
    private final boolean leaf;

    public CatalogMenu(Catalog catalog, Catalog parent, int depth, boolean leaf) {
        this.catalog = catalog;
        this.parent = parent;
        this.depth = depth;
        this.leaf = leaf;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /** The parent entry, null at the top level. */
    public Catalog getParent() {
        return parent;
    }

    public String getCatalogName() {
        return catalog.getName();
    }

    public int getDepth() {
        return depth;
    }

    /** Whether the entry has no children (only such entries can be selected). */
    public boolean isLeaf() {
        return leaf;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CatalogMenu && String.valueOf(catalog.getId()).equals(String.valueOf(((CatalogMenu) o).catalog.getId()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(catalog.getId()).hashCode();
    }
}
