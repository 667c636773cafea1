/*
 * Presenter declaring no members of its own, joining IExcellentTranscriptsView to BasePresenter
 * under the IExcellentTranscriptsPresenter contract.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.subject.presenter.IExcellentTranscriptsPresenter
import com.xh.subject.view.IExcellentTranscriptsView

class ExcellentTranscriptsPresenter : BasePresenter<IExcellentTranscriptsView>(),
    IExcellentTranscriptsPresenter {

}
