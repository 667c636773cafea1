/*
 * Empty presenter contract that adds nothing beyond IBasePresenter.
 */
package com.xh.subject.presenter

import com.xh.xhcore.common.base.IBasePresenter

internal interface IExcellentTranscriptsPresenter : IBasePresenter{

}
