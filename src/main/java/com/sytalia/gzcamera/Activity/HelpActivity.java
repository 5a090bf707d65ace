/*
 * Shows a help page in a WebView with a fixed title, keeping link navigation inside the view. The
 * title and page come from getTitleRes and getUrlRes. A subclass can override these to reuse the
 * same screen for another page.
 */
package com.sytalia.gzcamera.Activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;

/**
 * Help page from "Me": a WebView on a page shipped in the assets.
 */
public class HelpActivity extends BaseActivity {

    protected TextView tvTitle;
    protected TextView tvSub;
    private WebView webView;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_help_layout;
    }

    @Override
    public void initView() {
        tvTitle = findView(R.id.textView1);
        tvSub = findView(R.id.tv_help_sub);
        webView = findView(R.id.web_help);
    }

    @Override
    public void initListener() {
        // Links inside the help pages open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        tvTitle.setText(getTitleRes());
        // The subtitle row is hidden for this page.
        tvSub.setVisibility(View.GONE);
        webView.loadUrl(getString(getUrlRes()));
    }

    protected int getTitleRes() {
        return R.string.help_title;
    }

    protected int getUrlRes() {
        return R.string.url_help_page;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited inside the WebView first, and only leaves the
        // screen when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onEventMainThread(EventBean event) {
    }
}
