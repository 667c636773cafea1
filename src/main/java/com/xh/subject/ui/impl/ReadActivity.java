/*
 * Runs one read-aloud exercise. The presenter loads it from the intent and fills the labels
 * through setView. It then switches recording on and off, updates the remaining-time text, tips,
 * answer and skip button through the view callbacks. A PlayerCallback registered with MediaWraper
 * reports the end or failure of playback to presenter.onCompletion and turns playback progress
 * into a countdown label. The screen is kept lit from initView until onDestroy, which also
 * unregisters the callback and drops the presenter.
 */
package com.xh.subject.ui.impl;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.ViewUitls;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.presenter.impl.ReadPresenter;
import com.xh.subject.ui.IReadAct;
import com.xh.subject.util.TimeHelper;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.subject.widgit.ViewHead;

/**
 * 跟读--废弃
 */
@Deprecated
public class ReadActivity extends BaseActivity<IReadAct, ReadPresenter> implements IReadAct {
    private ViewHead head;
    private TextView read;
    private ImageView iv;
    private TextView prompt;
    private TextView skip, time, content;
    private ImageView record;
    private CircularMusicProgressBar mCircleView;
    private TextView tips;
    private TextView answer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_read;
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before presenter is set to null. Its callbacks call presenter
        // methods, which would otherwise reach a null reference.
        ScreenLightUtil.keepOff(this);
        MediaWraper.removeListener(playerStateCallBack);
        presenter.onDestroy();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void initView() {
        ScreenLightUtil.keepOn(this);
        head = (ViewHead) findViewById(R.id.head);
        read = (TextView) findViewById(R.id.read);
        iv = (ImageView) findViewById(R.id.iv);
        prompt = (TextView) findViewById(R.id.prompt);
        skip = (TextView) findViewById(R.id.skip);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        record = (ImageView) findViewById(R.id.record);
        mCircleView = (CircularMusicProgressBar) findViewById(R.id.album_show);
        tips = (TextView) findViewById(R.id.tips);
        answer = (TextView) findViewById(R.id.answer);
        // Recording stays disabled until the presenter calls change(true).
        record.setEnabled(false);

        skip.setOnClickListener(this);
        record.setOnClickListener(this);
        iv.setOnClickListener(this);
        // All views are bound first because init can immediately call setView and the other view
        // methods.
        presenter.init(getIntent());

        playerStateCallBack = new PlayerStateCallBack();
        MediaWraper.addListener(playerStateCallBack);
    }

    @Override
    public ReadPresenter initPresenter() {
        return new ReadPresenter();
    }


    @Override
    public void setView(String unitName, String readLabel, String promptContent, String questionSteam) {
        head.setTitle(unitName);
        read.setText(readLabel);
        prompt.setText(promptContent);
        content.setText(questionSteam);
    }


    @Override
    public void setTime(final String t) {
        // Posting to the UI thread lets the player's progress callback call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                time.setText(t);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }


    private PlayerStateCallBack playerStateCallBack;

    /**
     * change(true) enables the record button and shows the progress ring. change(false) disables
     * the button, hides the ring and resets it with initFirst; a failed reset is only printed.
     */
    @Override
    public void change(boolean isRecord) {
        record.setEnabled(isRecord);
        if (isRecord) {
            mCircleView.setVisibility(View.VISIBLE);
        } else {
            mCircleView.setVisibility(View.INVISIBLE);
            try {
                mCircleView.initFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void tips(final String tipStr) {
        XHApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tips != null && tipStr != null) {
                    // Identical repeated tips do not rewrite the label.
                    if (!tipStr.equals(ViewUitls.getText(tips))) {
                        tips.setText(tipStr);
                    }
                }

            }
        });

    }

    @Override
    public void showSkip(boolean canSkip) {
        if (skip == null) {
            return;
        } else {
            if (canSkip) {
                skip.setVisibility(View.VISIBLE);
            } else {
                skip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setAnswer(String a) {
        if (answer == null || a == null) {
            return;
        }
        answer.setVisibility(View.VISIBLE);
        answer.setText(a);
    }


    @Override
    public void setValue(int value) {
        // Values are dropped while the ring is hidden, which is the case whenever recording is
        // off.
        if (mCircleView == null || mCircleView.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            mCircleView.setValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishSelf() {
        this.finish();
    }

    @Override
    public void onViewClick(View v) {
        if (v == null) {
            return;
        }
        // Skip hides itself before calling the presenter, so a second tap cannot trigger
        // presenter.skip again.
        if (v == skip) {
            showSkip(false);
            presenter.skip();
        } else if (v == record) {

            // This is the same reset as change(false), done here so the button and ring react at
            // once, before presenter.stop runs.
            record.setEnabled(false);
            mCircleView.setVisibility(View.INVISIBLE);
            try {
                mCircleView.initFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.stop();
        } else if (v == iv) {
            // The image's selected state tracks the prompt: selected means the prompt is visible.
            // Each tap flips both.
            boolean isVisible = v.isSelected();
            v.setSelected(!isVisible);
            prompt.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The empty body swallows the back key, so this screen closes only through finishSelf or the
     * other finish paths.
     */
    @Override
    public void onBackPressed() {

    }

    private class PlayerStateCallBack extends PlayerCallback {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // A playback error is handled like a normal end so the exercise moves on. The
            // superclass result is still returned to MediaPlayer.
            presenter.onCompletion();
            return super.onError(mp, what, extra);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            presenter.onCompletion();
        }

        @Override
        public void onProgressChanged(MediaPlayer mp, int currentPosition, float ratio) {
            if (mp != null && mp.isPlaying()) {
                // Remaining seconds are duration × (1 − ratio) / 1000, truncated. For example, a
                // 90000 ms clip at ratio 0.25 gives 67 (from 67.5), which is then formatted by
                // TimeHelper.minSec.
                setTime(TimeHelper.minSec((int) (mp.getDuration() * (1 - ratio) / 1000)));
            }
        }
    }
}
