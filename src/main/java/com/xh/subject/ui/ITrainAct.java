/*
 * Declares one callback that takes a title, an exercise type and a question list.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface ITrainAct {
    void setView(String title, String exerciseType, List<Questions> datas);
}
