/*
 * Builds a 240 dp wide prompt whose message is an editable field, with a tips line under it and
 * two buttons. The right button hides the keyboard, hands the field's text to the callback and
 * then clears the field. With setCompleteTips(…, true), empty text is refused with a toast.
 * setEditTextListen adds a watcher that trims text past a limit and shows the count as
 * "length/limit". setUpMessageAttribute is an empty hook that subclasses can override to configure
 * the field. It runs once from the constructor, after the content view is set.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

public class PromptEdittextDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleView, mTipsView;
    private EditText mMessageView;
    private Button mLeftButton, mRightButton;
    private Callback mCallback;
    /**
     * Text of the toast shown when empty input is refused.
     */
    private String completeTips;
    /**
     * When true and a callback is set, the right button refuses empty text.
     */
    private boolean complete;

    public PromptEdittextDialog(Context context) {
        super(context, R.style.DimDialogTheme);

        setCanceledOnTouchOutside(true);
        initView(context);

        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_prompt, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTitleView = (TextView) view.findViewById(R.id.tv_title);
        mTipsView = (TextView) view.findViewById(R.id.tv_tips);
        mMessageView = (EditText) view.findViewById(R.id.tv_message);
        mLeftButton = (Button) view.findViewById(R.id.btn_left);
        mRightButton = (Button) view.findViewById(R.id.btn_right);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        setContentView(view);
        setUpMessageAttribute(mMessageView);
    }

    @Override
    public void setTitle(CharSequence message) {
        mTitleView.setText(message);
    }

    @Override
    public void setTitle(int messageId) {
        mTitleView.setText(messageId);
    }

    /**
     * Shows a count such as "8/20".
     */
    public void setTips(int lenth, int max) {
        mTipsView.setText(lenth + "/" + max);
    }

    /**
     * Centers the tips text and gives it a 5 dp bottom margin. The layout change stays for the
     * life of the dialog.
     */
    public void setTips(String message) {
        mTipsView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) mTipsView.getLayoutParams();
        l.bottomMargin = (int) DensityUtils.dp2px(getContext(), 5);
        mTipsView.setLayoutParams(l);
        mTipsView.setText(message);
    }

    public void setHint(CharSequence message) {
        mMessageView.setHint(message);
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

    public void setEditTextListen(String tips, int lenth) {
        editTextListen(mMessageView, tips, lenth);
    }

    public void setCompleteTips(String completeTips, boolean complete) {
        this.completeTips = completeTips;
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftButton) {
            // The field is cleared only when a callback is set. The dialog is dismissed in both
            // cases.
            if (mCallback != null) {
                mCallback.onLeftButtonClick();
                mMessageView.setText("");
            }
            dismiss();
        } else if (v == mRightButton) {
            if (mCallback != null) {
                // Without a callback, the empty check is skipped and the dialog simply closes.
                if (TextUtils.isEmpty(mMessageView.getText()) && complete) {
                    App.showToast(completeTips);
                    return;
                }
                CommonUtils.hideSoftInput(mMessageView);
                // The field is cleared as soon as this call returns, so the text should be read
                // during the callback.
                mCallback.onRightButtonClick(mMessageView.getText());
                mMessageView.setText("");
            }
            dismiss();
        }

    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onLeftButtonClick();

        void onRightButtonClick(Editable s);
    }

    /**
     * onTextChanged keeps the latest text in temp, and afterTextChanged checks its length against
     * lenth.
     */
    private void editTextListen(final EditText mEditTextView, final String tips, final int lenth) {

        mEditTextView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            int editStart, editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEditTextView.getSelectionStart();
                editEnd = mEditTextView.getSelectionEnd();
                // More than two characters over the limit, as after a paste, keeps only the first
                // lenth characters. With lenth 10, pasting to a length of 15 leaves the first 10.
                if (temp.length() > lenth + 2) {
                    App.showToast(tips);
                    String substring = mEditTextView.getText().toString().substring(0, lenth);
                    mEditTextView.setText(substring);
                    int selectionStart = mEditTextView.getSelectionStart();
                    mEditTextView.setSelection(selectionStart);

                } else if (temp.length() > lenth) {
                    App.showToast(tips);
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditTextView.setText(s);
                    mEditTextView.setSelection(tempSelection);
                }
                // The edits above re-enter this watcher and update temp, so the count reflects the
                // text after trimming.
                setTips(temp.length(), lenth);
            }
        });
    }

    /**
     * 设置输入内容的最大长度
     *
     * @param max 最大长度
     */
    public void setEditMaxLength(int max) {
        // Replaces any filters already on the field with a single length filter, so the framework
        // blocks input past max.
        mMessageView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    protected void setUpMessageAttribute(EditText mEditTextView) {

    }

}
