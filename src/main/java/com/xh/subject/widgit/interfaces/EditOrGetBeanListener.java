package com.xh.subject.widgit.interfaces;

/**
 * 针对对象编辑取值等
 */
public interface EditOrGetBeanListener<T> {
    /**
     * 返回一个基本对象
     */
    void onClickBean(T bean);

}
