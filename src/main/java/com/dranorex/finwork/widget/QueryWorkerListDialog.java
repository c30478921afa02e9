/*
 * Shows the worker list in a frame dialog that slides in from the top, can be placed under an
 * anchor view, and reports taps through a callback. The constructor builds the view before the
 * adapter, and setSelection and item clicks rely on both existing. The list passed in is handed by
 * reference to the adapter, which reads it directly.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryWorkerListRes;

import java.util.ArrayList;
import java.util.List;

public class QueryWorkerListDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {
	private List<QueryWorkerListRes.Workers> departList = new ArrayList<QueryWorkerListRes.Workers>();
	private ListView mListView;
	private Callback mCallback;
	private QueryWorkerListAdapter mAdapter;

	public QueryWorkerListDialog(Context context, List<QueryWorkerListRes.Workers> departList) {
		super(context);
		this.departList = departList;
		initView();
		initData();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_get_depart, null);
		mListView = (ListView) contentView.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		// Full width, wrapped height and top gravity make the content hang from the top of the
		// frame, matching the slide-top enter and exit animations.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP;
		setContentView(contentView,layoutParams);
		setContentEnterAnimation(R.anim.dialog_slide_top_in);
		setContentExitAnimation(R.anim.dialog_slide_top_out);
	}

	private void initData() {
		mAdapter = new QueryWorkerListAdapter(getContext(), departList);
		mListView.setAdapter(mAdapter);
	}

	public void setSelection(int position){
		mAdapter.setSelection(position);
		// Reattaching the adapter makes the ListView rebuild its rows, so the new check mark is
		// drawn.
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCallback != null) {
			// The callback receives the adapter's item at the tapped position plus the position
			// itself. With no callback set, taps do nothing.
			mCallback.onItemClick(mAdapter.getItem(position),position);
		}
	}

	public void setShowAsBelow(View view){
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = location[0];
		// The window starts at the anchor's bottom edge, measured without the status bar. Example:
		// anchor top at screen y 300, height 100, status bar 50 gives y = 350.
		attributes.y = location[1] + view.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
		attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The height fills the space left below. Example: screen height 1920, y 350 and status bar
		// 50 give a height of 1520.
		attributes.height = ScreenUtils.getScreenHeight(getContext()) - attributes.y - ScreenUtils.getStatusBarHeight(getContext());

	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	public interface Callback {
		void onItemClick(QueryWorkerListRes.Workers worker, int position);
	}
}
