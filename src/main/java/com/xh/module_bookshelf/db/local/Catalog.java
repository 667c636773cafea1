/*
 * Serializable catalog node linked to its parent by parentId and to its book by bookId, so a tree
 * is built from ids rather than object references. The five-argument constructor sets only
 * identity and links, leaving index, count and total at 0 and codes null; the nine-argument form
 * chains to it and then sets those four. No field is validated.
 */
package com.xh.module_bookshelf.db.local;

import java.io.Serializable;

public class Catalog implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * The parent link is a plain id string; no root marker is defined here, so null or any other
     * value is stored as given.
     */
    private String parentId;
    private String name;
    private int deleteType;
    private String bookId;
    private int index;
    private int count;
    /**
     * codes is held as one unparsed string.
     */
    private String codes;
    /**
     * count and total are independent ints; nothing keeps count within total.
     */
    private int total;

    public Catalog() {
    }

    public Catalog(String id, String parentId, String name, int deleteType, String bookId) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.deleteType = deleteType;
        this.bookId = bookId;
    }

    public Catalog(String id, String parentId, String name, int deleteType, String bookId, int index, int count,
                   String codes, int total) {
        // Chaining keeps the five shared fields assigned in one place.
        this(id, parentId, name, deleteType, bookId);
        this.index = index;
        this.count = count;
        this.codes = codes;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
