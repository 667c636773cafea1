/*
 * Serializable record of one student task for a book: ids for the book, task, question and parent
 * question, plus state, score, timing, answers and display fields. Besides plain getters and
 * setters, it has methods that add to the duration, the answer count and the score. With the
 * no-arg constructor it starts with state 0, subjects 3 and an empty parent id. It does not
 * override equals or hashCode, so two Task objects are equal only when they are the same instance.
 */
package com.xh.subject.model.bean;

import java.io.Serializable;

public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so it can be null; the getter returns it as it is.
     */
    private Long id ;

    private String iBookId; //图书id

    private String iBookName; //图书名称

    private String homeworkList;  //题的集合

    private String taskId; //唯一id

    private String iQuestId; //单题id

    /**
     * Starts at 0 with the no-arg constructor; the full constructor replaces it with whatever it
     * is given.
     */
    private int state = 0; //当前任务的状态

    /**
     * A float, so addScore can build fractional totals; for example, adding 2.5 and then 3 to a
     * score of 0 gives 5.5.
     */
    private float score; //任务的学生成绩

    /**
     * A primitive long, so an unset upload time reads as 0, not null.
     */
    private long iUploadTime; //上传时间

    private String title; //任务标题

    private String label; //任务描述

    private String bookCatelogId;  //图书目录id

    private String pId = ""; //父题id

    private int answerTimes;  //答题次数

    private int duration;   //做题时长

    /**
     * Boxed Integer defaulting to 3; the full constructor can set it to null, and then getSubjects
     * returns null, so unboxing that value into an int throws a NullPointerException.
     */
    private Integer subjects = 3;

    private int userId;   //用户Id

    /**
     * Boxed Long like id, so it can be null.
     */
    private Long createtime; //创建时间

    /**
     * Kept apart from score; addScore and both setScore overloads never touch this value.
     */
    private float taskScore; //目标分

    private String answers; //答案

    private String taskType;//任务类别

    private int low ;//用来筛选 已提交 未提交 做题模式等

    private int bookType;

    /**
     * Also separate from score; nothing in this class derives one from the other.
     */
    private float totalScore; // 试题的总分

    private String cid; //课文所属栏目Id

    private int num;  // 当前题的序号 作为 第几题的显示

    private int totalson ; //全部小题的数量

    private int type;


    /**
     * Sets all fields by position, without checks; the defaults for state, subjects and pId apply
     * only to the no-arg constructor.
     */
    public Task(Long id, String iBookId, String iBookName, String homeworkList,
            String taskId, String iQuestId, int state, float score,
            long iUploadTime, String title, String label, String bookCatelogId,
            String pId, int answerTimes, int duration, Integer subjects,
            int userId, Long createtime, float taskScore, String answers,
            String taskType, int low, int bookType, float totalScore, String cid,
            int num, int totalson, int type) {
        this.id = id;
        this.iBookId = iBookId;
        this.iBookName = iBookName;
        this.homeworkList = homeworkList;
        this.taskId = taskId;
        this.iQuestId = iQuestId;
        this.state = state;
        this.score = score;
        this.iUploadTime = iUploadTime;
        this.title = title;
        this.label = label;
        this.bookCatelogId = bookCatelogId;
        this.pId = pId;
        this.answerTimes = answerTimes;
        this.duration = duration;
        this.subjects = subjects;
        this.userId = userId;
        this.createtime = createtime;
        this.taskScore = taskScore;
        this.answers = answers;
        this.taskType = taskType;
        this.low = low;
        this.bookType = bookType;
        this.totalScore = totalScore;
        this.cid = cid;
        this.num = num;
        this.totalson = totalson;
        this.type = type;
    }

    public Task() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIBookId() {
        return iBookId;
    }

    public void setIBookId(String iBookId) {
        this.iBookId = iBookId;
    }

    public String getIBookName() {
        return iBookName;
    }

    public void setIBookName(String iBookName) {
        this.iBookName = iBookName;
    }

    public String getHomeworkList() {
        return homeworkList;
    }

    public void setHomeworkList(String homeworkList) {
        this.homeworkList = homeworkList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getIQuestId() {
        return iQuestId;
    }

    public void setIQuestId(String iQuestId) {
        this.iQuestId = iQuestId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getScore() {
        return score;
    }

    /**
     * The int overload widens its argument to float; setScore(float) further down writes the same
     * field, and an int argument resolves to this overload.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public long getIUploadTime() {
        return iUploadTime;
    }

    public void setIUploadTime(long iUploadTime) {
        this.iUploadTime = iUploadTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public int getAnswerTimes() {
        return answerTimes;
    }

    public void setAnswerTimes(int answerTimes) {
        this.answerTimes = answerTimes;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Integer getSubjects() {
        return subjects;
    }

    public void setSubjects(Integer subjects) {
        this.subjects = subjects;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    /**
     * Adds to the stored duration instead of replacing it; for example, 30 and then 45 gives 75,
     * and a negative value reduces it.
     */
    public void addDuration(int thisDuration) {
        this.duration += thisDuration;
    }

    /**
     * Raises the count by exactly one on each call.
     */
    public void addAnswerTimes() {
        this.answerTimes++;
    }

    /**
     * Adds to score, while setScore overwrites it.
     */
    public void addScore(float thisScore) {
        this.score += thisScore;
    }

    public int getLow() {
        return this.low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getBookType() {
        return this.bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public float getTotalScore() {
        return this.totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTotalson() {
        return this.totalson;
    }

    public void setTotalson(int totalson) {
        this.totalson = totalson;
    }

    public String getBookCatelogId() {
        return this.bookCatelogId;
    }

    public void setBookCatelogId(String bookCatelogId) {
        this.bookCatelogId = bookCatelogId;
    }

    public String getTaskType() {
        return this.taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public float getTaskScore() {
        return this.taskScore;
    }

    public void setTaskScore(float taskScore) {
        this.taskScore = taskScore;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
