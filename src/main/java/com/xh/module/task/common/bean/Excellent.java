/*
 * Read-only holder for one classmate's answer to a task: the task, book and user ids, the user's
 * and class's names, a float score and the submitted Work list.
 */
package com.xh.module.task.common.bean;

import com.xh.subject.net.bean.Work;

import java.util.List;

/**
 * One excellent classmate's answer to a task, as GET /api/v1/task/{taskId} lists them.
 */
public class Excellent {
    private String taskId;
    private String bookId;
    private String userId;
    private String userName;
    private String clazzName;
    /**
     * Zero when the value is never set, since it is a primitive float.
     */
    private float score;
    private List<Work> homework;

    public String getTaskId() {
        return taskId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getClazzName() {
        return clazzName;
    }

    public float getScore() {
        return score;
    }

    public List<Work> getHomework() {
        return homework;
    }
}
