/*
 * Dialog that preselects two radio groups from the rate and mode codes passed to getInstance. On
 * confirm it maps the checked buttons back to codes, calls the callback and then dismisses. The
 * parallel arrays RATES/RATE_IDS and MODES/MODE_IDS link each code to its button by index.
 */
package com.xh.module_seaworld.common.widget;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.xh.module_base.widget.BaseDialog;
import com.xh.module_seaworld.R;

/**
 * 播放调节：倍速（0x110 1.0 倍、0x111 1.1 倍、0x112 1.2 倍）与播放方式（0x101 单次、0x102 循环），确定后回调
 */
public class RegulatorDialog extends BaseDialog {
    private static final String KEY_RATE = "play_rate";
    private static final String KEY_MODE = "play_mode";
    /**
     * Must keep the same length and order as RATE_IDS, because index i in one array matches index
     * i in the other; the same rule holds for MODES and MODE_IDS.
     */
    private static final int[] RATES = {0x110, 0x111, 0x112};
    private static final int[] RATE_IDS = {R.id.sw_rb_rate_10, R.id.sw_rb_rate_11, R.id.sw_rb_rate_12};
    private static final int[] MODES = {0x101, 0x102};
    private static final int[] MODE_IDS = {R.id.sw_rb_mode_single, R.id.sw_rb_mode_loop};

    public interface Callback {
        void onRegulate(int playRate, int playMode);
    }

    private Callback callback;

    /**
     * Puts the initial codes in the arguments Bundle that convertView reads. The callback is not
     * stored there and has to be attached with setCallback.
     */
    public static RegulatorDialog getInstance(int playRate, int playMode) {
        Bundle args = new Bundle();
        args.putInt(KEY_RATE, playRate);
        args.putInt(KEY_MODE, playMode);
        RegulatorDialog dialog = new RegulatorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public RegulatorDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public int intLayoutId() {
        return R.layout.sw_dialog_regulator;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        RadioGroup rates = holder.getView(R.id.sw_rg_rate);
        RadioGroup modes = holder.getView(R.id.sw_rg_mode);
        // Requires arguments to be set, as getInstance does. An unknown code falls back to index
        // 0, so a rate of 0x115 preselects the 1.0x button.
        rates.check(RATE_IDS[indexOf(RATES, getArguments().getInt(KEY_RATE))]);
        modes.check(MODE_IDS[indexOf(MODES, getArguments().getInt(KEY_MODE))]);
        holder.setOnClickListener(R.id.sw_tv_regulator_confirm, v -> {
            // Without a callback, confirm only dismisses the dialog.
            if (callback != null) {
                // Maps the checked button ids back to codes through the same arrays in reverse. If
                // nothing is checked, the id is not found and the first code is sent.
                callback.onRegulate(RATES[indexOf(RATE_IDS, rates.getCheckedRadioButtonId())],
                        MODES[indexOf(MODE_IDS, modes.getCheckedRadioButtonId())]);
            }
            dismiss();
        });
    }

    /** 所在位置，找不到时为 0（第一项） */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }
}
