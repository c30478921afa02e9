package com.dranorex.finwork.function;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranorex.finwork.App;

/**
 * Input field helper set up in a chain: an optional clear button, a length limit and a regular
 * expression the text must match, each with the message shown when the input breaks it.
 * <p>
 * By default a character that breaks the limit or the expression is removed as it is typed. With
 * checkOnFocusLost the expression is checked when the field loses the focus instead, and the
 * message shown then.
 */
public class EditTextHelper implements TextWatcher, View.OnFocusChangeListener {

    /** Refuses emoji and other symbol characters. */
    public static final InputFilter GENERL_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    private final EditText mEditText;
    private final ImageView mClearView;
    private final boolean mCheckOnFocusLost;
    private final View.OnFocusChangeListener mOldFocusListener;

    private int mMaxLength = -1;
    private String mMaxLengthMsg;
    private String mRegEx;
    private String mRegExMsg;
    private boolean mNoFocus;

    private EditTextHelper(EditText editText, ImageView clearView, boolean checkOnFocusLost) {
        mEditText = editText;
        mClearView = clearView;
        mCheckOnFocusLost = checkOnFocusLost;
        mOldFocusListener = editText.getOnFocusChangeListener();
    }

    public static EditTextHelper register(EditText editText, ImageView clearView) {
        return register(editText, clearView, false);
    }

    public static EditTextHelper register(EditText editText, ImageView clearView, boolean checkOnFocusLost) {
        final EditTextHelper helper = new EditTextHelper(editText, clearView, checkOnFocusLost);
        editText.addTextChangedListener(helper);
        editText.setOnFocusChangeListener(helper);
        if (clearView != null) {
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.mEditText.setText("");
                }
            });
        }
        helper.updateClear();
        return helper;
    }

    /** At most maxLength characters; more shows the message. */
    public EditTextHelper setMaxLength(int maxLength, String msg) {
        mMaxLength = maxLength;
        mMaxLengthMsg = msg;
        return this;
    }

    /** The whole text must match the expression; otherwise the message shows. */
    public EditTextHelper setRegEx(String regEx, String msg) {
        mRegEx = regEx;
        mRegExMsg = msg;
        return this;
    }

    /** Adds input filters to those the field already has. */
    public EditTextHelper setFilters(InputFilter... filters) {
        InputFilter[] old = mEditText.getFilters();
        InputFilter[] all = new InputFilter[old.length + filters.length];
        System.arraycopy(old, 0, all, 0, old.length);
        System.arraycopy(filters, 0, all, old.length, filters.length);
        mEditText.setFilters(all);
        return this;
    }

    /**
     * A field filled by a picker, not by typing: it takes no focus, and the clear button shows
     * whenever it holds text.
     */
    public EditTextHelper isNoFocus(boolean noFocus) {
        mNoFocus = noFocus;
        mEditText.setFocusable(!noFocus);
        mEditText.setFocusableInTouchMode(!noFocus);
        updateClear();
        return this;
    }

    private void updateClear() {
        if (mClearView == null) {
            return;
        }
        boolean show = !TextUtils.isEmpty(mEditText.getText()) && (mNoFocus || mEditText.hasFocus());
        mClearView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean matches(String text) {
        return TextUtils.isEmpty(mRegEx) || text.length() == 0 || text.matches(mRegEx);
    }

    private void deleteLastInput(Editable s) {
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        if (start <= 0) {
            return;
        }
        s.delete(start - 1, end);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClear();
        if (mMaxLength >= 0 && s.length() > mMaxLength) {
            if (!TextUtils.isEmpty(mMaxLengthMsg)) {
                App.showToast(mMaxLengthMsg);
            }
            deleteLastInput(s);
            return;
        }
        if (!mCheckOnFocusLost && !matches(s.toString())) {
            if (!TextUtils.isEmpty(mRegExMsg)) {
                App.showToast(mRegExMsg);
            }
            deleteLastInput(s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOldFocusListener != null) {
            mOldFocusListener.onFocusChange(v, hasFocus);
        }
        updateClear();
        if (!hasFocus && mCheckOnFocusLost && !matches(mEditText.getText().toString())
                && !TextUtils.isEmpty(mRegExMsg)) {
            App.showToast(mRegExMsg);
        }
    }
}
