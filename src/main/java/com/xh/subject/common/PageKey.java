/*
 * Interface fields are implicitly public static final. Several values differ from their constant
 * names; for example, KEY_EXAM_TASKID maps to "EXAM_TASK_ID". Sender and receiver must therefore
 * share the constant rather than retype a literal.
 */
package com.xh.subject.common;

/**
 * 页面间数据通信key
 */
public interface PageKey {


    /**
     * These values drop the KEY_ prefix, while the three KEY_PAGE_PARAM_ values below keep it.
     */
    String KEY_EXAM_SUBMIT_DETAIL = "EXAM_SUBMIT_DETAIL";
    String KEY_EXAM_QUESTIONS = "EXAM_QUESTIONS";
    String KEY_PAGE_PARAM_BOOK_ID = "KEY_PAGE_PARAM_BOOK_ID";
    String KEY_PAGE_PARAM_CATALOG_ID = "KEY_PAGE_PARAM_CATALOG_ID";
    String KEY_PAGE_PARAM_PARENT_QUESTION_ID = "KEY_PAGE_PARAM_PARENT_QUESTION_ID";
    String KEY_EXAM_START_TIME = "EXAM_START_TIME";
    String KEY_EXAM_END_TIME = "EXAM_END_TIME";
    String KEY_TASK_DETAIL = "TASK_DETAIL";

    /**
     * 考试任务Id
     */
    String KEY_EXAM_TASKID = "EXAM_TASK_ID";

    /**
     * 考试标题
     */
    String KEY_EXAM_TITLE = "EXAM_TITLE";

    /**
     * 考试类型
     */
    String KEY_EXAM_QUESTION_REPORT_TYPE = "EXAM_QUESTION_REPORT_TYPE";

    /**
     * 考试模板
     */
    String KEY_EXAM_QUESTION_TEMPLATE = "EXAM_QUESTION_TEMPLATE";
    /**
     * Unlike the other page-parameter keys, this value has no KEY_ prefix.
     */
    String KEY_PAGE_PARAM_HOME_WORK_DETAIL = "PAGE_PARAM_HOME_WORK_DETAIL";

    /**
     * 考试音量
     */
    String KEY_EXAM_QUESTION_JOB_VOLUME = "EXAM_QUESTION_JOB_VOLUME";

    /**
     * 考试Tag
     */
    String EXAM_TAG = "考试模式-";

}
