/*
 * Empty view contract implemented by MineFragment; it declares no methods.
 */
package com.xh.alsstu.mine.view;

public interface IMineFra {
}
