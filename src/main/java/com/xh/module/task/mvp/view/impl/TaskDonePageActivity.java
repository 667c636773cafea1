/*
 * Shows finished homework as a paged, pull-to-refresh list and routes taps on each entry. initView
 * wires the views and adapter, then asks the presenter for page one. Load-more asks for the next
 * page and refresh asks for page one again. bindData and resetRefreshLayout are the view callbacks
 * that place a page or close the indicators. Taps on an item or its excellent button go first
 * through presenter.checkTemplate, and only its callback navigates, to the report detail or to
 * jumpToExcellent.
 */
package com.xh.module.task.mvp.view.impl;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xh.library.data.entity.Template;
import com.xh.module.task.R;
import com.xh.module.task.mvp.presenter.impl.TaskDonePagePresenter;
import com.xh.module.task.mvp.view.ITaskDonePageView;
import com.xh.module.task.mvp.view.adapter.TaskDonePageAdapter;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.common.Params;
import com.xh.subject.view.impl.ExcellentRevealActivity;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commoncore.help.BuryHelper;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskDonePageActivity extends BaseActivity<ITaskDonePageView, TaskDonePagePresenter> implements ITaskDonePageView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Built in initView; bindData and both click listeners dereference it, so none of them may run
     * before initView.
     */
    TaskDonePageAdapter mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_task_done_page;
    }

    @Override
    public void initView() {
        // The null checks let the layout omit the back and title views. throttleFirst keeps only
        // the first back click in any 2-second window, so a fast double tap calls finish once.
        View ivBack = findViewById(R.id.iv_back);
        if(ivBack != null)
            addDisposable(RxView.clicks(ivBack)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(unit -> finish()));

        View tvTitle = findViewById(R.id.tv_title);
        if(tvTitle != null)
            tvTitle.setOnClickListener(v -> {
                // 双击标题回到列表顶部
                if(OnClickHelper.isFastDoubleClick() && recyclerView != null && mAdapter != null && mAdapter.getItemCount()>=10)recyclerView.scrollToPosition(0);
            });



        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                View tvSectionDate = view.findViewById(R.id.tv_section_date);
                View empty = view.findViewById(R.id.text);
                if(tvSectionDate!=null && tvSectionDate.getVisibility() == View.VISIBLE){
                    outRect.set(DensityUtil.dp2px(24),0,DensityUtil.dp2px(24),0);
                }else if(empty!=null&&empty.getVisibility() == View.VISIBLE){
                    outRect.set(DensityUtil.dp2px(24),DensityUtil.dp2px(24),DensityUtil.dp2px(24),DensityUtil.dp2px(24));
                }else{
                    outRect.set(DensityUtil.dp2px(24),DensityUtil.dp2px(24),DensityUtil.dp2px(24),0);
                }
            }
        });
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations stops the cross-fade RecyclerView plays when a single row
        // is rebound.
        if(itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // Content touches are blocked while a refresh or page load runs, so rows can't be tapped
        // mid-update.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override

            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // true asks for the next page to append; onRefresh passes false to fetch page one
                // again.
                presenter.loadData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadData(false);
            }
        });

        mAdapter = new TaskDonePageAdapter(null);
        // The view is inflated against recyclerView with attachToRoot false, so it gets the list's
        // layout params without being added to the list.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_task_done_empty, recyclerView, false);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setNoMoreView(LayoutInflater.from(this).inflate(R.layout.text, recyclerView, false));
        mAdapter.bindRefresh(refreshLayout);
        mAdapter.setPageCount(10);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeWorkDetail homeworkDetail = mAdapter.getItem(position);
            if(homeworkDetail==null)return;
            if (view.getId() == R.id.tv_excellent) {
                // Navigation happens only inside this callback; the template list it delivers
                // isn't read here.
                presenter.checkTemplate(homeworkDetail, new Action<List<Template>>() {
                    @Override
                    public void apply(List<Template> templates) {
                        jumpToExcellent(homeworkDetail,position);
                    }
                });
            }
        });
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            HomeWorkDetail homeworkDetail = mAdapter.getItem(position);
            if(homeworkDetail==null)return;

            presenter.checkTemplate(homeworkDetail, new Action<List<Template>>() {
                @Override
                public void apply(List<Template> templates) {
                    presenter.jumpToReportDetail(homeworkDetail,mAdapter.getBookName(homeworkDetail),position);
                }
            });
        });
        recyclerView.setAdapter(mAdapter);




        presenter.loadData(false);
    }


    /**
     * 打开 ExcellentRevealActivity 展示页
     * @param homeworkDetail HomeWorkDetail
     * @param position int
     */
    final void jumpToExcellent(HomeWorkDetail homeworkDetail,int position){
        int itemType = homeworkDetail.getItemType();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The detail goes into the bundle and onto the intent under the same key. putExtras later
        // merges the bundle into the intent's extras, so the flag travels with the other extras.
        bundle.putParcelable(Params.homeworkDetail, homeworkDetail);
        intent.putExtra(Params.homeworkDetail, homeworkDetail);
        intent.putExtra(Params.taskid, homeworkDetail.getTaskId());
        intent.putExtra(Params.bookId, homeworkDetail.getBookId());
        intent.putExtra(Params.name, homeworkDetail.getTitle());
        // EXAM and NORMAL_EXAM set flag 1, and NORMAL_ORAL, NORMAL_WORD and NORMAL_PARAGRAPH set
        // flag 0. Any other type returns, so no activity starts and no click is recorded.
        switch (itemType){
            case TaskTypeConstant.EXAM:
                bundle.putInt("flag",1);
                break;
            case TaskTypeConstant.NORMAL_ORAL:
                bundle.putInt("flag",0);
                startBury();
                break;
            case TaskTypeConstant.NORMAL_EXAM:
                bundle.putInt("flag",1);
                break;
            case TaskTypeConstant.NORMAL_WORD:
            case TaskTypeConstant.NORMAL_PARAGRAPH:
                bundle.putInt("flag",0);
                startBury();
                break;
            default:
                // 其他类型不跳转
                return;
        }
        intent.putExtras(bundle);
        XHActivityUtil.startActivity(this, ExcellentRevealActivity.class,intent);
        startBury();
    }


    @Override
    public TaskDonePagePresenter initPresenter() {
        return new TaskDonePagePresenter();
    }

    @Override
    public void resetRefreshLayout() {
        // Closes both indicators whichever is running; the null check covers calls made before
        // initView assigns refreshLayout.
        if(refreshLayout!=null){
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void bindData(boolean loadMore, List<HomeWorkDetail> data) {
        // true appends the page and closes the load-more footer; false replaces the whole list and
        // closes the refresh header.
        if(loadMore){
            mAdapter.addData(data);
            refreshLayout.finishLoadMore();
        } else{
            mAdapter.setNewData(data);
            refreshLayout.finishRefresh();
        }
    }





    private void startBury() {
        // Records a click under a fixed event id; jumpToExcellent is its only caller.
        BuryHelper.click("10261");
    }
}
