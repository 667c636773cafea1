/*
 * Runs a sentence-by-sentence practice screen. It keeps the display on, passes the Intent to the
 * presenter, and receives the question list through setView. setView builds one TrainFragment per
 * question, each with the same extras copied from the Intent, and pages them in a ViewPager. The
 * back icon, system back and back() all refuse to leave while the current fragment's isWokr is
 * true; otherwise they save its task. isOK is set when operate receives the id of a loaded
 * question, and it makes leaving return RESULT_OK. A FinishBean posted on the EventBus closes the
 * screen.
 */
package com.xh.subject.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_bookshelf.book.adapter.MainPagerAdapter;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IActivity;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.dao.IBack;
import com.xh.subject.dao.IMore;
import com.xh.subject.db.DBUtil;
import com.xh.subject.model.bean.TaskState;
import com.xh.subject.presenter.impl.TrainPresenter;
import com.xh.subject.ui.ITrainAct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TrainActivity extends BaseActivity<ITrainAct, TrainPresenter> implements
        ITrainAct, IActivity<String>, IBack, IMore {
    private ViewPager pager;
    private MainPagerAdapter adapter;
    /**
     * fragments and ids are filled together, so index i in both refers to question i, which is
     * pager page i.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> ids = new ArrayList<String>();
    private ImageView comebackIv;
    /**
     * Becomes true in operate and is never reset. It decides whether leaving sets RESULT_OK.
     */
    private boolean isOK = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_train;
    }

    @Override
    public void initView() {
        // Paired with keepOff in onDestroy.
        ScreenLightUtil.keepOn(this);
        pager = (ViewPager) findViewById(R.id.pager);
        comebackIv = (ImageView) findViewById(R.id.come_back_iv);
        presenter.init(getIntent());
    }

    @Override
    public void addListener() {
        comebackIv.setOnClickListener(this);
        findViewById(R.id.goto_test_tv).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        int id = v.getId();
        if (id == R.id.come_back_iv) {
            try {
                int currentItem = pager.getCurrentItem();
                // The cast assumes every page is a TrainFragment. An empty list or a wrong type
                // falls into the catch, which shows an error toast and closes the screen.
                TrainFragment trainFragment = (TrainFragment) fragments.get(currentItem);
                if (trainFragment.isWokr()) {
                    CustomToastUtil.showErrorToast("请先结束录音");
                    return;
                }
                trainFragment.saveTask();
                AppUtils.killCurrentActivity();
            } catch (Exception ex) {
                ex.printStackTrace();
                CustomToastUtil.showErrorToast("逐句练信息异常");
                AppUtils.killCurrentActivity();
            }
            // Reached after either close path, but not after the early return taken while
            // recording.
            if (isOK) {
                setResult(RESULT_OK);
            }
        } else if (id == R.id.goto_test_tv) {
            try {
                int currentItem = pager.getCurrentItem();
                TrainFragment trainFragment = (TrainFragment) fragments.get(currentItem);
                trainFragment.isCanGotoTest(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                CustomToastUtil.showErrorToast("逐句练信息异常");
                AppUtils.killCurrentActivity();
            }
        }
    }

    /**
     * Delivered only because useEventBus returns true.
     */
    @Subscribe
    public void onEvent(FinishBean event) {
        finish();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public TrainPresenter initPresenter() {
        return new TrainPresenter();
    }

    @Override
    public void setView(String questionid, String bookid, List<Questions> questionList) {
        for (Questions questions : questionList) {
            ids.add(questions.getQuestion().getId());
            // The Intent extras are read again on each pass, so every fragment gets identical
            // values. Missing int extras default to 0.
            HomeWorkDetail homeWorkDetail = getIntent().getParcelableExtra(Params.homeworkDetail);
            TrainFragment fragment = new TrainFragment();
            Intent intent = getIntent();
            int testRequire = intent.getIntExtra(Params.testRequire, 0);
            Bundle bundle = new Bundle();
            bundle.putSerializable(Params.bean, questions);
            bundle.putInt(Params.testRequire, testRequire);
            bundle.putString(Params.bookId, bookid);
            bundle.putParcelable(Params.homeworkDetail, homeWorkDetail);
            int transtion = getIntent().getIntExtra(Params.translation, 0);
            int testScore = getIntent().getIntExtra(Params.testScore, 0);
            bundle.putInt(Params.translation, transtion);
            bundle.putInt(Params.testScore, testScore);
            bundle.putString(Params.taskid, intent.getStringExtra(Params.taskid));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);

    }

    public void updateMapQuestionScore(String questionid, int score) {
        // Records the score in the presenter's train map, then calls isCantoTest(false).
        presenter.updateTrainMap(questionid, score);
        presenter.isCantoTest(false);
    }

    public void gotoTest() {
        Intent intent = new Intent(this, ExamActivity.class);
        // Copies all of this screen's extras into the exam Intent.
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @Override
    public void operate(String t) {
        // Only ids of questions loaded in setView count. With a non-empty task id, a TaskState
        // holding just that id is inserted when none exists yet, so a repeated call adds no
        // duplicate.
        if (ids.contains(t)) {
            isOK = true;
            String taskid = getIntent().getStringExtra(Params.taskid);
            if (taskid != null && !"".equals(taskid)) {
                Log.v("aaaa",taskid);
                TaskState taskState = DBUtil.getTaskStateService().getTaskState(taskid);
                if (taskState == null) {
                    taskState = new TaskState();
                    taskState.setTaskId(taskid);
                    DBUtil.getTaskStateService().insert(taskState);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back() runs first and shows the recording toast if needed. The check below then blocks
        // the default back while recording. If the lookup throws, for example with no pages
        // loaded, the default back still runs.
        back();
        try {
            if (((TrainFragment) fragments.get(pager.getCurrentItem())).isWokr()) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Turns the keep-on flag off before the base class tears the activity down.
        ScreenLightUtil.keepOff(this);
        super.onDestroy();
    }

    @Override
    public void back() {
        try {
            int currentItem = pager.getCurrentItem();
            TrainFragment trainFragment = (TrainFragment) fragments.get(currentItem);
            if (trainFragment.isWokr()) {
                CustomToastUtil.showErrorToast("请先结束录音");
                return;
            }
            trainFragment.saveTask();
        } catch (Exception ex) {
            ex.printStackTrace();
            CustomToastUtil.showErrorToast("逐句练信息异常");
            AppUtils.killCurrentActivity();
        }
        if (isOK) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void more() {
        try {
            int currentItem = pager.getCurrentItem();
            TrainFragment trainFragment = (TrainFragment) fragments.get(currentItem);
            trainFragment.isCanGotoTest(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            CustomToastUtil.showErrorToast("逐句练信息异常");
            AppUtils.killCurrentActivity();
        }
    }
}
