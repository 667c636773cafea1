/*
 * Shows a two-button dialog that neither the back key nor an outside touch can close, so the user
 * must choose exit or continue. Each button dismisses the dialog and then calls the matching
 * listener method. It takes no arguments, so newInstance only constructs it.
 */
package com.xh.subject.widget.dialog

import android.view.View
import android.widget.TextView
import com.xh.subject.R
import com.xh.tingsd.commoncore.base.BaseDialog

/**
 * Asked when leaving the test report: exit, or stay and continue.
 */
class LocalReportDialog : BaseDialog() {

    companion object {
        fun newInstance(): LocalReportDialog {
            return LocalReportDialog()
        }
    }

    interface OnLocalReportDialogItemClickListener {
        fun onExitItemClick()
        fun onContinueItemClick()
    }

    private var listener: OnLocalReportDialogItemClickListener? = null

    fun setListener(listener: OnLocalReportDialogItemClickListener?) {
        this.listener = listener
    }

    override fun init() {
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_dialog_exit).setOnClickListener {
            dismissAllowingStateLoss()
            // Without a listener set, either tap only dismisses the dialog.
            listener?.onExitItemClick()
        }
        view.findViewById<TextView>(R.id.tv_dialog_continue).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onContinueItemClick()
        }
    }

    override fun initConfiguration(configuration: Configuration) {
        configuration.setCanceledOnTouchOutside(false)
        configuration.setCancelable(false)
    }

    override fun getLayoutResId() = R.layout.dialog_local_report
}
