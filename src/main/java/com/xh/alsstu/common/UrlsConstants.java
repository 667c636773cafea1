/*
 * Holds relative API path constants; each %s placeholder takes one value in order, as with
 * String.format.
 */
package com.xh.alsstu.common;

public class UrlsConstants {
    public static final String STUDENT_SCORE_CHART_POINT = "/api/v1/pri/bigdata/xhhear/avgPointsDaily";
    public static final String URL_USERINFO_WEIGHT_WHITELIST_SUBJECTS_V2 = "/api/v2/user/%s/school/%s/subjects/%s";
    /**
     * 用户权重白名单接口
     */
    public static final String URL_USERINFO_WEIGHT_WHITELIST_SUBJECTS_V3 = "/api/v3/user/%s/subjects/%s";
}
