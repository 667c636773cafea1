/*
 * Runs the microphone and headset check. On opening, it plays an instruction clip from the app
 * assets and keeps the record button disabled until the clip completes. The record button toggles
 * recording through the presenter, and stopping shows a result panel with playback, clear and
 * unclear choices. Choosing clear saves prepare state 3 and asks the host for the countdown page;
 * choosing unclear brings back the record button. A speaker slider mirrors the music stream volume
 * both ways, synced with the volume keys through VolumeChangeEvent. The shared MediaWraper player
 * is paused, resumed and stopped along the fragment lifecycle.
 */
package com.xh.subject.exammode.view.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.VolumeChangeEvent;
import com.xh.subject.exammode.presenter.impl.ExamPrepareDevicePresenter;
import com.xh.subject.exammode.view.IExamPrepareDeviceView;
import com.xh.subject.exammode.view.IExamPrepareView;
import com.xh.xhcore.common.http.strategy.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 考试准备-设备测音
 *
 */
public class ExamPrepareDeviceFragment extends BaseFragment<IExamPrepareDeviceView, ExamPrepareDevicePresenter> implements IExamPrepareDeviceView {


    private TextView tvAudioClear;
    private TextView tvAudioBad;
    // 回放
    private TextView tvAudioPlayback;
    private RelativeLayout rlBeginRecode;
    private TextView tvRecode;
    private LinearLayout llResultRecode;
    private SeekBar sbSpeaker;

    private String sourcePath = "file:///android_asset/exam_device_test.mp3";
    private String explainAudioPath = "file:///android_asset/exam_device_test.mp3";
    private AudioManager audioManager;
    /**
     * Kept so onDetach can remove the same listener from the shared player.
     */
    private PlayerCallback playerCallback;

    /**
     * The arguments bundle stays empty; the page takes no parameters.
     */
    public static ExamPrepareDeviceFragment newInstance() {
        Bundle args = new Bundle();
        ExamPrepareDeviceFragment fragment = new ExamPrepareDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_exam_prepare_device;
    }

    @Override
    protected void getBundleData() {
        getArguments();
    }

