/*
 * Declares IRankListModel, an interface with no methods; RankListModel implements it.
 */
package com.xh.alsstu.grow.model;

public interface IRankListModel {
}
