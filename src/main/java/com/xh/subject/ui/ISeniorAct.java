/*
 * Declares calls to show content, analysis and a title, plus a total score and a single score.
 */
package com.xh.subject.ui;

public interface ISeniorAct {
    void setView(String content, String analyse, String title, boolean isWhole);

    void setTotalScore(float totalScore);

    void setScore(float score);
}
