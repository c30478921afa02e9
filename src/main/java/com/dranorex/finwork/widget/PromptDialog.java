/*
 * Builds a fixed-width two-button prompt with a title, a message and an optional verification-code
 * row with a countdown button and a clear icon. Callers set the texts and register a Callback.
 * Button clicks go to onClick, which forwards them and normally dismisses the dialog. Type 1 turns
 * it into a dialog that only the caller can close. Outside touches, back presses and button clicks
 * no longer dismiss it.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.function.EditTextHelper;

public class PromptDialog extends Dialog implements View.OnClickListener {
    private View mMainLy;
    private TextView mTitleView;
    private TextView mMessageView;
    private Button mLeftButton, mRightButton;
    private Callback mCallback;
    /**
     * Only the value 1 changes behaviour, in setType, onClick and onBackPressed.
     */
    private int type;

    private LinearLayout mInputLy;
    private EditText mCodeEt;
    private CountdownButton mCountBtn;
    private ImageView mClearIv;

    public PromptDialog(Context context) {
        super(context, R.style.DimDialogTheme);

        setCanceledOnTouchOutside(true);
        // The content view is set inside initView before the window is sized, and the window is
        // then fixed at 240 dp wide with a height that wraps its content.
        initView(context);

        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    /**
     * Setting type 1 turns off cancel-on-outside-touch. Setting any other value later does not
     * turn it back on.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            setCanceledOnTouchOutside(false);
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        mMainLy = view;
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTitleView = (TextView) view.findViewById(R.id.tv_title);
        mMessageView = (TextView) view.findViewById(R.id.tv_message);
        mLeftButton = (Button) view.findViewById(R.id.btn_left);
        mRightButton = (Button) view.findViewById(R.id.btn_right);

        mInputLy = (LinearLayout) view.findViewById(R.id.input);
        mCodeEt = (EditText) view.findViewById(R.id.code);
        mCountBtn = (CountdownButton) view.findViewById(R.id.send_sms);
        mClearIv = (ImageView) view.findViewById(R.id.clean_btn);
        // The helper gets the code field, its clear icon and a four-character limit along with the
        // message to show when the limit is passed.
        EditTextHelper.register(mCodeEt, mClearIv).setMaxLength(4, "验证码不能超过四位。");

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        setContentView(view);
    }

    public View getMainLy() {
        return mMainLy;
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

    public void setMessage(CharSequence message, int gravity) {
        mMessageView.setText(message);
        mMessageView.setGravity(gravity);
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

    //只显示一个确定键
    public void setOnlySureBtn(boolean ret) {
        if (ret) {
            mRightButton.setBackgroundResource(R.drawable.dialog_bg_btn);
            mLeftButton.setVisibility(View.GONE);
        } else {
            mRightButton.setBackgroundResource(R.drawable.dialog_confirm_btn_right_selector);
            mLeftButton.setVisibility(View.VISIBLE);
        }
    }

    public void setDispalyInput(boolean ret) {
        if (ret) {
            mInputLy.setVisibility(View.VISIBLE);
        } else {
            mInputLy.setVisibility(View.GONE);
        }
    }

    /**
     * Whether a code is required depends only on the row's visibility at the moment of the click.
     */
    public boolean getDisplayInput() {
        return mInputLy.getVisibility() == View.VISIBLE;
    }

    public CountdownButton getCountBtn() {
        return mCountBtn;
    }

    public EditText getCodeEt() {
        return mCodeEt;
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftButton) {
            if (mCallback != null) {
                mCallback.onLeftButtonClick();
            }
        } else if (v == mRightButton) {
            // With the code row visible, an empty code shows a toast and returns before the
            // callback and before dismiss, so the dialog stays open whatever its type.
            if (getDisplayInput()) {
                if (TextUtils.isEmpty(mCodeEt.getText())) {
                    App.showToast("验证码不能为空");
                    return;
                }
                if (mCallback != null) {
                    mCallback.onRightButtonClick();
                }
            } else {
                if (mCallback != null) {
                    mCallback.onRightButtonClick();
                }
            }
        }
        // For type 1 the caller has to dismiss the dialog itself after handling the click.
        if (type == 1)
            return;
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (type == 1)
            return;
        super.onBackPressed();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
