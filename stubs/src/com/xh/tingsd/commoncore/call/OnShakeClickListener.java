// Stand-in for the maker's common-core library: a click listener that drops repeated taps.
package com.xh.tingsd.commoncore.call;

import android.view.View;

import com.xh.tingsd.commoncore.help.OnClickHelper;

/**
 * Passes a click on only when it is not a fast repeat (see {@link OnClickHelper#isFastDoubleClick()}).
 */
public abstract class OnShakeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (!OnClickHelper.isFastDoubleClick()) {
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View view);
}
