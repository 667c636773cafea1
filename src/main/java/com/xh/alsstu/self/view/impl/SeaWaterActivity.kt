/*
 * Shows a SeaWorldFragment inside this screen's layout, and closes the screen when the back image
 * is tapped.
 */
package com.xh.alsstu.self.view.impl

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import com.xh.alsstu.R
import com.xh.module_seaworld.mvp.ui.impl.SeaWorldFragment

class SeaWaterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sea_wate_activity)
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.sea_water_activity, SeaWorldFragment())
                    .commit()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }
}
