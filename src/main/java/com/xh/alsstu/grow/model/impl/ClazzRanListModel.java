/*
 * Implements IClazzRanListModel, which declares no methods, so the class body is empty.
 */
package com.xh.alsstu.grow.model.impl;

import com.xh.alsstu.grow.model.IClazzRanListModel;

public class ClazzRanListModel implements IClazzRanListModel {
}
