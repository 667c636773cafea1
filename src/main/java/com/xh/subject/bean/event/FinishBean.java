/*
 * Serializable type with no fields and serialVersionUID fixed at 1.
 */
package com.xh.subject.bean.event;

import java.io.Serializable;

public class FinishBean implements Serializable {
    /**
     * 消息总线传输对象
     */
    private static final long serialVersionUID = 1;
}
