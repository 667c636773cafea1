/*
 * Callback contract declaring one leftClick() method for implementers to provide.
 */
package com.xh.subject.dao;

public interface LeftTvClickListener {
    void leftClick();
}
