package com.xh.subject.net.requestbean;

/**
 * Answer-lock state of a task or catalog: data 1 shows the answers, 2 hides them.
 */
public class AnswerShowStateResponse {

    private int data;

    public AnswerShowStateResponse() {
    }

    public AnswerShowStateResponse(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
