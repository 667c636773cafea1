/*
 * Shows a cancelable dialog where the user picks one of six playback speeds and one of two play
 * modes, then confirms. setParams seeds the selected speed, mode and callback, and onCreate binds
 * the option views and paints the selection from those fields, so setParams must run before the
 * first show() for the initial highlight to match. Each option click updates one field and
 * repaints its group so that one view in it is selected. The confirm button hands both fields to
 * the callback and dismisses the dialog.
 */
package com.xh.subject.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.module_bookshelf.widget.ViewCheck;
import com.xh.subject.R;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 播放倍速和播放模式弹框
 */
public class MultipleDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "MultipleDialog";

    /**
     * Play mode codes passed to and from Callback.onConfirm; any other mode value leaves both mode
     * views unselected.
     */
    private static final int PLAY_MODE_LOOP = 0;
    private static final int PLAY_MODE_ONCE = 1;


    /**
     * Speed choices; updateSpeedView matches them with exact float equality, so a speed from
     * setParams that equals none of these values, such as 1.25f, leaves every speed view
     * unselected.
     */
    private static final float SPEED_1_0 = 1.0f;
    private static final float SPEED_1_1 = 1.1f;
    private static final float SPEED_1_2 = 1.2f;
    private static final float SPEED_1_5 = 1.5f;
    private static final float SPEED_1_8 = 1.8f;
    private static final float SPEED_2_0 = 2.0f;

    // 单次播放
    private ViewCheck playModeOnce;
    // 循环播放
    private ViewCheck playModeLoop;
    // 正常速度
    private ViewCheck normalSpeed;
    // 1.1
    private ViewCheck speedView11;
    // 1.2
    private ViewCheck speedView12;
    // 1.5
    private ViewCheck speedView15;
    // 1.8
    private ViewCheck speedView18;
    // 2.0
    private ViewCheck speedView20;
    // 确定按钮
    private TextView tvConfirm;


    /**
     * Starting values when setParams is never called: normal speed and single play.
     */
    private float currentSpeed = SPEED_1_0;
    private int currentPlayMode = PLAY_MODE_ONCE;

    private Callback callback;

    /**
     * Receives the speed and mode held when confirm is clicked; it is not called when the dialog
     * is closed by back or by an outside touch.
     */
    public interface Callback {
        void onConfirm(float speed, int playMode);
    }

    public MultipleDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_multiple);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Layout ids map to options as follows: all is 1.0, people 1.1, abroad 1.2, abroad_15,
        // abroad_18 and abroad_20 are 1.5, 1.8 and 2.0, primary is single play and junior is loop;
        // onClick uses the same mapping.
        normalSpeed = findViewById(R.id.all);
        speedView11 = findViewById(R.id.people);
        speedView12 = findViewById(R.id.abroad);
        speedView15 = findViewById(R.id.abroad_15);
        speedView18 = findViewById(R.id.abroad_18);
        speedView20 = findViewById(R.id.abroad_20);
        playModeOnce = findViewById(R.id.primary);
        playModeLoop = findViewById(R.id.junior);
        tvConfirm = findViewById(R.id.confirm);


        normalSpeed.setOnClickListener(this);
        speedView11.setOnClickListener(this);
        speedView12.setOnClickListener(this);
        speedView15.setOnClickListener(this);
        speedView18.setOnClickListener(this);
        speedView20.setOnClickListener(this);
        playModeOnce.setOnClickListener(this);
        playModeLoop.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // 初始化
        updateSpeedView(currentSpeed);
        updateModeView(currentPlayMode);
    }

    /**
     * Clears both mode views before selecting the matching one, so switching from loop to single
     * leaves only one highlighted.
     */
    private void updateModeView(int mode) {
        playModeOnce.setSelected(false);
        playModeLoop.setSelected(false);
        if (mode == PLAY_MODE_ONCE) {
            playModeOnce.setSelected(true);
        } else if (mode == PLAY_MODE_LOOP) {
            playModeLoop.setSelected(true);
        }
    }

    private void updateSpeedView(float speed) {
        // 全部取消选择
        normalSpeed.setSelected(false);
        speedView11.setSelected(false);
        speedView12.setSelected(false);
        speedView15.setSelected(false);
        speedView18.setSelected(false);
        speedView20.setSelected(false);
        if (speed == SPEED_1_0) {
            normalSpeed.setSelected(true);
        } else if (speed == SPEED_1_1) {
            speedView11.setSelected(true);
        } else if (speed == SPEED_1_2) {
            speedView12.setSelected(true);
        } else if (speed == SPEED_1_5) {
            speedView15.setSelected(true);
        } else if (speed == SPEED_1_8) {
            speedView18.setSelected(true);
        } else if (speed == SPEED_2_0) {
            speedView20.setSelected(true);
        }
    }

    /**
     * Only stores values; the views are painted from them in onCreate, so a call after the dialog
     * has been created changes what confirm reports but not the highlight until the next option
     * click.
     */
    public void setParams(float speed, int playMode, Callback callback) {
        this.currentSpeed = speed;
        this.currentPlayMode = playMode;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A click on an already-selected option is ignored, so choosing the current speed or mode
        // again does no repaint.
        if (v == null || v.isSelected()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.all) {
            currentSpeed = SPEED_1_0;
            updateSpeedView(currentSpeed);
        } else if (id == R.id.people) {
            currentSpeed = SPEED_1_1;
            updateSpeedView(currentSpeed);
        } else if (id == R.id.abroad) {
            currentSpeed = SPEED_1_2;
            updateSpeedView(currentSpeed);
        } else if (id == R.id.abroad_15) {
            currentSpeed = SPEED_1_5;
            updateSpeedView(currentSpeed);
        } else if (id == R.id.abroad_18) {
            currentSpeed = SPEED_1_8;
            updateSpeedView(currentSpeed);
        } else if (id == R.id.abroad_20) {
            currentSpeed = SPEED_2_0;
            updateSpeedView(currentSpeed);
        } else if (id == R.id.primary) {
            currentPlayMode = PLAY_MODE_ONCE;
            updateModeView(currentPlayMode);
        } else if (id == R.id.junior) {
            currentPlayMode = PLAY_MODE_LOOP;
            updateModeView(currentPlayMode);
        } else if (id == R.id.confirm) {
            if (callback != null) {
                callback.onConfirm(currentSpeed, currentPlayMode);
            }
            // Dismisses whether or not a callback was set.
            dismiss();
        } else {
            LogUtils.e("未定义的点击事件");
        }
    }
}
