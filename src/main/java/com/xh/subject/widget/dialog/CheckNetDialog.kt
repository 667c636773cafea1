/*
 * Asks what to do about an item whose recording failed, using two buttons. Each button dismisses
 * the dialog and then reports the item position it was created for. newInstance stores the
 * position in the arguments, initData reads it back, and the click handlers pass it on.
 */
package com.xh.subject.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.xh.subject.R
import com.xh.tingsd.commoncore.base.BaseDialog

/**
 * Shown when a recording of the test could not be evaluated for want of network: cancel, or open
 * the network check. Both answers hand back the position of the item that failed.
 */
class CheckNetDialog : BaseDialog() {

    companion object {
        private const val KEY_POSITION = "position"

        fun newInstance(position: Int): CheckNetDialog {
            val dialog = CheckNetDialog()
            // Kept in the arguments rather than only in a field, so the position survives the
            // fragment being recreated.
            dialog.arguments = Bundle().apply { putInt(KEY_POSITION, position) }
            return dialog
        }
    }

    interface OnNetDialogItemClickListener {
        fun onCancelItemClick(position: Int)
        fun onCheckNetWorkItemClick(position: Int)
    }

    private var listener: OnNetDialogItemClickListener? = null
    private var position = 0

    fun setListener(listener: OnNetDialogItemClickListener?) {
        this.listener = listener
    }

    override fun init() {
    }

    override fun initData(bundle: Bundle) {
        position = bundle.getInt(KEY_POSITION)
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            // Dismisses first, then calls back; with no listener set, the tap only closes the
            // dialog.
            dismissAllowingStateLoss()
            listener?.onCancelItemClick(position)
        }
        view.findViewById<TextView>(R.id.tv_dialog_check_net).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onCheckNetWorkItemClick(position)
        }
    }

    override fun initConfiguration(configuration: Configuration) {
        configuration.setCanceledOnTouchOutside(false)
        // Neither an outside touch nor the back key closes it, so one of the two buttons has to be
        // tapped.
        configuration.setCancelable(false)
    }

    override fun getLayoutResId() = R.layout.dialog_check_net

    override fun show(manager: FragmentManager) {
        // Fixed tag for the FragmentManager transaction.
        show(manager, "CheckNetDialog")
    }
}
