/*
 * Shows a settings screen whose sections appear only for the current user's authority codes, loads
 * each visible section's current value from the server, and lets the user send all of them back
 * with one save button. initData counts the allowed sections into mIsOverIndex and starts one load
 * request per section. Each load reply decrements that counter and calls hideLoad, which adds the
 * save button once it reaches zero. onClick resets the counter from mTotalOverCount and starts one
 * save request per section. Each save reply decrements it again and calls updateEnd, so only the
 * last reply decides whether the screen closes.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetCustomParameterReq;
import com.dranorex.finwork.model.net.GetCustomParameterRes;
import com.dranorex.finwork.model.net.GetIncomePathSwitchReq;
import com.dranorex.finwork.model.net.GetIncomePathSwitchRes;
import com.dranorex.finwork.model.net.GetProcessSaveTimeReq;
import com.dranorex.finwork.model.net.GetProcessSaveTimeRes;
import com.dranorex.finwork.model.net.GetSystemFunSetReq;
import com.dranorex.finwork.model.net.GetSystemFunSetRes;
import com.dranorex.finwork.model.net.QueryDepartBudgeReq;
import com.dranorex.finwork.model.net.QueryDepartBudgeRes;
import com.dranorex.finwork.model.net.SetDepartBudgeReq;
import com.dranorex.finwork.model.net.SetDepartBudgeRes;
import com.dranorex.finwork.model.net.SetIncomePathSwitchReq;
import com.dranorex.finwork.model.net.SetIncomePathSwitchRes;
import com.dranorex.finwork.model.net.SetProcessSaveTimeReq;
import com.dranorex.finwork.model.net.SetProcessSaveTimeRes;
import com.dranorex.finwork.model.net.UpdateIsLinkProjectReq;
import com.dranorex.finwork.model.net.UpdateIsLinkProjectRes;
import com.dranorex.finwork.model.net.UpdateSystemFunSetReq;
import com.dranorex.finwork.model.net.UpdateSystemFunSetRes;
import com.dranorex.finwork.model.po.DDPWValueHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ChooseTimePOPExpend;
import com.dranorex.finwork.widget.DropDownPopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the budget-state row and for the header's save button;
 * onClick tells them apart by view id.
 */
public class SystemSetActivity extends BaseActivity implements View.OnClickListener {

