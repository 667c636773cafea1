// Stand-in for the maker's common-UI library: a progress dialog with a message and a cancel action.
package com.xh.tingsd.commonui.dialog.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.xh.tingsd.commoncore.rx.RxFunctions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A spinner and a message. Back cancels it: {@link #getOnCancel() onCancel} gets the dialog (and
 * usually dismisses it and leaves the screen).
 */
public class ProgressSysDialog extends DialogFragment implements ProgressViewController {
    private static final String TAG = "ProgressSysDialog";

    private Function1<ProgressSysDialog, Unit> onCancel;
    private TextView msgView;
    private String msg;

    public Function1<ProgressSysDialog, Unit> getOnCancel() {
        return onCancel;
    }

    public void setOnCancel(Function1<ProgressSysDialog, Unit> onCancel) {
        this.onCancel = onCancel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(inflater.getContext()));
        msgView = new TextView(inflater.getContext());
        msgView.setGravity(Gravity.CENTER);
        msgView.setText(msg);
        layout.addView(msgView);
        return layout;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancel != null) {
            onCancel.invoke(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        msgView = null;
    }

    @Override
    public void showController(FragmentManager manager, String msg) {
        setMsg(msg);
        RxFunctions.runMainThread(() -> {
            if (!isAdded() && manager.findFragmentByTag(TAG) != this && !manager.isStateSaved()) {
                // committed at once, so that a hide coming right after finds it added
                showNow(manager, TAG);
            }
        });
    }

    @Override
    public void setMsg(String msg) {
        RxFunctions.runMainThread(() -> {
            this.msg = msg;
            if (msgView != null) {
                msgView.setText(msg);
            }
        });
    }

    @Override
    public void hideController() {
        RxFunctions.runMainThread(() -> {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        });
    }
}
