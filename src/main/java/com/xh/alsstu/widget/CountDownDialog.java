/*
 * Shows a full-screen dialog that cannot be cancelled and counts down once per second on the app's
 * shared main handler. When the count ends, it dismisses itself and calls confirm on the hosting
 * context if that context implements ICommonDialog. Each tick re-posts the next one from inside
 * its runnable, so the count runs as a chain of posts and has no loop.
 */
package com.xh.alsstu.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.alsstu.R;
import com.xh.module_base.base.XHApplication;
import com.xh.module_bookshelf.dao.ICommonDialog;

public class CountDownDialog extends AlertDialog {
    /**
     * Held so that the last tick can call confirm on the host.
     */
    private Context context;

    public CountDownDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    public CountDownDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected CountDownDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private TextView text;
    private int number = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches cannot close the dialog, so only the countdown ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_count_down);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN); //设置全屏
        text = (TextView) findViewById(R.id.text);

        start();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing posts by this dialog's token leaves other posts on the shared handler alone,
        // and keeps a pending tick from updating text or calling confirm after the window is gone.
        XHApplication.mMainHandler.removeCallbacksAndMessages(this);
        super.onDetachedFromWindow();
    }

    private void start() {
        // Trace from the starting value 3: the first call drops it to 2 and ticks one second apart
        // show 2, 1 and 0. The call that reaches -1 takes the else branch, which shows -1 for
        // about 10 ms and then dismisses.
        number--;
        if (number > -1) {
            // Callbacks go to the shared main handler with this dialog as token, and are removed
            // when the dialog's window is detached.
            XHApplication.mMainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    text.setText(String.valueOf(number));
                    start();
                }
            }, this, SystemClock.uptimeMillis() + 1000);
        }else {
            XHApplication.mMainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    text.setText(String.valueOf(number));
                    dismiss();
                    if (context instanceof ICommonDialog){
                        ((ICommonDialog)context).confirm();
                    }
                }
            }, this, SystemClock.uptimeMillis() + 10);
        }
    }

}
