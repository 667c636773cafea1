/*
 * Shows download progress for one book. show(bookId) starts BookDownloadServiceEx with the id as
 * the "bookId" extra, shows the dialog and makes sure it is subscribed to BookDownloadEvent on the
 * main thread through EventBus. Each event's type decides the content text, the speed line, the
 * progress bar and the confirm button; type 6 or any unknown type closes the dialog. dismiss
 * unregisters from EventBus, so no events are handled once the dialog is closed. Back and outside
 * touches cannot cancel it; a long press on the content text closes it.
 */
package com.xh.module_bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.module_base.eventbus.event.BookDownloadEvent;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.service.BookDownloadServiceEx;
import com.xh.module_bookshelf.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载书
 */
public class DownLoadDialogPlus extends Dialog {
    private final String TAG = DownLoadDialogPlus.class.getSimpleName();
    private TextView tvContent, tvSpeed, tvConfirm;
    private SeekBar progressBar;
    private String mBookId;
    /**
     * Guards init so views are looked up and EventBus registered once, even though init is called
     * from both the public constructor and onCreate.
     */
    private boolean inited;

    public DownLoadDialogPlus(Context context) {
        super(context, R.style.common_dialog);
        init();
    }

    /**
     * This constructor does not call init; init then runs from onCreate, and the cancelable flag
     * passed here is overridden there by setCancelable(false).
     */
    protected DownLoadDialogPlus(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        if (inited)
            return;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_download);
        Window window = getWindow();
        if (window == null) {
            dismiss();
        }
        View v = getWindow().getDecorView();
        tvConfirm = (TextView) ViewUtil.getView(v, R.id.confirm);
        tvContent = (TextView) ViewUtil.getView(v, R.id.content);
        tvSpeed = (TextView) ViewUtil.getView(v, R.id.speed);
        progressBar = (SeekBar) ViewUtil.getView(v, R.id.bar);
        inited = true;
        // Registration happens here, guarded by inited, and again in show(String) after a
        // dismiss; dismiss() unregisters.
        EventBus.getDefault().register(this);
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DownLoadDialogPlus.this.dismiss();
                return true;
            }
        });
    }

    @Override
    public void dismiss() {
        // Only unregisters when registered, so dismiss can run more than once, for example from a
        // long press and then a type 6 event.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    public void show(String bookId) {
        mBookId = bookId;
        Context context = getContext();
        Intent intent = new Intent(context, BookDownloadServiceEx.class);
        intent.putExtra("bookId", mBookId);
        // The service is started before the dialog is shown, and it gets the book id under the
        // "bookId" extra.
        context.startService(intent);
        super.show();
        // Registers again when a previous dismiss has unregistered this dialog.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookDownloadEvent event) {
        if (event == null) return;
        // The views are assigned in init; an event that arrives before then is ignored.
        if (tvContent == null || tvSpeed == null || progressBar == null || tvConfirm == null) {
            return;
        }
        switch (event.getType()) {
            case 0:
                tvContent.setText(event.getDescription());
                tvSpeed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvConfirm.setText("请稍等");
                tvConfirm.setEnabled(false);
                break;
            case 1:
                tvContent.setText(event.getDescription());
                break;
            case 2://下载进度
                // Speed and bar are revealed only when hidden, since the earlier types hide them.
                if (tvSpeed.getVisibility() != View.VISIBLE) {
                    tvSpeed.setVisibility(View.VISIBLE);
                }
                String speed = event.getDescription();
                // For example, "speed=1MB/s" shows as "下载速度：1MB/s"; a description without the
                // marker goes to the content text and the speed line is cleared.
                if (speed.contains("speed="))
                    tvSpeed.setText(speed.replace("speed=", "下载速度："));
                else {
                    tvSpeed.setText("");
                    tvContent.setText(speed);
                }
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The event's progress is passed straight to the SeekBar, whose range comes from
                // the layout.
                progressBar.setProgress(event.getProgress());
                tvConfirm.setText("请稍等");
                tvConfirm.setEnabled(false);
                break;
            case 3:
                tvContent.setText(event.getDescription());
                tvSpeed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvConfirm.setText("请稍等");
                tvConfirm.setEnabled(false);
                break;
            case 4:
                tvContent.setText(event.getDescription());
                tvSpeed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvConfirm.setText("请稍等");
                tvConfirm.setEnabled(false);
                break;
            // The only type that enables the confirm button; its click just dismisses the dialog,
            // which also unregisters it.
            case -1:
                tvContent.setText(event.getDescription());
                tvSpeed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvConfirm.setText("确定并上报");
                tvConfirm.setEnabled(true);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownLoadDialogPlus.this.dismiss();
                    }
                });
                break;
            case 5:
                tvContent.setText(event.getDescription());
                tvSpeed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvConfirm.setText("请稍等");
                tvConfirm.setEnabled(false);
                break;
            case 6:
                // Type 6 and unknown types close the dialog, which stops further events.
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }
}