    private BackHeaderHelper mHelper;
    private TextView mBudgetStateView;
    /**
     * Each flag records whether one section (income path, project link, budget, save time, system
     * functions) is allowed for this user. Both the load pass and the save pass read these same
     * flags, so the two passes always cover the same sections.
     */
    private boolean mIsIc;
    private boolean mIsManage;
    private boolean mIsBudget;
    private boolean mIsSaveTime;
    private boolean mIsSetFun;
    private ToggleButton mIncomeSwitchBtn;
    private ToggleButton mToggleButton;
    /**
     * Number of outstanding replies in the current pass. It is filled by overIndex during setup,
     * decremented by each load reply, then reset from mTotalOverCount and decremented again by
     * each save reply.
     */
    private int mIsOverIndex;
    /**
     * Copy of the section count taken after setup, so every save pass can restart the counter at
     * the same value.
     */
    private int mTotalOverCount;
    /**
     * Sticky across all load replies: one failed load keeps the save button from ever being added
     * in hideLoad.
     */
    private boolean mLoadFailed;
    /**
     * Reset at the start of each save pass and OR-ed by every save reply, so updateEnd sees
     * whether any save in that pass failed.
     */
    private boolean mSaveFailed;
    private DropDownPopWindow dropDownPopWindow;
    /**
     * Four pickers for the data save time. Their button texts are filled by getProcessSaveTime and
     * read back as strings by setProcessSaveTime.
     */
    private ChooseTimeViewHolde mYearViewHolde;
    private ChooseTimeViewHolde mMonthViewHolde;
    private ChooseTimeViewHolde mDayViewHolde;
    private ChooseTimeViewHolde mHourViewHolde;
    private ToggleButton mOpenBtn;
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_set);
        // initView must run first, because initData's replies write into the views and toggle
        // buttons that it looks up.
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("系统设置");
        // The returned view is the row's value TextView. Its text holds the display name and its
        // tag holds the state code that setDepartBudge sends.
        mBudgetStateView = (TextView) initItemView(R.id.inc_budget_state, "企业预算总预警:");
        findViewById(R.id.inc_budget_state).setOnClickListener(this);

        mIncomeSwitchBtn = findToggleButton(R.id.income_path_switch, "收入关联审批流程");
        mToggleButton = findToggleButton(R.id.inc_management_model_toggle, "强制关联阿米巴项目");

        // Each picker offers the numbers from 0 up to one less than the loop bound: years 0 to 10,
        // months 0 to 11, days 0 to 29, hours 0 to 23.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i=0;i<11;i++){
            arrayList.add(""+i);
        }
        mYearViewHolde  = new ChooseTimeViewHolde(R.id.data_save_time_year,"年",arrayList);

        ArrayList<String> arrayList1 = new ArrayList<>();
        for (int i=0;i<12;i++){
            arrayList1.add(""+i);
        }
        mMonthViewHolde  = new ChooseTimeViewHolde(R.id.data_save_time_month,"月",arrayList1);

        ArrayList<String> arrayList2 = new ArrayList<>();
        for (int i=0;i<30;i++){
            arrayList2.add(""+i);
        }
        mDayViewHolde  = new ChooseTimeViewHolde(R.id.data_save_time_day,"天",arrayList2);

        ArrayList<String> arrayList3 = new ArrayList<>();
        for (int i=0;i<24;i++){
            arrayList3.add(""+i);
        }
        mHourViewHolde  = new ChooseTimeViewHolde(R.id.data_save_time_hour,"小时",arrayList3);


        //是否允许会计管理付款账户
        mOpenBtn = findToggleButton(R.id.open, "允许会计管理付款账户");
    }

    /**
     * Counts the allowed sections before any request starts, so the counter is complete before the
     * first reply can decrement it. Example: a user holding only codes 552 and 81 gives a counter
     * of 2. That user's two loads must both reply before hideLoad adds the save button.
     */
    private void initData() {
        mIsIc = isAuthType("552");
        overIndex(mIsIc);
        mIsManage = isAuthType("1001");
        overIndex(mIsManage);
        mIsBudget = isAuthType("300");
        // The budget flag ends up false whatever isAuthType returned, so the budget section adds
        // nothing to the counter and its view and requests are not used.
        mIsBudget = false;
        overIndex(mIsBudget);
        mIsSaveTime = isAuthType("81");
        overIndex(mIsSaveTime);
        mIsSetFun = isAuthType("70");
        overIndex(mIsSetFun);

        mTotalOverCount  = mIsOverIndex;
        // With no section allowed, no request starts and hideLoad never runs, so no save button
        // appears.
        if (mIsOverIndex > 0) {
            showLoad();
        }
        //收入
        if (mIsIc){
            findViewById(R.id.ic_path_set).setVisibility(View.VISIBLE);
            queryIncomeData();
        }

        //关联项目
        if (mIsManage) {
            findViewById(R.id.manage_set).setVisibility(View.VISIBLE);
            getCustomParam();
        }
        //预算
        if (mIsBudget) {
            findViewById(R.id.budget_set).setVisibility(View.VISIBLE);
            queryDepartBudge();
        }

        //流程办理自动保存时间设置
        if (mIsSaveTime) {
            findViewById(R.id.data_save_time).setVisibility(View.VISIBLE);
            getProcessSaveTime();
        }

        //系统功能设置
        if (mIsSetFun){
            findViewById(R.id.system_fun_set).setVisibility(View.VISIBLE);
            doQueryData();
        }
    }

    private boolean isAuthType(String authTypeContent) {
        // Checks the given code against the authority types stored on the logged-in user in the
        // app session.
        return CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, authTypeContent);
    }

    private void overIndex(boolean isAuthTypeContent){
        if (isAuthTypeContent){
            mIsOverIndex++;
        }
    }

    //获取阿米吧预算总预警
    private void queryDepartBudge() {
        QueryDepartBudgeReq req = new QueryDepartBudgeReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The decrement comes before hideLoad, so the reply that brings the counter to
                // zero is the one that dismisses the loading view.
                mIsOverIndex--;
                QueryDepartBudgeRes res = (QueryDepartBudgeRes) response;
                mLoadFailed |= !res.isSuccess();
                hideLoad();
                if (res.isSuccess()) {
                    // The tag keeps the raw code next to the display name, so a later save sends
                    // the code rather than the label.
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
     * Maps the codes 0, 1 and 2 to their labels. Any other value, including null, gives an empty
     * string, which setDepartBudge treats as no selection.
     */
    private String getBudgetStateName(String budgetState) {
        if ("0".equals(budgetState)) {
            return "阿米巴项目自行设置";
        } else if ("1".equals(budgetState)) {
            return "全部开启";
        } else if ("2".equals(budgetState)) {
            return "全部关闭";
        }
        return "";
    }

    private void queryIncomeData() {
        GetIncomePathSwitchReq req = new GetIncomePathSwitchReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mIsOverIndex--;
                GetIncomePathSwitchRes res = (GetIncomePathSwitchRes) response;
                mLoadFailed |= !res.isSuccess();
                hideLoad();
                if (res.isSuccess()) {
                    // The switch is on only when the server status is exactly "1"; any other value
                    // turns it off.
                    mIncomeSwitchBtn.setChecked(TextUtils.equals(res.mData.status, "1"));
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    protected void getCustomParam() {
        GetCustomParameterReq req = new GetCustomParameterReq();
        // The request's cellphone field is filled with the session's user id.
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mIsOverIndex--;
                GetCustomParameterRes res = (GetCustomParameterRes) response;
                mLoadFailed |= !res.isSuccess();
                hideLoad();
                if (res.isSuccess()) {
                    // The reply's boolean sets the toggle directly, while updateIsLinkProject
                    // encodes the same toggle as "2" or "1".
                    mToggleButton.setChecked(res.isLinkProject);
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
     * 获取流程办理自动保存时长
     */
    private void getProcessSaveTime() {
        GetProcessSaveTimeReq req = new GetProcessSaveTimeReq();
        // The save time is scoped to the user's department, and setProcessSaveTime sends the same
        // departId.
        req.departId = App.getInstance().mSession.userPO.departId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mIsOverIndex--;
                GetProcessSaveTimeRes res = (GetProcessSaveTimeRes) response;
                mLoadFailed |= !res.isSuccess();
                hideLoad();
                if (res.isSuccess()) {
                    // The server strings are shown as they come. They are not checked against the
                    // picker lists, and they are sent back unchanged if the user does not pick a
                    // new value.
                    mYearViewHolde.chooseTimeBtn.setText(res.year);
                    mMonthViewHolde.chooseTimeBtn.setText(res.month);
                    mDayViewHolde.chooseTimeBtn.setText(res.day);
                    mHourViewHolde.chooseTimeBtn.setText(res.hour);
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
     * 系统功能设置查询
     **/
    private void doQueryData() {
        GetSystemFunSetReq req = new GetSystemFunSetReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mIsOverIndex--;
                GetSystemFunSetRes res = (GetSystemFunSetRes) response;
                mLoadFailed |= !res.isSuccess();
                hideLoad();
                if (res.isSuccess()) {
                    // The account-management toggle takes the reply's boolean, which
                    // updateSystemFundSet later sends back as "1" or "0".
                    mOpenBtn.setChecked(res.accountantPayCard);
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
     * The save button is added only here, once every load reply has arrived, so the user cannot
     * save before the current values are filled in. It is added only when every load succeeded.
     */
    private void hideLoad(){
        if (mIsOverIndex <= 0){
            dismissLoad();
            if (!mLoadFailed) {
                mHelper.setRightButton("保存", this);
            }
        }
    }

    /**
     * Looks up the title and value views inside the included layout with the given id. The title
     * is parsed as HTML before it is set.
     */
    private View initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Sets the row title as plain text and returns the row's toggle, looked up by the shared
     * btn_toggle id inside that row.
     */
    private ToggleButton findToggleButton(int parentId, String title) {
        View view = findViewById(parentId);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        return (ToggleButton) view.findViewById(R.id.btn_toggle);
    }

    /**
     * A single popup window is created lazily and then reused, with its width matched to the
     * anchor row. Choosing an item writes its name into the text view and its id into the view's
     * tag, the pair that setDepartBudge reads.
     */
    private void showDropDownPop(List<DDPWValueHolderPO> list, View view, final TextView textView) {
        if (dropDownPopWindow == null) {
            dropDownPopWindow = new DropDownPopWindow(this);
        }
        dropDownPopWindow.refreshData(list, 0);
        dropDownPopWindow.setWidth(view.getWidth());
        dropDownPopWindow.showAsDropDown(view);
        dropDownPopWindow.setCallback(new DropDownPopWindow.Callback() {
            @Override
            public void onItemClick(DDPWValueHolderPO bankType) {
                textView.setText(bankType.name);
                textView.setTag(bankType.id);
            }
        });
    }

    /**
     * Reuses one lazily created dialog; each call replaces its message and its button callbacks
     * before showing it.
     */
    private void showDialog(String content, final int actionType) {
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);
        mPromptDialog.setMessage(content);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The budget row offers the same three codes that getBudgetStateName understands, so a
        // loaded value and a picked value use one encoding.
        if (v.getId() == R.id.inc_budget_state) {   //企业预算总预警
            List<DDPWValueHolderPO> budgets = new ArrayList<>();
            budgets.add(new DDPWValueHolderPO("阿米巴项目自行设置", "0"));
            budgets.add(new DDPWValueHolderPO("全部开启", "1"));
            budgets.add(new DDPWValueHolderPO("全部关闭", "2"));

            showDropDownPop(budgets, findViewById(R.id.inc_budget_state), mBudgetStateView);
        } else if (v.getId() == R.id.header_right_button) {
            // Restarting from the section count lets updateEnd detect the last save reply the same
            // way hideLoad detected the last load reply.
            mIsOverIndex = mTotalOverCount;
            mSaveFailed = false;
            if (mIsOverIndex > 0) {
                showProgress2(R.string.waiting);
                // The header button is changed while saves run. On failure, updateEnd sets the
                // save button back with setRightButton.
                mHelper.setRightButtonEnable("保存");
            }

            //收入关联审批流程
            if (mIsIc){
                updateIncomeSwitch();
            }

            //关联项目
            if (mIsManage){
                updateIsLinkProject();
            }

            //总预警设置
            if (mIsBudget){
                setDepartBudge();
            }

            //流程办理自动保存时长设置
            if (mIsSaveTime){
                setProcessSaveTime();
            }


            if (mIsSetFun){
                updateSystemFundSet();
            }
        }
    }

    private void updateIncomeSwitch() {
        SetIncomePathSwitchReq req = new SetIncomePathSwitchReq();
        // A checked switch is sent as "1" and an unchecked one as "0", the same values
        // queryIncomeData reads.
        req.status = mIncomeSwitchBtn.isChecked() ? "1" : "0";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SetIncomePathSwitchRes res = (SetIncomePathSwitchRes) response;
                mIsOverIndex--;
                // The outcome is recorded first, so the last reply closes the screen only when
                // every save succeeded.
                mSaveFailed |= !res.isSuccess();
                updateEnd();
                if (!res.isSuccess()) {
                    // Unlike the other save replies, the no-permission message here goes straight
                    // to login without a toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    protected void updateIsLinkProject() {
        UpdateIsLinkProjectReq req = new UpdateIsLinkProjectReq();
        // A checked toggle is sent as "2" and an unchecked one as "1".
        req.isLinkProject = mToggleButton.isChecked() ? "2" : "1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                UpdateIsLinkProjectRes res = (UpdateIsLinkProjectRes) response;
                mIsOverIndex--;
                mSaveFailed |= !res.isSuccess();
                updateEnd();
                if (!res.isSuccess()) {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    //企业预算总预警设置
    private void setDepartBudge() {
        SetDepartBudgeReq req = new SetDepartBudgeReq();
        // An empty label, as produced by an unknown loaded code, sends an empty state. Otherwise
        // the code stored in the tag by a load or a pick is sent.
        req.budgetState = TextUtils.isEmpty(mBudgetStateView.getText()) ? "" : mBudgetStateView.getTag().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SetDepartBudgeRes res = (SetDepartBudgeRes) response;
                mIsOverIndex--;
                mSaveFailed |= !res.isSuccess();
                updateEnd();
                if (!res.isSuccess()) {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    /**
     * 流程办理自动保存时长设置
     **/
    private void setProcessSaveTime() {
        SetProcessSaveTimeReq req = new SetProcessSaveTimeReq();
        req.departId = App.getInstance().mSession.userPO.departId;
        // Each field is sent as the picker button's current text, so a value the user never
        // changed is the one that was loaded.
        req.dataSaveYear = mYearViewHolde.chooseTimeBtn.getText().toString();
        req.dataSaveMonth = mMonthViewHolde.chooseTimeBtn.getText().toString();
        req.dataSaveDay = mDayViewHolde.chooseTimeBtn.getText().toString();
        req.dataSaveHour = mHourViewHolde.chooseTimeBtn.getText().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        SetProcessSaveTimeRes res = (SetProcessSaveTimeRes) response;
                        mIsOverIndex--;
                        mSaveFailed |= !res.isSuccess();
                        updateEnd();
                        if (!res.isSuccess()) {
                            App.showToast(res.getErrMsg());
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            }
                        }
                    }
                }
        );
    }

    /**
     * 系统保存
     **/
    private void updateSystemFundSet() {
        UpdateSystemFunSetReq req = new UpdateSystemFunSetReq();
        // A checked toggle is sent as "1" and an unchecked one as "0".
        req.accountantPayCard = mOpenBtn.isChecked() ? "1" : "0";
        NetworkTool.getInstance().generalServe60s(req, mModel,
                new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        UpdateSystemFunSetRes res = (UpdateSystemFunSetRes) response;
                        mIsOverIndex--;
                        mSaveFailed |= !res.isSuccess();
                        updateEnd();
                        if (!res.isSuccess()) {
                            App.showToast(res.getErrMsg());
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Runs after every save reply. Only the last one, at counter zero, shows the success toast and
     * closes the screen, and only when every save succeeded.
     */
    private void updateEnd(){
        if (mIsOverIndex <=0){
            if (mSaveFailed) {
                dismissProgress();
                mHelper.setRightButton("保存", this);
                return;
            }
            App.showToast("设置成功");
            finish();
        }
    }

    /**
     * Builds the Intent that callers use to open this screen.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SystemSetActivity.class);
    }

    class ChooseTimeViewHolde{
        Button chooseTimeBtn;
        TextView titleView;
        ArrayList<String> datas;
        ChooseTimePOPExpend mTimePop;

        /**
         * Finds the picker button and title inside the row with the given id, sets the title, and
         * opens the value list when the button is tapped.
         */
        ChooseTimeViewHolde(int id, String title, final ArrayList<String> datas1) {
            chooseTimeBtn = (Button) findViewById(id).findViewById(id).findViewById(R.id.choose_time);
            titleView = (TextView) findViewById(id).findViewById(id).findViewById(R.id.title);
            titleView.setText(title);
            this.datas = datas1;
            chooseTimeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooseTimeContextView(datas, (Button) v);
                }
            });
        }

        /**
         * The popup is created once per holder and reused; each opening reloads the list and
         * matches the popup's width to the tapped button. A chosen value is written straight into
         * that button, which is where setProcessSaveTime reads it.
         */
        void showChooseTimeContextView(ArrayList<String> timesContext,final Button locationView){
            if (mTimePop == null){
                mTimePop = new ChooseTimePOPExpend(SystemSetActivity.this);
            }

            // The window is dimmed while the popup is open, and the dismiss listener below sets it
            // back to full opacity.
            setBackgroundAlpha(0.5f);
            mTimePop.setDatas(timesContext);
            mTimePop.setWidth(locationView.getWidth());
            mTimePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mTimePop.showAsDropDown(locationView);

            mTimePop.setTimeTextListen(new ChooseTimePOPExpend.OnChooseTimeTextListen() {
                @Override
                public void chooseTimeText(String textTime) {
                    locationView.setText(textTime);
                }
            });

            mTimePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }

        /**
         * Sets the activity window's alpha and turns on the dim-behind flag, so values below 1.0
         * darken the screen behind the popup.
         */
        void setBackgroundAlpha(float bgAlpha){
            WindowManager.LayoutParams lp =getWindow().getAttributes();
            lp.alpha = bgAlpha;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
        }
    }
}
