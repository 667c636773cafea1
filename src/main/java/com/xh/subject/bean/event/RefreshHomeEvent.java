package com.xh.subject.bean.event;

import java.io.Serializable;

/**
 * 刷新首页事件
 */
public class RefreshHomeEvent implements Serializable {

}
