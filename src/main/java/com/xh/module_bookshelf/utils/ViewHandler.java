/*
 * Posts a runnable to the main thread through RxFunctions; null is ignored.
 */
package com.xh.module_bookshelf.utils;

import com.xh.tingsd.commoncore.rx.RxFunctions;

public class ViewHandler {
    public static void runOnMain(Runnable runnable){
        if(runnable != null){
            RxFunctions.runMainThread(runnable);
        }
    }
}
