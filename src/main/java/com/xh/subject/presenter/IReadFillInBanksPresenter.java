package com.xh.subject.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 无音频填空题
 *
 */
public interface IReadFillInBanksPresenter extends IBasePresenter{
}
