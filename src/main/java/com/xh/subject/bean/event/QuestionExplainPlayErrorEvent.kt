/*
 * Immutable holder pairing a path string with a Template, compared by value.
 */
package com.xh.subject.bean.event

import com.xh.library.data.entity.Template

data class QuestionExplainPlayErrorEvent(val path: String , val template: Template){

}
