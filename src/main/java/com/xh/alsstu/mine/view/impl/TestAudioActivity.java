/*
 * Sets up a pronunciation test screen. The user types or picks a sentence and taps start, which
 * enables the record image; tapping that image shows a progress message and disables the image
 * again. Five sample buttons fill the input with the same sentence carrying different
 * parenthesized tags.
 */
package com.xh.alsstu.mine.view.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.alsstu.R;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_bookshelf.utils.FileUtil;

import java.util.Date;

public class TestAudioActivity extends AppCompatActivity {

    private EditText answerEt;

    private Button startEvaEt;

    private ImageView recordIv;

    private BabushkaText evalutionResultTv;

    private TextView scoreView;

    /**
     * Last trimmed text read from the input when start was pressed.
     */
    private String answerContent;

    private InputMethodManager imm;

    private String mediaPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_audio_acitivty);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Media file path that FileUtil builds from the arguments test and audio; it is computed
        // once per onCreate.
        mediaPath = FileUtil.getMediaFilePath("test", "audio");
        recordIv = (ImageView) findViewById(R.id.record_iv);
        // Recording stays disabled until start has been pressed, so the first tap has to be on
        // start.
        recordIv.setEnabled(false);
        startEvaEt = (Button) findViewById(R.id.start_eva);
        answerEt = (EditText) findViewById(R.id.enligh_content);
        evalutionResultTv = (BabushkaText) findViewById(R.id.evalution_result);
        scoreView = (TextView)findViewById(R.id.score_tv);


        startEvaEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evalutionResultTv.setText("");
                answerContent = answerEt.getText().toString().trim();
                // The keyboard is hidden only when the trimmed text is non-empty, yet the record
                // image is enabled either way.
                if (!TextUtils.isEmpty(answerContent)) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                recordIv.setEnabled(true);
            }
        });

        recordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the marking progress message, hides the keyboard, then disables the image,
                // so a second recording needs another press of start.
                AppUtils.showProgress(XHApplication.getXHApplication().getString(R.string.give_a_marking_please_wate), "true");

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                recordIv.setEnabled(false);
            }
        });


        // Each sample button replaces the input with the same sentence; only the tag text inside
        // the parentheses differs, and the last button combines two tags.
        findViewById(R.id.zhongyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerEt.setText("I have(s:1) a dream");
            }
        });
        findViewById(R.id.shengdiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerEt.setText("I have(t:1) a dream");
            }
        });
        findViewById(R.id.lianxu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerEt.setText("I have(c:1) a dream");
            }
        });
        findViewById(R.id.yiquntingdun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerEt.setText("I have(g:1) a dream");
            }
        });
        findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerEt.setText("I have(s:1,t:1) a dream");
            }
        });


    }


    /**
     * Returns the current time as formatted by TimeUtil.getHour2MinuFromDate.
     */
    public String getNYR(){
        return TimeUtil.getHour2MinuFromDate(new Date());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void operateSuccessResult(String result) {

    }


}
