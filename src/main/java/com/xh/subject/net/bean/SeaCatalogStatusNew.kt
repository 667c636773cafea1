/*
 * Catalog status whose answers show only when showAnswer is 1.
 */
package com.xh.subject.net.bean

data class SeaCatalogStatusNew(val catalogId: String?,val showAnswer:Int?){
    fun isShowAnswer() = showAnswer != null && 1 == showAnswer
}
