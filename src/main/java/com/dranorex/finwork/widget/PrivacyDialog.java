/*
 * Shows a privacy notice: HTML from a string resource, with the app's name filled in, is rendered
 * in a WebView above two buttons and a link. Either button dismisses the dialog and then reports
 * the choice through the optional Callback. The link opens ExplainActivity with the policy page
 * and leaves the dialog open.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ExplainActivity;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private WebView mWebView;
    private Button mLeftButton;
    private Button mRightButton;
    private PrivacyDialog.Callback mCallback;

    public PrivacyDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        // The content view is built before the window is sized. The width is fixed at 240dp
        // converted to pixels, while the height follows the content.
        setCanceledOnTouchOutside(true);
        initView(context);
        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        dialogView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebView = dialogView.findViewById(R.id.webView);
        mLeftButton = dialogView.findViewById(R.id.btn_left);
        mRightButton = dialogView.findViewById(R.id.btn_right);

        String content;
        String appName = getContext().getString(R.string.app_name);
        content = getContext().getString(R.string.html_privacy, appName);

        // The charset is given inside the mime type, and the separate encoding argument is null.
        mWebView.loadData(content, "text/html; charset=utf-8", null);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        dialogView.findViewById(R.id.tv_link).setOnClickListener(this);

        setContentView(dialogView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons dismiss first and then call back; with no callback set, a click only
            // closes the dialog.
            case R.id.btn_left: {
                dismiss();
                if (mCallback != null) {
                    mCallback.onLeftButtonClick();
                }
                break;
            }
            case R.id.btn_right: {
                dismiss();
                if (mCallback != null) {
                    mCallback.onRightButtonClick();
                }
                break;
            }
            case R.id.tv_link: {
                // Starts the explanation screen with a title and the policy address without
                // dismissing, so the dialog stays open behind it.
                getContext().startActivity(ExplainActivity.getLaunchIntent(getContext(), "隐私权政策", "https://policy-host.example/m/privacyPolicy.html?a=2"));
                break;
            }
        }
    }

    public interface Callback {

        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Can be replaced at any time before a click; null turns the notifications off.
     */
    public void setCallback(PrivacyDialog.Callback mCallback) {
        this.mCallback = mCallback;
    }

}
