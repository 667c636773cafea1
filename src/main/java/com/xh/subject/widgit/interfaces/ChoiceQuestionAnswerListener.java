package com.xh.subject.widgit.interfaces;

import com.xh.module_bookshelf.book.model.bean.Questions;

/**
 * 选择题点击答案接口
 */
public interface ChoiceQuestionAnswerListener {
    /**
     * 选择的选项
     * @param questions 题目
     * @param clickOption 点击的选项内容（eg：A）
     */
    void choiceClick(Questions questions, String clickOption);
}
