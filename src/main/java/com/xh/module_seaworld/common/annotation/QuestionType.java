/*
 * Holds integer codes for two question kinds in a deprecated interface; the nested Type annotation
 * has source retention only, so it is dropped at compile time.
 */
package com.xh.module_seaworld.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description 各题型对应的type
 */
@Deprecated
public interface QuestionType {


    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    /*带有音频播放的题型*/
    int AUDIO = 15;

    /*智能语技测评机器题*/
    int MAN_MACHINE = 18;

}
