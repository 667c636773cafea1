/*
 * Holds one question's data in plain fields with getters and setters. compareTo orders questions
 * by questionIndex, so a list of them sorts into numbered order. Questions link to each other only
 * through string ids: parentQuestionId and sonQuestionIds are stored as given and never checked
 * against questionId. Answer data is carried two ways, as a list of QusetionsAnswer objects and as
 * a raw JSON string, and each is set separately.
 */
package com.xh.subject.net.bean;

import com.xh.module_bookshelf.db.local.QusetionsAnswer;

import java.util.List;

public class QuestionDetail implements Comparable<QuestionDetail>{
    private String listeningName;//听力题
    private String listeningUrl;
    private String parentQuestionId;
    private String questionId;
    private int questionIndex;//题号
    private int questionSystemType;//题目的系统类型
    private int questionUserType;
    private String role;
    /**
     * sonQuestionIds is one string, not a list, and nothing here splits it, so whatever separator
     * format it uses is up to the code that fills and reads it.
     */
    private String sonQuestionIds;
    private String stemContent;
    private String explainContent;//解析
    private int stemContentType;
    /**
     * answerFiles and answerJson are separate fields with no link between them; setting one leaves
     * the other as it was.
     */
    private List<QusetionsAnswer> answerFiles;
    private String answerJson;

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public String getListeningName() {
        return listeningName;
    }

    public void setListeningName(String listeningName) {
        this.listeningName = listeningName;
    }

    public String getListeningUrl() {
        return listeningUrl;
    }

    public void setListeningUrl(String listeningUrl) {
        this.listeningUrl = listeningUrl;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public int getQuestionUserType() {
        return questionUserType;
    }

    public void setQuestionUserType(int questionUserType) {
        this.questionUserType = questionUserType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSonQuestionIds() {
        return sonQuestionIds;
    }

    public void setSonQuestionIds(String sonQuestionIds) {
        this.sonQuestionIds = sonQuestionIds;
    }

    public String getStemContent() {
        return stemContent;
    }

    public void setStemContent(String stemContent) {
        this.stemContent = stemContent;
    }

    public int getStemContentType() {
        return stemContentType;
    }

    public void setStemContentType(int stemContentType) {
        this.stemContentType = stemContentType;
    }

    public String getAnswerJson() {
        return answerJson;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    @Override
    public int compareTo(QuestionDetail o) {
        // Sorts ascending by questionIndex: comparing index 3 with index 1 gives a positive
        // result, so index 1 comes first. Equal indexes give 0, so a stable sort keeps their input
        // order. A null argument returns -1, which places this object before the null.
        if(o==null)return -1;
        return Integer.compare(getQuestionIndex(), o.getQuestionIndex());
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public List<QusetionsAnswer> getAnswerFiles() {
        return answerFiles;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list by the caller are seen
     * here too.
     */
    public void setAnswerFiles(List<QusetionsAnswer> answerFiles) {
        this.answerFiles = answerFiles;
    }

    @Override
    public String toString() {
        // Debug text built from the fields; explainContent and answerJson are not part of it, so
        // two objects that differ only in those print the same.
        return "QuestionDetail{" +
                "listeningName='" + listeningName + '\'' +
                ", listeningUrl='" + listeningUrl + '\'' +
                ", parentQuestionId='" + parentQuestionId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", questionIndex=" + questionIndex +
                ", questionSystemType=" + questionSystemType +
                ", questionUserType=" + questionUserType +
                ", role='" + role + '\'' +
                ", sonQuestionIds='" + sonQuestionIds + '\'' +
                ", stemContent='" + stemContent + '\'' +
                ", stemContentType=" + stemContentType +
                ", answerFiles=" + answerFiles +
                '}';
    }
}
