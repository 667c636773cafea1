/*
 * Declares one callback that adds a fragment built from a url, a title, catalogs and a subject id.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Catalogs;

import java.util.List;

public interface IQuestionListAct {
    void addFragment(String url, String title, List<Catalogs> result, String subjectID);
}
