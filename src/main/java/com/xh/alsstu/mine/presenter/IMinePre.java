/*
 * Declares IMinePre, an interface that has no members.
 */
package com.xh.alsstu.mine.presenter;

public interface IMinePre {
}
