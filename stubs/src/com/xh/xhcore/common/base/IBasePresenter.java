// Stand-in for the maker's xhcore library: the marker type of its presenters.
package com.xh.xhcore.common.base;

public interface IBasePresenter {
}
