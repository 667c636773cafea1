/*
 * Adapts the static MediaWraper player to the IMediaPlayer interface so that presenters can hold a
 * player object. The constructor initialises MediaWraper with the application instance. Every
 * other method forwards its call unchanged, except play, which also logs the request and reports
 * failures.
 */
package com.xh.subject.exammode.presenter;

import com.xh.module_base.service.IMediaPlayer;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.bean.event.PlayErrorEvent;
import com.xh.subject.helper.ExamEventHelper;
import com.xh.xhcore.common.base.XhBaseApplication;

public class MediaPlayerController implements IMediaPlayer {

    public MediaPlayerController() {
        // Initialisation runs per instance, so a controller must be constructed before any of its
        // playback methods reach MediaWraper.
        MediaWraper.init(XhBaseApplication.getXhBaseApplication());
    }

    @Override
    public String play(String url) {
        UserEventUtil.printEventLog("播放音频 ->"+url);
        boolean success = MediaWraper.play(url);
        // When MediaWraper reports failure, a PlayErrorEvent carrying the url is sent through
        // ExamEventHelper; playback itself is not retried.
        if (!success) {
            UserEventUtil.printEventLog("音频文件无法播放 ->"+url);
            PlayErrorEvent msg = new PlayErrorEvent(url, "音频文件无法播放");
            ExamEventHelper.sendPlayError(msg);
        }

        // Returns an empty string whether or not playback started, so callers cannot learn the
        // outcome from the return value.
        return "";
    }

    @Override
    public void resumePlay() {
        MediaWraper.resumePlay();
    }

    @Override
    public void playAsync(String url) {
        MediaWraper.playAnsy(url);
    }

    @Override
    public void startAsync() {
        MediaWraper.startAnsy();
    }

    @Override
    public void stop() {
        MediaWraper.stop();
    }

    @Override
    public void pause() {
        MediaWraper.pause();
    }

    @Override
    public boolean isPlaying() {
        return MediaWraper.isPlaying();
    }

    @Override
    public boolean isPause() {
        return MediaWraper.isPause();
    }
}
