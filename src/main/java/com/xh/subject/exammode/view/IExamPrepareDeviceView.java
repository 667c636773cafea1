/*
 * Marker contract for the device sound-test page; it adds no methods.
 */
package com.xh.subject.exammode.view;

import com.xh.xhcore.common.base.IBaseView;

public interface IExamPrepareDeviceView extends IBaseView {
}
