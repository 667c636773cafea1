/*
 * Shows an exam-step indicator made of an icon and a circular countdown ring, switching between
 * reading, listening, preparing, recording, answering and evaluating states. changeState resets
 * the icon, spinner, ring and any running timer, then starts a per-state CountDownTimer whose
 * ticks and finish reach the StateChangeListener as a formatted message and an end signal. The
 * listen and instruction states start no timer; the callbacks from getPlayerCallback or
 * getPlayerItem drive their ring and remaining-time message instead, and end the state when
 * playback ends. Everything shares mCurrentState, and the timer and progress callbacks check it so
 * that late ticks report nothing once the state has moved on. Detaching cancels the timer and
 * drops the listener.
 */
package com.xh.subject.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.subject.R;
import com.xh.subject.bean.event.PlayErrorEvent;
import com.xh.subject.helper.ExamEventHelper;
import com.xh.tingsd.business.questions.player.PlayerItem;
import com.xh.tingsd.commoncore.call.OnShakeClickListener;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.Locale;

/**
 * 切换状态提示布局
 */

public class MultiStateTipView extends FrameLayout {
    private static final String TAG = "考试模式-MultiStateTipView";

    private StateChangeListener mChangeListener;
    /**
     * Default is 1000 ms, but every changeState call overwrites it, so changeState(int) reuses
     * whatever duration was passed last.
     */
    private long mDuration = 1000;//每个状态显示时长
    /**
     * Read by every timer, click and player callback to decide whether they still belong to the
     * live state.
     */
    private int mCurrentState = STATE_UNDEFINED;
    /**
     * At most one timer is kept; changeState cancels and clears it before a branch may create a
     * new one.
     */
    private CountDownTimer countDownTimer;
    private PlayerCallback playerCallback;
    private PlayerItem playerItem;
    /**
     * Keys are the STATE_ constants; every entry except UNDEFINED and EVALUATING carries one %s
     * slot that getMsgByState fills with the formatted remaining time.
     */
    private SparseArray<String> stateMsgArray = new SparseArray<String>(8) {
        {
            put(STATE_ILLUSTRATE, "请听说明 %ss");
            put(STATE_READ_QUESTION, "请阅题 %ss");
            put(STATE_LISTEN_AUDIO, "请听音频 %ss");
            put(STATE_PREPARE, "请准备 %ss");
            put(STATE_RECORDING, "录音中 %ss");
            put(STATE_EVALUATING, "语音评测中");
            put(STATE_UNDEFINED, " ");
            put(STATE_DOING, "请答题 %ss");
        }
    };
    /**
     * 状态
     */
    public static final int STATE_UNDEFINED = 0;
    public static final int STATE_ILLUSTRATE = 1;//请听说明
    public static final int STATE_READ_QUESTION = 2;//阅读题目
    public static final int STATE_LISTEN_AUDIO = 3;//听原音
    public static final int STATE_PREPARE = 4;//准备答题
    public static final int STATE_RECORDING = 5;//录音中
    public static final int STATE_EVALUATING = 6;//语音评测中
    public static final int STATE_DOING = 7;//答题中

    private ImageView ivState;
    private ImageView ivHoveCircle;
    private CircularMusicProgressBar circularProgressBar;
    private Animation rotateAnimation;

    public MultiStateTipView(Context context) {
        this(context, null);
    }

