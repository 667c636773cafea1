// Stand-in for the maker's common-UI library: small view builders.
package com.xh.tingsd.commonui.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {
    /** An empty footer {@code heightDp} high, so the last items can scroll clear of floating buttons. */
    public static View createFooterView(Context context, int heightDp) {
        View view = new View(context);
        int height = (int) (heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
