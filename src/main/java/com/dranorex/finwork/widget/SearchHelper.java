/*
 * Wires up a search box inside either an activity's search view or a given parent view: the
 * keyword field, its hint, a clear button and editor-action handling. init picks the root, then
 * setTextChangedListener must run before the listeners can fire, because it looks up the field and
 * button they use. The clear button is shown whenever the field has text and is hidden when the
 * field loses focus. Tapping the button empties the field and notifies OnClearTextListen.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;

public class SearchHelper implements
        View.OnFocusChangeListener, View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {


    private Activity mActivity;
    private View mView;
    private EditText mEditText;
    private ImageView mClearButton;
    private OnClearTextListen onClearTextListen;

    private SearchHelper(Activity activity) {
        mActivity = activity;
        // The activity variant expects a view with id search in the current layout. The
        // no-argument constructor leaves the root unset for the View-based init to fill in.
        mView = activity.findViewById(R.id.search);
    }

    private SearchHelper() {
    }

    public static SearchHelper init(Activity activity) {
        return new SearchHelper(activity);
    }

    /**
     * @param view parent
     */
    public static SearchHelper init(View view) {
        SearchHelper helper = new SearchHelper();
        helper.mView = view;
        return helper;
    }

    public void setOnClearTextListen(OnClearTextListen onClearTextListen) {
        this.onClearTextListen = onClearTextListen;
    }

    /**
     * Searches only under the search root, not the whole activity.
     */
    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    public EditText setTextChangedListener(String editHint, TextWatcher textWatcher) {
        mEditText = (EditText) mView.findViewById(R.id.et_keyword);
        mClearButton = (ImageView) mView.findViewById(R.id.btn_clear);

        mEditText.setHint(editHint);
        mEditText.addTextChangedListener(this);
        // Both watchers are attached: the helper's own keeps the clear button in sync, and the
        // caller's receives every change as well.
        mEditText.addTextChangedListener(textWatcher);
        mEditText.setOnFocusChangeListener(this);
        mEditText.setOnEditorActionListener(this);
        mClearButton.setOnClickListener(this);
        return mEditText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the button only if text exists; losing focus always hides it.
            mClearButton.setVisibility(mEditText.length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            mClearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // setText("") runs afterTextChanged, which hides the button, before the clear listener is
        // told.
        mEditText.setText("");
        if (onClearTextListen != null) {
            onClearTextListen.clearText();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text change, focused or not, shows the button if the field is non-empty.
        mClearButton.setVisibility(mEditText.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //IME_ACTION_DONE : 完成
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Done hides the cursor. Returning true for every action marks it handled, so the
            // field's default action handling does not run.
            mEditText.setCursorVisible(false);
        }
        return true;
    }

    public interface OnClearTextListen {
        public void clearText();
    }
}
