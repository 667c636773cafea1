/*
 * Wraps the list of XHDialogueEntity it is given, keeping the caller's list reference.
 */
package com.xh.module_seaworld.common.bean;

import java.util.List;

/**
 * 一组可选的词
 */
public class XHWordWrapper {
    private List<XHDialogueEntity> words;

    public XHWordWrapper(List<XHDialogueEntity> words) {
        this.words = words;
    }
}
