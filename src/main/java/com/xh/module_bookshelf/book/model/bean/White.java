/*
 * Serializable wrapper around a single params string, set through the constructor or setter and
 * returned unchanged.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

public class White implements Serializable {
    private static final long serialVersionUID = 1L;
    private String params;

    public White() {
    }

    public White(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
