/*
 * Collects and submits the details of a new payment bank card. The form tracks three choices:
 * account type (personal or company), whether the bank supports direct bank-enterprise connection,
 * and whether the fund-protection UKey holds the online banking details. Those choices decide
 * which rows are shown and which fields are required. Row clicks open drop-down pickers or child
 * screens, whose results come back through onItemClick, the pop-window callbacks and
 * onActivityResult, and are stored in the fields below. The confirm button runs the checks, asks
 * for confirmation, and then doBankCardIncrease sends an AddBankCardReq and returns RESULT_OK on
 * success.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.AddBankCardReq;
import com.dranorex.finwork.model.net.AddBankCardRes;
import com.dranorex.finwork.model.net.BankRuleRes;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankcardIncreaseActivity extends BaseActivity implements View.OnClickListener, BankCardIncreaseAbstractSpinerAdapter.IOnItemSelectListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key for the BankRuleRes passed by getLaunchIntent(Context, BankRuleRes);
     * onCreate reads it back into ruleRes.
     */
    private static final String BANK_RULE = "bank_rule";
    /**
     * Request codes passed to startActivityForResult; onActivityResult handles only
     * PASSWORDSETDATA and PRINCIPAL, and ACCOUNT_TYPE is only handed to the type pop window as its
     * type.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 1002;
    private static final int PASSWORDSETDATA = 1003;
    protected static final int PRINCIPAL = 1004;
    private static final int ACCOUNT_TYPE = 1005;

    private TextView mCardType;                    //账户类型
    /**
     * Both spinner pop windows report through the single onItemClick(pos), so flag1 (account type
     * list) and flag3 (UKey count list) tell setValue which list the position indexes; each row
     * click sets one flag and clears the other.
     */
    private boolean flag1 = false;
    private boolean flag3 = false; //true显示UKey个数下拉列表
    private List<String> mCardTypeList = new ArrayList<String>();    //账户类型列表，包括个人账户和企业账户
    /**
     * Holds the id of the bank picked from the supported bank list (BankCardTypeHolderPO.id), not
     * the personal/company choice; it is matched against bankType in ruleRes and sent as
     * req.bankType.
     */
    private String mCardTypeId;

    private static final String[] ACCOUNT_TYPE_NAMES = {"支持银企直联", "不支持银企直联"};
    private TextView mAccountTypeTv;                    //开户行类型
    /**
     * "1" for a personal account and "2" for a company account, set in setValue; null until the
     * account type is picked.
     */
    private String mAccountTypeId;

    /**
     * Appended to row titles and rendered through Html.fromHtml, so required fields show a red
     * asterisk after the label.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private BankCardIncreaseSpinerPopWindow mSpinerPopWindow1; //账户类型
    private EditText mStartTimeEt, mStartMoneyEt;
    private BankCardIncreaseSpinerPopWindow mSpinerPopWindow3; //UKeyNum个数类型
    private EditText mBankcardCode , mAcctBankName; // 银行卡代号
    private TextView mBankName;                        //开户银行
    private LinearLayout mBankNameTvLy;
    private LinearLayout mBankEtLy;
    private EditText mBankNameEt;                      //开户行(输入)
    private EditText mBankId, mPayName;                            //卡号，户名
    private TextView  mPasswordSetUpTv;
    private LinearLayout mPasswordMainLayout;
    private BankCardTypeChoosePopWindow mBCCPopWindow2; //开户行操作
    private List<BankCardTypeHolderPO> mBankNamesList = new ArrayList<BankCardTypeHolderPO>();    //银行列表
    private TextView mUkeyNum;
    private List<String> mUkeyNumList = new ArrayList<String>();    //UKeyNum个数列表
    private TextView mSmsNoticeTv;
    private ToggleButton mSetOnlineBankMsg, mHideBankcardCode;

    private ImageButton mNoticeCleanBtn;
    private BankRuleRes ruleRes;
    /**
     * Plain password values returned by the password screen; they are sent back to it so it can
     * pre-fill, and they are cleared whenever bank, account type or UKey count changes.
     */
    private HashMap<String, String> dataMap = new HashMap<>();
    /**
     * Encrypted counterpart of dataMap; this is the map put into the request when the bank
     * supports direct connection.
     */
    private HashMap<String, String> encryptDataMap = new HashMap<>();
    protected ContactVO mPrincipalData;

    private String mUkeyNums;
    private LinearLayout userPwd, applyPwd, AuthPwd, applyAndAuthPwd;
    private PromptDialog mPromptDialog;
    private BankCardTypeChoosePopWindow mTypePop;
    private boolean encryptionState;
    private static final String PASSWORD_CONTENT_DATA = "password_content_data";
    private static final String ENCRYPT_PASSWORD_CONTENT_DATA = "encrypt_password_content_data";
    private static final String PRINCIPAL_DATA = "principal_data";
    /**
     * Bank picked in the bank pop window while a confirmation dialog (type 3) is pending; applied
     * only if the user confirms.
     */
    private BankCardTypeHolderPO mTempBankType;
    /**
     * Account type id in effect when passwords were last set; setValue compares it with the new id
     * to decide whether stored passwords must be dropped.
     */
    private String mTempAccountType;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE lets the layout shrink above the soft keyboard, and STATE_HIDDEN keeps the
        // keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //设置软键盘弹起时，界面被顶上去
        // Without the extra, ruleRes stays null, and the bank row and password row both read
        // ruleRes.data.supportedBankList.
        Serializable rule = getIntent().getSerializableExtra(BANK_RULE);
        if (rule != null) {
            ruleRes = (BankRuleRes) rule;
        }
        setContentView(R.layout.activity_bankcard_increase);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(Activity.RESULT_OK== resultCode){
            switch (requestCode){
                case PASSWORDSETDATA:
                    // Replaces both password maps with the ones returned by the password screen
                    // and marks the row as set; a non-empty label is what later checks use to know
                    // passwords exist.
                    dataMap= (HashMap<String, String>) data.getSerializableExtra(PASSWORD_CONTENT_DATA);
                    encryptDataMap= (HashMap<String, String>) data.getSerializableExtra(ENCRYPT_PASSWORD_CONTENT_DATA);
                    mPasswordSetUpTv.setText("已设置");
                    // Records the account type the passwords belong to, so a later switch between
                    // personal and company can clear them in setValue.
                    mTempAccountType = mAccountTypeId;
                    break;
                case PRINCIPAL:
                    // The chosen contact is kept whole because only its workerId goes into the
                    // request; the clean button is shown so the choice can be removed.
                    ContactVO data2= (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                    mSmsNoticeTv.setText(data2.displayName);
                    mPrincipalData = data2;
                    mNoticeCleanBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }
    }

    private void initView() {
        int padEnd= (int) DensityUtils.dp2px(this, 5);
        BackHeaderHelper.init(this).setTitle("银行卡信息");
        //账户类型
        mCardType = (TextView) initItemView(R.id.inc_cardType, "账户类型" + ASTERISK_COLOR + ":", false);
        //开户行类型
        mAccountTypeTv = (TextView) initItemView(R.id.account_type, "开户行类型" + ASTERISK_COLOR + ":", false);
        // Starts with the first option, "supports direct connection", and tag "0"; the tag is the
        // option's index and is what the rest of the code checks, not the text.
        mAccountTypeTv.setText(ACCOUNT_TYPE_NAMES[0]);
        mAccountTypeTv.setTag("0");

        //开户行  tv
        mBankNameTvLy = (LinearLayout) findViewById(R.id.bankNme_tv_main);
        mBankName = (TextView) initItemView(R.id.inc_bankName, "开户行" + ASTERISK_COLOR + ":", false);
        //开户行  et
        mBankEtLy = (LinearLayout) findViewById(R.id.bankName_et_main);
        mBankNameEt = (EditText) initItemView(R.id.bankName_et, "开户行" + ASTERISK_COLOR + ":", false);
        mBankNameEt.setGravity(Gravity.RIGHT);
        mBankNameEt.setPadding(0,0,padEnd,0);
        // The input filter stops typing at 60 characters, while EditTextHelper checks the
        // 50-character limit and the allowed character set, each with its own message.
        mBankNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        EditTextHelper.register(mBankNameEt, (ImageView) findViewById(R.id.bankName_et).findViewById(R.id.btn_bankcard_msg_clear))
                .setMaxLength(50, "开户行不超过50位")
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\\uff0d]+$", "请输入中英文、数字、括号和横杆");

        //隐藏付款银行卡号
        mHideBankcardCode = (ToggleButton) initItemView(R.id.inc_hide_bankcard_code, "隐藏付款银行卡号:", false);
        //银行卡代号
        mBankcardCode = (EditText) initItemViewTips2(R.id.inc_bankcard_code, "银行卡代号" + ASTERISK_COLOR + ":", true);
        mBankcardCode.setGravity(Gravity.RIGHT);
        mBankcardCode.setPadding(0,0,padEnd,0);
        //设置网银信息
        mSetOnlineBankMsg = (ToggleButton) initItemView(R.id.inc_set_online_bank_msg, "资金保UKey中设置网银信息:", false);
        //户名
        mPayName = (EditText) initItemView3(R.id.inc_payName, "户名" + ASTERISK_COLOR + ":", true);
        mPayName.setGravity(Gravity.RIGHT);
        mPayName.setPadding(0,0,padEnd,0);
        //卡号
        mBankId = (EditText) initItemView3(R.id.inc_bankId, "卡号" + ASTERISK_COLOR + ":", true);
        mBankId.setGravity(Gravity.RIGHT);
        mBankId.setPadding(0,0,padEnd,0);
        //银行卡别名
        mAcctBankName = (EditText) initItemView3(R.id.inc_acctBankName, "银行卡别名" + ASTERISK_COLOR + ":", true);
        mAcctBankName.setGravity(Gravity.RIGHT);
        mAcctBankName.setPadding(0,0,padEnd,0);
        //网银UKEY个数
        mUkeyNum = (TextView) initItemView(R.id.inc_ukeyNum, "网银UKey个数" + ASTERISK_COLOR + ":", false);

        // initItemView2 with asterisk true adds the red asterisk and colon to "密码设置".
        mPasswordSetUpTv = (TextView) initItemView2(R.id.password_set,"密码设置",true);
        mPasswordSetUpTv.setTextColor(ContextCompat.getColor(this,R.color.text_green));
        findViewById(R.id.password_set).setOnClickListener(this);
        mPasswordMainLayout = (LinearLayout) findViewById(R.id.password_main);

        //短信通知人员
        mSmsNoticeTv = (TextView) initItemView2(R.id.notice, "短信通知人员", false);
        findViewById(R.id.notice).setOnClickListener(this);
        mNoticeCleanBtn = findViewById(R.id.notice).findViewById(R.id.clean);
        mNoticeCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the displayed name; mPrincipalData is kept, but
                // doBankCardIncrease sends its workerId only while this text is non-empty.
                if (!TextUtils.isEmpty(mSmsNoticeTv.getText())) {
                    mNoticeCleanBtn.setVisibility(View.GONE);
                    mSmsNoticeTv.setText(null);
                }
            }
        });
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        //账户类型，开户行
        findViewById(R.id.inc_cardType).setOnClickListener(this);
        findViewById(R.id.account_type).setOnClickListener(this);

        findViewById(R.id.inc_bankName).setOnClickListener(this);
        //网银UKEY个数
        findViewById(R.id.inc_ukeyNum).setOnClickListener(this);
        //隐藏付款银行卡号
        findViewById(R.id.inc_hide_bankcard_code).setOnClickListener(this);
        //是否设置网银信息
        findViewById(R.id.inc_set_online_bank_msg).setOnClickListener(this);

        mHideBankcardCode.setOnCheckedChangeListener(this);
        mSetOnlineBankMsg.setOnCheckedChangeListener(this);
        mSpinerPopWindow1 = new BankCardIncreaseSpinerPopWindow(this); //账户类型
        mSpinerPopWindow1.setItemListener(this);
        mBCCPopWindow2 = new BankCardTypeChoosePopWindow(this);
        mSpinerPopWindow3 = new BankCardIncreaseSpinerPopWindow(this); //uKey个数类型
        mSpinerPopWindow3.setItemListener(this);
        CommonUtils.editTextChangedClientNameListent(mPayName, 33, "输入的字数已经超过了限制！", "请输入中英文横杆，字母，数字和中文,括号", true);
        FormatUtils.formatBankAccount(mBankId);
        CommonUtils.editTextChangedListent(mAcctBankName, 25, "输入的字数已经超过了限制！", "", false);
        CommonUtils.editTextChangedCardCodeListen(mBankcardCode, 20, "输入的字数已经超过了限制！", "请输入中英文横杆，字母，数字和中文", true);
        mBankcardCode.setInputType(InputType.TYPE_CLASS_TEXT);
        // The checked-change listener is already registered, so this fires onCheckedChanged: it
        // checks the hide-card-code toggle, which shows the card code row, and it hides the name,
        // card number and password rows. mPasswordMainLayout must be assigned before this line.
        mSetOnlineBankMsg.setChecked(true);
        /**
         * 初始化
         */
        mStartTimeEt = (EditText) initItemView3(R.id.begin_time, "期初时间:", true);
        mStartTimeEt.setGravity(Gravity.RIGHT);
        mStartTimeEt.setPadding(0,0,padEnd,0);
        // Input type none and both focus flags off keep the keyboard from editing the opening
        // date; FilterDateValueListener is created with the field, a label and today's date.
        mStartTimeEt.setInputType(InputType.TYPE_NULL);
        mStartTimeEt.setFocusable(false);
        mStartTimeEt.setFocusableInTouchMode(false);
        // The tip icon on each opening-value row opens a bubble with the row's own explanation,
        // using the three-argument center overload.
        new FilterDateValueListener(mStartTimeEt, "期初时间", DateUtils.getToday());
        View startTimeV = findViewById(R.id.begin_time);
        startTimeV.findViewById(R.id.img_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center(startTimeV.findViewById(R.id.tv_title),  getViewCenterLocation(startTimeV.findViewById(R.id.img_tips)), "期初余额的统计结束时间，用于对导入的流水完整性进行校验");
            }
        });
        mStartMoneyEt = (EditText) initItemView3(R.id.begin_money, "期初余额:", true);
        mStartMoneyEt.setGravity(Gravity.RIGHT);
        mStartMoneyEt.setPadding(0,0,padEnd,0);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mStartMoneyEt);

        View startMoneyV = findViewById(R.id.begin_money);
        startMoneyV.findViewById(R.id.img_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center(startMoneyV.findViewById(R.id.tv_title),  getViewCenterLocation(startMoneyV.findViewById(R.id.img_tips)), "期初已存在的账户余额，用于对导入的流水完整性进行校验");
            }
        });
        // Unless CommonUtils.hasAuthtype accepts the session user's authtype for this code, the
        // opening date and opening balance stay disabled, so they are left empty and submitted
        // that way.
        if(!CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "546")){
            mStartTimeEt.setEnabled(false);
            mStartMoneyEt.setEnabled(false);
        }
    }

    /**
     * Row helper with a tip icon: sets the HTML title, opens the fixed card-code explanation
     * bubble when the icon is tapped, and optionally wires the msg clear button through
     * EditTextClearHelper.
     */
    private View initItemViewTips2(int parentid, String title, boolean clear) {
        final View view = findViewById(parentid);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        ImageView imgTips = (ImageView) view.findViewById(R.id.img_tips);
        imgTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center(view.findViewById(R.id.tv_title), getViewCenterLocation(view.findViewById(R.id.img_tips)));
            }
        });
        if (clear) {
            EditText etValue = (EditText) view.findViewById(R.id.tv_value);
            ImageView btnClear = (ImageView) view.findViewById(R.id.btn_bankcard_msg_clear);
            EditTextClearHelper.register(etValue, btnClear);
        }
        // Returns the row's tv_value child as a View; callers cast it to EditText, TextView or
        // ToggleButton to match the layout.
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Adds the red asterisk and colon only when asterisk is true; callers without it pass the bare
     * title and no colon is added.
     */
    protected View initItemView2(int parentid, String title, boolean asterisk) {
        if (asterisk) {
            title = title + ASTERISK_COLOR + ":";
        }
        View view = findViewById(parentid);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }
    /**
     * Same as initItemView except that the clear option uses btn_bankcard_msg_clear with
     * EditTextClearHelper instead of the pwd clear button with EditTextClearHelperByBCP.
     */
    private View initItemView3(int parentid, String title, boolean clear) {
        View view = findViewById(parentid);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        if (clear) {
            EditText etValue = (EditText) view.findViewById(R.id.tv_value);
            ImageView btnClear = (ImageView) view.findViewById(R.id.btn_bankcard_msg_clear);
            EditTextClearHelper.register(etValue, btnClear);
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * 无*
     * @param parentid
     * @param title
     * @param clear
     * @return
     */
    private View initItemViewNoAsterisk(int parentid, String title, boolean clear) {
        View view = findViewById(parentid);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        if (clear) {
            EditText etValue = (EditText) view.findViewById(R.id.tv_value);
            ImageView btnClear = (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear);
            EditTextClearHelperByBCP.register(etValue, btnClear);
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Used for the picker and toggle rows, all with clear false, so for those rows it only sets
     * the title and returns the value view.
     */
    private View initItemView(int parentid, String title, boolean clear) {
        View view = findViewById(parentid);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        if (clear) {
            EditText etValue = (EditText) view.findViewById(R.id.tv_value);
            ImageView btnClear = (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear);
            EditTextClearHelperByBCP.register(etValue, btnClear);
        }
        return view.findViewById(R.id.tv_value);
    }

    private View initItemViewTips(int parentid, String title, boolean clear) {
        final View view = findViewById(parentid);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        if (clear) {
            EditText etValue = (EditText) view.findViewById(R.id.tv_value);
            ImageView btnClear = (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear);
            EditTextClearHelperByBCP.register(etValue, btnClear);
        }

        ImageView imgTips = (ImageView) view.findViewById(R.id.img_tips);
        imgTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center(view.findViewById(R.id.tv_title), getViewCenterLocation(view.findViewById(R.id.img_tips)));
            }
        });
        return view.findViewById(R.id.tv_value);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, BankcardIncreaseActivity.class);
    }

    /**
     * The launcher that passes the bank rules; opening the screen with the one-argument variant
     * leaves ruleRes null.
     */
    public static Intent getLaunchIntent(Context context, BankRuleRes ruleRes) {
        Intent i = new Intent(context, BankcardIncreaseActivity.class);
        i.putExtra(BANK_RULE, ruleRes);
        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_set_online_bank_msg: //设置网银信息
                // Tapping the row flips the toggle; setChecked also triggers onCheckedChanged, and
                // the steps below apply the same rule again.
                if (!mSetOnlineBankMsg.isChecked()) {
                    mSetOnlineBankMsg.setChecked(true);
                } else {
                    mSetOnlineBankMsg.setChecked(false);
                }
                //设置网银信息时，需隐藏银行卡号
                if (mSetOnlineBankMsg.isChecked() && !mHideBankcardCode.isChecked()) {
                    mHideBankcardCode.setChecked(true);
                }
                if (mSetOnlineBankMsg.isChecked()) {
                    hideBankCardCodeView(false);
                } else if (!mSetOnlineBankMsg.isChecked()) {
                    hideBankCardCodeView(true);
                }

                break;
            // Same flip for the hide-card-code row; turning it off while UKey is on is undone at
            // once with a toast.
            case R.id.inc_hide_bankcard_code: //隐藏付款银行卡号
                if (!mHideBankcardCode.isChecked()) {
                    mHideBankcardCode.setChecked(true);
                } else {
                    mHideBankcardCode.setChecked(false);
                }
                //使用ukey则必须隐藏卡号
                if (!mHideBankcardCode.isChecked() && mSetOnlineBankMsg.isChecked()) {
                    mHideBankcardCode.setChecked(true);
                    App.showToast("使用资金保UKEY时，请隐藏银行卡号.");
                    return;
                }

                // The card code row and its divider are visible exactly while the hide toggle is
                // checked, because that is when a card code is required.
                if (mHideBankcardCode.isChecked()) {
                    findViewById(R.id.inc_bankcard_code).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_bankcard_code).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.inc_bankcard_code).setVisibility(View.GONE);
                    findViewById(R.id.line_bankcard_code).setVisibility(View.GONE);
                }
                break;
            // flag1 tells setValue that the next position refers to the account type list.
            case R.id.inc_cardType:
                flag1 = true;
                flag3 = false;
                setCardTypeListAndShow();
                break;
            case R.id.account_type:
                showTypePopData(R.id.account_type, ACCOUNT_TYPE_NAMES, ACCOUNT_TYPE);
                break;
            case R.id.inc_bankName: //开户行
                // Rebuilt from the rules each time, pairing the display name with the bank type id
                // that later selects the password settings.
                mBankNamesList.clear();
                for (BankRuleRes.List info : ruleRes.data.supportedBankList) {
                    BankCardTypeHolderPO po = new BankCardTypeHolderPO(info.bankName, info.bankType);
                    mBankNamesList.add(po);
                }
                showBankCardTypeChoosePop();
                break;
            case R.id.inc_ukeyNum:
                flag1 = false;
                flag3 = true;
                setUKeyNumListAndShow();
                break;
            case R.id.notice: //短信通知人员
                startActivityForResult(ContactListActivity.getLaunchIntent(BankcardIncreaseActivity.this,"企业联系人",1),
                        PRINCIPAL);
                break;
            case R.id.password_set:
                // Password settings depend on account type, bank and, for company accounts, the
                // UKey count, so all of them must be chosen before the password screen opens.
                if(TextUtils.isEmpty(mCardType.getText().toString())){
                    App.showToast("请选择账户类型");
                    return;
                }
                if(TextUtils.isEmpty(mBankName.getText().toString())){
                    App.showToast("请选择开户行");
                    return;
                }
                // The string test is true for the company label "企业账户"; the empty label would also
                // pass, but it was rejected just above.
                if("企业账户".contains(mCardType.getText().toString())) {
                    if(TextUtils.isEmpty(mUkeyNum.getText().toString())){
                        App.showToast("请选择网银UKey个数");
                        return;
                    }
                }

                // Stays null if no supported bank's bankType matches the selected bank id, and the
                // password screen is opened with null in that case.
                ArrayList<BankRuleRes.DataList> passwordSettingDataList = null;
                for (BankRuleRes.List info : ruleRes.data.supportedBankList) {
                    // mCardTypeId is set together with the bank name text, so the empty-bank check
                    // above means it is non-null here.
                    if (mCardTypeId.equals(info.bankType) ) {
                        if ("个人账户".equals(mCardType.getText().toString())) {
                            passwordSettingDataList = info.personalPwdSetting;//个人账户
                        }else {
                            // 企业账户
                            int num = Integer.parseInt(mUkeyNums);
                            if(num == 1){
                                passwordSettingDataList = info.companyUKeyNumOne;
                            }else if(num == 2){
                                passwordSettingDataList = info.companyUKeyNumTwo;
                            }else if(num == 3){
                                passwordSettingDataList = info.companyUKeyNumThree;
                            }
                        }
                    }
                }
                // If passwords were entered before, dataMap is passed so the password screen can
                // pre-fill them; both paths report back under PASSWORDSETDATA.
                if (dataMap.isEmpty()){
                    startActivityForResult(AccountPasswordSetActivity.getLaunchIntent(BankcardIncreaseActivity.this,
                            passwordSettingDataList ,0), PASSWORDSETDATA);
                }else {
                    startActivityForResult(AccountPasswordSetActivity.getLaunchIntent(BankcardIncreaseActivity.this,
                            passwordSettingDataList,dataMap,0), PASSWORDSETDATA);
                }

                break;
            case R.id.btn_ok:
                //账户类型
                if (TextUtils.isEmpty(mCardType.getText())) {
                    App.showToast("请选择卡号类型.");
                    return;
                }
                // 开户行
                if(TextUtils.equals(mAccountTypeTv.getTag().toString(),"0")){
                    //开户行
                    if (TextUtils.isEmpty(mBankName.getText())) {
                        App.showToast("请选择开户行.");
                        return;
                    }
                }else{
                    if(TextUtils.isEmpty(mBankNameEt.getText())){
                        App.showToast("请输入开户行.");
                        return;
                    }
                }

                //银行卡代号
                if (mHideBankcardCode.isChecked() && TextUtils.isEmpty(mBankcardCode.getText())) { //隐藏银行卡号,必选
                    App.showToast("请输入银行卡代号");
                    return;
                }
                //银行卡别名
                if (TextUtils.isEmpty(mAcctBankName.getText()) && findViewById(R.id.inc_acctBankName).getVisibility() ==View.VISIBLE) {
                    App.showToast("请输入银行卡别名.");
                    return;
                }
                //网银Ukey个数
                if (mAccountTypeId.equals("2")) {
                    if (findViewById(R.id.inc_ukeyNum).getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(mUkeyNum.getText())) {
                            App.showToast("请选择网银Ukey个数");
                            return;
                        }
                    }
                }

                // With UKey on, name, card number and passwords are not asked for, so after the
                // opening-value check the confirmation is shown and the rest is skipped.
                if (mSetOnlineBankMsg.isChecked() ) {
                    // Opening date and opening balance must be filled together or left empty
                    // together; e.g. a date with an empty balance is rejected, while both empty is
                    // accepted.
                    if((TextUtils.isEmpty(mStartTimeEt.getText()) && !TextUtils.isEmpty(mStartMoneyEt.getText())) || (!TextUtils.isEmpty(mStartTimeEt.getText()) && TextUtils.isEmpty(mStartMoneyEt.getText()))){
                        App.showToast("期初时间和期初金额两者必须填");
                        return;
                    }
                    showDialog("您确定要添加银行卡吗？", "确认", 4);
                    return;
                }

                //户名
                if (TextUtils.isEmpty(mPayName.getText())) {
                    App.showToast("请输入户名.");
                    return;
                }

                //卡号
                if (TextUtils.isEmpty(mBankId.getText())) {
                    App.showToast("请输入卡号.");
                    return;
                }
                //银行卡别名
                if (TextUtils.isEmpty(mAcctBankName.getText()) && findViewById(R.id.inc_acctBankName).getVisibility() ==View.VISIBLE) {
                    App.showToast("请输入银行卡别名.");
                    return;
                }

                //网银Ukey个数
                if (mAccountTypeId.equals("2")) {
                    if (findViewById(R.id.inc_ukeyNum).getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(mUkeyNum.getText())) {
                            App.showToast("请选择网银Ukey个数");
                            return;
                        }
                    }
                }

                // Passwords are required only for direct-connection banks; the label is empty
                // until the password screen returns and again after any reset.
                if(TextUtils.equals(mAccountTypeTv.getTag().toString(),"0")){
                    if (TextUtils.isEmpty(mPasswordSetUpTv.getText())){
                        App.showToast("请选择付款账户密码");
                        return;
                    }
                }
                if((TextUtils.isEmpty(mStartTimeEt.getText()) && !TextUtils.isEmpty(mStartMoneyEt.getText())) || (!TextUtils.isEmpty(mStartTimeEt.getText()) && TextUtils.isEmpty(mStartMoneyEt.getText()))){
                    App.showToast("期初时间和期初金额两者必须填");
                    return;
                }
                // Type 4 makes the confirm button of the dialog call queryCheckText, which sends
                // the request.
                showDialog("您确定要添加银行卡吗？", "确认", 4);
                break;
        }
    }

    private void showTypePopData(final int showVId, String[] data, int type){
        ArrayList<BankCardTypeHolderPO> list = new ArrayList<>();
        // Each option gets its array index as its id, e.g. "不支持银企直联" gets "1", and that id becomes
        // mAccountTypeTv's tag.
        for (int i = 0; i < data.length; i++) {
            list.add(new BankCardTypeHolderPO(data[i], i + ""));
        }
        showTypePop(list, findViewById(showVId), type);
    }

    /**
     * mTypePop is created once and reused; its callback is replaced on every show.
     */
    private void showTypePop(ArrayList<BankCardTypeHolderPO> position, View showV, int type){
        if(mTypePop == null){
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }
        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO bankCardTypeHolderPO) {
                // Re-picking the current option does nothing, so rows keep their state;
                // mAccountTypeTv's tag is set in initView, so the null check passes in the shown
                // flow.
                if(mAccountTypeTv.getTag() != null && !TextUtils.equals(mAccountTypeTv.getTag().toString(),bankCardTypeHolderPO.id)){
                    mAccountTypeTv.setText(bankCardTypeHolderPO.name);
                    mAccountTypeTv.setTag(bankCardTypeHolderPO.id);
                    //支持银企直联时显示开户行选择
                    if(TextUtils.equals(bankCardTypeHolderPO.id, "0")){
                        mPasswordMainLayout.setVisibility(mSetOnlineBankMsg.isChecked() ? View.GONE : View.VISIBLE);
                        mBankEtLy.setVisibility(View.GONE);
                        mBankNameTvLy.setVisibility(View.VISIBLE);
                        if("企业账户".contains(mCardType.getText().toString())) {
                            findViewById(R.id.inc_ukeyNum).setClickable(true);
                            findViewById(R.id.inc_ukeyNum).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);
                        }
                        findViewById(R.id.inc_acctBankName).setVisibility(View.VISIBLE);
                    }else {
                        mPasswordMainLayout.setVisibility(View.GONE);
                        mBankEtLy.setVisibility(View.VISIBLE);
                        mBankNameTvLy.setVisibility(View.GONE);
                        findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);
                        findViewById(R.id.inc_acctBankName).setVisibility(View.GONE);
                    }
                }
            }
        });
        // The drop-down is as wide as the row it is anchored under.
        mTypePop.setType(type);
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(position, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for both taps and programmatic setChecked, including the calls made from onClick
        // and initView.
        if (buttonView == mHideBankcardCode) { //是否隐藏银行卡号
            //使用网银时，必须隐藏银行卡号
            if (!isChecked && mSetOnlineBankMsg.isChecked()) {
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
        } else if (buttonView == mSetOnlineBankMsg) { //是否设置网银信息
            //设置网银信息时，需隐藏银行卡号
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
     * One PromptDialog is reused; title, text, buttons and callback are reset on every call, so
     * the callback always sees the latest type.
     */
    private void showDialog(String title, String leftListener, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(title);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(leftListener);
        // type selects the confirm action: 1 opens SetEncryptionActivity, 2 closes the screen, 3
        // applies the pending bank, 4 submits; the cancel button does nothing.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                if (type == 2) {
                    BankcardIncreaseActivity.this.finish();
                }
                if (type == 1) {
                    startActivityForResult(SetEncryptionActivity.getLaunchIntent(BankcardIncreaseActivity.this, "设置通讯密码", PASSWORDSETDATA), REQUEST_CODE_ENCRYPTION);
                }
                // Applies mTempBankType and drops both password maps and the set label, because
                // passwords belong to the previous bank.
                if (type == 3) {
                    mBankName.setText(mTempBankType.name);
                    mCardTypeId = mTempBankType.id;
                    if(!TextUtils.isEmpty(mAccountTypeId) && !TextUtils.isEmpty(mCardTypeId) && !mSetOnlineBankMsg.isChecked()){
                        setBankcardPwdName(mAccountTypeId,mCardTypeId ,mUkeyNums);
                    }
                    encryptDataMap.clear();
                    dataMap.clear();
                    mPasswordSetUpTv.setText("");
                }
                // Only reached after the btn_ok checks pass.
                if (type == 4) {
                   queryCheckText();
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();

    }
    private void queryCheckText() {
        doBankCardIncrease();
    }
    private void doBankCardIncrease() {
        // Fields are read straight from the views and state at the moment of confirmation.
        AddBankCardReq req = new AddBankCardReq();
        req.phoneId = App.getInstance().mSession.userId;
        req.cardType = mAccountTypeId;
        // The bank type id is sent only for picker-chosen banks; a typed bank name has no id.
        if(TextUtils.equals(mAccountTypeTv.getTag().toString(),"0")){
            req.bankName = mBankName.getText().toString();
            req.bankType = mCardTypeId;
        }else{
            req.bankName = mBankNameEt.getText().toString();
        }

        // Switches are sent as "1" or "0"; the card code is sent only while it is required.
        req.codeNameOnOff = mHideBankcardCode.isChecked() ? "1" : "0";
        if (mHideBankcardCode.isChecked()) { //隐藏付款银行卡号
            req.codeName = mBankcardCode.getText().toString();
        }
        req.bankUKeyOnOff = mSetOnlineBankMsg.isChecked() ? "1" : "0";
        // With UKey on, name and card number are sent as null because their rows are hidden and
        // never checked.
        req.userName = !mSetOnlineBankMsg.isChecked() ? mPayName.getText().toString() : null;
        req.bankId = !mSetOnlineBankMsg.isChecked() ? mBankId.getText().toString() : null;
        req.acctBankName = mAcctBankName.getText().toString();
        req.ukeyNum = mUkeyNums;
        // Only direct-connection banks send the encrypted password map, and openingBank tells the
        // server which mode was chosen.
        if(TextUtils.equals(mAccountTypeTv.getTag().toString(),"0")){
            req.dataMap = encryptDataMap;
            req.openingBank = true;
        }else{
            req.openingBank = false;
        }

        // The worker id comes from mPrincipalData and is sent only while a contact name is shown.
        if(!TextUtils.isEmpty(mSmsNoticeTv.getText())){
            req.receiveSmsWorkerid = mPrincipalData.workerId;
        }
        // The balance text goes through CommonUtils.getRealMoney before it is sent; the date is
        // sent as shown, and both may be empty.
        req.initialBalance =  CommonUtils.getRealMoney(mStartMoneyEt.getText().toString());
        req.initialDate = mStartTimeEt.getText().toString();

        showProgress(R.string.waiting);
        // The progress dialog is shown first and dismissed first in the listener, before the
        // response is read.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AddBankCardRes res = (AddBankCardRes) response;
                if (res.isSuccess()) {
                    App.showToast("添加付款银行卡成功");
                    // Overwrites the stored last bank-card save time with a fixed value, then
                    // returns RESULT_OK to the caller and closes.
                    SpApi.setLastBankcardSaveTime("2000-01-01 00:00:00");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    // For the server's "no permission for this user" message the user is sent to
                    // log in again; for other errors only the toast is shown.
                    if(TextUtils.equals("该用户无此权限", res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 根据位置查询不同内容
     *
     * @param pos
     */
    private void setValue(int pos) {
        // The position is used only if it is in range and the list was opened through the account
        // type row.
        if (pos >= 0 && pos < mCardTypeList.size() && flag1) {
            String accountType = mCardTypeList.get(pos);
            mCardType.setText(accountType);
            // Personal: id "1", UKey count fixed at "1", UKey row hidden and disabled.
            if ("个人账户".equals(accountType)) {
                mAccountTypeId = "1";
                mUkeyNums = "1";
                mUkeyNum.setText("");
                findViewById(R.id.inc_ukeyNum).setClickable(false);
                findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);
                // With UKey on, passwords are not used, so the reset check and mTempAccountType
                // update are skipped.
                if (mSetOnlineBankMsg.isChecked()) {
                    return;
                }
            } else {
                mAccountTypeId = "2";
                String status = mAccountTypeTv.getTag() != null ? mAccountTypeTv.getTag().toString() : null;
                // Company accounts show the UKey row only when the selected bank mode is direct
                // connection (tag "0").
                if(TextUtils.equals(status, "0")) {
                        findViewById(R.id.inc_ukeyNum).setClickable(true);
                        findViewById(R.id.inc_ukeyNum).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.inc_ukeyNum).setClickable(false);
                    findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);
                }
                // Same early return as the personal branch when UKey is on.
                if (mSetOnlineBankMsg.isChecked()) {
                    return;
                }
            }
            //账户类型变化且已设置密码时清空密码
            if(!TextUtils.isEmpty(mTempAccountType) && !mTempAccountType.equals(mAccountTypeId)){
                if(!TextUtils.isEmpty(mPasswordSetUpTv.getText())){
                    dataMap.clear();
                    encryptDataMap.clear();
                    mPasswordSetUpTv.setText("");
                }
            }
            mTempAccountType = mAccountTypeId;
        }

        // UKey count selection; for a personal account the count stays "1" and the row text stays
        // empty.
        if (pos >= 0 && pos < mUkeyNumList.size() && flag3) {
            if ("个人账户".equals(mCardType.getText().toString())) {
                mUkeyNum.setText("");
                mUkeyNums = "1";
            } else {
                String ukeyNum = mUkeyNumList.get(pos);
                // A change in count, e.g. "1" to "3", clears stored passwords because each count
                // uses a different password layout.
                if(!TextUtils.isEmpty(mUkeyNums) && !mUkeyNums.equals(ukeyNum)){
                    if(!TextUtils.isEmpty(mPasswordSetUpTv.getText())){
                        dataMap.clear();
                        encryptDataMap.clear();
                        mPasswordSetUpTv.setText("");
                    }
                }
                mUkeyNum.setText(ukeyNum);
                mUkeyNums = ukeyNum;
            }
        }
    }

    /**
     * 开户行
     *
     */
    private void showBankCardTypeChoosePop() {
        // The constructor in initView already creates this window, so the null branch is a
        // fallback.
        if (mBCCPopWindow2 == null) {
            mBCCPopWindow2 = new BankCardTypeChoosePopWindow(this);
        }
        mBCCPopWindow2.refreshData(mBankNamesList, 0);
        mBCCPopWindow2.setWidth(mBankName.getWidth());
        mBCCPopWindow2.showAsDropDown(mBankName);
        // The callback is set after showing, which works because it is only called on a later item
        // tap.
        mBCCPopWindow2.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO holder) {
                mTempBankType = holder;
                // No bank chosen yet, or the same bank again: apply at once with no risk of losing
                // passwords.
                if (TextUtils.isEmpty(mCardTypeId) || mCardTypeId.equals(holder.id)) {
                    mBankName.setText(holder.name);
                    mCardTypeId = holder.id;
                    if(!TextUtils.isEmpty(mAccountTypeId) && !TextUtils.isEmpty(mCardTypeId) && !mSetOnlineBankMsg.isChecked()){
                        setBankcardPwdName(mAccountTypeId,mCardTypeId,mUkeyNums);
                    }
                }else if (!TextUtils.isEmpty(mPasswordSetUpTv.getText())){
                    showDialog("切换开户行会清空已输入的密码信息，是否切换？", "确认", 3);
                }else {
                    mBankName.setText(holder.name);
                    mCardTypeId = holder.id;
                    if(!TextUtils.isEmpty(mAccountTypeId) && !TextUtils.isEmpty(mCardTypeId) && !mSetOnlineBankMsg.isChecked()){
                        setBankcardPwdName(mAccountTypeId,mCardTypeId,mUkeyNums);
                    }
                }

            }
        });
    }

    /**
     * Shows the fixed card-code explanation in a bubble under view, pointing at horizontal
     * position viewX.
     */
    public void center(View view, int viewX) {
        BubblePopupWindow mWindow = new BubblePopupWindow(this);
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_bunnle_view, null);
        TextView tvContent = (TextView) popupWindowView.findViewById(R.id.tvContent);
        tvContent.setText("银行卡在资金保系统中所对应的标识。用来隐藏银行卡号，提高隐私性。");
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The bubble is two-thirds of the screen width using integer division, e.g. 1080 / 3 * 2 =
        // 720 and 1000 / 3 * 2 = 666.
        int x = dm.widthPixels / 3 * 2;
        mWindow.setParam(x, WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setBubbleView(popupWindowView);
        mWindow.show(view, Gravity.BOTTOM, viewX);
    }

    public void center(View view, int viewX, CharSequence charSequence) {
        BubblePopupWindow mWindow = new BubblePopupWindow(this);
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_bunnle_view, null);
        TextView tvContent = (TextView) popupWindowView.findViewById(R.id.tvContent);
        tvContent.setText(charSequence);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels / 3 * 2;
        mWindow.setParam(x, WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setBubbleView(popupWindowView);
        mWindow.show(view, Gravity.BOTTOM, viewX);
    }

    /**
     * Returns the horizontal midpoint of the view in its parent's coordinates, e.g. left 40 and
     * right 100 give 70; the tip callers use it for the bubble's viewX.
     */
    private int getViewCenterLocation(View view) {
        float x = view.getX();
        int left = view.getLeft();
        int right = view.getRight();
        return left + (right - left )/2;
    }
    private void showUkeyNums(String num) {
        if (TextUtils.isEmpty(num)) {
            userPwd.setVisibility(View.VISIBLE);
            applyPwd.setVisibility(View.VISIBLE);
            AuthPwd.setVisibility(View.VISIBLE);
        } else if ("1".equals(num)) {
            userPwd.setVisibility(View.VISIBLE);
            applyPwd.setVisibility(View.GONE);
            AuthPwd.setVisibility(View.GONE);
        } else if ("2".equals(num)) {
            userPwd.setVisibility(View.VISIBLE);
            applyPwd.setVisibility(View.VISIBLE);
            AuthPwd.setVisibility(View.GONE);
        } else if ("3".equals(num)) {
            userPwd.setVisibility(View.VISIBLE);
            applyPwd.setVisibility(View.VISIBLE);
            AuthPwd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断两个view是否都显示
     *
     * @param VId1
     * @param VId2
     * @return
     */
    private boolean viewIsVisible(int VId1, int VId2) {
        View v1 = findViewById(VId1);
        View v2 = findViewById(VId2);
        if (v1.getVisibility() == View.VISIBLE && v2.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 判断密码是否为空 并且长度是否合法
     *
     * @param editText
     * @return 返回true为合法
     */
    private boolean editTextForPwdIsNorm(EditText editText) {
        if (TextUtils.isEmpty(editText.getText())) {
            return false;
        }
        return editText.getText().toString().length() >= 6 && editText.getText().toString().length() <= 16 ? true : false;
    }

    @Override
    public void onItemClick(int pos) {
        setValue(pos);
    }

    /**
     * 控制文本框的字数
     *
     * @param mTextView
     */
    private void editTextListen(final EditText mTextView) {
        mTextView.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;// 监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mTextView.getSelectionStart();
                editEnd = mTextView.getSelectionEnd();
                if (temp.length() > 30) {
                    App.showToast("输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mTextView.setText(s);
                    mTextView.setSelection(tempSelection);
                }

                if (mTextView == mPayName) {
                    if (!CommonUtils.judgeStringBrackets(temp.toString())) {
                        App.showToast("请输入数字、字母、汉字或者括号");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        mTextView.setText(s);
                        mTextView.setSelection(tempSelection);
                    }
                } else {
                    if (!CommonUtils.judgeString(temp.toString())) {
                        App.showToast("请输入数字、字母或者汉字");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        mTextView.setText(s);
                        mTextView.setSelection(tempSelection);
                    }
                }
            }
        });

    }


    /**
     * 隐藏那部分布局
     *
     * @param result true代表显示
     */
    private void hideBankCardCodeView(boolean result) {
        // true shows the name, card number and password rows used without UKey; false hides them.
        if (result) {
            findViewById(R.id.inc_payName).setVisibility(View.VISIBLE);
            findViewById(R.id.line_payName).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_bankId).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bankId).setVisibility(View.VISIBLE);
            mPasswordMainLayout.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.inc_payName).setVisibility(View.GONE);
            findViewById(R.id.line_payName).setVisibility(View.GONE);
            findViewById(R.id.inc_bankId).setVisibility(View.GONE);
            findViewById(R.id.line_bankId).setVisibility(View.GONE);
            mPasswordMainLayout.setVisibility(View.GONE);
            // With UKey on, a personal account also hides the UKey count row and its divider.
            if ("1".equals(mAccountTypeId)) {
                findViewById(R.id.inc_ukeyNum).setVisibility(View.GONE);
                findViewById(R.id.line_ukeyNum).setVisibility(View.GONE);
            }
        }
        // No direct connection (tag "1") never shows the password rows, whatever result was
        // passed.
        if(TextUtils.equals(mAccountTypeTv.getTag().toString(),"1")){
            mPasswordMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 账户类型列表
     */
    private void setCardTypeListAndShow() {
        // Rebuilt on each open so index 0 is always personal and index 1 company, matching the
        // positions setValue receives.
        mCardTypeList.removeAll(mCardTypeList);
        mCardTypeList.add("个人账户");
        mCardTypeList.add("企业账户");
        mSpinerPopWindow1.refreshData(mCardTypeList, 0);
        mSpinerPopWindow1.setWidth(mCardType.getWidth());
        mSpinerPopWindow1.showAsDropDown(mCardType);
    }

    /**
     * 开户银行列表
     */
    private void setBankNameList() {
        mBankNamesList.removeAll(mBankNamesList);
        mBankNamesList.add(new BankCardTypeHolderPO("民生银行", "7"));
        mBankNamesList.add(new BankCardTypeHolderPO("兴业银行", "4"));
        mBankNamesList.add(new BankCardTypeHolderPO("中国工商银行", "1"));
        mBankNamesList.add(new BankCardTypeHolderPO("中国建设银行", "2"));
        mBankNamesList.add(new BankCardTypeHolderPO("中国农业银行", "9"));
        mBankNamesList.add(new BankCardTypeHolderPO("中国银行", "8"));
        mBankNamesList.add(new BankCardTypeHolderPO("中信银行", "5"));
        mBankNamesList.add(new BankCardTypeHolderPO("光大银行", "10"));
        mBankNamesList.add(new BankCardTypeHolderPO("招商银行", "6"));
        mBankNamesList.add(new BankCardTypeHolderPO("山东农商银行", "11"));
    }

    /**
     * UKey个数列表
     */
    private void setUKeyNumListAndShow() {
        // Counts are strings so setValue can store them directly in mUkeyNums and compare them
        // with equals.
        mUkeyNumList.removeAll(mUkeyNumList);
        mUkeyNumList.add("1");
        mUkeyNumList.add("2");
        mUkeyNumList.add("3");
        mSpinerPopWindow3.refreshData(mUkeyNumList, 0);
        mSpinerPopWindow3.setWidth(mUkeyNum.getWidth());
        mSpinerPopWindow3.showAsDropDown(mUkeyNum);
    }

    @Override
    public void onBackPressed() {
        // For a typed bank name (tag "1") the form counts as untouched only if that field is
        // empty; for tag "0" this test always passes.
        boolean reslut2 = false;
        if (TextUtils.equals(mAccountTypeTv.getTag().toString(),"1")){
            reslut2 = TextUtils.isEmpty(mBankNameEt.getText());
        }else{
            reslut2 = true;
        }
        // Untouched means the state initView leaves: no account type or bank, both toggles
        // checked, and alias, opening date and opening balance empty.
        boolean reslut = TextUtils.isEmpty(mCardType.getText())
                && TextUtils.isEmpty(mBankName.getText())
                && mHideBankcardCode.isChecked()
                && mSetOnlineBankMsg.isChecked()
                && TextUtils.isEmpty(mAcctBankName.getText())
                && TextUtils.isEmpty(mStartTimeEt.getText())
                && TextUtils.isEmpty(mStartMoneyEt.getText())
                && reslut2;
        // Any change from that state asks for confirmation, and dialog type 2 closes the screen on
        // confirm.
        if (!reslut) {
            showDialog("付款账户信息已编辑，是否退出？", "确认", 2);
        } else {
            super.onBackPressed();
        }
    }

    private void setBankcardPwdName(String mAccountTypeId,String mCardTypeId,String mUkeyNums) {
    }
}
