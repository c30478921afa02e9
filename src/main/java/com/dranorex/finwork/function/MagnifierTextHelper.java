/*
 * Detects a double tap on a TextView and opens MagnifierTextActivity with its text plus a trailing
 * newline. The two-slot times array holds the first and second tap times.
 */
package com.dranorex.finwork.function;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 说明：放大TextView内容
 *
 */

public class MagnifierTextHelper implements View.OnClickListener {

	private Activity mAc;
	private TextView mContentTv;

	private long[] times = new long[2];

	private int index = 0;

	public MagnifierTextHelper(Activity activity, TextView contentTv) {
		mAc = activity;
		mContentTv = contentTv;
		mContentTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Taps on empty text are ignored and not counted.
		if (TextUtils.isEmpty(mContentTv.getText())) {
			return;
		}
		String content = mContentTv.getText().toString() + "\n";
		index++;
		// On the second tap, if it came within 800 ms of the first, the screen opens and counting
		// resets. Otherwise the second tap becomes the new first: taps at 0 and 900 ms leave
		// times[0]=900 and index=1.
		if (index == times.length) {
			times[index - 1] = System.currentTimeMillis();
			if ((times[index - 1] - times[0]) < 800) {
				mAc.startActivity(MagnifierTextActivity.getLaunchIntent(mAc, content));
				index = 0;
			} else {
				times[0] = times[index - 1];
				index = 1;
			}
		} else {
			times[index - 1] = System.currentTimeMillis();
		}
	}
}
