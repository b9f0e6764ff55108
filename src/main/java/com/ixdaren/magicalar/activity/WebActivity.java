/*
 * Shows a web page inside the app. onCreate reads the title and URL extras from the starting
 * intent, sets up a title bar whose left button finishes the screen, configures the WebView and
 * loads the URL. onBackPressed consults the WebView's history first, and onDestroy destroys the
 * WebView before the activity's own teardown.
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;

/**
 * In-app web page: loads the "web-extras" URL under the "web-title" title (empty when not given).
 * Links open in the same view; back goes back through the pages, then closes the screen.
 */
public class WebActivity extends BaseActivity_2 {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setTitleBarGone(false);
        String title = getIntent().getStringExtra("web-title");
        setTitle(title == null ? "" : title);
        setDividerGone(false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.agreement_web);
        // Scripts and DOM storage are switched on so that pages needing JavaScript or local
        // storage can run in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("web-extras");
        // A missing or empty URL skips loading and leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
