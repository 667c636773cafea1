/*
 * Subject constants, each carrying a numeric value; ENGLISH maps to 3.
 */
package com.xh.module_base.constants;

/**
 * 学科
 */
public enum SubjectEnum {
    ENGLISH(3);

    public final int value;

    SubjectEnum(int value) {
        this.value = value;
    }
}