    @Override
    protected void initView() {
        llResultRecode = findViewById(R.id.ll_result_recode);
        tvAudioClear = findViewById(R.id.tv_audio_clear);
        tvAudioBad = findViewById(R.id.tv_audio_no_clear);
        tvAudioPlayback = findViewById(R.id.tv_audio_playback);
        rlBeginRecode = findViewById(R.id.rl_begin_recode);
        tvRecode = findViewById(R.id.tv_recode);
        sbSpeaker = findViewById(R.id.seekbar_speaker);
        // The record button starts visible but disabled; it becomes clickable only when the
        // instruction clip completes or switchPanel(false) runs.
        rlBeginRecode.setVisibility(View.VISIBLE);
        rlBeginRecode.setEnabled(false);
        // 播放音频指令
        MediaWraper.play(explainAudioPath);
        // Completion enables the record button only while it is still visible, so a clip finishing
        // after recording does not touch the hidden button.
        MediaWraper.addListener(playerCallback = new PlayerCallback() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                super.onCompletion(mp);
                //播放完成
                if (rlBeginRecode != null && rlBeginRecode.getVisibility() == View.VISIBLE) {
                    rlBeginRecode.setEnabled(true);
                }
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }
        });
        // With no activity, the AudioManager stays null: the slider keeps its layout defaults and
        // volume writes are skipped.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            // The slider range matches the music stream; for example, a stream max of 15 with a
            // current volume of 7 gives a 0..15 bar set at 7.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            sbSpeaker.setMax(maxVolume);
            sbSpeaker.setProgress(currentVolume);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a clip that onPause paused; a stopped or finished clip is not restarted.
        if (MediaWraper.isPause()) {
            MediaWraper.resumePlay();
        }
        // The host title is set while this page is resumed and cleared again in onPause.
        if (getActivity() instanceof IExamPrepareView) {
            ((IExamPrepareView) getActivity()).setTitle("话筒及耳麦测试");
        }
    }

    @Override
    public void addListener() {
        tvAudioClear.setOnClickListener(this);
        tvAudioBad.setOnClickListener(this);
        tvAudioPlayback.setOnClickListener(this);
        rlBeginRecode.setOnClickListener(this);
        // Every progress change writes that value to the music stream with flags 0, so no system
        // volume panel appears; this includes setProgress calls from onSystemVolumeChange.
        // Reaching 0 also shows a too-quiet toast.
        sbSpeaker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.d("音量大小:" + progress);
                if (progress == 0) {
                    AppUtils.showToast("音量过小");
                }
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public ExamPrepareDevicePresenter initPresenter() {
        return new ExamPrepareDevicePresenter();
    }

    @Override
    public void onViewClick(View view) {
        // Each choice first stops the instruction clip. Clear saves state 3 and opens the
        // countdown. Unclear shows the record button again for a retry. Playback hands over to the
        // presenter's playback.
        int clickViewId = view.getId();
        if (clickViewId == R.id.tv_audio_clear) {
            LogUtils.d("清晰");
            stopMedia();
            if (getActivity() instanceof IExamPrepareView) {
                ((IExamPrepareView) getActivity()).savePrepareState(3);
                ((IExamPrepareView) getActivity()).showCountdownPage();
            }

        } else if (clickViewId == R.id.tv_audio_no_clear) {
            LogUtils.d("不清晰");
            stopMedia();
            switchPanel(false);

        } else if (clickViewId == R.id.tv_audio_playback) {
            LogUtils.d("回放");
            stopMedia();
            presenter.playback();
        } else if (clickViewId == R.id.rl_begin_recode) {
            // Toggles on the presenter's recording flag: stopping relabels the button and shows
            // the result panel, while starting only relabels it.
            if (presenter.isRecording()) {
                presenter.stopRecord();
                tvRecode.setText("开始录音");
                switchPanel(true);
            } else {
                presenter.startRecord();
                tvRecode.setText("点击结束");

            }

        }
    }

    /**
     * Stops only when the player is playing or paused; an idle player is left alone.
     */
    private void stopMedia() {
        if (MediaWraper.isPause() || MediaWraper.isPlaying()) {
            MediaWraper.stop();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }


    /**
     * Ignores the event's direction and rereads the current music volume instead. setProgress then
     * passes that same value back through onProgressChanged. Skipped while the slider is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeChange(VolumeChangeEvent isVolumeUp) {
        if (sbSpeaker != null && sbSpeaker.getVisibility() == View.VISIBLE) {
            if (audioManager != null) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                LogUtils.d("onSystemVolumeChange", "当前音乐音量:" + currentVolume);
                if (currentVolume == 0) {
                    AppUtils.showToast("音量过小");
                }
                sbSpeaker.setProgress(currentVolume);
            }
        }
    }

    /**
     * true hides and disables the record button and shows the result panel; false shows the record
     * button already enabled, without waiting for the instruction clip.
     */
    public void switchPanel(boolean showResult) {
        rlBeginRecode.setVisibility(showResult ? View.GONE : View.VISIBLE);
        llResultRecode.setVisibility(showResult ? View.VISIBLE : View.GONE);
        rlBeginRecode.setEnabled(!showResult);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a playing clip is paused, which lets onResume pick it up again.
        if (MediaWraper.isPlaying()) {
            MediaWraper.pause();
        }
        if (getActivity() instanceof IExamPrepareView) {
            ((IExamPrepareView) getActivity()).setTitle("");
        }
    }

    @Override
    public void onDetach() {
        // Audio is stopped and the listener removed before detach so neither outlives the page
        // after the activity swaps fragments.
        stopMedia();
        MediaWraper.removeListener(playerCallback);
        super.onDetach();
    }
}
