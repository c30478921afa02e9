/*
 * Shows a list dialog that slides in from the top, offers four fixed state choices and reports the
 * tapped one to a caller. The constructor builds the view and then the adapter, so
 * setSelectionText and item clicks rely on both having run. A caller registers a Callback, may
 * mark the current choice with setSelectionText, and can place the window under an anchor view
 * with setShowAsBelow before showing it.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.widget.CustomFrameDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchProcessOperatedStateDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private SearchProcessOperatedStateAdapter mAdapter;
	private Callback mCallback;

	public SearchProcessOperatedStateDialog(Context context) {
		super(context);

		// initView must run first, because initData gives the adapter to mListView, which initView
		// finds in the inflated layout.
		initView();
		initData();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_process, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		mListView = view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Top gravity inside the dialog's frame pins the list to the top edge, which fits the
		// slide-from-top enter and exit animations.
		layoutParams.gravity = Gravity.TOP;
		setContentView(view, layoutParams);
		setContentEnterAnimation(R.anim.dialog_slide_top_in);
		setContentExitAnimation(R.anim.dialog_slide_top_out);
	}

	private void initData() {
		mAdapter = new SearchProcessOperatedStateAdapter(getContext(), getStateList());
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Each item pairs the label shown in its row with a request code that reaches the caller
	 * through the callback. List order sets the click position, so reordering changes the
	 * positions callers receive.
	 */
	private List<SearchProcessOperatedStateAdapter.Item> getStateList() {
		List<SearchProcessOperatedStateAdapter.Item> dataList = new ArrayList<>();

		SearchProcessOperatedStateAdapter.Item item = new SearchProcessOperatedStateAdapter.Item();
		item.text = "已付款";
		item.request = "901";
		dataList.add(item);

		item = new SearchProcessOperatedStateAdapter.Item();
		item.text = "待付款";
		item.request = "902";
		dataList.add(item);

		item = new SearchProcessOperatedStateAdapter.Item();
		item.text = "拒付款";
		item.request = "903";
		dataList.add(item);

		item = new SearchProcessOperatedStateAdapter.Item();
		item.text = "查询所有费用";
		item.request = "904";
		dataList.add(item);

		return dataList;
	}

	/**
	 * Setting the adapter again, instead of only storing the text, makes the ListView rebuild its
	 * rows so the new selection is drawn.
	 */
	public void setSelectionText(String selectionText) {
		mAdapter.setSelectionText(selectionText);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored while no callback is set. The position indexes the list built in
		// getStateList.
		if (mCallback != null) {
			mCallback.onItemClick(mAdapter.getItem(position), position);
		}
	}

	/**
	 * Call this after the anchor has been measured, because the vertical offset uses its measured
	 * height.
	 */
	public void setShowAsBelow(View anchor) {
		//获取需要在其之下显示的控件的位置信息
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = location[0];
		// Example: an anchor whose top is at screen y 300, with height 120 and a 60-pixel status
		// bar, gives y = 360, which is the anchor's bottom edge measured from below the status
		// bar.
		attributes.y = location[1] + anchor.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The height fills the rest of the screen: with a screen height of 1920, the example gives
		// 1920 - 360 - 60 = 1500.
		attributes.height = ScreenUtils.getScreenHeight(getContext()) - attributes.y - ScreenUtils.getStatusBarHeight(getContext());
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Receives the tapped item together with its row position.
	 */
	public interface Callback {
		void onItemClick(SearchProcessOperatedStateAdapter.Item item, int position);
	}
}
