/*
 * Single-method callback that maps a given View to another View.
 */
package com.xh.module_bookshelf.dao;

import android.view.View;

/**
 * 到Fragment中获取控件
 */

public interface LastPlayViewListener {
    View get(View view);
}
