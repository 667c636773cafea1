// Stand-in for vlayout 1.2 (com.alibaba.android.vlayout). The served 1.2.36 / 1.3.0 are built
// against the support RecyclerView while every caller uses AndroidX; jetifying the aar would need a
// build-time tool on jetifier-processor's Kotlin API (no runnable jetifier is served) and its six
// jars, for a surface of four types of which only the linear layout is used. How one sub-adapter's
// section is laid out.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
