/*
 * IBaseView contract with one hook to add a fragment for a grade, category, catalog list and base
 * packet path.
 */
package com.xh.subject.view;

import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IQuestionListAct extends IBaseView {
    void addFragment(String gradeId, String category, List<Catalogs> catalogs, String basePacketPath);
}
