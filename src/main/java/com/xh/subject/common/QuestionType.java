/*
 * Integer question-type codes. The values are not contiguous (14–17, 20 and 24), so they cannot
 * serve directly as array indexes.
 */
package com.xh.subject.common;

public class QuestionType {

    /**
     * 听问题回答问题
     */
    public static final int NEW_LISTEN_QUESTION = 14;
    /**
     * 新场景题
     */
    public static final int NEW_SITUATIONAL_ANSWER = 16;
    /**
     * 听力分析题
     */
    public static final int NEW_LISTEN_AND_ANSWER = 17;
    /**
     * 听力填空题
     */
    public static final int FILL_IN_BANK_AND_RETELL = 24;


    public static final int NEW_READING_ACLOUD = 15;

    public static final int NEW_ORAL_LANGUAGE=20;
}
