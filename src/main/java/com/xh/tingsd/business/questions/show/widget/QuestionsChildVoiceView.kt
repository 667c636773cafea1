/*
 * Builds the view for one voice-type child question. It inflates its layout on construction, and
 * assembleView then fills the index, audio icon, divider and HTML stem. It hands the same body
 * info, callback and parent controller to a nested QuestionsChildVoiceAnswerView, and binds the
 * child audio icon to MediaViewController.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.player.MediaViewController
import com.xh.tingsd.business.questions.utils.ExamProgressHelper

class QuestionsChildVoiceView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseQuestionsChildView<BaseQuestionsChildView.Configuration>(mContext, attrs, defStyleAttr) {

    init {
        // Inflating into this view makes the layout ids reachable through findViewById, so this
        // must run before assembleView.
        LayoutInflater.from(mContext).inflate(R.layout.book_questions_show_child_voice, this)
    }

    override fun getScoreText(): String {
        // QuestionsContainerView uses this label from the first child of each type when it builds
        // the header score summary.
        return "语音题每题${score}分"
    }

    override fun assembleView(showChildrenDivider: Boolean) {
        findViewById<TextView>(R.id.tv_index).text = getIndexText()
        // INVISIBLE rather than GONE keeps the icon's space, so the index and stem don't shift
        // when there is no child audio.
        findViewById<ImageView>(R.id.iv_child_audio).visibility = if (childAudioVisible()) View.VISIBLE else View.INVISIBLE
        // The container passes false only for its last child, so the last child has no divider
        // below it.
        findViewById<View>(R.id.child_voice_divider).visibility = if (showChildrenDivider) View.VISIBLE else View.GONE

        val stemContent = getQuestionsContent()
        // A blank stem hides the text view and skips HTML loading entirely.
        if(stemContent.isBlank()) {
            findViewById<TextView>(R.id.tv_question_stem_content).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_question_stem_content).visibility = View.VISIBLE
            ExamProgressHelper.loadHtml(findViewById<TextView>(R.id.tv_question_stem_content), stemContent)
        }

        // A fresh Configuration is built on each assembly, so the answer view always gets this
        // view's current body info and listener.
        findViewById<QuestionsChildVoiceAnswerView>(R.id.voice_answer_view).bindConfig(Configuration().apply {
            this.questionsBodyInfo = this@QuestionsChildVoiceView.getQuestionsBodyInfo()
            this.listener = this@QuestionsChildVoiceView.getCallback()
        })
        findViewById<QuestionsChildVoiceAnswerView>(R.id.voice_answer_view).bindParentController(this@QuestionsChildVoiceView.parentController)
        // The answer view is assembled with false so it never draws its own divider.
        findViewById<QuestionsChildVoiceAnswerView>(R.id.voice_answer_view).assembleView(false)
        MediaViewController.controllerMediaView(findViewById<ImageView>(R.id.iv_child_audio), audioListenerUrl(), mContext)
    }

}
