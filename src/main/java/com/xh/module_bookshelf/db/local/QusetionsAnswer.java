/*
 * Plain data holder for one answer of a question, shaped like the JSON sample in its comment. It
 * carries the answer text, a content type code, an index, an input type code, an option count, the
 * owning question id and a list of options, where each option pairs content text with its
 * position. It holds no logic: values go in and out through getters and setters, and nothing ties
 * optionNum to the size of the option list.
 */
package com.xh.module_bookshelf.db.local;

import java.util.List;

public class QusetionsAnswer {


    /**
     * answerContent : A
     * answerContentType : 0
     * index : 0
     * inputType : 0
     * optionContentFileList : [{"optionContent":"10^-11^","optionIndex":0},{"optionContent":"10^-12^","optionIndex":1},{"optionContent":"10^-13^","optionIndex":2},{"optionContent":"10^-14^","optionIndex":3}]
     * optionNum : 4
     * questionId : 1649d573ee6614d2b1cc49011d8f3495
     */

    private String answerContent;
    private int answerContentType;
    private int index;
    private int inputType;
    private int optionNum;
    private String questionId;
    /**
     * Stays null until a list is set, and the accessors hand the same list instance in and out.
     */
    private List<OptionContentFileListBean> optionContentFileList;

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public int getAnswerContentType() {
        return answerContentType;
    }

    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * The caller gets the stored list itself, so changing it changes this answer.
     */
    public List<OptionContentFileListBean> getOptionContentFileList() {
        return optionContentFileList;
    }

    public void setOptionContentFileList(List<OptionContentFileListBean> optionContentFileList) {
        this.optionContentFileList = optionContentFileList;
    }

    /**
     * Static nested type, so options can be created without an enclosing answer instance.
     */
    public static class OptionContentFileListBean {
        /**
         * optionContent : 10^-11^
         * optionIndex : 0
         */

        private String optionContent;
        /**
         * In the sample, four options carry optionIndex 0 to 3, which matches optionNum 4.
         */
        private int optionIndex;

        public String getOptionContent() {
            return optionContent;
        }

        public void setOptionContent(String optionContent) {
            this.optionContent = optionContent;
        }

        public int getOptionIndex() {
            return optionIndex;
        }

        public void setOptionIndex(int optionIndex) {
            this.optionIndex = optionIndex;
        }
    }
}
