/*
 * Shows the SeaWorldTimesInfo list passed in its intent as a dialog-styled screen, or a no-time
 * message when the list is empty. onCreate reads the intent before building the RecyclerView,
 * because the adapter is created with the list as it stands at that moment. Back presses are
 * ignored, so the tv_dialog_know button is the way to close it.
 */
package com.xh.module_seaworld.mvp.ui.impl

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.xh.module_base.help.DataPorterHelper
import com.xh.module_seaworld.R
import com.xh.module_seaworld.common.adapter.SeaWorldTipsAdapter
import com.xh.module_seaworld.common.bean.SeaWorldTimesInfo
import com.xh.module_seaworld.common.widget.MaxHeightRecyclerView

/**
 * 开海成功弹窗
 */
class SeaWorldDialogActivity : AppCompatActivity() {
    private var list = ArrayList<SeaWorldTimesInfo>()

    companion object {
        const val BUNDLE_KEY = "sea_world_dialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sea_world_tips)
        handleIntent()
        val recycler = findViewById<MaxHeightRecyclerView>(R.id.recycler_view)
        initRecyclerView(recycler)
        initListener()
    }

    override fun onStart() {
        super.onStart()
        window?.run {
            setBackgroundDrawableResource(R.drawable.shape_bg_dialog_sea_world)
        }
    }

    /**
     * Left empty so the back key does not close the dialog.
     */
    override fun onBackPressed() {
    }

    override fun onPause() {
        // Turning off the transition animation before pausing keeps the dialog from animating out.
        overridePendingTransition(0, 0)
        super.onPause()
    }

    /**
     * 处理intent
     */
    private fun handleIntent() {
        intent?.extras?.let {
            list = DataPorterHelper.getFromBundle(BUNDLE_KEY, it) as? ArrayList<SeaWorldTimesInfo>
                    ?: arrayListOf()

        }
    }

    private fun initRecyclerView(recyclerView: MaxHeightRecyclerView) {
        val adapter = SeaWorldTipsAdapter(this, list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Exactly one of the list and the tv_no_time message is visible, chosen by whether the
        // list is empty.
        if (list.size == 0) {
            recyclerView.visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_time).visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_time).visibility = View.GONE
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_dialog_know).setOnClickListener {
            finish()
        }
    }
}
