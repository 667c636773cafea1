/*
 * Shows the header of an exam question: index, name, score line, a collapsible description, and
 * the HTML stem. The layout is inflated and every child view is bound once in init. The arrow's
 * click passes the arrow and the description to AnimationUtil.rotation. Each setter hides its view
 * when the value is null or empty, so callers can pass any field straight through.
 */
package com.xh.tingsd.business.questions.dowork.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.utils.AnimationUtil
import com.xh.tingsd.business.questions.utils.ExamProgressHelper
import com.xh.tingsd.business.questions.utils.NumberHelper

class ExamQuestionHeaderView @JvmOverloads constructor(
        private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {
    private val indexTv: TextView
    private val nameTv: TextView
    private val scoreTv: TextView
    private val arrowView: View
    private val desTv: TextView
    private val stemContentTv: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.book_questions_dowork_question_head_digest, this)
        indexTv = findViewById(R.id.tv_question_index)
        nameTv = findViewById(R.id.tv_question_name)
        scoreTv = findViewById(R.id.tv_question_score_info)
        arrowView = findViewById(R.id.iv_arrow)
        desTv = findViewById(R.id.tv_question_description)
        stemContentTv = findViewById(R.id.tv_question_stem_content)
        arrowView.setOnClickListener {
            AnimationUtil.rotation(it, desTv)
        }
    }

    fun setIndex(index: Int?) {
        // A null index falls back to 1 before NumberHelper turns it into Chinese numerals.
        setIndexText("第${NumberHelper.toCH(index ?: 1)}题")
    }

    fun setIndexText(indexText: String?) {
        indexTv.visibility = if (indexText.isNullOrEmpty()) View.GONE else View.VISIBLE
        indexTv.text = indexText
    }

    fun setName(name: String?) {
        nameTv.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE
        nameTv.text = name
    }

    fun setScoreText(scoreText: String?) {
        scoreTv.visibility = if (scoreText.isNullOrEmpty()) View.GONE else View.VISIBLE
        scoreTv.text = scoreText
    }

    fun setDescription(description: String?) {
        // Only the arrow's visibility follows the description, and a null description clears the
        // text.
        arrowView.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        desTv.text = description ?: ""
    }

    fun setStemContent(stemContent: String?) {
        // Visibility depends on the processed stem, so a stem that getStemContentShow reduces to
        // empty stays hidden, and HTML is loaded only when that result is non-null.
        val shownStem = stemContent?.let { ExamProgressHelper.getStemContentShow(it) }
        stemContentTv.visibility = if (shownStem.isNullOrEmpty()) View.GONE else View.VISIBLE
        shownStem?.let {
            ExamProgressHelper.loadHtml(stemContentTv, it)
        }
    }
}
