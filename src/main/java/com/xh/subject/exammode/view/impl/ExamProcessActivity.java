/*
 * Runs the screen for an exam in progress. It shows the question number and title, swaps each
 * question's fragment into the container, and passes taps and EventBus events to the presenter,
 * which decides what comes next. A single state-controller lambda is handed to the tip view and to
 * callers of getChangeStateController, and it also shows or hides the skip button. While the
 * screen is alive it keeps the display on and posts a low-priority notification; onDestroy
 * releases the media listener, the pending timer, the error dialog and that notification.
 * Callbacks such as changeQuestion and onSmallQuestionChange use views bound in initView without
 * null checks.
 */
package com.xh.subject.exammode.view.impl;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.service.IMediaPlayer;
import com.xh.module_base.util.DeviceUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.ExamMeasureErrorEvent;
import com.xh.subject.bean.event.ExamQuestionDoneEvent;
import com.xh.subject.bean.event.ExamSubmitEvent;
import com.xh.subject.bean.event.PlayErrorEvent;
import com.xh.subject.exammode.contract.HearExamDoWorkContract;
import com.xh.subject.exammode.presenter.impl.ExamProcessPresenter;
import com.xh.subject.exammode.view.IExamProcessView;
import com.xh.subject.net.bean.Work;
import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.subject.widget.MultiStateTipView;
import com.xh.subject.widget.dialog.ExamSubmitDialog;
import com.xh.tingsd.business.questions.dowork.widget.ISmallQuestionView;
import com.xh.tingsd.business.questions.player.PlayerItem;
import com.xh.tingsd.commoncore.help.JsonHelper;
import com.xh.tingsd.commonui.base.BaseUiActivity;
import com.xh.tingsd.commonui.dialog.controller.ProgressSysDialog;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:考试进行页面
 */


public class ExamProcessActivity extends BaseUiActivity<IExamProcessView, ExamProcessPresenter> implements IExamProcessView, HearExamDoWorkContract.MainController {
  /**
   * 结束布局
   */
  private RelativeLayout rlTipContainer;
  /**
   * 当前题目序号
   */
  private TextView tvIndex, tvTitle, sonIndexTv;
  /**
   * 提示信息
   */
  private TextView tvTipInfo;
  /**
   * 点击进入/退出的次数
   */
  private int maxClickCountShowCountDown = 7;
  /**
   * Counts taps on the index text. With the limit of 7, taps one to seven raise the count from 0
   * to 7, and the eighth tap reveals the hidden countdown. hideAndFinish puts it back to 0.
   */
  private int clickCountShowCountDown = 0;
  /**
   * Only updateCountDownInfo writes to this view, and only while it is visible.
   */
  private TextView tvHideCountdown;
  /**
   * 当前题目序号
   */
  private int mCurrentIndex = 1;

  /**
   * 是否已经执行onResume
   */
  private boolean isResumed = false;

  /**
   * 跳过按钮
   */
  private TextView tvJump;

  /**
   * 进度框Controller
   */
  private ProgressViewController progressViewController;

  private NotificationManager notificationManager;

  private FragmentManager fragmentManager;
  /**
   * A fixed ID, so that notification() replaces its own earlier notification and onDestroy cancels
   * the same one.
   */
  private final int NOTIFICATIONID = 1;

  /**
   * 加载结果回显框
   */
  private MultiStateTipView ivTip;
  /**
   * 错误提示框
   */
  private XHAlertDialog mMeasureErrorDialog;
  /**
   * Holds the 30-second auto-skip timer from showMeasureErrorDialog. It is cleared when the user
   * picks retry or skip, and when the submit dialog appears, so the timer cannot also call toNext.
   * onDestroy disposes it and sets it to null, which is why most callers check it for null first.
   */
  private CompositeDisposable compositeDisposable = new CompositeDisposable();

  /**
   * Passes each state change to the tip view. The skip button shows only in state 1, and only when
   * presenter.isSkipDesc() is true; every other state hides it, so changeState(0, 0L) always
   * removes the button.
   */
  private MultiStateTipView.IChangeStateController stateController = (state, delayTime) -> {
    if (ivTip != null) {
      ivTip.changeState(state, delayTime);
    }
    if (tvJump != null) {
      if (state == 1 && presenter != null) {
        tvJump.setVisibility(presenter.isSkipDesc() ? View.VISIBLE : View.GONE);
      } else {
        tvJump.setVisibility(View.GONE);
      }
    }
  };

