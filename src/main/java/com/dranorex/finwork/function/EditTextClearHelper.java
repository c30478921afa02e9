/*
 * register attaches one helper to a field as its text watcher and focus listener, and to the
 * button as its click handler. It then calls update so the button starts in the right state. Every
 * text change and focus change runs update again. A click empties the field and gives it focus,
 * and because the field then holds no text, the watcher hides the button again.
 */
package com.dranorex.finwork.function;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Ties a clear button to an input field: the button shows while the field has the focus and
 * holds text, and a tap on it empties the field.
 */
public class EditTextClearHelper implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {

    private final EditText mEditText;
    private final View mClearButton;
    /** The field's focus listener from before, still told of every focus change. */
    private final View.OnFocusChangeListener mOldFocusListener;

    private EditTextClearHelper(EditText editText, View clearButton) {
        mEditText = editText;
        mClearButton = clearButton;
        // The old listener is read here, before register replaces it, so the field's earlier focus
        // listener is kept and chained.
        mOldFocusListener = editText.getOnFocusChangeListener();
    }

    public static EditTextClearHelper register(EditText editText, View clearButton) {
        EditTextClearHelper helper = new EditTextClearHelper(editText, clearButton);
        editText.addTextChangedListener(helper);
        editText.setOnFocusChangeListener(helper);
        clearButton.setOnClickListener(helper);
        helper.update();
        return helper;
    }

    private void update() {
        boolean show = mEditText.hasFocus() && !TextUtils.isEmpty(mEditText.getText());
        mClearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOldFocusListener != null) {
            // The earlier listener runs first, and the button is updated after it.
            mOldFocusListener.onFocusChange(v, hasFocus);
        }
        update();
    }

    @Override
    public void onClick(View v) {
        mEditText.setText("");
        mEditText.requestFocus();
    }
}
