/*
 * Supplies the address a web page view should load. It takes the intent's "url" extra when that is
 * present and non-empty, and otherwise falls back to the fixed help page. The no-argument
 * constructor always yields the fallback.
 */
package com.xh.alsstu.mine.presenter.impl;

import android.content.Intent;

import com.xh.alsstu.mine.presenter.IWebPagePresenter;
import com.xh.alsstu.mine.view.IWebPageView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class WebPagePresenter extends XhBasePresenter<IWebPageView> implements IWebPagePresenter {


    private String tmpUrl = "https://help.example/faq/CA105005/index.html";
    private String targetUrl;
    public WebPagePresenter(){}
    public WebPagePresenter(Intent intent){
        targetUrl = intent.getStringExtra("url");
    }

    public String getTargetUrl(){
        return (targetUrl == null || targetUrl.isEmpty())?tmpUrl:targetUrl;
    }

}
