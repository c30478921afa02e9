/*
 * Shows a form to add, edit or delete a payment account sent with bankType "15", opened through
 * getLaunchIntent with an optional QueryBankcardListRes.List item. When that item is present,
 * initData fills the fields and stores each original value as the view's tag, and isHasChange
 * later compares the current text against those tags. When it is absent, the screen works in add
 * mode. Clicks check the input, then open one shared PromptDialog whose confirm button, chosen by
 * a PROMPT_* code, sends an add, update or delete request through NetworkTool. Each successful
 * request sets RESULT_OK and closes the screen.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.model.net.AddBankCardReq;
import com.dranorex.finwork.model.net.AddBankCardRes;
import com.dranorex.finwork.model.net.DeleteBankcardReq;
import com.dranorex.finwork.model.net.DeleteBankcardRes;
import com.dranorex.finwork.model.net.FetchUndisposedTransReq;
import com.dranorex.finwork.model.net.FetchUndisposedTransRes;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.model.net.UpdateBankcardReq;
import com.dranorex.finwork.model.net.UpdateBankcardRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class WCAdUpAcitivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which getLaunchIntent stores the item and onCreate reads it back.
     */
    private static final String WECHARTDATA = "wechartdata";
    private BackHeaderHelper mHelper;
    private View mMainLy;
    private TextView mAccountTypeTv;
    private EditText mAliasEt;
    private EditText mWeChartNumEt;
    private EditText mWeChartNiEt;
    private EditText mBeginTimeEt;
    private EditText mBeginMoneyEt;
    private Button mAddBtn;
    private Button mRemoveBtn;
    private ImageButton mBeginTimeTipBtn;
    private ImageButton mBeginMoneyTipBtn;
    private TextView mBeginTimeTitleTv;
    private TextView mBeginMoneyTitleTv;

    /**
     * The position plus one is the cardType code: "1" is the first entry and "2" the second, as
     * used by initData and the type popup.
     */
    private static final String[] ACCOUNTTYPES = new String[]{"个人账户", "企业账户"};
    // 账户分类类型
    private static final int TYPE_ACCOUNTT = 2000;

    private BankCardTypeChoosePopWindow mTypePop;
    private PromptDialog mPromptDialog;
    /**
     * Codes passed to showDialog that decide what its confirm button does.
     */
    private static final int PROMPT_ADD = 1000;
    private static final int PROMPT_DELETE = 1001;
    private static final int PROMPT_BACK = 1002;
    private static final int PROMPT_UPDATE = 1003;
    /**
     * Null means add mode. Otherwise it holds the account being edited, and its bankId and uuid go
     * into update and delete requests.
     */
    QueryBankcardListRes.List mData;
    /**
     * Red asterisk appended to the titles of required rows through Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the keyboard and keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The extra must be read before initView and initData run, because initData branches on
        // mData.
        Serializable serializable = getIntent().getSerializableExtra(WECHARTDATA);
        if (serializable != null) {
            mData = (QueryBankcardListRes.List) serializable;
        }
        setContentView(R.layout.activity_wc_ad_up);
        initView();
        initData();
    }

    private void initView() {
        mMainLy = findViewById(R.id.main);
        // 5 dp of right padding, converted to pixels and shared by every right-aligned value
        // field.
        int textiRightPadding = (int) DensityUtils.dp2px(this, 5);
        mHelper = BackHeaderHelper.init(this).setTitle("微信付款账户");

        // 账户类型
        mAccountTypeTv = (TextView) initItemView(R.id.cardtype, "账户类型", true, false);
        findViewById(R.id.cardtype).setOnClickListener(this);
        // 别名
        mAliasEt = (EditText) initItemView(R.id.bie_name, "别名", true, true);
        // Caps the alias at 100 characters and adds the filter from CommonUtils.inputFilter. The
        // listener below is given the separate limit of 25 and a warning text.
        mAliasEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), CommonUtils.inputFilter("别名")});
        CommonUtils.generalEditTextChangedListent(mAliasEt, 25, "输入的字数已经超过了限制！", null, null, false);
        mAliasEt.setGravity(Gravity.RIGHT);
        mAliasEt.setPadding(0, 0, textiRightPadding, 0);

        // 微信号
        mWeChartNumEt = (EditText) initItemView(R.id.wechart_num, "微信号", true, true);
        mWeChartNumEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), CommonUtils.inputFilter("微信号")});
        mWeChartNumEt.setGravity(Gravity.RIGHT);
        mWeChartNumEt.setPadding(0, 0, textiRightPadding, 0);
        // This listener gets a limit of 25 plus a regex, and the regex's character class excludes
        // a CJK range and full-width digits and letters. It also gets a hint text for input the
        // regex rejects.
        CommonUtils.generalEditTextChangedListent(mWeChartNumEt, 25, "输入的字数已经超过了限制！", "请输入数字、英文或者符号", "^[^一-龥０-９ａ-ｚＡ-Ｚ]+$", true);

        mWeChartNiEt = (EditText) initItemView(R.id.wechart_nic, "微信昵称", true, true);
        mWeChartNiEt.setGravity(Gravity.RIGHT);
        mWeChartNiEt.setPadding(0, 0, textiRightPadding, 0);
        CommonUtils.generalEditTextChangedListent(mWeChartNiEt, 15, "输入的字数已经超过了限制！", null, null, false);

        // True when CommonUtils.hasAuthtype matches "546" against the session user's authtype.
        // This decides whether the two opening-balance fields can be edited and cleared.
        boolean hasOrder = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "546");

        // 期初时间
        mBeginTimeEt = (EditText) initItemView(R.id.begin_time, "期初时间", false, hasOrder);
        if (hasOrder) {
            // The date listener is attached only with permission. Without it the begin-time field
            // has no clear button and no date listener.
            new FilterDateValueListener(mBeginTimeEt, "期初时间", DateUtils.getToday());
        }
        // Typing into the begin-time field is always blocked. It gets a value only from initData
        // or the date listener.
        mBeginTimeEt.setInputType(InputType.TYPE_NULL);
        mBeginTimeEt.setFocusable(false);
        mBeginTimeEt.setFocusableInTouchMode(false);
        // Both opening-balance rows use the same ids, img_tips and tv_title, so each lookup is
        // scoped to its own row view.
        mBeginTimeTipBtn = findViewById(R.id.begin_time).findViewById(R.id.img_tips);
        mBeginTimeEt.setGravity(Gravity.RIGHT);
        mBeginTimeEt.setPadding(0, 0, textiRightPadding, 0);
        mBeginTimeTitleTv = findViewById(R.id.begin_time).findViewById(R.id.tv_title);
        // 期初金额
        mBeginMoneyEt = (EditText) initItemView(R.id.begin_money, "期初余额", false, hasOrder);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mBeginMoneyEt);
        mBeginMoneyTipBtn = findViewById(R.id.begin_money).findViewById(R.id.img_tips);
        mBeginMoneyEt.setGravity(Gravity.RIGHT);
        mBeginMoneyEt.setPadding(0, 0, textiRightPadding, 0);
        mBeginMoneyTitleTv = findViewById(R.id.begin_money).findViewById(R.id.tv_title);
        if (!hasOrder) {
            // Without permission the opening balance cannot take focus, so a value loaded in
            // initData stays read-only.
            mBeginMoneyEt.setFocusable(false);
            mBeginMoneyEt.setFocusableInTouchMode(false);
        }

        mAddBtn = findViewById(R.id.btn_ok);
        mRemoveBtn = findViewById(R.id.remove);

        mAddBtn.setOnClickListener(this);
        mRemoveBtn.setOnClickListener(this);
        mBeginTimeTipBtn.setOnClickListener(this);
        mBeginMoneyTipBtn.setOnClickListener(this);
    }

    /**
     * Each form row is an included layout with tv_title, tv_value and btn_bankcard_msg_clear. This
     * sets the title, with an asterisk when isKey is true, and registers the clear button only
     * when the value view is an EditText and isNeedClear is true. It returns the tv_value view,
     * which callers cast to TextView or EditText.
     */
    private View initItemView(int layoutId, CharSequence title, boolean isKey, boolean isNeedClear) {
        View view = findViewById(layoutId);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(isKey ? Html.fromHtml(title + ASTERISK_COLOR + ":") : (title + ":"));
        View valueView = view.findViewById(R.id.tv_value);
        if (valueView instanceof EditText && isNeedClear) {
            EditTextClearHelper.register((EditText) valueView, (ImageView) view.findViewById(R.id.btn_bankcard_msg_clear));
        }
        return valueView;
    }

    private void initData() {
        if (mData != null) {
            mRemoveBtn.setVisibility(View.VISIBLE);
            // Expects cardType to be "1" or "2": for example "2" gives index 1, the second
            // ACCOUNTTYPES entry. The tag keeps the code itself, which requests send.
            mAccountTypeTv.setText(ACCOUNTTYPES[Integer.parseInt(mData.cardType) - 1]);
            mAccountTypeTv.setTag(mData.cardType);
            mAliasEt.setText(mData.acctBankName);
            mAliasEt.setTag(mData.acctBankName);
            mWeChartNumEt.setText(mData.thirdAccount);
            mWeChartNumEt.setTag(mData.thirdAccount);
            mWeChartNiEt.setText(mData.userName);
            mWeChartNiEt.setTag(mData.userName);

            mBeginTimeEt.setText(mData.beginDate);
            // Storing "" instead of null lets isHasChange and onClick call getTag().toString()
            // safely.
            mBeginTimeEt.setTag(TextUtils.isEmpty(mData.beginDate) ? "" : mData.beginDate);
            // With no opening balance, the tag stays null. The comparisons in onClick and
            // isHasChange turn a null tag into "".
            if (!TextUtils.isEmpty(mData.beginBalance)) {
                // The tag holds the formatted display text, two decimals plus the unit suffix, so
                // later comparisons treat an unchanged field as unchanged.
                mBeginMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.beginBalance) + "元");
                mBeginMoneyEt.setTag(TextUtils.isEmpty(mData.beginBalance) ? "" : mBeginMoneyEt.getText().toString());
            }
        } else {
            mRemoveBtn.setVisibility(View.GONE);
            // Add mode starts on the first account type, with code "1". isHasData treats that as
            // the untouched default.
            mAccountTypeTv.setText(ACCOUNTTYPES[0]);
            mAccountTypeTv.setTag("1");
        }
    }

    @Override
    public void onClick(View v) {
        // CommonUtils.rootLyFocs is called with the root layout before any click is handled.
        CommonUtils.rootLyFocs(mMainLy);
        // The two tip buttons share the id img_tips, so switching on the id could not tell them
        // apart. They are compared by reference and handled before the switch.
        if (mBeginTimeTipBtn == v || mBeginMoneyTipBtn == v) {
            String tipStr = "期初余额的统计结束时间，用于对导入的流水完整性进行校验";
            tipStr = mBeginMoneyTipBtn == v ? "期初已存在的账户余额，用于对导入的流水完整性进行校验" : tipStr;
            CommonUtils.bubblePop(this, mBeginTimeTipBtn == v ? mBeginTimeTitleTv : mBeginMoneyTitleTv, tipStr);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ok:
                if (TextUtils.isEmpty(mAliasEt.getText())) {
                    App.showToast("请输入别名");
                } else if (TextUtils.isEmpty(mWeChartNumEt.getText())) {
                    App.showToast("请输入微信号");
                } else if (TextUtils.isEmpty(mWeChartNiEt.getText())) {
                    App.showToast("请输入微信昵称");
                } else if ((!TextUtils.isEmpty(mBeginTimeEt.getText()) && TextUtils.isEmpty(mBeginMoneyEt.getText())) || (TextUtils.isEmpty(mBeginTimeEt.getText()) && !TextUtils.isEmpty(mBeginMoneyEt.getText()))) {
                    App.showToast("期初时间和期初金额两者必须填");
                } else {
                    if (mData != null) {
                        if (isHasChange()) {
                            // Separate from isHasChange: true only when the date or balance
                            // differs from its loaded tag. In that case the confirm text warns
                            // that existing balances will be recomputed.
                            boolean flag = !TextUtils.equals(mBeginTimeEt.getText(), mBeginTimeEt.getTag().toString())
                                    || !TextUtils.equals(mBeginMoneyEt.getText(), mBeginMoneyEt.getTag() != null ? mBeginMoneyEt.getTag().toString() : "");
                            showDialog(flag ? "修改期初日期或期初余额，将会导致重新计算已有流水余额，请确认设置无误" : "您确定要修改微信账号吗? ", PROMPT_UPDATE);
                        } else {
                            App.showToast("暂未修改，无需保存");
                        }
                    } else {
                        showDialog("您确定要添加微信账号吗? ", PROMPT_ADD);
                    }
                }
                break;
            case R.id.cardtype:
                // Builds the choices with ids "1" and "2" from index plus one, the same mapping
                // that initData uses.
                ArrayList<BankCardTypeHolderPO> temp = new ArrayList<>();
                for (int i = 0; i < ACCOUNTTYPES.length; i++) {
                    temp.add(new BankCardTypeHolderPO(ACCOUNTTYPES[i], (i + 1) + ""));
                }
                showTypePop(temp, findViewById(R.id.cardtype), TYPE_ACCOUNTT);
                break;
            case R.id.remove:
                if (mData != null) {
                    queryUnHandle();
                }
                break;
        }
    }

    /**
     * Reuses one popup instance, created on first use. The callback, type, width and data are set
     * again on every call, so the popup matches the row it drops down from.
     */
    private void showTypePop(ArrayList<BankCardTypeHolderPO> dataSource, View parent, int tage) {
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }
        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO bankType) {
                // Ignores selections whose type differs from TYPE_ACCOUNTT. On a match, the text
                // and the tag are updated together, because requests read the code from the tag.
                if (bankType.type == TYPE_ACCOUNTT) {
                    mAccountTypeTv.setText(bankType.name);
                    mAccountTypeTv.setTag(bankType.id);
                }
            }
        });
        mTypePop.setType(tage);
        mTypePop.setWidth(parent.getWidth());
        mTypePop.refreshData(dataSource, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(parent);
    }

    /**
     * Before deleting, asks the server how many unhandled transactions use this bankId. The
     * request itself never deletes. Either result opens the PROMPT_DELETE confirmation, which
     * names the count when total is above zero.
     */
    private void queryUnHandle(){
        showProgress2(R.string.waiting);
        FetchUndisposedTransReq req = new FetchUndisposedTransReq();
        req.bankId = mData.bankId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseRes) {
                dismissProgress();
                FetchUndisposedTransRes res = (FetchUndisposedTransRes) baseRes;
                if (res.isSuccess()){
                    if (res.total > 0){
                        showDialog("此微信账户下有" + res.total + "个费用申请未处理,删除之后这些费用申请将会被作废,需要重新提交费用申请!确定要强制删除此微信账户?",PROMPT_DELETE);
                    } else {
                        showDialog("确定删除该微信账户吗？",PROMPT_DELETE);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // When the error text is the no-permission message, CommonUtils.doLogin is
                    // called in addition to the toast. The add, update and delete callbacks handle
                    // errors the same way.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 新增微信付款账户
     */
    private void addWeChartInfo() {
        showProgress2(R.string.waiting);
        AddBankCardReq req = new AddBankCardReq();
        // bankType, ukeyNum and bankName are fixed values sent on every add and update.
        req.bankType = "15";
        req.cardType = mAccountTypeTv.getTag().toString();
        req.thirdAccount = mWeChartNumEt.getText().toString();
        req.userName = mWeChartNiEt.getText().toString();
        req.acctBankName = mAliasEt.getText().toString();
        req.beginDate = mBeginTimeEt.getText().toString();
        // The field may still show the formatted amount, so the text goes through
        // CommonUtils.getRealMoney before it is sent.
        req.beginBalance = CommonUtils.getRealMoney(mBeginMoneyEt.getText().toString());
        req.ukeyNum = "1";
        req.bankName = "微信支付";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseRes) {
                dismissProgress();
                AddBankCardRes res = (AddBankCardRes) baseRes;
                if (res.isSuccess()) {
                    App.showToast("添加微信支付成功");
                    // RESULT_OK lets the launching activity know the list changed. The screen
                    // closes only on success, and on failure it stays open with the input kept.
                    setResult(RESULT_OK, new Intent());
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

    /**
     * 修改微信付款账户
     */
    private void updateWeChartInfo() {
        showProgress2(R.string.waiting);
        UpdateBankcardReq req = new UpdateBankcardReq();
        // uuid identifies the account being edited. This method is reached only from
        // PROMPT_UPDATE, which onClick opens only when mData is set.
        req.uuid = mData.uuid;
        req.bankType = "15";
        req.acctBankName = mAliasEt.getText().toString();
        req.cardType = mAccountTypeTv.getTag().toString();
        req.thirdAccount = mWeChartNumEt.getText().toString();
        req.userName = mWeChartNiEt.getText().toString();
        req.beginDate = mBeginTimeEt.getText().toString();
        req.ukeyNum = "1";
        req.bankName = "微信支付";
        req.beginBalance = CommonUtils.getRealMoney(mBeginMoneyEt.getText().toString());
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseRes) {
                dismissProgress();
                UpdateBankcardRes res = (UpdateBankcardRes) baseRes;
                if (res.isSuccess()) {
                    App.showToast("修改微信支付成功");
                    setResult(RESULT_OK, new Intent());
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

    /**
     * 删除微信付款账户
     */
    private void deleteWeChartInfo() {
        showProgress2(R.string.waiting);
        DeleteBankcardReq req = new DeleteBankcardReq();
        // Sends both bankId and uuid of the loaded item. It runs only after the user confirms the
        // dialog opened by queryUnHandle.
        req.bankId = mData.bankId;
        req.uuid = mData.uuid;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseRes) {
                DeleteBankcardRes response = (DeleteBankcardRes) baseRes;
                dismissProgress();
                if (response.isSuccess()) {
                    App.showToast("删除微信账号成功");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    App.showToast(response.getErrMsg());
                    if ("该用户无此权限".equals(response.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    /**
     * Reuses one dialog and resets the title, message and callback on every call. The captured
     * type therefore always belongs to the latest request. The confirm button runs the action for
     * the type, and the left button does nothing.
     */
    private void showDialog(String msg, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                // Add and update show the progress indicator here before calling the request
                // method.
                if(type == PROMPT_ADD || type == PROMPT_UPDATE){
                    showProgress2(R.string.waiting);
                    if (type == PROMPT_ADD) {
                        addWeChartInfo();
                    } else {
                        updateWeChartInfo();
                    }
                }
                if(type == PROMPT_DELETE){
                    deleteWeChartInfo();
                }
                if(type == PROMPT_BACK){
                    finish();
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    /**
     * 是否有更改
     */
    private boolean isHasChange() {
        // Edit mode only, because it dereferences mData and the tags set in initData. Account type
        // is compared with mData.cardType directly. The other fields are compared with their
        // stored tags, and a null balance tag counts as "".
        return !TextUtils.equals(mAccountTypeTv.getTag().toString(), mData.cardType)
                || !TextUtils.equals(mAliasEt.getText(), mAliasEt.getTag().toString())
                || !TextUtils.equals(mWeChartNumEt.getTag().toString(), mWeChartNumEt.getText())
                || !TextUtils.equals(mWeChartNiEt.getTag().toString(), mWeChartNiEt.getText())
                || !TextUtils.equals(mBeginTimeEt.getText(), mBeginTimeEt.getTag().toString())
                || !TextUtils.equals(mBeginMoneyEt.getText(), mBeginMoneyEt.getTag() == null ? "" : mBeginMoneyEt.getTag().toString());
    }

    /**
     * 是否有数据填写
     */
    private boolean isHasData() {
        // Add mode only: any non-empty field or an account type other than the default "1" counts
        // as entered data.
        return !TextUtils.isEmpty(mAliasEt.getText())
                || !TextUtils.isEmpty(mWeChartNumEt.getText())
                || !TextUtils.isEmpty(mWeChartNiEt.getText())
                || !TextUtils.equals(mAccountTypeTv.getTag().toString(), "1")
                || !TextUtils.isEmpty(mBeginTimeEt.getText())
                || !TextUtils.isEmpty(mBeginMoneyEt.getText());
    }

    @Override
    public void onBackPressed() {
        // In edit mode the check is against the loaded values, and in add mode against empty
        // fields. Either way, unsaved input opens a PROMPT_BACK dialog, and confirming it closes
        // the screen.
        if (mData != null) {
            if (isHasChange()) {
                showDialog("您已经编辑了微信账户,是否要退出", PROMPT_BACK);
            } else {
                super.onBackPressed();
            }
        } else {
            if (isHasData()) {
                showDialog("您已经编辑了微信账户,是否要退出", PROMPT_BACK);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Passing a null item opens the screen in add mode, because onCreate leaves mData null.
     */
    public static Intent getLaunchIntent(Context context, QueryBankcardListRes.List mItem) {
        Intent intent = new Intent(context, WCAdUpAcitivity.class);
        intent.putExtra(WECHARTDATA, mItem);
        return intent;
    }
}
