package com.xh.subject.net.bean;

/**
 * One entry of the catalog answer-lock answer: showAnswer 1 shows the answers, 2 hides them.
 */
public class CatalogResponseAnswer {

    private String catalogId;
    private int showAnswer;

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(int showAnswer) {
        this.showAnswer = showAnswer;
    }
}
