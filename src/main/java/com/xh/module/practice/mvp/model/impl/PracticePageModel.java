/*
 * Implements the practice page model contract without adding any behavior.
 */
package com.xh.module.practice.mvp.model.impl;

import com.xh.module.practice.mvp.model.IPracticePageModel;

public class PracticePageModel implements IPracticePageModel {
}
