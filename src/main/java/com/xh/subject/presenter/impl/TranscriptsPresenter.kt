/*
 * Binds ITranscriptsView to BasePresenter and adds no behavior of its own.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.subject.presenter.ITranscriptsPresenter
import com.xh.subject.view.ITranscriptsView

class TranscriptsPresenter : BasePresenter<ITranscriptsView>(), ITranscriptsPresenter
