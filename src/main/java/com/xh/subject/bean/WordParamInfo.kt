/*
 * Wraps a list of content strings as a single parameter object.
 */
package com.xh.subject.bean

import java.util.ArrayList

data class WordParamInfo(
    val contentList: ArrayList<String>
)
