/*
 * Marker view contract with no members beyond those IBaseView declares.
 */
package com.xh.subject.view

import com.xh.xhcore.common.base.IBaseView

interface IExcellentTranscriptsView : IBaseView {

}
