/*
 * Runs the listening-exercise screen. It binds the header views, passes the launching intent to
 * ListenQuestionPresenter, and hosts one fragment supplied through initFragment. That fragment
 * also serves as the ListenFragmentListener, which is asked for the current HomeWorkState, for
 * skip permission and for completion handling. Audio goes through the static MediaWraper: a
 * PlayerCallbackListener registered in initView and removed in onDestroy turns playback progress
 * into remaining seconds for updateTime and forwards stop and completion events to the fragment.
 * Methods that consult the fragment listener need initFragment to have run first; before that the
 * field is null.
 */
package com.xh.subject.ui.impl;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.local.Template;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.ListenQuestionPresenter;
import com.xh.subject.ui.IListenQuestionView;
import com.xh.subject.ui.ListenFragmentListener;
import com.xh.subject.ui.PlayAudioListener;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.xhcore.common.util.XHLog;

public class ListenQuestionActivity extends BaseActivity<IListenQuestionView, ListenQuestionPresenter> implements IListenQuestionView, PlayAudioListener {
    private ImageView comeBackIv;
    private ImageView isShowQuestionDescImg;
    private TextView unitTitleTv;
    private TextView questionTipsTv;
    private TextView countDownTimeTv;
    private TextView questionScoresTv;
    ImageView topIv;
    private TextView skipCurrentStepTv;

