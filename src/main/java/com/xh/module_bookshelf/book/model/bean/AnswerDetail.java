/*
 * Serializable holder for one answer record, with the recorded audio URL and the answer text.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

/**
 * 回答的答案详情
 */
public class AnswerDetail implements Serializable{

    /**
     * If this fixed id changes, instances that were serialized earlier will no longer deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 回答记录音频
     */
    private String answerAudioUrl;
    /**
     * 回答记录
     */
    private String answerContent;

    public String getAnswerAudioUrl() {
        return answerAudioUrl;
    }

    public void setAnswerAudioUrl(String answerAudioUrl) {
        this.answerAudioUrl = answerAudioUrl;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
}
