package com.xh.tingsd.business.questions.widget.fillBlank

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.utils.ExamProgressHelper

class SimpleChildView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), FillBlankView.Child {

    var indexReal: Int = 0
    val indexTv: TextView by lazy { findViewById<TextView>(R.id.tv_index) }
    val inputEt: EditText by lazy { findViewById<EditText>(R.id.et_input) }

    init {
        LayoutInflater.from(context).inflate(R.layout.book_questions_view_fillblank_input_et, this)
    }

    /**
     * 设置序号
     */
    override var index: Int
        get() = indexReal
        set(index) {
            indexReal = index
            indexTv.text = ((index + 1).toString())
        }

    /**
     * 根据输入值，找到这个最长的输入框的宽度。
     */
    override fun getCalculativeWidth(index: Int, maxText: String): Int {
        indexTv.text = ((index + 1).toString())
        inputEt.setText(maxText)
        measure(0, 0)
        inputEt.setText("")
        inputEt.filters = arrayOf<InputFilter>(CustomInputFilter.InterceptFilter { !isEnabledInput }, CustomInputFilter.LengthFilter(maxText.length + 10) { })
        return measuredWidth
    }

    /**
     * 获取输入内容
     */
    override fun getInputContent(): String {
        return ExamProgressHelper.moreBlankToOne(inputEt.text.toString().trim().replace("_".toRegex(), ""))
    }

    /**
     * 绑定所需的布局参数
     * @param params FrameLayout.LayoutParams
     */
    override fun bindLayoutParams(params: FrameLayout.LayoutParams) {
        // 修正 height 和 topMargin ，让edit的文本垂直居中对齐
        val measuredHeight = measuredHeight
        if (measuredHeight > 2) {
            val heightCha = measuredHeight - params.height
            params.topMargin = params.topMargin - heightCha / 2
            params.height = measuredHeight
        }

        layoutParams = params
    }

    /**
     * 是否允许填空，并修改输入框的样式
     */
    override fun enabledInput(enabled: Boolean) {
        changeInput(enabled)
    }

    private fun changeInput(open: Boolean) {
        inputEt.isEnabled = true
        if (open) {
            inputEt.isFocusableInTouchMode = true
            inputEt.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            inputEt.isFocusableInTouchMode = false
            inputEt.keyListener = null
            inputEt.inputType = InputType.TYPE_NULL
        }
    }

    override fun getView(enabled: Boolean): View {
        changeInput(enabled)
        return this
    }

    override val isEnabledInput: Boolean
        get() = inputEt.inputType != InputType.TYPE_NULL

    override fun bindOnClick(l: View.OnClickListener) {
        inputEt.setOnClickListener(l)
    }
}