  @Override
  public int getLayoutResId() {
    return R.layout.activity_exam_process;
  }

  @Override
  public void initView() {
    // The notification is posted before any view is bound, and a failure inside it is caught and
    // does not stop initView.
    notification();
    ScreenLightUtil.keepOn(this);
    rlTipContainer = findViewById(R.id.rl_tip_container);
    tvIndex = findViewById(R.id.tv_index);
    tvTitle = findViewById(R.id.tv_title);
    sonIndexTv = findViewById(R.id.tv_tip_son_index);
    tvTipInfo = findViewById(R.id.tv_tip_info);
    tvHideCountdown = findViewById(R.id.tv_hide_countdown);
    tvJump = findViewById(R.id.tv_jump);
    ivTip = findViewById(R.id.iv_tip);
    fragmentManager = getSupportFragmentManager();
    // Text from a state change goes into tvTipInfo, with empty content shown as "". The end of a
    // state is handed to presenter.processOnStateEnd, which decides what follows.
    ivTip.setChangeListener(new MultiStateTipView.StateChangeListener() {
      @Override
      public void onStateChange(int state, String content) {
        if (tvTipInfo != null) {
          tvTipInfo.setText(TextUtils.isEmpty(content) ? "" : content);
        }
      }

      @Override
      public void onStateEnd(int state) {
        if (presenter != null) {
          presenter.processOnStateEnd(state);
        }
      }
    });
    // Data loading starts only after the views and the tip listener are in place.
    presenter.initData();
    // The tip view's player callback is registered globally here and removed in onDestroy.
    MediaWraper.addListener(ivTip.getPlayerCallback());
  }

  private void notification() {
    try {
      notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      // Priority MIN keeps the notice quiet. It carries only a content text and a small icon.
      Notification notification = new NotificationCompat.Builder(ExamProcessActivity.this)
        .setContentText("考试进行中,结束后该通知将自动移除")
        .setWhen(System.currentTimeMillis())
        .setPriority(NotificationCompat.PRIORITY_MIN)
        .setSmallIcon(com.xh.subject.R.mipmap.icon_launcher)
        .build();
      if (notificationManager != null) {
        // Cancelling first and then notifying with the same ID leaves exactly one copy of the
        // notification.
        notificationManager.cancel(NOTIFICATIONID);
        notificationManager.notify(NOTIFICATIONID, notification);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void addListener() {
    // Clicks on tvJump are handled in onViewClick through the tv_jump id check.
    addSnakeClickListener(tvJump);
    tvIndex.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // After the limit is reached, further taps leave the count unchanged and only make the
        // countdown visible if it is not already.
        if (clickCountShowCountDown >= maxClickCountShowCountDown) {
          if (tvHideCountdown.getVisibility() != View.VISIBLE) {
            tvHideCountdown.setVisibility(View.VISIBLE);
          }
        } else {
          clickCountShowCountDown++;
        }
      }
    });
  }

  /**
   * 隐藏并finish
   */
  private boolean hideAndFinish(View view) {
    // Hides the given view, resets the tap count so the countdown needs eight taps again, and
    // closes the screen. It always returns true.
    view.setVisibility(View.GONE);
    clickCountShowCountDown = 0;
    finish();
    return true;
  }

  private void toNextOnClick(View view) {
    presenter.toNext(false);
  }