    /**
     * Created and registered with MediaWraper in initView. onDestroy unregisters it only when it
     * is non-null, which covers an initView that failed before reaching the registration.
     */
    public PlayerCallbackListener playerCallbackListener = null;
    private FragmentManager supportFragmentManager;
    private ListenFragmentListener listenFragmentListener;
    private TextView questionDescContentTv;
    private TextView statusTipTv;
    /**
     * Set only by the back icon, before the audio is stopped, so that
     * PlayerCallbackListener.onStop returns early instead of telling the fragment the step has
     * finished.
     */
    boolean isOnDestory = false;
    /**
     * Re-enables the skip button one second after a skip tap. It is kept as a field so the back
     * icon can cancel it with removeCallbacks, and it checks isFinishing so it does nothing on a
     * closing screen.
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

    @Override
    public void initView() {
        try {

            // Keeps the screen lit for the whole exercise; onDestroy undoes this with keepOff.
            ScreenLightUtil.keepOn(this);
            topIv = (ImageView) findViewById(R.id.img);
            comeBackIv = (ImageView) findViewById(R.id.come_back_iv);
            isShowQuestionDescImg = (ImageView) findViewById(R.id.is_show_question_desc_img);
            unitTitleTv = (TextView) findViewById(R.id.unit_title_tv);
            questionTipsTv = (TextView) findViewById(R.id.questions_tips_tv);
            statusTipTv = (TextView) findViewById(R.id.status_tip_tv);
            countDownTimeTv = (TextView) findViewById(R.id.count_down_time_tv);
            questionScoresTv = (TextView) findViewById(R.id.question_scores_tv);
            skipCurrentStepTv = (TextView) findViewById(R.id.skip_current_step_tv);
            questionDescContentTv = (TextView) findViewById(R.id.question_desc_content_tv);
            playerCallbackListener = new PlayerCallbackListener();
            // The listener is registered before presenter.initData, so if the presenter starts
            // audio during setup, its progress and completion events already reach this screen.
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
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.come_back_iv) {
            // Pending re-enables are cancelled and the destroy flag is set before the audio is
            // stopped, so the stop callback does not advance the fragment to the next step.
            XHApplication.mMainHandler.removeCallbacks(skipRunnable);
            isOnDestory = true;
            AppUtils.killCurrentActivity();
            if (MediaWraper.isPlaying()) {
                MediaWraper.stop();
            }
        } else if (id == R.id.unit_title_tv) {
            // no action for the title
        } else if (id == R.id.is_show_question_desc_img) {
            // The icon's selected state is the inverse of the description's visibility: the icon
            // is selected while the text is hidden.
            if (questionDescContentTv.getVisibility() == View.GONE) {
                questionDescContentTv.setVisibility(View.VISIBLE);
                isShowQuestionDescImg.setSelected(false);
            } else {
                isShowQuestionDescImg.setSelected(true);
                questionDescContentTv.setVisibility(View.GONE);
            }
        } else if (id == R.id.skip_current_step_tv) {
            // debounce the skip button for one second
            skipCurrentStepTv.setEnabled(false);
            // The re-enable is posted before the permission check, so even a refused tap frees the
            // button again after one second.
            XHApplication.mMainHandler.postDelayed(skipRunnable, 1000);
            if (!isCanSkip()) {
                return;
            }
            // Audio that is playing is only stopped here. When nothing is playing, the presenter's
            // handler is cleared, and the step completes only if the presenter allows skipping the
            // timer and the fragment is in a state that onComplete accepts.
            if (MediaWraper.isPlaying()) {
                MediaWraper.stop();
            } else {
                presenter.removeHandler();
                if (presenter.isCanSkipTime()) {
                    onComplete();
                }
            }
        }
    }

    @Override
    public void setTipsContent(String title, String questionNo, String descContent, String scoreText) {
        // An empty title shows a fixed fallback. An empty score shows "0分" after the question
        // number, so ("1", "") gives "1 0分".
        unitTitleTv.setText(TextUtils.isEmpty(title) ? "标题为空，请联系青禾老师" : title);
        questionScoresTv.setText(questionNo + " " + (TextUtils.isEmpty(scoreText) ? "0分" : scoreText));
        questionDescContentTv.setText(descContent);
    }

    @Override
    public void initFragment(Fragment retailCreditFragment) {
        try {
            // The cast fails for a fragment that does not implement ListenFragmentListener, and
            // the catch then closes the screen. The field is set before the transaction so that
            // state queries have a target.
            listenFragmentListener = (ListenFragmentListener) retailCreditFragment;

            supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager.beginTransaction().add(R.id.fragment_content_fl, retailCreditFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void setTitleContent(String text) {
        questionTipsTv.setText(text);
    }

    @Override
    public void gotoNext() {
        presenter.gotoNextStep();
    }

    @Override
    public void updateTime(int countDownTime) {
        // The work is posted to the main handler, so player callbacks can call this method and the
        // view updates still run on the handler's thread.
        XHApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // While the screen is paused, the value is handed back to the presenter
                    // unchanged, without being shown or decremented.
                    if (isPause()) {
                        presenter.countDownTime(countDownTime);
                        return;
                    }
                    // The shown value is one less than the value received: 75 shows 01:14, and 1
                    // or 0 shows 00:00 with skip disabled.
                    int entryCountDownTime = countDownTime - 1;
                    if (entryCountDownTime > 0) {
                        // Skip is re-enabled one second later, and only when it is currently
                        // disabled.
                        if (!skipCurrentStepTv.isEnabled()) {
                            setSkipTrue();
                        }
                    } else {
                        entryCountDownTime = 0;
                        skipCurrentStepTv.setEnabled(false);
                    }
                    String formatCountDown = String.format("%02d:%02d", entryCountDownTime / 60, entryCountDownTime % 60);
                    // During ANSWER_PRE_DI the countdown label keeps its previous text.
                    if (!isPlayDi()) {
                        countDownTimeTv.setText(formatCountDown);
                    }
                    // Completion depends on the raw value, not the shown one. A received 1 shows
                    // 00:00 and passes 0 to the presenter, and completion happens when 0 itself
                    // arrives. While audio plays, the presenter is not fed, because progress
                    // callbacks drive the value instead.
                    if (countDownTime == 0) {
                        onComplete();
                    } else {
                        if (!MediaWraper.isPlaying()) {
                            presenter.countDownTime(entryCountDownTime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is reported to Bugly before the screen is closed.
                    CrashReport.postCatchedException(e);
                    CustomToastUtil.showErrorToast("时间更新失败,请退出重试...");
                    AppUtils.killCurrentActivity();
                }
            }
        });

    }

    /**
     * Each call posts a new anonymous re-enable task; unlike skipRunnable, it is not kept in a
     * field, so the back icon cannot cancel it.
     */
    private void setSkipTrue() {
        XHApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipCurrentStepTv.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * Acts only in PREPARE, ANSWER or ANSWER_PREPARE: it hides the skip button and tells the
     * fragment the step is over, passing a null player. In any other state, nothing happens.
     */
    private void onComplete() {
        if (isCountTimeDown()) {
            skipCurrentStepTv.setVisibility(View.GONE);
            listenFragmentListener.onCompletion(null);
        }
    }
    public boolean isCountTimeDown() {
        return listenFragmentListener.getHomeWorkStatus() == HomeWorkState.PREPARE ||
                listenFragmentListener.getHomeWorkStatus() == HomeWorkState.ANSWER ||
                listenFragmentListener.getHomeWorkStatus() == HomeWorkState.ANSWER_PREPARE;
    }
    /**
     * ANSWER_PRE_DI is the state in which updateTime leaves the countdown label untouched.
     */
    public boolean isPlayDi() {
        return listenFragmentListener.getHomeWorkStatus() == HomeWorkState.ANSWER_PRE_DI;
    }

    @Override
    public boolean isPause() {
        return presenter.isPause();
    }

    HomeWorkState state;

    @Override
    public void showStatusTips(final HomeWorkState state) {
        final String content;
        this.state = state;
        try {
            // ANSWER_OVER sets the tip text to null, and any state not listed falls back to
            // "请准备...".
            switch (state) {
                case ON_START:
                    content = "请等待...";
                    break;
                case INTRODUCE:
                    content = "请听介绍...";
                    break;
                case PREPARE:
                    content = "请准备...";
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
                    content = null;
                    break;
                default:
                    content = "请准备...";
                    break;
            }
            // The branch depends on the fragment's current state, not on the argument. In a
            // countdown state the text appears one second later; otherwise it is set at once.
            if (!isCountTimeDown()) {
                statusTipTv.setText(content);
            } else {
                XHApplication.mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statusTipTv.setText(content);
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
    public void setImg(String path, String html) {
        try {
            Bitmap photo = null;
            // Only HTML containing "<img" changes the top image; otherwise the image view stays as
            // it was. A null html throws, and the screen closes.
            if (html.contains("<img")) {
                String bit = HtmlUtil.getBit(html);
                photo = MemoryCache.getInstance().stringtoBitmap(path, bit);
                topIv.setImageBitmap(photo);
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
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void conComplete() {
        // Forwards completion unconditionally, unlike onComplete, which checks the state and hides
        // the skip button.
        listenFragmentListener.onCompletion(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XHLog.e("time_consuming", System.currentTimeMillis() + "界面完成");
        // Clears the presenter's pause flag, which updateTime and onProgressChanged read.
        presenter.setPause(false);
    }

    @Override
    protected void onPause() {
        // The presenter is told about the pause before the activity itself pauses.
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

    @Override
    public String getRootUrl() {
        return presenter.getBookPath();
    }

    @Override
    public void setBigAudioTime(int bigCount) {
        // For example, a count of 2 shows "请听题干音频(第2遍...)".
        statusTipTv.setText("请听题干音频(第" + bigCount + "遍...)");
    }

    @Override
    public void setSmallAudioIndexTips(int index, int smallCount) {
        statusTipTv.setText("请听第" + index + "小题音频(第" + smallCount + "遍...)");
    }

    public void setAnswerIndexTips(int answerIndex) {
        statusTipTv.setText("第" + answerIndex + "小题请答题...");
    }

    /**
     * Receives MediaWraper events for this screen. Stop and completion move the fragment on, and
     * progress ticks drive the countdown label.
     */
    public class PlayerCallbackListener extends PlayerCallback {
        @Override
        public void onPause() {
            super.onPause();

        }

        @Override
        public void onStart(MediaPlayer player) {
            super.onStart(player);


        }

        @Override
        public void onStop() {
            super.onStop();
            try {
                // When leaving the screen, a stop is only logged. Otherwise it is reported to the
                // fragment like a finished step, with a null player.
                if (isOnDestory || isFinishing()) {
                    XHLog.e("isOnDestory", isOnDestory + "");
                    return;
                }
                listenFragmentListener.onCompletion(null);
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
                AppUtils.killCurrentActivity();
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer player) {
            super.onSeekComplete(player);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onCompletion(MediaPlayer player) {
            try {
                // Skip is disabled before the finishing check, so a closing screen also gets a
                // disabled button.
                skipCurrentStepTv.setEnabled(false);
                if (isFinishing()) {
                    return;
                }
                listenFragmentListener.onCompletion(player);


            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.listen_complete_over));
                AppUtils.killCurrentActivity();
            }
        }

        @Override
        public void onProgressChanged(MediaPlayer player, int completed, float process) {
            try {
                // While the presenter is paused, every progress tick pauses the audio, so playback
                // cannot run on behind a paused screen.
                if (!isFinishing() && presenter.isPause()) {
                    MediaWraper.pause();
                }
                if (player != null) {
                    if (player.isPlaying()) {
                        // remaining seconds of the current audio
                        int bach = (int) (player.getDuration() * (1 - process) / 1000) + 1;
                        // A duration of 30000 ms at process 0.5 gives 15 + 1 = 16. updateTime then
                        // shows 00:15, because it subtracts one.
                        updateTime(bach);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.mp_count_down_exception));
                AppUtils.killCurrentActivity();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and does nothing, so the screen can be left only
        // through the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        try {
            // Undoes the keep-on from initView and unregisters the player callback before the
            // activity is torn down.
            ScreenLightUtil.keepOff(this);
            if (playerCallbackListener != null) {
                MediaWraper.removeListener(playerCallbackListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
        super.onDestroy();
    }

    public void countDownTime(int currentTime) {
        presenter.countDownTime(currentTime);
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

    public boolean isCanSkip() {
        return listenFragmentListener.isCanSkip();
    }
}
