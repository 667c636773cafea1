/*
 * Serializable payload for submitting a test result, filled either through setters or through the
 * nested Builder. The Builder's constructor pre-fills user, class, school and grade from
 * UserInfoUtil, the sdk value from VoiceEngineHelper, and English as the subject. Callers then
 * chain setters and addHomework calls and finish with build(), which copies every field into a new
 * DTO. The homework list is handed over by reference, not copied, so the DTO and its Builder share
 * one list.
 */
package com.xh.subject.net.requestbean;

import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.subject.net.bean.Work;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交测试
 */
public class SubmitExamDTO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms compatible for as long as it stays
     * unchanged; changing it makes Java serialization reject instances written with the old value.
     */
    private static final long serialVersionUID = 4144435620836846952L;
    /**
     * tip 用户名称
     */
    private String userName;
    /**
     * tip 用户id
     */
    private int userId;
    /**
     * tip 总分
     */
    private float totalScore;
    /**
     * tip 得分
     */
    private float score;
    /**
     * tip 耗时
     */
    private long duration;
    /**
     * tip 练考卷名称
     */
    private String title;
    /**
     * tip 题Id
     */
    private String taskId;
    /**
     * tip 学校id
     */
    private int schoolId;
    /**
     * tip 班级id
     */
    private int classId;
    /**
     * tip 年级
     */
    private int specificGrade;
    /**
     * tip 语言类型
     */
    private int subjects;
    /**
     * tip bookID
     */
    private String bookId;
    /**
     * tip 铃声值
     */
    private int sdk;

    /**
     * Starts as an empty list, so a DTO made by the no-arg constructor returns a non-null list;
     * setHomeworkList or the Builder constructor can still replace it with null.
     */
    private List<Work> homeworkList = new ArrayList<>();

    /**
     * 教材类型
     */
    private int bookType;

    /**
     * Leaves every field at its Java default except homeworkList, and reads nothing from
     * UserInfoUtil, unlike the Builder.
     */
    public SubmitExamDTO() {
    }

    /**
     * Copies each Builder field one to one. Values the caller never set arrive as null or zero,
     * apart from those the Builder constructor pre-filled.
     */
    public SubmitExamDTO(Builder builder) {
        this.userId = builder.getUserId();
        this.userName = builder.getUserName();
        this.classId = builder.getClassId();
        this.schoolId = builder.getSchoolId();
        this.sdk = builder.getSdk();
        this.specificGrade = builder.getSpecificGrade();
        this.subjects = builder.getSubjects();
        this.bookId = builder.getBookId();
        this.bookType = builder.getBookType();
        this.duration = builder.getDuration();
        this.score = builder.getScore();
        this.totalScore = builder.getTotalScore();
        this.taskId = builder.getTaskId();
        this.title = builder.getTitle();
        // Shares the Builder's list instance, so homework added to the Builder after build() also
        // appears in this DTO, and the reverse.
        this.homeworkList = builder.getHomeworkList();
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public int getSpecificGrade() {
        return specificGrade;
    }

    public void setSpecificGrade(int specificGrade) {
        this.specificGrade = specificGrade;
    }

    public int getSubjects() {
        return subjects;
    }

    public void setSubjects(int subjects) {
        this.subjects = subjects;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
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



    /**
     * Returns the live list, not a copy, so changes made through it alter what this DTO holds.
     */
    public List<Work> getHomeworkList() {
        return homeworkList;
    }

    /**
     * Stores the given list itself; passing null makes getHomeworkList return null.
     */
    public void setHomeworkList(List<Work> homeworkList) {
        this.homeworkList = homeworkList;
    }

    /**
     * Fluent builder whose setters return this for chaining; its getters are what the DTO
     * constructor reads each value through.
     */
    public static class Builder {
        //tip 用户名称
        private String userName;
        //tip 用户id
        private int userId;
        //tip 总分
        private float totalScore;
        //tip 得分
        private float score;
        //tip 耗时
        private long duration;
        //tip 练考卷名称
        private String title;
        //tip 题Id
        private String taskId;
        //tip 学校id
        private int schoolId;
        //tip 班级id
        private int classId;
        //tip 年级
        private int specificGrade;
        //tip 语言类型 默认英语
        private int subjects;
        //tip bookId
        private String bookId;
        //tip 铃声值
        private int sdk;

        //tip homeworkList
        private List<Work> homeworkList = new ArrayList<>();
        //tip 教材类型
        private int bookType;

        /**
         * Values are read once, when the Builder is created, so later changes in UserInfoUtil or
         * VoiceEngineHelper are not seen unless the matching setter is called. bookId, bookType,
         * duration, scores, taskId and title stay null or zero until set.
         */
        public Builder() {
            this.userId = UserInfoUtil.getIdWithInt();
            this.sdk = VoiceEngineHelper.getMockTestSdk();
            this.userName = UserInfoUtil.getName();
            this.classId = UserInfoUtil.getClazzId();
            this.schoolId = UserInfoUtil.getSchoolId();
            // English is only a default; call setSubjects before build() for another subject.
            this.subjects = SubjectEnum.ENGLISH.value;
            this.specificGrade = UserInfoUtil.getGrade();
        }

        public String getBookId() {
            return bookId;
        }

        public Builder setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public int getBookType() {
            return bookType;
        }

        public Builder setBookType(int bookType) {
            this.bookType = bookType;
            return this;
        }

        public int getClassId() {
            return classId;
        }

        public Builder setClassId(int classId) {
            this.classId = classId;
            return this;
        }

        public long getDuration() {
            return duration;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public Builder setSchoolId(int schoolId) {
            this.schoolId = schoolId;
            return this;
        }

        public float getScore() {
            return score;
        }

        public Builder setScore(float score) {
            this.score = score;
            return this;
        }

        public int getSdk() {
            return sdk;
        }

        public Builder setSdk(int sdk) {
            this.sdk = sdk;
            return this;
        }

        public int getSpecificGrade() {
            return specificGrade;
        }

        public Builder setSpecificGrade(int specificGrade) {
            this.specificGrade = specificGrade;
            return this;
        }

        public int getSubjects() {
            return subjects;
        }

        public Builder setSubjects(int subjects) {
            this.subjects = subjects;
            return this;
        }

        public String getTaskId() {
            return taskId;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public Builder setTotalScore(float totalScore) {
            this.totalScore = totalScore;
            return this;
        }

        public int getUserId() {
            return userId;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public String getUserName() {
            return userName;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Returns the live list, which build() also passes on to the DTO.
         */
        public List<Work> getHomeworkList() {
            return homeworkList;
        }

        /**
         * Keeps the caller's list itself, so later addHomework calls on this Builder add to that
         * same list object.
         */
        public Builder setHomeworkList(List<Work> homeworkList) {
            this.homeworkList = homeworkList;
            return this;
        }

        /**
         * Adds one Work unless the list already holds an equal one, as judged through
         * List.contains, which uses Work.equals.
         */
        public Builder addHomework(Work homework) {
            // Recreates a list when setHomeworkList was given null, so adding never fails on a
            // missing list.
            if (this.homeworkList == null) {
                this.homeworkList = new ArrayList<>();
            }
            // contains scans the whole list, so adding n items one by one costs on the order of n
            // squared comparisons.
            if (!this.homeworkList.contains(homework)) {
                this.homeworkList.add(homework);
            }
            return this;
        }
        /**
         * Example: existing list [A] plus input [B, A, B] gives [A, B]; first occurrences keep
         * their input order.
         */
        public Builder addHomeworks(List<Work> homeworks) {
            // Null or empty input returns at once, without touching or creating the list.
            if (homeworks == null || homeworks.isEmpty()) {
                return this;
            }
            for (Work work : homeworks) {
                addHomework(work);
            }
            return this;
        }

        /**
         * Each call makes a new DTO, but every DTO built from this Builder shares its homework
         * list.
         */
        public SubmitExamDTO build() {
            return new SubmitExamDTO(this);
        }
    }
}
