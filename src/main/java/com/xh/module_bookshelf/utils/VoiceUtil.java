/*
 * Holds four int constants, 1 to 4, under VoiceType, plus an empty Type annotation kept only in
 * source; there is no runtime logic.
 */
package com.xh.module_bookshelf.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 声音加译</br>
 */
@Deprecated
public class VoiceUtil {

    public static int t;

    public interface VoiceType {
        int SENT = 1;
        int PRED = 2;
        int PCHA = 3;
        int PICT = 4;

        @Retention(RetentionPolicy.SOURCE)
        @interface Type {
        }
    }
}
