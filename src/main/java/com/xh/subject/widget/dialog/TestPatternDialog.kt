/*
 * Offers exit, again and continue choices in a full-screen dialog that cannot be cancelled or
 * closed by an outside touch. Each button dismisses the dialog first and then calls the matching
 * listener method, which does nothing while listener is unset. show catches any exception thrown
 * while the dialog is being shown.
 */
package com.xh.subject.widget.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.xh.subject.R
import com.xh.tingsd.commoncore.base.BaseDialog

class TestPatternDialog : BaseDialog() {

    companion object {
        fun newInstance(): TestPatternDialog {
            return TestPatternDialog()
        }
    }

    interface OnDialogItemClickListener {
        fun onDialogExitItemClick()
        fun onDialogAgainItemClick()
        fun onDialogContinueItemClick()
    }

    override fun init() {

    }

    override fun initView(view: View) {
        // Dismissal comes before the callback, so the listener runs after the dialog has been
        // asked to close.
        getView()!!.findViewById<TextView>(R.id.tv_dialog_exit).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onDialogExitItemClick()
        }
        getView()!!.findViewById<TextView>(R.id.tv_dialog_again).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onDialogAgainItemClick()
        }
        getView()!!.findViewById<TextView>(R.id.tv_dialog_continue).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onDialogContinueItemClick()
        }
    }

    override fun initConfiguration(configuration: Configuration?) {
        super.initConfiguration(configuration)
        configuration?.fullScreen()
        configuration?.setCanceledOnTouchOutside(false)
        configuration?.setCancelable(false)
    }

    override fun getLayoutResId() = R.layout.dialog_test_pattern

    /**
     * Assigned by the caller after newInstance. It is not stored in the arguments, so a recreated
     * instance starts with it null.
     */
    var listener: OnDialogItemClickListener? = null

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from super.show is caught, so the caller gets no sign that the dialog did
        // not appear.
        try {
            super.show(manager, tag)
        } catch (e: Exception){
            // Failures while showing the dialog are ignored
        }
    }
}
