/*
 * A two-button dialog whose title, message and button texts the caller sets after construction,
 * either as text or as string resource ids. A click on either button dismisses it and then, if a
 * Callback is set, reports which button was pressed.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;

public class ProcessSaveTimeDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mMessageView;
    private Button mLeftButton;
    private Button mRightButton;
    private Callback mCallback;

    /**
     * Views are inflated in the constructor, so the setters below work right after creating the
     * dialog. The width is 240dp and the height wraps the content.
     */
    public ProcessSaveTimeDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        initView(context);
        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_process_save_time, null);
        dialogView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleView = dialogView.findViewById(R.id.tv_title);
        mMessageView = dialogView.findViewById(R.id.tv_message);
        mLeftButton = dialogView.findViewById(R.id.btn_left);
        mRightButton = dialogView.findViewById(R.id.btn_right);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        setContentView(dialogView);
    }

    /**
     * Overrides Dialog's window title so the text goes to the layout's own title view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    /**
     * The int overloads take string resource ids, which TextView.setText resolves.
     */
    public void setMessage(int message) {
        mMessageView.setText(message);
    }

    public void setLeftButton(CharSequence text) {
        mLeftButton.setText(text);
    }

    public void setLeftButton(int text) {
        mLeftButton.setText(text);
    }

    public void setRightButton(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setRightButton(int text) {
        mRightButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before checking which view was clicked, so it closes even when
        // no callback is set.
        dismiss();
        if (v == mLeftButton) {
            if (mCallback != null) {
                mCallback.onLeftButtonClick();
            }
        } else if (v == mRightButton) {
            if (mCallback != null) {
                mCallback.onRightButtonClick();
            }
        }
    }

    public interface Callback {

        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Stored as given; null disables both notifications.
     */
    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

}
