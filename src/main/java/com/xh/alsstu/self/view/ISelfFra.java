/*
 * View contract for the self screen; it declares no methods.
 */
package com.xh.alsstu.self.view;

public interface ISelfFra {
}
