/*
 * A themed dialog holding a SeekBar for upload progress; the one-argument constructor uses the
 * common_dialog style.
 */
package com.xh.subject.widgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.SeekBar;

import com.xh.module_bookshelf.R;

public class UpLoadProgressDialog extends Dialog {
    public UpLoadProgressDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    public UpLoadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    protected UpLoadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private SeekBar seekBarProgerss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and id come from this module's R, while the default style comes from
        // module_bookshelf's R.
        setContentView(com.xh.subject.R.layout.dialog_upload_progress);
        // The SeekBar exists only after onCreate, which runs when the dialog is first created or
        // shown. Until then, setProgress calls are silently ignored.
        seekBarProgerss = (SeekBar) findViewById(com.xh.subject.R.id.upload_progress_sb);
    }

    public void setProgress(int progress) {
        if (seekBarProgerss != null) {
            seekBarProgerss.setProgress(progress);
        }
    }
}
