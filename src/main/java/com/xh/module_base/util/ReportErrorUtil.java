/*
 * Opens a FeedbackDialog for a question id on the activity that AppUtils reports as current, after
 * checking that the id is non-empty. The dialog is shown only when that activity is an
 * AppCompatActivity that is not finishing. Otherwise nothing is shown, and showV1Dialog returns
 * null.
 */
package com.xh.module_base.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.module_base.widget.FeedbackDialog;

public class ReportErrorUtil {
    public static void showDialog(String id) {
        if (TextUtils.isEmpty(id)) {
            // An empty id only queues a toast through AppUtils and shows no dialog.
            AppUtils.showToast("题目id有误");
            return;
        }
        Activity currentActivity = AppUtils.getCurrentActivity();
        // instanceof is false for a null activity, so having no top activity also means no dialog.
        if (currentActivity instanceof AppCompatActivity) {
            if (!currentActivity.isFinishing()) {
                FeedbackDialog.newInstance(id)
                        .setOutCancel(true)
                        .setDimAmount(0.6f)
                        .show(((AppCompatActivity) currentActivity).getSupportFragmentManager());
            }
        }
    }
    public static Dialog showV1Dialog(String id) {
        if (TextUtils.isEmpty(id)) {
            AppUtils.showToast("题目id有误");
            return null;
        }
        Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity instanceof AppCompatActivity) {
            if (!currentActivity.isFinishing()) {
                // Returns the Dialog obtained from the value show returns, so the caller can hold
                // a reference to it.
                return FeedbackDialog.newInstance(id)
                        .setOutCancel(true)
                        .setDimAmount(0.6f)
                        .show(((AppCompatActivity) currentActivity).getSupportFragmentManager())
                        .getDialog();
            }
        }
        return null;
    }
}
