/*
 * Serializable body carrying a list of book id strings; the one-argument constructor and the
 * setter both store the given list reference as is.
 */
package com.xh.alsstu.net.bean;

import java.io.Serializable;
import java.util.List;

public class DeskInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    public DeskInputDTO() {
    }

    public DeskInputDTO(List<String> ids) {
        bookIdSet = ids;
    }

    public List<String> getBookIdSet() {
        return bookIdSet;
    }

    private List<String> bookIdSet;

    public void setBookIdSet(List<String> bookIdSet) {
        this.bookIdSet = bookIdSet;
    }
}
