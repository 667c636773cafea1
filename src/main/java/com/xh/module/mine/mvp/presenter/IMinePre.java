/*
 * Empty presenter contract for the mine screen; declares no methods.
 */
package com.xh.module.mine.mvp.presenter;

public interface IMinePre {
}
