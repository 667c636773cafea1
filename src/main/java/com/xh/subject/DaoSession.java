/*
 * Creates, for each session, one DAO for each of the eleven tables of the database that DaoMaster
 * describes. The constructor clones each DaoConfig from the master's map, gives every clone an
 * identity scope of the requested type and builds a DAO on it. It then registers that DAO under
 * its entity class so the base session's generic entity methods can find it. The getters return
 * those instances, and clear empties all identity caches without touching the database.
 */
package com.xh.subject;

import com.xh.subject.model.bean.Task;
import com.xh.subject.model.bean.Record;
import com.xh.subject.model.bean.TrainSentence;
import com.xh.subject.bean.QuestionMsg;
import com.xh.subject.model.bean.TaskState;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.model.bean.RedoState;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.db.QuestionFromNetDTO;
import com.xh.subject.model.bean.UserQuestionRecord;
import com.xh.subject.bean.local.Template;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One DAO per table of the user's practice database.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO; the clones keep this session's identity scope apart from other
     * sessions built from the same master.
     */
    private final DaoConfig taskDaoConfig;
    private final DaoConfig recordDaoConfig;
    private final DaoConfig trainSentenceDaoConfig;
    private final DaoConfig questionMsgDaoConfig;
    private final DaoConfig taskStateDaoConfig;
    private final DaoConfig homeWorkIndexDaoConfig;
    private final DaoConfig redoStateDaoConfig;
    private final DaoConfig localDifficultEntityDaoConfig;
    private final DaoConfig questionFromNetDTODaoConfig;
    private final DaoConfig userQuestionRecordDaoConfig;
    private final DaoConfig templateDaoConfig;

    /**
     * Each DAO is created once in the constructor and lives as long as the session.
     */
    private final TaskDao taskDao;
    private final RecordDao recordDao;
    private final TrainSentenceDao trainSentenceDao;
    private final QuestionMsgDao questionMsgDao;
    private final TaskStateDao taskStateDao;
    private final HomeWorkIndexDao homeWorkIndexDao;
    private final RedoStateDao redoStateDao;
    private final LocalDifficultEntityDao localDifficultEntityDao;
    private final QuestionFromNetDTODao questionFromNetDTODao;
    private final UserQuestionRecordDao userQuestionRecordDao;
    private final TemplateDao templateDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database and the entity-class-to-DAO map that registerDao
        // fills below.
        super(db);

        // clone gives this session its own copy, so initIdentityScope does not alter the master's
        // config or other sessions. A class missing from daoConfigMap would make get return null
        // and this line throw.
        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        // For IdentityScopeType.Session this attaches a cache of loaded entities keyed by primary
        // key; for None no cache is kept.
        taskDaoConfig.initIdentityScope(type);

        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        trainSentenceDaoConfig = daoConfigMap.get(TrainSentenceDao.class).clone();
        trainSentenceDaoConfig.initIdentityScope(type);

        questionMsgDaoConfig = daoConfigMap.get(QuestionMsgDao.class).clone();
        questionMsgDaoConfig.initIdentityScope(type);

        taskStateDaoConfig = daoConfigMap.get(TaskStateDao.class).clone();
        taskStateDaoConfig.initIdentityScope(type);

        homeWorkIndexDaoConfig = daoConfigMap.get(HomeWorkIndexDao.class).clone();
        homeWorkIndexDaoConfig.initIdentityScope(type);

        redoStateDaoConfig = daoConfigMap.get(RedoStateDao.class).clone();
        redoStateDaoConfig.initIdentityScope(type);

        localDifficultEntityDaoConfig = daoConfigMap.get(LocalDifficultEntityDao.class).clone();
        localDifficultEntityDaoConfig.initIdentityScope(type);

        questionFromNetDTODaoConfig = daoConfigMap.get(QuestionFromNetDTODao.class).clone();
        questionFromNetDTODaoConfig.initIdentityScope(type);

        userQuestionRecordDaoConfig = daoConfigMap.get(UserQuestionRecordDao.class).clone();
        userQuestionRecordDaoConfig.initIdentityScope(type);

        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);

        // The configs have to be set up before this point, because each DAO takes its table info
        // and identity scope from the config it is given.
        taskDao = new TaskDao(taskDaoConfig, this);
        recordDao = new RecordDao(recordDaoConfig, this);
        trainSentenceDao = new TrainSentenceDao(trainSentenceDaoConfig, this);
        questionMsgDao = new QuestionMsgDao(questionMsgDaoConfig, this);
        taskStateDao = new TaskStateDao(taskStateDaoConfig, this);
        homeWorkIndexDao = new HomeWorkIndexDao(homeWorkIndexDaoConfig, this);
        redoStateDao = new RedoStateDao(redoStateDaoConfig, this);
        localDifficultEntityDao = new LocalDifficultEntityDao(localDifficultEntityDaoConfig, this);
        questionFromNetDTODao = new QuestionFromNetDTODao(questionFromNetDTODaoConfig, this);
        userQuestionRecordDao = new UserQuestionRecordDao(userQuestionRecordDaoConfig, this);
        templateDao = new TemplateDao(templateDaoConfig, this);

        // registerDao maps each entity class to its DAO, so calls such as insert(entity) on the
        // session pick the DAO from the entity's class.
        registerDao(Task.class, taskDao);
        registerDao(Record.class, recordDao);
        registerDao(TrainSentence.class, trainSentenceDao);
        registerDao(QuestionMsg.class, questionMsgDao);
        registerDao(TaskState.class, taskStateDao);
        registerDao(HomeWorkIndex.class, homeWorkIndexDao);
        registerDao(RedoState.class, redoStateDao);
        registerDao(LocalDifficultEntity.class, localDifficultEntityDao);
        registerDao(QuestionFromNetDTO.class, questionFromNetDTODao);
        registerDao(UserQuestionRecord.class, userQuestionRecordDao);
        registerDao(Template.class, templateDao);
    }

    /**
     * Empties the identity cache of all eleven configs so later loads build fresh objects from the
     * database; no rows are deleted.
     */
    public void clear() {
        taskDaoConfig.clearIdentityScope();
        recordDaoConfig.clearIdentityScope();
        trainSentenceDaoConfig.clearIdentityScope();
        questionMsgDaoConfig.clearIdentityScope();
        taskStateDaoConfig.clearIdentityScope();
        homeWorkIndexDaoConfig.clearIdentityScope();
        redoStateDaoConfig.clearIdentityScope();
        localDifficultEntityDaoConfig.clearIdentityScope();
        questionFromNetDTODaoConfig.clearIdentityScope();
        userQuestionRecordDaoConfig.clearIdentityScope();
        templateDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same instance on every call, bound to this session's config.
     */
    public TaskDao getTaskDao() {
        return taskDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public TrainSentenceDao getTrainSentenceDao() {
        return trainSentenceDao;
    }

    public QuestionMsgDao getQuestionMsgDao() {
        return questionMsgDao;
    }

    public TaskStateDao getTaskStateDao() {
        return taskStateDao;
    }

    public HomeWorkIndexDao getHomeWorkIndexDao() {
        return homeWorkIndexDao;
    }

    public RedoStateDao getRedoStateDao() {
        return redoStateDao;
    }

    public LocalDifficultEntityDao getLocalDifficultEntityDao() {
        return localDifficultEntityDao;
    }

    public QuestionFromNetDTODao getQuestionFromNetDTODao() {
        return questionFromNetDTODao;
    }

    public UserQuestionRecordDao getUserQuestionRecordDao() {
        return userQuestionRecordDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

}
