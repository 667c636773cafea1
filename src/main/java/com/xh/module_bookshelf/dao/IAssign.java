/*
 * Callback that takes a map of string keys to integers and refreshes records from it.
 */
package com.xh.module_bookshelf.dao;

import java.util.Map;

/**
 * 说明：刷新记录接口
 */

public interface IAssign {
    void refresh(Map<String, Integer> map);
}
