/*
 * The entry screen for a test: it stops media playback, binds views and calls presenter.init, and
 * the presenter fills in title, total score, count and role through setView. setScore then
 * switches the card from the untested layout to the tested layout. Start asks the presenter for
 * the next step. Detail opens SeniorReportDetailActivity unless presenter.transcript() reports a
 * failure. The screen closes itself when a FinishBean arrives on EventBus, which useEventBus
 * enables.
 */
package com.xh.subject.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.presenter.impl.SeniorPresenter;
import com.xh.subject.view.ISeniorAct;
import com.xh.xhcore.common.base.XhBaseApplication;

import org.greenrobot.eventbus.Subscribe;

public class SeniorActivity extends BaseActivity<ISeniorAct, SeniorPresenter> implements ISeniorAct{
    private TextView title;
    private TextView total;
    private TextView num;
    private LinearLayout start;

    private TextView detail,teacher;
    private ImageView back;
    private LinearLayout student;

    private TextView score;
    private LinearLayout nonTest;

    private LinearLayout doTest;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_senior;
    }

    @Override
    public void initView() {
        // Any MediaWraper playback is stopped before this screen is shown, and a garbage
        // collection is requested.
        MediaWraper.stop();
        System.gc();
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
     * 收到FinishBean时关闭当前页面
     */
    @Subscribe
    public void onEvent(FinishBean bean){
        finish();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
    @Override
    public void setView(final String title,final String total,final String num,final boolean isStudent) {
        // The update is posted to the main handler, so setView can be called from any thread. Each
        // call also shows the do-not-lock-the-screen toast.
        XhBaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    VToast.showShort(getString(R.string.do_not_lock_the_screen));
                    SeniorActivity.this.title.setText(title);
                    // The total is wrapped in full-width parentheses with the unit, e.g. "50"
                    // gives "（共50分）".
                    SeniorActivity.this.total.setText("（共" + total+"分）");
                    SeniorActivity.this.num.setText(num);
                    // Students see the student panel and the teacher text is hidden; anyone else
                    // gets the reverse.
                    if(isStudent){
                        SeniorActivity.this.teacher.setVisibility(View.GONE);
                        student.setVisibility(View.VISIBLE);
                    }else{
                        SeniorActivity.this.teacher.setVisibility(View.VISIBLE);
                        student.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setScore(float score) {
        // Switches from the not-yet-tested block to the block that shows the score.
        nonTest.setVisibility(View.GONE);
        doTest.setVisibility(View.VISIBLE);
        String scorestr = score+"";
        // Only a trailing ".0" is trimmed from the float text: 85.0f gives "85", while 85.5f stays
        // "85.5".
        scorestr = scorestr.endsWith(".0") ? scorestr.substring(0, scorestr.length() - 2) : scorestr;
        try{
            this.score.setText(scorestr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setTotalScore(float totalScore)
    {
        // Unlike setView, this prints the float unformatted and runs on the caller's thread, e.g.
        // 100f gives "（共100.0分）".
        total.setText("（共" + totalScore+"分）");
    }

    @Override
    public void onViewClick(View v) {
        if(v == null){
            return;
        }
        if (v.getId() == R.id.start) {
            presenter.next();
        } else if (v.getId() == R.id.back) {
            finish();
        }else if (v.getId() == R.id.detail) {
            // A true result from transcript() is treated as a network failure: a toast is shown
            // and the detail screen is not opened.
            if(presenter.transcript())
            {
                VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.net_not_work));
                return;
            }
            presenter.next(SeniorReportDetailActivity.class);
        }
    }
}
