/*
 * Opens a web page whose address comes in as an intent extra and copies the page's title into the
 * back header. Callers build the intent with getLaunchIntent. onCreate inflates the layout, finds
 * the header and the WebView, then attaches the clients and loads the address.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

/**
 * Shows a page the server renders (e.g. the printable expense account) from its web address; the
 * header takes the page's own title.
 */
public class WebviewActivity extends BaseActivity {

    /**
     * Extra key shared by getLaunchIntent, which writes the address, and initData, which reads it
     * back.
     */
    private static final String URL = "url";

    private BackHeaderHelper backHeaderHelper;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
    }

    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this);
        mWebView = (WebView) findViewById(R.id.web);
    }

    private void initData() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs whenever a loaded page reports its title, so following a link also updates
                // the header.
                backHeaderHelper.setTitle(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }

    public static Intent getLaunchIntent(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(URL, url);
        return intent;
    }
}
