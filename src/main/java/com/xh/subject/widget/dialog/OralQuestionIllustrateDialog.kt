/*
 * Shows a fixed explanation layout whose confirm text dismisses the dialog. Outside touches are
 * set not to close it, and cancelability is left to the base configuration.
 */
package com.xh.subject.widget.dialog

import android.view.View
import android.widget.TextView
import com.xh.subject.R
import com.xh.tingsd.commoncore.base.BaseDialog

class OralQuestionIllustrateDialog : BaseDialog() {

    override
    fun init() {
    }

    override
    fun initConfiguration(configuration: Configuration?) {
        super.initConfiguration(configuration)
        configuration?.setCanceledOnTouchOutside(false)
    }

    override fun getLayoutResId() = R.layout.dialog_oral_question_illustrate

    override
    fun initView(view: View) {
        val confirmView = getView()!!.findViewById<TextView>(R.id.tv_confirm)
        confirmView?.setOnClickListener {
            dismiss()
        }
    }



}
