/*
 * Activity opened by a scheme link; on creation it passes itself to SchemeExternalManager, which
 * handles the incoming link.
 */
package com.xh.module.launch.mvp.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.xh.module.launch.manager.SchemeExternalManager

/**
 * Scheme 唤起界面
 * 处理 Scheme 协议跳转
 **/

class SchemeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SchemeExternalManager.get().handle(this)
    }
}
