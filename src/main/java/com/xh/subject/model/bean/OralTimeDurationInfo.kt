/*
 * Holds a count, a total duration and a pass count.
 */
package com.xh.subject.model.bean

data class OralTimeDurationInfo(val times:Int,val totalDuration:Long,val passNum:Int)
