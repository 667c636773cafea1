/*
 * Tells whether any TaskState exists for a task id and fetches one for it.
 */
package com.xh.subject.db.service;

import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.TaskStateDao;
import com.xh.subject.model.bean.TaskState;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class TaskStateService extends BaseService<TaskState, String> {
    public TaskStateService(AbstractDao dao) {
        super(dao);
    }

    /**
     * Uses a list query rather than unique(), so any number of matching rows gives true without
     * throwing.
     */
    public boolean ishave (String taskId){
        List<TaskState> list = mDao.queryBuilder()
                .where( TaskStateDao.Properties.TaskId.eq(taskId))
                .list();
        if (list == null || list.size() == 0){
            return false;
        }
        return true;
    }

    /**
     * Returns the first matching row in query order, or null when none exists.
     */
    public TaskState getTaskState(String taskId) {
        List<TaskState> list = mDao.queryBuilder()
                .where( TaskStateDao.Properties.TaskId.eq(taskId))
                .list();
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }
}
