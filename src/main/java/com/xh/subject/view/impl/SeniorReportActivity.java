/*
 * A score report screen shown after a test. presenter.init loads the data and calls back setTitle,
 * setScore and initFinish. initFinish shows the list of prebuilt ViewModel views through
 * SeniorReportDetailActivity's adapter. The upload button stays disabled until
 * setUploadEnable(true). Confirming the back dialog saves task info, posts RefreshHomeEvent and
 * finishes without uploading. The upload button uploads and posts FinishBean, which SeniorActivity
 * handles by closing. A Handler created in initView is exposed to the presenter through getHandler
 * and set to null in onDestroy.
 */
package com.xh.subject.view.impl;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.eventbus.event.WifiStateEvent;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.bean.event.RefreshHomeEvent;
import com.xh.subject.model.bean.ViewModel;
import com.xh.subject.presenter.impl.SeniorReportPresenter;
import com.xh.subject.view.ISeniorReportAct;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeniorReportActivity extends BaseActivity<ISeniorReportAct, SeniorReportPresenter> implements ISeniorReportAct{
    private RecyclerView views;
    private TextView back;
    private ImageView play,ivBg;
    private TextView score;
    private TextView over;
    private TextView name;
    private TextView text;

    private LinearLayout parent;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_senior_report;
    }

    @Override
    public void initView() {
        MediaWraper.stop();
        // Created before presenter.init, so getHandler already returns it when the presenter
        // starts. It is null before initView and after onDestroy.
        handler = new Handler();
        parent = (LinearLayout) findViewById(R.id.parent);

        ivBg = findViewById(R.id.iv_bg);
        views = (RecyclerView) findViewById(R.id.views);
        back = (TextView) findViewById(R.id.back);
        play = (ImageView) findViewById(R.id.play);
        score = (TextView) findViewById(R.id.score);
        over = (TextView) findViewById(R.id.over);
        text = (TextView) findViewById(R.id.text);
        name = (TextView)findViewById(R.id.name);
        back.setOnClickListener(this);
        play.setOnClickListener(this);
        over.setOnClickListener(this);

        over.setEnabled(false);//如果不能上传 则置灰

        presenter.init(getIntent());
    }

    @Override
    public SeniorReportPresenter initPresenter() {
        return new SeniorReportPresenter();
    }

    @Override
    public void onViewClick(View v) {
        if(v == null){
            return;
        }
        if (v == back) {
            // Confirming warns that the homework data will not be uploaded. Only the positive
            // action saves, refreshes the home screen and closes this screen; cancel just
            // dismisses the dialog.
            TipDialogHelper.showNoTitleDialog(SeniorReportActivity.this, "退出后作业数据不上传", null, null, new XHAlertDialog.DialogActionListener() {
                @Override
                public void onNegativeAction(Dialog dialog) {
                    dialog.dismiss();
                    UserEventUtil.customEvent("成绩单-返回提示框,点击取消");
                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    dialog.dismiss();
                    // The presenter may already be null here, since onDestroy sets it to null.
                    if (presenter != null){
                        presenter.saveTaskInfo();
                    }
                    EventBus.getDefault().post(new RefreshHomeEvent());
                    UserEventUtil.customEvent("成绩单-返回提示框,点击确认,作业数据不上传");
                    finish();
                }

                @Override
                public void onReportAction(Dialog dialog) {

                }
            });
        } else if (v == play) {
            presenter.play(v);
        } else if (v == over) {
            // After uploading, FinishBean closes SeniorActivity. This screen does not call finish
            // here.
            presenter.upload();
            UserEventUtil.customEvent("成绩单-上传作业");
            EventBus.getDefault().post(new FinishBean());
        }
    }

    @Override
    public void setTitle(String name) {
        if (this.name == null) {
            return;
        }
        // An empty or null name hides the view, and the text is still assigned.
        this.name.setVisibility(XHStringUtil.isEmpty(name) ? View.GONE : View.VISIBLE);
        this.name.setText(name);
    }

    @Override
    public void setView(final boolean isFree, final float scoreValue) {
        // Whatever the arguments are, the play button is hidden, on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SeniorReportActivity.this.play.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initFinish(final List<ViewModel> viewModels) {
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        // The adapter is attached in a post on root after root is made visible, so it runs later
        // on the main thread. The progress indicator is hidden only once the adapter is set.
        findViewById(R.id.root).post(new Runnable() {
            @Override
            public void run() {
                SeniorReportDetailActivity.SeniorReportAdapter adapter = new SeniorReportDetailActivity.SeniorReportAdapter(viewModels);
                views.setLayoutManager(new LinearLayoutManager(SeniorReportActivity.this.getBaseContext()));
                views.setAdapter(adapter);
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void setScore(String title,int image,boolean showAll ,boolean postEvent) {
        // The title goes to the score text and the image resource becomes the background image.
        score.setText(title);
        ivBg.setImageResource(image);
    }

    @Override
    public void setScore(String title)
    {
        score.setText(title);
    }

    @Override
    public void disableUp() {
        // Disabling upload here simply closes the screen.
        finish();
    }

    private Handler handler = null;
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void setUploadEnable(boolean enable,float lowestScore) {
        if (over == null) {
            return;
        }
        // A null presenter means onDestroy has already run, so nothing is changed.
        if (presenter==null){
            return;
        }
        over.setEnabled(enable);
        if (enable) {
            UserEventUtil.printEventLog("允许上交，最低上交分数为:"+lowestScore);
        } else {
            UserEventUtil.printEventLog("自练成绩未达到最低上交分:"+lowestScore);
            // When upload is not allowed, the lowest passing score is logged and the presenter
            // clears all tasks.
            presenter.clearAllTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared before presenter.onDestroy, so getHandler returns null during the
        // presenter's teardown. The presenter reference is dropped afterwards.
        handler = null;
        presenter.onDestroy();
        presenter = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiStateEvent event) {
        if (!event.isConnection()) {
            // On a lost connection the toast and hideProgress are posted to the main handler,
            // though this subscriber already runs on the main thread.
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.net_not_work));
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
