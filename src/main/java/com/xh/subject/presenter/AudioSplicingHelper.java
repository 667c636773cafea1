/*
 * Joins WAV files into one file on an RxJava io thread and delivers the result path on the Android
 * main thread. The paths are walked twice: first to choose the output name and sum the audio
 * payload sizes, then to copy data. The first chunk read is patched with the summed sizes and its
 * 44-byte header written once. Every file's own 44-byte header is then skipped, so only sample
 * data follows. Missing files are skipped in both passes.
 */
package com.xh.subject.presenter;

import com.xh.module_base.util.CollectionUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 音频拼接助手
 *
 */
public class AudioSplicingHelper {
    private static final String TAG = "AudioSplicingHelper";
    /**
     * 拼接音频文件
     */
    public Observable<String> splicing(List<String> paths) {
        // Empty input returns null rather than an Observable, so callers must check before
        // subscribing.
        if (CollectionUtil.isListEmpty(paths)) {
            return null;
        }
        return Observable.just(paths)
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    File file = null;
                    int totalSize = 0;
                    for (String filePath : s) {
                        File temp = new File(filePath);
                        if (file == null) {
                            // The output name comes from the first path even if that file is
                            // missing: its parent directory path plus .wav. For example,
                            // /a/rec/1.wav gives /a/rec.wav, beside the rec directory.
                            file = new File(temp.getParent() + ".wav");
                        }
                        if (temp.exists()) {
                            // Counts each existing file's bytes minus its 44-byte header; files of
                            // 1044 and 2044 bytes give totalSize 3000. The += silently narrows the
                            // long result to int.
                            totalSize += (temp.length() - 44);
                        }
                    }
                    XHFileUtil.createFileByDeleteOldFile(file);
                    String resultPath = "";
                    if (file != null) {
                        resultPath = file.getAbsolutePath();
                    }
                    // Opened in append mode, so output follows whatever the file holds after the
                    // XHFileUtil call above.
                    OutputStream os = new FileOutputStream(file, true);
                    LogUtils.d(TAG, "开始合并音频目标路径:" + (file == null? "null": file.getAbsolutePath()));
                    LogUtils.d(TAG, "开始合并音频共有:" + s.size() + "个文件");
                    FileInputStream input = null;
                    try {
                        for (String filePath : s) {
                            File temp = new File(filePath);
                            if (!temp.exists()) {
                                LogUtils.d(TAG, "正在合并音频:" + filePath);
                                continue;
                            }
                            input = new FileInputStream(temp);
                            byte[] bytes = new byte[20 * 1024 * 1024];
                            // The RIFF size is the data size plus 36, the header bytes that follow
                            // the size field: 3000 gives 3036.
                            int newSize = totalSize + 36;
                            boolean isFirst = true;
                            int length;
                            while ((length = input.read(bytes)) != -1) {
                                int start = 0;
                                // 第一次写入时写出带合并后大小的WAV头
                                if (totalSize != 0) {
                                    // Bytes 4 to 7 receive the RIFF size and bytes 40 to 43 the
                                    // data size, so the first chunk read must hold the whole
                                    // 44-byte header.
                                    byte[] newSizeBytes = intToByte(newSize);
                                    byte[] totalSizeBytes = intToByte(totalSize);
                                    for (int i = 0; i < 4; i++) {
                                        // 修改总大小
                                        bytes[i + 4] = newSizeBytes[i];
                                        // 修改Data数据大小
                                        bytes[i + 40] = totalSizeBytes[i];
                                    }
                                    os.write(bytes, 0, 44);
                                    // Zeroing totalSize makes the header write happen once, on the
                                    // first chunk of the first existing file. If every file is
                                    // missing or header-only, it never happens.
                                    totalSize = 0;
                                }
                                // 跳过每个文件自身的WAV头
                                if (isFirst) {
                                    isFirst = false;
                                    // isFirst is reset for each file, so each file's own header is
                                    // skipped, including the first, whose patched copy was already
                                    // written.
                                    start = 44;
                                }
                                os.write(bytes, start, length - start);
                            }
                            input.close();
                            input = null;
                            LogUtils.d(TAG, "正在合并音频:" + filePath);
                        }
                    } finally {
                        if (input != null) {
                            input.close();
                        }
                        os.close();
                    }
                    // Emits the path chosen before copying. If a read or write throws, the finally
                    // block closes both streams and the error reaches the subscriber instead.
                    return resultPath;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Splits the value little-endian, low byte first, as WAV expects: 3036 (0x0BDC) gives DC 0B 00
     * 00. byteValue keeps only the low 8 bits, so the 0xff masks have no effect on the result.
     */
    private static byte[] intToByte(int i) {
        byte[] bt = new byte[4];
        bt[0] = Integer.valueOf(0x00 << 24 | 0x00 << 16 | 0x00 << 8 | 0xff & i).byteValue();
        bt[1] = Integer.valueOf(0x00 << 24 | 0x00 << 16 | 0xff << 8 | 0xff & (i = i >> 8)).byteValue();
        bt[2] = Integer.valueOf(0x00 << 24 | 0xff << 16 | 0xff << 8 | 0xff & (i = i >> 8)).byteValue();
        bt[3] = Integer.valueOf(0xff << 24 | 0xff << 16 | 0xff << 8 | 0xff & (i = i >> 8)).byteValue();
        return bt;
    }
}
