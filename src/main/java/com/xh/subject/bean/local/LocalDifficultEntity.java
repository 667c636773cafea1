/*
 * Mutable bean for one difficult entry of an oral report, with an all-field constructor and an
 * empty one. isWordTask is its only logic, and it compares taskType with 1300.
 */
package com.xh.subject.bean.local;

/**
 * A difficult word (contentType 1) or sentence of an oral report, with its best score and recording.
 */
public class LocalDifficultEntity {

    private Long id;
    private String content;
    /**
     * An int code; the class comment gives 1 as a word, and nothing in this class tests the value.
     */
    private int contentType;
    private String resultContent;
    private float score;
    private String url;
    private String indexInfo;
    private String questionId;
    private String homeworkId;
    /**
     * Drives isWordTask, where any value but 1300 counts as not a word task, including the 0 left
     * by the no-argument constructor.
     */
    private int taskType;

    /**
     * The ten arguments follow field order; two String or two int arguments swapped by mistake
     * still compile.
     */
    public LocalDifficultEntity(Long id, String content, int contentType, String resultContent, float score, String url, String indexInfo, String questionId, String homeworkId, int taskType) {
        this.id = id;
        this.content = content;
        this.contentType = contentType;
        this.resultContent = resultContent;
        this.score = score;
        this.url = url;
        this.indexInfo = indexInfo;
        this.questionId = questionId;
        this.homeworkId = homeworkId;
        this.taskType = taskType;
    }

    public LocalDifficultEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIndexInfo() {
        return indexInfo;
    }

    public void setIndexInfo(String indexInfo) {
        this.indexInfo = indexInfo;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Word tasks (1300) number their rows by indexInfo; sentence tasks (1100) by position.
     */
    public boolean isWordTask() {
        // Example: taskType 1300 gives true, while 1100 or an unset 0 gives false.
        return taskType == 1300;
    }

}
