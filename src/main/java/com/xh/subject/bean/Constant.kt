/*
 * Holds one string key constant, TEST_PATTERN_ACTIVITY, whose value equals its name.
 */
package com.xh.subject.bean

class Constant {
    companion object {
        const val TEST_PATTERN_ACTIVITY = "TEST_PATTERN_ACTIVITY"
    }
}
