/*
 * View contract for the practice activity; it declares no methods.
 */
package com.xh.alsstu.self.view;

public interface IPracticeAct {
}
