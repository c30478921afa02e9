/*
 * Shows a small two-button confirmation dialog with a message, 240 dp wide and wrapping its
 * height, opening with a zoom animation. Setters fill the message and button labels from text or
 * string resources. A tap on either button first closes the dialog and then calls the matching
 * Callback method when one is set.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Callback mCallback;

    private TextView mMessageView;
    private Button mLeftButton, mRightButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        // Tapping outside closes the dialog without calling either callback method.
        setCanceledOnTouchOutside(true);
        initView(context);

        Window window = getWindow();
        // Set after initView so the fixed width applies to the window that already holds the
        // content.
        window.setLayout((int) DensityUtils.dp2px(context, 240f), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);

        mMessageView = (TextView) contentView.findViewById(R.id.tv_message);
        mLeftButton = (Button) contentView.findViewById(R.id.btn_left);
        mRightButton = (Button) contentView.findViewById(R.id.btn_right);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        setContentView(contentView);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setMessage(int messageId) {
        mMessageView.setText(messageId);
    }

    public void setLeftButton(CharSequence text) {
        mLeftButton.setText(text);
    }

    public void setLeftButton(int textId) {
        mLeftButton.setText(textId);
    }

    public void setRightButton(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setRightButton(int textId) {
        mRightButton.setText(textId);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, so the dialog closes even without a callback and the
        // callback runs with it already dismissed.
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

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        public void onLeftButtonClick();
        public void onRightButtonClick();
    }
}
