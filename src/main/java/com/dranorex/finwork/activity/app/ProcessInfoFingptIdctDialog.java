/*
 * A small dimmed dialog shows one description text and an OK button. The caller sets the text
 * through setVersionDesc and may register a Callback. Pressing OK closes the dialog and then
 * notifies the callback.
 */
package com.dranorex.finwork.activity.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;

public class ProcessInfoFingptIdctDialog extends Dialog implements View.OnClickListener {
	private TextView mLoginDescView;
	private Button   mButtonOK;
	
	private Callback mCallback;
	
	public ProcessInfoFingptIdctDialog(Context context) {
		super(context, R.style.DimDialogTheme);
		// Tapping outside closes the dialog without calling the callback.
		setCanceledOnTouchOutside(true);
		
		initView(context);
		
		Window window = getWindow();
		// Width is fixed at 240dp converted to pixels, and height follows the content.
		window.setLayout((int) DensityUtils.dp2px(context, 240), RelativeLayout.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.DialogZoomAnim);
	}
	
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_fingpt_idct, null);
		// Inflated without a parent, so the layout params have to be set by hand.
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		mLoginDescView = (TextView) view.findViewById(R.id.tv_fingerprintIdct_desc);
		
		mButtonOK = (Button) view.findViewById(R.id.btn_ok);
		mButtonOK.setOnClickListener(this);
		
		setContentView(view);
	}
	
	public void setVersionDesc(String version) {
		mLoginDescView.setText(version);
	}
	
	public void setCallback(Callback callback) {
		mCallback = callback;
	}
	
	@Override
	public void onClick(View v) {
		// Dismisses first, so the dialog is already closing when the callback runs.
		dismiss();
		
		switch (v.getId()) {

			case R.id.btn_ok:
				if (mCallback != null) {
					// The OK button reports through onCancel, which is the only method of the
					// callback.
					mCallback.onCancel();
				}
				break;
		}
	}
	
	public interface Callback {
		
		void onCancel();
	}
}
