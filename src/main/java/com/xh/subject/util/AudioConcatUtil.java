/*
 * Joins audio files by appending their raw bytes, in list order, into one output file. The public
 * method recreates the output through XHFileUtil, turns each path into a File and hands the list
 * to mergeSongs. mergeSongs copies each existing input in 1024-byte chunks. No header is removed,
 * so each input's bytes, header included, appear unchanged in the output. Errors are printed and
 * swallowed, and the method returns nothing.
 */
package com.xh.subject.util;

import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频拼接
 */
public class AudioConcatUtil {


    public static void concatAudioFile(List<String> audiofiles,
                                       String outPutFilePat) {

        // 创建音频文件
        File file = new File(outPutFilePat);

        XHFileUtil.createFileByDeleteOldFile(file);

        List<File> audioFiles = new ArrayList<>();
        for (String s : audiofiles) {
            audioFiles.add(new File(s));
        }

        // 按文件
        mergeSongs(file, audioFiles);

        // 文件列表非空时已合并完毕
        if (!audioFiles.isEmpty()){
            // audioFiles has one entry per path, so the block below is reached only when
            // audiofiles is empty.
            return;
        }

        FileInputStream fis1 = null;
        FileInputStream fis2 = null;
        FileOutputStream fos = null;
        SequenceInputStream sistream = null;
        int len = 0;
        byte[] buf = new byte[4086];
        try {
            fos = new FileOutputStream(file);
            fis1 = new FileInputStream(file);
            for (String path : audiofiles) {
                // In that block, only inputs that exist and are at least 44 bytes long are
                // appended, each copied whole in reads of up to 4086 bytes.
                if (XHFileUtil.isFileExists(path) && XHFileUtil
                        .getFileLength(path) >= 44) {
                    fis2 = new FileInputStream(path);
                    sistream = new SequenceInputStream(fis1, fis2);
                    while ((len = fis2.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis1 != null) {
                try {
                    fis1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis2 != null) {
                try {
                    fis2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (sistream != null) {
                try {
                    sistream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //用于文件的拼接  outFile为要输出的归并文件   file1..为要合并的多个文件
    private static void mergeSongs(File outFile, List<File> files) {
        //多个文件合并为一个
        //输出流
        FileOutputStream fos = null;
        FileInputStream fis1 = null;
        FileInputStream fis2 = null;
        SequenceInputStream sistream = null;
        //关联输出流与输出文件
        try {
            // Opening the output truncates it, so the merge always starts from an empty file.
            fos = new FileOutputStream(outFile);
            fis1 = new FileInputStream(outFile);
            for (File f : files) {
                // Missing inputs are skipped without a log. An IOException on one input ends the
                // whole merge and leaves whatever was written so far.
                if (!f.exists())
                    continue;
                fis2 = new FileInputStream(f);
                sistream = new SequenceInputStream(fis1, fis2);
                int temp = 0;
                byte[] buf = new byte[1024];
                try {
                    // For a.wav of 1000 bytes and b.wav of 500 bytes, the output is 1500 bytes.
                    while ((temp = fis2.read(buf)) != -1)
                        fos.write(buf, 0, temp);
                } finally {
                    // Closing in finally means a failed read does not leave that input's stream
                    // open.
                    fis2.close();
                    sistream.close();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (fis1 != null) {
                    fis1.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
