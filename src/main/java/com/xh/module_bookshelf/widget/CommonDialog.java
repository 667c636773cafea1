/*
 * Confirmation dialog with a message, a cancel button and a confirm button. Callers set the
 * message, callback, button labels and cancellability through setParams, changeButton and
 * setCancel before the first show, since onCreate reads them only once. Either button reports to
 * the callback with this class's simple name as a tag and then dismisses the dialog.
 */
package com.xh.module_bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.dao.ICommonDialog;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private final String TAG = CommonDialog.class.getSimpleName();
    /**
     * Controls both back-key cancel and outside-touch cancel; applied only in onCreate, so
     * changing it after the first show has no effect.
     */
    private boolean canCancel = true;
    private ICommonDialog common;
    private TextView confirm;
    private TextView cancel;
    private TextView content;
    private String text, cancelText, confirmText;
    private Context context;

    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    protected CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
        setContentView(R.layout.dialog_common);
        View inflate = getWindow().getDecorView();
        content = findViewById(R.id.content);
        cancel = findViewById(R.id.cancel);
        confirm = findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // A null or empty label or message keeps the text the layout defines.
        if (cancelText != null && !"".equals(cancelText)) {
            cancel.setText(cancelText);
        }
        if (confirmText != null && !"".equals(confirmText)) {
            confirm.setText(confirmText);
        }
        if (text != null && !"".equals(text)) {
            content.setText(text);
        }
    }

    public void setCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * Stores the message and callback; both are read later, in onCreate and onClick.
     */
    public void setParams(String text, ICommonDialog common) {
        this.text = text;
        this.common = common;
    }

    public void changeButton(String cancelText, String confirmText) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    @Override
    public void onClick(View v) {
        // TAG identifies this dialog to the callback. The dialog dismisses after either button,
        // even when no callback is set.
        if (v == cancel) {
            if (common != null) common.cancel(TAG);
        } else if (v == confirm) {
            if (common != null) common.confirm(TAG);
        }
        dismiss();
    }

}
