/*
 * Thin model that forwards grade queries and the empty-table check to a GradeService fetched from
 * DBUtil when each instance is created.
 */
package com.xh.module_bookshelf.book.model.impl;

import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.service.GradeService;

import java.util.List;

public class GradeModel {

    /**
     * Fetched once per GradeModel, so every call on that instance uses the same service.
     */
    private GradeService service = DBUtil.getGradeService();


    /**
     * 查询当前模式下的grades
     */
    public List<Grade> getGrades(int subjectId) {
        return service.getGrades(subjectId);
    }


    /**
     * 判断年级表是否为空
     *
     * @return true:空 false:不空
     */
    public boolean isNull() {
        return service.isNull();
    }
}
