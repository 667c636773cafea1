/*
 * Drives the whole-passage listening screen, where the user first listens to a passage's audio in
 * full and can then switch to reading it aloud and recording. initView and addListener wire up the
 * views, and the overridden onViewClick passes clicked views to onClickCheck. onClickCheck handles
 * pure view toggles itself and hands playback, recording and training to WholePresenter. The
 * presenter calls back through the IWholeAct methods (setQuestions, setNow, setValue, changAnim,
 * setRight and others) to fill the pager with one ContentFragment per question and to refresh the
 * time labels, seek bar, recording meter and rotating cover. The shared fields isFirstPlay,
 * isWholeListen, current and max tie these paths together: seek dragging and training stay blocked
 * until the first full listen, and each page change resets the timing state before the presenter
 * gets the new index.
 */
package com.xh.subject.ui.impl;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_bookshelf.book.adapter.TabAdapter;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.common.Params;
import com.xh.subject.R;
import com.xh.subject.bean.event.OralQuestionsWritingStepEvent;
import com.xh.subject.presenter.impl.WholePresenter;
import com.xh.subject.ui.IContentFra;
import com.xh.subject.ui.IWholeAct;
import com.xh.subject.widgit.CircularMusicProgressBar;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 整篇听逻辑处理
 */
public class WholeActivity extends BaseActivity<IWholeAct, WholePresenter> implements IWholeAct,
        ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "WholeActivity";

    /**
     * Label shown while the text pager is visible; clicking show while it reads this hides the
     * text and brings back the illustration.
     */
    private final String OPEN = "关闭文本";
    /**
     * Label shown while the illustration is visible; setView and showAnim put the screen in this
     * state.
     */
    private final String CLOSE = "显示文本";
    /**
     * One ContentFragment per question, built in setQuestions; getContent indexes it with current,
     * so its order must match the pager's pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Cleared once the seek bar reports non-zero progress, and set again on each page change and
     * in changeTouch.
     */
    private boolean noTouch = true;
    /**
     * True only when more than one question was loaded; onPageScrollStateChanged does nothing
     * while it is false.
     */
    private boolean change = false;
    private ImageView back;
    private ObjectAnimator anim;
    private View gotoTrainView, canGotoTrainTv;
    /**
     * Stays true until the first listen reaches the end of the seek bar; while true, the seek bar
     * swallows touches and the more button refuses to open training.
     */
    boolean isFirstPlay = true;
    /**
     * True in listening mode and false in read-aloud mode; changePager flips it and
     * changCurrentFunction applies it.
     */
    boolean isWholeListen = true;
    /**
     * Mode index sent to the presenter: 0 for listening, 1 for reading aloud.
     */
    int position = 0;
    private LinearLayout hear, read;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_whole;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        hear = findViewById(R.id.hear);
        read = findViewById(R.id.read);
        timeNow = findViewById(R.id.time_now);
        timeTotal = findViewById(R.id.time_total);
        sb = findViewById(R.id.sb);
        playIv = findViewById(R.id.play_iv);
        pagerStateIv = findViewById(R.id.pager_state_iv);
        multiple = findViewById(R.id.multiple);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        show = findViewById(R.id.show);
        more = findViewById(R.id.more_tv);
        record = findViewById(R.id.record);
        cp = findViewById(R.id.album_show);
        play = findViewById(R.id.play_audio);
        pager = findViewById(R.id.pager);
        score = findViewById(R.id.score);
        sco = findViewById(R.id.sco);
        img = findViewById(R.id.img);
        changePagerRl = findViewById(R.id.change_pager_rl);
        currentFunctionTv = findViewById(R.id.current_pager);
        gotoTrainView = findViewById(R.id.goto_train_rl);
        canGotoTrainTv = findViewById(R.id.can_goto_train_tv);
        /*
         * 如果是第一次播放,会出现不允许用户拖动
         * 可以强制进行处理
         */
        sb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return noTouch;
            }
        });
        presenter.init(getIntent());
        // The training entry stays hidden until onProgressChanged detects the first complete
        // listen.
        gotoTrainView.setVisibility(View.GONE);
        // Returning true consumes the touch, so the seek bar cannot be dragged while isFirstPlay
        // is true.
        sb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return isFirstPlay;
            }
        });
        // Built once here; changAnim starts, pauses and resumes it later, and onDestroy cancels
        // it.
        configAnimation(img);
    }

    /**
     * 配置图片的旋转动画
     *
     * @param targetView 执行动画的view
     */
    private void configAnimation(View targetView) {
        if (null == targetView) {
            XHLog.e(TAG, "target view is null,animation config failed");
            return;
        }

        // 前期参数准备,包括[滚动轴]的动画
        anim = ObjectAnimator.ofFloat(targetView, "rotation", new float[]{0.0F, 359.0F});
        //轴动画持续时间,转一圈持续时间
        anim.setDuration(6000);
        //轴动画插补器,用最简单的插补器
        anim.setInterpolator(new LinearInterpolator());
        //轴动画过程中重复次数,无限重复
        anim.setRepeatCount(-1);
        //轴动画---重复类型,这里表示每次从头开始旋转
        anim.setRepeatMode(ObjectAnimator.RESTART);
    }

    @Override
    public void addListener() {
        // Each view registered here is matched by identity or id in onClickCheck; a view added
        // here without a branch there does nothing.
        playIv.setOnClickListener(this);
        multiple.setOnClickListener(this);
        back.setOnClickListener(this);
        canGotoTrainTv.setOnClickListener(this);
        show.setOnClickListener(this);
        more.setOnClickListener(this);
        record.setOnClickListener(this);
        play.setOnClickListener(this);
        sb.setOnSeekBarChangeListener(this);
        currentFunctionTv.setOnClickListener(this);
        changePagerRl.setOnClickListener(this);
    }

    @Override
    public WholePresenter initPresenter() {
        return new WholePresenter();
    }


    /**
     * 重写方法捕捉当前页面控件点击
     *
     * @param v
     */
    @Override
    public void onViewClick(View v) {
        if (null == v) return;
        // Any exception during dispatch closes the activity and shows an error toast, rather than
        // leaving a half-updated screen.
        try {
            onClickCheck(v);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.onclick_callback_failed));
        }
    }

    /**
     * 分发按钮的点击,业务交给presenter,view只做页面的控制
     *
     * @param view
     */
    private void onClickCheck(View view) {
        if (view == back) {
            finish();
        } else if (view == playIv) {
            presenter.play(view);
        } else if (view == multiple) {
            presenter.dialog();
        } else if (view == show) {
            // The label doubles as state: OPEN means the text pager is showing, so a click swaps
            // to the illustration and sets the label to CLOSE, and the reverse.
            if (show.getText().toString().equals(OPEN)) {
                pager.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                show.setText(CLOSE);
                show.setSelected(true);
                XHLog.d("dbg", "显示插图");
            } else {
                pager.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                show.setText(OPEN);
                show.setSelected(false);
                XHLog.d("dbg", "显示文本");
            }
        } else if (view == more) {
            // Training opens only after onProgressChanged has cleared isFirstPlay; before that, a
            // toast asks for a full listen first.
            if (!isFirstPlay) {
                presenter.gotoTrain();
            } else {
                CustomToastUtil.showInfoToast("必须首先完整听一遍音频...");
            }
        } else if (view == record) {
            // Selected means a recording is running: a click stops it, hides and resets the meter
            // and tells the presenter. Otherwise a click starts recording, clears the old score
            // and shows the meter. The selection flips at the end either way.
            if (record.isSelected()) {
                cp.setVisibility(View.INVISIBLE);
                try {
                    cp.initFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast("录音完成");
                presenter.recordStop();
            } else {
                presenter.record();
                score.setText("");
                sco.setVisibility(View.GONE);
                cp.setVisibility(View.VISIBLE);
            }
            record.setSelected(!record.isSelected());
        } else if (view == play) {
            // Playing back the user's recording first drops the recording state and hides the
            // meter, then hands playback to the presenter.
            record.setSelected(false);
            cp.setVisibility(View.INVISIBLE);
            try {
                cp.initFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.playSelf(view);
        } else if (view.getId() == R.id.current_pager) {
            // changePager must run before changCurrentFunction because it flips isWholeListen,
            // which then decides the layout shown.
            changePager();
            changCurrentFunction(isWholeListen);
        } else if (view.getId() == R.id.can_goto_train_tv) {
            presenter.gotoTrain();
        } else if (view.getId() == R.id.change_pager_rl) {
            // A running recording is stopped and unselected before the mode switch, so the record
            // check in changCurrentFunction finds nothing left to stop.
            if (record.isSelected()) {
                cp.setVisibility(View.INVISIBLE);
                try {
                    cp.initFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast("录音完成");
                presenter.recordStop();
                record.setSelected(!record.isSelected());
            }
            changePager();
            changCurrentFunction(isWholeListen);
        }
    }

    /**
     * Flips the mode and sets the label to name the way back: from listening (true) the label
     * becomes 继续听 and the mode becomes reading; from reading the label becomes 朗读 and the mode
     * returns to listening.
     */
    public void changePager() {
        if (!isWholeListen) {
            currentFunctionTv.setText("朗读");
        } else {
            currentFunctionTv.setText("继续听");
        }
        isWholeListen = !isWholeListen;
    }


    /**
     * 初始化默认设置
     *
     * @param title
     */
    @Override
    public void setView(String title) {
        // Start state: the illustration is shown and the text hidden under the CLOSE label. The
        // seek bar range of 0 to 100 lets setNow pass percent times 100 directly.
        try {
            this.title.setText("整篇听");
            sb.setMax(100);
            pager.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            show.setText(CLOSE);
            show.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
        // The progress dialog is hidden half a second later on the main handler, whether or not
        // the setup above failed.
        XHApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideProgress();
            }
        }, 500);
    }

    /**
     * 切换内容逻辑
     * 0,显示整篇听区域
     * 1,显示朗读区域
     *
     * @param text
     * @param flag
     */
    @Override
    public void setRight(String text, int flag) {
        // Flag 0 shows the listening area, with the text pager only if the show button is not
        // selected. Flag 1 shows the reading area with the pager always visible. Any other flag
        // changes only the more label.
        try {
            more.setText(text);
            switch (flag) {
                case 0:
                    hear.setVisibility(View.VISIBLE);
                    read.setVisibility(View.GONE);
                    show.setVisibility(View.VISIBLE);
                    if (show.isSelected()) {
                        pager.setVisibility(View.GONE);
                    } else {
                        pager.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    hear.setVisibility(View.GONE);
                    read.setVisibility(View.VISIBLE);
                    show.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a mode: it lays out the areas and records the mode index, and in reading mode it
     * also cancels recording through the presenter. In both modes it then clears the play states,
     * sends the index to the presenter, pauses audio and stops an active recording. Any failure
     * closes the activity.
     */
    public void changCurrentFunction(boolean isWholeListen) {
        try {
            if (isWholeListen) {
                hear.setVisibility(View.VISIBLE);
                read.setVisibility(View.GONE);
                show.setVisibility(View.VISIBLE);
                // Listening restores whichever of text or illustration the show button last chose.
                if (show.isSelected()) {
                    pager.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                }
                position = 0;
                pagerStateIv.setImageResource(R.mipmap.player_record);
            } else {
                position = 1;
                pagerStateIv.setImageResource(R.drawable.play);
                hear.setVisibility(View.GONE);
                read.setVisibility(View.VISIBLE);
                show.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                presenter.cancelRecord();
            }
            playIv.setSelected(false);
            play.setSelected(false);
            presenter.setCurrentPostion(position);
            presenter.pauseMm();
            if (record.isSelected()) {
                cp.setVisibility(View.INVISIBLE);
                try {
                    cp.initFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast("停止录音");
                presenter.recordStop();
                record.setSelected(false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.model_chang_error));
            AppUtils.killCurrentActivity();
        }
    }

    private ImageView multiple, img;
    private TextView title, show, more, timeNow, timeTotal, score, sco, currentFunctionTv;
    private ImageView record, play, pagerStateIv;
    private CircularMusicProgressBar cp;
    private ViewPager pager;
    private SeekBar sb;
    private ImageView playIv;
    private TabAdapter adapter;
    /**
     * Index of the selected page, set in onPageSelected and used by getContent.
     */
    private int current;
    private RelativeLayout changePagerRl;

    /**
     * 刷新[已播放]时间与进度条
     *
     * @param percent
     * @param time
     */
    @Override
    public void setNow(double percent, int... time) {
        try {
            // When given, time[0] is the total length in seconds and is kept in max for later
            // calls; for example, 125 shows 02:05.
            if (time != null && time.length != 0) {
                max = time[0];
                // A zero length shows 00:00, and the now label then stays at 00:00 whatever the
                // percent.
                if (max != 0) {
                    String m0 = String.format(Locale.getDefault(), "%02d:%02d",
                            max / 60, max % 60);
                    timeTotal.setText(m0);
                } else {
                    timeTotal.setText("00:00");
                }
            }
            Log.v("aaaa", percent + "position");
            // With max 125 and percent 0.5, the bar gets 50 and the now label gets 62.5 s,
            // truncated to 01:02.
            sb.setProgress((int) (percent * 100));
            timeNow.setText(String.format(Locale.getDefault(), "%02d:%02d", (int) (max * percent / 60)
                    , (int) (max * percent % 60)));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.play_progress_error));
        }
    }


    @Override
    public void change(boolean selecte) {
        multiple.setSelected(selecte);
    }

    /**
     * 页面加载数据源,[问题列表]
     *
     * @param bean
     */
    @Override
    public void setQuestions(List<Questions> bean, String bookId) {
        // Each question gets a ContentFragment, in list order, with the homework detail, the
        // question and the book id as arguments. An empty list adds no fragments.
        try {
            for (Questions dataBean : bean) {
                ContentFragment fra = new ContentFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Params.homeworkDetail, presenter.getHomeWorkDetail());
                bundle.putSerializable(Params.bean, dataBean);
                bundle.putString(Params.bookId, bookId);
                fra.setArguments(bundle);
                fragments.add(fra);
            }
            // Only lists with more than one page enable the drag reset in
            // onPageScrollStateChanged.
            if (bean.size() > 1) {
                change = true;
            }
            // Keeps one page on each side of the current one alive.
            pager.setOffscreenPageLimit(1);
            adapter = new TabAdapter(getSupportFragmentManager(), fragments);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(this);
            pager.setCurrentItem(0);
        } catch (Exception e1) {
            e1.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
    }

    /**
     * 返回当前页面的文本内容
     */
    @Override
    public String getContent() {
        // Casts the fragment at current to IContentFra, so each fragment in the list must
        // implement it, and current must be within the list.
        return ((IContentFra) fragments.get(current)).getContent();
    }

    /**
     * 清空录音分数的显示
     *
     * @param score
     */
    @Override
    public void setScore(int score) {
        try {
            this.score.setText("");
            sco.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.set_score_error));
        }
    }

    @Override
    public void changeTouch() {
        noTouch = true;
    }

    @Override
    public void setValue(int value) {
        // Meter values are applied only while the meter is visible, that is between starting and
        // stopping a recording, so values arriving after a stop are dropped.
        if (cp != null && cp.getVisibility() == View.VISIBLE) {
            try {
                cp.setValue(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changAnim(boolean isChange) {
        try {
            // Animator pause, resume and isPaused need API 19 (KITKAT); on older devices the cover
            // is neither started nor stopped here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isChange) {
                    // A paused animation resumes from its current angle; otherwise start begins
                    // again at 0.
                    if (anim.isPaused()) {
                        anim.resume();
                    } else {
                        anim.start();
                    }
                } else {
                    anim.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.anin_error));
        }

    }

    @Override
    public void showAnim() {
        // Same state as setView and the CLOSE branch of onClickCheck: illustration in, text out.
        pager.setVisibility(View.GONE);
        img.setVisibility(View.VISIBLE);
        show.setText(CLOSE);
        show.setSelected(true);
        XHLog.d("dbg", "显示插图");
    }

    @Override
    protected void onPause() {
        try {
            // The presenter is paused before super.onPause, and the recording state and meter are
            // reset so that returning to the screen starts idle.
            presenter.onPause();
            record.setSelected(false);
            cp.setVisibility(View.INVISIBLE);
            cp.initFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        // Cancelling stops the infinite rotation, which would otherwise keep running after the
        // screen is gone.
        if (anim != null) {
            anim.cancel();
        }
        super.onDestroy();
    }

    /**
     * Total audio length in seconds, taken from setNow; it is 0 until the presenter reports a
     * length and is reset on each page change.
     */
    private int max;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    //每次页面选中就需要刷新
    @Override
    public void onPageSelected(int position) {
        try {
            // A new page resets the time labels, progress, drag lock and max before
            // presenter.change gets the new index, so the old page's length is not reused.
            current = position;
            timeNow.setText("00:00");
            timeTotal.setText("00:00");
            sb.setProgress(0);
            noTouch = true;
            max = 0;
            presenter.change(position);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // Single-page lists skip this. State 1 is ViewPager.SCROLL_STATE_DRAGGING: as soon as the
        // user starts dragging, the recording UI is reset and presenter.reset is called.
        if (!change) return;
        if (state == 1) {
            //滑动
            try {
                record.setSelected(false);
                cp.setVisibility(View.INVISIBLE);
                cp.initFirst();
                presenter.reset();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.killCurrentActivity();
                CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.v("aaaa", "-----" + progress);
        //有进度后解除拖动限制
        if (progress != 0) noTouch = false;
        // 首次播放到99以上(或回到0)时显示进入练习的入口
        if ((progress >= 99 && isFirstPlay) || (progress == 0 && isFirstPlay)) {
            // Clearing isFirstPlay on the first hit means the entry is shown and the step event is
            // posted only once per activity; later moves to 99 or 0 do not fire again.
            isFirstPlay = false;
            gotoTrainView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new OralQuestionsWritingStepEvent(2));
        }
        // Saved for onStopTrackingTouch, which reads the final drag position from it.
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Audio pauses while the thumb is dragged and resumes in onStopTrackingTouch.
        presenter.onPause();
    }

    private int progress;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            //停止拖动
            float ratio = NumberUtil.div(progress, 100.0, 2);
            timeNow.setText(String.format("%02d:%02d", (int) (max * ratio / 60),
                    (int) (max * ratio % 60)));
            presenter.setProgress(ratio);
            presenter.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.mp_count_down_exception));
        }
    }

    /**
     * 是否显示讲解内容
     *
     * @return
     */
    public boolean isShowExplainContent() {
        // The answer comes from the presenter.
        return presenter.isShowExplain();
    }
}
