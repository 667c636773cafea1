/*
 * Gives static access to each DAO of a book's database, wrapped in a service object. Every public
 * service getter returns null for a null id. Otherwise it asks SubjectDBCore for a new session,
 * which reopens the database only when the book differs from the cached one, and wraps the
 * matching DAO in a new service that is also kept in a static field. getNewVersionService first
 * clears the cached book so the database is opened again.
 */
package com.xh.module_bookshelf.db;

import com.xh.bookshelf.AnswerDao;
import com.xh.bookshelf.CatalogDao;
import com.xh.bookshelf.QuestionDao;
import com.xh.bookshelf.QuestionPropertyDao;
import com.xh.bookshelf.VersionDao;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.db.service.CatalogService;
import com.xh.module_bookshelf.db.service.QuestionPropertyService;
import com.xh.module_bookshelf.db.service.QuestionService;
import com.xh.module_bookshelf.db.service.VersionService;

public class SubjectDBUtil {

    private static QuestionService questionService;
    private static QuestionPropertyService questionPropertyService;
    private static AnswerService answerService;
    private static CatalogService catalog;
    private static VersionService version;

    /**
     * The private DAO getters have no null check and rely on the public callers' guard, since
     * getQDaoSession returns null for a null id.
     */
    private static VersionDao getVersionDao(String bookId) {
        return SubjectDBCore.getQDaoSession(bookId).getVersionDao();
    }

    private static CatalogDao getCatalogDao(String bookId) {
        return SubjectDBCore.getQDaoSession(bookId).getCatalogDao();
    }

    private static QuestionPropertyDao getQuestionPropertyDao(String bookId) {
        return SubjectDBCore.getQDaoSession(bookId).getQuestionPropertyDao();
    }

    private static QuestionDao getQuestionDao(String bookId) {
        return SubjectDBCore.getQDaoSession(bookId).getQuestionDao();
    }

    /**
     * Public with no null guard, so callers must pass a non-null id.
     */
    public static AnswerDao getAnswerDao(String bookId) {
        return SubjectDBCore.getQDaoSession(bookId).getAnswerDao();
    }

    public static CatalogService getCatalogService(String bookId) {
        if (null == bookId){
            return null;
        }
        // Each call builds a new service over a DAO from a new session; the field keeps only the
        // latest one.
        catalog = new CatalogService(getCatalogDao(bookId));
        return catalog;
    }

    public static VersionService getVersionService(String bookId) {
        if (null == bookId){
            return null;
        }
        version = new VersionService(getVersionDao(bookId));
        return version;
    }

    public static VersionService getNewVersionService(String bookId) {
        // Requesting "b1" twice through this method opens the "b1" database twice, because the
        // cleared id never matches the cached one.
        SubjectDBCore.dropBookId();
        return getVersionService(bookId);
    }

    public static QuestionPropertyService getQuestionPropertyService(String bookId) {
        if (null == bookId){
            return null;
        }
        questionPropertyService = new QuestionPropertyService(getQuestionPropertyDao(bookId));
        return questionPropertyService;
    }

    public static QuestionService getQuestionService(String bookId) {
        if (null == bookId){
            return null;
        }
        // Like the other getters, switching to a different bookId here also switches the database
        // that earlier-returned sessions' master was replaced by.
        questionService = new QuestionService(getQuestionDao(bookId));
        return questionService;
    }

    public static AnswerService getAnswerService(String bookId) {
        if (null == bookId){
            return null;
        }
        answerService = new AnswerService(getAnswerDao(bookId));
        return answerService;
    }

}
