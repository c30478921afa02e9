/*
 * Small dialog, 240 dp wide with a zoom animation, for editing a host address. setIP fills the
 * field from the app's current host, and tapping OK closes the dialog and passes the typed text to
 * the callback's onCancel method.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;

public class IPInputDialog extends Dialog implements View.OnClickListener {
    private EditText mIPInputEt;
    private Button mButtonOK;
    private Callback mCallback;

    public IPInputDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        // Tapping outside closes the dialog without calling the callback.
        setCanceledOnTouchOutside(true);
        initView(context);

        Window window = getWindow();
        int windowW = (int) DensityUtils.dp2px(context, 240);//根据实际情况改動
        window.setLayout(windowW, WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置显示动画
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ip_input, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mIPInputEt = view.findViewById(R.id.ip_editText);

        mButtonOK = view.findViewById(R.id.btn_ok);
        mButtonOK.setOnClickListener(this);
        setContentView(view);
    }

    public void setIP() {
        mIPInputEt.setText(App.getInstance().mHost);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Closes first; only the OK button then reports the field's text, passed unchanged and
        // possibly empty.
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (mCallback != null) {
                mCallback.onCancel(mIPInputEt.getText().toString());
            }
        }
    }

    public interface Callback {
        void onCancel(String ip);
    }
}
