/*
 * Shows a per-user email address that can be copied, a six-digit code field checked against the
 * server, and the first ten codes, with a footer leading to the full list. initData loads that
 * preview through codeList. The search button checks the code length first, then checkCode sends
 * the code and, on success, reloads the preview so the new entry appears. The header's help button
 * and the list footer each open another screen.
 */
package com.dranorex.finwork.activity.contact;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.WeChartBillCheckReq;
import com.dranorex.finwork.model.net.WeChartBillCheckRes;
import com.dranorex.finwork.model.net.WeChartBillListReq;
import com.dranorex.finwork.model.net.WeChartBillListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.widget.PromptDialog;

public class WeChartListActivity extends BaseActivity implements View.OnClickListener {
    private ListView mLv;
    private EditText mEt;
    private TextView mEmailCodeTv;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, WeChartListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechart_bill_list);
        initView();
        initData();
    }

    private void initView() {
        // The right-hand header button opens the help page.
        BackHeaderHelper.init(this)
                .setTitle("微信账单导入管理").setRightButton("帮助", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(WeChartBillHelpActivity.getLaunchIntent(WeChartListActivity.this));
            }
        });
        mEt = (EditText) findViewById(R.id.code_edit);
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    if (editable.length() > 6) {
                        App.showToast("最多只能输入6位数");
                        editable.delete(6, editable.length());
                    }
                }
            }
        });

        mEmailCodeTv = (TextView) findViewById(R.id.email_code);
        // The displayed address is built from the session's user id followed by a fixed domain.
        mEmailCodeTv.setText(App.getInstance().mSession.userId + "@billmail.example");

        findViewById(R.id.email_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the shown address to the system clipboard, then confirms with a
                // one-button dialog.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mEmailCodeTv.getText());
                showDialog("电子邮箱地址复制成功");
            }
        });

        findViewById(R.id.search).setOnClickListener(this);

        mLv = (ListView) findViewById(R.id.listview);

        // The footer is built in code, 30dp tall and as wide as the list, and tapping it opens the
        // paged list screen.
        TextView tv = new TextView(this);
        tv.setText("更多");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(this, 30)));
        mLv.addFooterView(tv);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(WeChartBillListActivity.getLaunchIntent(WeChartListActivity.this));
            }
        });
    }

    private PromptDialog mPromptDialog;

    private void showDialog(String msg) {
        // The dialog is created once with only a confirm button and reused for every later
        // message.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setOnlySureBtn(true);
        }
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }

    private void initData() {
        codeList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) {
            // The input cap allows up to six characters, so this exact-length check rejects
            // shorter codes before any request is sent.
            if (mEt.getText().length() != 6) {
                App.showToast("解压码必须输入6位数");
                return;
            }
            checkCode();
        }
    }

    private void checkCode() {
        showProgress2(R.string.waiting);
        WeChartBillCheckReq req = new WeChartBillCheckReq();
        req.code = mEt.getText().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                WeChartBillCheckRes res = (WeChartBillCheckRes) response;
                if (res.isSuccess()) {
                    // On success the server message is shown as well, then the preview reloads,
                    // and its progress indicator appears right after this one is dismissed.
                    App.showToast(res.getErrMsg());
                    codeList();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void codeList() {
        showProgress2(R.string.waiting);
        WeChartBillListReq req = new WeChartBillListReq();
        // Always the first page of ten rows; unlike the paged screen, this preview is replaced as
        // a whole on each load.
        req.page = "1";
        req.rows = "10";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                WeChartBillListRes res = (WeChartBillListRes) response;
                if (res.isSuccess()) {
                    WeChartBillListAdapter adapter = new WeChartBillListAdapter(res.mData.mapList);
                    // A fresh adapter each time, so a reload after a successful check shows the
                    // current first page.
                    mLv.setAdapter(adapter);
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }
}
