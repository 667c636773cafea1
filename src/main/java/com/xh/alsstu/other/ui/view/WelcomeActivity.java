/*
 * Shows a welcome screen whose text cycles through one, two and three dots while the presenter
 * starts up from the launching intent. initView sets a global status value, passes the intent to
 * the presenter and starts a runnable that re-posts itself on the shared main handler every 400
 * ms. onDestroy removes that runnable.
 */
package com.xh.alsstu.other.ui.view;

import android.widget.TextView;

import com.xh.alsstu.R;
import com.xh.alsstu.other.presenter.impl.WelcomePresenter;
import com.xh.alsstu.other.ui.IWelAct;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;

public class WelcomeActivity extends BaseActivity<IWelAct, WelcomePresenter> implements IWelAct {

    private TextView loadingTv;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_welcome;
    }


    @Override
    public void initView() {
        XHApplication.APP_STATUS = 1;
        loadingTv = (TextView) findViewById(R.id.loading_tv);
        presenter.init(getIntent());
        updateLoad(loadingNum);
    }


    @Override
    public WelcomePresenter initPresenter() {
        return new WelcomePresenter();
    }


    /**
     * Dot count for the next tick; the runnable shows it, then advances it through 1, 2, 3 and
     * back to 1.
     */
    int loadingNum = 1;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Skips the text update once the activity is finishing or the view is not bound, but
            // still re-posts below.
            if (!isFinishing() && loadingTv != null) {
                switch (loadingNum) {
                    case 1:
                        loadingTv.setText(".");
                        break;
                    case 2:
                        loadingTv.setText("..");
                        break;
                    case 3:
                        loadingTv.setText("...");
                        break;
                }
            }

            // At 3 the count wraps to 1, so the text reads ".", "..", "...", "." and so on.
            if (loadingNum > 2) {
                loadingNum = 1;
            } else {
                loadingNum++;
            }
            updateLoad(loadingNum);
        }
    };
    public void updateLoad(int num){
        XHApplication.mMainHandler.postDelayed(runnable, 400);
    }

    @Override
    protected void onDestroy() {
        // Without this removal the self-posting runnable would keep running on the shared handler
        // after the screen is gone.
        XHApplication.mMainHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void isShowLoadingTips(boolean isShow) {

    }


    /**
     * Empty body, so pressing back does not leave the welcome screen.
     */
    @Override
    public void onBackPressed() {

    }

}
