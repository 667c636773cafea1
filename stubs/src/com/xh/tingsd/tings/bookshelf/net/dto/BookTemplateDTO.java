// Stand-in for the maker's bookshelf feature library: one question-type template as the backend sends it.
package com.xh.tingsd.tings.bookshelf.net.dto;

/**
 * How a question type is run (times, scores, play and evaluation modes); JSON fields of the same
 * names.
 */
public class BookTemplateDTO {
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
    private int shortAudioFrequency;
    private String questionsName;
    private float blankScore;

    public int getSystemTopic() {
        return systemTopic;
    }

    public int getUserQuestions() {
        return userQuestions;
    }

    public float getScore() {
        return score;
    }

    public String getDescription() {
        return description;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public float getReadyTime() {
        return readyTime;
    }

    public int getAudioFrequency() {
        return audioFrequency;
    }

    public int getSpaceReadyTime() {
        return spaceReadyTime;
    }

    public int getAudioPlayMode() {
        return audioPlayMode;
    }

    public int getEvaluationMode() {
        return evaluationMode;
    }

    public float getLongestRecorded() {
        return longestRecorded;
    }

    public int getShortAudioFrequency() {
        return shortAudioFrequency;
    }

    public String getQuestionsName() {
        return questionsName;
    }

    public float getBlankScore() {
        return blankScore;
    }
}
