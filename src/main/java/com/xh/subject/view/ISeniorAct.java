/*
 * Fills a part entry with id, name, image URL and enable flag, plus score and total.
 */
package com.xh.subject.view;

public interface ISeniorAct {
    void setView(String _id, String part_name, String part_imgUrl, boolean part_isEnable);

    void setScore(float score);

    void setTotalScore(float totalScore);
}
