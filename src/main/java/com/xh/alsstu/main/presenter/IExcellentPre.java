/*
 * Presenter contract with one step, which starts from the launching Intent.
 */
package com.xh.alsstu.main.presenter;

import android.content.Intent;

public interface IExcellentPre {


    void init(Intent intent);
}
