/*
 * Builds one greenDAO session over a database. For each of thirteen entity types it clones the
 * shared DaoConfig from the supplied map and gives the clone an identity scope of the requested
 * type. It then builds the matching DAO on that clone, passing a reference back to this session,
 * and registers the DAO under its entity class. The constructor keeps that order because every DAO
 * needs its configured config and registration needs the built DAO. The configs stay in fields so
 * clear() can later empty every identity scope, and the getters hand out the same DAO instances
 * for the session's whole life.
 */
package com.xh.bookshelf;

import com.xh.module_bookshelf.book.model.bean.BookExtendProperty;
import com.xh.module_bookshelf.book.model.bean.CatalogStatus;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;
import com.xh.module_bookshelf.book.model.bean.White;
import com.xh.module_bookshelf.common.SetInfo;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.module_bookshelf.db.local.Lecture;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.local.QuestionProperty;
import com.xh.module_bookshelf.db.local.Sound;
import com.xh.module_bookshelf.db.local.Version;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies, each passed into exactly one DAO below. Clearing a config's
     * identity scope in clear() therefore empties the entity cache that DAO works with.
     */
    private final DaoConfig bookExtendPropertyDaoConfig;
    private final DaoConfig catalogStatusDaoConfig;
    private final DaoConfig gradeDaoConfig;
    private final DaoConfig seriesDaoConfig;
    private final DaoConfig whiteDaoConfig;
    private final DaoConfig setInfoDaoConfig;
    private final DaoConfig answerDaoConfig;
    private final DaoConfig catalogDaoConfig;
    private final DaoConfig lectureDaoConfig;
    private final DaoConfig questionDaoConfig;
    private final DaoConfig questionPropertyDaoConfig;
    private final DaoConfig soundDaoConfig;
    private final DaoConfig versionDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and never replaced; the getters
     * return these same instances.
     */
    private final BookExtendPropertyDao bookExtendPropertyDao;
    private final CatalogStatusDao catalogStatusDao;
    private final GradeDao gradeDao;
    private final SeriesDao seriesDao;
    private final WhiteDao whiteDao;
    private final SetInfoDao setInfoDao;
    private final AnswerDao answerDao;
    private final CatalogDao catalogDao;
    private final LectureDao lectureDao;
    private final QuestionDao questionDao;
    private final QuestionPropertyDao questionPropertyDao;
    private final SoundDao soundDao;
    private final VersionDao versionDao;

    /**
     * The map must hold an entry for each of the thirteen DAO classes. A missing entry makes get
     * return null, and the clone call then throws NullPointerException. The same type argument is
     * applied to all thirteen scopes.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session receives the database first, since Java requires the super call before
        // any of the field assignments below.
        super(db);

        // The config is cloned before initIdentityScope so the scope is set on this session's copy
        // and not on the map's shared entry. Every config below follows the same clone-then-scope
        // pair.
        bookExtendPropertyDaoConfig = daoConfigMap.get(BookExtendPropertyDao.class).clone();
        bookExtendPropertyDaoConfig.initIdentityScope(type);

        catalogStatusDaoConfig = daoConfigMap.get(CatalogStatusDao.class).clone();
        catalogStatusDaoConfig.initIdentityScope(type);

        gradeDaoConfig = daoConfigMap.get(GradeDao.class).clone();
        gradeDaoConfig.initIdentityScope(type);

        seriesDaoConfig = daoConfigMap.get(SeriesDao.class).clone();
        seriesDaoConfig.initIdentityScope(type);

        whiteDaoConfig = daoConfigMap.get(WhiteDao.class).clone();
        whiteDaoConfig.initIdentityScope(type);

        setInfoDaoConfig = daoConfigMap.get(SetInfoDao.class).clone();
        setInfoDaoConfig.initIdentityScope(type);

        answerDaoConfig = daoConfigMap.get(AnswerDao.class).clone();
        answerDaoConfig.initIdentityScope(type);

        catalogDaoConfig = daoConfigMap.get(CatalogDao.class).clone();
        catalogDaoConfig.initIdentityScope(type);

        lectureDaoConfig = daoConfigMap.get(LectureDao.class).clone();
        lectureDaoConfig.initIdentityScope(type);

        questionDaoConfig = daoConfigMap.get(QuestionDao.class).clone();
        questionDaoConfig.initIdentityScope(type);

        questionPropertyDaoConfig = daoConfigMap.get(QuestionPropertyDao.class).clone();
        questionPropertyDaoConfig.initIdentityScope(type);

        soundDaoConfig = daoConfigMap.get(SoundDao.class).clone();
        soundDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs have their scopes, because each DAO constructor
        // takes its config as it stands. Passing this lets each DAO reach the session.
        bookExtendPropertyDao = new BookExtendPropertyDao(bookExtendPropertyDaoConfig, this);
        catalogStatusDao = new CatalogStatusDao(catalogStatusDaoConfig, this);
        gradeDao = new GradeDao(gradeDaoConfig, this);
        seriesDao = new SeriesDao(seriesDaoConfig, this);
        whiteDao = new WhiteDao(whiteDaoConfig, this);
        setInfoDao = new SetInfoDao(setInfoDaoConfig, this);
        answerDao = new AnswerDao(answerDaoConfig, this);
        catalogDao = new CatalogDao(catalogDaoConfig, this);
        lectureDao = new LectureDao(lectureDaoConfig, this);
        questionDao = new QuestionDao(questionDaoConfig, this);
        questionPropertyDao = new QuestionPropertyDao(questionPropertyDaoConfig, this);
        soundDao = new SoundDao(soundDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic entity
        // methods can pick the DAO from an object's class. Each class appears once, and it must be
        // the entity type of the DAO it is paired with.
        registerDao(BookExtendProperty.class, bookExtendPropertyDao);
        registerDao(CatalogStatus.class, catalogStatusDao);
        registerDao(Grade.class, gradeDao);
        registerDao(Series.class, seriesDao);
        registerDao(White.class, whiteDao);
        registerDao(SetInfo.class, setInfoDao);
        registerDao(Answer.class, answerDao);
        registerDao(Catalog.class, catalogDao);
        registerDao(Lecture.class, lectureDao);
        registerDao(Question.class, questionDao);
        registerDao(QuestionProperty.class, questionPropertyDao);
        registerDao(Sound.class, soundDao);
        registerDao(Version.class, versionDao);
    }
    
    /**
     * Empties the identity scope of every config, so later loads build objects from rows again
     * instead of returning ones already held. The DAOs and their tables are left untouched.
     */
    public void clear() {
        bookExtendPropertyDaoConfig.clearIdentityScope();
        catalogStatusDaoConfig.clearIdentityScope();
        gradeDaoConfig.clearIdentityScope();
        seriesDaoConfig.clearIdentityScope();
        whiteDaoConfig.clearIdentityScope();
        setInfoDaoConfig.clearIdentityScope();
        answerDaoConfig.clearIdentityScope();
        catalogDaoConfig.clearIdentityScope();
        lectureDaoConfig.clearIdentityScope();
        questionDaoConfig.clearIdentityScope();
        questionPropertyDaoConfig.clearIdentityScope();
        soundDaoConfig.clearIdentityScope();
        versionDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor; repeated calls give the same object, and the
     * same holds for every getter below.
     */
    public BookExtendPropertyDao getBookExtendPropertyDao() {
        return bookExtendPropertyDao;
    }

    public CatalogStatusDao getCatalogStatusDao() {
        return catalogStatusDao;
    }

    public GradeDao getGradeDao() {
        return gradeDao;
    }

    public SeriesDao getSeriesDao() {
        return seriesDao;
    }

    public WhiteDao getWhiteDao() {
        return whiteDao;
    }

    public SetInfoDao getSetInfoDao() {
        return setInfoDao;
    }

    public AnswerDao getAnswerDao() {
        return answerDao;
    }

    public CatalogDao getCatalogDao() {
        return catalogDao;
    }

    public LectureDao getLectureDao() {
        return lectureDao;
    }

    public QuestionDao getQuestionDao() {
        return questionDao;
    }

    public QuestionPropertyDao getQuestionPropertyDao() {
        return questionPropertyDao;
    }

    public SoundDao getSoundDao() {
        return soundDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

}
