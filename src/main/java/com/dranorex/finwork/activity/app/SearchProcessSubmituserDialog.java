/*
 * Shows a top-sliding list dialog with two rows and reports each tap to a Callback, together with
 * a user-id value derived from the row. setSelectionUserName replaces the second label so it shows
 * a chosen name, and setSelection marks a row by position. Both rebind the adapter so the rows
 * redraw. Because the first label stays the same and only the second one changes, positions 0 and
 * 1 keep the same meaning in both lists.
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

public class SearchProcessSubmituserDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private SearchProcessSubmituserAdapter mAdapter;
	private Callback mCallback;

	public SearchProcessSubmituserDialog(Context context) {
		super(context);

		initView();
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
		mAdapter = new SearchProcessSubmituserAdapter(getContext(), getSubmituserList());
		mListView.setAdapter(mAdapter);
	}

	/**
	 * The initial labels. setSelectionUserName builds the same two rows again, with only the
	 * second row changed.
	 */
	private List<String> getSubmituserList() {
		List<String> dataList = new ArrayList<>();

		dataList.add("所有申请人");
		dataList.add("选择申请人");

		return dataList;
	}

	/**
	 * Builds a new list instead of editing the old one. The second label gains the user name in
	 * parentheses, for example a name X gives the base label followed by (X).
	 */
	public void setSelectionUserName(String userName) {
		List<String> dataList = new ArrayList<>();

		dataList.add("所有申请人");
		dataList.add("选择申请人(" + userName + ")");
		mAdapter.setDataList(dataList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Selection is by position, so 0 marks the first row and 1 marks the second.
	 */
	public void setSelection(int selection) {
		mAdapter.setSelection(selection);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCallback != null) {
			String submitUserId = null;
			// Row 0 sends a null id and any other row sends "0", so the caller can tell the two
			// rows apart by this value as well as by position.
			if (position != 0) {
				submitUserId = "0";
			}
			mCallback.onItemClick(mAdapter.getItem(position), submitUserId, position);
		}
	}

	public void setShowAsBelow(View anchor) {
		//获取需要在其之下显示的控件的位置信息
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = location[0];
		// Example: anchor top 300, height 120 and status bar 60 give y = 360, which is the
		// anchor's bottom edge.
		attributes.y = location[1] + anchor.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The remaining height is 1920 - 360 - 60 = 1500 pixels on a 1920-pixel-tall screen.
		attributes.height = ScreenUtils.getScreenHeight(getContext()) - attributes.y - ScreenUtils.getStatusBarHeight(getContext());
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public interface Callback {
		/**
		 * item is the tapped label, which may include the appended user name.
		 */
		void onItemClick(String item, String submitUserId, int position);
	}
}
