/*
 * Prompt callback with cancel and confirm actions, each taking any number of arguments.
 */
package com.xh.module_bookshelf.dao;

/**
 * 说明：通用的提示接口
 */

public interface ICommonDialog {
    void cancel(Object... data);

    void confirm(Object... data);
}
