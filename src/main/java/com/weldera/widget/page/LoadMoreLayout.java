/*
 * Shows a list footer in one of three states: loading with a spinner, a tappable load-more prompt,
 * or an end-of-data message. The constructor inflates the footer layout into this frame, looks up
 * its child views and starts in the end state. The three set methods then switch between the two
 * child blocks, and setCallback forwards taps on the load-more block to a Callback.
 */
package com.weldera.widget.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranorex.finwork.R;

public class LoadMoreLayout extends FrameLayout {

	/** 加载更多框 */
	public View mLoadMoreLayout;
	/** 加载更多标签文本 */
	public TextView mLoadMoreLabelText;
	/** 加载更多进度条 */
	public ProgressBar mLoadMoreProgress;
	/** 加载完成框 */
	public View mLoadEndLayout;
	/** 加载完成标签文本 */
	public TextView mLoadEndLabelText;
	
	public LoadMoreLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_refresh_load_more, this);
		
		mLoadMoreLayout = findViewById(R.id.load_more_lyt);
		mLoadMoreLabelText = (TextView) findViewById(R.id.load_more_label);
		mLoadMoreProgress = (ProgressBar) findViewById(R.id.load_more_progress);
		
		mLoadEndLayout = findViewById(R.id.load_end_lyt);
		mLoadEndLabelText = (TextView) findViewById(R.id.load_end_label);
		
		setLoadEndText();
	}
	
	public void setCallback(Callback pLoadMoreCallback) {
		final Callback callback = pLoadMoreCallback;
		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only taps on the load-more block reach the callback. A null callback is allowed
				// and ignored, and calling setCallback again replaces the listener.
				switch (v.getId()) {
				case R.id.load_more_lyt:
					if (callback != null) {
						callback.onLoadMoreClick();
					}
					break;
				}
			}
		};
		
		mLoadMoreLayout.setOnClickListener(ocl);
	}
	
	public void setLoadingText() {
		this.setVisibility(View.VISIBLE);
		
		mLoadEndLayout.setVisibility(View.GONE);
		
		mLoadMoreLayout.setVisibility(View.VISIBLE);
		// Raises the shown block above its siblings so it draws on top.
		mLoadMoreLayout.bringToFront();
		mLoadMoreProgress.setVisibility(View.VISIBLE);
		mLoadMoreLabelText.setText("加载中");
	}
	
	public void setLoadMoreText() {
		this.setVisibility(View.VISIBLE);
		
		mLoadEndLayout.setVisibility(View.GONE);
		
		mLoadMoreLayout.setVisibility(View.VISIBLE);
		mLoadMoreLayout.bringToFront();
		// INVISIBLE rather than GONE keeps the spinner's space in the layout.
		mLoadMoreProgress.setVisibility(View.INVISIBLE);
		mLoadMoreLabelText.setText("加载更多");
	}
	
	public void setLoadEndText() {
		this.setVisibility(View.VISIBLE);
		
		mLoadMoreLayout.setVisibility(View.GONE);
		
		mLoadEndLayout.setVisibility(View.VISIBLE);
		mLoadEndLayout.bringToFront();
		mLoadEndLabelText.setText("没有更多了");
	}
	
	public interface Callback {
		
		/** 点击加载更多 */
		void onLoadMoreClick();
	}
}
