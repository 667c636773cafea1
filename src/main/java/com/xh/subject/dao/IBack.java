/*
 * Callback contract declaring one back() method for implementers to provide.
 */
package com.xh.subject.dao;

public interface IBack {
    void back();
}
