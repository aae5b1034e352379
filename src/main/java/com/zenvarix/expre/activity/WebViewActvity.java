/*
 * Loads the URL from the launching intent into a JavaScript-enabled WebView and keeps the user
 * inside it. http(s) links open in the same view, the progress bar follows load progress, and page
 * titles replace the header text. Both the on-screen back button and the system back key go
 * through onBackPressed, so both step back through page history before closing.
 */
package com.zenvarix.expre.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

/**
 * 网页：在WebView里打开extra "url"（轮播图、消息、扫码结果）。标题栏显示网页标题，
 * 返回键先在网页里后退，退到底再关闭。
 */
public class WebViewActvity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView tv_title;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setMainUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport plus overview mode lets pages zoom out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页内的http(s)链接仍在本页打开
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                // Returning false lets the WebView handle any other scheme itself.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown again as soon as a new load reports progress below it.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title leaves the previous header text in place.
                if (!TextUtils.isEmpty(title)) {
                    tv_title.setText(title);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        String url = getIntent().getStringExtra("url");
        // The literal string "null" counts as missing, and the page closes before loading
        // anything.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            showToast("链接地址有误");
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Any pending load is stopped before the view is destroyed, ahead of the activity's own
        // teardown.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
