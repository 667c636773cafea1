/*
 * Tells whether a RedoState exists for a task id and fetches one for it.
 */
package com.xh.subject.db.service;

import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.RedoStateDao;
import com.xh.subject.model.bean.RedoState;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class RedoStateService extends BaseService<RedoState, String> {
    public RedoStateService(AbstractDao dao) {
        super(dao);
    }

    /**
     * unique() throws if more than one row has this task id, so this gives a clean answer only
     * when at most one exists.
     */
    public boolean ishave (String taskId){
        RedoState state = mDao.queryBuilder()
                .where( RedoStateDao.Properties.TaskId.eq(taskId))
                .unique();
        if (state != null){
            return true;
        }
        return false;
    }

    /**
     * When several rows match, returns the last one in query order (no ordering is given); returns
     * null when none match.
     */
    public RedoState getTaskState(String taskId) {
        List<RedoState> list = mDao.queryBuilder()
                .where( RedoStateDao.Properties.TaskId.eq(taskId))
                .list();
        if (list != null && list.size() != 0) {
            return list.get(list.size() -1);
        }
        return null;
    }
}
