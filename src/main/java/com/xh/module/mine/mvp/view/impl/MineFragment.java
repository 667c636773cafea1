/*
 * Mine tab fragment that shows the user's name, school, class and current stage. It wires entries
 * for changing stage, opening the about screen, launching a companion app and opening a help page.
 * Each click listener comes from RxClickHelper and is registered through addDisposable. A stage
 * change goes through a popup list and then AppStageTypeHelper, whose callback refreshes the
 * label. The companion and help entries appear only when AppModuleManager enables them.
 */
package com.xh.module.mine.mvp.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module.mine.R;
import com.xh.module.mine.mvp.presenter.impl.MinePresenter;
import com.xh.module.mine.mvp.view.IMineFra;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.help.AppStageTypeHelper;
import com.xh.module_base.help.RxClickHelper;
import com.xh.module_base.manager.AppModuleManager;
import com.xh.module_base.pop.MoreSelectPopWindow;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment<IMineFra, MinePresenter> implements IMineFra {
    private LinearLayout about;
    private TextView name;
    private TextView shcool;
    private TextView clas;
    private LinearLayout response;
    private TextView tv_change_grade;
    private View ll_change_grade;

    /**
     * Factory that attaches an empty argument Bundle; getBundleData reads nothing from it.
     */
    public static MineFragment newInstance() {

        Bundle args = new Bundle();

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    protected int layoutId() {
        return R.layout.mine_fragment_mine;
    }

    /**
     * Binds the views and fills in user details; the class name comes from preferences and is
     * empty when unset. It then sets up the stage, companion-app, about and help entries. Every id
     * looked up here must exist in the layout, because the views are used without null checks.
     */
    @Override
    protected void initView() {
        this.name = (TextView) findViewById(R.id.name);
        this.shcool = (TextView) findViewById(R.id.shcool);
        this.clas = (TextView) findViewById(R.id.clas);
        ll_change_grade = findViewById(R.id.ll_change_grade);
        tv_change_grade = findViewById(R.id.tv_change_grade);
        this.about = (LinearLayout) findViewById(R.id.about);
        name.setText(UserInfoUtil.getName());
        shcool.setText(UserInfoUtil.getSchoolName());
        clas.setText(XHSPUtil.get("COURSE_CLASS_NAME", ""));
        initChangeGrade();
        initResponse();
        //点击关于
        addDisposable(RxClickHelper.click(about, (v) -> XHActivityUtil.startActivity(this, AboutActivity.class)));
        initHelper();
    }

    @Override
    public MinePresenter initPresenter() {

        return new MinePresenter();
    }

    private void initChangeGrade() {
        // The label starts at the current stage's name and is refreshed only by onChangeStage's
        // callback.
        AppStageTypeHelper.StageBean stageBean = AppStageTypeHelper.getStageBean();

        tv_change_grade.setText(stageBean.getName());

        addDisposable(RxClickHelper.click(ll_change_grade, (v) -> showSelectGrade()));
    }

    private void showSelectGrade() {
        // The current stage type is captured once. Both the highlight and the same-stage check
        // compare against the stage active when the popup opened.
        final int stageTyp = AppStageTypeHelper.getStageBean().getStageType();

        final List<AppStageTypeHelper.StageBean> stageList = AppStageTypeHelper.getStageList();
        List<MoreSelectPopWindow.Item> mDataList = new ArrayList<>();
        // Items keep the stage list order, so the callback's position indexes back into stageList.
        // For example, picking position 2 selects stageList.get(2).
        for (AppStageTypeHelper.StageBean it : stageList) {
            mDataList.add(new MoreSelectPopWindow.Item(it.getStageType(), it.getName()));
        }
        MoreSelectPopWindow pop = new MoreSelectPopWindow(ll_change_grade.getContext(), mDataList, R.layout.base_pop_more_select_white) {
            @Override
            public int getItemDecorationColor() {
                return Color.parseColor("#0F000000");
            }

            @Override
            public void onConvert(BaseViewHolder helper, MoreSelectPopWindow.Item item) {
                super.onConvert(helper, item);
                // The current stage is drawn in the accent colour and the others in the dark
                // default.
                helper.setTextColor(R.id.tv_item, Color.parseColor(item.getType() == stageTyp ? "#4C6AFF" : "#CC000000"));
            }
        };
        pop.setCallBack((item, position) -> {
            try {
                AppStageTypeHelper.StageBean stageBean = stageList.get(position);
                // Picking the stage that is already active does nothing; only a different stage
                // starts the network change.
                if (stageBean.getStageType() == stageTyp) {
                    return null;
                }
                onChangeStage(stageBean);
            } catch (Exception e) {
            }
            return null;
        }).setFocusAndOutsideEnable(true)
                .createPopup()
                .showAtAnchorView(ll_change_grade, 3, 4, -DensityUtil.dp2px(18.0F), DensityUtil.dp2px(57.0F));
    }

    private void onChangeStage(AppStageTypeHelper.StageBean stageBean) {
        // The label changes only when the helper calls back, and it shows the chosen stage's name.
        AppStageTypeHelper.changeGradeFromNet(stageBean, presenter, (v) -> {
            tv_change_grade.setText(stageBean.getName());
            return null;
        });
    }

    private void initResponse() {
        response = (LinearLayout) findViewById(R.id.response);
        // The entry is hidden completely unless the module manager enables it.
        if (AppModuleManager.get().isShowMineResponse()) {
            response.setVisibility(View.VISIBLE);
            addDisposable(RxClickHelper.click(response, (v) -> {
                try {
                    // Any exception while starting the companion app is caught, logged and
                    // answered with a toast asking the user to install it.
                    startActivity(openApp("com.xh.arespunc", getContext()));
                } catch (Exception e) {
                    MessageHelper.showToast("请先安装响应");
                    LogUtils.e(e);
                }
            }));
        } else {
            response.setVisibility(View.GONE);
        }
    }

    private void initHelper() {
        LinearLayout rlAudioTest = (LinearLayout) findViewById(R.id.audio_test_ll);
        if (AppModuleManager.get().isShowMineHelper()) {
            rlAudioTest.setVisibility(View.VISIBLE);
            addDisposable(RxClickHelper.click(rlAudioTest, (v) -> {
                // The help address comes from preferences. An unset or empty value shows a toast
                // instead of opening WebPageActivity.
                String helpUrl = XHSPUtil.get("HELP_CENTER", "");
                if(TextUtils.isEmpty(helpUrl)){
                    MessageHelper.showToast("暂无帮助界面");
                } else {
                    Intent intent = new Intent();
                    // WebPagePresenter reads this url extra to decide what to load.
                    intent.putExtra("url", helpUrl);
                    XHActivityUtil.startActivity(this, WebPageActivity.class, intent);
                }
            }));
        } else {
            rlAudioTest.setVisibility(View.GONE);
        }
    }


    /**
     * Builds an Intent that opens another installed app, or returns null if it finds no way to
     * open it. The package's normal launch entry is tried first. Failing that, it uses an action
     * named after the package plus a launcher suffix, limited to that package, but only when some
     * activity there resolves it. For package a.b the fallback action is a.b.launcher.
     */
    public Intent openApp(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Intent launcherIntent = new Intent(packageName + ".launcher");
            launcherIntent.setPackage(packageName);
            // 查询该包中能响应该 action 的 Activity
            List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(launcherIntent, 0);
            if (resolveinfoList != null && !resolveinfoList.isEmpty()) {
                intent = launcherIntent;
            }
        }
        // Null goes straight back to the caller without any flags.
        if (intent == null) {
            return intent;
        }
        // 已有任务时回到该任务，而不是重新创建
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}
