package com.xh.module_bookshelf.dao;

/**
 *fragment 传View 到activity回调
 */

public interface IDownLoad {
    /**
     * Both arguments are passed through unchanged from the fragment.
     */
    void down(int viewLeft, String url);
}
