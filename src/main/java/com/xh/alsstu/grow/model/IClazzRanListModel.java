/*
 * Declares IClazzRanListModel, an interface with no methods; ClazzRanListModel implements it.
 */
package com.xh.alsstu.grow.model;

public interface IClazzRanListModel {
}
