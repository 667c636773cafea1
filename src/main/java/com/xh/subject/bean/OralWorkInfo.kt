/*
 * Pairs the current list of pattern items with a history kept as a list of such lists.
 */
package com.xh.subject.bean

import com.xh.subject.model.bean.PatternItemInfo

data class OralWorkInfo (
        val currentWork:ArrayList<PatternItemInfo>,
        val historyWork:ArrayList<ArrayList<PatternItemInfo>>
)
