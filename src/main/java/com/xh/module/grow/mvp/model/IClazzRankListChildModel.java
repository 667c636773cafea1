/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.xh.module.grow.mvp.model;

public interface IClazzRankListChildModel {
}
