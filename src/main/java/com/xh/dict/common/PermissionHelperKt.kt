/*
 * Shows a dialog from the dialog_permission layout filled with the given title, message and button
 * texts. Each button dismisses the dialog first and then calls the matching DialogCallback method.
 */
package com.xh.dict.common

import android.app.AlertDialog
import android.content.Context
import android.widget.TextView
import com.xh.module_base.R

/**
 * 弹框提示
 *
 */
fun showPermission(
    context: Context?,
    titleText: String?,
    contentText: String?,
    negativeText: String?,
    positiveText: String?,
    callback: DialogCallback
) {
    val builder = AlertDialog.Builder(context, R.style.TransparentDialog)
    // With cancelling off, back presses and outside touches leave the dialog open, so only the two
    // buttons close it.
    builder.setCancelable(false)
    // show() runs before setContentView, so the custom layout replaces the alert's content and the
    // lookups below find its views.
    val dialog = builder.show()
    dialog.setContentView(R.layout.dialog_permission)
    val permissionTitle = dialog.findViewById<TextView>(R.id.title)
    val permissionContent = dialog.findViewById<TextView>(R.id.content)
    val cancel = dialog.findViewById<TextView>(R.id.cancel)
    val submit = dialog.findViewById<TextView>(R.id.submit)
    permissionTitle.text = titleText
    permissionContent.text = contentText
    cancel.text = negativeText
    submit.text = positiveText
    cancel.setOnClickListener {
        dialog.dismiss()
        callback.onCancel()
    }
    submit.setOnClickListener {
        dialog.dismiss()
        callback.onConfirm()
    }
}
