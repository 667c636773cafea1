// Stand-in for the maker's xhcore library: dp conversion with the display density (density adaptation of the
// app config is not applied).
package com.xh.xhcore.common.util;

import android.app.Application;
import android.content.res.Resources;

import com.xh.xhcore.common.base.XhBaseApplication;

public class DensityUtil {
    public static int dp2px(float dp) {
        Resources res = XhBaseApplication.mContext != null ? XhBaseApplication.mContext.getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static void onApplicationConfigChange(Application application) {
    }
}
