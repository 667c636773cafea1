/*
 * Builds a confirmation dialog whose message names the unpractised items and whose two buttons
 * either confirm finishing or go back to one item's position. newInstance packs positionStr,
 * position and type into the arguments, initData restores them, and initView composes the message
 * from them. Each button dismisses the dialog before calling the listener, and a missing listener
 * makes a tap only close it.
 */
package com.xh.subject.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xh.subject.R
import com.xh.tingsd.commoncore.base.BaseDialog

/**
 * Asked on "done" while some items of the improvement practice are not practised yet: names them
 * (positionStr) and offers to finish anyway or to go on at the first of them (position).
 * ascensionType 1 is the sentence practice, 2 the word practice.
 */
class FollowAscensionDialog : BaseDialog() {

    companion object {
        private const val KEY_POSITION_STR = "positionStr"
        private const val KEY_POSITION = "position"
        private const val KEY_TYPE = "type"

        fun newInstance(positionStr: String, position: Int, ascensionType: Int): FollowAscensionDialog {
            val dialog = FollowAscensionDialog()
            dialog.arguments = Bundle().apply {
                putString(KEY_POSITION_STR, positionStr)
                putInt(KEY_POSITION, position)
                putInt(KEY_TYPE, ascensionType)
            }
            return dialog
        }
    }

    interface OnDialogViewItemClickListener {
        fun onMakeSureDoneItemClick()
        fun onKeepPracticeItemClick(position: Int)
    }

    private var listener: OnDialogViewItemClickListener? = null
    private var positionStr = ""
    private var position = 0
    /**
     * Defaults to the sentence practice; any type other than 2 is treated as sentences.
     */
    private var ascensionType = 1

    fun setListener(listener: OnDialogViewItemClickListener?) {
        this.listener = listener
    }

    override fun init() {
    }

    override fun initData(bundle: Bundle) {
        // A missing string becomes empty so the message can still be built.
        positionStr = bundle.getString(KEY_POSITION_STR) ?: ""
        position = bundle.getInt(KEY_POSITION)
        // Falls back to 1 when the key is absent.
        ascensionType = bundle.getInt(KEY_TYPE, 1)
    }

    override fun initView(view: View) {
        // Type 2 counts words ("个单词") and anything else counts sentences ("句"); e.g. positionStr
        // "3" with type 1 gives "第3句还没有练习，确定完成吗？".
        val unit = if (ascensionType == 2) "个单词" else "句"
        view.findViewById<TextView>(R.id.tv_dialog_content).text = "第${positionStr}${unit}还没有练习，确定完成吗？"
        view.findViewById<TextView>(R.id.tv_dialog_done).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onMakeSureDoneItemClick()
        }
        view.findViewById<TextView>(R.id.tv_dialog_keep).setOnClickListener {
            dismissAllowingStateLoss()
            // Passes the numeric position, not positionStr, so the listener gets a single item to
            // go back to.
            listener?.onKeepPracticeItemClick(position)
        }
    }

    override fun initConfiguration(configuration: Configuration) {
        configuration.setCanceledOnTouchOutside(false)
    }

    override fun getLayoutResId() = R.layout.dialog_follow_ascension
}
