/*
 * Looks up, lists and deletes Task rows by task id, optionally narrowed by book id and question
 * id. Several lookups keep only rows with state 0. The three-key getters never return null: when
 * no suitable row is found, they build an unsaved Task that carries the requested ids.
 */
package com.xh.subject.db.service;

import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.TaskDao;
import com.xh.subject.model.bean.Task;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class TaskService extends BaseService<Task, String> {
    public TaskService(AbstractDao dao) {
        super(dao);
    }

    /**
     * Picks the row with the smallest Id for the task id. Returns null if that row has state 1 or
     * no row matches, and does not look past it to a later state-0 row.
     */
    public Task getTask(String taskId) {
        Task task = null;
        List<Task> list = mDao.queryBuilder()
                .where( TaskDao.Properties.TaskId.eq(taskId))
                .orderAsc( TaskDao.Properties.Id)
                .list();
        if (list != null && list.size() != 0) {
            task = list.get(0);
            if (1 == task.getState()) {
                task = null;
            }
        }
        return task;
    }
    /**
     * Only rows with state 0, smallest Id first.
     */
    public List<Task> getTasks(String taskId) {
        return  mDao.queryBuilder()
                .where( TaskDao.Properties.TaskId.eq(taskId) ,  TaskDao.Properties.State.eq(0))
                .orderAsc( TaskDao.Properties.Id )
                .list();

    }
    /**
     * All rows for the task id whatever their state, smallest Id first.
     */
    public List<Task> getTasksNew(String taskId) {
        return  mDao.queryBuilder()
                .where( TaskDao.Properties.TaskId.eq(taskId))
                .orderAsc( TaskDao.Properties.Id )
                .list();

    }


    /**
     * Filters to state 0 and sorts by descending Id, so it returns the state-0 row with the
     * largest Id. Otherwise it returns a fresh Task with bookId, taskId and questId set.
     */
    public Task getTask(String bookId, String taskId, String questId) {
        Task task = null;
        List<Task> list = mDao.queryBuilder()
                .where(TaskDao.Properties.IBookId.eq(bookId) ,  TaskDao.Properties.TaskId.eq(taskId) ,  TaskDao.Properties.IQuestId.eq(questId) ,  TaskDao.Properties.State.eq(0))
                .orderDesc( TaskDao.Properties.Id )
                .list();
        if (list != null && list.size() != 0) {
            task = list.get(0);
            if (1 == task.getState()) {
                task = null;
            }
        }
        if (task == null) {
            task = new Task();
            task.setIBookId(bookId);
            task.setTaskId(taskId);
            task.setIQuestId(questId);
        }
        return task;
    }
    /**
     * Same as getTask(bookId, taskId, questId) but without the state filter, so it returns the
     * largest-Id row whatever its state.
     */
    public Task getTask1(String bookId, String taskId, String questId) {
        Task task = null;
        List<Task> list =  mDao.queryBuilder()
                .where( TaskDao.Properties.IBookId.eq(bookId) ,  TaskDao.Properties.TaskId.eq(taskId) ,  TaskDao.Properties.IQuestId.eq(questId) )
                .orderDesc( TaskDao.Properties.Id )
                .list();
        if (list != null && list.size() != 0) {
            task = list.get(0);
        }
        if (task == null) {
            task = new Task();
            task.setIBookId(bookId);
            task.setTaskId(taskId);
            task.setIQuestId(questId);
        }
        return task;
    }

    /**
     * Removes every row with this task id, whatever its state, through the inherited list delete.
     */
    public void delete(String taskId) {
        List<Task> list = mDao.queryBuilder()
                .where( TaskDao.Properties.TaskId.eq(taskId) )
                .list();
        this.delete(list);        
    }
    
}
