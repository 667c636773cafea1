// Stand-in for the kotlinx.android.synthetic accessors of layout fragment_test_pattern (the Kotlin
// Android Extensions plugin no longer runs): each view id the code uses is a property of an
// Activity, a Fragment (its view) and a View, found with findViewById; platform types, as the
// plugin's were.
package kotlinx.android.synthetic.main.fragment_test_pattern

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xh.alsstu.librarywaveview.WaveLineView
import com.xh.subject.R
import kotlinx.android.synthetic.FragmentViews

/**
 * Every read of these properties calls findViewById again, whereas the Kotlin Android Extensions
 * plugin cached each view it found on an Activity until clearFindViewByIdCache was called.
 */
val Activity.cons_footer get() = findViewById<View>(R.id.cons_footer)
val Fragment.cons_footer get() = FragmentViews.find<View>(this, R.id.cons_footer)
val View.cons_footer get() = findViewById<View>(R.id.cons_footer)
val Activity.frame_close get() = findViewById<View>(R.id.frame_close)
val Fragment.frame_close get() = FragmentViews.find<View>(this, R.id.frame_close)
val View.frame_close get() = findViewById<View>(R.id.frame_close)
val Activity.frame_progress get() = findViewById<View>(R.id.frame_progress)
val Fragment.frame_progress get() = FragmentViews.find<View>(this, R.id.frame_progress)
val View.frame_progress get() = findViewById<View>(R.id.frame_progress)
val Activity.linear_record get() = findViewById<View>(R.id.linear_record)
val Fragment.linear_record get() = FragmentViews.find<View>(this, R.id.linear_record)
val View.linear_record get() = findViewById<View>(R.id.linear_record)
val Activity.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
val Fragment.recycler_view get() = FragmentViews.find<RecyclerView>(this, R.id.recycler_view)
val View.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
val Activity.tv_pattern_change_role get() = findViewById<View>(R.id.tv_pattern_change_role)
val Fragment.tv_pattern_change_role get() = FragmentViews.find<View>(this, R.id.tv_pattern_change_role)
val View.tv_pattern_change_role get() = findViewById<View>(R.id.tv_pattern_change_role)
val Activity.tv_test_mode_current_times get() = findViewById<TextView>(R.id.tv_test_mode_current_times)
val Fragment.tv_test_mode_current_times get() = FragmentViews.find<TextView>(this, R.id.tv_test_mode_current_times)
val View.tv_test_mode_current_times get() = findViewById<TextView>(R.id.tv_test_mode_current_times)
val Activity.tv_test_mode_times get() = findViewById<TextView>(R.id.tv_test_mode_times)
val Fragment.tv_test_mode_times get() = FragmentViews.find<TextView>(this, R.id.tv_test_mode_times)
val View.tv_test_mode_times get() = findViewById<TextView>(R.id.tv_test_mode_times)
val Activity.tv_test_mode_title get() = findViewById<TextView>(R.id.tv_test_mode_title)
val Fragment.tv_test_mode_title get() = FragmentViews.find<TextView>(this, R.id.tv_test_mode_title)
val View.tv_test_mode_title get() = findViewById<TextView>(R.id.tv_test_mode_title)
val Activity.wave_line_view get() = findViewById<WaveLineView>(R.id.wave_line_view)
val Fragment.wave_line_view get() = FragmentViews.find<WaveLineView>(this, R.id.wave_line_view)
val View.wave_line_view get() = findViewById<WaveLineView>(R.id.wave_line_view)
