/*
 * A read-only report detail screen. initView hides the play button, hint text, button bar and
 * root, then calls presenter.init. When the presenter calls initFinish, the root is shown and the
 * RecyclerView is filled with the ViewModel views through the nested SeniorReportAdapter, which
 * SeniorReportActivity also uses. setTitle and setScore fill the header, and back only finishes
 * the screen.
 */
package com.xh.subject.view.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.model.bean.ViewModel;
import com.xh.subject.presenter.impl.SeniorReportDetailPresenter;
import com.xh.subject.view.ISeniorReportDetailAct;

import java.util.ArrayList;
import java.util.List;

public class SeniorReportDetailActivity extends BaseActivity<ISeniorReportDetailAct, SeniorReportDetailPresenter> implements ISeniorReportDetailAct{
    private RecyclerView views;
    private TextView back;
    private ImageView play;
    private TextView score;
    private TextView text;
    private TextView name;
    private ImageView ivBg;

    private LinearLayout parent;
    private LinearLayout bts;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_senior_report_detail;
    }

    @Override
    public void initView() {
        MediaWraper.stop();
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        parent = (LinearLayout) findViewById(R.id.parent);
        views = (RecyclerView) findViewById(R.id.views);
        back = (TextView) findViewById(R.id.back);
        play = (ImageView) findViewById(R.id.play);
        score = (TextView) findViewById(R.id.score);
        text = (TextView) findViewById(R.id.text);
        bts = (LinearLayout) findViewById(R.id.bts);
        name = (TextView) findViewById(R.id.name);
        back.setOnClickListener(this);
        play.setOnClickListener(this);
        //播放按钮隐藏
        play.setVisibility(View.GONE);
        // The hint text is INVISIBLE, so it keeps its space, while the button bar and root are
        // GONE until initFinish shows the root.
        text.setVisibility(View.INVISIBLE);
        bts.setVisibility(View.GONE);
        findViewById(R.id.root).setVisibility(View.GONE);
        presenter.init(getIntent());
    }

    @Override
    public SeniorReportDetailPresenter initPresenter() {
        return new SeniorReportDetailPresenter();
    }

    @Override
    public void onViewClick(View v) {
        if(v == null){
            return;
        }
        if (v == back) {
            finish();
        } else if (v == play) {
            presenter.play(v);
        }
    }

    @Override
    public void initFinish(final List<ViewModel> viewModels) {
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        // Posting to root defers adapter setup until after the visibility change, on the main
        // thread. The progress indicator is hidden once the adapter is attached.
        findViewById(R.id.root).post(new Runnable() {
            @Override
            public void run() {
                SeniorReportAdapter adapter = new SeniorReportAdapter(viewModels);
                views.setLayoutManager(new LinearLayoutManager(SeniorReportDetailActivity.this.getBaseContext()));
                views.setAdapter(adapter);
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        try
        {
            // Any exception from setting the title is only logged.
            this.name.setText(title);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setView(final boolean isFree, final float score) {
        // Both arguments are ignored; the play button is hidden on the UI thread if it exists.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (play == null)
                    return;
                play.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setScore(String title,int image) {
        // Every ".0" in the title is removed, e.g. "85.0" becomes "85".
        score.setText(title.replace(".0",""));
        ivBg.setImageResource(image);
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
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Shows views that each ViewModel has already built. A holder is an empty FrameLayout with
     * match_parent width and wrap_content height, and binding moves the model's view into that
     * frame.
     */
    static class SeniorReportAdapter extends RecyclerView.Adapter<SeniorReportAdapter.Holder> {

        private List<ViewModel> viewModels = new ArrayList<>();

        public SeniorReportAdapter(List<ViewModel> viewModels) {
            // Keeps the caller's list itself rather than a copy, so the item count follows that
            // list.
            this.viewModels = viewModels;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new Holder(layout);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            try
            {
                // A recycled holder still holds the view it showed before, so that view is removed
                // first.
                if (((FrameLayout)holder.itemView).getChildCount() > 0) {
                    ((FrameLayout)holder.itemView).removeAllViews();
                }
                // A view can have only one parent, so it is detached from its previous frame
                // before addView. Because each frame holds a single child, removeAllViews on the
                // old parent removes only that view.
                ViewGroup parent = (ViewGroup) viewModels.get(position).getView().getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                ((FrameLayout)holder.itemView).addView(viewModels.get(position).getView());
            }
            catch (Exception e)
            {
                // A bind failure is logged and shown in a confirm dialog with the exception
                // message.
                e.printStackTrace();
                CommonDialogUtils.showConfirmDialog("信息初始化异常："+e.getMessage(),"确定",true,false);
            }
        }

        @Override
        public int getItemCount() {
            return viewModels.size();
        }

        static class Holder extends RecyclerView.ViewHolder {

            public Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
