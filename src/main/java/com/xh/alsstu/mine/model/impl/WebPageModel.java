/*
 * WebPageModel implements IWebPageModel without adding any fields or methods.
 */
package com.xh.alsstu.mine.model.impl;

import com.xh.alsstu.mine.model.IWebPageModel;

public class WebPageModel implements IWebPageModel {
}
