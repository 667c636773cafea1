/*
 * Holds one student's reply to a single blank, with the blank's index and a score, and is
 * Serializable so instances can go through Java serialization. Equality and hashing use only the
 * index and the reply, so two answers that differ only in score are still equal.
 */
package com.xh.module_bookshelf.widget;

import java.io.Serializable;
import java.util.Objects;

public class BlankAnswer implements Serializable {

    private int answerIndex;//答案的信息
    private String stuReply;//学生回答的答案
    /**
     * Starts at zero and is not set by the constructor; only setBlankScore changes it.
     */
    private float blankScore = 0;

    public BlankAnswer(int answerIndex, String answer) {
        this.answerIndex = answerIndex;
        this.stuReply = answer;
    }

    public float getBlankScore() {
        return blankScore;
    }

    public void setBlankScore(float blankScore) {
        this.blankScore = blankScore;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

    public String getStuReply() {
        return stuReply;
    }

    public void setStuReply(String stuReply) {
        this.stuReply = stuReply;
    }

    /**
     * Two answers with the same index and reply are equal even when their scores differ;
     * Objects.equals lets two null replies match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BlankAnswer that = (BlankAnswer) obj;
        return answerIndex == that.answerIndex &&
                Objects.equals(stuReply, that.stuReply);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal answers land in the same bucket of a
        // hash-based set or map.
        return Objects.hash(answerIndex, stuReply);
    }

    @Override
    public String toString() {
        return "BlankAnswer{" +
                "answerIndex=" + answerIndex +
                ", stuReply='" + stuReply + '\'' +
                '}';
    }
}
