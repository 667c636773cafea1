/*
 * A write-only request for self-practice records; both ints stay 0 unless they are set.
 */
package com.xh.module.practice.mvp.model.bean;

import java.io.Serializable;

/**
 * 自练记录请求参数
 */
public class Train implements Serializable {
    private static final long serialVersionUID = 1L;

    private int bookType;
    private int userId;

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
