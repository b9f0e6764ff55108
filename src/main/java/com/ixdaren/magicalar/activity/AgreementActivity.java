/*
 * Shows the page whose address comes in the "url" intent extra in a WebView with JavaScript on,
 * under the base title bar with an empty title, whose left button closes the screen.
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;

public class AgreementActivity extends BaseActivity_2 {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setTitleBarGone(false);
        setTitle("");
        setDividerGone(false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.agreement_web);
        // The page is loaded once, straight from the extra, with no check of its value.
        String url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
