/*
 * Pairs a boxed Long key with a task id, the same two fields as TaskState; the id stays null until
 * set.
 */
package com.xh.subject.model.bean;

/**
 * Marks a homework task that is being redone.
 */
public class RedoState {

    private Long id;
    private String taskId;

    public RedoState(Long id, String taskId) {
        this.id = id;
        this.taskId = taskId;
    }

    public RedoState() {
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
