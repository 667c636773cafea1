/*
 * Page-switching contract: setCurrentPage takes an index, with Index naming TASK 0 through
 * PERSONAL 3.
 */
package com.xh.module_base.interfaces

/**
 * @Description   页面跳转接口
 */
interface IPageNavigate {

    interface Index {
        companion object {
            const val TASK = 0
            const val PRACTICE = 1
            const val STATISTICS = 2
            const val PERSONAL = 3
        }
    }

    fun setCurrentPage(index: Int)
}
