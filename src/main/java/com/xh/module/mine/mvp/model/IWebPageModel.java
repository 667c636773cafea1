/*
 * Empty model contract for the web page screen; declares nothing.
 */
package com.xh.module.mine.mvp.model;

public interface IWebPageModel {
}
