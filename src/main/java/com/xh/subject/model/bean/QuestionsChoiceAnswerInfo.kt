/*
 * Choice answer pair; it is right when both strings are equal, including both null.
 */
package com.xh.subject.model.bean

data class QuestionsChoiceAnswerInfo(
    val right: String?,
    val text: String?
) {

    fun isAnswerRight(): Boolean {
        return right == text
    }

}
