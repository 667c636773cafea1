// Stand-in for the kotlinx.android.synthetic accessors of layout activity_transcripts_done (the Kotlin
// Android Extensions plugin no longer runs): each view id the code uses is a property of an
// Activity, a Fragment (its view) and a View, found with findViewById; platform types, as the
// plugin's were.
package kotlinx.android.synthetic.main.activity_transcripts_done

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.xh.subject.R
import kotlinx.android.synthetic.FragmentViews

/**
 * Every read of these properties calls findViewById again, whereas the Kotlin Android Extensions
 * plugin cached each view it found on an Activity until clearFindViewByIdCache was called.
 */
val Activity.collapsing_tool_bar get() = findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
val Fragment.collapsing_tool_bar get() = FragmentViews.find<CollapsingToolbarLayout>(this, R.id.collapsing_tool_bar)
val View.collapsing_tool_bar get() = findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
val Activity.frame_back get() = findViewById<View>(R.id.frame_back)
val Fragment.frame_back get() = FragmentViews.find<View>(this, R.id.frame_back)
val View.frame_back get() = findViewById<View>(R.id.frame_back)
val Activity.frame_tips get() = findViewById<View>(R.id.frame_tips)
val Fragment.frame_tips get() = FragmentViews.find<View>(this, R.id.frame_tips)
val View.frame_tips get() = findViewById<View>(R.id.frame_tips)
val Activity.iv_score_image get() = findViewById<ImageView>(R.id.iv_score_image)
val Fragment.iv_score_image get() = FragmentViews.find<ImageView>(this, R.id.iv_score_image)
val View.iv_score_image get() = findViewById<ImageView>(R.id.iv_score_image)
val Activity.iv_trans_bottom get() = findViewById<ImageView>(R.id.iv_trans_bottom)
val Fragment.iv_trans_bottom get() = FragmentViews.find<ImageView>(this, R.id.iv_trans_bottom)
val View.iv_trans_bottom get() = findViewById<ImageView>(R.id.iv_trans_bottom)
val Activity.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
val Fragment.recycler_view get() = FragmentViews.find<RecyclerView>(this, R.id.recycler_view)
val View.recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
val Activity.toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Fragment.toolbar get() = FragmentViews.find<Toolbar>(this, R.id.toolbar)
val View.toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.tv_header_score get() = findViewById<TextView>(R.id.tv_header_score)
val Fragment.tv_header_score get() = FragmentViews.find<TextView>(this, R.id.tv_header_score)
val View.tv_header_score get() = findViewById<TextView>(R.id.tv_header_score)
val Activity.tv_transcripts_avg_score get() = findViewById<TextView>(R.id.tv_transcripts_avg_score)
val Fragment.tv_transcripts_avg_score get() = FragmentViews.find<TextView>(this, R.id.tv_transcripts_avg_score)
val View.tv_transcripts_avg_score get() = findViewById<TextView>(R.id.tv_transcripts_avg_score)
val Activity.tv_transcripts_difficult get() = findViewById<TextView>(R.id.tv_transcripts_difficult)
val Fragment.tv_transcripts_difficult get() = FragmentViews.find<TextView>(this, R.id.tv_transcripts_difficult)
val View.tv_transcripts_difficult get() = findViewById<TextView>(R.id.tv_transcripts_difficult)
