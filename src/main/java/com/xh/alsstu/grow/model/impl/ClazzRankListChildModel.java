/*
 * Implements IClazzRankListChildModel, which declares no methods, so nothing is overridden.
 */
package com.xh.alsstu.grow.model.impl;

import com.xh.alsstu.grow.model.IClazzRankListChildModel;

public class ClazzRankListChildModel implements IClazzRankListChildModel {
}
