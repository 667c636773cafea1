/*
 * Holds the string keys under which values such as book ids, scores, homework data and filter
 * choices are put and read. Each key's value equals its field name, so no two fields share a key.
 */
package com.xh.module_bookshelf.common;

/**
 * 描述：参数类
 */

public class Params {
    //侧边筛选
    public static final String KEY_LAST_CHOOSE_SERIES = "KEY_LAST_CHOOSE_SERIES";
    //侧边筛选
    public static final String KEY_LAST_CHOOSE_GRADE = "KEY_LAST_CHOOSE_GRADE";
    public static String bookId = "bookId";
    public static String bookName = "bookName";
    public static String bookType = "bookType";
    //选中位置
    public static String position = "position";
    //倍数
    public static String times = "times";
    public static String rolePlay = "rolePlay";
    public static String translation = "translation";
    public static String explainContent = "explainContent";
    public static String show = "show";
    public static String oralList = "oralList";
    //对象作为参数传递
    public static String bean = "bean";
    public static String beans = "beans";
    //列表展示
    public static String list = "list";
    //数据标识
    public static String label = "label";
    //数据标识
    public static String name = "name";
    //得分
    public static String score = "score";
    //最低得分
    public static String lowScore = "lowScore";
    //重做
    public static String redo = "redo";
    //课本对应内部
    public static String categoryId = "categoryId";
    public static String bookMode = "bookMode";
    /**
     * Deprecated key whose value is label plus an id suffix, so it is a separate entry from label.
     */
    @Deprecated
    public static String labelid = "labelid";
    //课本对应内部
    public static String category = "category";
    /**
     * appModule对应TBLAPPCATEGORY表
     */
    public static String APP_CATEGORY = "APP_CATEGORY";
    /**
     * appModule_categoryId对应TBLAPPCATEGORY表
     */
    public static String APP_CATEGORY_ID = "APP_CATEGORY_ID";
    /**
     * 对应TBLDATACATECOG表
     */
    public static String APPCATELOG = "APPCATELOG";
    /**
     * 选题类型
     */
    public static String type = "type";
    /**
     * 作业id
     */
    public static String taskid = "taskid";
    /**
     * 作业id集合
     */
    public static String IDLIST = "IDLIST";
    /**
     * 作业集合
     */
    public static String catalogs = "catalogs";
    /**
     * 教材分册
     */
    public static String JOB_VOLUME = "JOB_VOLUME";
    /**
     * 测试时的要求
     */
    public static String testRequire = "testRequire";
    /**
     * 测试的得分
     */
    public static String testScore = "testScore";
    /**
     * 训练得分
     */
    public static String trainScore = "trainScore";
    //作业数据配置
    public static String homeworkDetail = "homeworkDetail";
    //作业id
    public static String homeworkDetailId = "homeworkDetailId";
    //背诵设置
    public static String reciteSet = "reciteSet";
    public static String homeworkBundle = "homeworkBundle";
}
