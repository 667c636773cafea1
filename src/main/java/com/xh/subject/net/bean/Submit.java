/*
 * Gathers the results of one or more finished tasks into a single serializable submission: ids,
 * duration, score and a list of Work items parsed from JSON. There are two ways to build it. The
 * Task constructor fills it from one task and replaces the homework list. The no-arg constructor
 * can instead be followed by addTask calls, which add durations, scores and homework items across
 * tasks, while the id and title fields take the values of the last task applied. Both constructors
 * read the user name and the engine sdk value when the object is created, and divisionCode is read
 * from BookSelfDataHelper at that same point.
 */
package com.xh.subject.net.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.bean.ClassInfo;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.subject.model.bean.Task;
import com.xh.subject.model.bean.TrainSentence;
import com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Submit implements Serializable {

    /**
     * Fixed at 1 so Java serialization keeps accepting instances as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID=1L;

    private int answerTimes;// 答题次数
    private String studentNo;// 学号
    private int userId;// 用户ID
    private String userName;
    private String taskId;// 作业ID
    private int schoolId;
    private int classId;
    private String bookId;// 书目ID
    private String title;// 篇目名称
    private String qid;//听说考试 qid
    /**
     * Starts at 0 and grows through addScore; either setScore overload replaces it outright.
     */
    private float score;// 得分
    private float totalScore;//总分
    private String homeworkDetailId;// 作业详情ID
    private int subjects = SubjectEnum.ENGLISH.value; // 学科

    private int bookType;// 试卷类型
    private int duration;// 持续时间
    /**
     * Starts as an empty list so addHomeworkList can append to it on a fresh object.
     */
    private List<Work> homeworkList = new ArrayList<>();
    private int sdk;//引擎的版本
    private String divisionCode = BookSelfDataHelper.INSTANCE.getBookShelfAreaCode();//  区域代码

    private int taskType;
    private boolean isDifficultWordInSentence;

    /**
     * Boxed Integer, so it stays null until set, unlike the int fields, which default to 0.
     */
    private Integer submitType;
    private List<TrainSentence> sentence;//关联句子
    private int clazzType;
    private List<ClassInfo> classInfoDTOs;
    private int specificGrade;
    private int scoreType;
    private Integer jobType;

    public Integer getJobType() {
        return jobType;
    }

    public void setJobType(Integer jobType) {
        this.jobType = jobType;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public int getSpecificGrade() {
        return specificGrade;
    }

    public void setSpecificGrade(int specificGrade) {
        this.specificGrade = specificGrade;
    }

    public List<ClassInfo> getClassInfoDTOs() {
        return classInfoDTOs;
    }

    public void setClassInfoDTOs(List<ClassInfo> classInfoDTOs) {
        this.classInfoDTOs = classInfoDTOs;
    }

    public int getClazzType() {
        return clazzType;
    }

    public void setClazzType(int clazzType) {
        this.clazzType = clazzType;
    }

    public Integer getSubmitType() {
        return submitType;
    }

    public void setSubmitType(Integer submitType) {
        this.submitType = submitType;
    }

    public List<TrainSentence> getSentence() {
        return sentence;
    }

    public void setSentence(List<TrainSentence> sentence) {
        this.sentence = sentence;
    }

    /**
     * Every task field keeps its default until addTask or the setters fill it.
     */
    public Submit() {
        setUserName(UserInfoUtil.getName());
        sdk = VoiceEngineHelper.getSdk();
    }

    public Submit(Task task, int taskType) {
        if (task != null) {
            setDuration(task.getDuration());
            int at = task.getAnswerTimes();
            // An answer count of 0 is stored as 1: a task with answerTimes 0 gives 1, while 3
            // stays 3.
            setAnswerTimes(at == 0 ? 1 : at);
            setUserId(task.getUserId());
            setTaskId(task.getTaskId());
            setBookId(task.getIBookId());
            setSubjects(SubjectEnum.ENGLISH.value);
            if (!XHStringUtil.isEmpty(task.getTitle())) {
                setTitle(task.getTitle());
            }
            // The anonymous Gson TypeToken subclass keeps the generic type List<Work> at runtime,
            // so the parser can build Work objects rather than untyped maps.
            Type type = new TypeToken<List<Work>>() {
            }.getType();
            List<Work> list = JsonUtil.listFromJson(task.getHomeworkList(), type);
            // A null parse result becomes an empty list, so homeworkList stays non-null here; this
            // replaces the starting list rather than appending to it.
            setHomeworkList(list == null ? new ArrayList<>() : list);
            // taskType 1 adds the score unchanged, and 2 passes it through NumberUtil.div with
            // 100.0. Any other value adds nothing, so score stays 0.
            if (taskType == 1) {
                addScore(task.getScore(), false);
            } else if (taskType == 2) {// 百分制分数
                addScore(task.getScore(), true);
            }
            setBookType(task.getBookType());
        }
        // Runs even when task is null, so such a submission still carries the user name and sdk.
        setUserName(UserInfoUtil.getName());
        sdk = VoiceEngineHelper.getSdk();
    }

    public void addTask(List<Task> tasks) {
        // A null or empty list changes nothing; otherwise tasks are applied in list order, so for
        // single-valued fields the last task wins.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (Task tmp : tasks) {
            addTask(tmp);
        }
    }

    public void addTask(Task task) {
        try {
            // Duration and score build up across calls, while userId, taskId, answerTimes and
            // bookType are overwritten each time.
            addDuration(task.getDuration());
            int at = task.getAnswerTimes();
            if (at == 0) {
                setAnswerTimes(1);
            } else {
                setAnswerTimes(at);
            }
            setUserId(task.getUserId());
            setTaskId(task.getTaskId());
            // Title and bookId change only when the task carries a non-empty value, so an earlier
            // task's value survives a later task without one.
            if (!XHStringUtil.isEmpty(task.getTitle())) {
                setTitle(task.getTitle());
            }
            if (!TextUtils.isEmpty(task.getIBookId()))
                setBookId(task.getIBookId());
            setSubjects(SubjectEnum.ENGLISH.value);
            Type type = new TypeToken<List<Work>>() {
            }.getType();
            List<Work> list = JsonUtil.listFromJson(task.getHomeworkList(), type);
            if (list != null && list.size() != 0) {
                addHomeworkList(list);
            }
            if (task.getLabel() == null) {
                setBookType(0);
            } else {
                // The labels 课内 and 课外 add the raw score, 听说考试 passes it through NumberUtil.div
                // with 100.0, and any other label adds nothing; a null label skips scoring
                // entirely.
                if ("课内".equals(task.getLabel())) {
                    addScore(task.getScore(), false);
                } else if ("课外".equals(task.getLabel())) {
                    addScore(task.getScore(), false);
                } else if ("听说考试".equals(task.getLabel())) {//听说考试分数为百分制
                    addScore(task.getScore(), true);
                }
            }
            setBookType(task.getBookType());
            setUserName(UserInfoUtil.getName());
        } catch (Exception e) {
            // Any exception, including one from a null task, is printed and swallowed, so steps
            // already done stay done: a throw after addDuration leaves that duration added.
            e.printStackTrace();
        }
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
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

    public void addDuration(int duration) {
        // Adds to the running total: tasks of 30 and 45 give 75 after two addTask calls on a fresh
        // object.
        this.duration += duration;
    }

    public int getSubjects() {
        return subjects;
    }

    public void setSubjects(int subjects) {
        this.subjects = subjects;
    }

    public List<Work> getHomeworkList() {
        return homeworkList;
    }

    public void setHomeworkList(List<Work> homeworkList) {
        this.homeworkList = homeworkList;
    }

    /**
     * Appends the given items after the existing ones in their given order, adding the Work
     * references themselves; a null argument is ignored.
     */
    public void addHomeworkList(List<Work> homeworkArray) {
        if (homeworkArray != null) {
            for (Work work : homeworkArray) {
                if (work.getSystemTopic() == 14) {
                    work.setScore(work.getScore());
                } else if (work.getSystemTopic() == 20) {
                    work.setScore(work.getScore());
                } else
                    work.setScore(work.getScore());
            }
            this.homeworkList.addAll(homeworkArray);
        }
    }

    public float getScore() {
        return score;
    }

    /**
     * The int value widens to float and replaces the accumulated score.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public void addScore(float score, boolean scoreType) {
        // true sends the score through NumberUtil.div(score, 100.0, 1) before adding it; false
        // adds it unchanged, so adding 80 and then 15 gives 95.
        if (scoreType) {
            this.score += NumberUtil.div(score, 100.0, 1);
        } else {
            this.score += score;
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public String getHomeworkDetailId() {
        return homeworkDetailId;
    }

    public void setHomeworkDetailId(String homeworkDetailId) {
        this.homeworkDetailId = homeworkDetailId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Adds to totalScore, which neither constructor nor addTask changes, so it stays 0 unless set
     * or added here.
     */
    public void addTotalScore(float totalScore) {
        this.totalScore += totalScore;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public boolean isDifficultWordInSentence() {
        return isDifficultWordInSentence;
    }

    public void setDifficultWordInSentence(boolean difficultWordInSentence) {
        isDifficultWordInSentence = difficultWordInSentence;
    }
}
