/*
 * Callback for setting a time from a small position, showing index tips, and fetching template,
 * root URL and questions.
 */
package com.xh.subject.view;

import com.xh.library.data.entity.Template;
import com.xh.module_bookshelf.book.model.bean.Questions;

public interface PlayAudioListener {
    void setBigAudioTime(int smallPosition);
    void setSmallAudioIndexTips(int index, int smallIndex);
    Template getTemplate();
    String getRootUrl();
    Questions getQuestions();
}
