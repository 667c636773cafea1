/*
 * Declares calls to set a package name and to show a numbered Transcript.
 */
package com.xh.subject.ui;

import com.xh.subject.bean.local.Transcript;

public interface IReportDetailAct {
    void setName(String mPackage);

    void setview(int number, Transcript transcript);
}
