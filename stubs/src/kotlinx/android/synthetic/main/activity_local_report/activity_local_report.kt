// Stand-in for the kotlinx.android.synthetic accessors of layout activity_local_report (the Kotlin
// Android Extensions plugin no longer runs): each view id the code uses is a property of an
// Activity, a Fragment (its view) and a View, found with findViewById; platform types, as the
// plugin's were.
package kotlinx.android.synthetic.main.activity_local_report

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.xh.subject.R
import kotlinx.android.synthetic.FragmentViews

/**
 * Every read of these properties calls findViewById again, whereas the Kotlin Android Extensions
 * plugin cached each view it found on an Activity until clearFindViewByIdCache was called.
 */
val Activity.check_box get() = findViewById<CheckBox>(R.id.check_box)
val Fragment.check_box get() = FragmentViews.find<CheckBox>(this, R.id.check_box)
val View.check_box get() = findViewById<CheckBox>(R.id.check_box)
val Activity.cons_report_score get() = findViewById<View>(R.id.cons_report_score)
val Fragment.cons_report_score get() = FragmentViews.find<View>(this, R.id.cons_report_score)
val View.cons_report_score get() = findViewById<View>(R.id.cons_report_score)
val Activity.frame_local_report_close get() = findViewById<View>(R.id.frame_local_report_close)
val Fragment.frame_local_report_close get() = FragmentViews.find<View>(this, R.id.frame_local_report_close)
val View.frame_local_report_close get() = findViewById<View>(R.id.frame_local_report_close)
val Activity.tab_layout get() = findViewById<SlidingTabLayout>(R.id.tab_layout)
val Fragment.tab_layout get() = FragmentViews.find<SlidingTabLayout>(this, R.id.tab_layout)
val View.tab_layout get() = findViewById<SlidingTabLayout>(R.id.tab_layout)
val Activity.tv_report_average get() = findViewById<TextView>(R.id.tv_report_average)
val Fragment.tv_report_average get() = FragmentViews.find<TextView>(this, R.id.tv_report_average)
val View.tv_report_average get() = findViewById<TextView>(R.id.tv_report_average)
val Activity.tv_report_done get() = findViewById<TextView>(R.id.tv_report_done)
val Fragment.tv_report_done get() = FragmentViews.find<TextView>(this, R.id.tv_report_done)
val View.tv_report_done get() = findViewById<TextView>(R.id.tv_report_done)
val Activity.tv_report_reach_number get() = findViewById<TextView>(R.id.tv_report_reach_number)
val Fragment.tv_report_reach_number get() = FragmentViews.find<TextView>(this, R.id.tv_report_reach_number)
val View.tv_report_reach_number get() = findViewById<TextView>(R.id.tv_report_reach_number)
val Activity.tv_report_read_again get() = findViewById<TextView>(R.id.tv_report_read_again)
val Fragment.tv_report_read_again get() = FragmentViews.find<TextView>(this, R.id.tv_report_read_again)
val View.tv_report_read_again get() = findViewById<TextView>(R.id.tv_report_read_again)
val Activity.tv_report_result get() = findViewById<TextView>(R.id.tv_report_result)
val Fragment.tv_report_result get() = FragmentViews.find<TextView>(this, R.id.tv_report_result)
val View.tv_report_result get() = findViewById<TextView>(R.id.tv_report_result)
val Activity.view_pager get() = findViewById<ViewPager>(R.id.view_pager)
val Fragment.view_pager get() = FragmentViews.find<ViewPager>(this, R.id.view_pager)
val View.view_pager get() = findViewById<ViewPager>(R.id.view_pager)
