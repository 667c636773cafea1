/*
 * Empty model for the web page screen; implements nothing.
 */
package com.xh.module.mine.mvp.model.impl;

import com.xh.module.mine.mvp.model.IWebPageModel;

public class WebPageModel implements IWebPageModel {
}
