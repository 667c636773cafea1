/*
 * Collects the fields of a UserQuestionRecord through chained setters, each of which returns the
 * builder itself, and copies them all onto a new record in build(). The three-argument build
 * ignores whatever was set on this builder. Instead it fills a fresh builder from a voice
 * measurement result, the question it answers and a task id, then builds from that.
 */
package com.xh.subject.bean;

import com.xh.module_base.util.JsonUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.model.bean.UserQuestionRecord;
import com.xh.voicengine.entity.MeasureResult;

public class UserQuestionRecordBuilder {
    private String audioFile;
    private String bookId;
    private String catalogId;
    /**
     * The only field with an explicit initial value. Every other field keeps Java's default of
     * null or 0 until its setter is called.
     */
    private int deleteType = 0;
    private int index;
    private String parentId;
    private String questionId;
    private int systemTopic;
    private int taskType;
    private int textContentType;
    private int userQuestions;
    private String textContent;
    private String audioUrl;
    private float score;
    private float totalScore;
    private int recordingTimes;
    private String taskId;


    public UserQuestionRecordBuilder setQuestionId(String questionId) {
        this.questionId = questionId;
        return this;
    }

    public UserQuestionRecordBuilder setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public UserQuestionRecordBuilder setCatalogId(String catalogId) {
        this.catalogId = catalogId;
        return this;
    }

    public UserQuestionRecordBuilder setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public UserQuestionRecordBuilder setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public UserQuestionRecordBuilder setIndex(int index) {
        this.index = index;
        return this;
    }

    public UserQuestionRecordBuilder setAudioFile(String audioFile) {
        this.audioFile = audioFile;
        return this;
    }

    public UserQuestionRecordBuilder setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
        return this;
    }

    public UserQuestionRecordBuilder setRecordingTimes(int recordingTimes) {
        this.recordingTimes = recordingTimes;
        return this;
    }

    public UserQuestionRecordBuilder setScore(float score) {
        this.score = score;
        return this;
    }

    public UserQuestionRecordBuilder setTotalScore(float totalScore) {
        this.totalScore = totalScore;
        return this;
    }


    public UserQuestionRecordBuilder setSystemTopic(int systemTopic) {
        this.systemTopic = systemTopic;
        return this;
    }

    public UserQuestionRecordBuilder setUserQuestions(int userQuestions) {
        this.userQuestions = userQuestions;
        return this;
    }


    public UserQuestionRecordBuilder setTaskType(int taskType) {
        this.taskType = taskType;
        return this;
    }


    public UserQuestionRecordBuilder setTextContent(String textContent) {
        this.textContent = textContent;
        return this;
    }

    public UserQuestionRecordBuilder setTextContentType(int textContentType) {
        this.textContentType = textContentType;
        return this;
    }


    public UserQuestionRecordBuilder setDeleteType(int deleteType) {
        this.deleteType = deleteType;
        return this;
    }


    /**
     * Creates a new record on every call and copies all seventeen fields onto it, so any field
     * that was never set arrives as null or 0. Records built earlier are not affected by later
     * setter calls, so the builder can be reused.
     */
    public UserQuestionRecord build() {
        UserQuestionRecord userQuestionRecord = new UserQuestionRecord();
        userQuestionRecord.setScore(score);
        userQuestionRecord.setRecordingTimes(recordingTimes);
        userQuestionRecord.setTextContent(textContent);
        userQuestionRecord.setAudioFile(audioFile);
        userQuestionRecord.setAudioUrl(audioUrl);
        userQuestionRecord.setBookId(bookId);
        userQuestionRecord.setCatalogId(catalogId);
        userQuestionRecord.setDeleteType(deleteType);
        userQuestionRecord.setIndex(index);
        userQuestionRecord.setParentId(parentId);
        userQuestionRecord.setQuestionId(questionId);
        userQuestionRecord.setSystemTopic(systemTopic);
        userQuestionRecord.setTaskId(taskId);
        userQuestionRecord.setTaskType(taskType);
        userQuestionRecord.setTextContentType(textContentType);
        userQuestionRecord.setTotalScore(totalScore);
        userQuestionRecord.setUserQuestions(userQuestions);

        return userQuestionRecord;

    }


    /**
     * Reads the question id, system type, user type and parent id from questions.getQuestion(), so
     * both questions and its question must be non-null. A null score becomes 0. Otherwise intValue
     * drops the fraction, so 87.6 is stored as 87.0. The text content is the whole result
     * serialized to JSON. Recording times is fixed at 1 and total score at 100. Index and
     * deleteType stay at 0.
     */
    public UserQuestionRecord build(MeasureResult result, Questions questions, String taskId) {
        UserQuestionRecordBuilder builder = new UserQuestionRecordBuilder();
        // 分数取整后记录，任务类型 1100，文本内容类型 4（测评结果）
        builder.setAudioFile(result.getFilePath()).setAudioUrl(result.getAudioUrl())
                .setBookId(questions.getBookId()).setCatalogId(questions.getCatalogId()).setTextContent(JsonUtil.toJson(result))
                .setScore(result.getScore() == null ? 0 : result.getScore().intValue())
                .setRecordingTimes(1).setQuestionId(questions.getQuestion().getId())
                .setSystemTopic(questions.getQuestion().getQuestionSystemType())
                .setUserQuestions(questions.getQuestion().getQuestionUserType())
                .setParentId(questions.getQuestion().getParentQuestionId())
                .setTotalScore(100).setTaskId(taskId)
                .setTaskType(1100).setTextContentType(4);
        // Returns a record built from the local builder, not from this one.
        return builder.build();
    }

    public UserQuestionRecord build(MeasureResult result,Questions questions){
        return new UserQuestionRecord();
    }
}
