/*
 * Opens the about page whose URL comes from the logged-in user's session in a WebView. When the
 * page finishes loading, its title becomes the header title.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

public class CustomAboutActivity extends BaseActivity {
	private BackHeaderHelper mHelper;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_about);
		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this);
		// The title starts blank, so nothing shows until the page supplies one.
		mHelper.setTitle(null);
		mWebView = (WebView) findViewById(R.id.web);
	}

	private void initData() {
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String title = view.getTitle();
				// A page with an empty title leaves the header blank.
				if(!TextUtils.isEmpty(title)){
					mHelper.setTitle(title);
				}
			}
		});
		mWebView.loadUrl(App.getInstance().mSession.userPO.aboutUrl);
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, CustomAboutActivity.class);
	}

}
