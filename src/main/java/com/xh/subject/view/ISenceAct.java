/*
 * Scene screen contract: a CharSequence title, text and image, plus value level, recording state,
 * word count, answer, time, prompt, tips, skip and closing.
 */
package com.xh.subject.view;

public interface ISenceAct {
    void setView(CharSequence title, String content, String imgUrl);

    void setValue(int value);

    void change(boolean isRecording);

    void showNum(String wordCount);

    void setAnswer(String content);

    void setTime(String time);

    void setPrompt(String content);

    void showSkip(boolean canSkip);

    void tips(String tipsContent);

    void finishSelf();
}
