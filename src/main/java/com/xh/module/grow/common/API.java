/*
 * Holds the relative endpoint paths for the search and daily average points requests.
 */
package com.xh.module.grow.common;

public class API {
    public static final String SEARCH = "/api/v1/pri/bigdata/xhhear/search";

    /**
     * 学生分析图表数据
     */
    public static final String STUDENT_SCORE_CHART_POINT = "/api/v1/pri/bigdata/xhhear/avgPointsDaily";


}
