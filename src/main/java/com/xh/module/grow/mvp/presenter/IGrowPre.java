/*
 * Contract with a single entry point, init, taking no arguments.
 */
package com.xh.module.grow.mvp.presenter;

public interface IGrowPre {

    /**
     * 初始化栏目
     */
    void init();
}
