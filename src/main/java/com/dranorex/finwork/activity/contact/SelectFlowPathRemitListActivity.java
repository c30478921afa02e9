/*
 * Lists approval flows requested with flow type "3" and status "1", in the sorted, searchable list
 * of BaseSelectListActivity, and returns the tapped flow as an IntentResult under "result_data".
 * The flow name goes to amountDesc and its id to amountType. The header button "清空已选" returns an
 * IntentResult with empty strings instead. When the server returns no flows, an add button opens
 * FlowPathRemitAddActivity, and a RESULT_OK from that screen or from the encryption-settings
 * screen reloads the list from the first page. Each search edit passes through afterTextChanged
 * into the base class's doSearchList.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.BaseSelectListActivity;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.GetProjectNameForAddRes;
import com.dranorex.finwork.model.net.QueryAuthFlowListReq;
import com.dranorex.finwork.model.net.QueryAuthFlowListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectFlowPathRemitListActivity extends BaseSelectListActivity implements View.OnClickListener {

    /**
     * 传递参数
     */
    public static class IntentParam implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;

        public String userId;
    }

    /**
     * 返回参数
     */
    public static class IntentResult implements Serializable {

        private static final long serialVersionUID = 1L;

        public String amountDesc;

        public String amountType;
    }

    private IntentParam mParam;

    private PromptDialog mPromptDialog;
    
    private Button addBtn;
    
    private boolean encryptionState;

    private static final int REQUEST_CODE_ITEM = 1001;

    private static final int REQUEST_CODE_ENCRYPTION = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is set before any base-class setup runs; initView then
        // dereferences mParam.title, so the launching intent must come from getLaunchIntent.
        mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(mParam.title).setRightButton("清空已选", this);
        // The search bar in the base layout is hidden by default and is shown on this screen.
        findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
        addBtn = (Button) findViewById(R.id.btn_add);
        searchKeyword.setHint("搜索项目名称/拼音");
    }

    private void initData() {
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh simply refetches; the request carries no paging fields.
        doQueryList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                startActivityForResult(FlowPathRemitAddActivity.getLaunchIntent(this), REQUEST_CODE_ITEM);
                break;
            case R.id.header_right_button:
                CommonUtils.getFocusable(findViewById(R.id.header_right_button), true);
                IntentResult result = new IntentResult();
                // Empty strings rather than null values, so the caller still gets RESULT_OK with a
                // cleared selection.
                result.amountDesc = "";
                result.amountType = "";
                finishForResult(result);
                break;
            default:
                break;
        }
    }

    private void decryptMode(GetProjectNameForAddRes res) {
        if (encryptionState) {// 已开始加密，执行解密
            String secterKey = SpApi.getSecterKey();
            for (GetProjectNameForAddRes.Project project : res.projects) {
                project.projectName = SecretUtils.decryptMode(secterKey,
                        project.projectName);
            }
        }
    }

    @Override
    protected void doQueryList() {
        QueryAuthFlowListReq req = new QueryAuthFlowListReq();
        // Fixed filter values; every load uses the same pair.
        req.flowType = "3";
        req.status = "1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                // The loader and refresh animation stop before the result is checked, so they also
                // end on failure.
                dismissLoad();
                mListView.onRefreshComplete();
                QueryAuthFlowListRes res = (QueryAuthFlowListRes) response;
                if (res.isSuccess()) {
                    showList(res);
                } else {
                    App.showToast(res.getErrMsg());
                    // This specific error message also forces a new login after the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 显示弹框
     */
    private void showDialog(String content) {
        if (null == mPromptDialog) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("去设置");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onLeftButtonClick() {
            	dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick() {
                // 跳转至设置通讯密码页面
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(SelectFlowPathRemitListActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled child screen leaves the current list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 新增回调
                case REQUEST_CODE_ITEM:
                    showLoad();
                    // Paging is reset before the reload, matching a fresh load.
                    mPage.firstPage();
                    doQueryList();
                    break;
                // 密码校验
                case REQUEST_CODE_ENCRYPTION:
                    showLoad();
                    mPage.firstPage();
                    doQueryList();
                    break;
                default:
                    break;
            }
        }
    }

    private void showList(QueryAuthFlowListRes res) {
        ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<BaseSelectListAdapter.ViewBean>();
        // Each flow becomes a ViewBean whose value is a ready-made IntentResult, so onItemClick
        // can return it without another lookup.
        for (QueryAuthFlowListRes.AuthFlows flows : res.list) {
            BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
            IntentResult result = new IntentResult();
            result.amountDesc = flows.name;
            result.amountType = flows.id;
            bean.name = flows.name;
            bean.value = result;
            list.add(bean);
        }

        // The sorted list is kept in the base field sortList and then displayed.
        sortList = doSortList(list);
        doShowList(sortList);
        
        // The add button appears only when the server returns no flows, and its click listener is
        // attached here because initView doesn't attach one.
        if (res.list.size()==0) {
        	addBtn.setVisibility(View.VISIBLE);
        	addBtn.setOnClickListener(this);
		}else {
			addBtn.setVisibility(View.GONE);
		}
    }

    @Override
    protected void onItemClick(int position, long id) {
        // The bean's value was set in showList, so the cast to IntentResult always matches for
        // beans built there.
        BaseSelectListAdapter.ViewBean bean = mAdapter.getItem(position);
        finishForResult((IntentResult) bean.value);
    }

    /**
     * 返回选择结果
     */
    private void finishForResult(IntentResult result) {
        Intent intent = new Intent();
        intent.putExtra("result_data", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 实例化此Activity的Intent
     *
     * @param title   标题
     */
    public static Intent getLaunchIntent(Context context, String title) {
        IntentParam param = new IntentParam();
        param.title = title;
        Intent intent = new Intent(context, SelectFlowPathRemitListActivity.class);
        intent.putExtra("param_data", param);
        return intent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    private CharSequence temp;// 监听前的文本
    private int editStart;// 光标开始位置

    private int editEnd;// 光标结束位置

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            // Removes the character before the cursor plus any selection; e.g. a 31st character
            // typed at the end gives delete(30, 31), leaving 30.
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Every edit, including clearing the box, reruns the base search with the whole current
        // text.
        doSearchList(searchKeyword.getText().toString());
    }
}
