// Stand-in for the kotlinx.android.synthetic accessors of layout activity_follow_scension (the Kotlin
// Android Extensions plugin no longer runs): each view id the code uses is a property of an
// Activity, a Fragment (its view) and a View, found with findViewById; platform types, as the
// plugin's were.
package kotlinx.android.synthetic.main.activity_follow_scension

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xh.subject.R
import kotlinx.android.synthetic.FragmentViews

val Activity.come_back_iv get() = findViewById<View>(R.id.come_back_iv)
val Fragment.come_back_iv get() = FragmentViews.find<View>(this, R.id.come_back_iv)
val View.come_back_iv get() = findViewById<View>(R.id.come_back_iv)
val Activity.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
val Fragment.recycler_view get() = FragmentViews.find<RecyclerView>(this, R.id.recycler_view)
val View.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
val Activity.tv_follow_done get() = findViewById<View>(R.id.tv_follow_done)
val Fragment.tv_follow_done get() = FragmentViews.find<View>(this, R.id.tv_follow_done)
val View.tv_follow_done get() = findViewById<View>(R.id.tv_follow_done)
val Activity.unit_title_tv get() = findViewById<TextView>(R.id.unit_title_tv)
val Fragment.unit_title_tv get() = FragmentViews.find<TextView>(this, R.id.unit_title_tv)
val View.unit_title_tv get() = findViewById<TextView>(R.id.unit_title_tv)
