/*
 * Plain platform Dialog that shows upload progress on a SeekBar. The layout is inflated and the
 * bar looked up in onCreate. setProgress forwards values to the bar, and calls made before
 * onCreate are dropped because the bar is still null.
 */
package com.xh.subject.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.SeekBar;

import com.xh.module_bookshelf.R;

/**
 * Action：上传进度dialog
 */
public class UpLoadProgressDialog extends Dialog {

    private SeekBar seekBarProgerss;

    public UpLoadProgressDialog(Context context) {
        // Theme comes from the bookshelf module's R, while the layout and view id come from the
        // subject module's R.
        super(context, R.style.common_dialog);
    }

    public UpLoadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UpLoadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.xh.subject.R.layout.dialog_upload_progress);
        seekBarProgerss = this.findViewById(com.xh.subject.R.id.upload_progress_sb);
    }

    /**
     * 设置上传进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // The bar is null until onCreate has run; the value is passed through unclamped.
        if (seekBarProgerss != null) {
            seekBarProgerss.setProgress(progress);
        }
    }
}
