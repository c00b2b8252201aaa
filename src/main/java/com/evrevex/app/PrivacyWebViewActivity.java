/*
 * Shows the page whose URL arrives in the extra_url extra, with JavaScript and DOM storage
 * enabled. A plain WebViewClient keeps link navigation inside the view.
 */
package com.evrevex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.staff.zuche.saas.R;

/**
 * 功能类似于系统浏览器
 *
 */
public class PrivacyWebViewActivity extends FragmentActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_webview);
        webView = (WebView) findViewById(R.id.webview);
        initWebView();

        String url = getIntent().getStringExtra(PrivacyWebViewActivity.EXTRA_URL);
        // A missing or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Called before loadUrl so the settings already apply to the first page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A wide viewport combined with overview mode zooms the page out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * An empty or null URL starts nothing.
     */
    public static void startWebPage(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, PrivacyWebViewActivity.class);
            intent.putExtra(PrivacyWebViewActivity.EXTRA_URL, url);
            context.startActivity(intent);
        }
    }

    /**
     * The one key both startWebPage and onCreate use for the URL extra.
     */
    private static final String EXTRA_URL = "extra_url";
}
