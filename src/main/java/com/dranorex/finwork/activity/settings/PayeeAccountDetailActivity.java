/*
 * Adds, edits or deletes one payee bank account through a form of name, card number, bank, branch,
 * SMS phone, remark and card type. A detail extra in the launch intent puts the screen in edit
 * mode with save and delete. Without it the screen is in add mode with clear, and it prefills a
 * draft kept through CompanyManagerApi. The bank comes from a popup of frequently used banks,
 * fetched once at start. The branch comes from a keyword search popup whose chosen
 * GetIncomeBankSubData is stored as the branch field's tag. Save, add and delete first pass
 * validation in onClick, then a PromptDialog whose confirm button sends the matching request and
 * finishes with RESULT_OK on success.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.SelectOftenUserBankActivity;
import com.dranorex.finwork.activity.app.SelectPayeeBankBranchListActivity;
import com.dranorex.finwork.activity.contact.BankBranchPop;
import com.dranorex.finwork.activity.contact.BankListPop;
import com.dranorex.finwork.activity.message.IncomeBankListActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.model.net.AddPayeeReq;
import com.dranorex.finwork.model.net.AddPayeeRes;
import com.dranorex.finwork.model.net.BranchSearchReq;
import com.dranorex.finwork.model.net.BranchSearchRes;
import com.dranorex.finwork.model.net.DelPayeeReq;
import com.dranorex.finwork.model.net.DelPayeeRes;
import com.dranorex.finwork.model.net.GetBankReq;
import com.dranorex.finwork.model.net.GetBankRes;
import com.dranorex.finwork.model.net.GetIncomeBankListRes;
import com.dranorex.finwork.model.net.OftenBankReq;
import com.dranorex.finwork.model.net.QueryOftenUserBankRes;
import com.dranorex.finwork.model.net.UpdatePayeeReq;
import com.dranorex.finwork.model.net.UpdatePayeeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;

public class PayeeAccountDetailActivity extends BaseActivity implements View.OnClickListener, BankBranchPop.onItemClickDataListen, BankListPop.onItemClickDataListen {
    /**
     * Request codes for results from other screens; onActivityResult handles only these codes and
     * REQUEST_CODE_ENCRYPTION.
     */
    private static final int REQUEST_PAYEE_ADDR = 2022;
    private static final int REQUEST_PAYEE_ACCT_BRANCH = 2025;
    private static final int REQUEST_INCOME_BANK = 2026;
    /**
     * Intent extra keys written by the two getLaunchIntent overloads and read back in onCreate.
     */
    private static final String REQUEST_PAYEE_DETAIL_TITLE = "request_payee_detail_title";
    private static final String REQUEST_PAYEE_DETAIL_MSG = "request_payee_detail_msg";
    /**
     * Appended to required field titles and rendered through Html.fromHtml in initItemView, so
     * those titles end in a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * The card type checkboxes in layout order: index 0 stands for card type "1" and index 1 for
     * card type "2" in setDetail, the requests and the draft.
     */
    private ArrayList<CheckBox> mChecks = new ArrayList<>();
    private EditText mPayeeNameView;
    private EditText mPayeeAccountView;
    private TextView mPayeeAddrView;
    private EditText mPayeeAcctBranchView;
    private EditText mPhoneNumView;
    private EditText mRemarkEt;
    private Button mBtnOk;
    /**
     * Null in add mode. When set, it holds the payee being edited, and every "is this an edit"
     * branch in the class tests it.
     */
    private PayeeAccountListActivity.IntentResult mPayeeAccountDetail;
    private String title;
    /**
     * The checkbox currently treated as selected. The change listener uses it to make the
     * checkboxes behave like one radio group.
     */
    private CheckBox mLastCheck;
    private BackHeaderHelper mBackHeaderHelper;
    private BankBranchPop mPop;
    private BankListPop mBankPop;
    private static final int REQUEST_CODE_ENCRYPTION = 1002;
    /**
     * Actions carried through showDialog to its confirm button. mActionType keeps the add or
     * update choice so it can be submitted again after the encryption screen returns.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_UPDATE = 2003;
    private static final int ACTION_DELETE = 2004;
    private static final int ACTION_CLOSE = 2005;
    private static final int ACTION_ENCRYP = 2006;
    /**
     * When true, addPayee and updatePayee encrypt name, card number and bank with the stored
     * secret key before sending.
     */
    private boolean encryptionState;
    private int mActionType = 0;
    private LinearLayout mMainV;
    private ScrollView mSv;
    private LinearLayout mIsPersonalCardView;
    /**
     * Set while the listener unchecks the previous box during a switch, so that nested callback
     * does not re-check it.
     */
    private boolean isQieCheck;
    private TextView mBankBranchNameTv;
    private TextView mBankBranchDetailTv;//银行分行的所在地
    /**
     * Draft restored in add mode. onBackPressed compares against it to avoid rewriting an
     * unchanged draft.
     */
    private PayeeAccountListActivity.IntentResult mPACache; //缓存
    private PromptDialog mPromptDialog;
    private QueryOftenUserBankRes mBankRes; //常用收款银行列表
    /**
     * Guards the branch search button so that a second search can't start until onCompleted clears
     * it.
     */
    private boolean isQueryData; //是否在查询数据,防止恶意点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, and the window resizes so focused
        // fields stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_payee_account_detail);

        title = getIntent().getStringExtra(REQUEST_PAYEE_DETAIL_TITLE);
        // Null when launched through the title-only getLaunchIntent. That is what selects add mode
        // throughout.
        mPayeeAccountDetail = (PayeeAccountListActivity.IntentResult) getIntent().getSerializableExtra(REQUEST_PAYEE_DETAIL_MSG);

        // initView must run first, because initDate fills the views and checkboxes it looks up.
        initView();
        initDate();

    }

    /**
     * Binds every form row, sets validation and input filters, and wires focus, touch and search
     * listeners. It also creates the two popups that report picks back through the onItemClickData
     * overloads.
     */
    private void initView() {
        mBackHeaderHelper = BackHeaderHelper.init(this)
                .setTitle(title);
        mPop = new BankBranchPop(this);
        mBankPop = new BankListPop(this);

        mMainV = (LinearLayout) findViewById(R.id.linear_layout);
        mSv = (ScrollView) findViewById(R.id.inc_scrollView);

        // Each casts the tv_value child of an included row to the widget that row's layout holds,
        // such as an EditText, a TextView or a LinearLayout of checkboxes.
        mPayeeNameView = (EditText) initItemView(R.id.inc_payeeName, "收款账户名称" + ASTERISK_COLOR + ":");
        mPayeeAccountView = (EditText) initItemView(R.id.inc_payeeAccount, "收款账户卡号" + ASTERISK_COLOR + ":");
        mPayeeAddrView = (TextView) initItemView(R.id.inc_payeeAddr, "收款账户银行" + ASTERISK_COLOR + ":");
        mPayeeAcctBranchView = (EditText) initItemView(R.id.inc_payeeAcctBranch, "收款账户开户网点" + ASTERISK_COLOR + ":");
        mPhoneNumView = (EditText) initItemView(R.id.inc_payeePhone, "短信通知手机号:");

        mIsPersonalCardView = (LinearLayout) initItemView(R.id.inc_isPersonalCard, "收款账户类型" + ASTERISK_COLOR + ":");
        // Every child of the card type row is assumed to be a CheckBox. The listeners work on
        // mChecks, so index order decides the card type codes.
        for (int q = 0; q < mIsPersonalCardView.getChildCount(); q++) {
            CheckBox check = (CheckBox) mIsPersonalCardView.getChildAt(q);
            mChecks.add(check);
            // Acts as a radio group. If a box is checked while another box, A, is checked, A is
            // unchecked under isQieCheck and the new box becomes mLastCheck. If the current box is
            // unchecked by the user, it is checked again. If no box is current yet, the first
            // checked one becomes current.
            check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if ((mLastCheck != null && mLastCheck != buttonView) && mLastCheck.isChecked()) {
                    isQieCheck = true;
                    // This runs A's listener before returning. There mLastCheck is still A and
                    // isQieCheck is true, so the re-check branch is skipped and A stays unchecked.
                    mLastCheck.setChecked(false);
                    mLastCheck = (CheckBox) buttonView;
                    if (isQieCheck) {
                        isQieCheck = false;
                    }
                } else if (!isChecked && (mLastCheck == buttonView && !isQieCheck)) {
                    // Calling setChecked(true) runs this listener once more with isChecked true.
                    // Since mLastCheck is set, no branch matches, and the loop ends.
                    buttonView.setChecked(true);
                } else if (isChecked && mLastCheck == null) {
                    mLastCheck = (CheckBox) buttonView;
                }
            });
        }

        mRemarkEt = (EditText) findViewById(R.id.remark);

        mBtnOk = (Button) findViewById(R.id.btn_ok);
        // Needs mBackHeaderHelper and mBtnOk already set, since it labels the header's right
        // button and the OK button by mode.
        setButtonName();

        findViewById(R.id.inc_payeeAddr).setOnClickListener(this);
        findViewById(R.id.inc_payeePhone).setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);

        //收款账户名称
        mPayeeNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("收款账户名称")});
        // Name field: allowed characters are letters, digits, CJK ideographs, full-width digits
        // and letters, brackets and hyphens, with at most 25 characters. The OK handler checks the
        // length again in edit mode.
        EditTextHelper.register(mPayeeNameView, (ImageView) findViewById(R.id.inc_payeeName).findViewById(R.id.clean_btn), true)
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\－]+$", "请输入中英文横杆和括号，字母，数字和中文！")
                .setMaxLength(25, "不能超过" + 25 + "个字");
        //备注信息
        EditTextHelper.register(mRemarkEt, null, true)
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff0c,\u3002\uff01\uff08\uff09()\\-\\－]+$", "请输入中英文、数字、括号、横杆、句号、逗号和感叹号")
                .setMaxLength(50, "不能超过" + 50 + "个字");
        //收款账户开户网点
        EditTextHelper.register(mPayeeAcctBranchView, (ImageView) findViewById(R.id.inc_payeeAcctBranch).findViewById(R.id.clean_btn), true);
        // Formats the card number as the user types; the spaces it inserts are removed everywhere
        // the number is read.
        FormatUtils.formatBankAccount(mPayeeAccountView, (ImageView) findViewById(R.id.inc_payeeAccount).findViewById(R.id.clean_btn));
        mPayeeAccountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Looks up the bank from the card number only for card type "1" and only when focus
            // leaves the field. For example, "6222 0000 0000 0000" strips to 16 digits and
            // triggers queryBankContent, while 15 digits do not.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!mChecks.get(0).isChecked()) {
                    return;
                }
                String et = mPayeeAccountView.getText().toString().replace(" ", "");
                if (et.length() >= 16 && !hasFocus) {
                    queryBankContent(et);
                }
            }
        });

        //滑动的时候去掉输入框的焦点
        mSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears focus on a drag to dismiss the keyboard. Returning false lets the
                // ScrollView still handle the scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    cleanFocuse();
                }
                return false;
            }
        });

        findViewById(R.id.inc_payeeAcctBranch).findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search needs both a chosen bank and a keyword, because queryBranchSearch sends
                // the bank name as a filter.
                if (TextUtils.isEmpty(mPayeeAddrView.getText())) {
                    App.showToast("请选择收款账户银行");
                    return;
                }
                if (TextUtils.isEmpty(mPayeeAcctBranchView.getText())) {
                    App.showToast("请输入收款账户开户网点内容");
                    return;
                }
                //隐藏键盘
                cleanFocuse();
                if (isQueryData) {
                    App.showToast("正在搜索中...");
                    return;
                }
                // Set before the request and reset at the start of the response callback, whatever
                // the outcome.
                isQueryData = true;
                queryBranchSearch(mPayeeAcctBranchView.getText().toString());
            }
        });

        View v = findViewById(R.id.bank_content);
        mBankBranchNameTv = (TextView) v.findViewById(R.id.name);
        mBankBranchDetailTv = (TextView) v.findViewById(R.id.detail);


    }

    /**
     * Searches branches of the bank shown in mPayeeAddrView by keyword. On results it fills mPop,
     * which reports the picked branch to onItemClickData(GetIncomeBankSubData).
     */
    private void queryBranchSearch(String keyword) {
        BranchSearchReq req = new BranchSearchReq();
        req.keyword = keyword;
        req.bankName = mPayeeAddrView.getText().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Cleared first so a failed or empty search still lets the user search again.
                isQueryData = false;
                BranchSearchRes res = (BranchSearchRes) response;
                if (res.isSuccess()) {
                    //展示数据
                    if (res.mData.list == null || res.mData.list.isEmpty()) {
                        App.showToast("没有收款账户开户网点数据");
                    } else {
                        mPop.setUpData(res);
                        mPop.setDataListen(PayeeAccountDetailActivity.this);
                        mPop.showAsDropDown(findViewById(R.id.main));
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // A no-permission error message sends the user to login. Every response
                    // handler in this class repeats this check.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });

    }

    /**
     * 隐藏键盘,清除焦点
     */
    private void cleanFocuse() {
        // Clears focus only when an EditText with a live window holds it. CommonUtils.rootLyFocs
        // is given the root layout mMainV.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus() instanceof EditText) {
                if (getCurrentFocus().getWindowToken() != null) {
                    //清除焦点
                    CommonUtils.rootLyFocs(mMainV);
                }
            }
        }
    }

    /**
     * 根据收款账户查询收款账户银行
     */
    private void queryBankContent(String bankId) {
        // Fills the bank name and stores the bank code as the tag, from the card number entered.
        GetBankReq req = new GetBankReq();
        req.bankId = bankId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetBankRes res = (GetBankRes) response;
                if (res.isSuccess()) {
                    mPayeeAddrView.setText(res.bankName);
                    mPayeeAddrView.setTag(res.bankCode);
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
     * Loads the frequently used banks into mBankRes. At startup isShow is false and the list is
     * only cached. From the bank row click it is true, and the popup opens when the data arrives.
     */
    private void queryBankList(boolean isShow) {
        OftenBankReq req = new OftenBankReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                QueryOftenUserBankRes res = (QueryOftenUserBankRes) response;
                if (res.isSuccess()) {
                    mBankRes = res;
                    if (isShow) {
                        mBankPop.setUpData(mBankRes);
                        mBankPop.setDataListen(PayeeAccountDetailActivity.this);
                        mBankPop.showAsDropDown(findViewById(R.id.main));
                    }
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
     * Prefetches the bank list. It then fills the form from the edit target, or in add mode from
     * the saved draft, if there is one.
     */
    private void initDate() {
        //向服务端获取收款账户银行列表
        queryBankList(false);
        if (mPayeeAccountDetail != null) {
            setDetail(mPayeeAccountDetail);
        } else {
            //获取缓存中的数据
            mPACache = CompanyManagerApi.getPayeeAccount();
            if (mPACache != null) {
                setDetail(mPACache);
            }
        }
    }

    /**
     * Sets a row's HTML title and returns its value widget; each included row must contain both
     * tv_title and tv_value.
     */
    private View initItemView(int rootId, String title) {
        View parentView = findViewById(rootId);
        ((TextView) parentView.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return parentView.findViewById(R.id.tv_value);
    }

    private void setButtonName() {
        if (mPayeeAccountDetail != null) {
            mBackHeaderHelper.setRightButton("删除", this);
            mBtnOk.setText("保  存");
        } else {
            mBackHeaderHelper.setRightButton("清空", this);
            mBtnOk.setText("添  加");
        }
    }

    /**
     * Shared by edit mode and draft restore. The bank name, not a bank code, is stored as the bank
     * view's tag.
     */
    private void setDetail(PayeeAccountListActivity.IntentResult msg) {
        mPayeeNameView.setText(msg.payeeName);
        mPayeeAccountView.setText(msg.payeeAccount);
        mPayeeAddrView.setText(msg.bankName);
        mPayeeAddrView.setTag(msg.bankName);

        // Rebuilds the branch tag only when a province is present. Otherwise the tag stays null,
        // and saving needs a new branch search first.
        if (!TextUtils.isEmpty(msg.provinceName)) { //当配置信息时
            GetIncomeBankListRes.GetIncomeBankSubData branch = new GetIncomeBankListRes.GetIncomeBankSubData();
            branch.collectioncity = msg.cityName;
            branch.collectionprovince = msg.provinceName;
            branch.payeesubbrach = msg.bankBranchName;
            branch.payeeaddr = msg.bankName; //收款账户银行
            mPayeeAcctBranchView.setTag(branch);
            findViewById(R.id.bank_content_main).setVisibility(View.VISIBLE);
            setBankBranchContent(branch);
        }
        mPhoneNumView.setText(msg.telNo);
        mRemarkEt.setText(msg.remark);


        // Card type "1" selects the first box and "2" the second. Any other value leaves both
        // unchecked, so saving will ask for a type.
        if ("1".equals(msg.cardType)) {
            mChecks.get(0).setChecked(true);
            mChecks.get(1).setChecked(false);
        } else if ("2".equals(msg.cardType)) {
            mChecks.get(1).setChecked(true);
            mChecks.get(0).setChecked(false);
        }

    }

    /**
     * Shows the branch name, then province and city joined by a space, in the panel under the
     * branch field.
     */
    private void setBankBranchContent(GetIncomeBankListRes.GetIncomeBankSubData data) {
        mBankBranchNameTv.setText(data.payeesubbrach);
        mBankBranchDetailTv.setText(data.collectionprovince + " " + data.collectioncity);
    }

    @Override
    public void onClick(View view) {
        // Validation runs in this order: card type, card number present, at least 8 digits once
        // spaces go, bank, then name. For example "1234 567" is 7 digits and is rejected.
        String payeeAddr = mPayeeAddrView.getText().toString();
        switch (view.getId()) {
            case R.id.btn_ok:
                if (!mChecks.get(0).isChecked() && !mChecks.get(1).isChecked()) {
                    App.showToast("请选择收款账户类型");
                    return;
                } else if (TextUtils.isEmpty(mPayeeAccountView.getText())) {
                    App.showToast("请先填写收款账户卡号");
                    return;
                } else if (mPayeeAccountView.getText().toString().replaceAll(" ", "").length() < 8) {
                    App.showToast("您输入的收款账户卡号不合法");
                    return;
                } else if (TextUtils.isEmpty(mPayeeAddrView.getText())) {
                    App.showToast("请先选择收款账户银行");
                    return;
                } else if (TextUtils.isEmpty(mPayeeNameView.getText())) {
                    App.showToast("请先填写收款账户名称");
                    return;
                }
                // The 25 character limit and the bracket rule from CommonUtils.judgeStringBrackets
                // are checked here only in edit mode.
                if (mPayeeAccountDetail != null) {
                    if (mPayeeNameView.getText().toString().length() > 25) {
                        App.showToast("收款账户名称输入的字数已经超过了限制!");
                        return;
                    }
                }
                if (mPayeeAccountDetail != null) {
                    if (!CommonUtils.judgeStringBrackets(mPayeeNameView.getText().toString())) {
                        App.showToast("收款账户名称请输入数字、字母、汉字！");
                        return;
                    }
                }
                // The branch tag must exist and its name must match the displayed branch name.
                // That rejects a form whose branch panel no longer matches the stored selection.
                if (mPayeeAcctBranchView.getTag() == null) {
                    App.showToast("请先搜索并选择正确账户开户网点");
                    return;
                } else if (!TextUtils.equals(((GetIncomeBankListRes.GetIncomeBankSubData) mPayeeAcctBranchView.getTag()).payeesubbrach, mBankBranchNameTv.getText())) {
                    App.showToast("请先搜索并选择正确收款账户开户网点");
                    return;
                }
                if (mPayeeAccountDetail != null) {
                    //修改
                    if (checkNeedSave(mPayeeAccountDetail)) {
                        App.showToast("当前收款账户未修改，无需保存");
                        return;
                    } else {
                        showDialog("请确认是否保存当前的收款账户?", ACTION_UPDATE);
                    }
                } else {
                    showDialog("请确认是否添加当前的收款账户?", ACTION_ADD);
                }
                break;
            case R.id.header_right_button:
                if (mPayeeAccountDetail != null) {
                    showDialog("请确认是否删除当前的收款账户?", ACTION_DELETE);
                } else {
                    //清空
                    clearAll();
                }
                break;
            // If the bank list has not arrived yet, it is fetched again with isShow true, and the
            // popup opens from the callback.
            case R.id.inc_payeeAddr: {
                if (mBankRes == null) {
                    App.showToast("请稍等正在获取数据");
                    queryBankList(true);
                    return;
                }
                mBankPop.setUpData(mBankRes);
                mBankPop.setDataListen(this);
                mBankPop.showAsDropDown(findViewById(R.id.main));
                break;
            }
            case R.id.search:
                //收款账户开户网点
                startActivityForResult(IncomeBankListActivity.getLaunchIntent(this), REQUEST_INCOME_BANK);
                break;
            case R.id.inc_payeeAcctBranch:
                if (TextUtils.isEmpty(payeeAddr)) {
                    App.showToast("请先选择收款账户银行");
                }
                break;
            // Moves the caret to the end of the phone number and toggles the soft keyboard when
            // the row is tapped.
            case R.id.inc_payeePhone: {
                mPhoneNumView.requestFocus();
                mPhoneNumView.setSelection(mPhoneNumView.length());
                InputMethodManager inputMethodManager = (InputMethodManager) mPhoneNumView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            }
        }
    }

    /**
     * Returns true only when every form value equals msg. The card number is compared without
     * spaces, and the card type is null when neither box is checked. The remark and SMS phone
     * number are included.
     */
    private boolean checkNeedSave(PayeeAccountListActivity.IntentResult msg) {
        String cardType = mChecks.get(0).isChecked() ? "1" : mChecks.get(1).isChecked() ? "2" : null;

        return CommonUtils.checkEquals(msg.remark, mRemarkEt.getText().toString())
                && CommonUtils.checkEquals(msg.payeeName, mPayeeNameView.getText().toString())
                && CommonUtils.checkEquals(msg.payeeAccount, mPayeeAccountView.getText().toString().replaceAll(" ", ""))
                && CommonUtils.checkEquals(msg.bankName, mPayeeAddrView.getText().toString())
                && CommonUtils.checkEquals(msg.bankBranchName, mBankBranchNameTv.getText().toString())
                && CommonUtils.checkEquals(msg.telNo, mPhoneNumView.getText().toString())
                && CommonUtils.checkEquals(msg.cardType, cardType);
    }

    /**
     * mLastCheck is cleared before unchecking. Otherwise the change listener would see the current
     * box being unchecked and check it again.
     */
    private void clearAll() {
        mPayeeNameView.setText("");
        mPayeeAccountView.setText("");
        mPayeeAddrView.setText("");
        // The bank tag is set to an empty string and the branch tag to null, so the OK check asks
        // for a new branch search.
        mPayeeAddrView.setTag("");
        mPayeeAcctBranchView.setText("");
        mPayeeAcctBranchView.setTag(null);
        mPhoneNumView.setText("");
        mRemarkEt.setText(null);
        mLastCheck = null;
        for (CheckBox check : mChecks) {
            if (check.isChecked()) {
                check.setChecked(false);
            }
        }
        findViewById(R.id.bank_content_main).setVisibility(View.GONE);
    }


    /**
     * Records the action so the REQUEST_CODE_ENCRYPTION result can call submit again with the same
     * action.
     */
    private void queryCheckText(int actionType) {
        mActionType = actionType;
        submit(actionType);
    }


    /**
     * Only add and update are sent from here; delete goes straight from the dialog to delPayee.
     */
    private void submit(int actionType) {
        if (actionType == ACTION_ADD) {
            addPayee();
        } else if (actionType == ACTION_UPDATE) {
            updatePayee();
        }
    }

    /**
     * Builds the add request from the form. Branch city, province and name come from the selected
     * branch tag. Card type is "1" if the first box is checked, else "2".
     */
    private void addPayee() {
        showProgress(R.string.waiting);
        String key = SpApi.getSecterKey();
        AddPayeeReq req = new AddPayeeReq();
        req.payeeName = encryptionState ? SecretUtils.encryptMode(key, mPayeeNameView.getText().toString().getBytes()) : mPayeeNameView.getText().toString();
        req.payeeAccount = encryptionState ? SecretUtils.encryptMode(key, mPayeeAccountView.getText().toString().replaceAll(" ", "").getBytes()) : mPayeeAccountView.getText().toString().replaceAll(" ", "");
        req.payeeAddr = encryptionState ? SecretUtils.encryptMode(key, mPayeeAddrView.getText().toString().getBytes()) : mPayeeAddrView.getText().toString();
        if (mPayeeAcctBranchView.getTag() != null) {
            GetIncomeBankListRes.GetIncomeBankSubData result = (GetIncomeBankListRes.GetIncomeBankSubData) mPayeeAcctBranchView.getTag();
            req.collectionCity = result.collectioncity;
            req.collectionProvince = result.collectionprovince;
            req.payeeSubbrach = result.payeesubbrach;
        }
        req.payeeTelno = mPhoneNumView.getText().toString();
        req.cardType = mChecks.get(0).isChecked() ? "1" : "2";
        req.remark = mRemarkEt.getText().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AddPayeeRes res = (AddPayeeRes) response;
                if (res.isSuccess()) {
                    // The draft is cleared once the payee is stored, so the next add starts empty.
                    CompanyManagerApi.clearPayeeAccount();
                    App.showToast("添加成功.");
                    finishResult();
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
     * Same fields as addPayee plus payeeId. Only reachable in edit mode, where mPayeeAccountDetail
     * is set. The add-mode draft is left untouched.
     */
    private void updatePayee() {
        showProgress(R.string.waiting);
        String key = SpApi.getSecterKey();
        UpdatePayeeReq req = new UpdatePayeeReq();
        req.payeeId = mPayeeAccountDetail.payeeId;
        req.payeeName = encryptionState ? SecretUtils.encryptMode(key, mPayeeNameView.getText().toString().getBytes()) : mPayeeNameView.getText().toString();
        req.payeeAccount = encryptionState ? SecretUtils.encryptMode(key, mPayeeAccountView.getText().toString().replaceAll(" ", "").getBytes()) : mPayeeAccountView.getText().toString().replaceAll(" ", "");
        req.payeeAddr = encryptionState ? SecretUtils.encryptMode(key, mPayeeAddrView.getText().toString().getBytes()) : mPayeeAddrView.getText().toString();
        if (mPayeeAcctBranchView.getTag() != null) {
            GetIncomeBankListRes.GetIncomeBankSubData result = (GetIncomeBankListRes.GetIncomeBankSubData) mPayeeAcctBranchView.getTag();
            req.collectionCity = result.collectioncity;
            req.collectionProvince = result.collectionprovince;
            req.payeeSubbrach = result.payeesubbrach;
        }
        req.payeeTelno = mPhoneNumView.getText().toString();
        req.cardType = mChecks.get(0).isChecked() ? "1" : "2";
        req.remark = mRemarkEt.getText().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdatePayeeRes res = (UpdatePayeeRes) response;
                if (res.isSuccess()) {
                    App.showToast("修改成功.");
                    finishResult();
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
     * Sends only the payee id; called from the dialog's confirm button in edit mode.
     */
    private void delPayee() {
        showProgress(R.string.waiting);
        DelPayeeReq req = new DelPayeeReq();
        req.payeeId = mPayeeAccountDetail.payeeId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DelPayeeRes res = (DelPayeeRes) response;
                if (res.isSuccess()) {
                    App.showToast("删除成功.");
                    finishResult();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void finishResult() {
        // RESULT_OK tells the launching screen the payee list changed after add, save or delete.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Add mode: no detail extra, so mPayeeAccountDetail stays null.
     */
    public static Intent getLaunchIntent(Context context, String title) {
        Intent intent = new Intent(context, PayeeAccountDetailActivity.class);
        intent.putExtra(REQUEST_PAYEE_DETAIL_TITLE, title);
        return intent;
    }

    /**
     * Edit mode: detail is passed as a Serializable extra and read back in onCreate.
     */
    public static Intent getLaunchIntent(Context context, PayeeAccountListActivity.IntentResult detail, String title) {
        Intent intent = new Intent(context, PayeeAccountDetailActivity.class);
        intent.putExtra(REQUEST_PAYEE_DETAIL_TITLE, title);
        intent.putExtra(REQUEST_PAYEE_DETAIL_MSG, detail);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, changed fields prompt a close confirmation whose confirm button calls
        // finish. Unchanged fields go back at once.
        if (mPayeeAccountDetail != null) {
            if (!checkNeedSave(mPayeeAccountDetail)) {
                showDialog("收款账户已修改，是否退出?", ACTION_CLOSE);
            } else {
                super.onBackPressed();
            }
        } else {
            // In add mode, b is true when no card type is chosen. An entirely empty form deletes
            // the draft; anything typed is saved as a draft.
            boolean b = (!mChecks.get(0).isChecked() && !mChecks.get(1).isChecked());
            if (TextUtils.isEmpty(mRemarkEt.getText())
                    && TextUtils.isEmpty(mPayeeNameView.getText())
                    && TextUtils.isEmpty(mPayeeAccountView.getText())
                    && TextUtils.isEmpty(mPayeeAddrView.getText())
                    && TextUtils.isEmpty(mPayeeAcctBranchView.getText())
                    && TextUtils.isEmpty(mPhoneNumView.getText())
                    && b
            ) {
                //当输入都为空时，清空缓存
                CompanyManagerApi.clearPayeeAccount();
                super.onBackPressed();
            } else {
                // The draft is rewritten only if none was loaded or the form differs from it.
                // checkNeedSave returns false when they differ.
                if (mPACache == null) {
                    payeesCache();
                } else {
                    if (!checkNeedSave(mPACache)) { //当跟最近一次的缓存不一样时，刷新缓存
                        payeesCache();
                    }
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Snapshots the form into the draft store. Empty text is saved as "", and the card number
     * without spaces. Branch fields are copied only when a branch tag exists. With neither box
     * checked, cardType becomes "2", so a restored draft selects the second box.
     */
    private void payeesCache() {
        PayeeAccountListActivity.IntentResult info = new PayeeAccountListActivity.IntentResult();
        info.payeeName = TextUtils.isEmpty(mPayeeNameView.getText().toString()) ? "" : mPayeeNameView.getText().toString(); //收款账户名称
        info.payeeAccount = TextUtils.isEmpty(mPayeeAccountView.getText().toString()) ? "" : mPayeeAccountView.getText().toString().replaceAll(" ", ""); //收款账户卡号
        info.bankName = TextUtils.isEmpty(mPayeeAddrView.getText().toString()) ? "" : mPayeeAddrView.getText().toString();
        if (mPayeeAcctBranchView.getTag() != null) {
            GetIncomeBankListRes.GetIncomeBankSubData result = (GetIncomeBankListRes.GetIncomeBankSubData) mPayeeAcctBranchView.getTag();
            info.cityName = result.collectioncity;
            info.provinceName = result.collectionprovince;
            info.bankBranchName = result.payeesubbrach;
        }
        info.telNo = !TextUtils.isEmpty(mPhoneNumView.getText().toString()) ? mPhoneNumView.getText().toString() : "";
        info.cardType = mChecks.get(0).isChecked() ? "1" : "2";
        info.remark = mRemarkEt.getText().toString();
        CompanyManagerApi.setPayeeAccount(info);
        App.showToast("收款账户信息已保存");
    }

    /**
     * Reuses one PromptDialog and replaces its callback each time, so only the latest actionType
     * is acted upon.
     */
    private void showDialog(String msg, int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancelling the encryption prompt drops the remembered action, so a later
                // encryption result has nothing to resubmit.
                if (actionType == ACTION_ENCRYP) {
                    mActionType = 0;
                }
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_CLOSE:
                        finish();
                        break;
                    case ACTION_DELETE:
                        delPayee();
                        break;
                    case ACTION_ENCRYP:
                        startActivityForResult(SetEncryptionActivity.getLaunchIntent(PayeeAccountDetailActivity.this,
                                "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
                        break;
                    case ACTION_UPDATE:
                        queryCheckText(ACTION_UPDATE);
                        break;
                    case ACTION_ADD:
                        queryCheckText(ACTION_ADD);
                        break;
                }
            }
        });
        mPromptDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_PAYEE_ADDR: {
                    // A null result clears the bank, branch tag, card number and its tag, and
                    // hides the branch panel.
                    if (data == null) {
                        mPayeeAddrView.setText(null);
                        mPayeeAddrView.setTag(null);
                        mPayeeAcctBranchView.setTag(null);
                        mPayeeAccountView.setText(null);
                        mPayeeAccountView.setTag(null);
                        findViewById(R.id.bank_content_main).setVisibility(View.GONE);
                    } else {
                        SelectOftenUserBankActivity.IntentResult intentResult = (SelectOftenUserBankActivity.IntentResult) data.getSerializableExtra("result_data");
                        mPayeeAddrView.setText(intentResult.bankName);
                        mPayeeAddrView.setTag(intentResult.bankCode);
                        // A new bank means any chosen branch no longer applies, so the branch tag
                        // is dropped and its panel hidden.
                        mPayeeAcctBranchView.setTag(null);
                        findViewById(R.id.bank_content_main).setVisibility(View.GONE);
                    }

                    break;
                }
                case REQUEST_PAYEE_ACCT_BRANCH: {
                    SelectPayeeBankBranchListActivity.IntentResult intentResult = (SelectPayeeBankBranchListActivity.IntentResult) data.getSerializableExtra("result_data");
                    mPayeeAcctBranchView.setText(intentResult.bankBranchName);
                    break;
                }
                case REQUEST_CODE_ENCRYPTION: {
                    // Resubmits the add or update stored in mActionType; with 0, submit does
                    // nothing.
                    submit(mActionType);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClickData(GetIncomeBankListRes.GetIncomeBankSubData data) {
        // A branch picked from the search popup becomes the tag that the OK check and the requests
        // read, and it is shown in the panel.
        mPayeeAcctBranchView.setTag(data);
        findViewById(R.id.bank_content_main).setVisibility(View.VISIBLE);
        setBankBranchContent(data);
    }

    @Override
    public void onItemClickData(QueryOftenUserBankRes.Banks data) {
        //银行
        mPayeeAddrView.setText(data.bankName);
        // The bank code goes on the card number view's tag. The branch selection is cleared
        // because it belonged to the previous bank.
        mPayeeAccountView.setTag(data.bankCode);
        mPayeeAcctBranchView.setTag(null);
        findViewById(R.id.bank_content_main).setVisibility(View.GONE);
    }
}
