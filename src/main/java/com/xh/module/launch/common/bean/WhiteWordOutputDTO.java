/*
 * Wraps a single word in a serializable bean; word stays null until it is set.
 */
package com.xh.module.launch.common.bean;

import java.io.Serializable;

/**
 * 评测白名单单词
 */
public class WhiteWordOutputDTO implements Serializable {
    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
