/*
 * Base for countdown task types; subclasses supply totalTime, interval defaults to 1000.
 */
package com.xh.subject.hearexam.core.task

abstract class SimpleCountDownTaskType : TaskType() {
	abstract val totalTime: Long//总时间
	open val canPause = false//时间到了是否可以暂停
	open val countDownInterval: Long = 1000//每次跳下的时间间隔
}
