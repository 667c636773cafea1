/*
 * Connects to one book's content database and hands out query services over it. Construction gets
 * an open helper for the book from DBManager, wraps its readable database in a DaoMaster and opens
 * a single DaoSession. Each service getter builds its service from that session's DAO on first
 * access and caches it, so later calls return the same instance. Call release() once the book is
 * done: it clears the session, closes the database, drops the cached services and tells
 * BookContentManager to clear its worker.
 */
package com.xh.tingsd.resource.bookcontent.work

import android.content.Context

import com.xh.tingsd.resource.bookcontent.BookContentManager
import com.xh.tingsd.resource.bookcontent.db.DBManager
import com.xh.tingsd.resource.bookcontent.db.service.CatalogService
import com.xh.tingsd.resource.bookcontent.db.service.QuestionPropertyService
import com.xh.tingsd.resource.bookcontent.db.service.QuestionService
import com.xh.tingsd.resource.bookcontent.gen.DaoMaster
import com.xh.tingsd.resource.bookcontent.gen.DaoSession

class BookContentWorker(val context: Context, val bookId: String) {

    private var daoMaster: DaoMaster
    private var daoSession: DaoSession


    private var catalogServiceCache: CatalogService? = null
    /**
     * The first call wraps the session's catalog DAO in a CatalogService; later calls return that
     * cached instance until release() nulls it.
     */
    val catalogService: CatalogService
        get() {
            if (catalogServiceCache == null) {
                val catalogDao = daoSession.getCatalogDao()
                catalogServiceCache = CatalogService(catalogDao)
            }
            return catalogServiceCache!!
        }

    private var questionPropertyServiceCache: QuestionPropertyService? = null
    val questionPropertyService: QuestionPropertyService
        get() {
            if (questionPropertyServiceCache == null) {
                val questionPropertyDao = daoSession.getQuestionPropertyDao()
                questionPropertyServiceCache = QuestionPropertyService(questionPropertyDao)
            }
            return questionPropertyServiceCache!!
        }


    private var questionServiceCache: QuestionService? = null
    val questionService: QuestionService
        get() {
            if (questionServiceCache == null) {
                val questionDao = daoSession.getQuestionDao()
                questionServiceCache = QuestionService(questionDao)
            }
            return questionServiceCache!!
        }


    /**
     * Runs after the cache fields above are initialised, so daoMaster and daoSession are set
     * before any service getter can be reached.
     */
    init {
        //获取数据库的连接
        val openHelper = DBManager.get().getDBOpenHelper(context, bookId)
        daoMaster = DaoMaster(openHelper.readableDb)
        daoSession = daoMaster.newSession()
    }


    fun release() {
        try {
            daoSession.clear()

            if (daoMaster.getDatabase() != null)
                daoMaster.getDatabase().close()

            // With the caches nulled, a later getter call would build a new service from the
            // cleared session rather than reuse an old one.
            catalogServiceCache = null
            questionPropertyServiceCache = null
            questionServiceCache = null

            // An exception in any earlier step jumps to the empty catch and skips this call, so
            // the manager keeps its reference.
            BookContentManager.get().clearBookContentWorker()
        } catch (e: Exception) {

        }

    }


}
