// Stand-in for vlayout 1.2 (com.alibaba.android.vlayout), see LayoutHelper: a section laid out as a
// vertical list.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
}
