// Stand-in for the maker's xhcore library: external storage facts as "key=value" lines; line 7 (index 6) is
// the available bytes.
package com.xh.xhcore.common.util;

import android.os.Environment;
import android.os.StatFs;

public class XHSDCardUtil {
    /** "" when external storage is not mounted. */
    public static String getSDCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return "isExist=true"
                + "\nblockSize=" + fs.getBlockSizeLong()
                + "\nblockCount=" + fs.getBlockCountLong()
                + "\nfreeBlocks=" + fs.getFreeBlocksLong()
                + "\navailableBlocks=" + fs.getAvailableBlocksLong()
                + "\ntotalBytes=" + fs.getTotalBytes()
                + "\navailableBytes=" + fs.getAvailableBytes();
    }
}
