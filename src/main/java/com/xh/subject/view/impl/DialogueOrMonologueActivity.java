/*
 * Runs a listening and speaking question screen: it binds the views, hands the launching intent to
 * a DialogueOrMonologuePresenter, and registers a player callback with MediaWraper so audio
 * progress, stop and completion flow back to the presenter and the countdown label. The presenter
 * drives the screen through the view methods, which set tips, titles, question HTML, images, the
 * skip control and the record button, many of them by posting to a main-thread handler. onResume
 * resumes whichever phase the presenter reports, and onPause pauses both the presenter and the
 * player. Screen-off events cancel VoiceEngine during a non-pingce answer, and onDestroy
 * unregisters the listener and detaches the presenter.
 */
package com.xh.subject.view.impl;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.library.data.entity.Template;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.eventbus.event.ScreenEvent;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.presenter.impl.DialogueOrMonologuePresenter;
import com.xh.subject.view.IDialogueOrMonologueView;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.subject.widget.ViewHead;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commonui.widget.report.QuestionReportView;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:显示题干 初始化提示文字 播放听音录音过程
 */
public class DialogueOrMonologueActivity extends BaseActivity<IDialogueOrMonologueView, DialogueOrMonologuePresenter> implements IDialogueOrMonologueView {
    /**
     * Data-URI prefixes that showImg cuts off by length from the start of each image string, so
     * only the base64 payload reaches MemoryCache; for example "data:image/png;base64,XYZ" becomes
     * "XYZ".
     */
    private static final String SRC_START_WITH_DATA = "data:image/png;base64,";
    private static final String SRC_START_WITH_DATA1 = "data:image/jpeg;base64,";
    private static final String SRC_START_WITH_DATA2 = "data:image/jpg;base64,";

    /**
     * Kept in a field so onDestroy can remove the same instance that initView added to
     * MediaWraper.
     */
    private PlayerCallback playerCallbackListener;
    private TextView disPlayIntroduceTv;
    private ImageView disPlayIntroduceIv;
    private TextView skipPlayIntroduceTv;
    private ImageView recordStateImg;
    private TextView answerStateTv;
    private CircularMusicProgressBar recrodSoundSizeCMPB;
    private TextView questionContentTv;
    private TextView countDownTimeTv;
    private LinearLayout imgList;
    private TextView senceTitleTv;
    private ViewHead headView;
    /**
     * Returned by getHandler and used by setAnswerQuestion, setSmall and setQuestionContent to
     * post their text updates.
     */
    private Handler handler;