    public MultiStateTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View state_tip = inflate(context, R.layout.view_multi_state_tip, null);
        addView(state_tip);
        ivState = state_tip.findViewById(R.id.iv_state);
        ivHoveCircle = state_tip.findViewById(R.id.iv_hover_circle);
        circularProgressBar = state_tip.findViewById(R.id.circular_progress_bar);
        circularProgressBar.initFirst();
        circularProgressBar.setBorderWidth(DensityUtil.dp2px(2.0F));
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_center_forever);

    }

    /**
     * Declares the same (state, duration) shape as this view's two-argument changeState.
     */
    public interface IChangeStateController {
        void changeState(int state, long duration);
    }

    public void changeState(int state) {
        changeState(state, mDuration);
    }

    /**
     * Order matters: the state and duration are stored first, the spinner, icon and old timer are
     * reset, and only then does the switch set up the new state, so no leftover visuals or ticks
     * from the previous state survive.
     */
    public synchronized void changeState(int state, long time) {
        mDuration = time;
        mCurrentState = state;
        // onDetachedFromWindow nulls the animation, so it is reloaded here to keep a view that is
        // reattached and reused working.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_center_forever);
        }
        if (rotateAnimation.hasStarted()) {
            rotateAnimation.cancel();
        }
        // The rotating hover circle is used only by EVALUATING; hiding it here means every other
        // state starts without the spinner.
        ivHoveCircle.clearAnimation();
        ivHoveCircle.setVisibility(View.GONE);

        circularProgressBar.setVisibility(View.VISIBLE);
        if (ivState.getVisibility() != View.VISIBLE) {
            ivState.setVisibility(View.VISIBLE);
        }
        // The icon starts out unclickable in every state; only the RECORDING branch enables it
        // again, after its delay.
        ivState.setEnabled(false);

        // Cancelling before the switch stops a timer from an earlier state from firing onStateEnd
        // for the new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (circularProgressBar != null) {
            circularProgressBar.initFirst();
        }

        switch (state) {
            case STATE_UNDEFINED:
                ivState.setVisibility(INVISIBLE);
                circularProgressBar.setVisibility(INVISIBLE);
                LogUtils.d(TAG, "未知状态");
                break;
            case STATE_EVALUATING:
                ivState.setImageResource(R.mipmap.ic_exam_loading_bg);
                ivHoveCircle.setVisibility(View.VISIBLE);
                ivHoveCircle.startAnimation(rotateAnimation);
                circularProgressBar.setVisibility(View.INVISIBLE);
                LogUtils.d(TAG, "语音评测中");
                break;
            case STATE_READ_QUESTION:
                ivState.setImageResource(R.mipmap.ic_exam_eye);
                circularProgressBar.setBorderProgressColor(Color.parseColor("#526FFF"));
                circularProgressBar.setDuration((int) mDuration);
                LogUtils.d(TAG, "请阅题");

                // Example: with mDuration 3000 the timer runs 3050 ms and ticks about every 500
                // ms, passing the remaining milliseconds to getMsgByState; the ring is given the
                // plain 3000.
                countDownTimer = new CountDownTimer(mDuration + 50, 500) {
                    @Override
                    public void onTick(long l) {
                        // Guards against ticks that arrive after the view has switched to another
                        // state.
                        if (mCurrentState != STATE_READ_QUESTION) {
                            return;
                        }
                        if (mChangeListener != null) {
                            mChangeListener.onStateChange(mCurrentState, getMsgByState(mCurrentState, l));
                        }
                        LogUtils.d(TAG, "阅题倒计时:" + l);
                    }

                    @Override
                    public void onFinish() {
                        if (mCurrentState != STATE_READ_QUESTION) {
                            return;
                        }
                        if (mChangeListener != null) {
                            mChangeListener.onStateEnd(mCurrentState);
                        }
                        LogUtils.d(TAG, "阅题结束");
                    }
                };
                countDownTimer.start();
                break;
            case STATE_LISTEN_AUDIO:
            case STATE_ILLUSTRATE:
                circularProgressBar.setBorderProgressColor(Color.parseColor("#526FFF"));
                ivState.setImageResource(R.mipmap.ic_exam_audio);
                LogUtils.d(TAG, "听音频");
                if (mChangeListener != null) {
                    // No countdown here; the player callbacks supply the remaining time later, so
                    // this first message carries only the label.
                    mChangeListener.onStateChange(state, state == STATE_LISTEN_AUDIO ? "请听音频" : "请听说明");
                }
                break;
            case STATE_PREPARE:
                ivState.setImageResource(R.mipmap.ic_exam_ready);
                circularProgressBar.setBorderProgressColor(Color.parseColor("#FFAB1B"));
                circularProgressBar.setDuration((int) mDuration);
                countDownTimer = new CountDownTimer(mDuration + 50, 500) {
                    @Override
                    public void onTick(long l) {
                        if (mCurrentState != STATE_PREPARE) {
                            return;
                        }
                        if (mChangeListener != null) {
                            mChangeListener.onStateChange(mCurrentState, getMsgByState(mCurrentState, l));
                        }
                        LogUtils.d(TAG, "准备倒计时:" + l);
                    }

                    @Override
                    public void onFinish() {
                        if (mCurrentState != STATE_PREPARE) {
                            return;
                        }
                        if (mChangeListener != null) {
                            mChangeListener.onStateEnd(mCurrentState);
                        }
                        LogUtils.d(TAG, "准备结束");
                    }
                };
                countDownTimer.start();
                LogUtils.d(TAG, "请准备");
                break;
            case STATE_RECORDING:
                // Captures the entered state as a final local so the timer's anonymous class can
                // compare it with mCurrentState.
                final int state1 = state;
                MessageHelper.showToast("请答题...");
                // The resource must be an animation-list, because the next line casts the drawable
                // to AnimationDrawable and starts it.
                ivState.setImageResource(R.drawable.bg_recording_anim);
                ((AnimationDrawable) ivState.getDrawable()).start();
                circularProgressBar.setVisibility(View.INVISIBLE);

                // 录音中 2s后允许点击跳过录音
                XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentState == STATE_RECORDING) {
                            ivState.setEnabled(true);
                            // Registered only if the view is still recording 2000 ms later; a
                            // click ends the state early and cancels the countdown, and the next
                            // changeState disables the icon again.
                            ivState.setOnClickListener(new OnShakeClickListener() {
                                @Override
                                public void onViewClick(View view) {
                                    if (mChangeListener != null) {
                                        mChangeListener.onStateEnd(mCurrentState);
                                    }
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    UserEventUtil.printEventLog(TAG, "录音中->手动跳过录音");
                                }
                            });
                        }
                    }
                }, 2000);

                // Same countdown shape as the other timed states, but the ring stays hidden, so
                // only the text message shows the time left.
                countDownTimer = new CountDownTimer(mDuration + 50, 500) {
                    @Override
                    public void onTick(long l) {
                        if (mCurrentState == state1 && mChangeListener != null) {
                            mChangeListener.onStateChange(mCurrentState, getMsgByState(state1, l));
                        }
                        LogUtils.d(TAG, "录音倒计时:" + l);
                    }

                    @Override
                    public void onFinish() {
                        if (mCurrentState == state1 && mChangeListener != null) {
                            mChangeListener.onStateEnd(mCurrentState);
                        }
                        UserEventUtil.printEventLog(TAG, "录音倒计时结束");
                    }
                };
                countDownTimer.start();
                UserEventUtil.printEventLog(TAG, "录音中,请答题 （" + mDuration + "）");
                break;
            case STATE_DOING:
                MessageHelper.showToast("请答题...");
                ivState.setImageResource(R.mipmap.ic_exam_answer);
                circularProgressBar.setBorderProgressColor(Color.parseColor("#28C76A"));
                circularProgressBar.setDuration((int) mDuration);
                countDownTimer = new CountDownTimer(mDuration + 50, 500) {
                    @Override
                    public void onTick(long l) {
                        if (mCurrentState != STATE_DOING) {
                            return;
                        }
                        if (mChangeListener != null) {
                            mChangeListener.onStateChange(mCurrentState, getMsgByState(mCurrentState, l));
                        }
                        LogUtils.d(TAG, "答题倒计时:" + l);
                    }

                    @Override
                    public void onFinish() {
                        if (mCurrentState != STATE_DOING) {
                            return;
                        }
                        if (mChangeListener != null) {
                            mChangeListener.onStateEnd(mCurrentState);
                        }
                        LogUtils.d(TAG, "答题结束");
                    }
                };
                countDownTimer.start();
                LogUtils.d(TAG, "答题中");
                break;
            default:
                ivState.setVisibility(INVISIBLE);
                circularProgressBar.setVisibility(View.INVISIBLE);
                break;
        }

        // Sends an initial message with the full duration right away, before the first timer tick;
        // for the listen states this follows the label-only message sent in the switch, and for
        // EVALUATING or UNDEFINED getMsgByState returns the fixed text.
        if (mChangeListener != null && mDuration > 0) {
            mChangeListener.onStateChange(state, getMsgByState(state, mDuration));
        }
    }

    public void setChangeListener(StateChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public interface StateChangeListener {
        void onStateChange(int state, String msg);

        void onStateEnd(int state);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the listener and cancelling the timer keeps a detached view from reporting
        // state changes or ends.
        playerCallback = null;
        mChangeListener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Built lazily once and reused, so the same callback object reflects whatever state is current
     * when the player calls it.
     */
    public PlayerCallback getPlayerCallback() {
        if (playerCallback == null) {
            playerCallback = new PlayerCallback() {
                @Override
                public void onStart(MediaPlayer mp) {
                    super.onStart(mp);
                    if (circularProgressBar != null && circularProgressBar.getVisibility() == VISIBLE && mp != null) {
                        // Remaining time in player milliseconds, used as the ring duration only
                        // while the ring is visible.
                        int duration = mp.getDuration() - mp.getCurrentPosition();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 获取倍速失败时按原速计算剩余时长
                            try {
                                float systemPlayRate = mp.getPlaybackParams().getSpeed();
                                // Scales by playback speed on API 23+; for example 10000 ms left
                                // at speed 2.0 gives a 5000 ms ring, and a speed of 0 is treated
                                // as 1 to avoid dividing by zero.
                                duration = (int) (duration / (systemPlayRate == 0 ? 1 : systemPlayRate));
                            } catch (IllegalStateException e) {
                            }
                        }
                        circularProgressBar.setDuration(duration);
                    }
                }

                @Override
                public void onStop() {
                    super.onStop();
                    if (circularProgressBar != null) {
                        circularProgressBar.initFirst();
                    }
                }

                @Override
                public void onCompletion(MediaPlayer mp) {
                    super.onCompletion(mp);
                    if (circularProgressBar != null) {
                        circularProgressBar.initFirst();
                    }
                    // Unlike the progress callback, this ends whatever state is current without
                    // checking that it is a listen state.
                    if (mChangeListener != null) {
                        mChangeListener.onStateEnd(mCurrentState);
                    }
                }

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (circularProgressBar != null) {
                        circularProgressBar.initFirst();
                    }

                    // 上报一次播放异常
                    PlayErrorEvent playErrorEvent = new PlayErrorEvent("", "ERROR CODE(" + what + ") EXTRA(" + extra + ")");
                    ExamEventHelper.sendPlayError(playErrorEvent);

                    // Returns the base class result, so the error handling outcome stays the one
                    // PlayerCallback defines.
                    return super.onError(mp, what, extra);
                }

                @Override
                public void onProgressChanged(MediaPlayer mp, int currentPosition, float progress) {
                    super.onProgressChanged(mp, currentPosition, progress);
                    // 通知剩余时间变化
                    if ((STATE_LISTEN_AUDIO == mCurrentState || STATE_ILLUSTRATE == mCurrentState) && mChangeListener != null) {
                        // currentPosition is subtracted from the player duration, so it is taken as
                        // the played position in the same units.
                        int duration = mp.getDuration();
                        // Example: duration 30000 and position 12000 give 18000, formatted into
                        // the listen or instruction message.
                        int leftDuration = duration - currentPosition;
                        mChangeListener.onStateChange(mCurrentState, getMsgByState(mCurrentState, leftDuration));
                    }
                }
            };
        }
        return playerCallback;
    }

    /**
     * Alternative hook for the ExoPlayer-based player; like getPlayerCallback it is created once
     * and shares this view's state and listener.
     */
    public PlayerItem getPlayerItem() {
        if (playerItem == null) {
            playerItem = new PlayerItem() {
                @Override
                public void onPlayerStart() {

                }

                @Override
                public void onPlayerEnd() {
                    // Only the listen and instruction states end on playback end, so a player
                    // finishing during another state does not close it.
                    if (STATE_LISTEN_AUDIO == mCurrentState || STATE_ILLUSTRATE == mCurrentState) {
                        if (circularProgressBar != null) {
                            circularProgressBar.initFirst();
                        }
                        if (mChangeListener != null) {
                            mChangeListener.onStateEnd(mCurrentState);
                        }
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error, String message) {
                    if (circularProgressBar != null) {
                        circularProgressBar.initFirst();
                    }
                }

                @Override
                public void onPlayerPause() {

                }

                @Override
                public void onPlayerSpeedChange(long playerId, long currentPositionMs, float speed) {

                }

                @Override
                public void onPlayerProgress(long currentPositionMs, long durationMs, int percent) {
                    if (STATE_LISTEN_AUDIO == mCurrentState || STATE_ILLUSTRATE == mCurrentState) {
                        if (circularProgressBar != null) {
                            // The ring follows the player's own percent here rather than a
                            // duration, so speed changes need no rescaling.
                            circularProgressBar.setPercent(percent);
                        }

                        if (mChangeListener != null) {
                            // Remaining time is durationMs minus currentPositionMs, narrowed to
                            // int before formatting.
                            mChangeListener.onStateChange(mCurrentState, getMsgByState(mCurrentState, (int) (durationMs - currentPositionMs)));
                        }

                    }
                }

                @Override
                public long getCurrentPositionMs() {
                    return 0;
                }

                @Override
                public String getPlayerPath() {
                    return null;
                }
            };
        }

        return playerItem;
    }

    /**
     * Looks up the state's template; UNDEFINED and EVALUATING return their fixed text because
     * their templates have no %s slot to fill.
     */
    private String getMsgByState(int state, long time) {
        String formatMsg = stateMsgArray.get(state);
        if (state == STATE_UNDEFINED) {
            return formatMsg;
        }

        if (state == STATE_EVALUATING) {
            return formatMsg;
        }

        // Formats with the default locale; for STATE_PREPARE the template "请准备 %ss" receives the
        // text getFormatTime returns for the given milliseconds.
        return String.format(Locale.getDefault(), formatMsg, getFormatTime(time));
    }

    /**
     * Public so callers can format milliseconds the same way the state messages do, via
     * TimeUtil.getDurationTime2.
     */
    public String getFormatTime(long ms) {
        return TimeUtil.getDurationTime2(ms);
    }

}
