/*
 * Settings screen for the communication password. On creation it asks the server for the current
 * state, shows "已开启" or "未开启" in the state row, and shows only the action rows that fit that state
 * and whether the user's authtype holds "01". Each action row opens SetEncryptionActivity with its
 * own action type under REQUEST_CODE. When a RESULT_OK comes back for that code, the query runs
 * again, so the state text and the visible rows follow the new server state. Row visibility is
 * always hidden first and then partly shown again, so repeated queries never add up.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

/**
 * 设置通讯密码入口页
 */
public class SetEncryptionEntryActivity extends BaseActivity implements View.OnClickListener {

    // 记录requestCode码
    private final static int REQUEST_CODE = 1001;

    /**
     * Value TextView of the state row. initView sets it and setEncryptionState writes to it from
     * the network callback, so initView must run before any query result can arrive.
     */
    private TextView mEncryptionStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_encryption_entry);
        // initView runs before initData because the query callback writes to mEncryptionStateView
        // and toggles rows that must already be labelled and wired.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("通讯加密设置");

        // The state row uses tv_title and tv_value children, while the action rows use a textView
        // child, so each helper expects its own item layout.
        mEncryptionStateView =  initItemTextView(R.id.inc_encryption_state, "企业通讯密码");
        initItemView(R.id.inc_open_encryption, "开启通讯密码");
        initItemView(R.id.inc_update_encryption, "修改通讯密码");
        initItemView(R.id.inc_close_encryption, "关闭通讯密码");
        initItemView(R.id.inc_save_encryption, "设置通讯密码");
        mEncryptionStateView.setTextColor(ContextCompat.getColor(this,R.color.text_black));
    }

    /**
     * Clicks are registered on the whole included row, so onClick gets the row's id (for example
     * R.id.inc_open_encryption), not the inner TextView's id.
     */
    private void initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(title);
        view.setOnClickListener(this);
    }

    /**
     * Returns the tv_value child so the caller can fill in the state text later, once the query
     * answers.
     */
    private TextView initItemTextView(int parentid, String title) {
        TextView title_value = findViewById(parentid).findViewById(R.id.tv_title);
        title_value.setText(title);
        return findViewById(parentid).findViewById(R.id.tv_value);
    }

    private void initData() {
        queryCheckText();

    }

    @Override
    public void onClick(View v) {
        // All four cases pass the same REQUEST_CODE and differ only in title and action type, so
        // onActivityResult refreshes no matter which action came back.
        switch (v.getId()) {
            case R.id.inc_close_encryption:
                startActivityForResult(
                        SetEncryptionActivity.getLaunchIntent(this,"关闭通讯密码",SetEncryptionActivity.ACTION_TYPE_FOR_CLOSE_ENCRYPT),
                        REQUEST_CODE);
                break;
            case R.id.inc_open_encryption:
                startActivityForResult(
                        SetEncryptionActivity.getLaunchIntent(this,"开启通讯加密",SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT),
                        REQUEST_CODE);
                break;
            case R.id.inc_save_encryption:
                startActivityForResult(
                        SetEncryptionActivity.getLaunchIntent(this,"设置通讯密码",SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT),
                        REQUEST_CODE);
                break;
            case R.id.inc_update_encryption:
                startActivityForResult(
                        SetEncryptionActivity.getLaunchIntent(this,"修改通讯密码",SetEncryptionActivity.ACTION_TYPE_FOR_UPDATE_ENCRYPT),
                        REQUEST_CODE);
                break;
        }
    }

    /**
     * 查询通讯密码
     */
    private void queryCheckText() {
        QueryCheckTextReq req = new QueryCheckTextReq();
        // The callback casts the generic BaseResponse to QueryCheckTextRes, so this request must
        // always be answered with that response type.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;

                // On success both the state text and the row visibility come from the response. On
                // failure the error is toasted, and CommonUtils.doLogin is called only for one
                // exact error message.
                if (res.isSuccess()) {
                    setEncryptionState(res);
                } else {
                    App.showToast(res.getErrMsg());

                    // The server's message text is compared literally, so any change in its
                    // wording stops the login redirect.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 设置通讯密码的状态
     * @param authText 查询结果
     */
    private void setEncryptionState(QueryCheckTextRes authText) {
        // b means "open". Traced: stateNew "3" or "-3" gives closed; stateNew "0" with state "0"
        // gives closed; stateNew "0" with state "1" gives open; a null stateNew falls to open,
        // because equals on the literal tolerates null.
        boolean b;
        String stateText;
        if("3".equals(authText.stateNew)){
            b = false;
            stateText = "未开启";
        }else if("-3".equals(authText.stateNew)){
            b = false;
            stateText = "未开启";
        }else if("0".equals(authText.stateNew)&&"0".equals(authText.state)){
            b = false;
            stateText = "未开启";
        }else{
            b = true;
            stateText = "已开启";
        }
        mEncryptionStateView.setText(stateText);
        setViewVisible(b);
    }

    /**
     *根据状态设置相应控件的可见性
     * @param isOpen 是否开启状态
     */
    private void setViewVisible(boolean isOpen) {
        // Everything is hidden first, so a second query after onActivityResult never leaves rows
        // from the earlier state visible.
        setViewGone();
        // The four outcomes are: "01" and closed shows only the open row; "01" and open shows
        // update, close and save; no "01" and open shows only save; no "01" and closed shows no
        // action rows.
        boolean hasAuthtype = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "01");
        if (hasAuthtype && !isOpen){
            findViewById(R.id.inc_open_encryption).setVisibility(View.VISIBLE);
            findViewById(R.id.line2_open_encryption).setVisibility(View.VISIBLE);
        }else if(hasAuthtype && isOpen){
            findViewById(R.id.inc_update_encryption).setVisibility(View.VISIBLE);
            findViewById(R.id.line_update_encryption).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_close_encryption).setVisibility(View.VISIBLE);
            findViewById(R.id.line_close_encryption).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_save_encryption).setVisibility(View.VISIBLE);
            findViewById(R.id.line_save_encryption).setVisibility(View.VISIBLE);
        }else if (isOpen){
            findViewById(R.id.inc_save_encryption).setVisibility(View.VISIBLE);
            findViewById(R.id.line_save_encryption).setVisibility(View.VISIBLE);
        }
    }

    private void setViewGone() {
        findViewById(R.id.inc_open_encryption).setVisibility(View.GONE);
        findViewById(R.id.line2_open_encryption).setVisibility(View.GONE);

        findViewById(R.id.inc_update_encryption).setVisibility(View.GONE);
        findViewById(R.id.line_update_encryption).setVisibility(View.GONE);
        findViewById(R.id.inc_close_encryption).setVisibility(View.GONE);
        findViewById(R.id.line_close_encryption).setVisibility(View.GONE);
        findViewById(R.id.inc_save_encryption).setVisibility(View.GONE);
        findViewById(R.id.line_save_encryption).setVisibility(View.GONE);
    }


    /**
     * 响应其他页面返回
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 操作成功后，更新页面
        if (resultCode == RESULT_OK) {
            // A cancelled or failed child screen leaves the page unchanged. Only RESULT_OK
            // together with REQUEST_CODE triggers a fresh query.
            if (requestCode == REQUEST_CODE) {
                queryCheckText();
            }
        }
    }


    /**
     * Builds a plain intent with no extras, matching onCreate, which reads none.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SetEncryptionEntryActivity.class);
    }
}
