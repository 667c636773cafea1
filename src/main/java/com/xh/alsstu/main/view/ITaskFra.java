/*
 * Empty view contract for the task fragment.
 */
package com.xh.alsstu.main.view;

public interface ITaskFra {
}
