/*
 * Plays one audio item and shows its text, with a presenter built from the launch intent that
 * loads the data. Playback events arrive as MediaPlayer callbacks on the lazily created
 * PlayerCallback, which moves the seek bar, the time labels and the play icon. User actions go the
 * other way: seek bar drags, the play button and the regulator dialog all call into the presenter.
 * A shared isResumed flag, set in onResume and cleared in onPause, makes callbacks that fire while
 * the page is hidden pause playback or drop their changes. The screen is kept on from initView
 * until onDestroy, which also releases the presenter.
 */
package com.xh.module_seaworld.mvp.ui.impl;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.eventbus.MessageEvent;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.widget.BaseDialog;
import com.xh.module_base.widget.blackpop.BaseBlackPopupWindow;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.util.HtmlUtil;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.common.widget.RegulatorDialog;
import com.xh.module_seaworld.mvp.presenter.impl.SeaAudioDetailPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaAudioDetailView;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.tingsd.commonui.dialog.controller.ProgressSysDialog;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;
import com.xh.tingsd.commonui.widget.report.QuestionReportView;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SeaAudioDetailActivity extends BaseActivity<ISeaAudioDetailView, SeaAudioDetailPresenter> implements ISeaAudioDetailView {
    private static final String TAG = "SeaAudioDetailActivity";
    private TextView mTvTitle;
    private TextView mTvSwitch;
    private TextView mTvContent;
    private TextView mTvProgressTime;
    private TextView mTvTotalTime;
    private SeekBar mSeekBar;
    private ImageView mIvPlay;
    private ImageView mIvReportError;
    private BaseDialog mRegulatorDialog;
    /**
     * Playback rate passed to RegulatorDialog and compared with the dialog's result; a different
     * value is sent to presenter.startDownLoad and then stored here.
     */
    private int mPLayRate = 0x110;
    /**
     * Playback mode; on completion the value 0x102 replays the audio, and any other value leaves
     * it stopped at the start.
     */
    private int mPLayMode = 0x101;
    private PlayerCallback playerCallback;
    /**
     * Written only by onResume and onPause; while false, onCompletion and the regulator callback
     * return early and onProgressChanged pauses playback.
     */
    private boolean isResumed = false;//在可见状态，才可以调用方法设置数据

    @Override
    public int getLayoutResId() {
        return R.layout.sw_activity_sea_audio_detail;
    }

    @Override
    public SeaAudioDetailPresenter initPresenter() {
        // The presenter is built from the launch intent; initView later reads the catalog name and
        // question id from it.
        return new SeaAudioDetailPresenter(getIntent());
    }

    /**
     * Progress dialog handed out by getProgressController(); it is created in initView, so it is
     * null before that runs.
     */
    private ProgressSysDialog controller;

    @Override
    public void initView() {
        controller = new ProgressSysDialog();
        // Cancelling the progress dialog dismisses it and also finishes the whole activity.
        controller.setOnCancel(dialog -> {
            dialog.dismiss();
            SeaAudioDetailActivity.this.finish();
            return null;
        });
        // Keeps the screen on while this page exists; onDestroy turns it off again with keepOff.
        ScreenLightUtil.keepOn(this);
        findViewById(R.id.sw_toolbar_iv_back).setOnClickListener(this);
        // The right toolbar icon is hidden, and its branch in onViewClick does nothing.
        findViewById(R.id.sw_toolbar_iv).setVisibility(View.GONE);
        findViewById(R.id.sw_toolbar_iv).setOnClickListener(this);
        findViewById(R.id.sw_iv_regulator).setOnClickListener(this);
        mTvTitle = findViewById(R.id.sw_toolbar_tv_title);
        mTvSwitch = findViewById(R.id.sw_tv_audio_content_switch);
        mTvSwitch.setVisibility(View.VISIBLE);
        mTvSwitch.setOnClickListener(this);
        mTvContent = findViewById(R.id.sw_tv_audio_content);
        // Scrolling movement lets long text scroll inside the TextView itself.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvProgressTime = findViewById(R.id.sw_tv_progress_time);
        mTvTotalTime = findViewById(R.id.sw_tv_total_time);
        mSeekBar = findViewById(R.id.sw_seekbar);
        mIvPlay = findViewById(R.id.sw_iv_play);
        mIvPlay.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(getSeekBarListener());
        mTvTitle.setText(presenter.getCatalogName());
        // initData runs after every view field and the title are set, so any view method it
        // reaches finds them assigned.
        presenter.initData();

        QuestionReportView reportView = findViewById(R.id.sw_iv_menu);
        reportView.setVisibility(View.VISIBLE);
        // The report view's callback ignores its string and opens the error report dialog for the
        // presenter's current question id.
        reportView.setCallBack(new Action<String>() {
            @Override
            public void apply(String s) {
                ReportErrorUtil.showDialog(presenter.getQuestionId());
            }
        });
    }

    @Override
    public PlayerCallback getPlayerCallback() {
        // Created on first request and cached, so every caller shares one callback; its handlers
        // write to views assigned in initView.
        if (playerCallback == null) {
            playerCallback = new PlayerCallback() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    super.onCompletion(mp);
                    // While the page is hidden, completion leaves the widgets untouched, and the
                    // replay mode is not applied either.
                    if (!isResumed) {
                        return;
                    }
                    // Resets to the start with progress 0, time formatted from 0 and the play
                    // icon; mode 0x102 then replays and swaps back to the stop icon.
                    mSeekBar.setProgress(0);
                    mTvProgressTime.setText(SeaWorldUtils.formatDateToMMss(0L));
                    mIvPlay.setImageResource(R.drawable.sw_icon_player_play);
                    if (mPLayMode == 0x102) {
                        presenter.replay();
                        mIvPlay.setImageResource(R.drawable.sw_icon_player_stop);
                    }
                }

                @Override
                public void onProgressChanged(MediaPlayer mp, int max, float progressPercent) {
                    super.onProgressChanged(mp, max, progressPercent);
                    // Each progress tick while hidden pauses playback again, and the widgets below
                    // still update.
                    if (!isResumed && presenter != null) {
                        presenter.pause();
                    }
                    // A duration of 0 would make the ratio non-finite, so the widgets stay as they
                    // are until a real duration is known.
                    if (mp.getDuration() != 0) {
                        // Percent of the track played: position 30000 ms of 120000 ms gives 0.25 *
                        // 100 = 25; multiplying by 1.0f keeps the integer division from truncating
                        // to 0.
                        mSeekBar.setProgress((int) ((mp.getCurrentPosition() * 1.0f / mp.getDuration()) * 100));
                        XHLog.d(TAG, "mp.getCurrentPosition()===" + mp.getCurrentPosition());
                        XHLog.d(TAG, "mp.getDuration()===" + mp.getDuration());
                        XHLog.d(TAG, "mp.Progress===" + (mp.getCurrentPosition() * 1.0f / mp.getDuration()));
                        mTvProgressTime.setText(SeaWorldUtils.formatDateToMMss(mp.getCurrentPosition()));
                        mIvPlay.setImageResource(R.drawable.sw_icon_player_stop);
                    }
                }

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Any playback error shows the play icon; the returned result comes from the
                    // base PlayerCallback.
                    mIvPlay.setImageResource(R.drawable.sw_icon_player_play);
                    return super.onError(mp, what, extra);
                }

                @Override
                public void onStart(MediaPlayer mp) {
                    super.onStart(mp);
                    mIvPlay.setImageResource(R.drawable.sw_icon_player_stop);
                }

                @Override
                public void onPrepared(MediaPlayer mp) {
                    super.onPrepared(mp);
                    if (mp != null) {
                        // The total time label is filled once the player is prepared and its
                        // duration is known.
                        mTvTotalTime.setText(SeaWorldUtils.formatDateToMMss(mp.getDuration()));
                    }
                }

                @Override
                public void onPause() {
                    mIvPlay.setImageResource(R.drawable.sw_icon_player_play);
                    super.onPause();
                }

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    super.onBufferingUpdate(mp, percent);
                    // The buffered percent is shown as the seek bar's secondary progress, and both
                    // time labels are refreshed as well.
                    mSeekBar.setSecondaryProgress(percent);
                    mTvProgressTime.setText(SeaWorldUtils.formatDateToMMss(mp.getCurrentPosition()));
                    mTvTotalTime.setText(SeaWorldUtils.formatDateToMMss(mp.getDuration()));
                }

                @Override
                public void onStop() {
                    super.onStop();
                    mSeekBar.setProgress(0);
                    mIvPlay.setImageResource(R.drawable.sw_icon_player_play);
                }
            };
        }
        return playerCallback;
    }

    @Override
    public void setData(String url) {
        // Loads the content into the text view through HtmlUtil; a call before initView assigns
        // the view is ignored.
        if (mTvContent != null) {
            HtmlUtil.loadStemContent(mTvContent, url);
        }
    }

    @Override
    public void killSelf(String msg) {
        // A null or empty message closes the page silently; otherwise it is toasted first.
        if (!TextUtils.isEmpty(msg)) {
            MessageHelper.showToast(msg);
        }
        finish();
    }

    @Override
    public ProgressViewController getProgressController() {
        return controller;
    }

    @Override
    public void showProgressViewController(String title) {
        // Shows the progress dialog on this activity's fragment manager; controller must already
        // have been created by initView.
        controller.showController(getSupportFragmentManager(), title);
    }


    public SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                XHLog.d(TAG, "SeekBar.progress:" + progress + "  fromUser:" + fromUser);
                // Only user drags seek; setProgress calls from the player callback arrive with
                // fromUser false, so they do not feed back into seekTo.
                if (fromUser) {
                    if (presenter != null) {
                        // The raw progress value is passed, on the same 0 to 100 scale that the
                        // player callback writes.
                        presenter.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        int id = v.getId();
        if (id == R.id.sw_toolbar_iv_back) {
            finish();
        } else if (id == R.id.sw_toolbar_iv) {
            // no action
        } else if (id == R.id.sw_iv_regulator) {
            presenter.showRegulator();
        } else if (id == R.id.sw_iv_play) {
            // A true result from play() shows the play icon, and false shows the stop icon.
            if (presenter.play()) {
                mIvPlay.setImageResource(R.drawable.sw_icon_player_play);
            } else {
                mIvPlay.setImageResource(R.drawable.sw_icon_player_stop);
            }
        } else if (id == R.id.sw_tv_audio_content_switch) {
            switchContent();
        } else if (id == R.id.sw_iv_menu) {
            List<BaseBlackPopupWindow.MenuEntity> menuEntities = new ArrayList<>();
            menuEntities.add(new BaseBlackPopupWindow.MenuEntity("题目报错", 2));
            BaseBlackPopupWindow popup = (BaseBlackPopupWindow) new BaseBlackPopupWindow(this, menuEntities, null).createPopup();
            popup.setMenuClickListener(((popup1, entity, position) -> {
                ReportErrorUtil.showDialog(presenter.getQuestionId());
            }));
            popup.showAtAnchorView(v, 2, 4, 0, 0);
        }
    }

    @Override
    public void showRegulator() {
        // An open regulator is dismissed first so only one is on screen; the new one starts from
        // the current rate and mode.
        if (mRegulatorDialog != null && mRegulatorDialog.isShowing()) {
            mRegulatorDialog.dismiss();
        }
        mRegulatorDialog = RegulatorDialog.getInstance(mPLayRate, mPLayMode)
                .setCallback((playRate, playMode) -> {
                    // Choices made while the page is hidden are dropped entirely, so rate and mode
                    // stay unchanged.
                    if (!isResumed) {
                        return;
                    }
                    // Only a changed rate triggers startDownLoad, and the stored rate is updated
                    // after that call; the mode is always stored.
                    if (playRate != this.mPLayRate) {
                        presenter.startDownLoad(playRate);
                        this.mPLayRate = playRate;
                    }
                    this.mPLayMode = playMode;
                }).setDimAmount(0.5f)
                .setAnimStyle(R.style.DefaultAnimation)
                .setOutCancel(false).setHeight(460)
                .setWidth(480)
                .show(getSupportFragmentManager());
    }

    private void switchContent() {
        // isShown picks slide-out or slide-in; visibility and the button label change only when
        // the 500 ms animation ends.
        if (mTvContent.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_top_out);
            animation.setInterpolator(new AnticipateOvershootInterpolator());
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTvContent.setVisibility(View.GONE);
                    mTvSwitch.setText("显示文本");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTvContent.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_top_in);
            animation.setInterpolator(new AnticipateOvershootInterpolator());
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTvContent.setVisibility(View.VISIBLE);
                    mTvSwitch.setText("关闭文本");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTvContent.startAnimation(animation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before pausing, so callbacks fired during the pause already see the
        // page as hidden.
        isResumed = false;
        if (presenter != null) {
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with keepOn in initView; the presenter is released before the base class tears
        // down.
        ScreenLightUtil.keepOff(this);
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(MessageEvent messageEvent) {
        // A BACK_HOME message closes this page, and other messages are ignored.
        if (TextUtils.equals(messageEvent.getMessage(), "BACK_HOME")) {
            finish();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
