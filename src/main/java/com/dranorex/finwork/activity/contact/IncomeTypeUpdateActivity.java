/*
 * Shows and edits one income fund category: it loads the category's details from the server, lets
 * the user change its name, on/off status, parent category, fund type and statistics flag, then
 * saves or deletes it. The launch intent carries a title and a category id; onCreate builds the
 * views, then requests the details, whose callback stores baseline values and fills the views
 * through setDetail. Clicks and picker results compare the views against those baselines and the
 * isNeedSave flag to decide whether to ask for confirmation. A shared PromptDialog runs the
 * update, delete or exit chosen by an action code.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.DeleteIncomeTypeReq;
import com.dranorex.finwork.model.net.DeleteIncomeTypeRes;
import com.dranorex.finwork.model.net.GetAmountTypeDetailsRes;
import com.dranorex.finwork.model.net.GetIncomeTypeDetailsReq;
import com.dranorex.finwork.model.net.GetIncomeTypeDetailsRes;
import com.dranorex.finwork.model.net.UpdateIncomeTypeReq;
import com.dranorex.finwork.model.net.UpdateIncomeTypeRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Single screen for editing or deleting an income category; listens to its own buttons and item
 * rows through onClick.
 */
public class IncomeTypeUpdateActivity extends BaseActivity implements View.OnClickListener {

    /** 待传递的参数-请求的标题 */
    protected static final String REQUEST_TITLE = "intent_title";
    /** 待传递的参数-分类id */
    protected static final String REQUEST_AMOUNTS_TYPE_ID = "intent_amounts_type_id";

    /**
     * Request code for the parent category picker; onActivityResult only handles results carrying
     * this code.
     */
    protected static final int REQUEST_AMOUNT_TYPE_NAME = 2013;
    protected static final int REQUEST_SUBJECT_DEBTOR = 2014;
    protected static final int REQUEST_SUBJECT_LENDER = 2015;

    /**
     * Action codes passed to showDoAddProcessDialog; the confirm button runs update, delete or
     * finish depending on which one was given.
     */
    protected static final int ACTION_ADD = 2000;
    protected static final int ACTION_DELETE = 2001;
    /**
     * back
     */
    protected static final int ACTION_BACK = 2002;

    /**
     * HTML fragment appended to a required field's label; initItemView renders it through
     * Html.fromHtml, so it shows as a red asterisk.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    protected String title;
    protected String mAmountTypeId;

    protected TextView mParentAmountsTypeNameView;
    protected EditText mAmountsTypeNameView;

    protected Button mAddBtn;
    protected Button mDeleteBtn;

    protected ToggleButton mIsStartAmountsTypeView;
    protected boolean status;//初始状态是开启还是关闭
    protected boolean isStartAmountsType;

    /**
     * Becomes true once the parent category or fund type is changed, since those changes are not
     * compared against a baseline; it forces the save prompt and the exit confirmation.
     */
    protected boolean isNeedSave = false;
    /**
     * Server's "end" value: "1" reveals the statistics row, and "0" or any other value picks the
     * delete button background.
     */
    protected String end;


    /** 父级分类name */
    protected String parentTypeName = "";
    /** 分类名称name */
    protected String typeName = "";

    /**
     * Set after the details response arrives, even if it failed; until then the parent picker is
     * blocked.
     */
    protected boolean hasGetDetail = false;

    //提醒对话框
    protected PromptDialog mPromptDialog;
    /**
     * Server id of the category from the details response; delete and update send this rather than
     * the intent's id.
     */
    protected String id;
    /**
     * Currently chosen parent id handed to the picker; it becomes "" when the picker returns no
     * parent.
     */
    protected String idForChoose;

