/*
 * Shows a bottom sheet with a title, a tip, a list of SheetData choices and a cancel button inside
 * a full-screen dimmed frame. The constructor sizes the frame to the screen minus the status bar,
 * pins the inflated content to its bottom, and loads the slide animations. Tapping the dim area
 * calls dismiss, which closes the window only when the exit animation ends. Cancel and item clicks
 * close at once. setList must run before any item is clicked.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;

import java.util.ArrayList;

public class SheetDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private SheetCallBack mBack;
	private int mWindowWidth, mWindowHeight;
	private FrameLayout mRealContentView;
	private View mContentView;

	private int mDimBackgroundColor = Color.parseColor("#D8393939");
	private Animation mContentEnterAnim;
	private Animation mContentExitAnim;
	private SheetAdapter mAdapter;
	/**
	 * True while the exit animation plays, so a repeated dismiss does not restart it.
	 */
	private boolean mIsExitAniming;
	
	private TextView mTitleView;
	private TextView mTipView;
	private ListView mListView;
	

	public SheetDialog(Context context) {
		super(context, R.style.DialogTheme);
		mContext = context;
		this.setCanceledOnTouchOutside(true);
		initScreenInfo();

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_for_sheet, null);
		mListView = (ListView) contentView.findViewById(R.id.listView);
		mTitleView = (TextView) contentView.findViewById(R.id.tv_title);
		mTipView = (TextView) contentView.findViewById(R.id.tv_value);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.smartBar).getLayoutParams().height  = ScreenUtils.getSmartBarHeight(context);
		mRealContentView = new FrameLayout(context);
		mRealContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mListView.setOnItemClickListener(this);
		setDimEnabled(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		// Calls this class's overload, so the content goes into the frame at the bottom rather
		// than into the window directly.
		this.setContentView(contentView, params);
		setContentEnterAnimation(R.anim.dialog_slide_bottom_in);
		setContentExitAnimation(R.anim.dialog_slide_bottom_out);
		// The frame becomes the window content at the size computed by initScreenInfo.
		super.setContentView(mRealContentView,
				new ViewGroup.LayoutParams(mWindowWidth, mWindowHeight));
	}

	private void initScreenInfo() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		mWindowWidth = metrics.widthPixels;
		// For example, a 1920-pixel screen with a 60-pixel status bar gives 1860.
		mWindowHeight = metrics.heightPixels-ScreenUtils.getStatusBarHeight(getContext());
	}
	
	
	/**
	 * using listener
	 * 
	 * @param back
	 */
	public void setSheetCallBack(SheetCallBack back) {
		this.mBack = back;
	}

	public void setTitle(String txt) {
		mTitleView.setText(txt);
		
	}

	public void setTip(String txt) {
		mTipView.setText(txt);
	}
	public void setList(ArrayList<SheetData> list) {
		// onItemClick reads this adapter.
		mAdapter = new SheetAdapter(list);
		mListView.setAdapter(mAdapter);
	}
	
	
	public abstract static class SheetCallBack {
		public abstract void onItemData(SheetData data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Closes immediately and skips the exit animation.
			super.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SheetData item = mAdapter.getItem(position);
		if(mBack!=null){
			// Without a callback the click does nothing. With one, the dialog closes unanimated
			// before reporting the item.
			super.dismiss();
			mBack.onItemData(item);
		}
	}

	public void setDimEnabled(boolean enabled) {
		// A changed dim colour shows only after this runs again.
		mRealContentView.setBackgroundColor(enabled ? mDimBackgroundColor : Color.TRANSPARENT);
	}

	public void setDimBackgroundColor(int dimBackgroundColor) {
		this.mDimBackgroundColor = dimBackgroundColor;
	}

	public void setContentView(View contentView, FrameLayout.LayoutParams params) {
		if (params == null) {
			mRealContentView.addView(contentView);
		} else {
			mRealContentView.addView(contentView, params);
		}
		this.mContentView = contentView;
		// Consumes touches on the content so they never reach the frame's click listener, which
		// would dismiss the dialog.
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public void setContentEnterAnimation(int resid) {
		this.mContentEnterAnim = AnimationUtils.loadAnimation(getContext(), resid);
	}

	public void setContentExitAnimation(int resid) {
		this.mContentExitAnim = AnimationUtils.loadAnimation(getContext(), resid);
		mContentExitAnim.setAnimationListener(mContentExitAnimationListener);
	}

	private Animation.AnimationListener mContentExitAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			mIsExitAniming = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Calls Dialog's own dismiss, so the overridden one does not start the animation
			// again.
			SheetDialog.super.dismiss();
			mIsExitAniming = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	@Override
	public void show() {
		// The window is shown before the enter animation starts on the content.
		super.show();
		if (mContentEnterAnim != null) {
			mContentView.startAnimation(mContentEnterAnim);
		}
	}

	@Override
	public void dismiss() {
		if (mContentExitAnim != null) {
			// Calls made while sliding out are ignored, because the listener closes the window
			// when the animation ends.
			if (!mIsExitAniming) {
				mContentView.startAnimation(mContentExitAnim);
			}
		} else {
			super.dismiss();
		}
	}

}
