/*
 * Start screen that shows the page at HttpUrl.BOX_URL in a WebView with JavaScript on and exposes
 * a JsInterface to its scripts as window.android.
 */
package com.quaronia.box.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.webkit.WebViewClient;

import com.quaronia.box.base.ViewBindingActivity;
import com.quaronia.box.constants.HttpUrl;
import com.quaronia.box.databinding.ActivityMainBinding;
import com.quaronia.box.jsInterface.JsInterface;

/**
 * 作用： 启动页，盒子网页 + js 接口（页面中的 window.android）
 */
public class MainActivity extends ViewBindingActivity<ActivityMainBinding> {

    @Override
    protected ActivityMainBinding onCreateViewBinding(LayoutInflater layoutInflater) {
        return ActivityMainBinding.inflate(layoutInflater);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView() {
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        binding.webView.setWebViewClient(new WebViewClient());
        // Registered in initView, which runs before initData loads the page, so the object is
        // present from the first load.
        binding.webView.addJavascriptInterface(new JsInterface<>(this, this), "android");
    }

    @Override
    public void initData() {
        binding.webView.loadUrl(HttpUrl.BOX_URL);
    }
}
