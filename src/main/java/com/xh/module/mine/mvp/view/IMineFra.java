/*
 * Empty view contract for the mine screen.
 */
package com.xh.module.mine.mvp.view;

public interface IMineFra {
}
