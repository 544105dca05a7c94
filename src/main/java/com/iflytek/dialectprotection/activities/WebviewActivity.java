/*
 * Shows a web page in a WebView whose address comes from the launching intent's "extra_url" extra.
 * The BaseActivity overrides supply the layout and set up the view, and a back button finishes the
 * screen. Destroying the activity also ends the whole app process.
 */
package com.iflytek.dialectprotection.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.base.BaseActivity;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    /**
     * Answers every JavaScript prompt at once with confirm() and returns true, so the WebView
     * shows no prompt dialog of its own and the page gets no typed value back.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }


    @Override
    protected void initView() {
        findViewById(R.id.btBack).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(chromeClient);
        // If the intent has no such extra, the address passed here is null.
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The process is killed right after the WebView is destroyed, so nothing else running in
        // this app process outlives this screen.
        webView.destroy();

        int p_id = android.os.Process.myPid();
        android.os.Process.killProcess(p_id);
    }
}
