/*
 * Turns an arrow half a circle in 100 ms and, when that finishes, toggles another view between
 * visible and gone.
 */
package com.xh.tingsd.business.questions.utils

import android.view.View

object AnimationUtil {

    /**
     * 箭头旋转180度，结束后切换目标View的显示/隐藏
     */
    @JvmStatic
    fun rotation(targetView: View?, isChangeTo: View?) {
        if (targetView == null || isChangeTo == null) return
        // Ignores a tap that comes within OnClickHelper's default fast-click window.
        if (OnClickHelper.isFastDoubleClick()) return
        // Adds 180 to the current angle, so repeated taps go 0, 180, 360 instead of resetting.
        targetView.animate().setDuration(100)
            .rotation(targetView.rotation + 180f)
            .withEndAction {
                isChangeTo.visibility = if (isChangeTo.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            .start()
    }
}
