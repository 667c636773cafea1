/*
 * Implements IRankListModel, which declares no methods, so the class body is empty.
 */
package com.xh.alsstu.grow.model.impl;

import com.xh.alsstu.grow.model.IRankListModel;

public class RankListModel implements IRankListModel {
}
