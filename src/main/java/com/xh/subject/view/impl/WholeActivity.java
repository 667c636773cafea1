/*
 * Full-passage listening screen: it shows the questions as a list or as a spinning record image,
 * and lets the user play the passage, play a single question, change speed and play mode, and
 * report an error on the question. initView binds the views and then initialises the presenter
 * from the launching Intent. The presenter drives the screen back through the IWholeListenView
 * callbacks: question list, current index, animation start and stop, reset and the progress
 * dialog. Throttled Rx click streams from addListener forward taps to the presenter, and the
 * lifecycle methods forward pause, resume and destroy to it.
 */
package com.xh.subject.view.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.ResourceUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.blackpop.BaseBlackPopupWindow;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.subject.common.adapter.WholeListenAdapter;
import com.xh.subject.presenter.impl.WholePresenter;
import com.xh.subject.util.AnimationUtil;
import com.xh.subject.view.IWholeListenView;
import com.xh.subject.widget.MultipleDialog;
import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.tingsd.commonui.dialog.controller.ProgressSysDialog;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WholeActivity extends BaseActivity<IWholeListenView, WholePresenter> implements IWholeListenView {

    private static final String TAG = "WholeActivity";

    private ImageView ivPlay;
    private ImageView multiple;
    private ImageView ivGuideTip;
    private TextView back;
    private TextView title;
    private TextView tvTextSwitch;
    private TextView tvQuestionIndex;
    private ViewGroup rlTipToTrain;
    private TextView tvToTrain;
    private RecyclerView recyclerView;
    private ImageView ivCircleRecord;
    private ImageView ivMenu;

    private WholeListenAdapter mAdapter;
    /**
     * True while the record image is shown and the question list is hidden; the text switch flips
     * it through changePage(!currentPageState).
     */
    private boolean currentPageState = true;

    private ProgressSysDialog controller;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_whole;
    }

    @Override
    public void initView() {
        controller = new ProgressSysDialog();
        // Cancelling the progress dialog dismisses it and also finishes this activity, so
        // abandoning the loading leaves the screen.
        controller.setOnCancel(dialog -> {
            dialog.dismiss();
            finish();
            return null;
        });

        ivPlay = findViewById(R.id.play_iv);
        multiple = findViewById(R.id.multiple);
        ivGuideTip = findViewById(R.id.iv_guide_tip);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        tvTextSwitch = findViewById(R.id.tv_text_switch);
        tvQuestionIndex = findViewById(R.id.tv_question_index);
        rlTipToTrain = findViewById(R.id.goto_train_rl);
        tvToTrain = findViewById(R.id.more_tv);
        recyclerView = findViewById(R.id.recycler_view);
        ivCircleRecord = findViewById(R.id.iv_circle_record);
        ivMenu = findViewById(R.id.ivMenu);

        // The adapter starts with no data and setQuestionList fills it later. Tapping a row
        // highlights it and asks the presenter to play the question at that index.
        mAdapter = new WholeListenAdapter(null);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.setCurrentPosition(position);
            presenter.playQuestion(position);
        });

        // Runs last so every view field and the adapter are already assigned when the presenter
        // starts calling back into this view.
        presenter.init(getIntent());
    }

    @Override
    public void addListener() {
        // throttleFirst keeps the first click in each 2-second window and drops the rest, so a
        // quick double tap cannot open two popups or trigger play twice; the text switch uses a
        // 1-second window.
        addDisposable(RxView.clicks(ivMenu).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> showMoreMenu(ivMenu)));
        addDisposable(RxView.clicks(ivPlay).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> presenter.play(ivPlay)));
        addDisposable(RxView.clicks(multiple).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> showPlayControlDialog()));
        addDisposable(RxView.clicks(tvToTrain).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> gotoTrain()));
        addDisposable(RxView.clicks(rlTipToTrain).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> gotoTrain()));
        addDisposable(RxView.clicks(tvTextSwitch).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> changePage(!currentPageState)));
        back.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Builds a popup with a single menu entry; choosing it opens the error-report dialog for the
     * presenter's parent question id, anchored at ivMenu.
     */
    private void showMoreMenu(ImageView ivMenu) {
        List<BaseBlackPopupWindow.MenuEntity> list = new ArrayList<>();
        list.add(new BaseBlackPopupWindow.MenuEntity("题目报错", 2));
        BaseBlackPopupWindow popupWindow = (BaseBlackPopupWindow) new BaseBlackPopupWindow(this, list, null).createPopup();
        popupWindow.setMenuClickListener((basePopup, menuEntity, position) -> ReportErrorUtil.showDialog(presenter.getParentQuestionId()));
        popupWindow.showAtAnchorView(ivMenu, 2, 4, 0, 0);
    }

    /**
     * Opens the speed and mode dialog prefilled with the presenter's current values; the chosen
     * pair goes back to presenter.playControl, and the tap is logged as a user event.
     */
    private void showPlayControlDialog() {
        if (presenter == null) {
            return;
        }
        MultipleDialog dialog = new MultipleDialog(this);
        dialog.setParams(presenter.getPlaySpeed(), presenter.getPlayMode(), (playSpeed, playMode) -> presenter.playControl(playSpeed, playMode));
        dialog.show();
        UserEventUtil.customEvent("点击了整篇听中的播放设置弹框按钮");
    }

    /**
     * Both training links only close this screen.
     */
    private void gotoTrain() {
        finish();
    }

    // region =========== MVP逻辑分界线 ===============

    @Override
    public WholePresenter initPresenter() {
        return new WholePresenter();
    }

    @Override
    public void setQuestionList(List<Questions> data, boolean showExplain) {
        // The update is wrapped in RxFunctions.runMainThread because it touches views. The counter
        // reads "0/N" because no question is selected yet, so 12 questions give "0/12".
        RxFunctions.runMainThread(() -> {
            if (mAdapter != null) {
                mAdapter.setShowExplainContent(showExplain);
                mAdapter.setNewData(data);
            }

            tvQuestionIndex.setText(String.format(Locale.getDefault(), "0/%d", data.size()));
        });
    }

    @Override
    public void notifyQuestionItem(int position, int size) {
        if (mAdapter != null) {
            mAdapter.setCurrentPosition(position);
        }
        // The counter is one-based: position 2 of 10 questions shows "3/10".
        tvQuestionIndex.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, size));
    }

    @Override
    public void startAnimation() {
        // The selected state of ivPlay follows the record rotation, so the play button shows
        // whether playback is running.
        AnimationUtil.rotationForever(ivCircleRecord);
        if (ivPlay != null) {
            ivPlay.setSelected(true);
        }
    }

    @Override
    public void stopAnimation() {
        AnimationUtil.rotationForeverStop(ivCircleRecord);
        if (ivPlay != null) {
            ivPlay.setSelected(false);
        }
    }

    @Deprecated
    public boolean isShowExplainContent() {
        return presenter != null && presenter.isShowExplain();
    }

    @Override
    public void resetAllViewStatus(int questionsCount) {
        if (ivPlay != null) {
            ivPlay.setSelected(false);
        }
        if (tvQuestionIndex != null) {
            tvQuestionIndex.setText(String.format(Locale.getDefault(), "0/%d", questionsCount));
        }

        if (mAdapter != null) {
            // -1 leaves no row highlighted, which matches the "0/N" counter set above.
            mAdapter.setCurrentPosition(-1);
        }

        stopAnimation();
    }

    @Override
    public ProgressViewController getProgressController() {
        return controller;
    }

    @Override
    public void showProgressViewController(String message) {
        // Shows the dialog created in initView, whose cancel closes the screen.
        controller.showController(getSupportFragmentManager(), message);
    }

    /**
     * true shows the record image and hides the list; false does the reverse. Each visibility is
     * written only when it differs from the current one.
     */
    public void changePage(boolean stateShowRecord) {
        currentPageState = stateShowRecord;

        int visibilityRecord = ivCircleRecord.getVisibility();
        int visibilityText = recyclerView.getVisibility();

        if (stateShowRecord) {
            if (visibilityRecord != View.VISIBLE) {
                ivCircleRecord.setVisibility(View.VISIBLE);
            }
            if (visibilityText != View.GONE) {
                recyclerView.setVisibility(View.GONE);
            }
            tvTextSwitch.setText(ResourceUtil.getString(R.string.show_text));
            tvTextSwitch.setSelected(false);

            // Leaving the list hides the guide tip early. In that case the flag is not saved, so
            // the tip appears again the next time the list is opened.
            if (ivGuideTip.getVisibility() == View.VISIBLE) {
                ivGuideTip.setVisibility(View.GONE);
            }
        } else {
            if (visibilityRecord != View.GONE) {
                ivCircleRecord.setVisibility(View.GONE);
            }
            if (visibilityText != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            // The guide flag is stored per user id in XHSPUtil. When the flag is unset, the tip is
            // shown and hidden after 3000 ms if it is still visible. The flag is stored only then,
            // so the tip stops appearing once it has stayed on screen for the full 3 seconds.
            String key = UserInfoUtil.getId() + "_is_whole_listen_guide_shown";
            if (!XHSPUtil.getBoolean(key)) {
                ivGuideTip.setVisibility(View.VISIBLE);
                tvTextSwitch.postDelayed(() -> {
                    if (ivGuideTip.getVisibility() == View.VISIBLE) {
                        ivGuideTip.setVisibility(View.GONE);
                        XHSPUtil.put(key, true);
                    }
                }, 3000);
            }

            tvTextSwitch.setText(ResourceUtil.getString(R.string.close_text));
            tvTextSwitch.setSelected(true);
        }
    }

    @Override
    protected void onPause() {
        // presenter.onPause runs before super.onPause. Any Exception from it is printed and
        // swallowed, so it cannot stop super.onPause from running.
        try {
            presenter.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The presenter resumes only after super.onResume has run.
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The record rotation is cancelled and the presenter torn down before super.onDestroy.
        AnimationUtil.cancel(ivCircleRecord);
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
