/*
 * Loads a web page from the intent extras into a WebView with JavaScript and DOM storage on, keeps
 * http(s) navigation inside it and hands every other scheme to the system. BaseActivity's
 * setContentView drives initView and then initData, so the WebView exists before the url is
 * loaded. Back walks the page history first, and finish packs result 2 however the screen closes,
 * whether by Back or the title bar's return area.
 */
package com.evranor.loan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseActivity;

/**
 * Shows extra "url" under extra "title". On finishing it returns result 2, carrying the "id" it
 * was given, if any.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * True while this page is in front (between onResume and onPause).
     */
    public static boolean isFront = false;
    private WebView mWebView;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Through BaseActivity this call runs initView, setListener and initData, so mWebView is
        // found before initData loads the url.
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix also matches "https"; returning false lets the WebView load
                // the page itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // Other schemes (tel:, app links) go to the app that handles them, if any.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // Catches the case where no app handles the link, so a bad link does not crash
                    // the page.
                    e.printStackTrace();
                }
                // True tells the WebView not to load the url itself, whether or not another app
                // opened it.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        String url = null;
        String title = null;
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            mId = bundle.getString("id");
        }
        // Runs even without extras, so the return area is still wired; title may be null here.
        initTitle(title);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void onBackPressed() {
        // Back steps through visited pages before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        if (mId != null) {
            data.putExtra("id", mId);
        }
        // The result code is always 2; the intent is sent even when mId is null, just without the
        // "id" extra.
        setResult(2, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still exists.
        mWebView.destroy();
        super.onDestroy();
    }
}
