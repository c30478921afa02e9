/*
 * Shows a new version's name and description with an ok button, a cancel button and a checkbox for
 * ignoring the update. Back presses and outside touches do not close it, so the user leaves
 * through a button, and each tap dismisses the dialog before notifying anyone. The ok button goes
 * to the DownLoadDealHigh listener and the cancel button goes to the Callback. The checkbox is
 * hidden when the host is a HomeActivity or when setCancleBt receives "1".
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.HomeActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.VersionDownloader;

public class VersionDialog extends Dialog implements View.OnClickListener {
    public interface DownLoadDealHigh {
        void onWillDownload();
    }

    public interface Callback {
        void onIgnoreUpdate();

        void onDownload();

        void onCancel();
    }

    private BaseActivity mAc;
    private TextView mVersionNameView;
    private TextView mVersionDescView;
    private CheckBox mIgnoreUpdate;
    private Button mCancleButton;

    private DownLoadDealHigh downLoadDealHigh;
    private VersionDownloader mVersionDownloader;
    private Callback mCallback;

    private String mDownloadUrl;

    public void setOnDownLoadDealHighListen(DownLoadDealHigh downLoadDealHigh) {
        this.downLoadDealHigh = downLoadDealHigh;
    }

    private String normalUpdate;

    public VersionDialog(BaseActivity context) {
        super(context, R.style.DialogTheme);
        mAc = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView(context);
        Window window = getWindow();
        // Width is fixed at 240 dp in pixels, and height wraps the content.
        window.setLayout((int) DensityUtils.dp2px(context, 240), RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_version, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        mVersionNameView = view.findViewById(R.id.tv_version_name);
        mVersionDescView = view.findViewById(R.id.tv_version_desc);
        mIgnoreUpdate = view.findViewById(R.id.chb_cueUpdate);
        mCancleButton=view.findViewById(R.id.btn_cancel);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        setContentView(view);
        // Runs after the views are bound, because it hides the checkbox found above.
        setIgnoreUpdateIsVsb(context);
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public void setVersionName(String versionName) {
        mVersionNameView.setText(versionName);
    }
    public void setCancleBt(String urlExt){
        // With "1" the cancel button reads 退出 and the checkbox is hidden, so cancelling cannot
        // also ignore the update; any other value, null included, shows 稍后升级.
        if("1".equals(urlExt)){
            mCancleButton.setText("退出");
            mIgnoreUpdate.setVisibility(View.GONE);
        }else{
            mCancleButton.setText("稍后升级");
        }
    }

    public void setVersionDesc(String versionDesc) {
        mVersionDescView.setText(versionDesc);
    }

    public void setIsNormalUpdate(String normalUpdate) {
        this.normalUpdate = normalUpdate;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void setIgnoreUpdateIsVsb(Context context) {
        // Only the activity type decides here; for any other host the checkbox stays visible
        // unless setCancleBt hides it.
        if (context instanceof HomeActivity) {
            mIgnoreUpdate.setVisibility(View.GONE);
        }
    }


    public VersionDownloader getmVersionDownloader() {
        return mVersionDownloader;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_cancel) {// 稍后升级
            if (mCallback != null) {
                mCallback.onCancel();
                // onCancel fires first, and onIgnoreUpdate follows only when the box is checked;
                // with no Callback set, neither runs, whatever the box shows.
                if (mIgnoreUpdate.isChecked()) {
                    mCallback.onIgnoreUpdate();
                }
            }
        } else if (v.getId() == R.id.btn_ok) {// 立刻升级
            if(downLoadDealHigh!=null) {
                downLoadDealHigh.onWillDownload();
            }
        } else {
            // Any other view routed to this listener counts as a cancel, without the ignore check.
            if (mCallback != null) {
                mCallback.onCancel();
            }
        }
    }
}
