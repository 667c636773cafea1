/*
 * Immutable event payload pairing an isOral flag with a string id.
 */
package com.xh.module_base.eventbus.event

data class ReportCardDoneEvent(val isOral:Boolean,val id:String)
