/*
 * Hosts four tab fragments in a NoScrollViewpager and switches among them on BottomBar callbacks.
 * ViewSwitch callbacks go to whichever fragment is showing. A broadcast receiver and an EventBus
 * subscriber each show a network-check dialog when wifi reports disconnected. Pressing back or
 * home twice within one second ends the process, and onDestroy calls AppUtils.appExit.
 */
package com.xh.alsstu.main.view.impl;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;

import com.xh.alsstu.R;
import com.xh.alsstu.grow.view.impl.GrowFragment;
import com.xh.alsstu.main.presenter.impl.MainPresenter;
import com.xh.alsstu.main.view.IMainAct;
import com.xh.alsstu.mine.view.impl.MineFragment;
import com.xh.alsstu.self.view.impl.SelfFragment;
import com.xh.alsstu.widget.IChangeSelect;
import com.xh.alsstu.widget.NoScrollViewpager;
import com.xh.alsstu.widget.bottom.BottomBar;
import com.xh.alsstu.widget.swbt.ViewSwitch;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.CustomToast;
import com.xh.module_bookshelf.book.adapter.TabAdapter;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.subject.bean.event.WifiStateEvent;
import com.xh.subject.widgit.MainReceiver;
import com.xh.subject.widgit.interfaces.ReceiverInterface;
import com.xh.xhcore.common.util.XHLog;
import com.xuehai.service.box.BoxServer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<IMainAct, MainPresenter> implements IMainAct, IChangeSelect {

    /**
     * Set by the ViewBinder's bind and cleared to null by its unbind.
     */
    @Bind(R.id.pager)
    NoScrollViewpager pager;

    /**
     * Insertion order in initView fixes page indices: 0 TaskFragment, 1 SelfFragment, 2
     * GrowFragment, 3 MineFragment. Both branches of change index by these positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabAdapter adapter;

    /**
     * Holds the time of the most recent back or home press, not just the first. It starts at 0, so
     * the first press always looks stale and resets the count.
     */
    private long firstClickTime;
    private static final long INTERVAL_TIME = 1000;

    @Override
    public void initView() {

        Resources resources = getResources();
        // Looks up the platform's status_bar_height dimension by name; the result is only logged.
        int height = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height","dimen","android"));
        XHLog.e("bar_height","bar_height = "+height);
        TaskFragment taskFragment = new TaskFragment();
        fragments.add(taskFragment);

        SelfFragment selfFragment = new SelfFragment();
        fragments.add(selfFragment);

        GrowFragment growFragment = new GrowFragment();
        fragments.add(growFragment);

        MineFragment mineFragment = new MineFragment();
        fragments.add(mineFragment);
        // A limit of 1 keeps one page on each side of the current one alive besides the current
        // page.
        pager.setOffscreenPageLimit(1);
        adapter = new TabAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);

        BoxServer.getInstance().isBoxEnable();

        initReceiver();

    }

    private MainReceiver mainReceiver;

    /**
     * Listens for screen, user-present, wifi, connectivity and launcher-exit broadcasts; only the
     * wifi callback below does anything.
     */
    private void initReceiver() {
        mainReceiver = new MainReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction("com.xh.launcher.exit");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mainReceiver.setReceiverInterface(new ReceiverInterface() {
            @Override
            public void wifiConnectState(boolean wifiState) {
                // Only a lost connection (false) acts; runOnUiThread makes the dialog and
                // hideProgress run on the main thread whichever thread delivers the callback.
                if (!wifiState) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonDialogUtils.showCheckNetDialog(getString(R.string.net_disconnect), "检查网络", false, false);
                            hideProgress();
                        }
                    });
                }
            }

            @Override
            public void screenOff() {

            }

            @Override
            public void screenOn() {
            }
        });
        registerReceiver(mainReceiver, intentFilter);
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public void change(View view, int position) {
        // A null sender is ignored.
        if (view == null) {
            return;
        }
        if (view instanceof BottomBar) {
            try {
                pager.setCurrentItem(position);
            } catch (Exception e) {
                // If pager was null, it is looked up again for later calls; this call's page
                // change is not retried.
                if (pager == null) {
                    pager = (NoScrollViewpager) findViewById(R.id.pager);
                }
                e.printStackTrace();
            }
        }
        else if (view instanceof ViewSwitch) {
            try {
                // Forwards the event to the currently shown fragment if it implements
                // IChangeSelect. For example, with the pager on index 1, SelfFragment receives it.
                Fragment fragment = fragments.get(pager.getCurrentItem());
                if (fragment instanceof IChangeSelect) {
                    ((IChangeSelect) fragment).change(view, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from appExit are printed and swallowed so teardown does not crash.
            AppUtils.appExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int backNum;

    // 双击两次返回按钮退出应用
    protected void doubleBackClickExist() {
        // Trace with presses at 0 ms and 600 ms. The first press has a large gap since
        // firstClickTime, so the count resets to 1 and the toast shows. The second press has a 600
        // ms gap, which is within 1000, so the count stays 2 and the app exits. If the second
        // press came at 1500 ms instead, the count would reset to 1 and the toast would show
        // again.
        backNum++;
        // 如果大于1000MS则重新计算backNum
        if (Math.abs(System.currentTimeMillis() - firstClickTime) > INTERVAL_TIME) {
            backNum = 1;
        }
        // 更新第一次点击的时间
        firstClickTime = System.currentTimeMillis();
        if (backNum == 1) {
            CustomToast.show(2, "再点一次返回按钮，退出应用");
        } else if (backNum == 2) {
            finish();
            System.exit(0);// 整个应用程序全部干掉
            System.exit(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back and home are consumed by returning true, so the default handling never runs
        // for them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            doubleBackClickExist();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XHLog.e("ssssssss", "" + getResources().getDisplayMetrics().density);
        // Runs on every return to the foreground, not only on first start.
        MemoryCache.getInstance().removeQuestion();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XHLog.e("ssssssss", "onConfigurationChanged" + getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiStateEvent event) {
        // Only a disconnect event shows the dialog.
        if (!event.isConnection()) {
            // The handler is already on the main thread (ThreadMode.MAIN); posting defers the
            // dialog to a later pass of the main loop.
            XHApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonDialogUtils.showCheckNetDialog(getString(R.string.net_disconnect), "检查网络", false, false);
                    hideProgress();
                }
            });
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tab_host;
    }
}
