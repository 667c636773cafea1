/*
 * Hands out one lazily created service or repository object per table, and each one wraps a DAO
 * taken from the shared DBCore session. Once created, an object is cached in a static field and
 * returned on every later call. Every getter except getQuestionFromAppSql creates and returns its
 * object while holding the DBUtil class lock. The first getter call opens the database named after
 * the user id at that moment, so all cached services stay bound to that file.
 */
package com.xh.subject.db;

import com.xh.subject.HomeWorkIndexDao;
import com.xh.subject.LocalDifficultEntityDao;
import com.xh.subject.QuestionFromNetDTODao;
import com.xh.subject.QuestionMsgDao;
import com.xh.subject.RecordDao;
import com.xh.subject.RedoStateDao;
import com.xh.subject.TaskDao;
import com.xh.subject.TaskStateDao;
import com.xh.subject.TrainSentenceDao;
import com.xh.subject.db.service.HomeWorkIndexService;
import com.xh.subject.db.service.LocalDifficultEntityService;
import com.xh.subject.db.service.QuestionFromNetService;
import com.xh.subject.db.service.QuestionMsgService;
import com.xh.subject.db.service.RecordService;
import com.xh.subject.db.service.RedoStateService;
import com.xh.subject.db.service.TaskService;
import com.xh.subject.db.service.TaskStateService;
import com.xh.subject.db.service.TemplateService;
import com.xh.subject.db.service.TrainSentenceService;
import com.xh.subject.db.service.UserQuestionRecordRepo;

/**
 * Repository工具类DBUtil
 */
public class DBUtil {

    /**
     * Each field caches one service and is null until its getter first runs.
     */
    private static TaskService task;

    private static TaskStateService taskState;

    private static QuestionMsgService qmsg;

    private static RecordService record;


    private static QuestionFromNetService questionFromNetService;

    private static TrainSentenceService trainSentenceService;

    private static UserQuestionRecordRepo userQuestionRecordRepo;

    private static HomeWorkIndexService homeWorkIndexService;

    private static LocalDifficultEntityService localDifficultEntityService;

    private static RedoStateService redoState;

    private static TemplateService templateService;

    /**
     * 存放模板题的仓库 从网络获取
     */
    public static QuestionFromNetService getQuestionFromAppSql(){
        // This check runs without the class lock, unlike the getters below.
        if (questionFromNetService == null) {
            questionFromNetService = new QuestionFromNetService(getQuestionDataFromAppSQL());
        }
        return questionFromNetService;
    }

    /**
     * The private DAO helpers each ask DBCore for the shared session, so calling any of them may
     * open the database.
     */
    private static QuestionFromNetDTODao getQuestionDataFromAppSQL(){
        return DBCore.getDaoSession().getQuestionFromNetDTODao();
    }

    /**
     * Each call returns the task table DAO from the current DBCore session.
     */
    private static TaskDao getTaskDao() {
        return DBCore.getDaoSession().getTaskDao();
    }

    private static RecordDao getRecordDao() {
        return DBCore.getDaoSession().getRecordDao();
    }


    private static TrainSentenceDao getTrainSentenceDao() {
        return DBCore.getDaoSession().getTrainSentenceDao();
    }

    private static QuestionMsgDao getQuestionMsgDao() {
        return DBCore.getDaoSession().getQuestionMsgDao();
    }

    private static TaskStateDao getTaskStateDao() {
        return DBCore.getDaoSession().getTaskStateDao();
    }

    private static HomeWorkIndexDao getHomeWorkIndexDao() {
        return DBCore.getDaoSession().getHomeWorkIndexDao();
    }

    private static RedoStateDao getRedoStateDao() {
        return DBCore.getDaoSession().getRedoStateDao();
    }


    private static LocalDifficultEntityDao getLocalDifficultEntityDao() {
        return DBCore.getDaoSession().getLocalDifficultEntityDao();
    }



    /**
     * 任务表
     */
    public static TaskService getTaskService() {
        // The lock covers both the null check and the creation, so concurrent callers receive the
        // same TaskService.
        synchronized (DBUtil.class) {
            // The DAO is fetched only when the service is first built.
            if (task == null) {
                task = new TaskService(getTaskDao());
            }
            return task;
        }
    }

    /**
     * 首页作业列表表
     */
    public static HomeWorkIndexService getHomeWorkIndexService() {
        // Follows the same lock-then-create pattern for the home work index table.
        synchronized (DBUtil.class) {
            if (homeWorkIndexService == null) {
                homeWorkIndexService = new HomeWorkIndexService(getHomeWorkIndexDao());
            }
            return homeWorkIndexService;
        }
    }

    /**
     * 记录表
     */
    public static RecordService getRecordService() {
        // Follows the same pattern, building the RecordService from the record DAO on first use.
        synchronized (DBUtil.class) {
            if (record == null) {
                record = new RecordService(getRecordDao());
            }
            return record;
        }
    }

    /**
     * trainsentence表
     */
    public static TrainSentenceService getTrainSentenceService() {
        // Follows the same pattern for the TrainSentenceService.
        synchronized (DBUtil.class) {
            if (trainSentenceService == null) {
                trainSentenceService = new TrainSentenceService(getTrainSentenceDao());
            }
            return trainSentenceService;
        }
    }


    /**
     * 题目信息表
     */
    public static QuestionMsgService getQuestionMsgService() {
        // Follows the same pattern for the question message service.
        synchronized (DBUtil.class) {
            if (qmsg == null) {
                qmsg = new QuestionMsgService(getQuestionMsgDao());
            }
            return qmsg;
        }
    }


    /**
     * 获取TaskState service
     */
    public static TaskStateService getTaskStateService() {
        // Follows the same pattern for the task state service.
        synchronized (DBUtil.class) {
            if (taskState == null) {
                taskState = new TaskStateService(getTaskStateDao());
            }
            return taskState;
        }
    }


    /**
     * 获取重做状态
     */
    public static RedoStateService getRedoStateService() {
        // Follows the same pattern for the redo state service.
        synchronized (DBUtil.class) {
            if (redoState == null) {
                redoState = new RedoStateService(getRedoStateDao());
            }
            return redoState;
        }
    }


    /**
     * 获取本地已听写的疑难点
     */
    public static LocalDifficultEntityService getLocalDifficultRepo() {
        // Follows the same pattern for the local difficult entity service.
        synchronized (DBUtil.class) {
            if (localDifficultEntityService == null) {
                localDifficultEntityService = new LocalDifficultEntityService(getLocalDifficultEntityDao());
            }
            return localDifficultEntityService;
        }
    }


    /**
     * 获取userQuestionRecordRepo
     */
    public static UserQuestionRecordRepo getUserQuestionRecordRepo() {
        synchronized (DBUtil.class) {
            if (userQuestionRecordRepo == null) {
                // The DAO is read straight from the DBCore session here, without a private helper.
                userQuestionRecordRepo = new UserQuestionRecordRepo(DBCore.getDaoSession().getUserQuestionRecordDao());
            }
            return userQuestionRecordRepo;
        }
    }

    /**
     * 配置表
     */
    public static TemplateService getTemplateService() {
        synchronized (DBUtil.class) {
            if (templateService == null) {
                // Like the user question record repository, this service takes its template DAO
                // directly from the session.
                templateService = new TemplateService(DBCore.getDaoSession().getTemplateDao());
            }
            return templateService;
        }
    }
}
