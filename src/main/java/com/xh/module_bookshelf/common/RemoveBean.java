package com.xh.module_bookshelf.common;

/**
 * 本地书本被删除
 */
public class RemoveBean {
}
