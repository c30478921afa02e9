/*
 * Edits one existing payment bank account: it reads the account item and optional bank password
 * rules from the launching intent, fills the form, lets the user change account type, bank, UKey
 * count, the two toggles, the notice contact and the opening balance, and sends an update request.
 * initView looks up views and wires listeners; initData then copies the item into them and
 * preloads password values from the item's JSON for the matching rule. The account type, bank and
 * UKey count pickers call setBankcardPwdName, which relabels, shows and hides the password rows
 * for the current combination. Password values live in dataMap and encryptDataMap, which initData
 * fills, AccountPasswordSetActivity results replace, and type, count or confirmed bank switches
 * clear. isHasChange compares the form against the item, so saving and leaving with back both
 * confirm through one shared PromptDialog whose type code picks the action, and saving ends in
 * doUpdateBankcard.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.AccountPasswordSetActivity;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.BankRuleRes;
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
import com.dranorex.finwork.widget.BubblePopupWindow;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 编辑付款账户
 */
public class BankcardPwdActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for SetEncryptionActivity, opened from dialog type 1; a RESULT_OK under this
     * code goes straight on to the update request through queryCheckText.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 1002;

    /**
     * Each UKey holder has three password slots (login, transaction, UKey) in the order of
     * getPasswordEditTextViews, so the UKey count times this gives how many slots setIniteata
     * visits; two UKeys give 6 slots, indexes 0 to 5.
     */
    private static final int NUM_OF_PWD_PER_GROUP = 3;

    /**
     * Checked maps to codeNameOnOff "1" and shows the code name row; it cannot be turned off while
     * mSetOnlineBankMsg is checked, a rule kept in both onClick and onCheckedChanged.
     */
    private ToggleButton mHideBankcardCode;//隐藏付款银行卡号按钮
    /**
     * Checked maps to bankUKeyOnOff "1"; while it is on, the user name, card number and password
     * rows are hidden and saving skips their validation.
     */
    private ToggleButton mSetOnlineBankMsg;//是否使用的资金保ukey

    private TextView mBankNameTextView;
    private EditText mBankIdEditText;
    private TextView mAccountTypeTextView;
    private TextView mUkeyNumTextView;
    private EditText mAccBankNameEditText;
    private EditText mLoginAccountEditText;
    private EditText mCardLoginNameEditText;
    private EditText mCardLoginNameOfCashierEditText;
    private EditText mCardLoginNameOfAccountantEditText;
    private EditText mCardLoginNameEditText2;
    private EditText mCardLoginNameOfCashierEditText2;
    private EditText mCardLoginNameOfAccountantEditText2;
    private EditText mLoginPwdEditText;
    private EditText mAuzPwdEditText;
    private EditText mUkeyPwdEditText;
    private EditText mLoginPwdOfCashierEditText;
    private EditText mAuzPwdOfCashierEditText;
    private EditText mUkeyPwdOfCashierEditText;
    private EditText mLoginPwdOfAccountantEditText;
    private EditText mAuzPwdOfAccountantEditText;
    private EditText mUkeyPwdOfAccountantEditText;
    private TextView mLoginPwdText;
    private TextView mAuzPwdText;
    private TextView mUkeyPwdText;
    private TextView mLoginPwdOfCashierText;
    private TextView mAuzPwdOfCashierText;
    private TextView mUkeyPwdOfCashierText;
    private TextView mLoginPwdOfAccountantText;
    private TextView mAuzPwdOfAccountantText;
    private TextView mUkeyPwdOfAccountantText;
    private ImageButton mLoginPwdClearButton;
    private ImageButton mAuzPwdClearButton;
    private ImageButton mUkeyPwdClearButton;
    private ImageButton mLoginPwdOfCashierClearButton;
    private ImageButton mAuzPwdOfCashierClearButton;
    private ImageButton mUkeyPwdOfCashierClearButton;
    private ImageButton mLoginPwdOfAccountantClearButton;
    private ImageButton mAuzPwdOfAccountantClearButton;
    private ImageButton mLoginAccountClearButton;
    private ImageButton mUkeyPwdOfAccountantClearButton;
    private LinearLayout mBankNameTvLy;
    private LinearLayout mBankEtLy;
    private EditText mUserNameEditText;

    private Button mOkButton;
    private String mLoginPwdHint;
    private String mAuzPwdHint;
    private String mUkeyPwdHint;
    private String mLoginPwdOfCashierHint;
    private String mAuzPwdOfCashierHint;
    private String mUkeyPwdOfCashierHint;
    private String mLoginPwdOfAccountantHint;
    private String mAuzPwdOfAccountantHint;
    private String mUkeyPwdOfAccountantHint;
    private String mCardTypeId;
    private String mUkeyNums;
    /**
     * Account being edited, read from the intent under REQUEST_BANKCARD; initData, isHasChange and
     * doUpdateBankcard all read its fields, so the screen needs it present.
     */
    private QueryBankcardListRes.List mItem;
    /**
     * Account type id from before the latest pick in showAccountTypeChoosePop, used to tell a real
     * change, which clears passwords, from picking the same type again.
     */
    private String mTempId;
    protected static final int PRINCIPAL = 1004;
    /**
     * Contact picked in ContactListActivity; when set, its workerId replaces the item's original
     * SMS receiver in the update request.
     */
    protected ContactVO mPrincipalData;
    private TextView mPasswordSetUpTv;
    private TextView mSmsNoticeTv;
    private ImageButton mNoticeCleanBtn;
    private EditText mStartTimeEt;
    private EditText mStartMoneyEt;
    /**
     * Bank password rules from the intent; when null, the bank picker, the password setup launch
     * and the JSON preload in initData all return without acting.
     */
    private BankRuleRes ruleRes;
    private LinearLayout mPasswordMainLayout;
    /**
     * Plain password values keyed by each rule input's returnKey; preloaded from the item JSON in
     * initData, replaced whole by AccountPasswordSetActivity results, and passed back to that
     * activity when it is reopened.
     */
    private HashMap<String, String> dataMap = new HashMap<>();
    /**
     * Counterpart map that doUpdateBankcard sends as the request's encryptDataMap, only for a
     * direct-connection bank; it is filled, replaced and cleared at the same points as dataMap.
     */
    private HashMap<String, String> encryptDataMap = new HashMap<>();
    /**
     * One popup reused for the direct-connection picker; showTypePop replaces its callback on
     * every show.
     */
    private BankCardTypeChoosePopWindow mTypePop;
    /**
     * "1" personal or "2" enterprise as set by the account type picker; starts from mItem.cardType
     * and is sent as the request cardType.
     */
    private String mAccountTypeId;
    private final static int ACCOUNT_TYPE = 1005;
    /**
     * Indexes 0 to 8 follow the array order of getPasswordEditTextViews: operator, cashier and
     * accountant groups, each as login, transaction and UKey field.
     */
    private final static int POSITION_OF_MLOGIN_PWD = 0;
    private final static int POSITION_OF_MAUZ_PWD = 1;
    private final static int POSITION_OF_MUKEY_PWD = 2;
    private final static int POSITION_OF_MLOGIN_PWD_OF_CASHIER = 3;
    private final static int POSITION_OF_MAUZ_PWD_OF_CASHIER = 4;
    private final static int POSITION_OF_MUKEY_PWD_OF_CASHIER = 5;
    private final static int POSITION_OF_MLOGIN_PWD_OF_ACCOUNTANT = 6;
    private final static int POSITION_OF_MAUZ_PWD_OF_ACCOUNTANT = 7;
    private final static int POSITION_OF_MUKEY_PWD_OF_ACCOUNTANT = 8;
    /**
     * Request code for AccountPasswordSetActivity; its result carries both password maps under the
     * two extra keys below.
     */
    private static final int PASSWORDSETDATA = 1003;
    private static final String PASSWORD_CONTENT_DATA = "password_content_data";
    private static final String ENCRYPT_PASSWORD_CONTENT_DATA = "encrypt_password_content_data";
    private static final String PRINCIPAL_DATA = "principal_data";
    private boolean encryptionState;
    /**
     * These three flags are reset and then set by the three password row setters inside
     * setBankcardPwdName; if none ends true, the section headers and login name rows are hidden.
     */
    boolean isLoginPwdVisible;
    boolean isDealPwdVisible;
    boolean isUkeyPwdVisible;
    /**
     * Bank picked in showBankCardTypeChoosePop, held until the user confirms dialog type 2, which
     * then applies it.
     */
    private BankCardTypeHolderPO mTempBankType;
    /**
     * Reference to the dataMap object as it stood when initData began; isHasChange compares
     * references, so only a new map object from onActivityResult counts as a password change, not
     * edits made to the same object.
     */
    private HashMap<String, String> mTempDataMap;
    private String mTempUkeyNum;
    /**
     * Set once the direct-connection choice changes in showTypePop; it makes isHasChange report a
     * change even when every compared field matches the item.
     */
    private boolean isNeedSave;
    /**
     * Card number as loaded, kept so doUpdateBankcard can send the old id alongside a changed one.
     */
    private String oldCardId;
    private static final String REQUEST_BANKCARD = "request_bankcard";
    private static final String RULES = "rules";
    /**
     * The index doubles as the tag of mAccountTypeTv: tag "0" means a direct-connection bank
     * (picker, password setup), tag "1" means a typed bank name with no password section.
     */
    private static final String[] ACCOUNT_TYPE_NAMES = {"支持银企直联", "不支持银企直联"};
    /**
     * Appended to required titles; it only renders as a red asterisk because titles pass through
     * Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Intent extras are read before initView and initData because both use mItem and ruleRes.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and resizes the window when it opens so the long form
        // stays scrollable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_bankcard_pwd);
        mItem = (QueryBankcardListRes.List) getIntent().getSerializableExtra(REQUEST_BANKCARD);
        // Rules only arrive through the three-argument getLaunchIntent; the two-argument one
        // leaves ruleRes null.
        Serializable serializable = getIntent().getSerializableExtra(RULES);
        if (serializable != null) {
            ruleRes = (BankRuleRes) serializable;
        }
        // initView must run first: initData writes into the views it looks up and relies on the
        // default tag "0" it puts on mAccountTypeTv.
        initView();
        initData();
    }

    /**
     * Looks up every form view, sets titles, limits and watchers, and registers click and toggle
     * listeners; account values are written later by initData.
     */
    private void initView() {
        BackHeaderHelper.init(this).setTitle("编辑银行账户");
        // 5 dp in pixels, used as the right padding of every right-aligned value field.
        int dp = (int) DensityUtils.dp2px(this, 5);
        //账户类型
        mAccountTypeTextView = (TextView) initItemView(R.id.inc_account_type, "账户类型" + ASTERISK_COLOR + ":", false);
        mAccountTypeTextView.setGravity(Gravity.RIGHT);//重设右对齐
        mAccountTypeTextView.setPadding(0, 0, dp, 0);//重设padding
        //开户行类型
        mAccountTypeTv = (TextView) initItemView(R.id.account_type, "开户行类型" + ASTERISK_COLOR + ":", false);
        // Defaults to direct connection with tag "0"; initData overwrites text and tag from
        // mItem.openingBank, and many methods call getTag().toString(), so a tag must exist from
        // here on.
        mAccountTypeTv.setText(ACCOUNT_TYPE_NAMES[0]);
        mAccountTypeTv.setTag("0");
        // Clears all four compound drawables of this value view.
        mAccountTypeTv.setCompoundDrawables(null, null, null, null);

        //开户银行
        mBankNameTvLy = (LinearLayout) findViewById(R.id.bankNme_tv_main);
        // Read-only bank name for a direct-connection bank; mBankNameEt below is the typed
        // version, and the layouts mBankNameTvLy and mBankEtLy swap which one shows.
        mBankNameTextView = (TextView) initItemView(R.id.inc_bank_name, "开户行" + ASTERISK_COLOR + ":", false);
        mBankNameTextView.setGravity(Gravity.RIGHT);//重设右对齐
        mBankNameTextView.setPadding(0, 0, dp, 0);//重设padding
        mBankEtLy = (LinearLayout) findViewById(R.id.bankName_et_main);

        mBankNameEt = (EditText) initItemView(R.id.bankName_et, "开户行" + ASTERISK_COLOR + ":", false);
        mBankNameEt.setGravity(Gravity.RIGHT);//重设右对齐
        mBankNameEt.setPadding(0, 0, dp, 0);//重设padding
        // Hard input cap of 60 characters, while the EditTextHelper below rejects anything over 50
        // with a message.
        mBankNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        View bankNameLayout = findViewById(R.id.bankName_et);
        ImageView clearButton = (ImageView) bankNameLayout.findViewById(R.id.btn_bankcard_msg_clear);
        // The pattern accepts ASCII letters and digits, CJK ideographs, full-width digits and
        // letters, half- and full-width parentheses and hyphens; any other character brings up the
        // given hint.
        EditTextHelper.register(mBankNameEt, clearButton)
                .setMaxLength(50, "开户行不超过50位")
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\\uff0d]+$", "请输入中英文、数字、括号和横杠");

        //隐藏付款银行卡号
        mHideBankcardCode = (ToggleButton) initItemView(R.id.inc_hide_bankcard_code, "隐藏付款银行卡号:", false);
        // Code name field with a tip bubble; it shows only while mHideBankcardCode is checked, and
        // setIniteata also stores the loaded value in its tag for change detection.
        mBankcardCode = (EditText) initItemViewTips(R.id.inc_bankcard_code, "银行卡代号" + ASTERISK_COLOR + ":", true);
        mBankcardCode.setGravity(Gravity.RIGHT);//重设右对齐
        mBankcardCode.setPadding(0, 0, dp, 0);//重设padding
        //MAX_VALUE 2147483647
        mBankcardCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        //是否在 资金保UKEY 设置网银信息
        mSetOnlineBankMsg = (ToggleButton) initItemView(R.id.inc_set_online_bank_msg, "资金保UKey中设置网银信息:", false);

        //开户行转账信息 户名
        mUserNameEditText = (EditText) initItemView(R.id.inc_user_name, "户名" + ASTERISK_COLOR + ":", true);
        mUserNameEditText.setGravity(Gravity.RIGHT);//重设右对齐
        mUserNameEditText.setPadding(0, 0, dp, 0);//重设padding
        //开户行转账信息 卡号
        mBankIdEditText = (EditText) initItemView(R.id.inc_bank_id, "卡号" + ASTERISK_COLOR + ":", true);
        mBankIdEditText.setGravity(Gravity.RIGHT);//重设右对齐
        mBankIdEditText.setPadding(0, 0, dp, 0);//重设padding
        //银行卡别名
        mAccBankNameEditText = (EditText) initItemView(R.id.inc_acc_bank_name, "银行卡别名" + ASTERISK_COLOR + ":", true);
        mAccBankNameEditText.setGravity(Gravity.RIGHT);//重设右对齐
        mAccBankNameEditText.setPadding(0, 0, dp, 0);//重设padding

        //网银Ukey个数
        mUkeyNumTextView = (TextView) initItemView(R.id.inc_ukeyNum, "网银UKey个数" + ASTERISK_COLOR + ":", false);
        mUkeyNumTextView.setGravity(Gravity.RIGHT);//重设右对齐
        mUkeyNumTextView.setPadding(0, 0, dp, 0);//重设padding

        //登录账号
        mLoginAccountEditText = (EditText) findViewById(R.id.et_bankcard_loginaccount);
        mLoginAccountClearButton = (ImageButton) findViewById(R.id.btn_bankcard_loginaccount_clear);
        //设置密码（1个）登录账号
        mCardLoginNameEditText = (EditText) initItemView(R.id.inc_card_login_name, "登录账号:", true);
        //设置密码（2个）出纳登录账号
        mCardLoginNameOfCashierEditText = (EditText) initItemView(R.id.inc_card_login_name_of_cashier, "登录账号:", true);
        //设置密码（3个）会计登录账号
        mCardLoginNameOfAccountantEditText = (EditText) initItemView(R.id.inc_card_login_name_of_accountant, "登录账号:", true);
        //设置密码（1个）别名
        mCardLoginNameEditText2 = (EditText) initItemView(R.id.inc_card_login_name2, "登录账号:", true);
        //设置密码（2个）别名
        mCardLoginNameOfCashierEditText2 = (EditText) initItemView(R.id.inc_card_login_name_of_cashier2, "登录账号:", true);
        //设置密码（3个）别名
        mCardLoginNameOfAccountantEditText2 = (EditText) initItemView(R.id.inc_card_login_name_of_accountant2, "登录账号:", true);
        //登录密码
        mLoginPwdEditText = (EditText) findViewById(R.id.et_bankcard_loginpwd);
        mLoginPwdText = (TextView) findViewById(R.id.tv_bankcard_loginpwd);
        mLoginPwdClearButton = (ImageButton) findViewById(R.id.btn_bankcard_loginpwd_clear);
        //交易密码
        mAuzPwdEditText = (EditText) findViewById(R.id.et_bankcard_auzpwd);
        mAuzPwdText = (TextView) findViewById(R.id.tv_bankcard_auzpwd);
        mAuzPwdClearButton = (ImageButton) findViewById(R.id.btn_bankcard_auzpwd_clear);
        //UKey密码
        mUkeyPwdEditText = (EditText) findViewById(R.id.et_bankcard_ukeypwd);
        mUkeyPwdText = (TextView) findViewById(R.id.tv_bankcard_ukeypwd);
        mUkeyPwdClearButton = (ImageButton) findViewById(R.id.btn_bankcard_ukeypwd_clear);
        //出纳登录密码
        mLoginPwdOfCashierEditText = (EditText) findViewById(R.id.et_bankcard_loginpwd_of_cashier);
        mLoginPwdOfCashierText = (TextView) findViewById(R.id.tv_bankcard_loginpwd_of_cashier);
        mLoginPwdOfCashierClearButton = (ImageButton) findViewById(R.id.btn_bankcard_loginpwd_of_cashier_clear);
        //出纳交易密码
        mAuzPwdOfCashierEditText = (EditText) findViewById(R.id.et_bankcard_auzpwd_of_cashier);
        mAuzPwdOfCashierText = (TextView) findViewById(R.id.tv_bankcard_auzpwd_of_cashier);
        mAuzPwdOfCashierClearButton = (ImageButton) findViewById(R.id.btn_bankcard_auzpwd_of_cashier_clear);
        //出纳UKey密码
        mUkeyPwdOfCashierEditText = (EditText) findViewById(R.id.et_bankcard_ukeypwd_of_cashier);
        mUkeyPwdOfCashierText = (TextView) findViewById(R.id.tv_bankcard_ukeypwd_of_cashier);
        mUkeyPwdOfCashierClearButton = (ImageButton) findViewById(R.id.btn_bankcard_ukeypwd_of_cashier_clear);
        //会计登录密码
        mLoginPwdOfAccountantEditText = (EditText) findViewById(R.id.et_bankcard_loginpwd_of_accountant);
        mLoginPwdOfAccountantText = (TextView) findViewById(R.id.tv_bankcard_loginpwd_of_accountant);
        mLoginPwdOfAccountantClearButton = (ImageButton) findViewById(R.id.btn_bankcard_loginpwd_of_accountant_clear);
        //会计交易密码
        mAuzPwdOfAccountantEditText = (EditText) findViewById(R.id.et_bankcard_auzpwd_of_accountant);
        mAuzPwdOfAccountantText = (TextView) findViewById(R.id.tv_bankcard_auzpwd_of_accountant);
        mAuzPwdOfAccountantClearButton = (ImageButton) findViewById(R.id.btn_bankcard_auzpwd_of_accountant_clear);
        //会计UKey密码
        mUkeyPwdOfAccountantEditText = (EditText) findViewById(R.id.et_bankcard_ukeypwd_of_accountant);
        mUkeyPwdOfAccountantText = (TextView) findViewById(R.id.tv_bankcard_ukeypwd_of_accountant);
        mUkeyPwdOfAccountantClearButton = (ImageButton) findViewById(R.id.btn_bankcard_ukeypwd_of_accountant_clear);

        mOkButton = (Button) findViewById(R.id.btn_ok);
        // All taps, the OK button and the row clicks registered below, go to the single onClick
        // switch.
        mOkButton.setOnClickListener(this);
        //添加点击事件
        findViewById(R.id.inc_account_type).setOnClickListener(this);
        findViewById(R.id.inc_bank_name).setOnClickListener(this);
        findViewById(R.id.inc_ukeyNum).setOnClickListener(this);
        findViewById(R.id.inc_hide_bankcard_code).setOnClickListener(this);
        findViewById(R.id.inc_set_online_bank_msg).setOnClickListener(this);
        // Both toggles also report through onCheckedChanged, so the setChecked calls in onClick
        // and setIniteata run the same lock and visibility rules.
        mHideBankcardCode.setOnCheckedChangeListener(this);
        mSetOnlineBankMsg.setOnCheckedChangeListener(this);
        //监听开户行转账信息
        CommonUtils.editTextChangedCardCodeWithFirstClearListen(mUserNameEditText, 30, "输入的字数已经超过了限制！", "请输入中英文横杠，字母，数字和中文", true);
        CommonUtils.generalEditTextChangedListent(mAccBankNameEditText, 25, "输入的字数已经超过了限制！", null, null, false);
        editTextListen(mCardLoginNameEditText, "操作者登录账号");
        editTextListen(mCardLoginNameOfCashierEditText, "出纳登录账号");
        editTextListen(mCardLoginNameOfAccountantEditText, "会计登录账号");

        // Clear buttons for the account field and all nine password fields.
        EditTextClearHelper.register(mLoginAccountEditText, mLoginAccountClearButton);
        EditTextClearHelper.register(mLoginPwdEditText, mLoginPwdClearButton);
        EditTextClearHelper.register(mAuzPwdEditText, mAuzPwdClearButton);
        EditTextClearHelper.register(mUkeyPwdEditText, mUkeyPwdClearButton);
        EditTextClearHelper.register(mLoginPwdOfCashierEditText, mLoginPwdOfCashierClearButton);
        EditTextClearHelper.register(mAuzPwdOfCashierEditText, mAuzPwdOfCashierClearButton);
        EditTextClearHelper.register(mUkeyPwdOfCashierEditText, mUkeyPwdOfCashierClearButton);
        EditTextClearHelper.register(mLoginPwdOfAccountantEditText, mLoginPwdOfAccountantClearButton);
        EditTextClearHelper.register(mAuzPwdOfAccountantEditText, mAuzPwdOfAccountantClearButton);
        EditTextClearHelper.register(mUkeyPwdOfAccountantEditText, mUkeyPwdOfAccountantClearButton);
        // Tags are set before the watchers below are attached, because afterTextChanged in
        // etTextChangeListener unboxes the tag as a Boolean and would fail on a missing tag.
        setEditTextTag(mCardLoginNameEditText);
        setEditTextTag(mCardLoginNameOfCashierEditText);
        setEditTextTag(mCardLoginNameOfAccountantEditText);
        setEditTextTag(mLoginPwdEditText);
        setEditTextTag(mAuzPwdEditText);
        setEditTextTag(mUkeyPwdEditText);
        setEditTextTag(mLoginPwdOfCashierEditText);
        setEditTextTag(mAuzPwdOfCashierEditText);
        setEditTextTag(mUkeyPwdOfCashierEditText);
        setEditTextTag(mLoginPwdOfAccountantEditText);
        setEditTextTag(mAuzPwdOfAccountantEditText);
        setEditTextTag(mUkeyPwdOfAccountantEditText);
        // Each password field gets a 16 character cap plus the clear-on-first-edit behaviour
        // driven by its tag.
        etTextChangeListener(mLoginPwdEditText);
        etTextChangeListener(mAuzPwdEditText);
        etTextChangeListener(mUkeyPwdEditText);
        etTextChangeListener(mLoginPwdOfCashierEditText);
        etTextChangeListener(mAuzPwdOfCashierEditText);
        etTextChangeListener(mUkeyPwdOfCashierEditText);
        etTextChangeListener(mLoginPwdOfAccountantEditText);
        etTextChangeListener(mAuzPwdOfAccountantEditText);
        etTextChangeListener(mUkeyPwdOfAccountantEditText);

        // Formats the card number while typing; isHasChange and doUpdateBankcard remove spaces
        // before comparing or sending it.
        FormatUtils.formatBankAccount(mBankIdEditText);
        //银行卡代号
        CommonUtils.editTextChangedCardCodeListen(mBankcardCode, 20, "输入的字数已经超过了限制！", "请输入中英文横杠，字母，数字和中文", true);
        // Holds "已设置" when passwords count as set and is empty otherwise; the password setup
        // launch mode and save validation both test that emptiness.
        mPasswordSetUpTv = (TextView) initItemView2(R.id.password_set, "密码设置", true);
        mPasswordSetUpTv.setHint("未设置");
        mPasswordSetUpTv.setTextColor(ContextCompat.getColor(this, R.color.text_green));
        findViewById(R.id.password_set).setOnClickListener(this);

        // Whole password area; hidden for a typed bank name and while the online-bank toggle is
        // on.
        mPasswordMainLayout = (LinearLayout) findViewById(R.id.password_main);

        mSmsNoticeTv = (TextView) initItemView2(R.id.notice, "短信通知人员", false);
        findViewById(R.id.notice).setOnClickListener(this);
        // Clear button beside the notice contact name, shown only while a name is present.
        mNoticeCleanBtn = (ImageButton) findViewById(R.id.notice).findViewById(R.id.clean);
        mNoticeCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only the displayed name is emptied; mPrincipalData stays, but doUpdateBankcard
                // sends no receiver when this text is empty.
                if (!TextUtils.isEmpty(mSmsNoticeTv.getText())) {
                    mNoticeCleanBtn.setVisibility(View.GONE);
                    mSmsNoticeTv.setText(null);
                }
            }
        });

        mStartTimeEt = (EditText) initItemView(R.id.begin_time, "期初时间:", true);
        mStartTimeEt.setGravity(Gravity.RIGHT);//重设右对齐
        mStartTimeEt.setPadding(0, 0, dp, 0);//重设padding
        // No input type and no focus keep the keyboard closed; choosing the date is left to
        // FilterDateValueListener, constructed with today's date.
        mStartTimeEt.setInputType(InputType.TYPE_NULL);
        mStartTimeEt.setFocusable(false);
        mStartTimeEt.setFocusableInTouchMode(false);
        new FilterDateValueListener(mStartTimeEt, "期初时间", DateUtils.getToday());
        final View startTimeV = findViewById(R.id.begin_time);
        startTimeV.findViewById(R.id.img_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tip bubble anchored under the row title, shifted to the horizontal centre of the
                // tip icon.
                center(startTimeV.findViewById(R.id.tv_title), getViewCenterLocation(startTimeV.findViewById(R.id.img_tips)), "期初余额的统计结束时间，用于对导入的流水完整性进行校验");
            }
        });

        mStartMoneyEt = (EditText) initItemView(R.id.begin_money, "期初余额:", true);
        mStartMoneyEt.setGravity(Gravity.RIGHT);//重设右对齐
        mStartMoneyEt.setPadding(0, 0, dp, 0);//重设padding
        // Amount formatting; initData appends 元 to the loaded balance, and isHasChange and
        // doUpdateBankcard pass the text through CommonUtils.getRealMoney before use.
        CommonUtils.trantAmountTextWithMoneyChangedListener(mStartMoneyEt);
        final View startMoneyV = findViewById(R.id.begin_money);
        startMoneyV.findViewById(R.id.img_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center(startMoneyV.findViewById(R.id.tv_title), getViewCenterLocation(startMoneyV.findViewById(R.id.img_tips)), "期初已存在的账户余额，用于对导入的流水完整性进行校验");
            }
        });

        //如果没有546权限
        boolean hasAuth = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "546");
        // Without authority "546" in the session's authtype both opening fields stay read-only,
        // yet their loaded values are still sent on save.
        if (!hasAuth) {
            mStartTimeEt.setEnabled(false);
            mStartMoneyEt.setEnabled(false);
        }

    }

    /*
     * 设置标题，必填时带 *
     */
    protected View initItemView2(final int parentid, String title, boolean asterisk) {
        // The flag only decides whether the red asterisk and colon are appended;
        // no clear button is registered. For example, "密码设置" becomes the title followed by a red "
        // *" and ":".
        if (asterisk) {
            title = title + ASTERISK_COLOR + ":";
        }
        // Same title setup as initItemView; returns the tv_value child, which callers cast to the
        // view type they expect.
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Copies mItem into the form, chooses between the direct-connection and typed bank layouts,
     * and preloads password values from the item JSON for the matching rule.
     */
    private void initData() {
        // Keeps the map reference before any preload; the puts below use the same object, so
        // isHasChange still sees no password change. The login account then gets a space after
        // every four digits not at the end: "12345678" becomes "1234 5678".
        mTempDataMap = dataMap;
        //账户
        mLoginAccountEditText.setText(mItem.cardLoginName.replaceAll("\\d{4}(?!$)", "$0 "));

        //账户类型
        mAccountTypeId = mItem.cardType;
        //银行类型
        mCardTypeId = mItem.bankType;
        // Personal accounts ("1") have no UKey count row; enterprise accounts show the loaded
        // count.
        mUkeyNums = mItem.uKeyNum;
        if ("1".equals(mAccountTypeId)) {
            findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);
        } else {
            mUkeyNumTextView.setText(mUkeyNums);
        }

        //账号
        oldCardId = mItem.bankId;
        //银行卡别名
        mAccBankNameEditText.setText(mItem.acctBankName);

        // Lays out the password rows for the loaded types before setIniteata fills them with
        // placeholders.
        setBankcardPwdName(mItem.cardType, mItem.bankType, mItem.uKeyNum);
        // Can return early when the item has bankUKeyOnOff "1", in which case login names, user
        // name and card number stay unfilled.
        setIniteata();

        if (!TextUtils.isEmpty(mItem.receiveSmsWorkerName)) {
            mSmsNoticeTv.setText(mItem.receiveSmsWorkerName);
            mNoticeCleanBtn.setVisibility(View.VISIBLE);
        }
        // Balance shown with two decimals and a 元 suffix; an empty balance leaves the field empty.
        if (!TextUtils.isEmpty(mItem.initialBalance)) {
            mStartMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(mItem.initialBalance) + "元");
        }
        mStartTimeEt.setText(mItem.initialDate);
        //是否支持银企直连
        if (mItem.openingBank) {
            mAccountTypeTv.setText(ACCOUNT_TYPE_NAMES[0]);
            mAccountTypeTv.setTag("0");
            //开户行
            mBankNameTextView.setText(mItem.bankName);
            mBankEtLy.setVisibility(View.GONE);

            // State "0" is taken as passwords already saved, so the setup row shows them as set.
            if (mItem.state.equals("0")) {
                mPasswordSetUpTv.setText("已设置");
            }
            // Returning here leaves dataMap empty; if the setup row shows as set, password setup
            // is then opened with mItem.jsonStr instead of a map.
            if (ruleRes == null) {
                return;
            }

            BankRuleRes.List rules = null;
            // There is no break, so when two rules share a bank type the last one wins;
            // mCardTypeId must be non-null here.
            for (BankRuleRes.List rule : ruleRes.data.supportedBankList) {
                if (mCardTypeId.equals(rule.bankType)) {
                    rules = rule;
                }
            }


            if (rules == null) {
                return;
            }

            ArrayList<BankRuleRes.DataList> pwdSetting = null;
            // Personal accounts take the personal rule list; enterprise accounts take the list for
            // UKey count "1", "2" or "3"; any other combination leaves pwdSetting null and ends
            // the preload.
            if ("1".equals(mAccountTypeId)) {
                pwdSetting = rules.personalPwdSetting;
            } else if ("2".equals(mAccountTypeId)) {
                if ("1".equals(mUkeyNums)) {
                    pwdSetting = rules.companyUKeyNumOne;
                } else if ("2".equals(mUkeyNums)) {
                    pwdSetting = rules.companyUKeyNumTwo;
                } else if ("3".equals(mUkeyNums)) {
                    pwdSetting = rules.companyUKeyNumThree;

                }

            }

            if (pwdSetting == null) {
                return;
            }

            JSONObject object;
            try {
                // Unparseable JSON ends the preload with both maps empty.
                object = new JSONObject(mItem.jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            for (BankRuleRes.DataList dataList : pwdSetting) {
                for (BankRuleRes.InputItem inputItem : dataList.inputItems) {
                    String value = null;
                    try {
                        // JSON null values, missing keys (where the lookup throws) and empty
                        // strings are all skipped, so only real values enter the maps.
                        if (object.get(inputItem.returnKey) == JSONObject.NULL) {
                            continue;
                        }
                        value = object.getString(inputItem.returnKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }

                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // At load time the same server value goes into both maps.
                    encryptDataMap.put(inputItem.returnKey, value);
                    dataMap.put(inputItem.returnKey, value);
                }
            }
        } else {
            // Typed bank: tag "1", editable name prefilled from the item, read-only row and
            // password section hidden.
            mAccountTypeTv.setText(ACCOUNT_TYPE_NAMES[1]);
            mAccountTypeTv.setTag("1");
            mBankNameEt.setText(mItem.bankName);
            mBankNameTvLy.setVisibility(View.GONE);
            mBankEtLy.setVisibility(View.VISIBLE);
            mPasswordMainLayout.setVisibility(View.GONE);

        }

        // For tag "1" the UKey count and card alias rows are hidden; the direct-connection branch
        // either returns early or leaves the tag at "0", so this only acts on typed banks.
        if (TextUtils.equals(mAccountTypeTv.getTag() != null ? mAccountTypeTv.getTag().toString() : null, "1")) {
            findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);//ukey个数
            findViewById(R.id.inc_acc_bank_name).setVisibility(View.GONE);//银行卡别名

        }
    }

    /**
     * Fills the toggles, code name, password placeholders, login names and transfer details from
     * mItem.
     */
    private void setIniteata() {
        //账户类别
        mAccountTypeTextView.setText("1".equals(mItem.cardType) ? "个人账户" : "企业账户");
        //隐藏银行卡
        mHideBankcardCode.setChecked("1".equals(mItem.codeNameOnOff));//隐藏银行卡号设置
        // The code name also goes into the tag; isHasChange compares the field against this tag.
        if ("1".equals(mItem.codeNameOnOff)) {
            mBankcardCode.setText(mItem.codeName);
            mBankcardCode.setTag(mItem.codeName);
        }
        //开通设置（原）
        mSetOnlineBankMsg.setChecked("1".equals(mItem.bankUKeyOnOff));//开通设置（原）
        // With the online-bank toggle on, everything below is skipped because those rows are
        // hidden.
        if (mSetOnlineBankMsg.isChecked()) {
            return;
        }

        // Placeholders only when state is "0" and a UKey count exists; the count must parse as an
        // integer or parseInt throws.
        if ("0".equals(mItem.state) && !TextUtils.isEmpty(mItem.uKeyNum)) {
            // uKeyNum "3" gives 9 and visits every operator, cashier and accountant field; "1"
            // gives 3 and visits only the operator group.
            int groupCount = Integer.parseInt(mItem.uKeyNum) * NUM_OF_PWD_PER_GROUP;
            EditText[] pwdEditTextViews = getPasswordEditTextViews();
            for (int i = 0; i < groupCount; i++) {
                // Only slots that hasPwdEditTextViews allows for this bank and card type get the
                // placeholder, so fields of hidden rows stay empty.
                if (hasPwdEditTextViews(i, mItem.bankType, mItem.cardType)) {
                    pwdEditTextViews[i].setText("++++++");
                }
            }

        }

        // Login names and aliases per UKey holder: "1" fills the operator, "2" adds the cashier,
        // "3" adds the accountant; any other value fills none.
        if ("1".equals(mItem.uKeyNum)) {
            mCardLoginNameEditText.setText(mItem.cardLoginName);
            mCardLoginNameEditText2.setText(mItem.alias);

        } else if ("2".equals(mItem.uKeyNum)) {
            mCardLoginNameEditText.setText(mItem.cardLoginName);
            mCardLoginNameOfCashierEditText.setText(mItem.applyLoginname);//出纳登录账号
            mCardLoginNameEditText2.setText(mItem.alias);
            mCardLoginNameOfCashierEditText2.setText(mItem.applyAlias);
        } else if ("3".equals(mItem.uKeyNum)) {
            mCardLoginNameEditText.setText(mItem.cardLoginName);
            mCardLoginNameOfCashierEditText.setText(mItem.applyLoginname);//出纳登录账号
            mCardLoginNameOfAccountantEditText.setText(mItem.authLoginname);//会计登录名称
            mCardLoginNameEditText2.setText(mItem.alias);
            mCardLoginNameOfCashierEditText2.setText(mItem.applyAlias);
            mCardLoginNameOfAccountantEditText2.setText(mItem.authAlias);
        }
        //开户行转账信息 户名
        mUserNameEditText.setText(mItem.userName);
        //开户行转账信息 卡号
        mBankIdEditText.setText(FormatUtils.formatBankCardno(mItem.bankId));
        //银行卡别名
        mAccBankNameEditText.setText(mItem.acctBankName);

    }


    /**
     * Fixed order operator, cashier, accountant, each as login, transaction, UKey; the POSITION
     * constants index into this array.
     */
    private EditText[] getPasswordEditTextViews() {
        return new EditText[]{
                mLoginPwdEditText, mAuzPwdEditText, mUkeyPwdEditText,
                mLoginPwdOfCashierEditText, mAuzPwdOfCashierEditText, mUkeyPwdOfCashierEditText,
                mLoginPwdOfAccountantEditText, mAuzPwdOfAccountantEditText, mUkeyPwdOfAccountantEditText};
    }

    /**
     * Tells whether password slot index is in use for a bank type and card type, by the slot's
     * position within its group of three.
     */
    private boolean hasPwdEditTextViews(int index, String bankType, String cardType) {
        // Login slots 0, 3, 6 are used unless bank "9" or "1" goes with card type "2"; transaction
        // slots 1, 4, 7 always; UKey slots 2, 5, 8 only for the pairs (2,2), (7,1), (4,1), (11,1),
        // the same four pairs setUKeyPwdEditText shows. Index 5 with bank "4" and card "1" gives
        // true; with card "2" it gives false.
        return (index == 0 || index == 3 || index == 6)
                ? (!"9".equals(bankType) || !"2".equals(cardType))
                && (!"1".equals(bankType) || !"2".equals(cardType))
                : (index == 1 || index == 4 || index == 7)
                || ("2".equals(bankType) && "2".equals(cardType))
                || ("7".equals(bankType) && "1".equals(cardType))
                || ("4".equals(bankType) && "1".equals(cardType))
                || ("11".equals(bankType) && "1".equals(cardType));
    }

    /**
     * Tells whether the form differs from mItem; isChange is a 0/1 flag that every later check
     * either keeps or raises to 1.
     */
    private boolean isHasChange() {
        boolean isHasChange = false;
        // Starts at 1 if the picked account type differs from the item's.
        int isChange = mItem.cardType.equals(mAccountTypeId) ? 0 : 1;
        // The bank name is read from whichever field matches the current tag, and the flag stays 0
        // only if the account type also matched.
        isChange = (TextUtils.equals(mAccountTypeTv.getTag().toString(), "1") ? isChange == 0 && TextUtils.equals(mBankNameEt.getText(), mItem.bankName)
                : isChange == 0 && mItem.bankName.equals(mBankNameTextView.getText().toString())) ? 0 : 1;

        isChange = mItem.bankUKeyOnOff.equals(mSetOnlineBankMsg.isChecked() ? "1" : "0") ? isChange : 1;
        isChange = mItem.codeNameOnOff.equals(mHideBankcardCode.isChecked() ? "1" : "0") ? isChange : 1;
        isChange = mItem.acctBankName.equals(mAccBankNameEditText.getText().toString()) ? isChange : 1;
        // The UKey count only counts for an item that was enterprise and whose count row is
        // showing.
        if (mItem.cardType.equals("2") && findViewById(R.id.inc_ukeyNum).getVisibility() == View.VISIBLE) {
            isChange = mItem.uKeyNum.equals(mUkeyNums) ? isChange : 1;
        }
        // User name, card number (spaces removed) and password map identity only count when the
        // online-bank toggle was off and still is, since otherwise those rows are hidden.
        if (mItem.bankUKeyOnOff.equals(mSetOnlineBankMsg.isChecked() ? "1" : "0") && mItem.bankUKeyOnOff.equals("0")) {
            isChange = mItem.userName.equals(mUserNameEditText.getText().toString()) ? isChange : 1;//户名
            isChange = mItem.bankId.equals(mBankIdEditText.getText().toString().replace(" ", "")) ? isChange : 1;//账号
            //密码设置后会替换 dataMap
            isChange = dataMap == mTempDataMap ? isChange : 1;
        }
        //隐藏设置
        if (mItem.codeNameOnOff.equals(mHideBankcardCode.isChecked() ? "1" : "0") && mHideBankcardCode.isChecked()) {
            // Code name counts only when hiding was on and still is; flipping the toggle itself is
            // already caught above.
            isChange = TextUtils.equals(mBankcardCode.getText(), (CharSequence) mBankcardCode.getTag()) ? isChange : 1;//银行卡代码
        }
        //短信通知人
        isChange = mSmsNoticeTv.getText().toString().equals(TextUtils.isEmpty(mItem.receiveSmsWorkerName) ? "" : mItem.receiveSmsWorkerName) ? isChange : 1;
        //金额
        if (!TextUtils.isEmpty(mItem.initialBalance) && !TextUtils.isEmpty(mStartMoneyEt.getText())) {
            // compareTo ignores scale, so a stored "100" equals a shown value of 100.00 once
            // CommonUtils.getRealMoney yields a plain number; a string that is not a number makes
            // the BigDecimal constructor throw.
            isChange = new BigDecimal(mItem.initialBalance).compareTo(new BigDecimal(CommonUtils.getRealMoney(mStartMoneyEt.getText().toString()))) == 0 ? isChange : 1;
        } else if (TextUtils.isEmpty(mItem.initialBalance) && !TextUtils.isEmpty(mStartMoneyEt.getText())) {
            // A balance present on only one side counts as a change.
            isChange = 1;
        } else if (!TextUtils.isEmpty(mItem.initialBalance) && TextUtils.isEmpty(mStartMoneyEt.getText())) {
            isChange = 1;
        }

        //时间
        isChange = TextUtils.equals(TextUtils.isEmpty(mItem.initialDate) ? "" : mItem.initialDate, mStartTimeEt.getText()) ? isChange : 1;

        // isNeedSave wins, so any direct-connection switch counts as a change.
        isHasChange = isChange != 0 || isNeedSave;
        return isHasChange;
    }

    /**
     * Handles row taps, toggle rows, pickers, the notice contact, password setup and the save
     * button.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_type://开户行类型
                // Offers the two direct-connection choices with ids "0" and "1", the same values
                // as the tag.
                showTypePopData(R.id.account_type, ACCOUNT_TYPE_NAMES, ACCOUNT_TYPE);
                break;
            case R.id.inc_account_type://选择账户类型
                // Account type ids "1" personal and "2" enterprise, matching mAccountTypeId.
                List<BankCardTypeHolderPO> accountTypeList = new ArrayList<>();
                accountTypeList.add(new BankCardTypeHolderPO("个人账户", "1"));
                accountTypeList.add(new BankCardTypeHolderPO("企业账户", "2"));
                showAccountTypeChoosePop(accountTypeList);
                break;
            case R.id.inc_bank_name://选择付款账户银行
                // Without rules the bank picker has nothing to list.
                if (ruleRes == null) {
                    return;
                }
                List<BankCardTypeHolderPO> list = new ArrayList<>();
                for (BankRuleRes.List rule : ruleRes.data.supportedBankList) {
                    list.add(new BankCardTypeHolderPO(rule.bankName, rule.bankType));
                }
                showBankCardTypeChoosePop(list);
                break;
            case R.id.inc_hide_bankcard_code://隐藏付款银行卡号
                // setChecked also fires onCheckedChanged, which applies the same lock and
                // visibility rules before this branch repeats them.
                mHideBankcardCode.setChecked(!mHideBankcardCode.isChecked());
                if (!mHideBankcardCode.isChecked() && mSetOnlineBankMsg.isChecked()) {
                    mHideBankcardCode.setChecked(true);
                    App.showToast("使用资金保UKEY时，请隐藏银行卡号.");
                    return;
                }
                if (mHideBankcardCode.isChecked()) {
                    findViewById(R.id.inc_bankcard_code).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_bankcard_code).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.inc_bankcard_code).setVisibility(View.GONE);
                    findViewById(R.id.line_bankcard_code).setVisibility(View.GONE);
                }
                break;
            case R.id.inc_set_online_bank_msg://资金保UKey中设置网银信息
                // Turning the online toggle on also forces hiding on and hides transfer and
                // password rows; turning it off restores them through hideBankCardCodeView(true).
                mSetOnlineBankMsg.setChecked(!mSetOnlineBankMsg.isChecked());
                if (mSetOnlineBankMsg.isChecked() && !mHideBankcardCode.isChecked()) {
                    mHideBankcardCode.setChecked(true);
                }
                if (mSetOnlineBankMsg.isChecked()) {
                    hideBankCardCodeView(false);
                } else {
                    hideBankCardCodeView(true);
                }
                break;
            case R.id.inc_ukeyNum://网银Ukey个数
                List<BankCardTypeHolderPO> cardTypeList = new ArrayList<>();
                // UKey counts 1 to 3, each with name equal to id.
                cardTypeList.add(new BankCardTypeHolderPO("1", "1"));
                cardTypeList.add(new BankCardTypeHolderPO("2", "2"));
                cardTypeList.add(new BankCardTypeHolderPO("3", "3"));
                showUkeyNumChoosePop(cardTypeList);
                break;
            case R.id.notice://短信通知人员
                // The picked contact comes back under PRINCIPAL in onActivityResult.
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 1), PRINCIPAL);
                break;
            case R.id.password_set://密码设置
                // Account type, bank and, for enterprise accounts, UKey count must be present
                // before password setup opens.
                if (TextUtils.isEmpty(mAccountTypeTextView.getText().toString())) {
                    App.showToast("请选择账户类型");
                    return;
                }
                if (TextUtils.isEmpty(mBankNameTextView.getText().toString())) {
                    App.showToast("请选择开户行");
                    return;
                }
                // contains is called on the literal with the shown text as argument, so it also
                // matches parts of that literal; empty text was already rejected above.
                if ("企业账户".contains(mAccountTypeTextView.getText().toString())) {
                    if (TextUtils.isEmpty(mUkeyNumTextView.getText().toString())) {
                        App.showToast("请选择网银UKey个数");
                        return;
                    }
                }
                ArrayList<BankRuleRes.DataList> list3 = null;
                if (ruleRes == null) {
                    return;
                }
                // Picks the rule list of the current bank: the personal list, else by UKey count;
                // for enterprise accounts mUkeyNums must be numeric or parseInt throws, and no
                // matching bank leaves list3 null.
                for (BankRuleRes.List rule : ruleRes.data.supportedBankList) {
                    if (mCardTypeId.equals(rule.bankType)) {
                        if ("个人账户".equals(mAccountTypeTextView.getText().toString())) {
                            list3 = rule.personalPwdSetting;
                        } else if (Integer.parseInt(mUkeyNums) == 1) {
                            list3 = rule.companyUKeyNumOne;
                        } else if (Integer.parseInt(mUkeyNums) == 2) {
                            list3 = rule.companyUKeyNumTwo;
                        } else if (Integer.parseInt(mUkeyNums) == 3) {
                            list3 = rule.companyUKeyNumThree;
                        }
                    }
                }
                // Three launch modes: nothing set opens empty; shown as set with no local values
                // passes the server JSON; local values present passes dataMap so earlier input is
                // kept.
                if (TextUtils.isEmpty(mPasswordSetUpTv.getText())) {
                    startActivityForResult(AccountPasswordSetActivity.getLaunchIntent(this, list3, 1), PASSWORDSETDATA);
                } else if (!TextUtils.isEmpty(mPasswordSetUpTv.getText()) && dataMap.keySet().size() == 0) {

                    startActivityForResult(AccountPasswordSetActivity.getLaunchIntent(this, list3, mItem.jsonStr, 1), PASSWORDSETDATA);
                } else if (dataMap.keySet().size() > 0) startActivityForResult(
                        AccountPasswordSetActivity.getLaunchIntent(this, list3, dataMap, 1), PASSWORDSETDATA);
                break;
            case R.id.btn_ok:
                // The bank name must come from the picker for direct connection and be typed
                // otherwise.
                if (TextUtils.equals(mAccountTypeTv.getTag().toString(), "0")) {
                    if (TextUtils.isEmpty(mBankNameTextView.getText())) {
                        App.showToast("请选择开户行.");
                        return;
                    }
                } else if (TextUtils.isEmpty(mBankNameEt.getText())) {
                    App.showToast("请输入开户行.");
                    return;
                }

                if (this.mHideBankcardCode.isChecked() && TextUtils.isEmpty(mBankcardCode.getText())) {
                    App.showToast("请输入银行卡代号");
                    return;
                }
                if (TextUtils.isEmpty(mAccBankNameEditText.getText().toString()) && findViewById(R.id.inc_acc_bank_name).getVisibility() == View.VISIBLE) {
                    App.showToast("请输入银行卡别名");
                    return;
                }
                //如果是企业账户
                if (mAccountTypeId.equals("2") && findViewById(R.id.inc_ukeyNum).getVisibility() == View.VISIBLE
                        && TextUtils.isEmpty(mUkeyNumTextView.getText())) {
                    App.showToast("请选择网银Ukey个数");
                    return;
                }
                //如果勾选了资金保
                if (mSetOnlineBankMsg.isChecked()) {
                    //如果期初时间和期初金额只有其中一个为空，则不允许保存
                    if ((TextUtils.isEmpty(mStartTimeEt.getText()) && !TextUtils.isEmpty(mStartMoneyEt.getText()))
                            || (!TextUtils.isEmpty(mStartTimeEt.getText()) && TextUtils.isEmpty(mStartMoneyEt.getText()))) {
                        // With the online toggle on, only the opening pair is checked before the
                        // change test; user name, card number and passwords are not required.
                        App.showToast("期初时间和期初金额两者必须填");
                        return;
                    }

                    if (isHasChange()) {
                        showDialog("您确定要保存当前付款账户信息吗？", "确认", 3);
                    } else {
                        App.showToast("当前付款账户信息未更改，无需保存");
                    }
                    return;
                }

                // With the online toggle off, user name and its pattern, card number, alias,
                // password setup and UKey count are checked in turn.
                if (TextUtils.isEmpty(mUserNameEditText.getText())) {
                    App.showToast("请输入您的户名");
                    return;
                }

                if (!CommonUtils.judgeStringLine2(mUserNameEditText.getText().toString())) {
                    App.showToast("请输入中英文横杠，字母，数字和中文");
                    return;
                }

                if (TextUtils.isEmpty(mBankIdEditText.getText())) {
                    App.showToast("请输入您的卡号");
                    return;
                }
                //银行卡别名
                if (TextUtils.isEmpty(mAccBankNameEditText.getText()) && findViewById(R.id.inc_acc_bank_name).getVisibility() == View.VISIBLE) {
                    App.showToast("请输入您的银行卡别名");
                    return;
                }
                // For a direct-connection bank the password row must show as set before saving.
                if (TextUtils.equals(mAccountTypeTv.getTag().toString(), "0") && TextUtils.isEmpty(mPasswordSetUpTv.getText())) {
                    App.showToast("请选择付款账户密码");
                    return;
                }
                if (mAccountTypeId.equals("2") && findViewById(R.id.inc_ukeyNum).getVisibility() == View.VISIBLE
                        && TextUtils.isEmpty(mUkeyNumTextView.getText())) {
                    App.showToast("请选择网银Ukey个数");
                    return;
                }
                //如果期初时间和期初金额只有其中一个为空，则不允许保存
                if ((TextUtils.isEmpty(mStartTimeEt.getText()) && !TextUtils.isEmpty(mStartMoneyEt.getText()))
                        || (!TextUtils.isEmpty(mStartTimeEt.getText()) && TextUtils.isEmpty(mStartMoneyEt.getText()))) {
                    // Opening date and balance must be both filled or both empty.
                    App.showToast("期初时间和期初金额两者必须填");
                    return;
                }

                // A confirmed dialog type 3 runs doUpdateBankcard; with no change only a toast
                // appears.
                if (isHasChange()) {
                    showDialog("您确定要保存当前付款账户信息吗？", "确认", 3);
                } else {
                    App.showToast("当前付款账户信息未更改，无需保存");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds popup items whose id is the array index as a string, so ACCOUNT_TYPE_NAMES yields ids
     * "0" and "1".
     */
    private void showTypePopData(int showVId, String[] data, int type) {
        ArrayList<BankCardTypeHolderPO> datas = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            datas.add(new BankCardTypeHolderPO(data[i], "" + i));
        }
        showTypePop(datas, findViewById(showVId), type);
    }

    /**
     * Shows the shared popup under showV with the given items and applies a pick only when its id
     * differs from the current tag.
     */
    private void showTypePop(ArrayList<BankCardTypeHolderPO> datas, View showV, int type) {
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }
        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override public void onItemClick(BankCardTypeHolderPO holder) {
                // Picking the current choice again does nothing; the tag is compared as a string.
                if (mAccountTypeTv.getTag() != null && !TextUtils.equals(mAccountTypeTv.getTag().toString(), holder.id)) {
                    mAccountTypeTv.setText(holder.name);
                    mAccountTypeTv.setTag(holder.id);
                    isNeedSave = true;
                    // Direct connection: password area unless the online toggle is on, read-only
                    // bank row, UKey row only for enterprise accounts, alias row shown. Typed
                    // bank: all of these hidden and the editable name shown.
                    if (TextUtils.equals(holder.id, "0")) {
                        mPasswordMainLayout.setVisibility(mSetOnlineBankMsg.isChecked() ? View.GONE : View.VISIBLE);
                        mBankEtLy.setVisibility(View.GONE);
                        mBankNameTvLy.setVisibility(View.VISIBLE);
                        if ("企业账户".contains(mAccountTypeTextView.getText().toString())) {
                            findViewById(R.id.inc_ukeyNum).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);
                        }
                        findViewById(R.id.inc_acc_bank_name).setVisibility(View.VISIBLE);
                    } else {
                        mPasswordMainLayout.setVisibility(View.GONE);
                        mBankEtLy.setVisibility(View.VISIBLE);
                        mBankNameTvLy.setVisibility(View.GONE);
                        findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);//ukey个数
                        findViewById(R.id.inc_acc_bank_name).setVisibility(View.GONE);//银行卡别名
                    }
                }
            }
        });
        mTypePop.setType(type);
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(datas, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);

    }

    /**
     * Keeps the two toggles consistent whatever changed them: hiding cannot go off while the
     * online toggle is on, and turning the online toggle on forces hiding on.
     */
    @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button == mHideBankcardCode) {
            if (!isChecked && mSetOnlineBankMsg.isChecked()) {
                // Setting it back re-enters this method with isChecked true, which shows the code
                // name row again.
                mHideBankcardCode.setChecked(true);
                App.showToast("使用资金保UKEY时，请隐藏银行卡号.");
                return;
            }
            if (isChecked) {
                findViewById(R.id.inc_bankcard_code).setVisibility(View.VISIBLE);
                findViewById(R.id.line_bankcard_code).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.inc_bankcard_code).setVisibility(View.GONE);
                findViewById(R.id.line_bankcard_code).setVisibility(View.GONE);
            }
        } else if (button == mSetOnlineBankMsg) {
            if (isChecked && !mHideBankcardCode.isChecked()) {
                mHideBankcardCode.setChecked(true);
            }
            if (isChecked) {
                hideBankCardCodeView(false);
            } else {
                hideBankCardCodeView(true);
            }
        }
    }

    /**
     * Only RESULT_OK results are acted on, each by its request code.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case PASSWORDSETDATA:
                    // New map objects replace both fields, which makes the reference check in
                    // isHasChange report a password change.
                    dataMap = (HashMap<String, String>) data.getSerializableExtra(PASSWORD_CONTENT_DATA);
                    encryptDataMap = (HashMap<String, String>) data.getSerializableExtra(ENCRYPT_PASSWORD_CONTENT_DATA);
                    mPasswordSetUpTv.setText("已设置");
                    break;
                case REQUEST_CODE_ENCRYPTION:
                    // The communication password is now set, so the update request goes ahead.
                    queryCheckText();
                    break;
                case PRINCIPAL:
                    // Shows the contact's display name, keeps the contact for doUpdateBankcard and
                    // reveals the clear button.
                    ContactVO vo = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                    mSmsNoticeTv.setText(vo.displayName);
                    mPrincipalData = vo;
                    mNoticeCleanBtn.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * Only forwards to doUpdateBankcard.
     */
    private void queryCheckText() {
        doUpdateBankcard();
    }

    /**
     * Created on first use and reused; each showDialog replaces its callback, so only the latest
     * type is acted on.
     */
    private PromptDialog mPromptDialog;

    /**
     * @param type 1. 接口要求提供 通讯密码  2. 银行类型改变  3.编辑保存  4.返回编辑退出
     */
    private void showDialog(String content, String rightName, int type) {
        // Type 1 opens communication password setup, 2 applies the pending bank pick and clears
        // passwords, 3 saves, 4 leaves the screen; the left button does nothing.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);

        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightName);
        final int promptType = type;
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override public void onRightButtonClick() {
                if (promptType == 1) {
                    startActivityForResult(SetEncryptionActivity.getLaunchIntent(BankcardPwdActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
                }
                if (promptType == 2) {
                    // Applies mTempBankType, relabels rows unless the online toggle is on, then
                    // clears both password maps and the set marker so setup starts empty.
                    mBankNameTextView.setText(mTempBankType.name);
                    mCardTypeId = mTempBankType.id;
                    if (!TextUtils.isEmpty(mAccountTypeId) && !TextUtils.isEmpty(mCardTypeId) && !mSetOnlineBankMsg.isChecked()) {
                        setBankcardPwdName(mAccountTypeId, mCardTypeId, mUkeyNums);
                    }
                    //清空已设置的密码信息
                    dataMap.clear();
                    mPasswordSetUpTv.setText("");
                    encryptDataMap.clear();
                }
                if (promptType == 3) {
                    doUpdateBankcard();
                }
                if (promptType == 4) {
                    finish();
                }

            }

            @Override public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    /**
     * Shows the fixed code name explanation in a bubble under anchor, shifted by xOff.
     */
    public void center(View anchor, int xOff) {
        BubblePopupWindow mPopup = new BubblePopupWindow(this);
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_bunnle_view, null);
        TextView contentTv = (TextView) popupView.findViewById(R.id.tvContent);
        contentTv.setText("银行卡在资金保系统中所对应的标识。用来隐藏银行卡号，提高隐私性。");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Integer division happens before the float conversion: a width of 1080 px gives 360, so
        // the bubble is 720 px wide, two thirds of the screen.
        float wIndex = wm.getDefaultDisplay().getWidth() / 3;
        mPopup.setParam(2 * (int) wIndex, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopup.setBubbleView(popupView);
        mPopup.show(anchor, Gravity.BOTTOM, xOff);
    }

    /**
     * Same bubble with text from the caller, used by the opening date and balance tips.
     */
    public void center(View anchor, int xOff, CharSequence cs) {
        BubblePopupWindow mPopup = new BubblePopupWindow(this);
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_bunnle_view, null);
        TextView contentTv = (TextView) popupView.findViewById(R.id.tvContent);
        contentTv.setText(cs);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        float wIndex = wm.getDefaultDisplay().getWidth() / 3;
        mPopup.setParam(2 * (int) wIndex, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopup.setBubbleView(popupView);
        mPopup.show(anchor, Gravity.BOTTOM, xOff);
    }

    /**
     * Horizontal centre of v in its parent's coordinates: left 100 and right 140 give 100 + 40 / 2
     * = 120.
     */
    private int getViewCenterLocation(View v) {
        float x = v.getX(); //获取x坐标
        int left = v.getLeft(); //获取视图左边缘的x坐标
        int i = left + (v.getRight() - left) / 2; //视图水平中心
        return i;
    }

    /**
     * Builds UpdateBankcardReq from the current widgets, shows progress, sends it, and on success
     * sets RESULT_OK and closes the screen.
     */
    private void doUpdateBankcard() {
        UpdateBankcardReq req = new UpdateBankcardReq();
        req.uuid = mItem.uuid;
        req.phoneId = App.getInstance().mSession.userId;
        req.cardType = mAccountTypeId;
        // Bank type only goes with a picked bank; a typed bank name leaves it unset.
        if (TextUtils.equals(mAccountTypeTv.getTag().toString(), "0")) {
            req.bankName = mBankNameTextView.getText().toString();
            req.bankType = mCardTypeId;
        } else {
            req.bankName = mBankNameEt.getText().toString();
        }
        // The code name is only sent while hiding is on.
        req.codeNameOnOff = mHideBankcardCode.isChecked() ? "1" : "0";
        if (mHideBankcardCode.isChecked()) {
            req.codeName = mBankcardCode.getText().toString();
        }
        req.bankUKeyOnOff = mSetOnlineBankMsg.isChecked() ? "1" : "0";
        req.userName = mSetOnlineBankMsg.isChecked() ? null : mUserNameEditText.getText().toString();
        // If the item had the online toggle on and it is now off, both old and new ids are sent;
        // if it stays on, neither is set. Otherwise the old id goes unless the toggle is now on,
        // and the new id only if the stripped input differs: "1234 5678" against "12345678" sends
        // none.
        if (mItem.bankUKeyOnOff.equals("1")) {
            if (!mSetOnlineBankMsg.isChecked()) {
                req.bankId = oldCardId;
                req.NewbankId = mBankIdEditText.getText().toString().replace(" ", "");
            }
        } else {
            req.bankId = mSetOnlineBankMsg.isChecked() ? null : oldCardId;
            req.NewbankId = (!mSetOnlineBankMsg.isChecked() && !mBankIdEditText.getText().toString().replace(" ", "").equals(oldCardId)) ?
                    mBankIdEditText.getText().toString().replace(" ", "") : null;
        }

        req.acctBankName = mAccBankNameEditText.getText().toString();
        req.ukeyNum = mUkeyNums;
        // Password data only goes with a direct-connection bank.
        if (TextUtils.equals(mAccountTypeTv.getTag().toString(), "0")) {
            req.encryptDataMap = encryptDataMap;
            req.openingBank = true;
        } else {
            req.openingBank = false;
        }
        // An emptied notice name sends no receiver; otherwise a newly picked contact wins over the
        // item's original receiver.
        if (!TextUtils.isEmpty(mSmsNoticeTv.getText())) {
            if (mPrincipalData != null) {
                req.receiveSmsWorkerid = mPrincipalData.workerId;
            } else {
                req.receiveSmsWorkerid = mItem.receiveSmsWorkerid;
            }
        }
        // Sent even when the fields were read-only for lack of authority.
        req.initialBalance = CommonUtils.getRealMoney(mStartMoneyEt.getText().toString());
        req.initialDate = mStartTimeEt.getText().toString();

        showProgress(R.string.waiting);
        // Progress is dismissed first whether the response succeeds or not.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateBankcardRes res = (UpdateBankcardRes) response;
                if (res.isSuccess()) {
                    App.showToast("编辑付款账户成功");
                    BankcardPwdActivity.this.setResult(RESULT_OK, new Intent());
                    // Stores a fixed past timestamp as the last bank card save time.
                    SpApi.setLastBankcardSaveTime("2000-01-01 00:00:00");
                    BankcardPwdActivity.this.finish();
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact no-permission message sends the user back to login through
                    // CommonUtils.doLogin.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Only hides rows: personal or one UKey hides the cashier and accountant groups, two UKeys
     * hides the accountant group, and three leaves whatever the row setters showed.
     */
    private void showPwdSetGroup(String cardType, String ukeyNum) {
        if (("2".equals(cardType) && "1".equals(ukeyNum)) || "1".equals(cardType)) {
            findViewById(R.id.tv_setBankCarPwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line2_setbankcarpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_cashier2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_cashier2).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_loginpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_loginpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_auzpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_auzpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_ukeypwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_ukeypwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.tv_setBankCarPwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line2_setbankcarpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_accountant2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_accountant2).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_loginpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_loginpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_auzpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_auzpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_ukeypwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_ukeypwd_of_accountant).setVisibility(View.GONE);
        } else if ("2".equals(cardType) && "2".equals(ukeyNum)) {
            findViewById(R.id.tv_setBankCarPwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line2_setbankcarpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_accountant2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_accountant2).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_loginpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_loginpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_auzpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_auzpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_ukeypwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_ukeypwd_of_accountant).setVisibility(View.GONE);
        }
    }

    /**
     * Caps a password field at 16 characters and wipes a value that was present when the tag was
     * set, on its first edit.
     */
    private void etTextChangeListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full new text so afterTextChanged can measure its length.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On overflow the character before the cursor is removed and the text rewritten,
                // which runs this watcher again with the shorter value.
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                int num = 16;//最大长度
                if (temp.length() > num) {
                    App.showToast("输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
                // The tag is set false before clearing, so the setText that re-enters this watcher
                // does not clear again.
                if ((Boolean) editText.getTag()) {
                    editText.setTag(false);
                    if (!TextUtils.isEmpty(editText.getText())) editText.setText("");
                }
            }
        });
    }

    /**
     * Tag true means the field already held text at this point, and etTextChangeListener then
     * clears the whole value on the next edit.
     */
    private void setEditTextTag(EditText editText) {
        if (!TextUtils.isEmpty(editText.getText())) editText.setTag(true);
        else editText.setTag(false);
    }

    /**
     * A field counts as filled when its row is hidden or its text is non-empty.
     */
    private boolean isMOkButton(int viewId, EditText editText) {
        String value = editText.getText().toString();
        return viewIsVisibility(viewId) ? !TextUtils.isEmpty(value) : true;
    }

    private boolean viewIsVisibility(int viewId) {
        return findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /*
     * 设置标题，可选注册清除按钮
     */
    private View initItemView(final int parentid, String title, boolean isClear) {
        // Sets the row's HTML title and, when isClear is set, links the value field with its clear
        // button; returns the tv_value child.
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        if (isClear) {
            EditTextClearHelper.register((EditText) view.findViewById(R.id.tv_value),
                    (ImageView) view.findViewById(R.id.btn_bankcard_msg_clear));
        }
        return view.findViewById(R.id.tv_value);
    }


    /**
     * Tag "0" or "1" follows the ACCOUNT_TYPE_NAMES index and is read throughout as
     * getTag().toString(), so it must always be set.
     */
    private TextView mAccountTypeTv;
    private EditText mBankcardCode;
    /**
     * Typed bank name used when the tag is "1", limited to 50 characters with a pattern check.
     */
    private EditText mBankNameEt;


    /*
     * 设置标题及提示气泡，可选注册清除按钮
     */
    private View initItemViewTips(final int parentid, String title, boolean isClear) {
        // Like initItemView, plus a tip icon that opens the code name bubble at the icon's centre.
        final View parent = findViewById(parentid);
        ((TextView) parent.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        parent.findViewById(R.id.img_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center(parent.findViewById(R.id.tv_title), getViewCenterLocation(parent.findViewById(R.id.img_tips)));
            }
        });
        if (isClear) {
            EditTextClearHelper.register((EditText) parent.findViewById(R.id.tv_value),
                    (ImageView) parent.findViewById(R.id.btn_bankcard_msg_clear));
        }
        return parent.findViewById(R.id.tv_value);

    }

    /**
     * Relabels and shows or hides login name, login, transaction and UKey password rows for the
     * given types, then hides extra holder groups by UKey count.
     */
    private void setBankcardPwdName(String accountType, String bankTtpe, String ukeyNum) {
        // Flags are reset first so each setter below reports only its own row.
        isLoginPwdVisible = false;
        isDealPwdVisible = false;
        isUkeyPwdVisible = false;
        setLoginNameEditText(accountType, bankTtpe, ukeyNum);
        setLoginPwdEditText(accountType, bankTtpe, ukeyNum);
        setDealPwdEditText(accountType, bankTtpe, ukeyNum);
        setUKeyPwdEditText(accountType, bankTtpe, ukeyNum);
        // When any password row exists, all three section headers and the primary login name rows
        // show; otherwise headers and every login name row, alias rows included, are hidden.
        if (isLoginPwdVisible || isDealPwdVisible || isUkeyPwdVisible) {
            findViewById(R.id.tv_setBankCarPwd).setVisibility(View.VISIBLE);
            findViewById(R.id.line2_setbankcardpwd).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_setBankCarPwd_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.line2_setbankcarpwd_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_setBankCarPwd_of_accountant).setVisibility(View.VISIBLE);
            findViewById(R.id.line2_setbankcarpwd_of_accountant).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_card_login_name).setVisibility(View.VISIBLE);
            findViewById(R.id.line_card_login_name).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_card_login_name_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.line_card_login_name_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_card_login_name_of_accountant).setVisibility(View.VISIBLE);
            findViewById(R.id.line_card_login_name_of_accountant).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_setBankCarPwd).setVisibility(View.GONE);
            findViewById(R.id.line2_setbankcardpwd).setVisibility(View.GONE);
            findViewById(R.id.tv_setBankCarPwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line2_setbankcarpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.tv_setBankCarPwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line2_setbankcarpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name2).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_cashier2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_cashier2).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_accountant2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_accountant2).setVisibility(View.GONE);
        }
        // Must run last, because the lines above and the row setters make cashier and accountant
        // rows visible.
        showPwdSetGroup(accountType, ukeyNum);
    }

    //显示付款账户类型
    private void showAccountTypeChoosePop(List<BankCardTypeHolderPO> list) {
        // The type before this pick, compared in the callback.
        mTempId = mAccountTypeId;
        BankCardTypeChoosePopWindow popWindow = new BankCardTypeChoosePopWindow(this);
        popWindow.refreshData(list, 0);
        popWindow.setWidth(mAccountTypeTextView.getWidth());
        popWindow.showAsDropDown(mAccountTypeTextView);
        popWindow.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO holder) {
                if (!TextUtils.isEmpty(mBankNameTextView.getText())) {
                }
                mAccountTypeTextView.setText(holder.name);
                mAccountTypeId = holder.id;
                // A different type clears both password maps and the set marker; the same type
                // returns before any layout change; an empty previous type just goes on.
                if (!TextUtils.isEmpty(mTempId) && !mAccountTypeId.equals(mTempId)) {
                    dataMap.clear();
                    encryptDataMap.clear();
                    mPasswordSetUpTv.setText("");
                } else if (!TextUtils.isEmpty(mTempId) && mAccountTypeId.equals(mTempId)) {
                    return;
                }
                mTempId = mAccountTypeId;
                // Personal hides and empties the UKey count; enterprise shows it only for a
                // direct-connection bank.
                if ("1".equals(mAccountTypeId)) {
                    findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);//ukey个数
                    mUkeyNumTextView.setText("");
                } else {
                    if (TextUtils.equals("0", mAccountTypeTv.getTag() != null ? mAccountTypeTv.getTag().toString() : null)) {
                        findViewById(R.id.inc_ukeyNum).setVisibility(View.VISIBLE);//ukey个数
                    } else {
                        findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);//ukey个数
                    }
                }
                // With the online toggle on, the password layout is left unchanged.
                if (mSetOnlineBankMsg.isChecked()) {
                    return;
                }
                if (!TextUtils.isEmpty(mAccountTypeId) && !TextUtils.isEmpty(mCardTypeId)) {
                    setBankcardPwdName(mAccountTypeId, mCardTypeId, mUkeyNums);

                }
            }
        });
    }

    //显示开户行
    private void showBankCardTypeChoosePop(List<BankCardTypeHolderPO> list) {
        BankCardTypeChoosePopWindow popWindow = new BankCardTypeChoosePopWindow(this);
        popWindow.refreshData(list, 0);
        popWindow.setWidth(mBankNameTextView.getWidth());
        popWindow.showAsDropDown(mBankNameTextView);
        popWindow.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO holder) {
                // Held for dialog type 2 in case the switch needs confirmation.
                mTempBankType = holder;
                // Asks first only when switching to a different bank while passwords show as set;
                // otherwise the bank applies at once and rows are relabelled unless the online
                // toggle is on.
                if (!TextUtils.isEmpty(mCardTypeId) && !mCardTypeId.equals(holder.id) && !TextUtils.isEmpty(mPasswordSetUpTv.getText())) {
                    showDialog("切换开户行会清空已输入的密码信息，是否切换？", "确认", 2);
                } else {
                    mBankNameTextView.setText(holder.name);
                    mCardTypeId = holder.id;
                    if (!TextUtils.isEmpty(mAccountTypeId) && !TextUtils.isEmpty(mCardTypeId) && !mSetOnlineBankMsg.isChecked()) {
                        setBankcardPwdName(mAccountTypeId, mCardTypeId, mUkeyNums);
                    }
                }
            }
        });
    }

    //显示网银Ukey个数
    private void showUkeyNumChoosePop(List<BankCardTypeHolderPO> list) {
        // Previous count, so a real change clears the password maps; unlike the account type
        // picker, picking the same count still relabels the rows.
        mTempUkeyNum = mUkeyNums;
        BankCardTypeChoosePopWindow popWindow = new BankCardTypeChoosePopWindow(this);
        popWindow.refreshData(list, 0);
        popWindow.setWidth(mUkeyNumTextView.getWidth());
        popWindow.showAsDropDown(mUkeyNumTextView);
        popWindow.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO holder) {
                mUkeyNumTextView.setText(holder.name);
                mUkeyNums = holder.id;
                if (!TextUtils.isEmpty(mTempUkeyNum) && !mTempUkeyNum.equals(mUkeyNums)) {
                    dataMap.clear();
                    encryptDataMap.clear();
                    mPasswordSetUpTv.setText("");
                }
                mTempUkeyNum = holder.id;
                if (!TextUtils.isEmpty(mAccountTypeId) && !TextUtils.isEmpty(mCardTypeId)) {
                    setBankcardPwdName(mAccountTypeId, mCardTypeId, mUkeyNums);
                }
            }
        });
    }

    //editText 字符长度  30  监听
    private void editTextListen(final EditText editText, final String exitTextName) {
        // Caps login name fields at 30 characters and drops the last typed character when
        // CommonUtils.judgeString rejects the text.
        editText.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                int num = 30;//最大长度
                if (temp.length() > num) {
                    App.showToast(exitTextName + "输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
                // Runs even after a truncation; an exception during the rewrite is caught and
                // logged, not raised.
                if (!CommonUtils.judgeString(temp.toString())) {
                    App.showToast(exitTextName + "请输入数字、字母或者汉字");
                    try {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
                    } catch (Exception e) {
                        Log.e("authtype", "异常");
                    }
                }
            }
        });
    }

    /***
     * 设置登录账号标签
     *
     * @param accountType 账户类型
     * @param bankType    开户行类型
     * @param ukeyNum     网银Ukey个数
     */
    private void setLoginNameEditText(String accountType, String bankType, String ukeyNum) {
        // Bank "11" personal gives a required user name (A), bank "11" enterprise adds a required
        // customer number or alias row (B), C gives a required login account, others an optional
        // one. A is tested before C, so bank "11" personal gets A although C matches any personal
        // account.
        boolean isGroupA = ("11".equals(bankType) && "1".equals(accountType)) ? true : false;
        boolean isGroupB = ("11".equals(bankType) && "2".equals(accountType)) ? true : false;
        boolean isGroupC = ("1".equals(accountType) || ("4".equals(bankType) && "2".equals(accountType))
                || ("6".equals(bankType) && "2".equals(accountType))) ? true : false;
        if (isGroupA) {
            setVisibilityByAccount(false, "用户名" + ASTERISK_COLOR + ":", "", "用户名", "");

        } else if (isGroupB) {
            setVisibilityByAccount(true, "用户名" + ASTERISK_COLOR + ":", "客户号/别名" + ASTERISK_COLOR + ":", "用户名", "客户号/别名");
        } else if (isGroupC) {
            setVisibilityByAccount(false, "登录账号" + ASTERISK_COLOR + ":", "", "登录账号", "");
        } else {
            setVisibilityByAccount(false, "登录账号:", "", "登录账号", "");
        }

    }

    /**
     * Looks up the same row views again with new titles and hints, and shows the alias rows only
     * when isEdit2Visibility is true.
     */
    private void setVisibilityByAccount(boolean isEdit2Visibility, String textViewTitle1, String textViewTitle2,
                                        String editTextHint1, String editTextHint2) {
        if (isEdit2Visibility) {
            //设置密码（1个）登录账号
            mCardLoginNameEditText = (EditText) initItemView(R.id.inc_card_login_name, textViewTitle1, true);
            //设置密码（2个）出纳登录账号
            mCardLoginNameOfCashierEditText = (EditText) initItemView(R.id.inc_card_login_name_of_cashier, textViewTitle1, true);
            //设置密码（3个）会计登录账号
            mCardLoginNameOfAccountantEditText = (EditText) initItemView(R.id.inc_card_login_name_of_accountant, textViewTitle1, true);
            //设置密码（1个）别名
            mCardLoginNameEditText2 = (EditText) initItemView(R.id.inc_card_login_name2, textViewTitle2, true);
            //设置密码（2个）别名
            mCardLoginNameOfCashierEditText2 = (EditText) initItemView(R.id.inc_card_login_name_of_cashier2, textViewTitle2, true);
            //设置密码（3个）别名
            mCardLoginNameOfAccountantEditText2 = (EditText) initItemView(R.id.inc_card_login_name_of_accountant2, textViewTitle2, true);

            mCardLoginNameEditText.setHint(editTextHint1);
            mCardLoginNameOfCashierEditText.setHint(editTextHint1);
            mCardLoginNameOfAccountantEditText.setHint(editTextHint1);
            mCardLoginNameEditText2.setHint(editTextHint2);
            mCardLoginNameOfCashierEditText2.setHint(editTextHint2);
            mCardLoginNameOfAccountantEditText2.setHint(editTextHint2);
            findViewById(R.id.inc_card_login_name2).setVisibility(View.VISIBLE);
            findViewById(R.id.line_card_login_name2).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_card_login_name_of_cashier2).setVisibility(View.VISIBLE);
            findViewById(R.id.line_card_login_name_of_cashier2).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_card_login_name_of_accountant2).setVisibility(View.VISIBLE);
            findViewById(R.id.line_card_login_name_of_accountant2).setVisibility(View.VISIBLE);
        } else {
            //设置密码（1个）登录账号
            mCardLoginNameEditText = (EditText) initItemView(R.id.inc_card_login_name, textViewTitle1, true);
            //设置密码（2个）出纳登录账号
            mCardLoginNameOfCashierEditText = (EditText) initItemView(R.id.inc_card_login_name_of_cashier, textViewTitle1, true);
            //设置密码（3个）会计登录账号
            mCardLoginNameOfAccountantEditText = (EditText) initItemView(R.id.inc_card_login_name_of_accountant, textViewTitle1, true);
            mCardLoginNameEditText.setHint(editTextHint1);
            mCardLoginNameOfCashierEditText.setHint(editTextHint1);
            mCardLoginNameOfAccountantEditText.setHint(editTextHint1);
            findViewById(R.id.inc_card_login_name2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name2).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_cashier2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_cashier2).setVisibility(View.GONE);
            findViewById(R.id.inc_card_login_name_of_accountant2).setVisibility(View.GONE);
            findViewById(R.id.line_card_login_name_of_accountant2).setVisibility(View.GONE);
        }
    }


    /***
     * 设置登录密码标签
     *
     * @param accountType 账户类型
     * @param bankType    开户行类型
     * @param ukeyNum     网银Ukey个数
     */
    private void setLoginPwdEditText(String accountType, String bankType, String ukeyNum) {
        // Pairs sharing the login password label; groups A, B, D, E and F here cover disjoint
        // pairs, so at most one label applies.
        boolean isGroupA = (("1".equals(bankType) && "1".equals(accountType)) || ("2".equals(bankType) && "1".equals(accountType)) ||
                ("2".equals(bankType) && "2".equals(accountType)) || ("8".equals(bankType) && "2".equals(accountType)) ||
                ("4".equals(bankType) && "1".equals(accountType)) || ("4".equals(bankType) && "2".equals(accountType)) ||
                ("7".equals(bankType) && "1".equals(accountType)) || ("5".equals(bankType) && "1".equals(accountType)) ||
                ("5".equals(bankType) && "2".equals(accountType)) || ("10".equals(bankType) && "1".equals(accountType)) ||
                ("10".equals(bankType) && "2".equals(accountType)) || ("11".equals(bankType) && "2".equals(accountType)) ||
                ("11".equals(bankType) && "1".equals(accountType)) || ("6".equals(bankType) && "2".equals(accountType)) ||
                false) ? true : false;
        if (isGroupA) {
            mLoginPwdEditText.setHint("登录密码");
            mLoginPwdOfCashierEditText.setHint("登录密码");
            mLoginPwdOfAccountantEditText.setHint("登录密码");
            mLoginPwdHint = "登录密码";
            mLoginPwdOfCashierHint = "登录密码";
            mLoginPwdOfAccountantHint = "登录密码";
            Spanned spanned = Html.fromHtml("登录密码" + ASTERISK_COLOR + ":");
            mLoginPwdText.setText(spanned);
            mLoginPwdOfCashierText.setText(spanned);
            mLoginPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupB = ("9".equals(bankType) && "1".equals(accountType)) ? true : false;
        if (isGroupB) {
            mLoginPwdEditText.setHint("账户密码");
            mLoginPwdOfCashierEditText.setHint("账户密码");
            mLoginPwdOfAccountantEditText.setHint("账户密码");
            mLoginPwdHint = "账户密码";
            mLoginPwdOfCashierHint = "账户密码";
            mLoginPwdOfAccountantHint = "账户密码";
            Spanned spanned = Html.fromHtml("账户密码" + ASTERISK_COLOR + ":");
            mLoginPwdText.setText(spanned);
            mLoginPwdOfCashierText.setText(spanned);
            mLoginPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupD = ("8".equals(bankType) && "1".equals(accountType)) ? true : false;
        if (isGroupD) {
            mLoginPwdEditText.setHint("密码");
            mLoginPwdOfCashierEditText.setHint("密码");
            mLoginPwdOfAccountantEditText.setHint("密码");
            mLoginPwdHint = "密码";
            mLoginPwdOfCashierHint = "密码";
            mLoginPwdOfAccountantHint = "密码";
            Spanned spanned = Html.fromHtml("密码" + ASTERISK_COLOR + ":");
            mLoginPwdText.setText(spanned);
            mLoginPwdOfCashierText.setText(spanned);
            mLoginPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupE = ("7".equals(bankType) && "2".equals(accountType)) ? true : false;
        if (isGroupE) {
            mLoginPwdEditText.setHint("操作员密码");
            mLoginPwdOfCashierEditText.setHint("操作员密码");
            mLoginPwdOfAccountantEditText.setHint("操作员密码");
            mLoginPwdHint = "操作员密码";
            mLoginPwdOfCashierHint = "操作员密码";
            mLoginPwdOfAccountantHint = "操作员密码";
            Spanned spanned = Html.fromHtml("操作员密码" + ASTERISK_COLOR + ":");
            mLoginPwdText.setText(spanned);
            mLoginPwdOfCashierText.setText(spanned);
            mLoginPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupF = ("6".equals(bankType) && "1".equals(accountType)) ? true : false;
        if (isGroupF) {
            mLoginPwdEditText.setHint("取款密码");
            mLoginPwdOfCashierEditText.setHint("取款密码");
            mLoginPwdOfAccountantEditText.setHint("取款密码");
            mLoginPwdHint = "取款密码";
            mLoginPwdOfCashierHint = "取款密码";
            mLoginPwdOfAccountantHint = "取款密码";
            Spanned spanned = Html.fromHtml("取款密码" + ASTERISK_COLOR + ":");
            mLoginPwdText.setText(spanned);
            mLoginPwdOfCashierText.setText(spanned);
            mLoginPwdOfAccountantText.setText(spanned);
        }
        // No group matches, as for bank "9" or bank "1" with account "2": all three login password
        // rows are hidden and the flag cleared.
        if (!isGroupA && !isGroupB && !isGroupD && !isGroupE && !isGroupF) {
            findViewById(R.id.layout_bankcard_loginpwd).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_loginpwd).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_loginpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_loginpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_loginpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_loginpwd_of_accountant).setVisibility(View.GONE);
            isLoginPwdVisible = false;
        } else {
            findViewById(R.id.layout_bankcard_loginpwd).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_loginpwd).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bankcard_loginpwd_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_loginpwd_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bankcard_loginpwd_of_accountant).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_loginpwd_of_accountant).setVisibility(View.VISIBLE);
            isLoginPwdVisible = true;
        }
    }

    /***
     * 设置交易密码标签
     *
     * @param accountType 账户类型
     * @param bankType    开户行类型
     * @param ukeyNum     网银Ukey个数
     */
    private void setDealPwdEditText(String accountType, String bankType, String ukeyNum) {
        // Each group maps pairs to a transaction password label; the twelve groups cover disjoint
        // pairs, so at most one label is set, and F and G give the same label for both account
        // types of bank "7".
        boolean isGroupA = (("1".equals(bankType) && "1".equals(accountType)) || ("1".equals(bankType) && "2".equals(accountType))) ? true : false;
        if (isGroupA) {
            mAuzPwdEditText.setHint("u盾密码");
            mAuzPwdOfCashierEditText.setHint("u盾密码");
            mAuzPwdOfAccountantEditText.setHint("u盾密码");
            mAuzPwdHint = "u盾密码";
            mAuzPwdOfCashierHint = "u盾密码";
            mAuzPwdOfAccountantHint = "u盾密码";
            Spanned spanned = Html.fromHtml("u盾密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupB = (("2".equals(bankType) && "1".equals(accountType))) ? true : false;
        if (isGroupB) {
            mAuzPwdEditText.setHint("网银盾密码");
            mAuzPwdOfCashierEditText.setHint("网银盾密码");
            mAuzPwdOfAccountantEditText.setHint("网银盾密码");
            mAuzPwdHint = "网银盾密码";
            mAuzPwdOfCashierHint = "网银盾密码";
            mAuzPwdOfAccountantHint = "网银盾密码";
            Spanned spanned = Html.fromHtml("网银盾密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupC = (("2".equals(bankType) && "2".equals(accountType)) ||
                ("10".equals(bankType) && "1".equals(accountType)) ||
                ("11".equals(bankType) && "1".equals(accountType))) ? true : false;
        if (isGroupC) {
            mAuzPwdEditText.setHint("交易密码");
            mAuzPwdOfCashierEditText.setHint("交易密码");
            mAuzPwdOfAccountantEditText.setHint("交易密码");
            mAuzPwdHint = "交易密码";
            mAuzPwdOfCashierHint = "交易密码";
            mAuzPwdOfAccountantHint = "交易密码";
            Spanned spanned = Html.fromHtml("交易密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupD = (("9".equals(bankType) && "1".equals(accountType)) ||
                ("9".equals(bankType) && "2".equals(accountType))) ? true : false;
        if (isGroupD) {
            mAuzPwdEditText.setHint("K宝密码");
            mAuzPwdOfCashierEditText.setHint("K宝密码");
            mAuzPwdOfAccountantEditText.setHint("K宝密码");
            mAuzPwdHint = "K宝密码";
            mAuzPwdOfCashierHint = "K宝密码";
            mAuzPwdOfAccountantHint = "K宝密码";
            Spanned spanned = Html.fromHtml("K宝密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupE = (("8".equals(bankType) && "2".equals(accountType)) ||
                ("8".equals(bankType) && "1".equals(accountType))) ? true : false;
        if (isGroupE) {
            mAuzPwdEditText.setHint("usbkey密码");
            mAuzPwdOfCashierEditText.setHint("usbkey密码");
            mAuzPwdOfAccountantEditText.setHint("usbkey密码");
            mAuzPwdHint = "usbkey密码";
            mAuzPwdOfCashierHint = "usbkey密码";
            mAuzPwdOfAccountantHint = "usbkey密码";
            Spanned spanned = Html.fromHtml("usbkey密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupF = (("7".equals(bankType) && "1".equals(accountType))) ? true : false;
        if (isGroupF) {
            mAuzPwdEditText.setHint("U宝口令");
            mAuzPwdOfCashierEditText.setHint("U宝口令");
            mAuzPwdOfAccountantEditText.setHint("U宝口令");
            mAuzPwdHint = "U宝口令";
            mAuzPwdOfCashierHint = "U宝口令";
            mAuzPwdOfAccountantHint = "U宝口令";
            Spanned spanned = Html.fromHtml("U宝口令" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupG = (("7".equals(bankType) && "2".equals(accountType))) ? true : false;
        if (isGroupG) {
            mAuzPwdEditText.setHint("U宝口令");
            mAuzPwdOfCashierEditText.setHint("U宝口令");
            mAuzPwdOfAccountantEditText.setHint("U宝口令");
            mAuzPwdHint = "U宝口令";
            mAuzPwdOfCashierHint = "U宝口令";
            mAuzPwdOfAccountantHint = "U宝口令";
            Spanned spanned = Html.fromHtml("U宝口令" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupH = (("4".equals(bankType) && "1".equals(accountType)) ||
                ("4".equals(bankType) && "2".equals(accountType)) || ("10".equals(bankType) && "2".equals(accountType)
        )) ? true : false;
        if (isGroupH) {
            mAuzPwdEditText.setHint("网盾密码");
            mAuzPwdOfCashierEditText.setHint("网盾密码");
            mAuzPwdOfAccountantEditText.setHint("网盾密码");
            mAuzPwdHint = "网盾密码";
            mAuzPwdOfCashierHint = "网盾密码";
            mAuzPwdOfAccountantHint = "网盾密码";
            Spanned spanned = Html.fromHtml("网盾密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupI = (("5".equals(bankType) && "1".equals(accountType))) ? true : false;
        if (isGroupI) {
            mAuzPwdEditText.setHint("Ukey密码");
            mAuzPwdOfCashierEditText.setHint("Ukey密码");
            mAuzPwdOfAccountantEditText.setHint("Ukey密码");
            mAuzPwdHint = "Ukey密码";
            mAuzPwdOfCashierHint = "Ukey密码";
            mAuzPwdOfAccountantHint = "Ukey密码";
            Spanned spanned = Html.fromHtml("Ukey密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupJ = (("5".equals(bankType) && "2".equals(accountType))) ? true : false;
        if (isGroupJ) {
            mAuzPwdEditText.setHint("USB Key密码");
            mAuzPwdOfCashierEditText.setHint("USB Key密码");
            mAuzPwdOfAccountantEditText.setHint("USB Key密码");
            mAuzPwdHint = "USB Key密码";
            mAuzPwdOfCashierHint = "USB Key密码";
            mAuzPwdOfAccountantHint = "USB Key密码";
            Spanned spanned = Html.fromHtml("USB Key密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupK = (("6".equals(bankType) && "2".equals(accountType))) ? true : false;
        if (isGroupK) {
            mAuzPwdEditText.setHint("证书密码");
            mAuzPwdOfCashierEditText.setHint("证书密码");
            mAuzPwdOfAccountantEditText.setHint("证书密码");
            mAuzPwdHint = "证书密码";
            mAuzPwdOfCashierHint = "证书密码";
            mAuzPwdOfAccountantHint = "证书密码";
            Spanned spanned = Html.fromHtml("证书密码" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupL = (("11".equals(bankType) && "2".equals(accountType))) ? true : false;
        if (isGroupL) {
            mAuzPwdEditText.setHint("UKey口令");
            mAuzPwdOfCashierEditText.setHint("UKey口令");
            mAuzPwdOfAccountantEditText.setHint("UKey口令");
            mAuzPwdHint = "UKey口令";
            mAuzPwdOfCashierHint = "UKey口令";
            mAuzPwdOfAccountantHint = "UKey口令";
            Spanned spanned = Html.fromHtml("UKey口令" + ASTERISK_COLOR + ":");
            mAuzPwdText.setText(spanned);
            mAuzPwdOfCashierText.setText(spanned);
            mAuzPwdOfAccountantText.setText(spanned);
        }

        // No match, as for bank "6" with account "1", hides all three transaction password rows.
        if (!isGroupA && !isGroupB && !isGroupC && !isGroupD && !isGroupE && !isGroupF &&
                !isGroupG && !isGroupH && !isGroupI && !isGroupJ && !isGroupK && !isGroupL) {
            findViewById(R.id.layout_bankcard_auzpwd).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_auzpwd).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_auzpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_auzpwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_auzpwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_auzpwd_of_accountant).setVisibility(View.GONE);
            isDealPwdVisible = false;

        } else {
            findViewById(R.id.layout_bankcard_auzpwd).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_auzpwd).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bankcard_auzpwd_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_auzpwd_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bankcard_auzpwd_of_accountant).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_auzpwd_of_accountant).setVisibility(View.VISIBLE);
            isDealPwdVisible = true;

        }
    }

    /***
     * 设置UKey密码标签
     *
     * @param accountType 账户类型
     * @param bankType    开户行类型
     * @param ukeyNum     网银Ukey个数
     */
    private void setUKeyPwdEditText(String accountType, String bankType, String ukeyNum) {
        // UKey password rows only appear for bank and account pairs (2,2), (7,1), (4,1) and
        // (11,1).
        boolean isGroupA = (("2".equals(bankType) && "2".equals(accountType))) ? true : false;
        if (isGroupA) {
            mUkeyPwdEditText.setHint("网银盾密码");
            mUkeyPwdOfCashierEditText.setHint("网银盾密码");
            mUkeyPwdOfAccountantEditText.setHint("网银盾密码");
            mUkeyPwdHint = "网银盾密码";
            mUkeyPwdOfCashierHint = "网银盾密码";
            mUkeyPwdOfAccountantHint = "网银盾密码";
            Spanned spanned = Html.fromHtml("网银盾密码" + ASTERISK_COLOR + ":");
            mUkeyPwdText.setText(spanned);
            mUkeyPwdOfCashierText.setText(spanned);
            mUkeyPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupB = (("7".equals(bankType) && "1".equals(accountType))) ? true : false;
        if (isGroupB) {
            mUkeyPwdEditText.setHint("交易密码");
            mUkeyPwdOfCashierEditText.setHint("交易密码");
            mUkeyPwdOfAccountantEditText.setHint("交易密码");
            mUkeyPwdHint = "交易密码";
            mUkeyPwdOfCashierHint = "交易密码";
            mUkeyPwdOfAccountantHint = "交易密码";
            Spanned spanned = Html.fromHtml("交易密码" + ASTERISK_COLOR + ":");
            mUkeyPwdText.setText(spanned);
            mUkeyPwdOfCashierText.setText(spanned);
            mUkeyPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupC = (("4".equals(bankType) && "1".equals(accountType))) ? true : false;
        if (isGroupC) {
            mUkeyPwdEditText.setHint("取款密码");
            mUkeyPwdOfCashierEditText.setHint("取款密码");
            mUkeyPwdOfAccountantEditText.setHint("取款密码");
            mUkeyPwdHint = "取款密码";
            mUkeyPwdOfCashierHint = "取款密码";
            mUkeyPwdOfAccountantHint = "取款密码";
            Spanned spanned = Html.fromHtml("取款密码" + ASTERISK_COLOR + ":");
            mUkeyPwdText.setText(spanned);
            mUkeyPwdOfCashierText.setText(spanned);
            mUkeyPwdOfAccountantText.setText(spanned);
        }
        boolean isGroupD = (("11".equals(bankType) && "1".equals(accountType))) ? true : false;
        if (isGroupD) {
            mUkeyPwdEditText.setHint("UKey口令");
            mUkeyPwdOfCashierEditText.setHint("UKey口令");
            mUkeyPwdOfAccountantEditText.setHint("UKey口令");
            mUkeyPwdHint = "UKey口令";
            mUkeyPwdOfCashierHint = "UKey口令";
            mUkeyPwdOfAccountantHint = "UKey口令";
            Spanned spanned = Html.fromHtml("UKey口令" + ASTERISK_COLOR + ":");
            mUkeyPwdText.setText(spanned);
            mUkeyPwdOfCashierText.setText(spanned);
            mUkeyPwdOfAccountantText.setText(spanned);
        }
        if (!isGroupA && !isGroupB && !isGroupC && !isGroupD) {
            findViewById(R.id.layout_bankcard_ukeypwd).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_ukeypwd).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_ukeypwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_ukeypwd_of_cashier).setVisibility(View.GONE);
            findViewById(R.id.layout_bankcard_ukeypwd_of_accountant).setVisibility(View.GONE);
            findViewById(R.id.line_bankcard_ukeypwd_of_accountant).setVisibility(View.GONE);
            isUkeyPwdVisible = false;
        } else {
            findViewById(R.id.layout_bankcard_ukeypwd).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_ukeypwd).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bankcard_ukeypwd_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_ukeypwd_of_cashier).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bankcard_ukeypwd_of_accountant).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankcard_ukeypwd_of_accountant).setVisibility(View.VISIBLE);
            isUkeyPwdVisible = true;
        }
    }

    /**
     * true shows user name, card number, UKey count and password area and, with both types known
     * and the online toggle off, relabels rows; false hides them. A typed bank hides the password
     * area either way.
     */
    private void hideBankCardCodeView(boolean isVisibility) {
        if (isVisibility) {
            findViewById(R.id.inc_user_name).setVisibility(View.VISIBLE);
            findViewById(R.id.line_user_name).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_bank_id).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bank_id).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_ukeyNum).setVisibility(View.VISIBLE);
            findViewById(R.id.line_ukeyNum).setVisibility(View.VISIBLE);
            mPasswordMainLayout.setVisibility(View.VISIBLE);
            // Personal accounts hide the UKey row again right after it was shown above.
            if (!TextUtils.isEmpty(mAccountTypeId) && !TextUtils.isEmpty(mCardTypeId) && !mSetOnlineBankMsg.isChecked()) {
                if (mAccountTypeId.equals("1")) {
                    findViewById(R.id.inc_ukeyNum).setClickable(false);
                    findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.inc_ukeyNum).setClickable(true);
                    findViewById(R.id.inc_ukeyNum).setVisibility(View.VISIBLE);
                }
                setBankcardPwdName(mAccountTypeId, mCardTypeId, mUkeyNums);
            }
        } else {
            findViewById(R.id.inc_user_name).setVisibility(View.GONE);
            findViewById(R.id.line_user_name).setVisibility(View.GONE);
            findViewById(R.id.inc_bank_id).setVisibility(View.GONE);
            findViewById(R.id.line_bank_id).setVisibility(View.GONE);
            mPasswordMainLayout.setVisibility(View.GONE);
        }
        //不支持银企直联，则隐藏密码设置
        if (TextUtils.equals(mAccountTypeTv.getTag().toString(), "1")) mPasswordMainLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back asks before leaving only when isHasChange sees a difference; confirming dialog type
        // 4 finishes.
        if (isHasChange()) {
            showDialog("付款账户信息已编辑，是否退出？", "确认", 4);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Launch without rules, so bank picking, password setup and the JSON preload do nothing.
     */
    public static Intent getLaunchIntent(Context context, QueryBankcardListRes.List mItem) {
        Intent intent = new Intent(context, BankcardPwdActivity.class);
        intent.putExtra(REQUEST_BANKCARD, mItem);
        return intent;
    }

    /**
     * Stores rules under the literal "rules", the same key as RULES read in onCreate.
     */
    public static Intent getLaunchIntent(Context context, QueryBankcardListRes.List mItem, BankRuleRes ruleRes) {
        Intent intent = new Intent(context, BankcardPwdActivity.class);
        intent.putExtra(REQUEST_BANKCARD, mItem);
        intent.putExtra("rules", ruleRes);
        return intent;
    }
}
