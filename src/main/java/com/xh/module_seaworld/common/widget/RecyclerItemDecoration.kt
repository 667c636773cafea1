/*
 * Adds spacing to the items of a grid whose adapter is SeaWorldAdapter. With any other adapter or
 * layout manager, every item keeps zero offsets. Items in columns 0 and 1 get the full
 * leftRightSpace on their outer side and half of it on their inner side. Every item gets
 * leftRightSpace below, and the first two positions also get topSpace above.
 */
package com.xh.module_seaworld.common.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.module_seaworld.common.adapter.SeaWorldAdapter

class RecyclerItemDecoration(private val topSpace: Int, private val leftRightSpace: Int): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        val layoutManger = parent.layoutManager
        if (adapter != null && adapter is SeaWorldAdapter && layoutManger != null && layoutManger is GridLayoutManager) {
            val position = parent.getChildAdapterPosition(view)
            val spanCount = layoutManger.spanCount
            val list = adapter.data
            // The position one past the last data item gets only bottom space, with no side or top
            // offset.
            if (position == list.size) {
                outRect.left = 0
                outRect.right = 0
                outRect.top = 0
                outRect.bottom = leftRightSpace
            } else {
                // Example with spanCount 2 and leftRightSpace 16: positions 0, 2 and 4 get left 16
                // and right 8, and odd positions get left 8 and right 16. In a wider grid, any
                // other column keeps side offsets of 0.
                when (position % spanCount) {
                    0 -> {
                        outRect.left = leftRightSpace
                        outRect.right = leftRightSpace / 2
                    }
                    1 -> {
                        outRect.left = leftRightSpace / 2
                        outRect.right = leftRightSpace
                    }
                }
                outRect.bottom = leftRightSpace
                // In a two-column grid, positions 0 and 1 form the first row, so only they get
                // topSpace.
                if (position <= 1) {
                    outRect.top = topSpace
                } else {
                    outRect.top = 0
                }
            }
        }

    }
}
