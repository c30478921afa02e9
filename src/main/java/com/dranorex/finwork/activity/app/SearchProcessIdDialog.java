/*
 * A small dimmed dialog 240 dp wide with a title, one text field and two buttons. Either button
 * dismisses the dialog, reads the field and hands the text to the matching callback method, then
 * clears the field. The title and button setters write to views inflated by initView in the
 * constructor.
 */
package com.dranorex.finwork.activity.app;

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

public class SearchProcessIdDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleView;
    private EditText mPrecessId;
    private Button mLeftButton;
    private Button mRightButton;
    private Callback mCallback;

    public SearchProcessIdDialog(Context mContext) {
        super(mContext, R.style.DimDialogTheme);
        // Tapping outside the dialog closes it without any callback.
        setCanceledOnTouchOutside(true);
        initView(mContext);
        Window window = getWindow();
        // 240 dp is converted to pixels for the width, and the height wraps the content.
        window.setLayout((int) DensityUtils.dp2px(mContext, 240f), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    @Override
    public void setTitle(int resId){
        mTitleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title){
        mTitleView.setText(title);
    }

    public void setLeftButton(CharSequence text){
        mLeftButton.setText(text);
    }

    public void setLeftButton(int resId){
        mLeftButton.setText(resId);
    }

    public void setRightButton(CharSequence text){
        mRightButton.setText(text);
    }

    public void setRightButton(int resId){
        mRightButton.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // The field still holds its text after dismiss, so it is read right after.
        dismiss();
        String textProcessId = mPrecessId.getText().toString();
        if(v == mLeftButton){
            if(mCallback != null){
                mCallback.onLeftButtonClick(textProcessId);
                // The field is cleared only when a callback exists, so without one the text stays
                // for the next showing.
                mPrecessId.setText("");
            }
        } else if(v == mRightButton){
            if(mCallback != null){
                mCallback.onRightButtonClick(textProcessId);
                mPrecessId.setText("");
            }
        }
    }

    private void initView(Context context) {
        View  view = LayoutInflater.from(context).inflate(R.layout.dialog_process_id, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mTitleView = (TextView) view.findViewById(R.id.text_title);
        mPrecessId = (EditText) view.findViewById(R.id.text_process_id);
        mLeftButton = (Button) view.findViewById(R.id.btn_cancel);
        // The left button uses the cancel button id and the right one the save button id in the
        // layout.
        mRightButton = (Button) view.findViewById(R.id.btn_save_pop);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        setContentView(view);
    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    /**
     * Both methods receive the field's text as typed, which may be empty.
     */
    public interface Callback {

        void onLeftButtonClick(String text);

        void onRightButtonClick(String text);
    }
}
