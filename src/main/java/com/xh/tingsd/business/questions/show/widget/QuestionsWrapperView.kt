/*
 * Hosts a vertical list of question containers inside a scroll view that is inflated from
 * book_questions_show_questions_wrapper, and every built view goes into its wrapper_container
 * LinearLayout. startBuildQuestionsUi turns each QuestionWrapperInfo into a
 * QuestionsContainerView, whose child views are picked by each small item's inputType. The current
 * listener is written into the configurations at build time, so set it before building. Building
 * appends to the container, so call removeAllQuestion first if the old questions should not stay.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.show.bean.QuestionWrapperInfo
import com.xh.tingsd.business.questions.show.bean.QuestionsSmallItemInfo
import com.xh.tingsd.business.questions.show.controll.ChildController
import com.xh.tingsd.business.questions.utils.ExamProgressHelper

/**
 * mContext is kept as a property because the child views are created with it long after
 * construction.
 */
class QuestionsWrapperView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(mContext, attrs, defStyleAttr) {
    /**
     * Read only while building, so reassigning it later does not reach views that are already
     * built.
     */
    var listener: OnViewBuildSuccessListener? = null

    /**
     * Only onViewBuildSuccess must be implemented; the other callbacks default to empty bodies.
     */
    interface OnViewBuildSuccessListener {
        fun onViewBuildSuccess(view: ViewGroup)
        /**
         * 每个题型的子布局添加完成后
         */
        fun onHandleChildrenViewDone(llContainer: LinearLayout) {}

        /**
         * 上报错误
         */
        fun onReportItemClick(questionId: String) {}

        /**
         * 申请修改评分
         */
        fun onChangeScoreItemClick(
            questionId: String,//当前题目id
            currentScore: Float,//当前题目得分
            minScore: Float,//最小分数值
            maxScore: Float,//最大分数值
            controller: ChildController
        ){}

    }

    init {
        // Stretches the inflated content to the viewport height when the questions are shorter
        // than the screen.
        isFillViewport = true
        LayoutInflater.from(mContext)
            .inflate(R.layout.book_questions_show_questions_wrapper, this)

    }


    /**
     * 开始构建View
     */
    fun startBuildQuestionsUi(list: MutableList<QuestionWrapperInfo>) {
        // One container view per wrapper entry, added in list order.
        for (wrapperInfo in list) {
            val header = wrapperInfo.header
            val childView = getChildViewByQuestionBody(wrapperInfo.body)
            val view = QuestionsContainerView<QuestionsContainerView.Configuration>(mContext)
            val configuration = QuestionsContainerView.Configuration().also {
                it.questionHeaderInfo = header
                it.children = childView
                it.listener = listener
            }
            view.bindConfig(configuration)
            view.assembleView()

            // Fires before the view is attached to wrapper_container, so the view has no parent
            // yet.
            listener?.onViewBuildSuccess(view)
            findViewById<LinearLayout>(R.id.wrapper_container).addView(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Called once per build, even when the list is empty.
        listener?.onHandleChildrenViewDone(findViewById(R.id.wrapper_container))

    }

    /**
     * 清除所有题目
     */
    fun removeAllQuestion() {
        // Clears every container added by earlier builds.
        findViewById<LinearLayout>(R.id.wrapper_container).removeAllViews()
    }


    /**
     * Returns one child view per recognised inputType; an item whose type matches none of the
     * branches is skipped, so the result can be shorter than listChild.
     */
    private fun getChildViewByQuestionBody(listChild: ArrayList<QuestionsSmallItemInfo>): ArrayList<IQuestionChildView> {

        val list: ArrayList<IQuestionChildView> = ArrayList()
        for (childInfo in listChild) {
            // The no-child voice type is checked first, before the when; only this branch and the
            // voice branch hand the listener to the child configuration.
            if (childInfo.inputType == ExamProgressHelper.ANSWER_VOICE_NO_CHILD) {
                val view = QuestionsChildVoiceAnswerView(mContext)
                val configuration = BaseQuestionsChildView.Configuration().also {
                    it.questionsBodyInfo = childInfo
                    it.listener = listener
                }
                view.bindConfig(configuration)
                list.add(view)
            } else {
                when {
                    ExamProgressHelper.isChoice(childInfo.inputType) -> {//小题选择题
                        val view = QuestionsChildChoiceView(mContext)
                        val configuration =
                            BaseQuestionsChildView.Configuration().also { configuration ->
                                configuration.questionsBodyInfo = childInfo
                            }
                        view.bindConfig(configuration)
                        list.add(view)
                    }
                    ExamProgressHelper.isVoice(childInfo.inputType) -> {//语音口语主观题(包含语音跟写)
                        val view = QuestionsChildVoiceView(mContext)
                        val configuration = BaseQuestionsChildView.Configuration().also {
                            it.questionsBodyInfo = childInfo
                            it.listener = listener

                        }
                        view.bindConfig(configuration)
                        list.add(view)
                    }
                    ExamProgressHelper.isKeyboard(childInfo.inputType) -> {//键盘输入题(写)
                        val view = QuestionsChildInputView(mContext)
                        val configuration =
                            BaseQuestionsChildView.Configuration().also { configuration ->
                                configuration.questionsBodyInfo = childInfo
                            }
                        view.bindConfig(configuration)
                        list.add(view)
                    }
                }
            }

        }
        return list
    }


}
