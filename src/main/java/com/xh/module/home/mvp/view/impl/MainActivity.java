/*
 * Hosts the home screen, a CommonTabLayout over a CustomViewPager whose homework and growth pages
 * appear only if AppModuleManager enables them. initView reads the start page type from the
 * intent, builds the pages and tabMap, registers the network receiver and starts the presenter and
 * log-directory checks. onResume refreshes the homework badge. Page types 0 to 3 become positions
 * through tabMap before any tab is selected. EventBus handlers open catalog, report-card and
 * sea-world screens when those events are posted.
 */
package com.xh.module.home.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.xh.module.grow.mvp.view.impl.GrowFragment;
import com.xh.module.home.R;
import com.xh.module.home.common.receiver.MainReceiver;
import com.xh.module.home.common.util.DoubleBackUtil;
import com.xh.module.home.mvp.presenter.impl.MainPresenter;
import com.xh.module.home.mvp.view.IMainPageView;
import com.xh.module.home.mvp.view.adapter.MainPagerAdapter;
import com.xh.module.mine.mvp.view.impl.MineFragment;
import com.xh.module.practice.mvp.view.impl.PracticePageFragment;
import com.xh.module.task.mvp.view.impl.TaskNewPageFragment;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.constants.ArrangeModeConstant;
import com.xh.module_base.eventbus.event.ReportCardDoneEvent;
import com.xh.module_base.help.DataPorterHelper;
import com.xh.module_base.manager.AppModuleManager;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.CustomViewPager;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.eventbus.BookPracticeCatalogEvent;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_seaworld.common.bean.SeaWorldEvent;
import com.xh.module_seaworld.mvp.ui.impl.SeaWorldDialogActivity;
import com.xh.subject.bookcatalog.view.BookCatalogActivity;
import com.xh.subject.net.TaskSubmitHelper;
import com.xh.subject.view.impl.ExamTranscriptsDoneActivity;
import com.xh.subject.view.impl.QuestionListActivity;
import com.xh.subject.view.impl.TestPatternActivity;
import com.xh.subject.view.impl.TranscriptsDoneActivity;
import com.xh.tingsd.commoncore.help.LogHelper;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity<IMainPageView, MainPresenter> implements IMainPageView {

    private CommonTabLayout navTabLayout;
    private CustomViewPager viewPager;
    private MainReceiver mainReceiver;

    /**
     * This is a page type read from the "flag" extra; setCurrentPage maps it through tabMap.
     */
    private int initTabIndex = 0;
    //key-页面类型(0我的作业,1我的自练,2成长历程,3我的)；value-该页面在viewPager和NavTabLayout中的位置。
    //因为模块配置的问题可能不显示"我的作业"或"成长历程"
    private Map<Integer, Integer> tabMap = new HashMap<>();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_tab_host;
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public boolean useEventBus() {
        // Enables the @Subscribe handlers below.
        return true;
    }

    @Override
    public void initView() {
        //通过外部传入的flag，控制加载TAB显示位置的
        handleIntent();
        // handleIntent must run first, because initVP ends with setCurrentPage(initTabIndex).
        initVP();
        initReceiver();
        presenter.checkQuestionConfig();
        checkLogFile();
        presenter.autoNotice(getSupportFragmentManager());
    }

    @Override
    public void workAfterFilePermission() {
        //获取作业数量
        presenter.updateWorkCount();
    }


    private void initVP() {
        navTabLayout = findViewById(R.id.nav_tab_layout);
        viewPager = findViewById(R.id.view_pager);
        ArrayList<Fragment> fragments = new ArrayList<>();

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

        // Positions are given in the order pages are appended, so fragments, tabEntities and the
        // tabMap values stay aligned; with homework hidden and growth shown, types 1, 2 and 3 map
        // to positions 0, 1 and 2.
        int indexTabPager = 0;//viewPager中索引
        boolean isShowTask = AppModuleManager.get().isShowMyHomeWork();
        if (isShowTask) {
            fragments.add(TaskNewPageFragment.newInstance());
            tabEntities.add(new NavTabEntity("我的作业", R.mipmap.icon_tab_task_sel, R.mipmap.icon_tab_task_nor));
            tabMap.put(0, indexTabPager);
            indexTabPager++;
        }

        // Practice and mine pages are always added, so there are at least two tabs.
        fragments.add(PracticePageFragment.newInstance());
        tabEntities.add(new NavTabEntity("我的自练", R.mipmap.icon_tab_exercise_sel, R.mipmap.icon_tab_exercise_nor));
        tabMap.put(1, indexTabPager);
        indexTabPager++;

        if (AppModuleManager.get().isShowGrowthProcess()) {
            fragments.add(GrowFragment.newInstance());
            tabEntities.add(new NavTabEntity("成长历程", R.mipmap.icon_tab_course_sel, R.mipmap.icon_tab_course_nor));
            tabMap.put(2, indexTabPager);
            indexTabPager++;
        }

        fragments.add(MineFragment.newInstance());
        tabEntities.add(new NavTabEntity("我的", R.mipmap.icon_tab_mine_sel, R.mipmap.icon_tab_mine_nor));
        // This is the last page, so indexTabPager is not advanced again.
        tabMap.put(3, indexTabPager);

        // Page changes are driven by onTabSelect below, which moves the pager without animation.
        viewPager.setPagingEnabled(false);
        // Keeps every other page loaded offscreen; 4 pages give a limit of 3.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        navTabLayout.setTabData(tabEntities);
        navTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                UserEventUtil.printEventLog("主界面Tab选中-" + position);
                // Tab positions equal pager positions, so the index is passed straight through.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
                UserEventUtil.printEventLog("主界面Tab重复选中-" + position);
            }
        });
        //设置选中的tab（flag 是页面类型，经 tabMap 换成位置）
        setCurrentPage(initTabIndex);
    }

    private void test() {
        String path = Environment.getExternalStorageDirectory() + "/xuehai/" + "111" + ".wav";
        TaskSubmitHelper.INSTANCE.wavToAmr(path)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        LogHelper.i("111", path);
                        MessageHelper.showToast("成功");
                    }
                });
    }

    /**
     * Deletes the whole voice log directory on the io scheduler once the length reported by
     * getDirLength exceeds 100 * 1024 = 102400; below that nothing happens.
     */
    private void checkLogFile() {
        addDisposable(Single
                .just(Environment.getExternalStorageDirectory().getPath() + "/xuehai/keep/tingsd/voiceLog/")
                .subscribeOn(Schedulers.io())
                .doOnSuccess(path -> {
                    long size = XHFileUtil.getDirLength(path);
                    long maxSize = 100 * 1024;
                    if (size > maxSize) {
                        UserEventUtil.printEventLog("评测日志记录文件过大" + size + ",已清理:" + path);
                        XHFileUtil.deleteDir(path);
                    }
                })
                .subscribe()
        );
    }

    /**
     * Takes a position, not a page type; callers map types through setCurrentPage.
     */
    private void setTab(int index) {
        // Out-of-range values are ignored.
        if (navTabLayout != null && index >= 0 && index < navTabLayout.getTabCount()) {
            // Tab layout and pager move together so the highlighted tab and the shown page match.
            navTabLayout.setCurrentTab(index);
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * The dialog appears only when connectivity is lost and the current activity is not
     * TestPatternActivity; hideProgress runs in finally, even if showing the dialog throws.
     */
    private void initReceiver() {
        mainReceiver = new MainReceiver();
        mainReceiver.setReceiverInterface(isNetWork -> {
            if (!isNetWork && !(AppUtils.getCurrentActivity() instanceof TestPatternActivity)) {
                try {
                    CommonDialogUtils.showCheckNetDialog(getString(R.string.net_disconnect), "检查网络",
                            false, false);
                } catch (Exception e) {
                    LogUtils.d(e.getLocalizedMessage());
                } finally {
                    hideProgress();
                }
            }
        });
        registerReceiver(mainReceiver, mainReceiver.getInnerFilter());
    }

    @Override
    protected void onDestroy() {
        if (mainReceiver != null) {
            // The null check covers a destroy that happens before initReceiver ran.
            unregisterReceiver(mainReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are both consumed and handed to DoubleBackUtil; returning true skips the
        // default onKeyDown handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            DoubleBackUtil.doubleBackClickExist();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached question data in MemoryCache is dropped each time this screen resumes.
        MemoryCache.getInstance().removeQuestion();
        if(presenter != null){
            // The badge is refreshed on every resume, including returns from other screens.
            presenter.refreshNewWorkNum();
        }
    }

    //显示作业tab上的通知数量
    @Override
    public void showMsgNumber(int count) {
        // Type 0 is absent from tabMap when the homework tab is hidden, so no badge is shown.
        Integer taskIndex = tabMap.get(0);
        if(null == navTabLayout || null == taskIndex) return;
        navTabLayout.showMsg(taskIndex, count);
        navTabLayout.setMsgMargin(0, -20, 0);
    }

    @Override
    public void hideMsgNumber() {
        // Same guard as showMsgNumber.
        Integer taskIndex = tabMap.get(0);
        if(null == navTabLayout || null == taskIndex) return;
        navTabLayout.hideMsg(taskIndex);
    }

    @Subscribe
    public void onBookPracticeCatalogEvent(BookPracticeCatalogEvent event){
        // Both target screens are started with this intent, so an event without one is ignored.
        if (event.getIntent() == null) return;

        // Exam mode opens the catalog and any other bookMode value opens the question list; a
        // missing extra reads as 0.
        if (event.getIntent().getIntExtra(Params.bookMode, 0) == ArrangeModeConstant.EXAM) {
            XHActivityUtil.startActivity(this, BookCatalogActivity.class, event.getIntent());
        } else {
            XHActivityUtil.startActivity(this, QuestionListActivity.class, event.getIntent());
        }
    }

    @Subscribe
    public void onSeaWorldEvent(SeaWorldEvent event){
        // Brings MainActivity back with flag 1, the page type 1 (我的自练) that tabMap maps to its
        // position. SeaWorldDialogActivity is then started on top of it.
        Intent tempIntent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, any activities above an existing MainActivity in the task are finished,
        // so the dialog then opens over the home screen.
        tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tempIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tempIntent.putExtra("flag", 1);
        startActivity(tempIntent);

        // Built on the application context; the list is stored through DataPorterHelper under the
        // key sea_world_dialog.
        Intent intent = new Intent(XhBaseApplication.mContext, SeaWorldDialogActivity.class);
        Bundle bundle = new Bundle();
        DataPorterHelper.saveToBundle(event.getList(), "sea_world_dialog", bundle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Subscribe
    public void onReportCardDoneEvent(ReportCardDoneEvent event){
        // Oral report cards and the others open different done screens, both passed the event id.
        if (event.isOral()) {
            TranscriptsDoneActivity.openWithSelf(this, event.getId());
        } else {
            ExamTranscriptsDoneActivity.openSelf(this, event.getId());
        }
    }

    @Override
    public void setCurrentPage(int index) {
        // Unknown types fall back to position 0; type 2 does so when growth is hidden.
        Integer realIndex = tabMap.get(index);
        setTab(realIndex == null ? 0 : realIndex);
    }

    /*
    *通过外部传入的flag，控制加载TAB显示位置
    */
    private void handleIntent(){
        // A missing flag leaves page type 0, which reaches position 0 through tabMap or through
        // the fallback.
        Intent intent =getIntent();
        if (intent != null){
            initTabIndex = intent.getIntExtra("flag", 0);
        }
    }

    /**
     * Holds one tab's title and its selected and unselected icon resources for CommonTabLayout.
     */
    private class NavTabEntity implements CustomTabEntity {
        private String title;
        private int selectedIconId;
        private int unSelectedIconId;

        NavTabEntity(String title, int selectedIconId, int unSelectedIconId) {
            this.title = title;
            this.selectedIconId = selectedIconId;
            this.unSelectedIconId = unSelectedIconId;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIconId;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIconId;
        }
    }
}
