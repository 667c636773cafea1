package com.xh.module_bookshelf.dao;

/**
 * 说明：重做接口
 */

public interface IRedo {
    /**
     * 题型记录重做
     *
     * @param type 重做的题型
     */
    void redo(int type);
}
