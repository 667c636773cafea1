/*
 * Empty view contract for the main activity.
 */
package com.xh.alsstu.main.view;

public interface IMainAct {
}
