package com.xh.module_base.manager

import android.content.Context
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * 应用级 Context
 */
fun createContext(): Context = XhBaseApplication.getXhBaseApplication()
