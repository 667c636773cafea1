/*
 * Serializable answer record with an id, remote and local content, two type codes, a file list
 * kept as one string, and index, num and score counters. The seven-argument constructor sets
 * everything except num and score, which stay 0 until their setters run.
 */
package com.xh.module_bookshelf.db.local;

import java.io.Serializable;

public class Answer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String content;
    private int contentType;
    private int inputType;
    /**
     * The file list is a single String; any splitting or parsing is left to callers.
     */
    private String fileList;
    private String localContent;
    private int index;
    private int num;
    /**
     * score is an int, so fractional scores cannot be stored here, unlike the float scores in
     * Questions.
     */
    private int score;

    public Answer() {
    }

    /**
     * id and content, contentType and inputType, and fileList and localContent are neighbouring
     * pairs of the same type, so argument order must match exactly or values land in the wrong
     * fields without a compile error.
     */
    public Answer(String id, String content, int contentType, int inputType, String fileList, String localContent, int index) {
        this.id = id;
        this.content = content;
        this.contentType = contentType;
        this.inputType = inputType;
        this.fileList = fileList;
        this.localContent = localContent;
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getFileList() {
        return fileList;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public String getLocalContent() {
        return localContent;
    }

    public void setLocalContent(String localContent) {
        this.localContent = localContent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
