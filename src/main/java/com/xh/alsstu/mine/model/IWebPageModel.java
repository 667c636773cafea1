/*
 * Empty interface with no members, implemented by WebPageModel.
 */
package com.xh.alsstu.mine.model;

public interface IWebPageModel {
}
