/*
 * Groups two generic network callbacks: one delivers a single result, the other a list, and both
 * report errors as text.
 */
package com.xh.module_bookshelf.dao;

import java.util.List;

/**
 * 网络回调
 */

public class NetBack {
    public interface Modle<T>{
        void onSucess(T t);
        void onErro(String  msg);

    }
    public interface ModleList<T>{
        void onSucess(List<T>  t);
        void onErro(String  msg);

    }

}
