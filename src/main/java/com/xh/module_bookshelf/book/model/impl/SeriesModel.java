/*
 * Returns the series list for the English subject, read through a SeriesService that DBUtil
 * supplies once when the model is constructed.
 */
package com.xh.module_bookshelf.book.model.impl;

import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_bookshelf.book.model.bean.Series;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.service.SeriesService;

import java.util.List;

public class SeriesModel {

    private SeriesService service;

    public SeriesModel() {
        service = DBUtil.getSeriesService();
    }


    public List<Series> getSeriesList() {
        return service.getSeries(SubjectEnum.ENGLISH.value);
    }
}
