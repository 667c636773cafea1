/*
 * Empty model for the per-class rank list; it declares no members.
 */
package com.xh.module.grow.mvp.model.impl;

import com.xh.module.grow.mvp.model.IClazzRankListChildModel;

public class ClazzRankListChildModel implements IClazzRankListChildModel {
}
