/*
 * Screen that edits a contract's management details: customer name, project name, contract number,
 * payment method, fee category, responsible person and receiving bank account. The detail data
 * arrives as an intent extra and fills both the form and the shared request object twoReq, which
 * each later pick updates as the user makes it. Picks are made in child screens launched with
 * startActivityForResult, and onActivityResult routes each result back by request code.
 * Confirmation dialogs guard saving, leaving with unsaved edits and switching away from bank
 * transfer, and saving sends twoReq through ServerApi and closes the screen on success.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.model.net.UpdateContractManageTwoReq;
import com.dranorex.finwork.model.net.UpdateContractManageTwoRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;

/**
 * 合同管理信息修正
 *
 */
public class UpdateContractManageTwoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the contact picker returns the chosen ContactVO, read in
     * onActivityResult.
     */
    protected static final String PRINCIPAL_DATA = "principal_data";//负责人传递字段
    /**
     * Extra key under which the fee category picker returns the chosen IncomeInfo.
     */
    protected static final String INCOME_TYPE_DADA = "income_type_dada";////费用类别传递字段
    /**
     * Request codes 100 to 103 tell onActivityResult which picker answered, so they must stay
     * distinct.
     */
    private static final int REQUEST_PAY_FUND_METHOD = 100;//选择收款方式的请求码
    private static final int REQUEST_INCOME_CLASSTIFY = 101;//选择费用类别的请求码
    private static final int REQUEST_PRINCIPAL = 102;//选择负责人的请求码
    private static final int REQUEST_SELECTPAYMENTACCOUNT = 103;//选择账户的请求码
    /**
     * Request built up across the screen: initData seeds it from twoData, picker results and
     * dialogs change it, and doUpdateIncome copies in the text fields before sending it.
     */
    private UpdateContractManageTwoReq twoReq = new UpdateContractManageTwoReq();
    /**
     * Payment method names indexed by the payment code, so code "1" is 银行转账, the bank transfer
     * case that the account section depends on.
     */
    String[] payLists = {"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    /**
     * Original contract values from the launching screen; stays null when the extra is missing,
     * and several handlers return early in that case.
     */
    private ContractManageDetailActivity.UpdateContractManageTwoData twoData;
    private static final String DATA = "data";

    private PromptDialog mPromptDialog;
    /**
     * Sticky dirty flag: once a picker or dialog sets it, isHasChange() keeps reporting a change
     * without comparing the text fields again.
     */
    private boolean isHasChange;

    private EditText mClientNameEt;
    private EditText mContractProjectEt;
    private EditText mContractNumEt;

    private TextView mUpdateNameTv;
    private TextView mPaymentAccountTv, mPaymentAccountBankTv;
    private TextView mPaymentNameTv, mPaymentCardNumTv, mPaymentNameTitleTv, mPaymentCardNumTitleTv;
    private LinearLayout mBankMainLayout, mBankInfoLayout;

    /**
     * Last account returned by the account picker, kept so its fields can fill the bank info rows.
     */
    private QueryDraweeRes.List paymentAccountList;
    /**
     * payment and mTemptext hold a pending method code and label while the bank-transfer-leaving
     * dialog waits for confirmation.
     */
    private String payment;
    private String mTemptext;
    /**
     * Stays true until the user confirms leaving bank transfer once, so that confirmation is asked
     * only the first time.
     */
    private boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is read before the views are built because initData, called right after
        // initView, fills the form from twoData.
        Serializable serializable = getIntent().getSerializableExtra(DATA);
        if (serializable != null) {
            twoData = (ContractManageDetailActivity.UpdateContractManageTwoData) serializable;
        }

        setContentView(R.layout.activity_update_contract_manage2);
        initView();
        initData();
    }

    /**
     * Reports whether anything differs from the original data and caches the answer in
     * isHasChange, so one detected change sticks for later calls.
     */
    public boolean isHasChange() {
        boolean ischange = false;
        if (!isHasChange) {
            // Compares each text field with its original value, treating an empty contract name or
            // number as "", so clearing an already empty field is not a change.
            ischange = (!mClientNameEt.getText().toString().equals(twoData.customerName) || !mContractProjectEt.getText().toString().equals(TextUtils.isEmpty(twoData.contractName) ? "" : twoData.contractName) || !mContractNumEt.getText().toString().equals(!TextUtils.isEmpty(twoData.contractNum) ? twoData.contractNum : ""));
        } else {
            ischange = true;
        }
        isHasChange = ischange;
        return isHasChange;
    }

    /**
     * 初始化Ui
     */
    private void initView() {
        BackHeaderHelper.init(this).setTitle("合同管理信息修正");
        mBankMainLayout = (LinearLayout) findViewById(R.id.bank_main);
        mBankInfoLayout = (LinearLayout) findViewById(R.id.bank_info_main);
        findViewById(R.id.payment_account).setOnClickListener(this);

        // Each form row is an included layout, so the editable field is found through the row's id
        // and then its inner tv_title view.
        mClientNameEt = (EditText) findViewById(R.id.client_name).findViewById(R.id.tv_title);
        CommonUtils.editTextChangedClientNameListent(mClientNameEt, 30, "输入的字数已经超过了限制！", "中文、英文字母、数字、和中英文括号、-！", true);
        mClientNameEt.setTextColor(ContextCompat.getColor(this, R.color.black));

        mContractProjectEt = (EditText) findViewById(R.id.contract_project_name).findViewById(R.id.tv_title);
        // The 60 character LengthFilter limits typing on its own, while the helper below is given
        // 50 as its limit.
        mContractProjectEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        CommonUtils.editTextChangedClientNameListent(mContractProjectEt, 50, "输入的字数已经超过了限制！", "中文、英文字母、数字、和中英文括号、-！", true);
        mContractProjectEt.setTextColor(ContextCompat.getColor(this, R.color.black));

        mContractNumEt = (EditText) findViewById(R.id.contract_num).findViewById(R.id.tv_title);
        CommonUtils.editTextChangedClientNameListent(mContractNumEt, 30, "输入的字数已经超过了限制！", "中文、英文字母、数字、和中英文括号、-！", true);
        mContractNumEt.setTextColor(ContextCompat.getColor(this, R.color.black));

        // Checks run in order and the first that fails stops the save, so a missing customer name
        // is reported before any payment check.
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoData == null) {
                    return;
                }
                // 验证输入
                if (TextUtils.isEmpty(mClientNameEt.getText().toString())) {
                    App.showToast("请输入客户名称");
                    return;
                }

                // A contract with installments ("1") may only keep bank transfer; choosing any
                // other method blocks the save.
                if (twoData.installments.equals("1") && !twoReq.payment.equals("1")) {
                    App.showToast("合同包含分期，暂不支持更换付款方式");
                    return;
                }

                // Bank transfer needs a receiving account; bankid is cleared whenever the method
                // is switched to bank transfer, so a new account must be picked.
                if (twoReq.payment.equals("1") && TextUtils.isEmpty(twoReq.bankid)) {
                    App.showToast("请选择收款账户");
                    return;
                }

                // Original and current method are both bank transfer but the account changed, so
                // the save goes through confirmation type 4 instead of the usual dirty check.
                if (twoData.payment.equals("1") && !twoData.bankid.equals(twoReq.bankid) && "1".equals(twoReq.payment)) {
                    showDoAddProcessDialog("更换收款账户，将会清空已选的银行流水，是否确定保存？", 4);
                    return;
                }

                // Text edits are only noticed here, through the comparison in isHasChange, while
                // picker changes have already set the flag.
                if (isHasChange()) {
                    showDoAddProcessDialog("请确认是否保存当前修改合同管理信息", 1);
                } else {
                    App.showToast("费用信息未修改，无需保存");
                }
            }
        });

        // The account row is tappable, and its value starts as the red prompt until an account is
        // picked.
        mPaymentAccountTv = initItemView2(R.id.payment_account, "收款账户");
        mPaymentAccountTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mPaymentAccountTv.setText("选择收款账户");
        mPaymentAccountTv.setGravity(Gravity.RIGHT);

        mPaymentAccountBankTv = initItemView2(R.id.payment_account_bank, "收款账户银行");
        mPaymentAccountBankTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));

        mPaymentNameTv = initItemView2(R.id.payment_name, "收款户名");
        mPaymentNameTitleTv = (TextView) findViewById(R.id.payment_name).findViewById(R.id.tv_title);
        mPaymentNameTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        mPaymentNameTv.setHint("未填写");
        mPaymentNameTv.setGravity(Gravity.RIGHT);

        mPaymentCardNumTv = initItemView2(R.id.payment_num, "收款卡号");
        mPaymentCardNumTv.setHint("未填写");
        mPaymentCardNumTv.setGravity(Gravity.RIGHT);
        mPaymentCardNumTitleTv = (TextView) findViewById(R.id.payment_num).findViewById(R.id.tv_title);
        mPaymentCardNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
    }

    /**
     * Sets the row's title from HTML markup and returns the row's value view for the caller to
     * fill.
     */
    private TextView initItemView2(int id, String title) {
        ((TextView) findViewById(id).findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return ((TextView) findViewById(id).findViewById(R.id.tv_value));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without data the form stays empty, though the listeners from initView are still
        // attached.
        if (twoData == null) {
            return;
        }

        mClientNameEt.setText(twoData.customerName);
        mContractProjectEt.setText(twoData.contractName);
        mContractNumEt.setText(twoData.contractNum);

        // The payment code is parsed as an index into payLists, e.g. "1" shows 银行转账; a code
        // outside 0 to 4 has no entry.
        initItemView(R.id.pay_fund_method, payLists[Integer.parseInt(twoData.payment)]);
        initItemView((LinearLayout) findViewById(R.id.income_fund_classtify), twoData.amountType, twoData.amount);
        initItemView(R.id.principal, twoData.headName);

        // Previous and current category ids start equal; picking a category changes only
        // curAmountTypeId, so the request carries both.
        twoReq.preAmountTypeId = twoData.amountTypeId;
        twoReq.curAmountTypeId = twoData.amountTypeId;
        twoReq.customerName = twoData.customerName;
        // An empty contract name or number is sent as the fixed marker "#clEar#" instead of an
        // empty string, and doUpdateIncome does the same at submit time.
        twoReq.contractName = TextUtils.isEmpty(twoData.contractName) ? "#clEar#" : twoData.contractName;
        twoReq.contractNum = (!TextUtils.isEmpty(twoData.contractNum)) ? twoData.contractNum : "#clEar#";
        twoReq.incomeId = twoData.incomeId;
        twoReq.headWorkerId = twoData.headWorkerId;
        twoReq.payment = twoData.payment;
        // Only bank transfer ("1") shows the bank section and carries a bankid into the request.
        if (twoData.payment.equals("1")) {
            mBankMainLayout.setVisibility(View.VISIBLE);
            // Falls back to the account's bank name when no user name is set.
            String pUserName = (TextUtils.isEmpty(twoData.userName)) ? twoData.acctBankName : twoData.userName;
            twoReq.bankid = twoData.bankid;
            displayPaymentAccountInfo(twoData.bankUKeyOnOff, twoData.codeNameOnOff, pUserName, twoData.codeName, twoData.bankType);
        } else {
            mBankMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the bank rows and relabels them by account kind: a U-key account shows an alias and
     * card code, otherwise the card code or a masked card number shows depending on codeNameOnOff.
     */
    public void displayPaymentAccountInfo(String uKeyAccount, String codeNameOnOff, String userName, String cardNum, String bankName) {
        // 显示账户信息
        mPaymentAccountBankTv.setText(bankName);
        // For a U-key account ("1") codeNameOnOff is not checked and the card code is shown as
        // given.
        if ("1".equals(uKeyAccount)) {
            //U盾账户
            mPaymentNameTitleTv.setText("收款卡别名");
            mPaymentCardNumTitleTv.setText("收款卡代号");
            mPaymentCardNumTv.setText(cardNum);
        } else {
            mPaymentNameTitleTv.setText("收款户名");
            if ("1".equals(codeNameOnOff)) {
                mPaymentCardNumTitleTv.setText("收款卡代号");
                mPaymentCardNumTv.setText(cardNum);
            } else {
                mPaymentCardNumTitleTv.setText("收款卡号");
                // A plain card number is passed through FormatUtils.plusStarBankCardno before
                // display rather than shown raw.
                mPaymentCardNumTv.setText(FormatUtils.plusStarBankCardno(cardNum));
            }
        }
        mPaymentNameTv.setText(userName);
    }

    /**
     * 初始化收款方式和负责人
     */
    protected void initItemView(int parentid, final String title) {
        // Used for both the payment method row and the principal row; the click handler tells them
        // apart by the view id.
        final View view = findViewById(parentid);
        final TextView tv = (TextView) view.findViewById(R.id.tv_title);
        CommonUtils.setTextMarquee(tv);
        tv.setText(Html.fromHtml(title));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which row launched the picker so onActivityResult can write the chosen
                // label into that row.
                mUpdateNameTv = tv;
                switch (v.getId()) {
                    case R.id.pay_fund_method://选择收款方式
                        startActivityForResult(PayFundMethodListActivity.getLaunchIntent(getSelf()), REQUEST_PAY_FUND_METHOD);
                        break;
                    case R.id.principal://选择负责人
                        startActivityForResult(ContactListActivity.getLaunchIntent(getSelf(), "企业联系人", 1), REQUEST_PRINCIPAL);
                        break;
                }
            }
        });
    }

    /**
     * 初始化费用类型
     */
    private void initItemView(LinearLayout mainView, final String title, String money) {
        // Fee category row, which shows both the category name and the amount.
        final TextView tv = (TextView) mainView.findViewById(R.id.tv_title);
        CommonUtils.setTextMarquee(tv);
        TextView registered_capital = (TextView) mainView.findViewById(R.id.tv_money);
        tv.setText(title);
        // The amount is formatted once here and shown with a trailing "元"; the amount is not
        // updated by the category picker.
        String formatMoneyNoWithRMBTip = FormatUtils.formatMoneyNoWithRMBTip(money);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateNameTv = tv;
                startActivityForResult(ChooseIncomeTypeActivity.getLaunchIntent(getSelf()), REQUEST_INCOME_CLASSTIFY);
            }
        });
        registered_capital.setText(formatMoneyNoWithRMBTip + "元");
    }

    /**
     * 回调接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, and data is only read after RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The three label pickers share one branch that ends by writing updateText into
        // mUpdateNameTv and setting the dirty flag.
        switch (requestCode) {
            case REQUEST_PAY_FUND_METHOD:
            case REQUEST_INCOME_CLASSTIFY:
            case REQUEST_PRINCIPAL: {
                String updateText;
                // Each branch copies the picked id into twoReq and takes the display text from the
                // result.
                if (requestCode == REQUEST_PRINCIPAL) {
                    ContactVO contactVO = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                    updateText = contactVO.displayName;
                    twoReq.headWorkerId = contactVO.workerId;
                } else if (requestCode == REQUEST_INCOME_CLASSTIFY) {
                    QueryIncomeTypeListRes.IncomeInfo info = (QueryIncomeTypeListRes.IncomeInfo) data.getSerializableExtra(INCOME_TYPE_DADA);
                    updateText = info.incomeName;
                    twoReq.curAmountTypeId = info.incomeID;
                } else {
                    SelectPayAmountTypeListActivity.IntentResult info = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                    updateText = info.amountDesc;
                    // Amount type "1" is bank transfer, which reveals the bank section but leaves
                    // the account empty until one is picked.
                    if ("1".equals(info.amountType)) {
                        // 目前为银行转账，不可以再选择银行转账！
                        if ("1".equals(twoReq.payment)) {
                            return;
                        }

                        twoReq.payment = info.amountType;                 // 收款方式编号
                        mBankMainLayout.setVisibility(View.VISIBLE);
                        //重新选择账号后，隐藏账户信息栏，清空收款账户，以免提交错误数据
                        mBankInfoLayout.setVisibility(View.GONE);
                        twoReq.bankid = null;
                    } else {
                        if (twoData == null) {
                            return;
                        }
                        // 原收款方式是银行转账，首次变更需先确认
                        if (twoData.payment.equals("1") && isFirst) {
                            payment = info.amountType;
                            mTemptext = info.amountDesc;
                            showDoAddProcessDialog("付款方式从银行转账变更为其他方式时，将会清空已选的银行流水，是否确定保存？", 3);
                            return;
                        } else {
                            twoReq.bankid = null;
                            mBankMainLayout.setVisibility(View.GONE);
                            twoReq.payment = info.amountType;
                        }
                    }
                }
                // mUpdateNameTv was set by the row click that launched this picker.
                mUpdateNameTv.setText(updateText);
                isHasChange = true;
            }
            break;
            // A null result leaves the account and its rows unchanged.
            case REQUEST_SELECTPAYMENTACCOUNT: {
                Serializable paymentAccountData = data.getSerializableExtra("result_data");
                if (paymentAccountData != null) {
                    // The result is read again under the same key; bankid comes from the account
                    // uuid.
                    paymentAccountList = (QueryDraweeRes.List) data.getSerializableExtra("result_data");
                    mBankInfoLayout.setVisibility(View.VISIBLE);
                    // 显示账户信息
                    String pUserName = (TextUtils.isEmpty(paymentAccountList.userName)) ? paymentAccountList.acctBankName : paymentAccountList.userName;
                    twoReq.bankid = paymentAccountList.uuid;
                    displayPaymentAccountInfo(paymentAccountList.bankUKeyOnOff, paymentAccountList.codeNameOnOff, pUserName, paymentAccountList.codeName, paymentAccountList.bankName);
                }
            }
            break;
        }
    }

    /**
     * 提交合同管理信息修改
     */
    private void doUpdateIncome() {
        // Non-bank methods never send a bankid, even if one was picked earlier.
        if (!"1".equals(twoReq.payment)) {
            twoReq.bankid = null;
        }
        twoReq.customerName = mClientNameEt.getText().toString();
        // Empty name or number fields are sent as the same marker initData uses.
        if (TextUtils.isEmpty(mContractProjectEt.getText())) {
            twoReq.contractName = "#clEar#";
        } else {
            twoReq.contractName = mContractProjectEt.getText().toString();
        }
        if (TextUtils.isEmpty(mContractNumEt.getText())) {
            twoReq.contractNum = "#clEar#";
        } else {
            twoReq.contractNum = mContractNumEt.getText().toString();
        }
        // The activity only closes when the response reports success, returning RESULT_OK to the
        // caller; otherwise it stays open and shows the server's message.
        ServerApi.updateContractManageTwo(mHttpClient, twoReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The listener casts the response to UpdateContractManageTwoRes before checking
                // success.
                if (((UpdateContractManageTwoRes) response).isSuccess()) {
                    App.showToast("修改成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * 显示确认弹窗
     *
     * @param content 弹窗内容
     * @param type    1、4 保存，2 退出，3 变更收款方式
     */
    private void showDoAddProcessDialog(String content, final int type) {
        // One dialog instance is reused; each call resets the text and callback, so the newest
        // type decides what the confirm button does.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        // The confirm button does not dismiss the dialog here, while cancel only dismisses and
        // changes nothing.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {

                // Types 1 and 4 both submit; type 4 comes from the account-change check.
                if (type == 1) {
                    doUpdateIncome();
                }

                if (type == 2) {
                    finish();
                }

                // Applies the method held by the bank-transfer-leaving step: switches the method,
                // clears the account, hides the bank section and marks the form changed.
                if (type == 3) {
                    twoReq.payment = payment;
                    mBankMainLayout.setVisibility(View.GONE);
                    // After this, later non-bank picks apply at once without asking.
                    isFirst = false;
                    twoReq.bankid = null;
                    mUpdateNameTv.setText(mTemptext);
                    isHasChange = true;
                }

                if (type == 4) {
                    doUpdateIncome();
                }

            }
        });
        mPromptDialog.show();
    }

    /**
     * Callers must start this screen through here so the data lands under the key onCreate reads.
     */
    public static Intent getLaunchIntent(Context from, ContractManageDetailActivity.UpdateContractManageTwoData data) {
        Intent intent = new Intent(from, UpdateContractManageTwoActivity.class);
        intent.putExtra(DATA, data);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // Only the receiving account row uses this listener; the picker is launched with argument
        // 1.
        switch (v.getId()) {
            case R.id.payment_account:
                // 选择收款账号
                startActivityForResult(SelectPayAddrListActivity.getLaunchIntent(this, 1), REQUEST_SELECTPAYMENTACCOUNT);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Calling isHasChange() also refreshes the cached flag; with changes, confirmation type 2
        // finishes the screen without saving.
        if (!isHasChange()) {
            super.onBackPressed();
        } else {
            showDoAddProcessDialog("合同管理信息已修改未保存，是否退出？", 2);
        }
    }
}
