/*
 * Training screen contract with one call to show a title, content and question list.
 */
package com.xh.subject.view;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface ITrainAct {

    void setView(String title, String content, List<Questions> data);
}
