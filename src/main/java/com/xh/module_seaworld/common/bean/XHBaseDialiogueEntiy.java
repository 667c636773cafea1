/*
 * Holds one question, its answers and an explanation as one serializable unit. getQuestion throws
 * rather than return null, so callers dereference it directly. getExplain fills the explanation
 * from the question when none is stored.
 */
package com.xh.module_seaworld.common.bean;

import android.text.TextUtils;

import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;

import java.io.Serializable;
import java.util.List;

public class XHBaseDialiogueEntiy implements Serializable {
    private static final long serialVersionUID = 4830760775508314749L;
    protected Question mQuestion;//问题
    protected List<Answer> mAnswerList;//答案
    protected String mExplain;//解释

    public XHBaseDialiogueEntiy() {
    }

    public XHBaseDialiogueEntiy(Question question, List<Answer> answerList) {
        mQuestion = question;
        mAnswerList = answerList;
    }

    /**
     * A missing question raises NullPointerException, with a message pointing at the local
     * database file.
     */
    public Question getQuestion() {
        if (mQuestion == null) {
            throw new NullPointerException("mQuestion is null,please check your *.db file");
        }
        return mQuestion;
    }

    public void setQuestion(Question question) {
        mQuestion = question;
    }

    public List<Answer> getAnswerList() {
        return mAnswerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        mAnswerList = answerList;
    }


    /**
     * A non-empty stored explanation wins. Otherwise the question's explain content is copied in
     * and kept, so a later setExplain overrides it. With no question, the stored value, null or
     * empty, is returned, and an empty value is looked up again on each call.
     */
    public String getExplain() {
        if (!TextUtils.isEmpty(mExplain)) {
            return mExplain;
        }
        if (mQuestion != null) {
            mExplain = mQuestion.getExplainContent();
        }
        return mExplain;
    }

    public void setExplain(String explain) {
        mExplain = explain;
    }
}
