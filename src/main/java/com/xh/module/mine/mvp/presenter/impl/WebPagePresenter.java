/*
 * Presenter that holds the address shown by the web page screen, read from the launching Intent.
 */
package com.xh.module.mine.mvp.presenter.impl;

import android.content.Intent;

import com.xh.module.mine.mvp.presenter.IWebPagePresenter;
import com.xh.module.mine.mvp.view.IWebPageView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class WebPagePresenter extends XhBasePresenter<IWebPageView> implements IWebPagePresenter {

    //临时测试url
    private String tmpUrl = "https://help.xhapp.example/faq/CA105005/index.html";

    private String targetUrl;

    public WebPagePresenter(Intent intent) {
        // Reads the url extra that MineFragment's help entry puts; a missing extra leaves null.
        this.targetUrl = intent.getStringExtra("url");
    }

    public WebPagePresenter() {

    }

    public String getTargetUrl() {
        // Only null falls back to the built-in test address. An empty string is returned as is.
        return null == targetUrl ? tmpUrl : targetUrl;
    }
}
