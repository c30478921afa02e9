/*
 * Builds a dim-themed dialog 240 dp wide, with a title, an EditText and two buttons. Either button
 * dismisses the dialog and passes the current text to the Callback, so the left or right choice
 * reaches the caller along with the entered value. Setters replace the title, the initial text and
 * the button labels. A tap outside also closes the dialog, but that path does not call the
 * Callback.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;

public class EditDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleView;
    private EditText mEditText;
    private Button mLeftButton;
    private Button mRightButton;
    private Callback mCallback;

    public EditDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        initView(context);

        Window window = getWindow();
        // The width is fixed at 240 dp converted to pixels, and the height wraps the content. This
        // must run after setContentView in initView so that it applies to the laid-out window.
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        mTitleView = view.findViewById(R.id.tv_title);
        mEditText = view.findViewById(R.id.editText);
        mLeftButton = view.findViewById(R.id.btn_left);
        mRightButton = view.findViewById(R.id.btn_right);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        setContentView(view);
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
    }

    /**
     * Puts the cursor after the last character. value must not be null, because length() is called
     * on it.
     */
    public void setValue(CharSequence value) {
        mEditText.setText(value);
        mEditText.setSelection(value.length());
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
        // Dismisses first, then reads the text, so the callback gets the value as typed even
        // though the window is closing.
        dismiss();
        String result = mEditText.getText().toString();
        if (v == mLeftButton) {
            // Without a callback, a click only dismisses the dialog.
            if (mCallback != null) {
                mCallback.onLeftButtonClick(result);
            }
        } else if (v == mRightButton) {
            if (mCallback != null) {
                mCallback.onRightButtonClick(result);
            }
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {

        void onLeftButtonClick(String value);

        void onRightButtonClick(String value);
    }

}
