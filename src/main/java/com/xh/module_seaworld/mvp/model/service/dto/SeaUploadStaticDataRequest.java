/*
 * Body for one practice submission: book and user identity, an overall score and duration, and one
 * HomeworkListBean per question. It has setters only, so the caller assembles it and then hands it
 * to ISeaChatRoomModel.uploadData.
 */
package com.xh.module_seaworld.mvp.model.service.dto;

import java.util.List;

/**
 * 人机对话练习记录（POST /api/v1/task/submit/homework）
 */
public class SeaUploadStaticDataRequest {
    private String bookId;
    private String title;
    /**
     * Kept separately from the per-item scores and not computed from them here.
     */
    private int score;
    private long duration;
    private int bookType;
    /**
     * An int here, while SeaCatalogStatusRequest carries userId as a long.
     */
    private int userId;
    private String userName;
    private int classId;
    private int schoolId;
    /**
     * One entry per question, each with its own float score.
     */
    private List<HomeworkListBean> homeworkList;
    private int sdk;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setHomeworkList(List<HomeworkListBean> homeworkList) {
        this.homeworkList = homeworkList;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }
}
