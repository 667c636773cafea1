/*
 * Task presenter with no members beyond the base class binding to ITaskFra.
 */
package com.xh.alsstu.main.presenter.impl;

import com.xh.alsstu.main.presenter.ITaskPre;
import com.xh.alsstu.main.view.ITaskFra;
import com.xh.xhcore.common.base.XhBasePresenter;

public class TaskPresenter extends XhBasePresenter<ITaskFra> implements ITaskPre {

}
