/*
 * Process-wide singleton that lazily builds one TemplateService over the library data repo's
 * template source and returns that same instance to every caller.
 */
package com.xh.module_base.manager

import com.xh.library.data.LibraryDataRepo
import com.xh.library.data.service.TemplateService

/**
 * @Description   数据库管理类
 */
class AppDBManager private constructor() {

    companion object {
        @JvmStatic
        fun get() = instance
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppDBManager()
        }
    }

    /**
     * Created on the first getBookTemplateService call, not when the singleton itself is created.
     */
    private val templateService: TemplateService by lazy {
        TemplateService(
            LibraryDataRepo.dataRepo.template()
        )
    }
    fun getBookTemplateService(): TemplateService {
        return templateService
    }
}
