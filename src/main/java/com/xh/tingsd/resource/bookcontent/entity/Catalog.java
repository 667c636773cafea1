/*
 * Serializable bean for one catalog entry of a book, holding its id, the bookId it belongs to,
 * index, name, count, deleteType, parentId, codes and total. It only stores values through plain
 * getters and setters, with no checks. Int fields start at 0 and String fields at null.
 */
package com.xh.tingsd.resource.bookcontent.entity;

import java.io.Serializable;

/**
 * 书本目录
 */
public class Catalog implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * compatible field changes do not by themselves break reading older serialized copies.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String bookId;
    private int index;
    private String name;
    private int count;
    private int deleteType;
    private String parentId;
    private String codes;
    private int total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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
