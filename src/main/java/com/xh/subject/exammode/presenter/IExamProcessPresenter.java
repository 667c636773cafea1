/*
 * Presenter contract for answering exam questions. It covers loading data, checking audio,
 * starting or restarting voice measurement, moving between questions, handling the end of each
 * step, and access to the media player.
 */
package com.xh.subject.exammode.presenter;

import com.xh.module_base.service.IMediaPlayer;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IExamProcessPresenter extends IBasePresenter {
    void initData();

    void checkAudio();

    void startVoiceMeasure(StartObject startObejct);

    void reStartVoiceMeasure();

    void notifyJump();

    void cancel();

    void toNext(boolean isAutoPlay);

    void saveCurrentQuestion();

    /**
     * 流程结束时进行的处理。
     *
     * @param state 状态类型
     */
    void processOnStateEnd(int state);

    /**
     * @return 播放器控制
     */
    IMediaPlayer getMediaPlayerController();
}
