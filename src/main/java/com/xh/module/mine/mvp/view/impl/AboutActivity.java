/*
 * About screen showing the app version and name, with a close button and a hidden long-press
 * switch on the version text.
 */
package com.xh.module.mine.mvp.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.module.mine.R;
import com.xh.module_base.constants.Constants;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.util.UserEventUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.Locale;

public class AboutActivity  extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_about);
        TextView version = (TextView) findViewById(R.id.tv_app_version);
        TextView appname = findViewById(R.id.tv_app_name);
        // Failures from the version or name lookups are logged and leave those text views as they
        // were.
        try {
            version.setText(String.format(Locale.getDefault(),"版本号:%s", XHAppUtil.getVersionName()));
            appname.setText(String.format(Locale.getDefault(), XHAppUtil.getAppName() + "%s", "【学生】"));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // A long press flips the process-wide hidden-function flag, shows ON or OFF in a toast and
        // records the change as a user event. It returns true so the press is consumed.
        version.setOnLongClickListener(v -> {
            Constants.ENABLE_HIDE_FUNCTION = !Constants.ENABLE_HIDE_FUNCTION;
            String stat = Constants.ENABLE_HIDE_FUNCTION ? "ON" : "OFF";
            MessageHelper.showToast(stat);
            UserEventUtil.customEvent("用户触发了隐藏功能开关:" + stat);
            return true;
        });

        View ivClose = findViewById(R.id.iv_close);
        // The close view is optional in the layout; without it the screen has no close handler.
        if(ivClose != null){
            ivClose.setOnClickListener(v->{
                finish();
            });
        }
    }
}
