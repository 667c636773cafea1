/*
 * Callback contract declaring one more() method for implementers to provide.
 */
package com.xh.subject.dao;

public interface IMore {
    void more();
}
