/*
 * Declares RankListBean, a class with no fields or methods.
 */
package com.xh.alsstu.grow.bean;

public class RankListBean {
}