  @Override
  public void onViewClick(View v, int id) {
    super.onViewClick(v, id);
    if (id == R.id.tv_jump) {
      presenter.notifyJump();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The first onResume only sets the flag. Every later resume, for example after a screen lock,
    // shows the warning toast. On P200 devices it also tells the presenter and makes the tip
    // container visible again, undoing what onPause hid.
    if (isResumed) {
      MessageHelper.showLongToast("考试过程禁止锁屏!\n强制锁屏不会影响考试的正常进行");
      if (DeviceUtil.isP200()) {
        presenter.onP200Resume();
        rlTipContainer.setVisibility(View.VISIBLE);
      }
    } else {
      isResumed = true;
    }
  }

  @Override
  public ProgressViewController getController() {
    // The dialog is built lazily, once. Cancelling it dismisses the dialog, stops the presenter's
    // work, logs the event and closes the exam screen.
    if (progressViewController == null) {
      ProgressSysDialog progressDialog = new ProgressSysDialog();
      progressDialog.setOnCancel(new Function1<ProgressSysDialog, Unit>() {
        @Override
        public Unit invoke(ProgressSysDialog progressSysDialog) {
          progressSysDialog.dismiss();
          presenter.cancel();
          UserEventUtil.printEventLog("学生取消音频下载");
          finish();
          return null;
        }
      });
      progressViewController = progressDialog;
    }
    return progressViewController;
  }

  @Override
  public void showController(String controllerTag) {
    getController().showController(getSupportFragmentManager(), controllerTag);
  }

  @Override
  public void showAudioError(String errorMsg) {
    UserEventUtil.printEventLog("考试音频失败：" + errorMsg);
    // "Retry" asks the presenter to check the audio again. "Cancel" logs the event and calls
    // killMySelf(null), which closes the screen without a toast.
    TipDialogHelper.showNoTitleDialog(this, errorMsg, "取消", "重试", new SimpleXHDialogListener() {
      @Override
      public void onPositiveAction(Dialog dialog) {
        super.onPositiveAction(dialog);
        presenter.checkAudio();
      }

      @Override
      public void onNegativeAction(Dialog dialog) {
        super.onNegativeAction(dialog);
        UserEventUtil.printEventLog("学生取消考试");
        killMySelf(null);
      }
    });
  }

  /**
   * 更新右上角隐藏文字的按钮内容
   */
  @Override
  public void updateCountDownInfo(String info) {
    // A null or empty value is shown as "--". Updates made while the countdown is hidden are
    // dropped.
    if (tvHideCountdown != null && tvHideCountdown.getVisibility() == View.VISIBLE) {
      tvHideCountdown.setText(TextUtils.isEmpty(info) ? "--" : info);
    }
  }

  @Override
  public ExamProcessPresenter initPresenter() {
    // The presenter is built from the intent that launched this screen.
    return new ExamProcessPresenter(getIntent());
  }

  @Override
  public void showExamEndTipDialog() {
    TipDialogHelper.showNoNegativeDialog(this,
      "提示",
      "考试已结束，请联系老师确认",
      "嗯,我知道了",
      new SimpleXHDialogListener() {
        @Override
        public void onPositiveAction(Dialog dialog) {
          if (presenter != null) {
            // Acknowledging the dialog makes the presenter confirm a blank paper. There is no
            // negative button.
            presenter.confirmBlankPaper();
          }
        }
      });
  }

  @Override
  public void setTitle(String title) {
    if (tvTitle != null) {
      // A null or empty title is shown as "Undefined".
      tvTitle.setText(TextUtils.isEmpty(title) ? "Undefined" : title);
    }
  }

  @Override
  public void setQuestionIndex(int index, int total) {
    if (tvIndex != null) {
      // For example, index 3 and total 10 show "3/10". The sub-question label is hidden and
      // cleared until onSmallQuestionChange sets it.
      tvIndex.setText(String.format(Locale.getDefault(), "%d/%d", index, total));
    }
    sonIndexTv.setVisibility(View.GONE);
    sonIndexTv.setText("");
  }

  @Override
  public void changeQuestion(int index, int total, Fragment fragment) {
    // Question content sits inside the tip container, which onPause may have hidden on P200
    // devices, so it is made visible again here.
    if (rlTipContainer.getVisibility() != View.VISIBLE) {
      rlTipContainer.setVisibility(View.VISIBLE);
    }
    mCurrentIndex = index;
    setQuestionIndex(index, total);
    // A null fragment updates only the index. replace keeps at most one question fragment in
    // fl_container.
    if (fragment != null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.fl_container, fragment);
      transaction.commit();
    }
  }

