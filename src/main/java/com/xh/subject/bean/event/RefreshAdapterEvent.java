/*
 * Empty serializable type that declares no serialVersionUID, so Java computes one from the class.
 */
package com.xh.subject.bean.event;

import java.io.Serializable;

public class RefreshAdapterEvent implements Serializable {
    /**
     * 刷新界面事件
     */
}
