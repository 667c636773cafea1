/*
 * Mutable bean of eighteen fields with an all-field constructor and an empty one. Several fields
 * link the record to its question, parent question, catalog, task and book. Two strings name the
 * audio, and the rest hold counters, a score and total, int codes and the text that was read.
 * Nothing here computes or validates a value, so every rule on these fields lives with their
 * callers.
 */
package com.xh.subject.model.bean;

/**
 * One recorded answer of a follow-read question (table xh_user_question_record).
 */
public class UserQuestionRecord {

    /**
     * Boxed, so it can be null before a key is assigned.
     */
    private Long id;
    private String questionId;
    private String parentId;
    private String catalogId;
    private String taskId;
    private String bookId;
    /**
     * Primitive int, so a record built by the no-argument constructor reads 0 here, not null.
     */
    private int index;
    /**
     * audioFile and audioUrl are separate strings that may each be null; nothing in this class
     * keeps them in step.
     */
    private String audioFile;
    private String audioUrl;
    /**
     * A plain counter; nothing here increments it, so callers must set it.
     */
    private int recordingTimes;
    /**
     * Kept apart from totalScore and never divided here; for example, 42.5 out of 50 is stored as
     * two floats.
     */
    private float score;
    private float totalScore;
    /**
     * systemTopic and userQuestions are plain int codes whose values this class does not check.
     */
    private int systemTopic;
    private int userQuestions;
    /**
     * LocalDifficultEntity treats 1300 as a word task, but this class does not test the value.
     */
    private int taskType;
    private String textContent;
    /**
     * Paired with textContent; no check ties the two together.
     */
    private int textContentType;
    /**
     * 0 when left unset by the no-argument constructor.
     */
    private int deleteType;

    /**
     * The eighteen arguments follow field order. Neighbours such as score and totalScore, or
     * systemTopic, userQuestions and taskType, share a type, so swapping them still compiles.
     */
    public UserQuestionRecord(Long id, String questionId, String parentId, String catalogId, String taskId, String bookId, int index, String audioFile, String audioUrl, int recordingTimes, float score, float totalScore, int systemTopic, int userQuestions, int taskType, String textContent, int textContentType, int deleteType) {
        this.id = id;
        this.questionId = questionId;
        this.parentId = parentId;
        this.catalogId = catalogId;
        this.taskId = taskId;
        this.bookId = bookId;
        this.index = index;
        this.audioFile = audioFile;
        this.audioUrl = audioUrl;
        this.recordingTimes = recordingTimes;
        this.score = score;
        this.totalScore = totalScore;
        this.systemTopic = systemTopic;
        this.userQuestions = userQuestions;
        this.taskType = taskType;
        this.textContent = textContent;
        this.textContentType = textContentType;
        this.deleteType = deleteType;
    }

    public UserQuestionRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getRecordingTimes() {
        return recordingTimes;
    }

    public void setRecordingTimes(int recordingTimes) {
        this.recordingTimes = recordingTimes;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getSystemTopic() {
        return systemTopic;
    }

    public void setSystemTopic(int systemTopic) {
        this.systemTopic = systemTopic;
    }

    public int getUserQuestions() {
        return userQuestions;
    }

    public void setUserQuestions(int userQuestions) {
        this.userQuestions = userQuestions;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getTextContentType() {
        return textContentType;
    }

    public void setTextContentType(int textContentType) {
        this.textContentType = textContentType;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

}