    @Override
    public DialogueOrMonologueActivity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_dialogue_or_monologue;
    }

    @Override
    public void initView() {
        // Created inside initView, so its posts run on the looper of the thread that runs
        // initView.
        handler = new Handler();
        //屏幕常亮
        ScreenLightUtil.keepOn(this);
        headView = (ViewHead) findViewById(R.id.head);
        // The hardware back key is consumed in onKeyDown, so this header arrow is the exit; it
        // stops MediaWraper playback and clears and stops VoiceEngine before finishing.
        headView.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaWraper.stop();
                VoiceEngine.setCallback(null);
                VoiceEngine.stop();
                finish();
            }
        });
        QuestionReportView view = (QuestionReportView) findViewById(R.id.iv_report_error_view);
        view.setVisibility(View.VISIBLE);
        // The report view opens the error dialog for the parent question id held by the presenter.
        view.setCallBack(new Action<String>() {
            @Override
            public void apply(String s) {
                ReportErrorUtil.showDialog(presenter.getParentQuestionId());
            }
        });
        disPlayIntroduceIv = (ImageView) findViewById(R.id.question_desc_content_iv);
        recrodSoundSizeCMPB = (CircularMusicProgressBar) findViewById(R.id.album_show);
        imgList = (LinearLayout) findViewById(R.id.img_list_ll);
        recordStateImg = (ImageView) findViewById(R.id.record_state_img);
        disPlayIntroduceTv = (TextView) findViewById(R.id.introduce_content_tv);
        senceTitleTv = (TextView) findViewById(R.id.sence_title_tv);
        countDownTimeTv = (TextView) findViewById(R.id.count_down_time_tv);
        answerStateTv = (TextView) findViewById(R.id.answer_state_tv);
        skipPlayIntroduceTv = (TextView) findViewById(R.id.skip_play_introduce_tv);
        questionContentTv = (TextView) findViewById(R.id.question_content_tv);
        // Order matters: the presenter reads the intent before initContent, and the player
        // listener is registered before initContent, so any playback that initContent starts
        // already reports to the callback.
        presenter.initQuestionsData(getIntent());
        playerCallbackListener = new PlayerCallbackListener();
        MediaWraper.addListener(playerCallbackListener);
        presenter.initContent();
        // The record button starts disabled; setRecordState enables it later.
        recordStateImg.setEnabled(false);
    }

    @Override
    public void addListener() {
        // All three views use this activity as their click listener, and onViewClick branches on
        // the view id.
        disPlayIntroduceIv.setOnClickListener(this);
        skipPlayIntroduceTv.setOnClickListener(this);
        recordStateImg.setOnClickListener(this);
    }

    @Override
    public void changRecordState(boolean isRecording) {
    }

    @Override
    public void onViewClick(View v) {
        // Skip stops the audio and then calls presenter.onCompletion as if playback had ended,
        // which advances the presenter; the skip control is hidden only if the presenter then
        // reports the prepare phase.
        if(v.getId() == R.id.skip_play_introduce_tv){
            //跳过讲题
            MediaWraper.stop();
            presenter.onCompletion();
            if(presenter.isPrepare()){
                skipPlayIntroduceTv.setEnabled(false);
                skipPlayIntroduceTv.setVisibility(View.GONE);
            }
        }else if(v.getId() == R.id.question_desc_content_iv){
            // Toggles the introduction text and keeps the icon's selected state in step with
            // whether the text is shown.
            if(disPlayIntroduceTv.getVisibility() == View.GONE){
                disPlayIntroduceTv.setVisibility(View.VISIBLE);
                disPlayIntroduceIv.setSelected(true);
            }else{
                disPlayIntroduceIv.setSelected(false);
                disPlayIntroduceTv.setVisibility(View.GONE);
            }
        }else if(v.getId() == R.id.record_state_img){//点击录音
            // Tapping record disables the button, resets the countdown label to 00:00 and ends
            // recording through presenter.stopRecord.
            recordStateImg.setEnabled(false);
            updateTime(0);
            presenter.stopRecord();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early unless UserInfoUtil.isUnlock() is true, so none of the resume work below
        // runs.
        if(!UserInfoUtil.isUnlock())return;
        XHLog.e("toNextInitData",System.currentTimeMillis() + "   显示");
        // Without the shared main handler or a presenter, the phase cannot be resumed, so the
        // activity shows an error toast and finishes.
        if (XhBaseApplication.mMainHandler == null || presenter == null) {
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            finishSelf();
            return;
        }
        try{
            presenter.setOnPause(false);
            // The checks run in order and the first match wins: the answer phase restarts the
            // answer countdown except in pingce mode, the two countdown phases restart their
            // timers, the listen and beep phases only resume a paused MediaWraper, and any other
            // unfinished state starts the process from its preparation step.
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Nothing is resumed once the presenter reports that the current answer is
                        // over.
                        if(!presenter.isCurrentAnswerOver()){
                            if(presenter.isAnswerQuestion()){
                                XHLog.e("screenupdate","解锁");
                                if(!presenter.isPingce()){
                                    presenter.answerCountDown();
                                }
                            }else if(presenter.isPrepare()){
                                presenter.prepareCountDown();
                            }else if(presenter.isAnswerPrepareCountDown()){
                                presenter.answerPrepareCountDown();
                            }else if(presenter.isListen()){
                                if(MediaWraper.isPause()){
                                    MediaWraper.resumePlay();
                                }
                            }else if(presenter.isPlayDi()){
                                if(MediaWraper.isPause()){
                                    MediaWraper.resumePlay();
                                }
                            }else{
                                presenter.preparePlayDoTechnologicalProcess();
                            }
                        }
                    } catch (Exception e) {
                        CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
        }
    }

    @Override
    public DialogueOrMonologuePresenter initPresenter() {
        return new DialogueOrMonologuePresenter();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void showCountDownTime(long time) {
        try {
            if (time>= 1) {
                presenter.countDownTime(time - 1);
            } else {
                time = 0;
                if (!presenter.isAnswerQuestion()) {
                    presenter.onCompletion();
                } else {
                    recordStateImg.setEnabled(false);
                }
            }
            String countDownText = String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60);
            countDownTimeTv.setText(countDownText);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
        }
    }

    @Override
    public void initQuestion(Questions personalQuestionInfo, Template template) {
        // Only the template description is shown, as the introduction text.
        disPlayIntroduceTv.setText(template.getDescription());
    }

    @Override
    public void setBigQuestionIndexTips(Questions questions) {
        // Sets a fixed listen-to-audio prompt whatever questions are passed.
        answerStateTv.setText("请听音频");
    }

    @Override
    public void setAnswerQuestion(int time, final String homeworkTips) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                answerStateTv.setText(homeworkTips);
            }
        });
    }

    @Override
    public void setSmall(final int currentQuestionsPosition, final int currentAudioPlayTimes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The small-question position is zero-based and shown plus one, while the play
                // count is shown as passed; position 0 with count 2 shows the first small
                // question, second play.
                answerStateTv.setText(String.format(Locale.getDefault(),"请听题(第%d小题，第%d遍...)",currentQuestionsPosition + 1, currentAudioPlayTimes ));
            }
        });
    }

    @Override
    public void setQuestionContent(final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Renders the content as HTML, with inline images supplied by the DrawableUtils
                // image getter and no tag handler.
                questionContentTv.setText(Html.fromHtml(content,
                        DrawableUtils.getImageGetter(), //创建ImageGetter来填充Html里的图片
                        null));
            }
        });
    }

    @Override
    public void setValue(int value) {
        try{
            // The sound-level meter moves only in pingce mode while the record button is enabled.
            if(presenter.isPingce()&&recordStateImg.isEnabled()){
                if( recordStateImg.isEnabled()){
                    recrodSoundSizeCMPB.setValue(value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
        }
    }

    @Override
    public void setRecordState(final boolean isRecording) {
        try {
            if(isRecording){
                // Enabling the record button is delayed by 1000 ms after recording starts, while
                // disabling it is posted at once.
                XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordStateImg.setEnabled(isRecording);
                    }
                },1000);
            }else{
                XhBaseApplication.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordStateImg.setEnabled(isRecording);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
        }
    }

    @Override
    public void showSkip() {
        try{
            // Runs on the calling thread, unlike isShowSkip, which posts to the main handler.
            skipPlayIntroduceTv.setEnabled(true);
            skipPlayIntroduceTv.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.ship_error));
        }
    }

    @Override
    public void setTitleContent(String title, String subTitle) {
        try{
            senceTitleTv.setText(title);
            headView.setTitle(subTitle);
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.set_title_content_error));
        }
    }

    @Override
    public void showImg(List<String> imgData, Questions pqi) {
        XhBaseApplication xhBaseApplication = XhBaseApplication.getXhBaseApplication();
        imgList.removeAllViews();
        for (String temp : imgData) {
            ImageView imageView = new ImageView(xhBaseApplication);
            if (temp.contains(SRC_START_WITH_DATA)) {
                temp = temp.substring(SRC_START_WITH_DATA.length());
            } else if (temp.contains(SRC_START_WITH_DATA1)) {
                temp = temp.substring(SRC_START_WITH_DATA1.length());
            } else if (temp.contains(SRC_START_WITH_DATA2)) {
                temp = temp.substring(SRC_START_WITH_DATA2.length());
            }
            Bitmap bitmap = MemoryCache.getInstance().stringtoBitmap(pqi.getQuestion().getId(), temp);
            imageView.setImageBitmap(bitmap);
            imgList.addView(imageView);
        }

    }

    @Override
    protected void onPause() {
        try {
            // The presenter is paused before the player; onResume later clears that flag with
            // setOnPause(false).
            presenter.onPause();
            MediaWraper.pause();
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.onpause_mp_exception));
        }
        super.onPause();
    }

    @Override
    public void setBigQuestionIndexTips(final int currentBigAudioPlayTimes, final int currentSmallAudioPlayTimes) {
        // Without the shared main handler the tip cannot be posted, so the activity finishes
        // instead.
        if (XhBaseApplication.mMainHandler == null) {
            finishSelf();
            return;
        }
        XhBaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    answerStateTv.setText(String.format(Locale.getDefault(),"请听题(第%d大题题干音频，第%d遍...)",currentBigAudioPlayTimes + 1, currentSmallAudioPlayTimes + 1));
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.killCurrentActivity();
                    CustomToastUtil.showErrorToast(getString(R.string.play_big_audio_set_tips));
                }
            }
        });
    }

    @Override
    public void setBigQuestionAudio(final int currentBigAudioPlayTimes) {
        try {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The play count is zero-based, so 0 shows the first play.
                    answerStateTv.setText(String.format(Locale.getDefault(),"请听题干音频(第%d遍...)", currentBigAudioPlayTimes + 1));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.play_big_audio_set_tips));
        }

    }

    @Override
    public void isShowSkip(final boolean isShow) {
        try {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    skipPlayIntroduceTv.setEnabled(isShow);
                    // The enabled state and the visibility always change together, so a hidden
                    // skip control is also disabled.
                    skipPlayIntroduceTv.setVisibility(isShow?View.VISIBLE:View.GONE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.set_skip_error));
        }
    }

    @Override
    public void setAnswerTips(final int currentSmallQuestionIndex, final String homeworkTips) {
        try {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Shows the zero-based index plus one, followed by the tip; index 2 with tip T
                    // shows the third small question followed by T.
                    answerStateTv.setText(String.format(Locale.getDefault(),"第%d小题，%s", currentSmallQuestionIndex + 1, homeworkTips));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
        }

    }

    @Override
    public void setShowTriagle(final boolean isShow) {
        try {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Besides the skip control, this also shows or hides the introduction toggle
                    // icon, found by id rather than through its field.
                    skipPlayIntroduceTv.setEnabled(isShow);
                    skipPlayIntroduceTv.setVisibility(isShow?View.VISIBLE:View.GONE);
                    findViewById(R.id.question_desc_content_iv).setVisibility(isShow?View.VISIBLE:View.GONE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.set_skip_error));
        }
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the system back action does not close the
        // screen.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenEvent event) {
        try {
            boolean isScreenOn = event.isScreenOn();
            if(presenter.isAnswerQuestion()){
                if(!isScreenOn){
                    if(!presenter.isPingce()){
                        VoiceEngine.cancel();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
        }
    }

    /**
     * Formats whole seconds as mm:ss on the main handler, for example 45 shows "00:45", and leaves
     * the label untouched while the presenter state is ANSWER_PRE_DI.
     */
    private void updateTime(final int time) {
        try {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        XHLog.e("setTime","presenter.getState():" + presenter.getHomeworkState());
                        String tv = String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60);
                        if (presenter.getHomeworkState() != HomeWorkState.ANSWER_PRE_DI) {
                            countDownTimeTv.setText(tv);
                        }
                    } catch (Exception e) {
                        CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.mp_count_down_exception));
                        e.printStackTrace();
                        AppUtils.killCurrentActivity();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.mp_count_down_exception));
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }




    /**
     * Forwards most player events to PlayerCallback unchanged and overrides three of them: stop
     * resets the label to 00:00, completion advances the presenter, and progress shows the
     * remaining seconds.
     */
    public class PlayerCallbackListener extends PlayerCallback{
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return super.onError(mp, what, extra);
        }

        /**
         * Callback for when the audio pauses
         */
        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Callback for the "start" event.
         *
         * @param player       Audio player
         */
        @Override
        public void onStart(MediaPlayer player) {
            super.onStart(player);
        }

        /**
         * Callback for the "stop" event.
         */
        @Override
        public void onStop() {
            updateTime(0);
        }

        /**
         * Callback for the "seek completed" event
         *
         * @param player       Audio player
         */
        @Override
        public void onSeekComplete(MediaPlayer player) {
            super.onSeekComplete(player);
        }

        @Override
        public void onCompletion(final MediaPlayer player) {
            try {
                // Skipped while the activity is finishing or after onDestroy has cleared the
                // presenter, because completion can arrive late.
                if (!isFinishing()&&presenter != null){
                    presenter.onCompletion();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.killCurrentActivity();
                CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.listen_complete_over));
            }
        }

        @Override
        public void onProgressChanged(MediaPlayer player, int currentPosition, float fraction) {
            try {
                // Remaining seconds equal (1 − fraction) × duration ÷ 1000; fraction 0.25 of a
                // 60000 ms track gives 45, shown as "00:45". Nothing is shown during the beep
                // phase or while playback is not running.
                if (player != null && player.isPlaying()&&!presenter.isPlayDi()) {
                    updateTime((int) ((1 - fraction) * player.getDuration() / 1000));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.killCurrentActivity();
                CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.mp_count_down_exception));
            }
        }
    }

    /**
     * 销毁activity，释放资源
     */
    @Override
    protected void onDestroy() {
        try {
            // The presenter is detached only when the listener was registered, and it is detached
            // before the field is set to null; the screen-on flag is released with keepOff to
            // match the keepOn in initView.
            recrodSoundSizeCMPB.setEnabled(false);
            recrodSoundSizeCMPB = null;
            ScreenLightUtil.keepOff(this);
            if(playerCallbackListener != null){
                MediaWraper.removeListener(playerCallbackListener);
                presenter.detach();
            }
            presenter = null;
            System.gc();
        } catch (Exception e){
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.meomery_error));
        }
        super.onDestroy();
    }

}
