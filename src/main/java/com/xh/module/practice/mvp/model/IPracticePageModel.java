/*
 * Model contract for the practice page; it declares no methods.
 */
package com.xh.module.practice.mvp.model;

public interface IPracticePageModel {
}
