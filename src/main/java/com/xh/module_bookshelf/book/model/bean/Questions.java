/*
 * Serializable node of a question tree: each Questions wraps a stored Question with its answer or
 * answer list, book and catalog context, score limits and playback flags, and may hold child
 * Questions in sons, nested to any depth. Callers fill it through setters; apart from getters and
 * setters, addSonQuestionScore is its only behaviour, accumulating child scores into
 * questionScore. Serializing a node also serializes its whole sons subtree and the referenced
 * Question and Answer objects, so each of these must be serializable too.
 */
package com.xh.module_bookshelf.book.model.bean;

import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;

import java.io.Serializable;
import java.util.List;

public class Questions implements Serializable {
    private static final long serialVersionUID = 1L;
    private Question question;
    /**
     * Child questions of the same type; null until set, so code walking the tree must check for
     * null as well as for an empty list.
     */
    private List<Questions> sons;
    private Answer answer;
    /**
     * Held next to the single answer field; the class does not keep the two consistent.
     */
    private List<Answer> answerList;
    private String bookId;
    private String bookName;
    private int bookType;
    private String label;
    private String catalogId;
    /**
     * Defaults to an empty string, unlike the other string fields, so it can be compared or
     * appended without a null check unless a caller sets null.
     */
    private String taskId = "";
    private int index;
    private String name;
    private String path;
    private String text;
    private String textContent;
    /**
     * maxScore and lowScore are stored as given; nothing here clamps questionScore between them.
     */
    private float maxScore;
    private float lowScore;
    private float questionScore;
    private boolean answerPlay;
    private boolean questionPlay;
    private boolean oralWord;
    /**
     * start is a long and time an int; no unit is fixed by this class.
     */
    private long start;
    private int time;

    public Questions() {
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public List<Questions> getSons() {
        return sons;
    }

    public void setSons(List<Questions> sons) {
        this.sons = sons;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public float getLowScore() {
        return lowScore;
    }

    public void setLowScore(float lowScore) {
        this.lowScore = lowScore;
    }

    public float getQuestionScore() {
        return questionScore;
    }

    public void setQuestionScore(float questionScore) {
        this.questionScore = questionScore;
    }

    public boolean isAnswerPlay() {
        return answerPlay;
    }

    public void setAnswerPlay(boolean answerPlay) {
        this.answerPlay = answerPlay;
    }

    public boolean isQuestionPlay() {
        return questionPlay;
    }

    public void setQuestionPlay(boolean questionPlay) {
        this.questionPlay = questionPlay;
    }

    public boolean isOralWord() {
        return oralWord;
    }

    public void setOralWord(boolean oralWord) {
        this.oralWord = oralWord;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * 累加子题得分
     */
    public void addSonQuestionScore(float score) {
        // Adds to the current value instead of replacing it: a parent at 0 that receives 2.5 and
        // 1.5 from two sons holds 4.0. Calling it twice for one son counts that score twice, and
        // setQuestionScore resets the total.
        this.questionScore += score;
    }
}
