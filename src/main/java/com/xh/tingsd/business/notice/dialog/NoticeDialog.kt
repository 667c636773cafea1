/*
 * Shows the given notices as a swipeable pager of images with a close button. When there is more
 * than one notice, a row of dots highlights the current page. The caller sets notices before
 * showing, and the list lives only in that property, so a dialog rebuilt after state restore finds
 * it empty and dismisses itself. Each page inflates an ImageView and loads its URL through
 * GlideHelper with a placeholder.
 */
package com.xh.tingsd.business.notice.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xh.tingsd.business.notice.R
import com.xh.tingsd.business.notice.bean.NoticeDTO
import com.xh.tingsd.commoncore.help.GlideHelper

/**
 * 公告弹窗：左右滑动查看公告图片
 */
class NoticeDialog : DialogFragment() {

    var notices: List<NoticeDTO> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.business_notice_dialog_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored dialog has no notices because they are never put in a bundle, so it closes
        // instead of showing an empty pager.
        if (savedInstanceState != null && notices.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        val viewPager = view.findViewById<ViewPager>(R.id.vp)
        val indicator = view.findViewById<LinearLayout>(R.id.pageIndicatorView)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = notices.size

            // The pages are the ImageViews themselves, so the object returned by instantiateItem
            // is compared by identity.
            override fun isViewFromObject(view: View, any: Any) = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = LayoutInflater.from(container.context)
                    .inflate(R.layout.business_notice_dialog_item, container, false) as ImageView
                // A null or empty URL skips loading and leaves the page as it was inflated.
                notices[position].imageUrl?.takeIf { it.isNotEmpty() }?.let {
                    GlideHelper.autoRequest(container.context, it)
                        .placeholder(R.mipmap.business_notice_ic_pop_placeholder)
                        .into(item)
                }
                container.addView(item)
                return item
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }

        indicator.removeAllViews()
        // A single notice gets no dots and no page listener.
        if (notices.size > 1) {
            // Dots are 8dp wide with 4dp side margins and 8dp above and below, e.g. 24px dots with
            // 12px and 24px margins at density 3.
            val size = (8 * resources.displayMetrics.density).toInt()
            notices.forEach { _ ->
                indicator.addView(View(requireContext()).apply {
                    setBackgroundResource(R.drawable.business_notice_dialog_indicator_bg)
                    layoutParams = LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) }
                })
            }
            // Marks the first dot by hand because ViewPager does not call onPageSelected for the
            // initial page.
            selectIndicator(indicator, 0)
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    selectIndicator(indicator, position)
                }
            })
        }
    }

    private fun selectIndicator(indicator: LinearLayout, position: Int) {
        for (i in 0 until indicator.childCount) {
            // The current dot is fully opaque and the others are at 40%.
            indicator.getChildAt(i).alpha = if (i == position) 1f else 0.4f
        }
    }
}
