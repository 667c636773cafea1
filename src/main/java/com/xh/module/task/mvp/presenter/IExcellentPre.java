/*
 * Entry point that starts the screen from its launching Intent.
 */
package com.xh.module.task.mvp.presenter;

import android.content.Intent;

public interface IExcellentPre {
    void init(Intent intent);

}
