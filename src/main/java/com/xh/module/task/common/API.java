/*
 * Holds the paging size and the REST paths; the `%s` in a path is filled with `String.format`.
 */
package com.xh.module.task.common;

public class API {

    public final static int PAGE_SIZE = 10;
    public final static String API_V1_BOOKINFO = "/api/v1/bookInfo";

    public final static String HOMEWORK_V3 = "/api/v3/task/user/%s/homework";
    public final static String  EXCELLENT = "/api/v1/task/%s";

}
