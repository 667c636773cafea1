/*
 * Single-method callback that hands an int position to its implementer.
 */
package com.xh.module_base.interfaces;

/**
 * 编辑点击监听
 */
public interface EditPositionListener {
    public void clickPosition(int position);
}
