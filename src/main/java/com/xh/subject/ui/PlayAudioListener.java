/*
 * Declares callbacks for reporting small audio indexes and big audio time, and for reading the
 * template, root url and question.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.local.Template;

public interface PlayAudioListener {

    void setSmallAudioIndexTips(int topicIndex, int index);

    void setBigAudioTime(int time);

    Template getTemplate();

    String getRootUrl();

    Questions getQuestions();
}