  @Override
  public void showSubmitDialog(SubmitExamDTO submitExamDTO) {
    // Clearing cancels any pending 30-second auto-skip, so it cannot advance the exam behind the
    // submit dialog. The error dialog is closed, and state 0 resets the tip view and hides the
    // skip button.
    if (compositeDisposable != null) {
      compositeDisposable.clear();
    }
    if (mMeasureErrorDialog != null && mMeasureErrorDialog.isShowing()) {
      mMeasureErrorDialog.dismiss();
    }
    if (stateController != null) {
      stateController.changeState(0, 0L);
    }
    ExamSubmitDialog.newInstance(submitExamDTO)
      .show(getSupportFragmentManager());
  }

  @Override
  public void showTipDialog(int code, String msg, boolean isFinish) {
    UserEventUtil.printEventLog("showTipDialog() called with: code = [" + code + "], msg = [" + msg + "], isFinish = [" + isFinish + "]");
    // When isFinish is true, the single button reads "确定" and closes the screen. When it is false,
    // the button reads "跳过" and advances to the next question with toNext(false).
    TipDialogHelper.showNoNegativeDialog(this,
      "提示",
      msg,
      isFinish ? "确定" : "跳过",
      new SimpleXHDialogListener() {
        @Override
        public void onPositiveAction(Dialog dialog) {
          super.onPositiveAction(dialog);
          if (isFinish) {
            finish();
          } else {
            presenter.toNext(false);
          }
        }
      });
  }

  @Override
  public void showMeasureErrorDialog(final String msg) {
    // Resets the tip view to state 0, then starts a one-shot 30-second timer. The dialog is
    // created in doOnSubscribe, so it appears as soon as the timer is subscribed. If nothing is
    // chosen in time, completion closes the dialog and skips the question.
    if (stateController != null) {
      stateController.changeState(0, 0L);
    }
    Disposable disposable = Observable.timer(30, TimeUnit.SECONDS)
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnSubscribe(new Consumer<Disposable>() {
        @Override
        public void accept(Disposable disposable) throws Exception {
          //显示弹窗
          XHAlertDialog.DialogProperty property = new XHAlertDialog.DialogProperty();
          property.setTitle("评测中止");
          property.setContent("抱歉,评测过程中出现错误,具体信息如下:\n\n\"" + msg + "\"\n\n点击\"重试\"将自动尝试重新评测,点击\"跳过\"将跳过当前题目,直接进入下一道题;(注意:默认30s后自动跳过)");
          property.setPositiveLab("重试");
          property.setNegativeLab("跳过");
          mMeasureErrorDialog = TipDialogHelper.show(ExamProcessActivity.this, property, new SimpleXHDialogListener() {
            @Override
            public void onPositiveAction(Dialog dialog) {
              // A repeat tap within 3000 ms, as judged by isFastDoubleClick, does nothing.
              if (OnClickHelper.isFastDoubleClick(3000L)) {
                return;
              }

              // Cancelling the timer first keeps the auto-skip from firing while the measurement
              // is retried.
              if (compositeDisposable != null) {
                compositeDisposable.clear();
              }

              if (presenter != null) {
                if (stateController != null) {
                  // State 5 with a delay of 60 seconds, that is 60000 ms, is set before the
                  // measurement restarts.
                  stateController.changeState(5, TimeUnit.SECONDS.toMillis(60));
                }
                presenter.reStartVoiceMeasure();
              }
              super.onPositiveAction(dialog);
            }

            @Override
            public void onNegativeAction(Dialog dialog) {
              // Clearing the timer keeps the auto-skip from firing after this manual skip.
              if (compositeDisposable != null) {
                compositeDisposable.clear();
              }
              if (presenter != null) {
                presenter.toNext(false);
              }
              super.onNegativeAction(dialog);
            }
          });
        }
      })
      .doOnComplete(() -> {
        // The timer emits once after 30 seconds and then completes, so this runs once if neither
        // button was pressed.
        if (mMeasureErrorDialog != null && mMeasureErrorDialog.isShowing()) {
          mMeasureErrorDialog.dismiss();
        }
        if (presenter != null) {
          presenter.toNext(false);
        }
      })
      .doOnError(throwable -> {
        if (mMeasureErrorDialog != null && mMeasureErrorDialog.isShowing()) {
          mMeasureErrorDialog.dismiss();
        }
        LogUtils.e(throwable.getMessage());
      })
      .subscribe();
    // Adding the subscription lets showSubmitDialog, the dialog buttons and onDestroy cancel it.
    compositeDisposable.add(disposable);
  }

