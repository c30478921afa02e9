/*
 * Shows a modal hour-and-minute picker on two cyclic wheels and reports the chosen time through a
 * Callback when either of its two buttons is tapped. The constructor builds the views in initView
 * and then sizes the window. setTitle, setValue and the button-text setters only touch views that
 * initView already bound, so they work any time after construction. A click dismisses the dialog
 * first and then reads both wheels.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;

public class TimeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Both methods receive the hour 0–23 and the minute 0–59 as plain ints read from the wheel
	 * indexes; which one fires depends only on which button was tapped.
	 */
	public interface Callback {
		void onLeftButtonClick(int hour, int minute);

		void onRightButtonClick(int hour, int minute);
	}
	
	private AbstractWheel mHourWheel;
	private AbstractWheel mMinuteWheel;
	private TextView mMinuteTextView;
	private Button mLeftButton;
	private Button mRightButton;

	private TextView mTitleView;
	/**
	 * Null until setCallback is called; while it is null, button taps still dismiss the dialog but
	 * report nothing.
	 */
	private Callback mCallback;

	public TimeDialog(Context context) {
		super(context, R.style.DimDialogTheme);
		setCanceledOnTouchOutside(true);
		initView(context);
		Window window = getWindow();
		// Width is 240 dp converted to pixels for the device density, and height follows the
		// content.
		window.setLayout((int) DensityUtils.dp2px(context, 240), RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
	}
	
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		mTitleView = view.findViewById(R.id.tv_title);
		mHourWheel = view.findViewById(R.id.hour);
		mMinuteWheel = view.findViewById(R.id.minute);
		mMinuteTextView = view.findViewById(R.id.minute_fixed);
		mLeftButton = view.findViewById(R.id.btn_left);
		mRightButton = view.findViewById(R.id.btn_right);

		// The hour wheel spans 0 to 23 starting at 0, so an item index is the hour itself, and
		// "%02d" draws 7 as "07"; cyclic scrolling wraps 23 back to 00.
		CustomNumericWheelAdapter hourAdapter = new CustomNumericWheelAdapter(getContext(), 0, 23, "%02d");
		mHourWheel.setViewAdapter(hourAdapter);
		mHourWheel.setCyclic(true);

		CustomNumericWheelAdapter minuteAdapter = new CustomNumericWheelAdapter(getContext(), 0, 59, "%02d");
		mMinuteWheel.setViewAdapter(minuteAdapter);
		mMinuteWheel.setCyclic(true);

		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		setContentView(view);

	}
	
	@Override
	public void setTitle(CharSequence text) {
		mTitleView.setText(text);
	}
	
	@Override
	public void setTitle(int resId) {
		mTitleView.setText(resId);
	}
	
	/**
	 * Indexes equal values because both adapters start at 0, so setValue(9, 5) shows 09 and 05;
	 * the wheels get the numbers exactly as given.
	 */
	public void setValue(int hour, int minute) {
		mHourWheel.setCurrentItem(hour);
		mMinuteWheel.setCurrentItem(minute);
	}
	
	public void setLeftButton(CharSequence text) {
		mLeftButton.setText(text);
	}
	
	public void setLeftButton(int resId) {
		mLeftButton.setText(resId);
	}
	
	public void setRightButton(CharSequence text) {
		mRightButton.setText(text);
	}
	
	public void setRightButton(int resId) {
		mRightButton.setText(resId);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
		int hour = mHourWheel.getCurrentItem();
		// The minute comes from the minute wheel; its index equals its value.
		int minute = mMinuteWheel.getCurrentItem();
		// The zero-padded strings only feed the confirmation toast, while the callback gets the
		// raw ints, so 9:05 is shown as "09:05" but reported as (9, 5).
		String hourText=hour+"";
		String minuteText=minute+"";
		if(hour<10){
			hourText=0+""+hour;
		}
		if(minute<10){
			minuteText=0+""+minute;
		}
		if(v == mLeftButton) {
			if(mCallback != null) {
				mCallback.onLeftButtonClick(hour,minute);
			}
		} else if(v == mRightButton) {
			// The toast appears only for the right button and only when a callback is set.
			if(mCallback != null){
				App.showToast(hourText+":"+minuteText);
				mCallback.onRightButtonClick(hour,minute);
			}
		}
	}
	
	public void setCallback(Callback callback) {
		mCallback = callback;
	}
	
	/**
	 * Keeps NumericWheelAdapter's number range and format but draws each item with this dialog's
	 * own row layout, putting the text into the child with id text.
	 */
	class CustomNumericWheelAdapter extends NumericWheelAdapter {
		public CustomNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
			super(context, minValue, maxValue, format);
			setItemResource(R.layout.item_dialog_time_spinnerwheel);
			setItemTextResource(R.id.text);
		}
	}
}
