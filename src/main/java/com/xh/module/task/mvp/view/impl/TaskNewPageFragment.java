/*
 * Shows pending homework as a paged, pull-to-refresh list and hands each user action to the
 * presenter. initView wires the views and adapter, then asks for page one. Load-more requests the
 * next page and refresh requests page one. bindData, resetRefreshLayout and refreshItem are the
 * view callbacks that place pages, close indicators or redraw a row. Item taps, oral-upload taps
 * and flag-gated long presses reach the presenter with the item, its position and the status the
 * adapter computes. EventBus events reload or redraw the list, and showExamDataUploadDialog
 * restores a cached exam submission from disk before offering it in a dialog.
 */
package com.xh.module.task.mvp.view.impl;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xh.module.task.R;
import com.xh.module.task.mvp.presenter.impl.TaskNewPagePresenter;
import com.xh.module.task.mvp.view.ITaskNewPageView;
import com.xh.module.task.mvp.view.adapter.TaskNewPageAdapter;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.Constants;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.RxClickHelper;
import com.xh.module_base.help.WorkCountHelper;
import com.xh.module_base.interfaces.IPageNavigate;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.subject.bean.event.ExamSubmitEvent;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.bean.event.RefreshAdapterEvent;
import com.xh.subject.bean.event.RefreshHomeEvent;
import com.xh.subject.bean.event.TaskEvent;
import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.subject.view.impl.TranscriptsActivity;
import com.xh.subject.widget.dialog.ExamSubmitDialog;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * 新任务模块
 *
 */
