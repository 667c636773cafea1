/*
 * Serializable data holder for one recording and its result: the ids that tie it to a book and
 * question, recognized text, duration, score, file path and upload target. It has a full
 * constructor, an empty one and getter and setter pairs. It overrides equals and hashCode over
 * every field, so two records are equal only when all of their values match.
 */
package com.xh.subject.model.bean;

import java.io.Serializable;
import java.util.Objects;

public class Record implements Serializable {

    /**
     * Pinned to 1, so serialized Record objects carry a fixed stream version id instead of one
     * computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null; equals treats two null ids as equal.
     */
    private Long id ; //数据库id

    private String sSomeId; // 录音文件绝对路径或题目类型标示id

    private String iBookId;//图书id

    private String iQuestId;//录音对应的子题id

    /**
     * Empty by default only with the no-arg constructor; the full constructor overwrites it and
     * can leave it null.
     */
    private String pId = "";//录音对应的父题id

    /**
     * Same as pId: empty by default, but any value the full constructor receives, including null,
     * replaces it.
     */
    private String text = "";//识别结果

    /**
     * time and score are whole ints here, while Task keeps its score as a float.
     */
    private int time;//录音时长

    private int score;//得分

    private String content;//  听力题答案

    private int index;   //题目所在的index索引

    private int useTime ; //完成用时

    private String path; // 录制文件的路径地址

    private int systemTopic;

    private int userQuestions; //用来区分随堂做题 和 复习做题的流程

    private String catalogId; //上传目标目录

    private String recordType; //录音类型

    private String sentenceQuestionId; //重复训练 所需id

    private String explainContent;  //句群 解析的临时数据

    /**
     * Assigns every field as given, without checks; this is the only constructor that sets
     * explainContent.
     */
    public Record(Long id, String sSomeId, String iBookId, String iQuestId,
                  String pId, String text, int time, int score, String content, int index, int useTime, String path, int systemTopic, int userQuestions, String catalogId, String recordType, String sentenceQuestionId, String explainContent) {
        this.id = id;
        this.sSomeId = sSomeId;
        this.iBookId = iBookId;
        this.iQuestId = iQuestId;
        this.pId = pId;
        this.text = text;
        this.time = time;
        this.score = score;
        this.content = content;
        this.index = index;
        this.useTime = useTime;
        this.path = path;
        this.systemTopic = systemTopic;
        this.userQuestions = userQuestions;
        this.catalogId = catalogId;
        this.recordType = recordType;
        this.sentenceQuestionId = sentenceQuestionId;
        this.explainContent = explainContent;
    }


    /**
     * Leaves numbers at 0 and objects at null, except pId and text, which start as empty strings.
     */
    public Record() {
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSSomeId() {
        return this.sSomeId;
    }

    public void setSSomeId(String sSomeId) {
        this.sSomeId = sSomeId;
    }

    public String getIBookId() {
        return this.iBookId;
    }

    public void setIBookId(String iBookId) {
        this.iBookId = iBookId;
    }

    public String getIQuestId() {
        return this.iQuestId;
    }

    public void setIQuestId(String iQuestId) {
        this.iQuestId = iQuestId;
    }

    public String getPId() {
        return this.pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public int getUseTime() {
        return this.useTime;
    }


    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSystemTopic() {
        return this.systemTopic;
    }
    public void setSystemTopic(int systemTopic) {
        this.systemTopic = systemTopic;
    }

    public int getUserQuestions() {
        return this.userQuestions;
    }
    public void setUserQuestions(int userQuestions) {
        this.userQuestions = userQuestions;
    }

    public String getCatalogId() {
        return this.catalogId;
    }
    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getRecordType() {
        return this.recordType;
    }
    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getSentenceQuestionId() {
        return this.sentenceQuestionId;
    }
    public void setSentenceQuestionId(String sentenceQuestionId) {
        this.sentenceQuestionId = sentenceQuestionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets a subclass instance compare equal to a Record with the same
        // values.
        if (!(o instanceof Record)) return false;
        Record record = (Record) o;
        // Every field takes part, including id, so a record is no longer equal to its earlier copy
        // once it has been given a database id.
        return getTime() == record.getTime() &&
                getScore() == record.getScore() &&
                getIndex() == record.getIndex() &&
                getUseTime() == record.getUseTime() &&
                getSystemTopic() == record.getSystemTopic() &&
                getUserQuestions() == record.getUserQuestions() &&
                Objects.equals(getId(), record.getId()) &&
                Objects.equals(sSomeId, record.sSomeId) &&
                Objects.equals(iBookId, record.iBookId) &&
                Objects.equals(iQuestId, record.iQuestId) &&
                Objects.equals(pId, record.pId) &&
                Objects.equals(getText(), record.getText()) &&
                Objects.equals(getContent(), record.getContent()) &&
                Objects.equals(getPath(), record.getPath()) &&
                Objects.equals(getCatalogId(), record.getCatalogId()) &&
                Objects.equals(getRecordType(), record.getRecordType()) &&
                Objects.equals(getSentenceQuestionId(), record.getSentenceQuestionId()) &&
                Objects.equals(getExplainContent(), record.getExplainContent());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so changing any field of a record held in a HashSet or
        // used as a HashMap key changes its hash and the record can no longer be found there.
        return Objects.hash(getId(), sSomeId, iBookId, iQuestId, pId, getText(), getTime(), getScore(), getContent(), getIndex(), getUseTime(), getPath(), getSystemTopic(), getUserQuestions(), getCatalogId(), getRecordType(), getSentenceQuestionId(), getExplainContent());
    }

    /**
     * These accessors sit after hashCode, but explainContent is still included in both equals and
     * hashCode.
     */
    public String getExplainContent() {
        return this.explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }


}
