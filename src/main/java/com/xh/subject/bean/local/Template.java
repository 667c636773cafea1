/*
 * Serializable value object holding one question template's settings: topic and question ids, a
 * score, a description, an audio URL, timing values, audio play and evaluation modes, a school id,
 * a subject, playback counts and a blank score. It can be filled in two ways: all at once through
 * the full constructor, or field by field after the no-argument constructor. It holds no logic
 * beyond its accessors. The setters store any value as given, with no range or null checks.
 */
package com.xh.subject.bean.local;

import java.io.Serializable;

public class Template implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized under this class definition readable
     * after compatible changes; changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Timing and score values mix types: score, readyTime, longestRecorded and blankScore are
     * floats, while spaceReadyTime is an int.
     */
    private int systemTopic;
    private int userQuestions;
    private float score;
    private String description;
    private String audioUrl;
    private float readyTime;
    private int audioFrequency;
    private int spaceReadyTime;
    private int audioPlayMode;
    private int evaluationMode;
    private float longestRecorded;
    private String questionsName;
    private long schoolId;
    private int subject;
    // 短句播读次数
    private int shortAudioFrequency;
    private float blankScore;

    /**
     * Parameter order does not follow field order: schoolId and subject come before
     * longestRecorded, and questionsName comes near the end, after shortAudioFrequency. Adjacent
     * float and int parameters can be swapped without a compile error, so callers must match this
     * exact sequence.
     */
    public Template(int systemTopic, int userQuestions, float score, String description, String audioUrl,
            float readyTime, int audioFrequency, int spaceReadyTime, int audioPlayMode, int evaluationMode,
            long schoolId, int subject, float longestRecorded, int shortAudioFrequency, String questionsName,
            float blankScore) {
        this.systemTopic = systemTopic;
        this.userQuestions = userQuestions;
        this.score = score;
        this.description = description;
        this.audioUrl = audioUrl;
        this.readyTime = readyTime;
        this.audioFrequency = audioFrequency;
        this.spaceReadyTime = spaceReadyTime;
        this.audioPlayMode = audioPlayMode;
        this.evaluationMode = evaluationMode;
        this.schoolId = schoolId;
        this.subject = subject;
        this.longestRecorded = longestRecorded;
        this.shortAudioFrequency = shortAudioFrequency;
        this.questionsName = questionsName;
        this.blankScore = blankScore;
    }

    /**
     * Leaves every field at its Java default (0, 0f, null), for code that fills the object through
     * setters or by reflection.
     */
    public Template() {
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

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public float getReadyTime() {
        return readyTime;
    }

    public void setReadyTime(float readyTime) {
        this.readyTime = readyTime;
    }

    public int getAudioFrequency() {
        return audioFrequency;
    }

    public void setAudioFrequency(int audioFrequency) {
        this.audioFrequency = audioFrequency;
    }

    public int getSpaceReadyTime() {
        return spaceReadyTime;
    }

    public void setSpaceReadyTime(int spaceReadyTime) {
        this.spaceReadyTime = spaceReadyTime;
    }

    public float getLongestRecorded() {
        return longestRecorded;
    }

    public void setLongestRecorded(float longestRecorded) {
        this.longestRecorded = longestRecorded;
    }

    public String getQuestionsName() {
        return questionsName;
    }

    public void setQuestionsName(String questionsName) {
        this.questionsName = questionsName;
    }

    public int getAudioPlayMode() {
        return audioPlayMode;
    }

    public void setAudioPlayMode(int audioPlayMode) {
        this.audioPlayMode = audioPlayMode;
    }

    public int getEvaluationMode() {
        return evaluationMode;
    }

    public void setEvaluationMode(int evaluationMode) {
        this.evaluationMode = evaluationMode;
    }

    /**
     * The output leaves out schoolId, subject, shortAudioFrequency and blankScore, so two
     * templates that differ only in those fields print the same text. String fields print as
     * 'null' when unset.
     */
    @Override
    public String toString() {
        return "Template{" +
                "systemTopic=" + systemTopic +
                ", userQuestions=" + userQuestions +
                ", score=" + score +
                ", description='" + description + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", readyTime=" + readyTime +
                ", audioFrequency=" + audioFrequency +
                ", spaceReadyTime=" + spaceReadyTime +
                ", audioPlayMode=" + audioPlayMode +
                ", evaluationMode=" + evaluationMode +
                ", longestRecorded=" + longestRecorded +
                ", questionsName='" + questionsName + '\'' +
                '}';
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getShortAudioFrequency() {
        return shortAudioFrequency;
    }

    public void setShortAudioFrequency(int shortAudioFrequency) {
        this.shortAudioFrequency = shortAudioFrequency;
    }

    public float getBlankScore() {
        return blankScore;
    }

    public void setBlankScore(float blankScore) {
        this.blankScore = blankScore;
    }
}
