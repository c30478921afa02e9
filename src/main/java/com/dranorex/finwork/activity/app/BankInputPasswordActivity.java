/*
 * Lets the user type an SMS verification code for a transfer step and sends it to the server along
 * with the code carried in the QueryData extra. The screen text and the node name in the outgoing
 * message are both cut out of data.content. After the reply arrives, a toast shows the result and
 * the screen closes. The listener holds the activity through a SoftReference and drops the result
 * if the activity has been collected.
 */
package com.dranorex.finwork.activity.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.GTReceiveIntentService;
import com.dranorex.finwork.model.net.SendSmsReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.lang.ref.SoftReference;

public class BankInputPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the QueryData; without it, data is null and initData throws.
     */
    public static final String QUERY_DATA = "query_data";
    GTReceiveIntentService.QueryData data;
    private TextView mContentTv;
    private EditText mPassWordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (GTReceiveIntentService.QueryData) getIntent().getSerializableExtra(QUERY_DATA);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.layout_input_bank_password);
        initView();
        initData();

    }

    private void initData() {
        // Keeps the text before the first "please click" marker and appends a note saying to close
        // the screen if the code has expired; content made only of the marker yields an empty
        // array, which the check below handles.
        String[] split = data.content.split("请点击");
        if (split.length==0){
            return;
        }
        String msg =split[0]+"如果验证码已失效，请关闭界面";
        mContentTv.setText(msg);
    }

    private void initView() {
        mContentTv = findViewById(R.id.content);
        mPassWordEt = findViewById(R.id.password);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
              finish();
                break;
            case R.id.send:
                if (TextUtils.isEmpty(mPassWordEt.getText())){
                    App.showToast("短信验证码，不能为空");
                    return;
                }
                // Takes the text before the transfer marker and then the part after the "in
                // progress" marker as the node name; for "X正在进行NODE转账操作…" with code 123456 it
                // sends "【NODE】节点手动输入验证码123456". Content without the "in progress" marker makes
                // index 1 throw.
                String info = data.content.split("转账操作")[0];
                String name = info.split("正在进行")[1];
                String msg ="【"+name+"】节点手动输入验证码"+mPassWordEt.getText();
                doSendSms(msg, data.code);
                break;
        }
    }

    private void doSendSms(String sms, String code) {
        SendSmsReq req = new SendSmsReq();
        req.code = code;
        req.sms = sms;
        ServerApi.doSendSms(mHttpClient, req, new MyServerListener(this));
    }


    /**
     * Static, so the listener holds no hidden reference to the activity; only the SoftReference
     * links the two.
     */
    static class MyServerListener implements ServerListener {

        SoftReference<BankInputPasswordActivity> softReference;

        MyServerListener(BankInputPasswordActivity warnActivity) {
            softReference = new SoftReference<>(warnActivity);
        }

        @Override
        public void onCompleted(BaseResponse response) {
            if (softReference.get() == null) {
                return;
            }
            softReference.get().handleData(response);
        }
    }

    /**
     * The screen closes whether or not the send succeeded; on failure, the server's error message
     * is shown.
     */
    private void handleData(BaseResponse response) {
        if (response.isSuccess()) {
            App.showToast("短信发送成功");
        }else{
            App.showToast(response.getErrMsg());
        }
        finish();
    }
}
