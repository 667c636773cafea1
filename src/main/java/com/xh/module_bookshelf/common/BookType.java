/*
 * Integer codes 1 to 6 for the shelf book categories; the nested Type annotation exists only in
 * source and is dropped from class files.
 */
package com.xh.module_bookshelf.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 首页的类型
 */

public interface BookType {
    int INCOURSE = 1;   //课内
    int OUTCOURSE = 2;  //课外
    int EXAMINATION = 3;//近三年考题
    int AUDIO = 4; //有声书
    int VIDEO = 5; //动画片
    int MAN_MACHINE = 6;//人机对话


    @Retention(RetentionPolicy.SOURCE)
    @interface Type{

    }

}
