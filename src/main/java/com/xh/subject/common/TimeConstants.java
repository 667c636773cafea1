/*
 * Named long constants for millisecond durations and small numbers. Because they are static final
 * with constant initializers, they are compile-time constants, and their values are inlined
 * wherever they are referenced.
 */
package com.xh.subject.common;

public class TimeConstants {
    /**
     * 毫秒
     */
    public static final long MILLI_SECOND_60 = 60;
    public static final long MILLI_SECOND_500 = 500;
    public static final long MILLI_SECOND_1000 = 1000;
    public static final long MILLI_SECOND_2000 = 2000;//2000
    public static final long MILLI_SECOND_3000 = 3000;
    /**
     * 60 × 1000 = 60,000 ms, which is one minute.
     */
    public static final long MILLI_SECOND_60000 = 60 * 1000;
    /**
     * 24 × 3600 × 1000 = 86,400,000 is computed in int arithmetic before widening to long. It
     * stays below the int maximum of about 2.147 billion, so it does not overflow.
     */
    public static final long MILLI_SECOND_ONE_DAY = 24 * 3600 * 1000;//24*3600*1000 一天的时间

    //数字
    public static final long NUMBER_0 = 0;
    /**
     * Every constant is a long, so assigning one to an int needs an explicit cast.
     */
    public static final long NUMBER_1 = 1;
    public static final long NUMBER_2 = 2;
    public static final long NUMBER_3 = 3;
    public static final long NUMBER_4 = 4;
    public static final long NUMBER_5 = 5;
    public static final long NUMBER_6 = 6;
    public static final long NUMBER_7 = 7;
    public static final long NUMBER_8 = 8;
    public static final long NUMBER_9 = 9;
    public static final long NUMBER_10 = 10;
    public static final long NUMBER_20 = 20;
    public static final long NUMBER_30 = 30;
    public static final long NUMBER_40 = 40;
    public static final long NUMBER_50 = 50;
    public static final long NUMBER_60 = 60;
    public static final long NUMBER_100 = 100;
}
