/*
 * Carries one template-comparison error report: the ids listed below plus an expected and an
 * actual mode, with the school id taken from UserInfoUtil when the object is built. Every field
 * has a getter and setter, and toString prints them all in declaration order.
 */
package com.xh.subject.model.bean;

import com.xh.module_base.util.UserInfoUtil;

/**
 * 学校id	schoolId	int
 用户模板比对异常id	userQuestions	String
 书id	bookId	String
 目录id	catalogId	String
 上报录音id	questionId	String
 期望状态	exceptMode	int
 实际状态	actualMode	int
 */
public class TemplateError {
    /**
     * The initializer runs on each construction, so an instance keeps the school id current at the
     * moment it was created unless setSchoolId later replaces it.
     */
    private int schoolId = UserInfoUtil.getSchoolId();

    private String userQuestions;
    private String bookId;
    private String catalogId;
    private String questionId;
    private int exceptMode;
    private int actualMode;

    /**
     * The school id is not a parameter here because the field initializer has already filled it
     * before this body runs.
     */
    public TemplateError(String userQuestions, String bookId, String catalogId, String questionId, int exceptMode, int actualMode) {
        this.userQuestions = userQuestions;
        this.bookId = bookId;
        this.catalogId = catalogId;
        this.questionId = questionId;
        this.exceptMode = exceptMode;
        this.actualMode = actualMode;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getUserQuestions() {
        return userQuestions;
    }

    public void setUserQuestions(String userQuestions) {
        this.userQuestions = userQuestions;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getExceptMode() {
        return exceptMode;
    }

    public void setExceptMode(int exceptMode) {
        this.exceptMode = exceptMode;
    }

    public int getActualMode() {
        return actualMode;
    }

    public void setActualMode(int actualMode) {
        this.actualMode = actualMode;
    }

    @Override
    public String toString() {
        // The two int modes are wrapped in single quotes just like the string fields, so quoting
        // in this text does not show which values are numbers; a null string field prints as
        // 'null'.
        return "TemplateError{" +
                "schoolId=" + schoolId +
                ", userQuestions='" + userQuestions + '\'' +
                ", bookId='" + bookId + '\'' +
                ", catalogId='" + catalogId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", exceptMode='" + exceptMode + '\'' +
                ", actualMode='" + actualMode + '\'' +
                '}';
    }
}
