/*
 * Serializable holder pairing one Task with a list of child Task entries; it declares no
 * accessors.
 */
package com.xh.subject.bean;

import com.xh.subject.model.bean.Task;

import java.io.Serializable;
import java.util.List;

public class Tasks implements Serializable{
    private static final long serialVersionUID = 1L;
    private Task task;
    private List<Task> sons;
}
