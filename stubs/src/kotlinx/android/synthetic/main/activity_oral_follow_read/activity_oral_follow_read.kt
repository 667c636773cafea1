// Stand-in for the kotlinx.android.synthetic accessors of layout activity_oral_follow_read (the Kotlin
// Android Extensions plugin no longer runs): each view id the code uses is a property of an
// Activity, a Fragment (its view) and a View, found with findViewById; platform types, as the
// plugin's were.
package kotlinx.android.synthetic.main.activity_oral_follow_read

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xh.subject.R
import kotlinx.android.synthetic.FragmentViews

val Activity.ivBack get() = findViewById<View>(R.id.ivBack)
val Fragment.ivBack get() = FragmentViews.find<View>(this, R.id.ivBack)
val View.ivBack get() = findViewById<View>(R.id.ivBack)
val Activity.ivDifficult get() = findViewById<ImageView>(R.id.ivDifficult)
val Fragment.ivDifficult get() = FragmentViews.find<ImageView>(this, R.id.ivDifficult)
val View.ivDifficult get() = findViewById<ImageView>(R.id.ivDifficult)
val Activity.ivMenu get() = findViewById<View>(R.id.ivMenu)
val Fragment.ivMenu get() = FragmentViews.find<View>(this, R.id.ivMenu)
val View.ivMenu get() = findViewById<View>(R.id.ivMenu)
val Activity.ivMinScoreTip get() = findViewById<View>(R.id.ivMinScoreTip)
val Fragment.ivMinScoreTip get() = FragmentViews.find<View>(this, R.id.ivMinScoreTip)
val View.ivMinScoreTip get() = findViewById<View>(R.id.ivMinScoreTip)
val Activity.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Fragment.recyclerView get() = FragmentViews.find<RecyclerView>(this, R.id.recyclerView)
val View.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Activity.tvMinScore get() = findViewById<TextView>(R.id.tvMinScore)
val Fragment.tvMinScore get() = FragmentViews.find<TextView>(this, R.id.tvMinScore)
val View.tvMinScore get() = findViewById<TextView>(R.id.tvMinScore)
val Activity.tvWholeListen get() = findViewById<View>(R.id.tvWholeListen)
val Fragment.tvWholeListen get() = FragmentViews.find<View>(this, R.id.tvWholeListen)
val View.tvWholeListen get() = findViewById<View>(R.id.tvWholeListen)
