/*
 * Shared int and string constants for exercise types, minimum score settings and answer
 * parameters, several of them deprecated.
 */
package com.xh.module_bookshelf.common;

public interface Constant {
    //习题类型
    @Deprecated
    String AUDIO = "海象音频";
    @Deprecated
    String SERIES = "xh_series";
    @Deprecated
    String GRADE = "xh_grade";
    @Deprecated
    String IN = "课内";
    @Deprecated
    String OUT = "课外";
    @Deprecated
    String EXAM = "听说考试";
    //最低得分设置
    int LISTEN = 14;
    int LISTEN_FILL_IN_BANK_AND_READ = 24;
    int LISTEN_FILL_READ = 24;
    int READ = 15;
    String LISTEN_FILL_IN_BANK_READ = "语音填空题";
    String FILL_IN_BABK = "填空题";
    int FILL_IN_BANK = 4;
    int ORAL = 13;
    int ORAL1 = 20;
    /**
     * PERFECT, GOOD and OK are descending levels: 90 above 80 above 60.
     */
    int PERFECT = 90;
    int GOOD = 80;
    int OK = 60;
    //选题追加
    int ULISTEN1 = 1401;
    /**
     * Derived codes: ULISTEN2 to ULISTEN5 are 1402 to 1405, UREAD is 1501, USPEAK is 1502, USPEAK1
     * is 1503 and USENCE is 1601.
     */
    int ULISTEN2 = ULISTEN1 + 1;
    int ULISTEN3 = ULISTEN1 + 2;
    int ULISTEN4 = ULISTEN1 + 3;
    int ULISTEN5 = ULISTEN1 + 4;
    int UREAD = ULISTEN1 + 100;
    int USPEAK = UREAD + 1;
    int USPEAK1 = UREAD + 2;
    int USENCE = ULISTEN1 + 200;
    //单题答题参数
    int SENT = 1301;
    /**
     * PARA is 1302 and PARA1 is 2002; UDHDB2 below is 1702.
     */
    int PARA = SENT + 1;
    int SENT1 = 2001;
    int PARA1 = SENT1 + 1;
    //答题
    int DHDB = 17;
    int RJDH = 18;
    int SENCE = 16;
    int WALRUS = 19;
    int UDHDB = 1701;
    int UDHDB2 = UDHDB + 1;
    @Deprecated
    String MACHINE = "场景对话";
    //网络参数请求
    String TAG = "netParams";
}
