/*
 * String keys, action names and a default score shared by the sea world module.
 */
package com.xh.module_seaworld.common.constants;

public class SWConstants {
    @Deprecated
    public static final String KEY_STATISTIC_TYPE = "STATISTIC_TYPE";
    @Deprecated
    public static final String ACTION_BOOK_STORE = "als.intent.action.BOOK_STORE";


    public static final String KEY_BOOK_ID = "BOOK_ID";
    public static final String KEY_BOOK_TYPE = "BOOK_TYPE";
    public static final String KEY_CATALOG_ID = "CATALOG_ID";
    public static final String KEY_CLASS_ID = "CLASS_ID";
    public static final String KEY_TOTAL_SCORE = "KEY_TOTAL_SCORE";


    public static final String KEY_CATALOG_NAME = "CATALOG_NAME";

    public static final String KEY_SORT_TYPE = "SORT_TYPE";

    public static final String USER_INFO_ALL = "USER_INFO_ALL";


    /**
     * The stored text ends in two equals signs and so differs from the constant's name; use this
     * constant rather than retyping the key.
     */
    public static final String KEY_STATISTICS_INFO="KEY_STATISTICS_INFO==";


    /**
     * Not final, so unlike the other keys its value can be reassigned at run time.
     */
    public static   String ACTION_CLEAR_TMP="ACTION_CLEAR_TMP";

    /**
     * 默认分数
     */
    public static final float DEFAULT_SCORE = 100F;

}
