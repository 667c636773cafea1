/*
 * Request body for the desk query, holding the list of book ids to look up.
 */
package com.xh.module.practice.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

//对应  服务器入参
public class DeskInputDTO implements Serializable{
    private static final long serialVersionUID = 1L;
    private List<String> bookIdSet;

    /**
     * The no-arg constructor leaves bookIdSet null until setBookIdSet is called.
     */
    public DeskInputDTO() {
    }

    public DeskInputDTO(List<String> bookIdSet) {
        this.bookIdSet = bookIdSet;
    }

    public List<String> getBookIdSet() {
        return bookIdSet;
    }

    public void setBookIdSet(List<String> bookIdSet) {
        this.bookIdSet = bookIdSet;
    }
}
