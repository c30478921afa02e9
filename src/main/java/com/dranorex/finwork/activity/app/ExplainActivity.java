/*
 * Reads a title and a web address from its launch intent, puts the title in the back header and
 * loads the address into a WebView. getLaunchIntent writes both extras, and initView and initData
 * read them.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

/**
 * Shows an explanation page (service agreement, privacy policy, role explanation...) from its web
 * address under the given title. It may open before login, from the login and register screens.
 */
public class ExplainActivity extends BaseActivity {

    /**
     * Extra keys shared by getLaunchIntent and the reads in initView and initData.
     */
    private static final String TITLE = "title";
    private static final String URL = "url";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(getIntent().getStringExtra(TITLE));
        mWebView = (WebView) findViewById(R.id.web);
    }

    private void initData() {
        // Links inside the page open in this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The page loads once, on creation, from the address passed at launch.
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }

    public static Intent getLaunchIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, ExplainActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        return intent;
    }
}
