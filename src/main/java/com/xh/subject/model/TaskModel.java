/*
 * Thin wrapper over the task database service from DBUtil that inserts, updates, looks up and
 * deletes Task rows by book, task and question ids.
 */
package com.xh.subject.model;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.subject.TaskDao;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.service.TaskService;
import com.xh.subject.model.bean.Task;

import java.util.List;

public class TaskModel {

    public TaskService service;

    public TaskModel() {
        service = DBUtil.getTaskService();
    }

    public void insert(Task task) {
        service.insertOrUpdate(task);
    }

    public void update(Task task) {
        service.update(task);
    }

    public List<Task> getTasks(String bookId) {
        return service.getTasks(bookId);
    }

    public Task getTask(String bookId, String taskId, String questId) {
        return service.getTask(bookId, taskId, questId);
    }

    public Task getTask1(String bookId, String taskId, String questId) {
        Task result = null;
        // Any exception from this lookup is caught, a dialog asks the user to clear data and redo
        // the work, and null is returned, so callers must handle null.
        try {
            result = service.getTask1(bookId, taskId, questId);
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog("本地做题数据异常,请清数据后重做", "确定", true, false);
        }
        return result;
    }

    public void delete(Task task) {
        if (task == null) {
            return;
        }
        service.delete(task);
    }

    public void delete(String taskId) {
        if (StringUtil.isEmpty(taskId)) {
            return;
        }
        // All rows whose TaskId matches are loaded and deleted together; a null or empty id
        // deletes nothing.
        List<Task> taskList = service.queryBuilder().where(TaskDao.Properties.TaskId.eq(taskId)).list();
        if (CollectionUtil.isListNotEmpty(taskList)) {
            service.delete(taskList);
        }
    }


    public void delete(List<Task> tasks) {
        // The list goes straight to the service, with no null or empty check as in the other
        // overloads.
        service.delete(tasks);
    }

}
