/*
 * Builds module keys by putting PRE in front of each name. Mine also derives RESPONSE and
 * HELPER_CENTER from its KEY, for example CA105005_STU_MODULE_MINE_RESPONSE.
 */
package com.xh.module_base.constants

interface ModuleConstants {
    companion object {
        /**
         * Changing PRE changes every module key below at once.
         */
        const val PRE = "CA105005_STU_"
    }

    object Mine {
        const val KEY = PRE + "MODULE_MINE"

        const val RESPONSE = KEY + "_RESPONSE"

        const val HELPER_CENTER = KEY + "_HELPER_CENTER"
    }

    /**
     * 作业模块
     */
    object HomeWork {
        const val KEY = PRE + "MODULE_HOME_WORK"
    }

    object PromotePractice {
        const val KEY = PRE + "MODULE_ORAL_PROMOTE_PRACTICE"
    }

    object MyPractice {
        const val KEY = PRE + "MODULE_MY_PRACTICE"
    }

    object GrowthProcess {
        const val KEY = PRE + "MODULE_GROWTH_PROCESS"
    }
}
