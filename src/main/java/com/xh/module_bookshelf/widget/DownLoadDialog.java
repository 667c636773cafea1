/*
 * Non-cancellable progress dialog for a download, with a read-only progress bar, a status line, an
 * optional speed line and a confirm button. setContent pushes updates once the views exist. While
 * setEx or the isCopy flag is set, the button shows a short unzipping notice instead of acting.
 * Otherwise the confirm button reports to the callback and closes the dialog.
 */
package com.xh.module_bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.utils.ViewUtil;

public class DownLoadDialog extends Dialog implements View.OnClickListener {
    private final String TAG = DownLoadDialog.class.getSimpleName();
    private ICommonDialog common;
    private TextView confirm;
    private TextView content;
    private SeekBar bar;
    private TextView speed;

    public DownLoadDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    protected DownLoadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DownLoadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * While true, button clicks only show the toast. setEx(true) also sets isCopy, and
     * setEx(false) clears isEx but leaves isCopy as it was.
     */
    private boolean isEx = false;

    public void setEx(boolean isEx) {
        this.isEx = isEx;
        if (this.isEx) this.isCopy = true;
    }

    /**
     * Does nothing until onCreate has found the views. The first line of s becomes the status
     * text. A second line, with its speed= prefix swapped for the label, becomes the speed text:
     * "50%\nspeed=1MB/s" shows 50% and the labelled 1MB/s. A single line hides the speed view.
     */
    public void setContent(String s, int progress) {
        if (s != null && content != null) {
            String[] split = s.split("\n");
            if (split != null) {
                try {
                    content.setText(split[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (1 < split.length) {
                    speed.setVisibility(View.VISIBLE);
                    speed.setText(split[1].replace("speed=", "下载速度："));
                } else {
                    speed.setVisibility(View.GONE);
                }
            }
            // A progress of -1 leaves the bar where it is.
            if (-1 != progress) bar.setProgress(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back key and outside touches cannot close it; only an accepted button click dismisses.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_download);
        View inflate = getWindow().getDecorView();
        confirm = (TextView) ViewUtil.getView(inflate, R.id.confirm);
        content = (TextView) ViewUtil.getView(inflate, R.id.content);
        speed = (TextView) ViewUtil.getView(inflate, R.id.speed);
        bar = (SeekBar) ViewUtil.getView(inflate, R.id.bar);
        // Consuming every touch keeps the user from dragging the bar, so only setContent moves it.
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        confirm.setOnClickListener(this);
    }

    public void setParams(ICommonDialog common) {
        this.common = common;
    }

    @Override
    public void onClick(View v) {
        // Clicks that the helper flags as too quick (argument 1000) are dropped before any other
        // check.
        if (OnClickHelper.isFastDoubleClick(1000)) return;
        if (isEx || isCopy) {
            VToast.showShort(XHApplication.getXHApplication().getString(R.string.unziping_now));
            return;
        }
        if (v == confirm) {
            if (common != null) common.confirm(TAG);
        }
        dismiss();
    }

    boolean isCopy = false;
}
