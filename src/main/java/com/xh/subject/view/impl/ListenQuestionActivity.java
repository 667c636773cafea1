/*
 * Runs the screen for one listening question. It shows the title, score, description, a status
 * line and an mm:ss countdown, and it hosts a fragment that acts as its ListenFragmentListener.
 * initView keeps the screen on, registers a PlayerCallbackListener with MediaWraper and passes the
 * intent to the presenter. The fragment and the texts arrive through the view interface methods.
 * Audio progress and presenter ticks both feed updateTime, which redraws the countdown and, in a
 * countdown state at zero, ends the step. Audio stop and completion events are forwarded to the
 * fragment's onCompletion, so the fragment and its presenter decide what the next step is.
 */
package com.xh.subject.view.impl;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.library.data.entity.Template;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.ListenQuestionPresenter;
import com.xh.subject.view.IListenQuestionView;
import com.xh.subject.view.ListenFragmentListener;
import com.xh.subject.view.PlayAudioListener;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commonui.widget.report.QuestionReportView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import java.util.Locale;

public class ListenQuestionActivity extends BaseActivity<IListenQuestionView, ListenQuestionPresenter>
        implements IListenQuestionView, PlayAudioListener {

    /**
     * 题目状态提示
     */
    private TextView statusTipTv;
    /**
     * Set only in initFragment. Status checks, skip checks and completion calls all go through it,
     * so any of them made before initFragment runs would hit null.
     */
    private ListenFragmentListener listenFragmentListener;
    private FragmentManager supportFragmentManager;
    private ImageView comeBackIv;
    /**
     * 题目标题显示
     */
    private TextView unitTitleTv;

    /**
     * 题目分数显示
     */
    private TextView questionScoresTv;
    /**
     * 是否显示题目描述
     */
    private ImageView isShowQuestionDescImg;

    /**
     * 跳过当前步骤按钮
     */
    private TextView skipCurrentStepTv;

    /**
     * 题目描述详细信息显示框
     */
    private TextView questionDescContentTv;

    /**
     * 顶部图片
     */
    ImageView topIv;

    /**
     * 题目提示信息
     */
    private TextView questionTipsTv;

    /**
     * Kept as a field so onDestroy can unregister the same instance that initView added to
     * MediaWraper.
     */
    public PlayerCallbackListener playerCallbackListener = null;

    /**
     * 倒计时显示
     */
    private TextView countDownTimeTv;
    /**
     * Set by the back button before audio is stopped, so PlayerCallbackListener.onStop can tell a
     * deliberate exit apart from a stop that should move the question forward.
     */
    boolean isOnDestory = false;
    /**
     * Re-enables the skip button one second after a tap, which stops repeated taps from skipping
     * several steps. It is skipped if the activity is already finishing.
     */
    Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                skipCurrentStepTv.setEnabled(true);
            }
        }
    };


    @Override
    public int getLayoutResId() {
        return R.layout.activity_listen_question;
    }

    /**
     * Any failure while binding views or loading intent data shows a toast and closes the activity
     * instead of leaving a half-built screen.
     */
    @Override
    public void initView() {
        try {
            ScreenLightUtil.keepOn(this);
            topIv = findViewById(R.id.img);
            comeBackIv = findViewById(R.id.come_back_iv); //返回按钮
            isShowQuestionDescImg = findViewById(R.id.is_show_question_desc_img);//显示或者隐藏描述
            unitTitleTv = findViewById(R.id.unit_title_tv);//标题显示
            questionTipsTv = findViewById(R.id.questions_tips_tv);//题目描述类型
            statusTipTv = findViewById(R.id.status_tip_tv);  //提示状态显示
            countDownTimeTv = findViewById(R.id.count_down_time_tv); //倒计时显示
            questionScoresTv = findViewById(R.id.question_scores_tv);//分数显示
            skipCurrentStepTv = findViewById(R.id.skip_current_step_tv); //跳转下一步
            questionDescContentTv = findViewById(R.id.question_desc_content_tv);   //问题描述显示
            QuestionReportView reportIv = findViewById(R.id.iv_report_error_view);
            reportIv.setVisibility(View.VISIBLE);
            reportIv.setCallBack(new Action<String>() {
                @Override
                public void apply(String s) {
                    ReportErrorUtil.showDialog(presenter.getParentQuestionId());
                }
            });
            // Must be registered before the presenter starts playback, so that progress and
            // completion events from the first audio are not missed.
            playerCallbackListener = new PlayerCallbackListener();
            MediaWraper.addListener(playerCallbackListener);
            presenter.initData(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public ListenQuestionPresenter initPresenter() {
        return new ListenQuestionPresenter();
    }

    @Override
    public void addListener() {
        comeBackIv.setOnClickListener(this);
        isShowQuestionDescImg.setOnClickListener(this);
        skipCurrentStepTv.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.come_back_iv) {
            // Cancels the pending skip re-enable and raises isOnDestory before stopping audio.
            // Otherwise the stop would reach onStop and tell the fragment the step had completed.
            XhBaseApplication.mMainHandler.removeCallbacks(skipRunnable);
            isOnDestory = true;
            AppUtils.killCurrentActivity();
            if (MediaWraper.isPlaying()) {
                MediaWraper.stop();
            }
        } else if (viewId == R.id.unit_title_tv) {
        } else if (viewId == R.id.is_show_question_desc_img) {
            if (questionDescContentTv.getVisibility() == View.GONE) {
                questionDescContentTv.setVisibility(View.VISIBLE);
                isShowQuestionDescImg.setSelected(true);
            } else {
                isShowQuestionDescImg.setSelected(false);
                questionDescContentTv.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.skip_current_step_tv) {
            // The button is disabled before the skip check, so it also comes back after one second
            // when skipping is refused.
            skipCurrentStepTv.setEnabled(false);
            XhBaseApplication.mMainHandler.postDelayed(skipRunnable,1000);
            if (!isCanSkip()){
                return;
            }
                // While audio plays, skipping just stops it, and any further advance is left to
                // MediaWraper's callbacks. Outside playback, the presenter's handler work is
                // removed and the countdown is ended at once through onComplete, but only if the
                // presenter allows it.
                if (MediaWraper.isPlaying()) {
                    MediaWraper.stop();//音频停止
                } else {
                    presenter.removeHandler();
                    if (presenter.isCanSkipTime()) {
                        onComplete();
                    }
                }
        }
    }

    @Override
    public void setTipsContent(String title, String questionTips, String questionDesc, String questionScores) {
        // An empty title shows a placeholder. An empty score shows "0分", so the line reads, for
        // example, "tips 0分".
        unitTitleTv.setText(TextUtils.isEmpty(title) ? "标题为空，请联系示例老师" : title);
        questionScoresTv.setText(String.format(Locale.getDefault(), "%s %s",
                questionTips, TextUtils.isEmpty(questionScores) ? "0分" : questionScores)); //问题分数
        questionDescContentTv.setText(questionDesc);
    }

    @Override
    public void initFragment(Fragment fragment) {
        try {
            // A fragment that does not implement ListenFragmentListener throws ClassCastException
            // here, which is caught: the user sees a toast and the activity closes.
            this.listenFragmentListener = (ListenFragmentListener) fragment;
            supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_content_fl, fragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void setTitleContent(String titleContent) {
        questionTipsTv.setText(titleContent);
    }

    @Override
    public void gotoNext() {
        presenter.gotoNextStep();
    }

    /**
     * Takes the remaining seconds plus one and shows one less. The work is queued on the shared
     * handler rather than run inline.
     */
    @Override
    public void updateTime(final int countDownTime) {
        XhBaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // While paused, the same value is handed back to the presenter without
                    // counting down, so the countdown resumes from where it stopped.
                    if (isPause()){
                        presenter.countDownTime(countDownTime);
                        return;
                    }
                    // For example, an input of 75 gives 74, shown as "01:14" with the skip button
                    // enabled. An input of 1 gives 0, shown as "00:00" with skip disabled.
                    int time = countDownTime - 1;
                    if (time > 0) {
                        if (!skipCurrentStepTv.isEnabled()) {
                           setSkipTrue();
                        }
                    } else {
                        time = 0;
                        skipCurrentStepTv.setEnabled(false);
                    }
                    String countDownText = String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60);
                    // In the ANSWER_PRE_DI state the countdown text is left unchanged.
                    if (!isPlayDi()){
                        countDownTimeTv.setText(countDownText);
                    }
                    // Completion is tested on the raw input, not on time. An input of 1 shows
                    // 00:00 and asks for one more tick with 0, and only that tick calls
                    // onComplete.
                    if (countDownTime==0) {
                        onComplete();
                    } else {
                        // The next tick is requested only when no audio is playing. During
                        // playback, onProgressChanged drives updateTime instead.
                        if (!MediaWraper.isPlaying()) {
                            presenter.countDownTime(time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("时间更新失败,请退出重试...");
                    AppUtils.killCurrentActivity();
                }
            }

        });
    }

    /**
     * Each call posts its own one-second delayed enable. updateTime calls this on any tick with
     * time above zero where the button is still disabled.
     */
    private void setSkipTrue() {
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipCurrentStepTv.setEnabled(true);
            }
        }, 1000);
    }


    /**
     * Outside the PREPARE, ANSWER and ANSWER_PREPARE states this does nothing, so a countdown
     * reaching zero in other states does not end the step.
     */
    private void onComplete() {
        if (isCountTimeDown()) {//倒计时
            skipCurrentStepTv.setVisibility(View.GONE);
            listenFragmentListener.onCompletion(null);
        }
    }

    //是否处于倒计时阶段
    public boolean isCountTimeDown() {
        return listenFragmentListener.getHomeWorkStatus() == HomeWorkState.PREPARE ||
                listenFragmentListener.getHomeWorkStatus() == HomeWorkState.ANSWER ||
                listenFragmentListener.getHomeWorkStatus() == HomeWorkState.ANSWER_PREPARE;
    }
    /**
     * Asks the fragment whether the question is in the ANSWER_PRE_DI state; updateTime uses the
     * answer to leave the countdown text alone.
     */
    public boolean isPlayDi (){
        return  listenFragmentListener.getHomeWorkStatus() == HomeWorkState.ANSWER_PRE_DI;
    }

    @Override
    public boolean isPause(){
        return presenter.isPause();
    }

    private HomeWorkState state;

    @Override
    public void showStatusTips(final HomeWorkState state) {
        if (state == null) {
            return;
        }
        this.state = state;
        try {
            // ANSWER_OVER leaves content null, so the status text is cleared; any state not listed
            // shows "请准备...".
            String content = null;
            switch (state) {
                case ON_START:
                    content = "请等待...";
                    break;
                case INTRODUCE:
                    content = "请听介绍...";
                    break;
                case LISTEN:
                    content = "请听音频...";
                    break;
                case ANSWER_PREPARE:
                    content = "答题准备...";
                    break;
                case ANSWER:
                    content = "请答题...";
                    break;
                case ANSWER_OVER:
                    break;
                default:
                    content = "请准备...";
                    break;
            }
            // In countdown states the text is set after a one-second delay; in other states it is
            // set at once. The 1000 ms matches the delay used for the skip button.
            if (!isCountTimeDown()) {
                statusTipTv.setText(content);
            } else {
                final String finalContent = content;
                XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
                    @Override
				    public void run() {
                        statusTipTv.setText(finalContent);
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("提示信息失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }


    @Override
    public void showSmallAudioIndexTips(String content) {
        statusTipTv.setText(content);
    }

    @Override
    public void setImg(String headImageUrl, String htmlStr) {
        try {
            // Only HTML that contains an "<img" tag changes the top image; otherwise the view
            // keeps its current visibility. A null htmlStr throws here and closes the activity.
            if (htmlStr.contains("<img")) {
                String bit = HtmlUtil.getBit(htmlStr);
                Bitmap bitmap = MemoryCache.getInstance().stringtoBitmap(headImageUrl, bit);
                topIv.setImageBitmap(bitmap);
                topIv.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
        }

    }

    @Override
    public int getHomeworkPosition() {
        return presenter.getQuestionPosition();
    }

    @Override
    public String getHomeworkName() {
        return presenter.getHomeWorkName();
    }

    @Override
    public void conComplete() {
        listenFragmentListener.onCompletion(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XHLog.e("time_consuming",System.currentTimeMillis()+"界面完成");
        presenter.setPause(false);
    }

    @Override
    protected void onPause() {
        // The presenter is told about the pause before the superclass handles it.
        // onProgressChanged reads the presenter's pause flag to pause playback that is still
        // running.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public Template getTemplate() {
        return presenter.getTemplate();
    }

    @Override
    public Questions getQuestions() {
        return presenter.getQuestions();
    }

    /**
     * 本地资源文件夹获取
     */
    @Override
    public String getRootUrl() {
        return presenter.getBookPath();
    }

    @Override
    public void setBigAudioTime(int time) {
        statusTipTv.setText("请听题干音频(第" + time + "遍...)");
    }

    @Override
    public void setSmallAudioIndexTips(int offsetX, int TotalNumberAudio) {
        statusTipTv.setText("请听第" + offsetX + "小题音频(第" + TotalNumberAudio + "遍...)");
    }

    public void setAnswerIndexTips(int offsetX) {
        statusTipTv.setText("第" + offsetX + "小题请答题...");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key, so the only way to leave is the on-screen back button,
        // which also stops audio.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控物理按键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        try {
            ScreenLightUtil.keepOff(this);
            // Unregisters the callback so MediaWraper no longer calls into this activity after it
            // is destroyed.
            if (playerCallbackListener!=null){
                MediaWraper.removeListener(playerCallbackListener);
            }
        }catch (Exception e){
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void countDownTime(int time) {
        presenter.countDownTime(time);
    }

    public Task getTaskDetail() {
        return presenter.getTaskDetail();
    }

    public TaskModel getTaskModel() {
        return presenter.getTaskModel();
    }

    public boolean isPlayIntroduce() {
        return presenter.isPlayIntroduce();
    }

    public boolean isCanSkip(){
        return listenFragmentListener.isCanSkip();
    }


    public class PlayerCallbackListener extends PlayerCallback {
        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStart(MediaPlayer mp) {
            super.onStart(mp);
        }

        @Override
        public void onStop() {
            super.onStop();
            try {
                // A stop caused by the back button or by closing is only logged. Any other stop,
                // such as from the skip button, is treated as the end of the audio step.
                if (!isOnDestory&&!isFinishing()){
                    listenFragmentListener.onCompletion(null);
                }else{
                    XHLog.e("isOnDestory",""+isOnDestory);
                }
            }catch (Exception e){
                e.printStackTrace();
                CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
                AppUtils.killCurrentActivity();
            }

        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            super.onSeekComplete(mp);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                // Disables skip as soon as audio finishes; the next updateTime tick with time
                // above zero turns it back on.
                skipCurrentStepTv.setEnabled(false);
                if (!isFinishing()) {
                    listenFragmentListener.onCompletion(mp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast((getString(R.string.listen_complete_over)));
                AppUtils.killCurrentActivity();
            }
        }

        @Override
        public void onProgressChanged(MediaPlayer mp, int currentPosition, float progress) {
            try {
                if (!isFinishing()){
                    // If the presenter reports a pause while audio still plays, the audio is
                    // paused too.
                    if (presenter.isPause()){
                        MediaWraper.pause();
                    }
                }

                if (mp != null && mp.isPlaying()) {
                    // 剩余秒数，向上取整
                    int time = (int) (mp.getDuration() * (1.0F - progress) / 1000.0F) + 1;
                    // For example, a 30000 ms clip at progress 0.5 gives 15 + 1 = 16. updateTime
                    // then shows "00:15", since it subtracts one.
                    updateTime(time);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast((getString(R.string.mp_count_down_exception)));
                AppUtils.killCurrentActivity();
            }
        }
    }
}
