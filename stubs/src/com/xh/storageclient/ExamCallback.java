// Stand-in for the maker's storageclient library: events of an exam-book download. onProgress stages:
// 1 start, 2 downloading ("size=<total>,cur=<bytes>,<text>"), 3 unzipping, 4 done.
package com.xh.storageclient;

import com.xh.storageclient.bean.PackageVersionDTO;

import java.util.ArrayList;

public interface ExamCallback {
    int SUCCESS_DOWNLOAD = 108000000;

    /** SUCCESS_DOWNLOAD when the book is in place, else an error code and message. */
    void onEvent(int code, String msg);

    void onProgress(int stage, String info);

    /** The package list, to be mapped to local cache URLs; the receiver then calls downloadExamBook. */
    void toChangeBoxUrl(ArrayList<PackageVersionDTO> list);
}
