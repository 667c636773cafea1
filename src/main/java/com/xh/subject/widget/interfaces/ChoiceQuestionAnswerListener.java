/*
 * Callback receiving a clicked choice question together with its bookmark id.
 */
package com.xh.subject.widget.interfaces;

import com.xh.module_bookshelf.book.model.bean.Questions;

public interface ChoiceQuestionAnswerListener {
    void choiceClick(Questions question, String bookMarkId);
}
