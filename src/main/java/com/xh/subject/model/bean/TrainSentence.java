package com.xh.subject.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 练习题目/句子-数据库对应的实体类
 */

@Entity
public class TrainSentence {

    @Id
    @Unique
    private Long id;
    //练习/句子id
    private String trainSentenceId;
    //已练习次数
    private int recordingTimes;
    //所属作业id(taskId)
    private String taskId;
    //音频地址
    private String audioFile;
    //所属目录id(普通句子此字段为所属课程id)
    private String catalogId;
    //所属父级id(普通句子下此字段为第N次练习)
    private String parentId;
    //题目id
    private String questionId;
    //题目分数
    private int score;
    //题目是否为系统题目
    private int systemTopic;
    //题目文本内容
    private String textContent;
    //当前用户对句子参与练习答题的次数
    private int userQuestions;
    //当前题目在所有题目中的index
    private int index;
    //题目总分
    private int totalScore;
    //句子作业的类型(对话会话,独白场景,连词作业)
    private String sentenceTaskType;
    //连词作业单元所属类型的ID
    private String bookId;
    //最后一次评测结果
    private String lastResult;
    //单词
    @Transient
    private String word;

    @Generated(hash = 1607062042)
    public TrainSentence(Long id, String trainSentenceId, int recordingTimes, String taskId, String audioFile,
                         String catalogId, String parentId, String questionId, int score, int systemTopic,
                         String textContent, int userQuestions, int index, int totalScore, String sentenceTaskType,
                         String bookId, String lastResult) {
        this.id = id;
        this.trainSentenceId = trainSentenceId;
        this.recordingTimes = recordingTimes;
        this.taskId = taskId;
        this.audioFile = audioFile;
        this.catalogId = catalogId;
        this.parentId = parentId;
        this.questionId = questionId;
        this.score = score;
        this.systemTopic = systemTopic;
        this.textContent = textContent;
        this.userQuestions = userQuestions;
        this.index = index;
        this.totalScore = totalScore;
        this.sentenceTaskType = sentenceTaskType;
        this.bookId = bookId;
        this.lastResult = lastResult;
    }

    @Generated(hash = 197864962)
    public TrainSentence() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getRecordingTimes() {
        return recordingTimes;
    }

    public void setRecordingTimes(int recordingTimes) {
        this.recordingTimes = recordingTimes;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSystemTopic() {
        return systemTopic;
    }

    public void setSystemTopic(int systemTopic) {
        this.systemTopic = systemTopic;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getUserQuestions() {
        return userQuestions;
    }

    public void setUserQuestions(int userQuestions) {
        this.userQuestions = userQuestions;
    }

    public String getSentenceTaskType() {
        return sentenceTaskType;
    }

    public void setSentenceTaskType(String sentenceTaskType) {
        this.sentenceTaskType = sentenceTaskType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLastResult() {
        return lastResult;
    }

    public void setLastResult(String lastResult) {
        this.lastResult = lastResult;
    }

    public String getTrainSentenceId() {
        return trainSentenceId;
    }

    public void setTrainSentenceId(String trainSentenceId) {
        this.trainSentenceId = trainSentenceId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