    protected LinearLayout mStatisticsLayout;
    protected ToggleButton mStatisticsTogBtn;
    private TextView mFundTypeTv;
    /**
     * Parallel to FUND_VALUES: index i of each array describes the same choice, and index 0 is the
     * default when the server sends no type.
     */
    private static final String[] FUND_NAMES = new String[]{"变动类型", "固定类型"};
    private static final String[] FUND_VALUES = new String[]{"ACTION", "FIXATION"};
    /**
     * Statistics flag as the server returned it; the save check compares the toggle's "1"/"0"
     * against it.
     */
    private String statisticsOnOff;
    /**
     * Created on first use and reused, so its item callback is registered only once.
     */
    private BankCardTypeChoosePopWindow mTypePop;
    /**
     * Builds the intent this activity reads in onCreate; both extras may be absent, leaving title
     * and mAmountTypeId null.
     */
    public static Intent getLaunchIntent(Context context, String title, String amountTypeId) {
        Intent intent = new Intent(context, IncomeTypeUpdateActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_AMOUNTS_TYPE_ID, amountTypeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView because the header title comes from them, and initData
        // runs last because its callback writes into the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_update_incomes_type);

        title = getIntent().getStringExtra(REQUEST_TITLE);
        mAmountTypeId = getIntent().getStringExtra(REQUEST_AMOUNTS_TYPE_ID);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics so the time spent on this page is
        // measured.
        MobclickAgent.onPageStart("修改收入资金分类页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改收入资金分类页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle(title);

        mParentAmountsTypeNameView = (TextView) initItemView(R.id.inc_parent_amounts_type_name, "父级分类名称:");
        // Only the name field gets a clear button (isClear true); the status toggle has none.
        mAmountsTypeNameView = (EditText) initItemView(R.id.inc_amounts_type_key, "分类名称" + ASTERISK_COLOR + ":", true);
        mIsStartAmountsTypeView = (ToggleButton) initItemView(R.id.inc_amounts_type_status, "关闭/开启:", false);

        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.inc_parent_amounts_type_name).setOnClickListener(this);

        // Replaces any existing filters on the name field with the CommonUtils filter for this
        // field.
        mAmountsTypeNameView.setFilters( new InputFilter[]{ CommonUtils.inputFilterSlant("分类名称") });
        mStatisticsLayout = (LinearLayout) findViewById(R.id.statistics);
        // This toggle lives inside mStatisticsLayout, which handleisStatistics shows only for
        // categories whose end is "1".
        mStatisticsTogBtn = (ToggleButton) initItemView(R.id.switch2, "不加入统计:", false);
        mFundTypeTv = (TextView) initItemView(R.id.fund_type, "资金类型:");
        findViewById(R.id.fund_type).setOnClickListener(this);

    }

    private void initData() {
        // The loading indicator is dismissed in the details callback, whether or not the request
        // succeeded.
        showLoad();
        getAmountTypeDetails();
    }

    /**
     * Each item row holds a tv_title label and a tv_value child; the label is parsed as HTML, and
     * the caller casts the returned value view to the type it expects.
     */
    private View initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Same as the two-argument form, but with isClear true it ties the row's clear icon to its
     * EditText through EditTextClearHelperByBCP.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = findViewById(parentid);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(Html.fromHtml(title));

        if (isClear) {
            EditText editText = (EditText) view.findViewById(R.id.tv_value);
            ImageView imageView = (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear);
            EditTextClearHelperByBCP.register(editText,  imageView);
        }
        return view.findViewById(R.id.tv_value);
    }

