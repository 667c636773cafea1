/*
 * Runs the device check before an exam. startRecord records audio into a cached wav file through
 * AIRecorder, and stopRecord stops the recorder and plays that file back through MediaWraper. The
 * recorder is created lazily and reused across calls, and cacheFilePath is the state that
 * recording and playback share.
 */
package com.xh.subject.exammode.presenter.impl;

import android.content.Intent;

import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.exammode.presenter.IExamPrepareDevicePresenter;
import com.xh.subject.exammode.view.IExamPrepareDeviceView;
import com.xh.voicengine.record.AIRecorder;
import com.xh.xhcore.common.base.XhBasePresenter;

public class ExamPrepareDevicePresenter extends XhBasePresenter<IExamPrepareDeviceView>
        implements IExamPrepareDevicePresenter {

    private AIRecorder recorder;
    private String cacheFilePath;

    public ExamPrepareDevicePresenter(Intent intent) {

    }

    public ExamPrepareDevicePresenter() {

    }

    /**
     * Returns false when no recording has ever been started in this presenter.
     */
    public boolean isRecording() {
        return (recorder != null && recorder.isRunning());
    }

    public void stopRecord() {
        if (recorder != null) {
            if (recorder.isRunning()) {
                recorder.stop();
            }
            // Playback runs even if the recorder had already stopped on its own, replaying the
            // last recorded path.
            playback();
        }
    }

    public void startRecord() {
        if (recorder == null) {
            recorder = new AIRecorder();
        }
        // The file name is the same on every call, so each recording targets the same cache path.
        cacheFilePath = KFileUtil.getCacheFilePath("测试试音.wav");
        recorder.start(cacheFilePath, new AIRecorder.Callback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onData(byte[] data, int size) {
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onError(int code, String message) {
                // Only errors are surfaced, as a toast; the other callbacks do nothing.
                AppUtils.showToast("录制出错:" + message);
            }
        });
    }

    @Override
    public void playback() {
        // Any current or paused playback is stopped first so that earlier audio does not keep
        // playing under the new file.
        if (MediaWraper.isPlaying() || MediaWraper.isPause()) {
            MediaWraper.stop();
        }
        MediaWraper.play(cacheFilePath);
    }
}
