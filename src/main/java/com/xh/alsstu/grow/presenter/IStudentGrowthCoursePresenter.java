/*
 * Declares a presenter that reads Bundle arguments in init and fetches student scores.
 */
package com.xh.alsstu.grow.presenter;

import android.os.Bundle;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IStudentGrowthCoursePresenter extends IBasePresenter {
    void getStudentScore();

    void init(Bundle bundle);
}
