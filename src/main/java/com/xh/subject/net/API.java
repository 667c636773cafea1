/*
 * Holds the relative paths of the homework, task, exam, book and answer-lock endpoints used by
 * this module. Paths containing %d or %s are templates that callers fill with String.format before
 * sending.
 */
package com.xh.subject.net;

public class API {

    /**
     * %d needs an integer argument; formatting this path with a String throws
     * IllegalFormatConversionException.
     */
    public static final String TEMPLATE = "/api/v1/school/%d/template";
    public static final String TRANSCRIPT = "/api/v1/homework/transcript";
    public static final String SELF = "/api/v1/homework/lastTranscript";
    public static final String SUBMIT = "/api/v1/task/submit/homework";
    public static final String PATCH_TEST_COUNT = "/api/v2/homework/testCount";
    //判断试卷需不需要显示答案接口
    public static final String GET_EXAM_HANDINSTATUS = "/api/v1/homework/handInStatus";
    //优秀展示
    public static final String EXCELLENT = "/api/v1/task/%s";
    //试卷单提交请求token
    public static final String GET_SUBMIT_TOKEN = "/api/v1/homework/token/%s";
    //空白试卷提交
    public static final String BLANK_SUBMIT_CONFIRM = "/api/v1/submit/confirm";
    //试卷提交接口
    public static final String POST_EXAM_DATA = "/api/v1/task/submit/exam";

    //目录禁止显示答案接口
    public final static String IS_CAN_SHOW_ANSWER_CATALOG = "/api/v1/book/catalogLock";

    //是否允许显示答案--最简单开关接口
    public final static String IS_CAN_SHOW_ANSWER_TASK = "/api/v1/answerLock/task/%s";

    /**
     * 单题查看接口
     */
    public final static String SINGLE_QUESTION_DETAIL = "/api/v1/question/content";
}
