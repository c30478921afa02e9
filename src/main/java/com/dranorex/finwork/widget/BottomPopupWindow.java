/*
 * Shows a caller's view pinned to the bottom of a full-width popup over a half-transparent black
 * background, with slide-in and slide-out animations. setView must be called first, because it
 * builds the RelativeLayout wrapper and the show and dismiss methods use the view it stores. A
 * touch that reaches the wrapper itself, beside any child that consumes it, closes the popup on
 * finger up. dismiss plays the exit animation on the view and only removes the window once the
 * animation ends.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;

public class BottomPopupWindow extends PopupWindow implements View.OnTouchListener {
	
	private Context		mContext;
	private View		mView;
	/**
	 * Wrapper that catches touches beside the content and keeps the content aligned to its bottom
	 * edge.
	 */
	private RelativeLayout	mRelativeLayout;
	private Animation	mEnterAnimation;
	private Animation	mExitAnimation;
	
	public BottomPopupWindow(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setView(View view) {
		mView = view;
		mRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRelativeLayout.addView(mView, lParams);
		mRelativeLayout.setOnTouchListener(this);
		// 设置弹出窗体的View
		this.setContentView(mRelativeLayout);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
		
		// These defaults replace any earlier calls, so custom animations must be set after
		// setView.
		setEnterAnimation(R.anim.ppw_slide_in_bottom);
		setExitAnimation(R.anim.ppw_slide_out_bottom);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every event on the wrapper. Touches that content views do not consume fall
		// through to here and close the popup.
		if (v == mRelativeLayout) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dismiss();
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void dismiss() {
		// With an exit animation set, the real dismiss waits for the animation's end.
		if (mExitAnimation != null) {
			mView.startAnimation(mExitAnimation);
		} else {
			super.dismiss();
		}
	}
	
	public void showAtBottom(View v) {
		if (mEnterAnimation != null) {
			mView.startAnimation(mEnterAnimation);
		}
		// Puts the popup's top edge at the screen height minus the height set on the popup.
		this.showAtLocation(v, Gravity.NO_GRAVITY, 0, ScreenUtils.getScreenHeight(mContext) - getHeight());
	}
	
	public void showAtBottom(Activity ac) {
		if (mEnterAnimation != null) {
			mView.startAnimation(mEnterAnimation);
		}
		// Anchors to the activity's decor view and lets the bottom gravity place the popup, so no
		// offsets are needed.
		this.showAtLocation(ac.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public View getView() {
		return mView;
	}
	
	/**
	 * 设置弹出动画
	 * @param animid 动画资源
	 */
	public void setEnterAnimation(int animid) {
		mEnterAnimation = AnimationUtils.loadAnimation(mContext, animid);
	}
	
	/**
	 * 设置消失动画
	 * @param animid 动画资源
	 */
	public void setExitAnimation(int animid) {
		mExitAnimation = AnimationUtils.loadAnimation(mContext, animid);
		// While an exit animation is set, the end of this animation is the only path to the real
		// dismiss.
		mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting to a Handler on the current thread's looper runs the real dismiss after
				// the animation callback returns. Calling super avoids looping back into the
				// overridden dismiss.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						BottomPopupWindow.super.dismiss();
					}
				});
			}
		});
	}
	
}
