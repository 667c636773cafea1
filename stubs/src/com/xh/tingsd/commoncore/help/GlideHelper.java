// Stand-in for the maker's common-core library: starts a Glide request for a url or file path.
package com.xh.tingsd.commoncore.help;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class GlideHelper {
    public static DrawableTypeRequest<String> autoRequest(Context context, String source) {
        return Glide.with(context).load(source);
    }
}
