/*
 * Background task that joins a list of files into one file by plain byte concatenation, with no
 * header handling. The output path comes from the first path's parent directory. doInBackground
 * shows an "n/total" progress message for each merged file and returns true or false.
 * onPostExecute then passes the path to the subclass's success only when the output exists with
 * nonzero length; otherwise it hides the progress and shows a failure toast.
 */
package com.xh.subject.common;

import android.os.AsyncTask;

import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class BaseAudioMerge extends AsyncTask {

    /**
     * Paths are used in list order, which becomes the order of the bytes in the output.
     */
    List<String> temppaths;
    private String targetFilePath;
    public BaseAudioMerge(List<String> temppaths){
        this.temppaths=temppaths;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        FileOutputStream fos ;  // 输出流

        File targetFile = null;
        try {

            int all = temppaths.size();
            int buffLen = 0;
            byte[] fileBuff = new byte[4096];
            for (String path : temppaths) {
                File file = new File(path);
                if (targetFile == null) {
                    // Only the first path decides the output name: "/a/b/1.wav" gives "/a/b.wav",
                    // a file next to that folder and not inside it.
                    targetFile = new File(file.getParent() + ".wav");
                }
                if (file.exists()) {
                    file.length();
                }
            }
            XHFileUtil.createFileByDeleteOldFile(targetFile);

            if(targetFile!=null){
                targetFilePath = targetFile.getAbsolutePath();
            }
            fos = new FileOutputStream(targetFile);
            // counts only the files that were actually merged
            int cursor = 1;
            for (String path : temppaths) {
                AppUtils.showProgress(cursor + "/" + all + "合并音频中...");
                // Missing entries and directories are skipped without error, so the output can
                // hold fewer files than the list.
                if (FileUtil.isFileExist(path) && !new File(path).isDirectory()) {
                    FileInputStream isPath = new FileInputStream(new File(path));
                    while ((buffLen = isPath.read(fileBuff)) != -1) {
                        for (int i = 0; i < buffLen; i++) {
                            fos.write(fileBuff[i]);
                            fos.flush();
                        }
                    }
                    isPath.close();
                    cursor++;
                }
            }
            System.out.println("合并完成");
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Object object) {
        // The success path does not hide the progress shown during merging, so success
        // implementations must do that themselves. A true result alone is not enough: an empty
        // output file is also reported as a failure.
        if (object instanceof Boolean && (boolean) object) {
             if(targetFilePath!=null&&XHFileUtil.getFileLength(targetFilePath)>0)
                success(targetFilePath);
             else {
                 try {
                     AppUtils.hideProgress();
                     VToast.showShort(XHApplication.getXHApplication().getString(R.string.wav_merge_Fail));
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }
        }
        else {
            try {
                AppUtils.hideProgress();
                VToast.showShort(XHApplication.getXHApplication().getString(R.string.wav_merge_Fail));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public abstract void success(String path);

}