  @Override
  public void killMySelf(String tipContent) {
    // A null or empty tip closes the screen without showing a toast.
    if (!TextUtils.isEmpty(tipContent)) {
      com.xh.tingsd.commoncore.help.MessageHelper.showToast(tipContent);
    }
    finish();
  }

  @Override
  public int getCurrentIndex() {
    return mCurrentIndex;
  }

  @Override
  public IMediaPlayer getMediaPlayerController() {
    return presenter.getMediaPlayerController();
  }

  @Override
  public MultiStateTipView.IChangeStateController getChangeStateController() {
    return stateController;
  }

  @Override
  public boolean useEventBus() {
    return true;
  }

  @Override
  protected void onPause() {
    // On P200 devices, pausing swaps in an empty fragment, stops any playback and hides the tip
    // container. onResume later shows the container again, and the presenter is told to resume.
    if (DeviceUtil.isP200()) {
      if (fragmentManager != null) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_container, new Fragment());
        transaction.commit();
        if (MediaWraper.isPlaying()) {
          MediaWraper.stop();
        }
        rlTipContainer.setVisibility(View.INVISIBLE);
      }
    }
    super.onPause();
  }

  @Override
  public void startVoiceMeasure(StartObject startObject) {
    if (presenter != null) {
      presenter.startVoiceMeasure(startObject);
    }
  }

  @Override
  public List<Work> getWorkListByQuestionId(String questionId) {
    return presenter.getWorkListByQuestionId(questionId);
  }

  @Subscribe
  public void onQuestionDone(ExamQuestionDoneEvent event) {
    if (presenter != null) {
      // A finished question advances with true, while skips, errors and the timeout pass false.
      presenter.toNext(true);
    }
  }

  @Subscribe
  public void onMeasureErrorEvent(ExamMeasureErrorEvent event) {
    // Measurement errors arriving on the event bus open the same retry/skip dialog with its
    // 30-second auto-skip.
    showMeasureErrorDialog(event.getMsg());
  }

  @Subscribe
  public void onPlayErrorEvent(PlayErrorEvent event) {
    UserEventUtil.printEventLog("播放出错:" + JsonHelper.toJson(event));
    if (stateController != null) {
      // Returns the tip view to state 0 after 1000 ms and clears the tip text. Passing false to
      // showTipDialog means its button skips to the next question.
      stateController.changeState(0, 1000L);
    }
    if (tvTipInfo != null) {
      tvTipInfo.setText("");
    }
    showTipDialog(-1, "播放出错:" + event.getMsg(), false);
  }

  @Subscribe
  public void onExamSubmitEvent(ExamSubmitEvent event) {
    // A submit event closes the screen; nothing else is done here.
    finish();
  }

  @Override
  public void onBackPressed() {
    // Back presses only show a toast, so the exam cannot be left this way.
    showToast("考试中,禁止中断");
  }

  @Override
  public void onSmallQuestionChange(ISmallQuestionView view) {
    // The sub-question label is hidden when view.isDown() is true and shown otherwise. The tip
    // text resets to "...".
    sonIndexTv.setVisibility(view.isDown() ? View.GONE : View.VISIBLE);
    sonIndexTv.setText(view.getIndexText());
    tvTipInfo.setText("...");
  }

  @Override
  public void playItem(PlayerItem item) {

  }

  @Override
  public void stopPlay() {

  }

  @Override
  protected void onDestroy() {
    // Shutdown order: release the screen-on flag, unregister the player callback, and dispose and
    // null the timers so that null-checked callers skip them. Then close the error dialog and
    // remove the notification, logging any error instead of throwing it.
    ScreenLightUtil.keepOff(this);
    MediaWraper.removeListener(ivTip.getPlayerCallback());
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
      compositeDisposable = null;
    }
    if (mMeasureErrorDialog != null && mMeasureErrorDialog.isShowing()) {
      mMeasureErrorDialog.dismiss();
    }

    try {
      if (notificationManager != null) {
        notificationManager.cancel(NOTIFICATIONID);
      }

    } catch (Exception e) {
      LogUtils.e(e.getMessage());
    }

    super.onDestroy();
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    super.onPointerCaptureChanged(hasCapture);
  }
}
