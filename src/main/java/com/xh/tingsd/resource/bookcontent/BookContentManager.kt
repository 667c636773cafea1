package com.xh.tingsd.resource.bookcontent

import android.content.Context
import com.xh.tingsd.resource.bookcontent.db.DBManager
import com.xh.tingsd.resource.bookcontent.work.BookContentWorker
import kotlin.LazyThreadSafetyMode

class BookContentManager private constructor() {


    companion object {
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BookContentManager() }

        @JvmStatic
        fun get(): BookContentManager {
            return instance
        }
    }

    private var context: Context? = null

    private var bookContentWorker: BookContentWorker? = null

    @JvmOverloads
    fun init(context: Context, bookDbPath: String, version: Int = DBManager.DEF_VERSION) {
        this.context = context
        DBManager.get().init(context, bookDbPath, version)
    }

    @JvmOverloads
    fun of(bookId: String, context: Context? = this.context): BookContentWorker {
        if (context == null) {
            throw IllegalArgumentException("context is null")
        }
        return this.bookContentWorker?.let { if (it.bookId == bookId) it else null } ?: BookContentWorker(context, bookId).also { this.bookContentWorker = it }
    }

    fun clearBookContentWorker(){
        this.bookContentWorker = null
    }
}
