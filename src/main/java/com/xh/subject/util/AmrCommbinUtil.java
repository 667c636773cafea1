/*
 * Merges several AMR recordings into one file that sits beside their folder, and reports whether
 * the result is usable. The single static method first drops paths that are missing or empty. It
 * then names the output after the parent folder of the first kept file, recreates that file and
 * streams every kept file into it, keeping the header of the first file only. An error on one
 * input is logged and marks the result as failed, while the remaining inputs are still appended.
 * After closing the output it fails the result again if the file is absent or empty, and finally
 * checks that MediaPlayer can open it.
 */
package com.xh.subject.util;

import android.media.MediaPlayer;
import android.net.Uri;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 合并amr文件的帮助类
 */
public class AmrCommbinUtil {

    private static final String TAG = "AmrCommbinUtil";

    /**
     * 合并amr文件
     */
    public static boolean amrCatch(List<String> fileList) {
        long start = System.currentTimeMillis();
        XHLog.e(TAG, "开始合并amr文件:%s个文件", fileList == null ? 0 : fileList.size());
        // A null list returns false before anything is created. An empty list, or one whose files
        // were all dropped, runs through to the final checks, which fail because no output was
        // ever named.
        if (fileList == null) return false;
        boolean isExcepetoionFree = true;
        List<String> ignoreFileList = new ArrayList<>();
        for (String s : fileList) {
            File file = new File(s);
            // ignoreFileList ends up holding the files that are kept, in input order. The rest of
            // the method sees only these, so index 0 below is the first kept file.
            if (!file.exists() || file.length() <= 0) {
                XHLog.e(TAG, "文件有问题已排除:%s", s);
            } else {
                ignoreFileList.add(s);
            }
        }
        fileList = ignoreFileList;
        FileOutputStream fileOutputStream = null;
        FileInputStream fis = null;
        File savePathFile = null;
        String saveFileName = null;
        for (int i = 0; i < fileList.size(); i++) {
            File f = new File(fileList.get(i));
            // This runs once, for the first kept file. For /a/rec/1.amr the output is /a/rec.amr,
            // and the folders of later files do not change it.
            if (saveFileName == null) {
                saveFileName = f.getParent() + ".amr";
                savePathFile = new File(saveFileName);
                if (savePathFile.exists()) {
                    savePathFile.delete();
                }
                try {
                    // A failed create is logged, but the method still tries to open the stream,
                    // which can create the file itself. Only a failed open stops the loop.
                    savePathFile.createNewFile();
                } catch (IOException e) {
                    XHLog.e(TAG, "合并amr文件失败,累计耗时:%s,输出路径:" + saveFileName,
                            System.currentTimeMillis() - start);
                    e.printStackTrace();
                    isExcepetoionFree = false;
                }
                try {
                    fileOutputStream = new FileOutputStream(savePathFile);
                } catch (FileNotFoundException e) {
                    XHLog.e(TAG, "合并amr文件失败,累计耗时:%s,输出路径:" + saveFileName,
                            System.currentTimeMillis() - start);
                    e.printStackTrace();
                    isExcepetoionFree = false;
                    break;
                }
            }
            try {
                if (f.length() == 0) {
                    XHLog.e(TAG, "音频文件异常(0),合并跳过:%s,输出路径:" + saveFileName, f);
                    continue;
                }
                fis = new FileInputStream(f);
                // The buffer size comes from available(), taken before any read, and each pass of
                // the loops below writes the whole buffer.
                int readable = fis.available();
                byte[] buffer = new byte[readable];
                if (i == 0) {
                    while ((fis.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, buffer.length);
                    }
                } else {
                    // 非首个文件跳过6字节的amr文件头
                    while (readable > 6 && (fis.read(buffer)) != -1) {
                        // A later file of 100 bytes adds 94 bytes. A file of 6 bytes or less adds
                        // nothing because of the readable guard.
                        fileOutputStream.write(buffer, 6, buffer.length - 6);
                    }
                }
                fileOutputStream.flush();
                fis.close();
            } catch (FileNotFoundException e) {
                XHLog.e(TAG, "合并amr文件失败,累计耗时:%s,输出路径:" + saveFileName,
                        System.currentTimeMillis() - start);
                e.printStackTrace();
                isExcepetoionFree = false;
            } catch (IOException e) {
                e.printStackTrace();
                XHLog.e(TAG, "合并amr文件失败,累计耗时:%s,输出路径:" + saveFileName,
                        System.currentTimeMillis() - start);
                isExcepetoionFree = false;
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        try {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            XHLog.e(TAG, "合并amr文件失败,累计耗时:%s,输出路径:" + saveFileName,
                    System.currentTimeMillis() - start);
            isExcepetoionFree = false;
        }
        // This catches the empty-input case and any run where nothing reached the output.
        if (savePathFile == null || !savePathFile.exists() || savePathFile.length() == 0) {
            XHLog.e(TAG, "合并amr文件失败,累计耗时:%s,输出路径:" + saveFileName,
                    System.currentTimeMillis() - start);
            isExcepetoionFree = false;
        }
        try {
            // This is only a playability check. A null player or an exception thrown here marks
            // the merge as failed, and the returned player is released right away.
            MediaPlayer player = MediaPlayer.create(XhBaseApplication
                    .getXhBaseApplication(), Uri.parse(saveFileName));
            if (player == null) {
                XHLog.e(TAG, "合并amr文件完成,但文件无法播放,累计耗时:%s,输出路径:"
                        + saveFileName, System.currentTimeMillis() - start);
                isExcepetoionFree = false;
            } else {
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.e(TAG, "合并amr文件完成,但文件无法播放,累计耗时:%s,输出路径:"
                    + saveFileName, System.currentTimeMillis() - start);
            isExcepetoionFree = false;
        }
        // This is logged at debug level whatever the outcome. Only the return value tells success
        // from failure.
        XHLog.d(TAG, "合并amr文件完成,累计耗时:%s,输出路径:" + saveFileName,
                System.currentTimeMillis() - start);
        return isExcepetoionFree;
    }
}
