/*
 * Builds a 240 dp wide single-button alert with a title and a message. Tapping the button
 * dismisses the dialog and then calls the callback, while an outside touch closes it without any
 * callback.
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

public class PromptForConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleView;
    private TextView mMessageView;
    private Button mRightButton;
    private Callback mCallback;

    public PromptForConfirmDialog(Context context) {
        super(context, R.style.DimDialogTheme);

        setCanceledOnTouchOutside(true);
        initView(context);

        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt_for_confirm, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleView = (TextView) view.findViewById(R.id.tv_title);
        mMessageView = (TextView) view.findViewById(R.id.tv_message);
        // Only the right button is registered as a click target, so it is the only view that
        // reaches onClick.
        mRightButton = (Button) view.findViewById(R.id.btn_right);
        mRightButton.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void setTitle(CharSequence message) {
        mTitleView.setText(message);
    }

    @Override
    public void setTitle(int messageId) {
        mTitleView.setText(messageId);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setMessage(int messageId) {
        mMessageView.setText(messageId);
    }

    public void setRightButton(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setRightButton(int textId) {
        mRightButton.setText(textId);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // dialog does so after this one has been closed.
        dismiss();
        if (v == mRightButton) {
            if (mCallback != null) {
                mCallback.onRightButtonClick();
            }
        }

    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onRightButtonClick();
    }
}