    protected void setDetail(GetAmountTypeDetailsRes res) {
        // Tag "-1" marks "no parent"; updateAmountType reads the tag to fill fatherNodeId and to
        // clear fatherNodeName.
        if (TextUtils.isEmpty(res.fatherNodeName)) {
            mParentAmountsTypeNameView.setText("无");

            mParentAmountsTypeNameView.setTag("-1");
        } else {
            mParentAmountsTypeNameView.setText(res.fatherNodeName);
            mParentAmountsTypeNameView.setTag(res.fatherNodeId);
        }

        mAmountsTypeNameView.setText(res.name);
        // Status "1" means enabled; any other value, null included, leaves the toggle off.
        mIsStartAmountsTypeView.setChecked("1".equals(res.status));
        isStartAmountsType = "1".equals(res.status);
        if ("0".equals(res.end)) {
            mDeleteBtn.setBackgroundResource(R.drawable.btn_corner_theme_enable_selector);
        } else {
            mDeleteBtn.setBackgroundResource(R.drawable.btn_corner_theme_selector);
        }
        handleisStatistics(res);
        mFundTypeTv.setText(getFundTypeStr(res.actionStatus));
        // An empty actionStatus is stored as FUND_VALUES[0], so the tag always holds a real fund
        // value after loading.
        mFundTypeTv.setTag(TextUtils.isEmpty(res.actionStatus)?FUND_VALUES[0]:res.actionStatus);
    }
    /**
     * Any value other than "FIXATION", null included, is shown as the variable type.
     */
    private String getFundTypeStr(String type){
        if (TextUtils.equals(type, "FIXATION")){
            return "固定类型";
        }
        return "变动类型";
    }
    protected void handleisStatistics(GetAmountTypeDetailsRes res){
        // For other end values the row keeps its layout visibility and statisticsOnOff stays null.
        if ("1".equals(res.end)){
            mStatisticsLayout.setVisibility(View.VISIBLE);
            statisticsOnOff = res.statisticsOnOff;
            mStatisticsTogBtn.setChecked("1".equals(this.statisticsOnOff));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Checks run in order: empty name, over 80 characters, then the character check;
                // the first failure shows a toast and stops.
                if (TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
                    App.showToast("请填写资金分类");
                    return;
                }

                if (mAmountsTypeNameView.getText().toString().length() > 80) {
                    App.showToast("请先输入1~80位字符的分类名称");
                    return;
                }
                if (!CommonUtils.judgeStringSlant(mAmountsTypeNameView.getText().toString())){
                    App.showToast("分类名称请输入数字、字母、汉字!");
                    return;
                }

                // A save prompt follows if the name differs from typeName, the toggle differs from
                // the loaded status, or a parent or fund type was picked.
                if (!CommonUtils.checkEquals(this.typeName, mAmountsTypeNameView.getText().toString())
                        || status != mIsStartAmountsTypeView.isChecked()
                        || isNeedSave) {
                    showDoAddProcessDialog("请确认是否保存当前修改的收入资金分类？", ACTION_ADD);
                } else {
                    // With name and status unchanged, only the statistics toggle can still justify
                    // a save; e.g. loaded "0" and toggled on gives "1", which differs, so the
                    // prompt appears.
                    if (mStatisticsLayout.getVisibility()==View.VISIBLE){
                        String statisticsOnOff = mStatisticsTogBtn.isChecked()?"1":"0";
                        if (statisticsOnOff.equals(this.statisticsOnOff)){
                            App.showToast("当前资金分类信息未修改，无需保存");
                            return;
                        }
                        showDoAddProcessDialog("请确认是否保存当前修改的收入资金分类？", ACTION_ADD);
                    }else {
                        App.showToast("当前资金分类信息未修改，无需保存");
                        return;
                    }
                }
                break;

            case R.id.btn_delete:
                showDoAddProcessDialog("请确认是否删除当前的资金分类？", ACTION_DELETE);
                break;
            case R.id.inc_parent_amounts_type_name:
                if (!hasGetDetail) {
                    App.showToast("正在查询收入资金分类详情,请稍后...");
                    return;
                }
                // Passes the category's own id and the currently chosen parent id to the picker.
                startActivityForResult(SelectParentIncomeTypeListActivity.getLaunchIntent(getSelf(),
                        "选择父级分类", id, idForChoose), REQUEST_AMOUNT_TYPE_NAME);
                break;
            case R.id.fund_type:
                // Type -1 is passed straight to BankCardTypeChoosePopWindow.setType.
                showTypePopData(R.id.fund_type, FUND_NAMES, FUND_VALUES, -1);
                break;
        }

    }
    /**
     * Wraps names[i] and values[i] into one holder per index; values must have at least as many
     * entries as names.
     */
    private void showTypePopData(int showVId, String[] names, String[] values, int type) {
        ArrayList<BankCardTypeHolderPO> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new BankCardTypeHolderPO(names[i], values[i]));
        }
        showTypePop(list, findViewById(showVId), type);
    }

    private void showTypePop(ArrayList<BankCardTypeHolderPO> pos, final View showV, final int type) {
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
            mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
                @Override
                public void onItemClick(BankCardTypeHolderPO bankType) {
                    // Choosing the entry that is already selected leaves isNeedSave untouched, so
                    // re-selecting the current type does not count as a change.
                    String currentTypeTag = mFundTypeTv.getTag() == null?null:mFundTypeTv.getTag().toString();
                    if (TextUtils.equals(currentTypeTag, (bankType.id))) {
                        return;
                    }
                    isNeedSave = true;
                    mFundTypeTv.setTag(bankType.id);
                    mFundTypeTv.setText(bankType.name);
                }
            });
        }
        mTypePop.setType(type);
        // Matches the dropdown width to the row it opens under.
        mTypePop.setWidth(showV.getWidth());
        // The popup's data is refreshed on every show, because the instance is kept between
        // clicks.
        mTypePop.refreshData(pos, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picker results leave the parent category and isNeedSave as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_AMOUNT_TYPE_NAME) {
                // Any confirmed pick counts as a change, even if the same parent was chosen again.
                isNeedSave = true;
                SelectParentAmountTypeListActivity.IntentResult result = (SelectParentAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                // An empty description means the user chose no parent, so the "-1" tag and an
                // empty idForChoose are stored.
                if (TextUtils.isEmpty(result.amountDesc)) {
                    mParentAmountsTypeNameView.setText("无");
                    mParentAmountsTypeNameView.setTag("-1");
                    idForChoose = "";
                } else {
                    mParentAmountsTypeNameView.setText(result.amountDesc);
                    mParentAmountsTypeNameView.setTag(result.amountType);
                    idForChoose = result.amountType;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Name, status toggle and isNeedSave decide whether leaving needs confirmation; an empty
        // field is compared as "".
        String nameCurr = TextUtils.isEmpty(mAmountsTypeNameView.getText()) ? "" : mAmountsTypeNameView.getText().toString();
        if (CommonUtils.checkEquals(this.typeName, nameCurr)
                && (status == mIsStartAmountsTypeView.isChecked())
                && !isNeedSave) {
            super.onBackPressed();
        } else {
            // Confirming this dialog runs ACTION_BACK, which finishes the activity.
            showDoAddProcessDialog("收入资金分类信息已修改，是否退出？", ACTION_BACK);//弹出提醒对话框
        }
    }

    /**
     * The dialog is created once and reused; its callback is replaced on each call, so the most
     * recent actionType decides the confirm action.
     */
    private void showDoAddProcessDialog(String content, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:
                        updateAmountType();
                        break;
                    case ACTION_DELETE:
                        deleteAmountType();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.show();
    }


    /**
     * 获取资金分类详情
     */
    protected void getAmountTypeDetails() {
        // Looks the category up by the id from the launch intent.
        GetIncomeTypeDetailsReq rep = new GetIncomeTypeDetailsReq();
        rep.incomeID = mAmountTypeId;
        NetworkTool.getInstance().generalServe60s(rep, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse data) {
                dismissLoad();
                GetIncomeTypeDetailsRes res = (GetIncomeTypeDetailsRes) data;
                if (res.isSuccess()) {
                    // Baselines for change detection are stored here, before setDetail fills the
                    // views from the same response.
                    id = res.id;
                    status = "1".equals(res.status);
                    parentTypeName = res.fatherNodeName;
                    typeName = res.name;
                    idForChoose = res.fatherNodeId;
                    end = res.end;
                    setDetail(res);
                    // Clears the shared static flag in CommonUtils once the fields hold the server
                    // values.
                    CommonUtils.isTextChanged = false;
                } else {
                    App.showToast(res.getErrMsg());
                    // This error message sends the user to the login flow in CommonUtils after the
                    // toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
                // Set after both outcomes, so a failed load still unblocks the parent picker.
                hasGetDetail = true;
            }
        });
    }

    /**
     * 刪除資金分類
     */
    protected void deleteAmountType() {
        DeleteIncomeTypeReq rep = new DeleteIncomeTypeReq();
        // Uses the id returned by the details request; if that request failed, id is still null.
        rep.incomeID = id;
        NetworkTool.getInstance().generalServe60s(rep, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse data) {
                DeleteIncomeTypeRes res = (DeleteIncomeTypeRes) data;
                if (res.isSuccess()) {
                    dismissLoad();
                    App.showToast("删除成功");
                    // RESULT_OK tells the launching activity that the category changed before this
                    // screen closes.
                    IncomeTypeUpdateActivity.this.setResult(RESULT_OK);
                    IncomeTypeUpdateActivity.this.finish();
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
     * 更新資金分類
     */
    protected void updateAmountType() {
        UpdateIncomeTypeReq rep = new UpdateIncomeTypeReq();
        rep.incomeID = id;
        rep.incomeName = mAmountsTypeNameView.getText().toString();
        // The toggle's checked state is sent as "1", otherwise "0", the same encoding the details
        // response uses.
        rep.status = mIsStartAmountsTypeView.isChecked() ? "1" : "0";
        // The tag holds either "-1" or the parent id, as set by setDetail or onActivityResult.
        // A tag that was never set is treated as "-1", meaning no parent.
        Object parentTag = mParentAmountsTypeNameView.getTag();
        // Example: a tag of "-1" yields fatherNodeId "-1" and an empty fatherNodeName; a tag of
        // "57" sends "57" with the displayed parent name.
        String parentId = parentTag == null ? "-1" : parentTag.toString();
        rep.fatherNodeName = "-1".equals(parentId) ? "" : mParentAmountsTypeNameView.getText().toString();
        rep.fatherNodeId = parentId;
        // The statistics flag is sent only when its row is visible; otherwise that request field
        // keeps its default.
        if (mStatisticsLayout.getVisibility()==View.VISIBLE){
            rep.statisticsOnOff = mStatisticsTogBtn.isChecked()?"1":"0";
        }
        // The fund type tag is set during loading, so after a successful load this branch always
        // runs.
        if (mFundTypeTv.getTag() != null) {
            rep.actionStatus = mFundTypeTv.getTag().toString();
        }
        NetworkTool.getInstance().generalServe60s(rep, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse data) {
                UpdateIncomeTypeRes res = (UpdateIncomeTypeRes) data;
                if (res.isSuccess()) {
                    dismissLoad();
                    App.showToast("修改成功");
                    // Same result signal as delete, so the caller treats updates and deletions
                    // alike.
                    IncomeTypeUpdateActivity.this.setResult(RESULT_OK);
                    IncomeTypeUpdateActivity.this.finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }

            }
        });
    }

}
