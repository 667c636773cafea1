/*
 * Declares IClazzRankListChildModel, a method-less interface; ClazzRankListChildModel implements
 * it.
 */
package com.xh.alsstu.grow.model;

public interface IClazzRankListChildModel {
}
