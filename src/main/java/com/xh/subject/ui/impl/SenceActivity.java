/*
 * Runs one speaking exercise screen. initView closes the screen when TimeUtil.canDo() is false;
 * otherwise it binds the views and passes the launching intent to SencePresenter. The presenter
 * then pushes text, time, prompt, tips, counter, answer and audio levels back through the
 * ISenceAct methods. change switches recording: on shows the level ring and counter at once and
 * enables the record button two seconds later, and off disables and hides them together and resets
 * the ring. Leaving goes through finishSelf, which detaches and stops VoiceEngine before
 * finishing, and the hardware back key is ignored.
 */
package com.xh.subject.ui.impl;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.common.Settings;
import com.xh.subject.presenter.impl.SencePresenter;
import com.xh.subject.ui.ISenceAct;
import com.xh.subject.widgit.CircularMusicProgressBar;
import com.xh.subject.widgit.ViewHead;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.util.XHLog;

public class SenceActivity extends BaseActivity<ISenceAct, SencePresenter> implements ISenceAct {
    private ImageView iv, record;
    private TextView skip, numtv, time, content, sence, prompt, tips, answer;
    private CircularMusicProgressBar cp;
    private ViewHead head;
    /**
     * change(true) posts this with a delay and change(false) cancels it, so the button cannot turn
     * on after recording has been switched off.
     */
    private final Runnable enableRecord = new Runnable() {
        @Override
        public void run() {
            record.setEnabled(true);
        }
    };

    public int getLayoutResId() {
        return R.layout.activity_scence;
    }


    public void initView() {
        XHLog.e("time_test", System.currentTimeMillis() + " 获取数据0");
        // When the check fails the screen closes before any view is looked up, so every view field
        // stays null. The null checks in tips and showSkip and the try blocks in the other setters
        // cover calls that still arrive.
        if (!TimeUtil.canDo()) {
            VToast.showShort(getString(R.string.do_this_only_6_23));
            VoiceEngine.setCallback(null);
            VoiceEngine.stop();
            finish();
            return;
        }
        head = (ViewHead) findViewById(R.id.head);
        head.back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });
        ScreenLightUtil.keepOn(this);
        iv = (ImageView) findViewById(R.id.iv);
        skip = (TextView) findViewById(R.id.skip);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        record = (ImageView) findViewById(R.id.record);
        cp = (CircularMusicProgressBar) findViewById(R.id.album_show);

        prompt = (TextView) findViewById(R.id.prompt);
        tips = (TextView) findViewById(R.id.tips);
        sence = (TextView) findViewById(R.id.sence);
        numtv = (TextView) findViewById(R.id.numtv);
        answer = (TextView) findViewById(R.id.answer);
        if (Settings.getInstance().isXH()) {
            answer.setVisibility(View.VISIBLE);
        }
        // The record button starts disabled and the level ring starts hidden and reset; only
        // change(true) brings them back.
        record.setEnabled(false);
        cp.setVisibility(View.INVISIBLE);
        try {
            cp.initFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        skip.setOnClickListener(this);
        record.setOnClickListener(this);
        iv.setOnClickListener(this);
        presenter.init(getIntent());
    }


    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XHLog.e("toNextInitData", System.currentTimeMillis() + "   显示");
        presenter.onResume();
    }


    @Override
    protected void onDestroy() {

        // The keep-on flag is released first, then the presenter is torn down, and the framework
        // teardown runs last.
        ScreenLightUtil.keepOff(this);
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public SencePresenter initPresenter() {
        return new SencePresenter();
    }


    public void setView(CharSequence content, String title, String sence) {
        this.content.setText(content);
        head.setTitle(title);
        this.sence.setText(sence);
    }


    public void setTime(String time) {
        this.time.setText(time);
    }

    @Override
    public void setPrompt(String prompt) {
        try {
            this.prompt.setText(prompt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void change(final boolean state) {
        if (state) {
            // Enabling is deferred by 2000 ms, and until then setValue drops every level because
            // it requires the button to be enabled.
            XHApplication.mMainHandler.postDelayed(enableRecord, 2000);
        } else {
            // A pending enable is cancelled first. Without this, change(true) followed by
            // change(false) within two seconds would leave the button enabled while the ring is
            // hidden.
            XHApplication.mMainHandler.removeCallbacks(enableRecord);
            record.setEnabled(state);
        }
        if (state) {
            cp.setVisibility(View.VISIBLE);
            numtv.setVisibility(View.VISIBLE);
        } else {
            cp.setVisibility(View.INVISIBLE);
            try {
                cp.initFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            numtv.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void tips(String tips) {
        if (this.tips != null && tips != null) {
            this.tips.setText(tips);
        }
    }

    @Override
    public void showSkip(boolean show) {
        if (skip != null) {
            if (show) {
                skip.setVisibility(View.VISIBLE);
            } else {
                skip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNum(String num) {
        try {
            numtv.setText(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnswer(String url) {
        try {
            answer.setText(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(int fft) {
        // Levels reach the ring only while the ring is visible and the record button is enabled,
        // which means after the two-second delay started by change(true) has passed.
        if (cp != null && cp.getVisibility() == View.VISIBLE) {
            try {
                if (record.isEnabled()) {
                    cp.setValue(fft);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finishSelf() {
        // The callback is cleared before the engine stops, so the engine does not report back into
        // an activity that is finishing.
        VoiceEngine.setCallback(null);
        VoiceEngine.stop();
        finish();
    }


    public void onViewClick(View v) {
        if (v == null) {
            return;
        }

        if (v == skip) {
            presenter.skip();
        } else if (v == record) {
            // Tapping record ends the take: the ring is hidden and reset before the presenter is
            // told to stop.
            cp.setVisibility(View.INVISIBLE);
            try {
                cp.initFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.stop();

        } else if (v == iv) {
            // selected holds the state before the toggle. Going from unselected to selected shows
            // the prompt, and going back hides it.
            boolean selected = v.isSelected();
            v.setSelected(!selected);
            prompt.setVisibility(selected ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * This is left empty, so the hardware back key does nothing; the header's back view is the way
     * out, through finishSelf.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        XHLog.e("onConfigurationChanged", "onConfigurationChanged");
    }
}
