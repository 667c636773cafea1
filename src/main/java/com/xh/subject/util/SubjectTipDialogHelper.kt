/*
 * Shows a one-button tip dialog titled 提示 on the main thread and forwards each button action to
 * the caller's listener. When closePage is set, the positive action also finishes the given
 * activity after the listener runs. The default message and listener let Java callers use the
 * shorter overloads that JvmOverloads generates.
 */
package com.xh.subject.util

import android.app.Activity
import android.app.Dialog

import com.xh.module_base.widget.SimpleXHDialogListener
import com.xh.tingsd.commoncore.rx.RxFunctions
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

object SubjectTipDialogHelper {

    @JvmStatic
    @JvmOverloads
    fun showNoNegativeDialog(
        context: Activity, msg: String = "错误",
        closePage: Boolean = false, action: XHAlertDialog.DialogActionListener = SimpleXHDialogListener()
    ) {
        RxFunctions.runMainThread {
            TipDialogHelper.showNoNegativeDialog(
                context,
                "提示",
                msg,
                "确定",
                object : XHAlertDialog.DialogActionListener {
                    override fun onPositiveAction(dialog: Dialog?) {
                        action.onPositiveAction(dialog)
                        // The caller's listener has already run by this point, so it still sees
                        // the activity before finish is called.
                        if (closePage) {
                            context.finish()
                        }
                    }

                    override fun onNegativeAction(dialog: Dialog?) {
                        action.onNegativeAction(dialog)
                    }

                    override fun onReportAction(dialog: Dialog?) {
                        action.onReportAction(dialog)
                    }
                }
            )
        }
    }
}
