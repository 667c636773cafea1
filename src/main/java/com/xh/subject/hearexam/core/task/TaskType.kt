/*
 * Sealed root of task types, each supplying a display name and log tag.
 */
package com.xh.subject.hearexam.core.task

sealed class TaskType {
	abstract fun name(): String
	abstract fun logTag(): String
}
