/*
 * Shows a help page under a header with a back control, rendering an HTML string resource in a
 * WebView.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

public class WeChartBillHelpActivity extends BaseActivity {
    private WebView mWebView;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, WeChartBillHelpActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechart_bill_help);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("帮助");
        mWebView = (WebView) findViewById(R.id.webView);

        String html = getString(R.string.html_wechart_bill_help);
        // The markup is passed inline with a UTF-8 content type, and the null encoding means it is
        // not treated as base64.
        mWebView.loadData(html, "text/html; charset=utf-8", null);
    }

    private void initData() {

    }
}
