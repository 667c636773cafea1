/*
 * Holds deprecated REST path templates written in java.util.Formatter syntax. A %s placeholder
 * accepts any object, such as a user or book id. A %d placeholder needs an integral value, so
 * passing a String for it throws IllegalFormatConversionException. Constants without placeholders
 * are complete paths.
 */
package com.xh.subject.common;

@Deprecated
public class Global {

    /**
     * 书版本检查URL
     */
    @Deprecated
    public static final String BOOKVERSION = "/api/v1/books/%s/packageVersions/%d";

    /**
     * 桌子
     */
    @Deprecated
    public static final String DESK = "/api/v1/user/%s/studentDesk";


    /**
     * Takes one argument in its single %s slot.
     */
    @Deprecated
    public static final String EXCELLENT = "/api/v1/task/%s";


    /**
     * 老师批改后的作业列表
     */
    @Deprecated
    public static final String HOMEWORK = "/api/v2/task/user/%s/homework";

    /**
     * Takes one argument, the user identifier, in its %s slot.
     */
    @Deprecated
    public static final String INFO = "/api/v1/user/%s/info";


    /**
     * 是否可以展示答案
     */
    @Deprecated
    public static final String IS_CAN_SHOW_ANSWER_CATALOG = "/api/v1/book/catalogLock";

    /**
     * 是否可以展示答案
     */
    @Deprecated
    public static final String IS_CAN_SHOW_ANSWER_TASK = "/api/v1/answerLock/task/%s";


    /**
     * 获取自测组卷信息
     */
    @Deprecated
    public static final String NUMBER = "/api/v1/selfTraning/user/%s/book/%s";


    /**
     * 搜索
     */
    @Deprecated
    public static final String SEARCH = "/api/v1/pri/bigdata/xhhear/search";

    /**
     * 获取自测结果
     */
    @Deprecated
    public static final String SELF = "/api/v1/homework/lastTranscript";

    /**
     * 开始自测模式和老师下发的自测模式
     */
    @Deprecated
    public static final String SELFTRAIN = "/api/v1/homework/selfTraining";


    /**
     * 班级的设置
     */
    @Deprecated
    public static final String SET = "/api/v1/school/%d/clazz/%d";


    /**
     * 作业提交
     */
    @Deprecated
    public static final String SUBMIT = "/api/v1/task/submit/homework";


    /**
     * 获取考试试题列表
     */
    @Deprecated
    public static final String TEMPLATE = "/api/v1/school/%d/template";


    /**
     * 上传录音
     */
    @Deprecated
    public static final String TRANSCRIPT = "/api/v1/homework/transcript";


    /**
     * Arguments must follow placeholder order, a string then an integer. For example, formatting
     * with "u1" and 7 gives /api/v1/user/u1/school/7/scaleweight.
     */
    @Deprecated
    public static final String WEIGHT = "/api/v1/user/%s/school/%d/scaleweight";


}
