/*
 * Holds the two values TaskStateDao stores: a boxed id for the _id column, which TaskStateDao
 * fills in after insert, and the task id for TASK_ID.
 */
package com.xh.subject.model.bean;

/**
 * Marks a homework task whose answers have been finished locally.
 */
public class TaskState {

    private Long id;
    private String taskId;

    public TaskState(Long id, String taskId) {
        this.id = id;
        this.taskId = taskId;
    }

    public TaskState() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
