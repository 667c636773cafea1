/*
 * Report dialog with one OK button that closes it through dismissAllowingStateLoss. onCreate sets
 * a width of 480 and a 0.6 dim. show catches any exception, logs it and leaves the dialog unshown
 * rather than crashing the caller.
 */
package com.xh.subject.widget.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.xh.module_base.widget.BaseDialog;
import com.xh.subject.R;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * Action：整合记录
 */
public class TranscriptSummaryDialog extends BaseDialog {
    @Override
    public int intLayoutId() {
        return R.layout.dialog_report;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        holder.getView(R.id.tv_report_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant avoids an exception when dismissing after the host state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWidth(480);
        setDimAmount(0.6f);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Any failure here, such as showing after state is saved, is only logged and never
        // rethrown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e("dialog show exception");
        }
    }

    public static TranscriptSummaryDialog newInstance() {
        return new TranscriptSummaryDialog();
    }
}
