// Stand-in for the maker's common-UI library: the fragment base; the app's module_base BaseFragment does the work.
package com.xh.tingsd.commonui.base;

import com.xh.module_base.base.BaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

/** module_base's BaseFragment (layout, presenter, bundle data, EventBus, progress, visibility callbacks). */
public abstract class BaseUiFragment<V, P extends XhBasePresenter<V>> extends BaseFragment<V, P> {
}
