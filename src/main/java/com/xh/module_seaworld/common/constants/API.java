/*
 * Relative endpoint paths for the sea world module's requests. The constants containing %s are
 * format templates whose placeholders are filled in order.
 */
package com.xh.module_seaworld.common.constants;

public class API {


    public static String API_SITUATIONALDIALOGUE = "/api/v1/underWaterWorld/situationalDialogue";


    public static String API_BIGDATA_SITUATIONAL = "/api/v1/pri/bigdata/xhhear/scene/search";


    public static String API_BOOK_CATALOG = "/api/v1/book/catalog";

    public static String API_SUBMIT_WORK = "/api/v1/task/submit/homework";

    public static String API_TIME_CONTROL = "/api/v1/time/control";


    /**
     * Takes two %s arguments, so it must be formatted before use; the settings path below also
     * takes two.
     */
    public static final String API_GET_BOOK_CATALOG_STATUS = "/api/v1/user/%s/book/%s/catalog/status";
    // 获取打开关闭状态,参数依次为用户id、图书id、科目id
    public static final String API_GET_BOOK_CATALOG_STATUS_BY_STU = "/api/v1/bookLock/user/%s/book/%s/subjects/%s";
    public static final String API_GET_BOOK_PERSSION = "/api/v2/user/%s/subjects/%s/book/settings";

}
