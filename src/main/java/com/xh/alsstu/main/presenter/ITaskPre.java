/*
 * Empty contract for the task presenter.
 */
package com.xh.alsstu.main.presenter;

public interface ITaskPre {


}
