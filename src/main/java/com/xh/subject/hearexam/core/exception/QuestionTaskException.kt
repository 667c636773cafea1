package com.xh.subject.hearexam.core.exception

/**
 * 题目任务异常
 */
sealed class QuestionTaskException : Exception()
