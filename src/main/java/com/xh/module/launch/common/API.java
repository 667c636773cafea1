/*
 * Relative request paths; the last one is a format template filled with a user id and a subject
 * value.
 */
package com.xh.module.launch.common;

public class API {

    public static final String INIT_BOOKS = "/api/v2/shelfBook/categoryId";

    public static final String URL_SYMBOL = "/api/v1/phonetic/symbol";

    // 用户权重&白名单&科目
    public static final String URL_USERINFO_WEIGHT_WHITELIST_SUBJECTS = "/api/v5/user/%s/subjects/%s";
}
