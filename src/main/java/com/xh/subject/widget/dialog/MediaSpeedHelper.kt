/*
 * Keeps one play speed per task type and task id through XHSPUtil and offers a list dialog for
 * choosing among five fixed speeds. queryMediaSpeed reads the kept value and storeSelectedSpeed
 * writes it. newSpeedSelector builds the picker with the current speed highlighted and a callback
 * for the speed tapped; saving that choice is left to the callback.
 */
package com.xh.subject.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.subject.R
import com.xh.tingsd.commoncore.base.BaseDialog
import com.xh.xhcore.common.util.XHSPUtil

/**
 * Play speed of a task's audio: the speeds offered, the picker, and the speed kept per task.
 */
object MediaSpeedHelper {

    enum class Type {
        HEAR_EXAM_TASK
    }

    val SPEEDS = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f)

    /**
     * One key per type and task, e.g. HEAR_EXAM_TASK with task 42 gives
     * "media-speed-HEAR_EXAM_TASK-42".
     */
    private fun key(type: Type, taskId: String?) = "media-speed-${type.name}-${taskId ?: ""}"

    /** The speed kept for this task, or null when none was picked. */
    @JvmStatic
    fun queryMediaSpeed(type: Type, taskId: String?): Float? {
        // -1 marks that nothing is stored; any value that is not positive is treated the same way
        // and gives null.
        val speed = XHSPUtil.get(key(type, taskId), -1f)
        return if (speed > 0) speed else null
    }

    @JvmStatic
    fun storeSelectedSpeed(type: Type, taskId: String?, speed: Float) {
        XHSPUtil.put(key(type, taskId), speed)
    }

    /** A picker with the current speed marked; onSelected gets the speed tapped. */
    @JvmStatic
    fun newSpeedSelector(type: Type, taskId: String?, speed: Float, onSelected: (Float) -> Unit): SpeedSelectorDialog {
        // Only the speed goes into the arguments; the callback is held as a plain property on the
        // instance.
        return SpeedSelectorDialog.newInstance(speed).also { it.onSelected = onSelected }
    }

    class SpeedSelectorDialog : BaseDialog() {

        companion object {
            private const val KEY_SPEED = "speed"

            fun newInstance(speed: Float) = SpeedSelectorDialog().apply {
                arguments = Bundle().apply { putFloat(KEY_SPEED, speed) }
            }
        }

        var onSelected: ((Float) -> Unit)? = null
        private var current = 1.0f

        override fun init() {
        }

        override fun initData(bundle: Bundle) {
            // Defaults to 1.0 when the argument is missing.
            current = bundle.getFloat(KEY_SPEED, 1.0f)
        }

        override fun initView(view: View) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            val adapter = object : BaseQuickAdapter<Float, BaseViewHolder>(R.layout.item_media_speed, SPEEDS.toList()) {
                override fun convert(helper: BaseViewHolder, item: Float) {
                    helper.setText(R.id.tv_speed, "${item}x")
                    // Uses an exact float comparison, so a row is marked only when current equals
                    // one of SPEEDS, e.g. 1.25 marks "1.25x".
                    helper.getView<TextView>(R.id.tv_speed).isSelected = item == current
                }
            }
            adapter.setOnItemClickListener { _, _, position ->
                dismissAllowingStateLoss()
                // The position indexes SPEEDS directly, which is the same list the adapter was
                // built from.
                onSelected?.invoke(SPEEDS[position])
            }
            recyclerView.adapter = adapter
        }

        override fun getLayoutResId() = R.layout.dialog_media_speed

        override fun show(manager: FragmentManager) {
            show(manager, "MediaSpeedHelper")
        }
    }
}
