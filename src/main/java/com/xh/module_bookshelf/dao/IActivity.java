package com.xh.module_bookshelf.dao;

/**
 * 要启动页面操作
 */
public interface IActivity<T> {
    /**
     * 影响行为
     */
    void operate(T bean);
}