public class TaskNewPageFragment extends BaseFragment<ITaskNewPageView, TaskNewPagePresenter> implements ITaskNewPageView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Created in initView. The listeners, bindData and onRefreshAdapter read it, and the last two
     * do so without a null check, so they rely on initView having run.
     */
    private TaskNewPageAdapter adapter;



    @Override
    protected void getBundleData() {

    }


    /**
     * The arguments bundle starts empty and getBundleData reads nothing, so the fragment takes no
     * input.
     */
    public static TaskNewPageFragment newInstance() {
        Bundle args = new Bundle();
        TaskNewPageFragment fragment = new TaskNewPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_task_new_page;
    }

    @Override
    public boolean useEventBus() {
        // The @Subscribe methods below receive events only while this fragment is registered with
        // EventBus.
        return true;
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    protected void initView() {

        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);

        View tvTitle = findViewById(R.id.tv_title);
        if(tvTitle != null)
            addDisposable(RxClickHelper.click(tvTitle, unit -> {
                // Jumps to the top only when the list holds at least 10 items.
                if(recyclerView!=null && adapter!=null && adapter.getItemCount()>=10)recyclerView.scrollToPosition(0);
            }));

        View ivNotice = findViewById(R.id.iv_notice);
        if(ivNotice!=null){
            addDisposable(RxClickHelper.click(ivNotice,
                    unit -> presenter.notice(getChildFragmentManager())));
        }

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadData(false);
            }
        });
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        // The layout manager, spacing and animator are set only when a context exists. Every row,
        // the empty view included, gets 24dp left, right and bottom and no top offset, so cards
        // are spaced by their bottom gap.
        if(getContext() != null){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.set(DensityUtil.dp2px(24),0, DensityUtil.dp2px(24), DensityUtil.dp2px(24));
                }
            });
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Turning off change animations stops the cross-fade when refreshItem or onResume
            // rebinds one row.
            if(itemAnimator instanceof SimpleItemAnimator)
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        adapter = new TaskNewPageAdapter(null);


        View emptyView = getLayoutInflater().inflate(R.layout.layout_task_empty, recyclerView, false);
        // The empty view's jump button asks the host activity to switch to page 1; a host that
        // doesn't implement IPageNavigate ignores the tap.
        View tvJump = emptyView.findViewById(R.id.tv_jump);
        tvJump.setOnClickListener(v -> {
            if(getActivity() instanceof IPageNavigate){
                ((IPageNavigate) getActivity()).setCurrentPage(1);
            }
        });
        adapter.setEmptyView(emptyView);
        adapter.setNoMoreView(LayoutInflater.from(getContext()).inflate(R.layout.text, recyclerView, false));
        adapter.bindRefresh(refreshLayout);
        adapter.setPageCount(10);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Fast repeat taps return early, so one item can't start two navigations.
                if (OnClickHelper.isFastDoubleClick()) {
                    return;
                }
                if(adapter==null){
                    return;
                }
                HomeWorkDetail homeworkDetail = adapter.getItem(position);

                // The adapter derives the task status from the item, and the presenter picks the
                // action from the item, the position and that status.
                int taskStatus = adapter.getTaskStatus(homeworkDetail);
                presenter.handleItemClick(homeworkDetail, position, taskStatus);

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final int id = view.getId();
                if (id == R.id.tv_upload_oral_homework) //手动上传口语提交结果
                {
                    // The listener's adapter parameter shadows the field, so the field is reached
                    // through TaskNewPageFragment.this. Only the manual oral upload button is
                    // handled.
                    HomeWorkDetail homeworkDetail = TaskNewPageFragment.this.adapter.getItem(position);
                    presenter.uploadHomeWork(homeworkDetail, position);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Constants.ENABLE_HIDE_FUNCTION is a shared static switch that is cleared before
                // use, so each time it is set one long press cleans one item's data. The method
                // returns true in every case, which consumes the long press even when nothing
                // happens.
                if(Constants.ENABLE_HIDE_FUNCTION){
                    Constants.ENABLE_HIDE_FUNCTION = false;
                    if(TaskNewPageFragment.this.adapter!=null && presenter!=null){
                        HomeWorkDetail item = TaskNewPageFragment.this.adapter.getItem(position);
                        int taskStatus = TaskNewPageFragment.this.adapter.getTaskStatus(item);
                        presenter.cleanHomeWorkData(item,position,taskStatus);
                    }
                }
                return true;
            }
        });
        recyclerView.setAdapter(adapter);


        View tvJumpDonePage = findViewById(R.id.tv_jump_done_page);
        if(tvJumpDonePage != null)
            addDisposable(RxView.clicks(tvJumpDonePage)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(unit -> {
                        XHActivityUtil.startActivity(this,TaskDonePageActivity.class);
                    }));


        presenter.loadData(false);



    }


    @Override
    public TaskNewPagePresenter initPresenter() {
        return new TaskNewPagePresenter();
    }


    @Override
    public void onResume() {
        super.onResume();
        if(presenter==null) return;
        // The presenter keeps the last tapped position, or null when there is none. That row is
        // redrawn on return, but only when it is still in range: position 5 is skipped once the
        // list holds 5 or fewer items.
        Integer lastClickPosition = presenter.getLastClickPosition();
        if(lastClickPosition==null)return;

        if(adapter!=null && (lastClickPosition>=0&&lastClickPosition<adapter.getItemCount())){
            adapter.notifyItemChanged(lastClickPosition);
        }
    }

    @Override
    public void showExamDataUploadDialog(final HomeWorkDetail detail) {
        // Without a detail and a non-empty task id nothing happens, because the cache file path is
        // built from the task id.
        if(detail==null)return;
        if(StringUtil.isEmpty(detail.getTaskId())){
            return;
        }

        addDisposable(Single.create((SingleOnSubscribe<SubmitExamDTO>) emitter -> {
            // On the io scheduler, a missing file fails at once. An empty file or unparsable JSON
            // deletes the file before failing, so the same bad cache isn't read again. A parsed
            // SubmitExamDTO is emitted.
            final String originFile = KFileUtil.getExamCacheFile(detail.getTaskId());
            if(XHFileUtil.isFile(originFile)&& XHFileUtil.isFileExists(originFile)){
                String originFileContent = XHFileUtil.readFile2String(originFile,null);
                if(!TextUtils.isEmpty(originFileContent)){
                    SubmitExamDTO original = JsonUtil.fromJson(originFileContent, SubmitExamDTO.class);
                    if(original!=null){
                        emitter.onSuccess(original);
                    }else{
                        XHFileUtil.deleteFile(originFile);
                        emitter.onError(new Throwable("历史数据恢复失败"));
                    }
                }else{
                    XHFileUtil.deleteFile(originFile);
                    emitter.onError(new Throwable("历史数据存在,但数据异常"));
                }
            }else{
                emitter.onError(new Throwable("历史数据不存在"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // The progress indicator shows at subscription, before the file work starts,
                    // and doFinally hides it after either outcome.
                    AppUtils.showProgress();
                })
                .doOnError(throwable -> {
                    // The error message is logged as a custom user event and toasted, and all rows
                    // are redrawn.
                    UserEventUtil.customEvent(throwable.getMessage());
                    MessageHelper.showToast(throwable.getMessage());
                    if(adapter!=null)adapter.notifyDataSetChanged();
                })
                .doOnSuccess(submitExamDTO -> {
                    // The restored submission is offered in ExamSubmitDialog on the child fragment
                    // manager.
                    ExamSubmitDialog dialog = ExamSubmitDialog.newInstance(submitExamDTO);
                    dialog.show(getChildFragmentManager());
                })
                .doFinally(AppUtils::hideProgress).subscribe(submitExamDTO -> {}, throwable -> {}));
    }

    @Override
    public void resetRefreshLayout() {
        // Closes both indicators whichever is running; the null check covers calls made before
        // initView.
        if(refreshLayout!=null){
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void bindData(boolean loadMore, List<HomeWorkDetail> data) {
        // true appends the page and closes the footer; false replaces the whole list and closes
        // the header.
        if(loadMore){
            adapter.addData(data);
            refreshLayout.finishLoadMore();
        } else{
            adapter.setNewData(data);
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void refreshItem(int position) {
        if(adapter!=null)adapter.notifyItemChanged(position);
    }

    @Subscribe
    public void onEvent(TaskEvent event) {
        // TaskEvent, NotifyEvent and RefreshHomeEvent each reload page one, replacing the list.
        presenter.loadData(false);
    }

    @Subscribe
    public void onEvent(NotifyEvent event) {
        presenter.loadData(false);
    }

    //通知刷新页面
    @Subscribe
    public void onRefresh(RefreshHomeEvent event) {
        presenter.loadData(false);
    }

    //通知刷新列表
    @Subscribe
    public void onRefreshAdapter(RefreshAdapterEvent event) {
        // Redraws existing rows without fetching new data.
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onExamSubmitEvent(ExamSubmitEvent event){
        // The list reloads whether the submission succeeded or not; only a success calls
        // WorkCountHelper.decrease.
        presenter.loadData(false);

        LogUtils.d(TAG,"收到通知,考试模式 数据上交"+(event.isSuccess()?"成功":"失败")+":"+event.getTitle());

        if(event.isSuccess()){
            WorkCountHelper.decrease();
        }
    }

    @Override
    public void openTranscriptActivity(HomeWorkDetail homeworkDetail) {
        // requireActivity throws IllegalStateException when the fragment is no longer attached to
        // an activity.
        TranscriptsActivity.Companion.openTranscriptActivity(requireActivity(),homeworkDetail);
    }

}
