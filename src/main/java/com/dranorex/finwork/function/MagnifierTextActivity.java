/*
 * Full-screen view that shows text passed in the launch intent in a scrollable TextView and closes
 * on a tap. Callers build the intent with getLaunchIntent. onCreate inflates the layout and wires
 * the listeners before initData reads the extra, so the TextView exists by the time text is set.
 */
package com.dranorex.finwork.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;

/**
 * 说明：放大内容
 *
 */

public class MagnifierTextActivity extends Activity {

	private static final String TEXT_CONTENT = "text_content";

	private TextView mContentTv;

	/**
	 * Set on ACTION_MOVE and cleared on ACTION_DOWN, so a touch that ends without moving counts as
	 * a tap and closes the screen, while a scroll does not.
	 */
	private boolean isScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magnifier_text);
		initView();
		initData();
	}

	private void initView() {
		mContentTv = (TextView) findViewById(R.id.content_tv);
		mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Taps on the root layout outside the text also close the screen.
		findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mContentTv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					isScore = false;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					isScore = true;
				} else {
					if (!isScore) {
						finish();
					}
				}
				// Returning false passes the event on to the TextView, so scrolling still works
				// underneath this listener.
				return false;
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra yields null, and the TextView then shows nothing.
		String contentS = intent.getStringExtra(TEXT_CONTENT);
		mContentTv.setText(contentS);
	}

	/**
	 * 启动当前界面
	 */
	public static Intent getLaunchIntent(Context context, String content) {
		Intent intent = new Intent(context, MagnifierTextActivity.class);
		intent.putExtra(TEXT_CONTENT, content);
		return intent;
	}
}
