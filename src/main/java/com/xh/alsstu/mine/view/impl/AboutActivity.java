/*
 * Shows an about screen that fills two text views with the app's version name and with the app
 * name followed by a fixed tag.
 */
package com.xh.alsstu.mine.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.xh.alsstu.R;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity{

   private TextView version;
    private TextView appName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        version =  (TextView)findViewById(R.id.tv_app_version);
        appName =  (TextView)findViewById(R.id.tv_app_name);

        // Any exception while reading or formatting either value is printed, and both views keep
        // whatever text the layout gives them.
        try{
            version.setText(String.format(Locale.getDefault(), "版本号:%s", XHAppUtil.getVersionName()));
            appName.setText(String.format(Locale.getDefault(), XHAppUtil.getAppName() + "%s", "【学生】"));
        }catch (Exception e){
            e.printStackTrace();
        }


    }


}
