/*
 * Builds the profile tab. initView binds the views, fills the name, school and class labels from
 * shared preferences, and registers three rows for clicks; onViewClick then opens another app, the
 * about screen or an in-app web page, chosen by the clicked row's id. The preference keys read
 * here are the ones GetInfo.info writes, so the labels stay empty until that request has stored
 * them.
 */
package com.xh.alsstu.mine.view.impl;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.alsstu.R;
import com.xh.alsstu.mine.presenter.impl.MinePresenter;
import com.xh.alsstu.mine.view.IMineFra;
import com.xh.module_base.base.XHApplication;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.xhcore.common.util.XHSPUtil;

public class MineFragment extends AbstractFragment<IMineFra, MinePresenter> implements IMineFra {

    private LinearLayout response;
    private LinearLayout about;
    private TextView name;
    private TextView shcool;
    private TextView clas;

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        name = (TextView) getView(R.id.name);
        shcool = (TextView) getView(R.id.shcool);
        clas = (TextView) getView(R.id.clas);
        response = (LinearLayout) getView(R.id.response);
        about = (LinearLayout)getView(R.id.about);

        // Each key falls back to an empty string, so a missing value shows a blank label rather
        // than failing.
        name.setText(XHSPUtil.get("usname", ""));
        shcool.setText(XHSPUtil.get("school_name", ""));
        clas.setText(XHSPUtil.get("COURSE_CLASS_NAME",""));


        response.setOnClickListener(this);

        about.setOnClickListener(this);

       getView(R.id.audio_test_ll).setOnClickListener(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public MinePresenter initPresenter() {
        return new MinePresenter();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()){
            case R.id.response:
                try {
                    // getLaunchIntentForPackage gives null when that package has no launch
                    // activity, so starting it throws and the catch shows the not-found toast
                    // instead.
                    Intent intent = XHApplication
                            .getXHApplication()
                            .getPackageManager()
                            .getLaunchIntentForPackage("com.xh.arespunc");

                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    VToast.showShort(getString(R.string.not_found_response));
                }
                break;
            case R.id.about:
                activity.startActivity(new Intent(activity,AboutActivity.class));
                break;
            case R.id.audio_test_ll:
                // An unset help-center address is passed on as an empty url extra.
                String url = XHSPUtil.get("HELP_CENTER","");
                Intent mineIntent = new Intent(activity, WebPageActivity.class);
                mineIntent.putExtra("url", url);
                startActivity(mineIntent);
                break;
            default:
                break;
        }
    }

}
