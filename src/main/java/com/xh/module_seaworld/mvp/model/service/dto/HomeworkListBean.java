/*
 * Request item with setters only, so its fields are set by the caller and read only when it is
 * serialized inside SeaUploadStaticDataRequest.homeworkList.
 */
package com.xh.module_seaworld.mvp.model.service.dto;

/**
 * 人机对话上传的一题成绩
 */
public class HomeworkListBean {
    private String catalogId;
    /**
     * A float, unlike the int overall score on SeaUploadStaticDataRequest.
     */
    private float score;
    private String questionId;
    private String parentId;
    private int systemTopic;
    private int userQuestions;

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSystemTopic(int systemTopic) {
        this.systemTopic = systemTopic;
    }

    public void setUserQuestions(int userQuestions) {
        this.userQuestions = userQuestions;
    }
}
