/*
 * Named integer constants, plain numbers followed by mode codes; several codes share values with
 * each other and with NUMBER_1000, so comparisons by value cannot tell those names apart.
 */
package com.xh.module_base.constants;

/**
 * describe ：存放数字常量这样的话代码中就不需要对数值进行定义了
 * 减少很多少此位数的命名（如 ONE TWO这样的）
 * 一目了然
 */

public class NumberConstants {
    public static final int NUMBER_0 =0;
    public static final int NUMBER_1 = 1 ;
    public static final int NUMBER_2 = 2 ;
    public static final int NUMBER_3 = 3 ;
    public static final int NUMBER_4 =4 ;
    public static final int NUMBER_5 = 5;
    public static final int NUMBER_6 = 6;
    public static final int NUMBER_7 = 7;
    public static final int NUMBER_8 = 8;
    public static final int NUMBER_9 = 9;
    public static final int NUMBER_10 = 10;
    public static final int NUMBER_16 = 16;
    public static final int NUMBER_20 = 20 ;
    public static final int NUMBER_30 = 30 ;
    public static final int NUMBER_40 = 40 ;
    public static final int NUMBER_50 = 50;
    public static final int NUMBER_60 = 60;
    public static final int NUMBER_99 = 99 ;
    public static final int NUMBER_100 = 100;
    public static final int NUMBER_500 = 500;
    public static final int NUMBER_1000 = 1000;
    public static final int NUMBER_2000 = 2000;
    public static final int NUMBER_3000 = 3000;


    /**
     * Equals ARRANGE_MODEL_SEA_1000 and NUMBER_1000, so a check against any one of them matches
     * all three.
     */
    public static final int  BOOK_NONE_MODE_1000 = 1000 ; //没有模式

    /**
     * Arrange-mode codes step by 100 from 1000 to 1300.
     */
    public static final int ARRANGE_MODEL_SEA_1000 = 1000;//海教模式
    public static final int ARRANGE_MODEL_ORAL_1100 = 1100;//口头作业模式
    public static final int ARRANGE_MODEL_TEST_1200 = 1200;//测试模式
    public static final int ARRANGE_MODEL_WORD_1300 = 1300;//知识练习模式

    /**
     * These two reuse the values of ARRANGE_MODEL_ORAL_1100 and ARRANGE_MODEL_TEST_1200, so a
     * homework mode and an arrange mode compare equal.
     */
    public static final int HOMEWORK_ORAL_MODEL_1100 = 1100;// 口语作业模式
    public static final int HOMEWORK_TEST_MODEL_1200 = 1200;// 测试模式
}
