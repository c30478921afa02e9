package com.dranorex.finwork.function;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Clear button of the form rows (title, value field, clear image): the image shows while the
 * value field has the focus and holds text, and a tap empties the field.
 */
public class EditTextClearHelperByBCP {

    public static void register(final EditText editText, final ImageView clearView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update(editText, clearView);
            }
        });
        final View.OnFocusChangeListener old = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (old != null) {
                    old.onFocusChange(v, hasFocus);
                }
                update(editText, clearView);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        update(editText, clearView);
    }

    /** Hides the clear image of a row whose value cannot be cleared. */
    public static void imgViewGone(ImageView clearView) {
        clearView.setVisibility(View.GONE);
    }

    private static void update(EditText editText, ImageView clearView) {
        boolean show = editText.hasFocus() && !TextUtils.isEmpty(editText.getText());
        clearView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
