/*
 * Empty view contract for the done list fragment.
 */
package com.xh.alsstu.main.view;

public interface IDoneFra {

}
