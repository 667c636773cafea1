/*
 * Empty model implementation for the rank list; it declares no members.
 */
package com.xh.module.grow.mvp.model.impl;

import com.xh.module.grow.mvp.model.IRankListModel;

public class RankListModel implements IRankListModel {
}
