/*
 * Collects point texts and full reference answers in two lists that start empty and only grow.
 */
package com.xh.module_base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放题评测参考：要点文本（texts）与完整参考答案（lms），以 json 作为评测参考文本
 */
public class VoiceBean {
    private List<String> texts = new ArrayList<>();
    private List<String> lms = new ArrayList<>();

    public void addTexts(List<String> points) {
        // Null points are ignored.
        if (points != null) {
            texts.addAll(points);
        }
    }

    public void addLms(String lm) {
        // Unlike addTexts, a null lm is added as a null element.
        lms.add(lm);
    }

    public List<String> getTexts() {
        return texts;
    }

    public List<String> getLms() {
        return lms;
    }
}
