/*
 * Screen that shows a web page in a WebView built in code, loading the address from
 * WebPagePresenter. The view gets JavaScript, no caching, a client that routes navigation
 * decisions to WebViewDomainManager, and a script bridge. Lifecycle methods pass pause and resume
 * on to the WebView. Back steps through the page history, and destroy detaches and releases the
 * view.
 */
package com.xh.module.mine.mvp.view.impl;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xh.module.mine.R;
import com.xh.module.mine.mvp.presenter.impl.WebPagePresenter;
import com.xh.module.mine.mvp.view.IWebPageView;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.help.WebViewDomainManager;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xuehai.service.webview.BoxPicWebViewClient;

public class WebPageActivity extends BaseActivity<IWebPageView, WebPagePresenter> implements IWebPageView {

    private WebView webView;
    private ViewGroup mRootView;

    private final static String TAG = "WebPageActivity";


    @Override
    public int getLayoutResId() {
        return R.layout.mine_activity_web_page;
    }

    @Override
    public void initView() {
        mRootView = (ViewGroup) findViewById(R.id.root_layout);
        // The WebView is created in code and added to the root, so onDestroy can remove it and
        // destroy it.
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(webView);
        configWebView(webView);

        // The address is registered with the domain manager before loading, so it is already
        // recorded when the client's navigation check consults the manager.
        WebViewDomainManager.get().put(presenter.getTargetUrl());
        webView.loadUrl(presenter.getTargetUrl());

    }

    private void configWebView(WebView webView) {

        if (null == webView) {
            return;
        }

        // Consuming every long press stops the WebView's default long-press handling, such as text
        // selection.
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Caching is off and every load bypasses the cache, so pages always come from the network.
        settings.setAppCacheEnabled(false);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        settings.setSavePassword(false);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过js打开新的窗口
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.supportMultipleWindows();

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        webView.setWebViewClient(new BoxPicWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The domain manager alone decides whether a navigation is taken over.
                return WebViewDomainManager.get().shouldOverrideUrlLoading(view,url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                // Requests outside the fixed domain suffix return null, so the WebView loads them
                // itself. Matching requests are logged and then get the default handling.
                if (TextUtils.isEmpty(url) || !url.contains(".xhapp.example")) {
                    return null;
                }
                XHLog.d(TAG, url);
                return super.shouldInterceptRequest(view, url);
            }
        }));
        addJavascriptInterface(webView);
    }


    @JavascriptInterface
    private void addJavascriptInterface(WebView webView) {
        if (null == webView) {
            return;
        }
        // Page scripts reach JSInterface through the fixed global name given here; only its
        // annotated methods can be called.
        webView.addJavascriptInterface(new JSInterface(), "xuehai");
    }

    /**
     * Bridge for page scripts: version name, closing the screen, and a user type that is always 1,
     * the student value.
     */
    private final class JSInterface {

        @JavascriptInterface
        public String getVersionName(){
            return XHAppUtil.getVersionName();
        }

        @JavascriptInterface
        public void finishView(){
            finish();
        }

        //返回 1 为学生
        @JavascriptInterface
        public int getUserType(){
            return 1;
        }
    }

    @Override
    public WebPagePresenter initPresenter() {
        return new WebPagePresenter(getIntent());
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and leaves the screen only when no history is left.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from the layout before it is destroyed, and the field is cleared
        // afterwards so this screen holds no destroyed view.
        if (null != mRootView) {
            mRootView.removeAllViews();
        }
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
