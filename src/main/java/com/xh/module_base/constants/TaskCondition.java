/*
 * Distinct integer task-condition codes from 1 to 8, used as plain int values with no enum checks.
 */
package com.xh.module_base.constants;

/**
 * description: 任务条件 比如口头作业 测试自动任务的判断条件等
 */
public final class TaskCondition {

  /** 普通口语题 */
  public static final int NORMAL_ORAL = 1;

  /** 语音评测的疑难句 */
  public static final int ORAL_DIFFICULT_SENTENCE = 2;

  /** 测试 */
  public static final int EXAM_REAL = 3;

  /** 测试 */
  public static final int EXAM_WORK = 4;

  /** 普通单词 */
  public static final int NORMAL_WORD = 5;

  /** 语音评测的疑难词 */
  public static final int DIFFICULT_WORD_IN_SENTENCE = 6;

  /** 语音评测的疑难词练习 */
  public static final int DIFFICULT_WORD_IN_WORD = 7;

  /**
   * Takes the next code, 8, after DIFFICULT_WORD_IN_WORD.
   */
  public static final int DIFFICULT_WORD_IN_SELECTIONS = 8;

}
