/*
 * Event payload holding either a text message or a Bundle, depending on the constructor used; the
 * other field stays null.
 */
package com.xh.module_base.eventbus;

import android.os.Bundle;

/**
 * 通用消息事件：一条文本消息或一个 Bundle
 */
public class MessageEvent {
    private String message;
    private Bundle bundle;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only the message can be replaced after construction.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
