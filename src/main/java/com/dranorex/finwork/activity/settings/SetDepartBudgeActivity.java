/*
 * Loads the company-wide budget warning setting from the server, shows it as one of three named
 * options, and saves a new choice after the user confirms. The loaded code is kept in
 * mBudgetState. The current choice lives in the value view, with the name as its text and the code
 * as its tag. Comparing the code with the tag decides whether Save is wired to this listener and
 * whether leaving needs a confirmation. A single prompt dialog serves both save and leave; an
 * action code tells its confirm button which of the two to run.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryDepartBudgeReq;
import com.dranorex.finwork.model.net.QueryDepartBudgeRes;
import com.dranorex.finwork.model.net.SetDepartBudgeReq;
import com.dranorex.finwork.model.net.SetDepartBudgeRes;
import com.dranorex.finwork.model.po.DDPWValueHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.DropDownPopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/** 企业预算预警 */
public class SetDepartBudgeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on first use and reused for later drop-downs.
     */
    private DropDownPopWindow dropDownPopWindow;

    /**
     * Action codes passed to showDialog; they choose what the dialog's confirm button does.
     */
    private static final int ACTION_BACK = 1002;
    private static final int ACTION_SET = 2000;

    /**
     * Kept so onItemClick can rewire the Save button after each selection.
     */
    private BackHeaderHelper backHeaderHelper;
    private TextView mBudgetStateView;

    private PromptDialog mPromptDialog;
    /**
     * Raw code from the last successful query; it stays null until a query succeeds.
     */
    private String mBudgetState;

    public static Intent getLaunchIntent(Context context)
    {
        return new Intent(context, SetDepartBudgeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_depart_budge);

        initView();
        initData();
    }

    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this)
                .setTitle("企业预算预警");
        // Save is shown without registering this activity as its listener. It only becomes
        // clickable through onItemClick, when the choice differs from the loaded code.
        backHeaderHelper.setRightButtonEnable("保存");

        // Returns the value TextView inside the included row; that view carries both the displayed
        // name and the code tag.
        mBudgetStateView = (TextView) initItemView(R.id.inc_budget_state, "企业预算总预警:");
        findViewById(R.id.inc_budget_state).setOnClickListener(this);
    }

    private void initData(){
        queryDepartBudge();
    }

    private View initItemView(int parentId, String title) {
        View parent = findViewById(parentId);
        ((TextView)parent.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return parent.findViewById(R.id.tv_value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_right_button:
                // Saving goes through a confirmation first, and the confirm button then calls
                // setDepartBudge.
                showDialog("确定保存当前修改的企业预算预警设置吗？", "确定", ACTION_SET);
                break;

            case R.id.inc_budget_state:
                // The ids "0", "1" and "2" match the codes that getBudgetStateName maps to these
                // same names.
                List<DDPWValueHolderPO> data = new ArrayList<>();
                data.add(new DDPWValueHolderPO("阿米巴项目自行设置", "0"));
                data.add(new DDPWValueHolderPO("全部开启", "1"));
                data.add(new DDPWValueHolderPO("全部关闭", "2"));
                showDropDownPop(data, findViewById(R.id.inc_budget_state), mBudgetStateView);
                break;
        }
    }

    private void setDepartBudge() {
        showProgress(R.string.waiting);
        SetDepartBudgeReq req = new SetDepartBudgeReq();
        // An empty text sends ""; otherwise the tag is used, which the query or a drop-down pick
        // sets together with the text.
        req.budgetState = TextUtils.isEmpty(mBudgetStateView.getText()) ? "" : mBudgetStateView.getTag().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response)
            {
                dismissProgress();
                SetDepartBudgeRes res = (SetDepartBudgeRes) response;
                if (res.isSuccess()) {
                    App.showToast("设置成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryDepartBudge() {
        showProgress(R.string.waiting);
        QueryDepartBudgeReq req = new QueryDepartBudgeReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response)
            {
                dismissProgress();
                QueryDepartBudgeRes res = (QueryDepartBudgeRes) response;
                if (res.isSuccess()) {
                    // The raw code is stored even if unknown. An unknown code displays as empty
                    // text, so later reads of the selection give "" instead of the tag.
                    mBudgetState = res.budgetState;
                    mBudgetStateView.setText(getBudgetStateName(res.budgetState));
                    mBudgetStateView.setTag(res.budgetState);
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Maps a code to its display name, for example "1" to the second option; null or any other
     * value gives "".
     */
    private String getBudgetStateName(String budgetState) {
        if ("0".equals(budgetState)) {
            return "阿米巴项目自行设置";
        } else if ("1".equals(budgetState)) {
            return "全部开启";
        } else if ("2".equals(budgetState)) {
            return "全部关闭";
        } else {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Derived the same way as in setDepartBudge. If the server gave "1" and the user picked
        // "2", the two differ and leaving needs confirmation.
        String selectedState = TextUtils.isEmpty(mBudgetStateView.getText()) ? "" : mBudgetStateView.getTag().toString();
        if (!CommonUtils.checkEquals(mBudgetState, selectedState)) {
            showDialog("企业预算预警已修改，是否退出？", "确定", ACTION_BACK);
        } else {
            super.onBackPressed();
        }
    }

    private void showDialog(String msg, String rightButton, final int actionType) {
        if (mPromptDialog == null) {
            // The dialog is created once and reused, and its text and callback are replaced on
            // every call.
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightButton);
        // A new callback replaces the old one, so the actionType of the latest showDialog call
        // decides what confirm does.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {}

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_BACK:
                        // Calls finish directly, so the unsaved-change check in onBackPressed is
                        // not repeated.
                        finish();
                        break;
                    case ACTION_SET:
                        setDepartBudge();
                        break;
                }
            }
        });
        mPromptDialog.show();
    }


    //----------------------------- 下拉框弹窗相关

    private void showDropDownPop(List<DDPWValueHolderPO> data, View anchor, final TextView textView) {
        if (dropDownPopWindow == null) {
            dropDownPopWindow = new DropDownPopWindow(this);
        }
        dropDownPopWindow.refreshData(data, 0);
        // The pop-up is sized to the width of the anchor row.
        dropDownPopWindow.setWidth(anchor.getWidth());
        dropDownPopWindow.showAsDropDown(anchor);
        dropDownPopWindow.setCallback(new DropDownPopWindow.Callback() {
            @Override
            public void onItemClick(DDPWValueHolderPO bankType) {
                textView.setText(bankType.name);
                textView.setTag(bankType.id);

                // Picking the loaded code again turns Save back to its listener-less form; any
                // other pick wires it to this activity.
                if (CommonUtils.checkEquals(mBudgetState, bankType.id)) {
                    backHeaderHelper.setRightButtonEnable("保存");
                } else {
                    backHeaderHelper.setRightButton("保存", SetDepartBudgeActivity.this);
                }
            }
        });
    }
}
