/*
 * Serializable pair of strings, right and text, for one choice; both stay null after the empty
 * constructor, and no setter validates its value.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

public class ChoiceAnswer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String right;
    private String text;

    public ChoiceAnswer() {
    }

    public ChoiceAnswer(String right, String text) {
        this.right = right;
        this.text = text;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
