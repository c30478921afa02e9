/*
 * Shows a dimmed, fixed-width modal with a title, a description and one button. The constructor
 * builds the view tree through initView before it sizes and animates the window, so every setter
 * can be called straight after construction. Pressing the button dismisses the dialog and then
 * calls the Callback's onCancel if one was set. Closing the dialog by an outside tap or by
 * cancelling skips the callback.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;

public class LoginFailedDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mLoginDescView;
    private Button mButtonOK;
    private Callback mCallback;


    public LoginFailedDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        initView(context);
        Window window = getWindow();
        // The width is whatever DensityUtils.dp2px returns for 240 and the height wraps the
        // content. This runs after initView, so the content view is already in place.
        window.setLayout((int) DensityUtils.dp2px(context, 240), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_login_failed, null);
        root.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        mTitleView = (TextView) root.findViewById(R.id.tv_title);
        mLoginDescView = (TextView) root.findViewById(R.id.tv_loginfail_desc);
        mButtonOK = (Button) root.findViewById(R.id.btn_ok);
        mButtonOK.setOnClickListener(this);
        setContentView(root);
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence) and fills tv_title.
     * A CharSequence whose static type is not String goes to Dialog's own setTitle instead.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setLoginDesc(String versionDesc) {
        mLoginDescView.setText(versionDesc);
    }
    public void setLoginDesc(String versionDesc,int gravity) {
        mLoginDescView.setText(versionDesc);
        mLoginDescView.setGravity(gravity);
    }

    public void setLoginDesc(String versionDesc,int color,int gravity) {
        mLoginDescView.setText(versionDesc);
        mLoginDescView.setGravity(gravity);
        mLoginDescView.setTextColor(color);
    }

    public void setButton(String name) {
        mButtonOK.setText(name);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. A value like
     * "#FF0000" gives red text.
     */
    public void setButton(String name, String color) {
        mButtonOK.setText(name);
        mButtonOK.setTextColor(Color.parseColor(color));
    }

    public void setButtonColor(String color) {

        mButtonOK.setTextColor(Color.parseColor(color));
    }



    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so it is already closed even if the
        // callback throws.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_ok:
                if (null != mCallback) {
                    mCallback.onCancel();
                }
                break;
        }
    }

    public interface Callback {

        void onCancel();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
