/*
 * Holds the string keys that presenters use to put and read Intent extras when opening task
 * screens.
 */
package com.xh.module.task.common;

public class Params {
    public static String score = "score";
    public static String taskid = "taskid";
    public static String name = "name";
    public static String  lowScore = "lowScore";
    public static String  bookId = "bookId";
    public static String  bookName = "bookName";
    //跳转标志
    public static String  homeworkDetail = "homeworkDetail";

}
