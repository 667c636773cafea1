/*
 * Shows the entry screen of a graded test. initView stops media playback, shows a toast asking the
 * user not to lock the screen, binds the views and passes the intent to SeniorPresenter, which
 * fills in the title, total, count and score. Tapping start moves on through presenter.next().
 * Tapping detail opens SeniorReportDetailActivity unless presenter.transcript() returns true. A
 * FinishBean on the event bus closes this screen.
 */
package com.xh.subject.ui.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.presenter.impl.SeniorPresenter;
import com.xh.subject.ui.ISeniorAct;

import org.greenrobot.eventbus.Subscribe;

public class SeniorActivity extends BaseActivity<ISeniorAct, SeniorPresenter> implements ISeniorAct {
    private TextView title, total, num, teacher, score, detail;
    private ImageView back;
    private LinearLayout start, nonTest, doTest, student;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_senior;
    }

    @Override
    public void initView() {
        MediaWraper.stop();
        System.gc();
        VToast.showShort(getString(R.string.do_not_lock_the_screen));
        title = (TextView) findViewById(R.id.title);
        total = (TextView) findViewById(R.id.total);
        num = (TextView) findViewById(R.id.num);
        start = (LinearLayout) findViewById(R.id.start);
        back = (ImageView) findViewById(R.id.back);
        teacher = (TextView) findViewById(R.id.teacher);
        student = (LinearLayout) findViewById(R.id.student);
        nonTest = (LinearLayout) findViewById(R.id.nonTest);
        doTest = (LinearLayout) findViewById(R.id.doTest);
        score = (TextView) findViewById(R.id.score);
        detail = (TextView) findViewById(R.id.detail);
        start.setOnClickListener(this);
        back.setOnClickListener(this);
        detail.setOnClickListener(this);
        presenter.init(getIntent());
    }

    @Override
    public SeniorPresenter initPresenter() {
        return new SeniorPresenter();
    }

    /**
     * This runs because useEventBus returns true. SeniorReportActivity posts FinishBean right
     * after calling upload, which closes this screen as well.
     */
    @Subscribe
    public void onEvent(FinishBean bean) {
        finish();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void setView(final String titleText, final String totalScore, final String numText, final boolean isSelf) {
        // The update is posted to the main handler so the presenter may call this from any thread.
        XHApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    title.setText(titleText);
                    total.setText("（共" + totalScore + "分）");
                    num.setText(numText);
                    // isSelf shows the student block and hides the teacher block; otherwise the
                    // reverse.
                    if (isSelf) {
                        teacher.setVisibility(View.GONE);
                        student.setVisibility(View.VISIBLE);
                    } else {
                        teacher.setVisibility(View.VISIBLE);
                        student.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void setScore(float score1) {
        // Receiving a score swaps the not-taken panel for the taken panel.
        nonTest.setVisibility(View.GONE);
        doTest.setVisibility(View.VISIBLE);
        String sc = score1 + "";
        // A whole float converts to text ending in ".0", so 85.0f becomes "85.0" and is cut to
        // "85", while 85.5f stays "85.5".
        sc = sc.endsWith(".0") ? sc.substring(0, sc.length() - 2) : sc;
        try {
            score.setText(sc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTotalScore(float totalScore) {
        // The float is concatenated without trimming, so 100f appears as 100.0 inside the label.
        total.setText("（共" + totalScore + "分）");
    }

    @Override
    public void onViewClick(View v) {

        if (v == null) {
            return;
        }

        if (v.getId() == R.id.start) {
            presenter.next();
        } else if (v.getId() == R.id.back) {
            finish();

        } else if (v.getId() == R.id.detail) {
            // A true result from transcript() only shows the net_not_work toast; a false result
            // moves on to the detail screen.
            if (presenter.transcript()) {
                VToast.showShort(XHApplication.getXHApplication().getString(R.string.net_not_work));
            } else {
                presenter.next(SeniorReportDetailActivity.class);
            }

        }
    }


}
