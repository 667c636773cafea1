/*
 * Background task that merges WAV files that share one format into a single WAV. It assumes each
 * input has a 44-byte header. A first pass adds up the audio data sizes. The second pass copies
 * the first file's header once, with its size fields patched to the totals, and then appends each
 * file's bytes after its own header. onPostExecute calls the subclass's success only when the
 * result is true and the output is non-empty; otherwise it toasts and logs a failure.
 */
package com.xh.subject.common;

import android.os.AsyncTask;

import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public abstract class BaseComBinAudio extends AsyncTask {

    List<String> temppaths;
    private String targetFilePath;
    private static final String TAG="CombinWav";

    public BaseComBinAudio(List<String> temppaths) {
        this.temppaths = temppaths;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // A null list fails at once, before any target file is touched.
        if (temppaths == null)
            return false;
        FileInputStream input = null;
        File targetFile = null;
        FileOutputStream newOutputStream = null;
        // total PCM data length of all files, without their 44-byte WAV headers
        int length1 = 0;
        int length2 = 0;
        for (String path : temppaths) {
            File file = new File(path);
            if (targetFile == null) {
                // The target is named from the first path's parent directory: "/a/b/1.wav" gives
                // "/a/b.wav".
                targetFile = new File(file.getParent() + ".wav");
            }
            if (file.exists()) {
                length2 = (int) file.length();
                // A file shorter than 44 bytes adds a negative amount and shrinks the total.
                length2 -= 44;
                length1 += length2;
            }
        }
        try {
            //新建音频文件
            XHFileUtil.createFileByDeleteOldFile(targetFile);
            if(targetFile!=null )
            {
                targetFilePath = targetFile.getAbsolutePath();
            }

            newOutputStream = new FileOutputStream(targetFile, true);
            XHLog.d(TAG,"开始合并音频目标路径:"+(targetFile==null?"null":targetFile.getAbsolutePath()));
            XHLog.d(TAG,"开始合并音频共有:"+temppaths.size()+"个文件");
            for (String path : temppaths) {
                File file = new File(path);
                if (file.exists()) {
                    input = new FileInputStream(file);
                    // Each existing file gets a new 20 MiB buffer, so most files are read in a
                    // single chunk.
                    byte[] buffer = new byte[20 * 1024 * 1024];
                    int length;
                    boolean start = true;
                    while ((length = input.read(buffer)) != -1) {
                        int start1 = 0;
                        int overTag = 44;
                        // write one header for the merged file, patched with the total sizes
                        if (length1 != 0) {
                            // Offsets 4 and 40 are the RIFF chunk size and the data size. Inputs
                            // of 1044 and 2044 bytes give length1 3000, so 3036 is written at
                            // offset 4 and 3000 at offset 40. Zeroing length1 afterwards keeps
                            // later chunks from writing the header again. The header bytes come
                            // from the first chunk that is read, so they assume that chunk holds
                            // at least 44 bytes.
                            byte[] b1 = intToByte(length1 + 36);
                            byte[] b2 = intToByte(length1);
                            for (int i = 0; i < 4; i++) {
                                buffer[i + 4] = b1[i];
                                buffer[i + 40] = b2[i];
                            }
                            newOutputStream.write(buffer, 0, overTag);
                            length1 = 0;
                        }
                        // skip each file's own header in its first chunk
                        if (start) {
                            start = false;
                            start1 = overTag;
                        } else {
                            start1 = 0;
                        }
                        // Only a file's first chunk is offset by 44; later chunks of a larger file
                        // are copied whole.
                        newOutputStream.write(buffer, start1, length - start1);
                    }
                    input.close();
                }
                XHLog.d(TAG,"正在合并音频:"+path);
            }
            input.close();
            newOutputStream.close();
        } catch (Exception e) {
            XHLog.e("combinerror","音频合并异常...");
            CustomToastUtil.showErrorToast("音频合并异常...");
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
            try {
                if (newOutputStream != null) newOutputStream.close();
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Object object) {
        // Unlike the concatenating merge task, neither branch hides a progress indicator.
        if (object instanceof Boolean && (boolean) object) {
            if(targetFilePath!=null&& XHFileUtil.getFileLength(targetFilePath)>0)
                success(targetFilePath);
            else {
                try {
                    VToast.showShort(XHApplication.getXHApplication().getString(R.string.wav_merge_Fail));
                }catch (Exception e){
                    e.printStackTrace();
                }
               XHLog.e(TAG,"wav合并失败:"+targetFilePath);
            }
        }
        else {
            try {
                VToast.showShort(XHApplication.getXHApplication().getString(R.string.wav_merge_Fail));
            }catch (Exception e){
                e.printStackTrace();
            }
            XHLog.e(TAG,"wav合并失败");
        }
    }

    /**
     * Little-endian split, least significant byte first: 3036 (0x0BDC) becomes DC 0B 00 00, the
     * byte order WAV size fields use.
     */
    private static byte[] intToByte(int number) {
        int temp = number;
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = Integer.valueOf(temp & 0xff).byteValue();// 将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    public abstract void success(String path);
}
