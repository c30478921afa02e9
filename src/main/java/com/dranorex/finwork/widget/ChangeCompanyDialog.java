/*
 * Builds a small dimmed confirmation dialog with a title, a description line and two buttons, and
 * reports which button was pressed through a Callback. The constructor inflates the layout and
 * sizes the window, the setters fill in the text, and onClick closes the dialog first and then
 * calls the callback. The callback therefore runs after dismissal has been requested.
 */
package com.dranorex.finwork.widget;

import android.annotation.SuppressLint;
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

public class ChangeCompanyDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleView;
    private TextView mLoginDescView;
    private Button mButtonCancel;
    private Button mButtonOK;
    private Callback mCallback;

    public ChangeCompanyDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        initView(context);
        Window window = getWindow();
        // The width is a fixed 240 dp, converted to pixels for the current screen density, while
        // the height wraps the content.
        int width = (int) DensityUtils.dp2px(context, 240);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_do_change_company, null);
        ViewGroup.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(rootLayoutParams);
        mTitleView = root.findViewById(R.id.tv_title);
        mLoginDescView = root.findViewById(R.id.tv_loginfail_desc);
        mButtonCancel = root.findViewById(R.id.btn_left);
        mButtonOK = root.findViewById(R.id.btn_right);
        mButtonCancel.setOnClickListener(this);
        mButtonOK.setOnClickListener(this);
        setContentView(root);
    }

    @SuppressLint("SetTextI18n")
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setLoginDesc(String versionDesc) {
        mLoginDescView.setText(versionDesc);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs for every click, before the button check, so both buttons close the dialog
        // even when no callback has been set.
        dismiss();
        if (v.getId() == R.id.btn_left) {
            if (mCallback != null) {
                mCallback.onCancel();
            }
        } else if (v.getId() == R.id.btn_right) {
            if (mCallback != null) {
                mCallback.onChangeCompany();
            }
        }
    }

    /**
     * Receives the user's choice: onCancel for the left button and onChangeCompany for the right
     * one.
     */
    public interface Callback {
        void onCancel();
        void onChangeCompany();
    }

}
