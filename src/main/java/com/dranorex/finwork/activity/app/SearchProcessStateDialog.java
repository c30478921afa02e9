/*
 * Shows a top-sliding list dialog with three fixed state choices, backed by
 * SearchProcessStateAdapter, and hands the tapped Item to a registered Callback. The constructor
 * inflates the list and then creates the adapter, so later calls can use both. Callers mark the
 * current label with setSelectionText, which rebinds the adapter so the check mark moves. They may
 * also place the window under an anchor view with setShowAsBelow before showing it.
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

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.widget.CustomFrameDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchProcessStateDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private SearchProcessStateAdapter mAdapter;
	private Callback mCallback;

	public SearchProcessStateDialog(Context context) {
		super(context);

		initView();
		// The order matters: initData needs the mListView that initView looks up.
		initData();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_process, null);
		mListView = view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP;
		setContentView(view, layoutParams);
		setContentEnterAnimation(R.anim.dialog_slide_top_in);
		setContentExitAnimation(R.anim.dialog_slide_top_out);
	}

	private void initData() {
		mAdapter = new SearchProcessStateAdapter(getContext(), getStateList());
		mListView.setAdapter(mAdapter);
	}

	/**
	 * The list order fixes the positions passed to the callback. Each request code travels with
	 * its label.
	 */
	private List<SearchProcessStateAdapter.Item> getStateList() {
		List<SearchProcessStateAdapter.Item> dataList = new ArrayList<>();

		SearchProcessStateAdapter.Item item = new SearchProcessStateAdapter.Item();
		item.text = "所有状态";
		item.request = "89";
		dataList.add(item);

		item = new SearchProcessStateAdapter.Item();
		item.text = "驳回";
		item.request = "9";
		dataList.add(item);

		item = new SearchProcessStateAdapter.Item();
		item.text = "授权";
		item.request = "8";
		dataList.add(item);

		return dataList;
	}

	/**
	 * Re-setting the adapter forces the rows to redraw with the new label-based check.
	 */
	public void setSelectionText(String selectionText) {
		mAdapter.setSelectionText(selectionText);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCallback != null) {
			mCallback.onItemClick(mAdapter.getItem(position), position);
		}
	}

	/**
	 * The anchor must already be measured, because its measured height sets the offset.
	 */
	public void setShowAsBelow(View anchor) {
		//获取需要在其之下显示的控件的位置信息
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = location[0];
		// Example: anchor top 300, height 120 and status bar 60 give y = 360, which is just below
		// the anchor.
		attributes.y = location[1] + anchor.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		// With a screen height of 1920 this gives 1920 - 360 - 60 = 1500 pixels, so the window
		// reaches the bottom of the screen.
		attributes.height = ScreenUtils.getScreenHeight(getContext()) - attributes.y - ScreenUtils.getStatusBarHeight(getContext());
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public interface Callback {
		void onItemClick(SearchProcessStateAdapter.Item item, int position);
	}
}
