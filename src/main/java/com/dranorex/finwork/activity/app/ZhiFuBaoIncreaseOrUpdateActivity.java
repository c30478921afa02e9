/*
 * Adds a new payment account record, or edits or deletes one passed in by the launching screen.
 * onCreate takes the optional record into `data`, initView wires the form rows, and initData
 * copies the record into the fields, also keeping each original value in the view's tag. On
 * confirm, the input is validated according to the account type code ("1" personal, "2"
 * enterprise). For an edit, isHasChange then compares the fields with their tags. The shared
 * PromptDialog's right button starts the add or update request, and handleResponse routes each
 * server reply by its runtime type. Deleting first counts unhandled expense requests, then
 * confirms, then sends the delete request.
 */
package com.dranorex.finwork.activity.app;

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
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.AddBankCardReq;
import com.dranorex.finwork.model.net.AddBankCardRes;
import com.dranorex.finwork.model.net.DeleteBankcardRes;
import com.dranorex.finwork.model.net.FetchUndisposedTransReq;
import com.dranorex.finwork.model.net.FetchUndisposedTransRes;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.UpdateBankcardReq;
import com.dranorex.finwork.model.net.UpdateBankcardRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.BubblePopupWindow;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhiFuBaoIncreaseOrUpdateActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, OnClickListener {
    private static final String ZHIFUBAODATA = "zhifubaodata";
    private LinearLayout mZhifubaoInfoLy;
    /**
     * Action codes handed to showDialog, which picks the right-button action by comparing against
     * them. PRINCIPAL is the request code for the contact picker. These values must stay distinct
     * from one another.
     */
    private static final int ADD_ZHIFUBAO = 100;
    private static final int CHECK_TEXT = 101;
    protected static final int PRINCIPAL = 102;
    /**
     * Passed to the type popup through setType and checked again in its callback as info.type, so
     * a click from any other popup type is ignored.
     */
    private static final int ACCOUNTTYPE = 200;
    protected static final int DELETE_ZHIFUBAO = 103;
    /**
     * HTML fragment appended to row titles and rendered through Html.fromHtml to mark a field as
     * required.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Contact chosen in the contact list screen. Its workerId is sent as the SMS receiver. The
     * clean button resets it to null together with the shown name.
     */
    private ContactVO mPrincipalData;
    private TextView mSmsNoticeTv;
    private EditText mZhiFuBaoNumEt;
    private EditText mZhiFuBaoAccountEt;
    private EditText mZhiFuBaoLoginPasswordEt;
    private EditText mZhiFuBaoPayPasswordEt;
    private EditText mAccountNameTv;
    /**
     * 是否隐藏支付宝业信息
     */
    private LinearLayout mZhiFuBaoMain;
    private ToggleButton mHideZhiFuBaoInfoBtn;
    private ToggleButton mukeyBtn;
    private ImageButton mNoticeCleanBtn;
    private LinearLayout mNoticeLy;
    private static final String PRINCIPAL_DATA = "principal_data";
    private TextView mAccountTypeTv;
    /**
     * Display names indexed by type code minus one: code "1" maps to index 0 and code "2" to index
     * 1. The type view's tag keeps the code, and every later check reads the tag, not the text.
     */
    private static final String[] ACCOUNTTYPES = new String[]{"个人账户", "企业账户"};
    private Button mDeleteBtn;
    private EditText mAliasEt;
    private LinearLayout mPasswordMain;
    /**
     * Record being edited. When it is null the screen works in add mode. Its nullness decides
     * between add and update on confirm, and whether delete does anything.
     */
    QueryBankcardListRes.List data;
    private BankCardTypeChoosePopWindow mTypePop;
    private PromptDialog mPromptDialog;
    private LinearLayout mPasswordSubLy;
    private View mBeginLy;
    private TextView mBeginTimeTitleTv;
    private EditText mBeginTimeEt;
    private ImageButton mBeginTimeTipBtn;
    private TextView mBeginMoneyTitleTv;
    private EditText mBeginMoneyEt;
    private ImageButton mBeginMoneyTipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens and lets the window resize when the
        // keyboard does show.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_zhifubao_increase_update);

        // The extra is present only when the screen is started through the two-argument
        // getLaunchIntent.
        Serializable ser = getIntent().getSerializableExtra(ZHIFUBAODATA);
        if (ser != null) {
            data = (QueryBankcardListRes.List) ser;
        }

        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        mZhifubaoInfoLy = (LinearLayout) findViewById(R.id.zhifubao_info_main);
        mNoticeLy = (LinearLayout) findViewById(R.id.notice_main);
        mPasswordSubLy = (LinearLayout) findViewById(R.id.password_sub_main);
        // Right padding of 5 dp converted to pixels. Every value field and the bubble popup
        // placement share it.
        int padding_10 = (int) DensityUtils.dp2px(this, 5);
        BackHeaderHelper.init(this).setTitle("支付宝账户");

        mAccountTypeTv = (TextView) initItemView(R.id.inc_cardType, "账户类型" + ASTERISK_COLOR + ":", false);
        findViewById(R.id.inc_cardType).setOnClickListener(this);
        // New records default to enterprise, with tag "2"; initData overwrites both text and tag
        // in edit mode.
        mAccountTypeTv.setText("企业账户");
        mAccountTypeTv.setTag("2");

        mAccountNameTv = (EditText) initItemView3(R.id.inc_payName, "真实姓名" + ASTERISK_COLOR + ":", true);
        mAccountNameTv.setGravity(Gravity.RIGHT);
        mAccountNameTv.setPadding(0, 0, padding_10, 0);
        // Caps input at 100 characters. A watcher set later in this method is also given a limit
        // of 33 for this field.
        mAccountNameTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), CommonUtils.inputFilter("支付宝户名")});
        // 是否隐藏支付宝代号
        mHideZhiFuBaoInfoBtn = (ToggleButton) initItemView(R.id.inc_hide_bankcard_code, "隐藏支付宝付款信息:", false);
        // 是否设置支付宝信息
        mukeyBtn = (ToggleButton) initItemView(R.id.inc_set_online_bank_msg, "资金保ukey中设置支付宝信息:", false);
        // 设置别名
        mAliasEt = (EditText) initItemView3(R.id.inc_zhifubaoName, "支付宝别名" + ASTERISK_COLOR + ":", true);
        mAliasEt.setGravity(Gravity.RIGHT);
        mAliasEt.setPadding(0, 0, padding_10, 0);
        mAliasEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), CommonUtils.inputFilter("支付宝别名")});
        //支付宝账户
        mZhiFuBaoAccountEt = (EditText) initItemView3(R.id.zhifubao_account, "支付宝账户" + ASTERISK_COLOR + ":", true);
        mZhiFuBaoAccountEt.setGravity(Gravity.RIGHT);
        mZhiFuBaoAccountEt.setPadding(0, 0, padding_10, 0);
        mZhiFuBaoAccountEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), CommonUtils.inputFilter("支付宝账户")});
        // 支付宝登录密码
        mZhiFuBaoLoginPasswordEt = (EditText) initItemView3(R.id.zhifubao_login_password, "支付宝登录密码" + ASTERISK_COLOR + ":", true);
        mZhiFuBaoLoginPasswordEt.setGravity(Gravity.RIGHT);
        mZhiFuBaoLoginPasswordEt.setPadding(0, 0, padding_10, 0);
        mZhiFuBaoLoginPasswordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), CommonUtils.inputFilter("支付宝登录密码")});
        mZhiFuBaoLoginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mZhiFuBaoPayPasswordEt = (EditText) initItemView3(R.id.zhifubao_pay_password, "支付宝支付密码" + ASTERISK_COLOR + ":", true);
        mZhiFuBaoPayPasswordEt.setGravity(Gravity.RIGHT);
        mZhiFuBaoPayPasswordEt.setPadding(0, 0, padding_10, 0);
        // This field has no length filter; its 6 to 20 character length is checked only when
        // confirm is pressed.
        mZhiFuBaoPayPasswordEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("支付宝支付密码")});
        mZhiFuBaoPayPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 输入登录密码的时候限制位数
        mZhiFuBaoLoginPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims anything past 20 characters. For example, pasting 25 characters keeps the
                // first 20 and shows a toast. The delete fires this watcher again, but the length
                // is then 20, so it stops.
                if (s.length() > 20) {
                    App.showToast("支付宝登录密码最多20位");
                    s.delete(20, s.length());
                }
            }
        });
        // 支付宝代号
        mZhiFuBaoNumEt = (EditText) initItemViewTips2(R.id.inc_bankcard_code, "支付宝代号" + ASTERISK_COLOR + ":", true);
        mZhiFuBaoNumEt.setGravity(Gravity.RIGHT);
        mZhiFuBaoNumEt.setPadding(0, 0, padding_10, 0);
        mZhiFuBaoMain = (LinearLayout) findViewById(R.id.code_main);
        mPasswordMain = (LinearLayout) findViewById(R.id.password_main);
        //短信通知人员
        mSmsNoticeTv = (TextView) initItemView2(R.id.notice, "短信通知人员", false);
        findViewById(R.id.notice).setOnClickListener(this);
        mNoticeCleanBtn = (ImageButton) findViewById(R.id.notice).findViewById(R.id.clean);
        mNoticeCleanBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 当信息存在的时候才能显示清除按钮
                if (!TextUtils.isEmpty(mSmsNoticeTv.getText())) {
                    // The picked contact is cleared along with the text, so no worker id is sent
                    // for a name that was removed.
                    mNoticeCleanBtn.setVisibility(View.GONE);
                    mSmsNoticeTv.setText(null);
                    mPrincipalData = null;
                }
            }
        });


        // Both toggles report to onCheckedChanged of this activity, which switches on which button
        // changed.
        mHideZhiFuBaoInfoBtn.setOnCheckedChangeListener(this);
        mukeyBtn.setOnCheckedChangeListener(this);
        // Alias is limited to 25 and the code field to 20 by these shared watchers, on top of the
        // InputFilters above.
        CommonUtils.generalEditTextChangedListent(mAccountNameTv, 33, "输入的字数已经超过了限制！", null, null, false);
        CommonUtils.generalEditTextChangedListent(mAliasEt, 25, "输入的字数已经超过了限制！", null, null, false);
        CommonUtils.editTextChangedCardCodeListen(mZhiFuBaoNumEt, 20, "输入的字数已经超过了限制！", "请输入中英文横杠，字母，数字和中文", true);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        mDeleteBtn = (Button) findViewById(R.id.remove);
        mDeleteBtn.setOnClickListener(this);

        // Whether the user's auth types include "546" decides if the opening date and balance rows
        // get a clear button, a date picker listener and keyboard focus.
        boolean authtype = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "546");
        //添加流水完善期初信息页面
        mBeginTimeEt = (EditText) initItemView3(R.id.begin_time, "期初日期:", authtype);
        mBeginTimeTitleTv = (TextView) findViewById(R.id.begin_time).findViewById(R.id.tv_title);
        mBeginTimeEt.setGravity(Gravity.RIGHT);
        mBeginTimeEt.setPadding(0, 0, padding_10, 0);
        mBeginTimeTipBtn = (ImageButton) findViewById(R.id.begin_time).findViewById(R.id.img_tips);

        // Input type none and not focusable, so the date can only be set through
        // FilterDateValueListener, never typed.
        mBeginTimeEt.setInputType(InputType.TYPE_NULL);
        mBeginTimeEt.setFocusable(false);
        mBeginTimeEt.setFocusableInTouchMode(false);
        if (authtype) {
            new FilterDateValueListener(mBeginTimeEt, "期初时间", DateUtils.getToday());
        }

        //期初余额
        mBeginMoneyEt = (EditText) initItemView3(R.id.begin_money, "期初余额:", authtype);
        mBeginMoneyTitleTv = (TextView) findViewById(R.id.begin_money).findViewById(R.id.tv_title);
        mBeginMoneyEt.setGravity(Gravity.RIGHT);
        mBeginMoneyEt.setPadding(0, 0, padding_10, 0);
        mBeginMoneyTipBtn = (ImageButton) findViewById(R.id.begin_money).findViewById(R.id.img_tips);

        CommonUtils.trantAmountTextWithMoneyChangedListener(mBeginMoneyEt);

        // Without the "546" authority the balance field cannot take focus, so its value can only
        // come from initData.
        if (!authtype) {
            mBeginMoneyEt.setFocusable(false);
            mBeginMoneyEt.setFocusableInTouchMode(false);
        }
        mBeginLy = findViewById(R.id.begin_main);
        mBeginTimeTipBtn.setOnClickListener(this);
        mBeginMoneyTipBtn.setOnClickListener(this);
    }

    /**
     * Unlike the other row helpers, this one adds the required mark itself when isRequired is
     * true. It returns the row's value view without registering a clear button.
     */
    protected View initItemView2(int parentid, String title, boolean isRequired) {
        String t;
        if (isRequired) {
            t = title + ASTERISK_COLOR + ":";
        } else {
            t = title;
        }
        View parent = findViewById(parentid);
        TextView titleTV = (TextView) parent.findViewById(R.id.tv_title);
        titleTV.setText(Html.fromHtml(t));
        return parent.findViewById(R.id.tv_value);
    }

    /**
     * Sets the title from HTML and, when isClear is true, registers EditTextClearHelperByBCP with
     * the btn_bankcard_pwd_clear button. The value view must then be an EditText. It is called
     * with false for the type row and the toggle rows, whose value views are cast to TextView or
     * ToggleButton.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View parent = findViewById(parentid);
        TextView titleTV = (TextView) parent.findViewById(R.id.tv_title);
        titleTV.setText(Html.fromHtml(title));
        if (isClear) {
            EditTextClearHelperByBCP.register((EditText) parent.findViewById(R.id.tv_value), (ImageView) parent.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        return parent.findViewById(R.id.tv_value);
    }

    /**
     * Same as initItemView, but clears through EditTextClearHelper and the btn_bankcard_msg_clear
     * button. Every text field of this form uses it.
     */
    private View initItemView3(int parentid, String title, boolean isClear) {
        View parent = findViewById(parentid);
        TextView titleTV = (TextView) parent.findViewById(R.id.tv_title);
        titleTV.setText(Html.fromHtml(title));
        if (isClear) {
            EditTextClearHelper.register((EditText) parent.findViewById(R.id.tv_value), (ImageView) parent.findViewById(R.id.btn_bankcard_msg_clear));
        }
        return parent.findViewById(R.id.tv_value);
    }

    /**
     * Like initItemView3, plus a tip button that opens the explanation bubble below the row title.
     */
    private View initItemViewTips2(int parentid, String title, boolean isClear) {
        final View parent = findViewById(parentid);
        TextView titleTV = (TextView) parent.findViewById(R.id.tv_title);
        titleTV.setText(Html.fromHtml(title));
        parent.findViewById(R.id.img_tips).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The offset comes from the tip button's own left edge and width, so the bubble
                // points near that button.
                center(parent.findViewById(R.id.tv_title), getViewCenterLocation(parent.findViewById(R.id.img_tips)));
            }
        });
        if (isClear) {
            EditTextClearHelper.register((EditText) parent.findViewById(R.id.tv_value), (ImageView) parent.findViewById(R.id.btn_bankcard_msg_clear));
        }
        return parent.findViewById(R.id.tv_value);
    }

    /**
     * 获得View中心偏移量
     */
    private int getViewCenterLocation(View v) {
        // Result is left minus a fifth of the width. For example, left 300 and right 400 give 300
        // - 100/5 = 280.
        int x = (int) v.getX();
        int left = v.getLeft();
        int right = v.getRight();
        int offect = (right - left) / 5;
        return left - offect;
    }

    /**
     * Opens a bubble with fixed help text under the given view, shifted by the offset.
     */
    public void center(View view, int offect) {
        BubblePopupWindow popup = new BubblePopupWindow(this);
        View v = LayoutInflater.from(this).inflate(R.layout.pop_bunnle_view, null);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        tvContent.setText("支付宝在资金保系统中所对应的标识。用来隐藏银行卡号，提高隐私性。");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Two thirds of the screen width, computed in integers before widening. A width of 1080
        // gives 360*2 = 720; 1000 gives 333*2 = 666.
        float dp2px = width / 3 * 2;
        popup.setParam((int) dp2px, LayoutParams.WRAP_CONTENT);
        popup.setBubbleView(v);
        popup.show(view, Gravity.BOTTOM, offect);
    }

    private void initData() {
        // Only in edit mode. Each field gets its text and a tag holding the same original value,
        // because isHasChange later compares text against tag. cardType must be "1" or "2" for the
        // array lookup; other values go out of range.
        if (this.data != null) {
            //  账户类型
            mAccountTypeTv.setText(ACCOUNTTYPES[Integer.parseInt(data.cardType) - 1]);
            mAccountTypeTv.setTag(data.cardType);
            //  期初日期
            mBeginTimeEt.setText(data.beginDate);
            mBeginTimeEt.setTag(data.beginDate);
            // 期初金额
            if (!TextUtils.isEmpty(data.beginBalance)) {
                // Shows the balance with two decimals and a "元" suffix. The tag keeps that
                // formatted text, so an untouched field compares equal. Requests convert the text
                // back through getRealMoney.
                mBeginMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(data.beginBalance) + "元");
                mBeginMoneyEt.setTag(mBeginMoneyEt.getText().toString());
            }
            // 账户类型为1是个人支付宝账户
            if (TextUtils.equals("1", data.cardType)) {
                // A personal record hides the notice, info and password-sub sections, leaving
                // alias, account and name.
                mNoticeLy.setVisibility(View.GONE);
                mZhifubaoInfoLy.setVisibility(View.GONE);
                mPasswordSubLy.setVisibility(View.GONE);
                // 支付宝别名
                mAliasEt.setText(data.acctBankName);
                mAliasEt.setTag(data.acctBankName);
                // 支付宝账户
                mZhiFuBaoAccountEt.setText(data.thirdAccount);
                mZhiFuBaoAccountEt.setTag(data.thirdAccount);
                // 支付宝户名
                mAccountNameTv.setText(data.userName);
                mAccountNameTv.setTag(data.userName);

                mDeleteBtn.setVisibility(View.VISIBLE);

            } else {
                //账户类型为 2是企业支付宝账户
                boolean isHideInfo = TextUtils.equals("1", data.codeNameOnOff);
                // The original toggle state is kept as a Boolean tag, which isHasChange unboxes to
                // compare with the current state.
                mHideZhiFuBaoInfoBtn.setTag(isHideInfo);
                // 是否隐藏信息
                mHideZhiFuBaoInfoBtn.setChecked(isHideInfo);
                // 隐藏的话，显示支付宝代号
                if (isHideInfo) {
                    // 支付宝代号
                    mZhiFuBaoNumEt.setText(data.codeName);
                    mZhiFuBaoNumEt.setTag(data.codeName);
                }
                // 设置是否显示支付宝信息
                onCheckedChanged(mHideZhiFuBaoInfoBtn, mHideZhiFuBaoInfoBtn.isChecked());
                // 支付宝别名
                mAliasEt.setText(data.acctBankName);
                mAliasEt.setTag(data.acctBankName);
                // 是否在ukey中配置支付宝信息
                boolean isonline = TextUtils.equals("1", data.bankUKeyOnOff);
                // 是否在ukey中配置支付宝信息
                mukeyBtn.setChecked(isonline);
                mukeyBtn.setTag(isonline);
                // 不在Ukey中配置支付宝信息时才显示密码
                mPasswordMain.setVisibility(isonline ? View.GONE : View.VISIBLE);
                // 如果不是在ukey中的话，需要产看账号的隐藏信息
                if (!isonline) {
                    // 支付宝账户
                    mZhiFuBaoAccountEt.setText(data.thirdAccount);
                    mZhiFuBaoAccountEt.setTag(data.thirdAccount);
                    // 登录密码
                    mZhiFuBaoLoginPasswordEt.setText("abc*abc*");
                    // Both password fields and their tags get the same fixed literal. A password
                    // the user leaves untouched therefore compares equal in isHasChange.
                    mZhiFuBaoLoginPasswordEt.setTag("abc*abc*");
                    // 支付密码
                    mZhiFuBaoPayPasswordEt.setText("abc*abc*");
                    mZhiFuBaoPayPasswordEt.setTag("abc*abc*");
                    //支付宝户名
                    mAccountNameTv.setText(data.userName);
                    mAccountNameTv.setTag(data.userName);
                }
                // setChecked notifies only when the state actually changes, so the listener is
                // called directly here to make visibility match the loaded state. When the ukey
                // flag is on, this forces the hide toggle on and locks it.
                onCheckedChanged(mukeyBtn, mukeyBtn.isChecked());
                mDeleteBtn.setVisibility(View.VISIBLE);
                // 短信通知人员
                mSmsNoticeTv.setText(data.receiveSmsWorkerName);
                // The tag is an empty string rather than null when no name exists, so
                // getTag().toString() in isHasChange does not fail.
                mSmsNoticeTv.setTag(TextUtils.isEmpty(data.receiveSmsWorkerName) ? "" : data.receiveSmsWorkerName);
                if (!TextUtils.isEmpty(mSmsNoticeTv.getText())) {
                    mNoticeCleanBtn.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    /**
     * 判断信息是否有修改
     */
    private boolean isHasChange() {
        // Edit mode only. The result ORs comparisons of current text or state against the tags set
        // in initData. For date, balance and the personal fields, a missing tag counts as an empty
        // string. Changing the type code alone already counts as a change.
        boolean isChange = !TextUtils.equals(mAccountTypeTv.getTag().toString(), data.cardType);
        isChange = isChange || !TextUtils.equals(mBeginTimeEt.getText(), mBeginTimeEt.getTag() != null ? mBeginTimeEt.getTag().toString() : "");
        isChange = isChange || !TextUtils.equals(mBeginMoneyEt.getText(), mBeginMoneyEt.getTag() != null ? mBeginMoneyEt.getTag().toString() : "");
        if (TextUtils.equals("1", mAccountTypeTv.getTag().toString())) {
            isChange = isChange || !TextUtils.equals(mAliasEt.getText().toString(), mAliasEt.getTag() != null ? mAliasEt.getTag().toString() : "");
            isChange = isChange || !TextUtils.equals(mAccountNameTv.getText().toString(), mAccountNameTv.getTag() != null ? mAccountNameTv.getTag().toString() : "");
            isChange = isChange || !TextUtils.equals(mZhiFuBaoAccountEt.getText().toString(), mZhiFuBaoAccountEt.getTag() != null ? mZhiFuBaoAccountEt.getTag().toString() : "");
        } else {
            // 隐藏支付宝代号
            isChange = isChange || !(((Boolean) mHideZhiFuBaoInfoBtn.getTag()) == mHideZhiFuBaoInfoBtn.isChecked());
            // 是否在ukey中设置支付宝信息
            isChange = isChange || !(((Boolean) mukeyBtn.getTag()) == mukeyBtn.isChecked());
            // The code field counts only while hiding is on, and the account and passwords only
            // while the ukey toggle is off. The enterprise branch reads these tags without null
            // checks.
            if (mHideZhiFuBaoInfoBtn.isChecked()) {
                // 如果是隐藏支付宝代号：判断支付宝代号
                isChange = isChange || !TextUtils.equals(mZhiFuBaoNumEt.getText().toString(), mZhiFuBaoNumEt.getTag().toString());
            }
            if (!mukeyBtn.isChecked()) {
                // 如果不是ukey设置支付宝信息：
                // 判断支付宝账户、登录密码、支付密码
                isChange = isChange || !TextUtils.equals(mZhiFuBaoAccountEt.getText().toString(), mZhiFuBaoAccountEt.getTag().toString());
                isChange = isChange || !TextUtils.equals(mZhiFuBaoLoginPasswordEt.getText().toString(), mZhiFuBaoLoginPasswordEt.getTag().toString());
                isChange = isChange || !TextUtils.equals(mZhiFuBaoPayPasswordEt.getText().toString(), mZhiFuBaoPayPasswordEt.getTag().toString());
                // 判断支付宝户名
                isChange = isChange || !TextUtils.equals(mAccountNameTv.getText().toString(), mAccountNameTv.getTag().toString());
            }
            // 判断支付宝别名
            isChange = isChange || !TextUtils.equals(mAliasEt.getText().toString(), mAliasEt.getTag().toString());
            // 短信通知人员
            isChange = isChange || !TextUtils.equals(mSmsNoticeTv.getText(), mSmsNoticeTv.getTag().toString());
        }
        return isChange;
    }

    /**
     * Starts the screen in add mode, since no record extra is set.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ZhiFuBaoIncreaseOrUpdateActivity.class);

        return intent;
    }

    /**
     * Starts the screen in edit mode. The record travels as a Serializable extra under
     * ZHIFUBAODATA.
     */
    public static Intent getLaunchIntent(Context context, QueryBankcardListRes.List info) {
        Intent intent = new Intent(context, ZhiFuBaoIncreaseOrUpdateActivity.class);
        intent.putExtra(ZHIFUBAODATA, info);
        return intent;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The hide toggle only shows or hides the section holding the code field.
        if (buttonView == mHideZhiFuBaoInfoBtn) {
            mZhiFuBaoMain.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (buttonView == mukeyBtn) {
            if (isChecked) {
                mPasswordMain.setVisibility(View.GONE);
                if (!mHideZhiFuBaoInfoBtn.isChecked()) {
                    // This setChecked calls back into this method for the hide toggle, which shows
                    // the code section. The hide toggle is then disabled and its background dimmed
                    // to alpha 125 of 255.
                    mHideZhiFuBaoInfoBtn.setChecked(true);
                }
                mHideZhiFuBaoInfoBtn.setEnabled(false);
                mHideZhiFuBaoInfoBtn.getBackground().setAlpha(125);

            } else {
                // Turning the ukey toggle off re-enables the hide toggle but leaves it checked.
                mPasswordMain.setVisibility(View.VISIBLE);
                mHideZhiFuBaoInfoBtn.setEnabled(true);
                mHideZhiFuBaoInfoBtn.getBackground().setAlpha(255);
            }
        }
    }

    @Override
    public void onClick(View v) {
        CommonUtils.rootLyFocs(findViewById(R.id.main));
        // Tip buttons are handled first and return, since they have no case in the switch below.
        if (mBeginTimeTipBtn == v || mBeginMoneyTipBtn == v) {
            String msg;
            if (mBeginMoneyTipBtn == v) {
                msg = "期初已存在的账户余额，用于对导入的流水完整性进行校验";
            } else {
                msg = "期初余额的统计结束时间，用于对导入的流水完整性进行校验";
            }
            CommonUtils.bubblePop(this, mBeginTimeTipBtn == v ? mBeginTimeTitleTv : mBeginMoneyTitleTv, msg);
            return;
        }
        switch (v.getId()) {
            case R.id.inc_cardType:
                // Codes are built as index plus one, "1" and "2", to match the tag codes used
                // elsewhere.
                ArrayList<BankCardTypeHolderPO> list = new ArrayList<BankCardTypeHolderPO>();
                for (int i = 0; i < ACCOUNTTYPES.length; i++) {
                    list.add(new BankCardTypeHolderPO(ACCOUNTTYPES[i], (i + 1) + ""));
                }
                showTypePop(list, findViewById(R.id.inc_cardType), ACCOUNTTYPE);
                break;
            // The chosen contact comes back in onActivityResult under the PRINCIPAL request code.
            case R.id.notice:
                // 短信通知人员
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 1), PRINCIPAL);
                break;
            case R.id.btn_ok:
                // Opening date and balance must be both filled or both empty. A date without a
                // balance, or the reverse, shows a toast and stops.
                if ((!TextUtils.isEmpty(mBeginTimeEt.getText()) && TextUtils.isEmpty(mBeginMoneyEt.getText())) || (TextUtils.isEmpty(mBeginTimeEt.getText()) && !TextUtils.isEmpty(mBeginMoneyEt.getText()))) {
                    App.showToast("期初时间和期初金额两者必须填");
                    return;
                }
                // 个人账户
                if (TextUtils.equals("1", mAccountTypeTv.getTag().toString())) {
                    // 别名   户名   账户

                    if (TextUtils.isEmpty(mAliasEt.getText())) {
                        // Checks stop at the first missing field, so each click shows at most one
                        // toast.
                        App.showToast("请输入支付宝别名");
                        return;
                    } else {
                        if (TextUtils.isEmpty(mZhiFuBaoAccountEt.getText())) {
                            App.showToast("请填写支付宝账户");
                            return;
                        }
                        if (TextUtils.isEmpty(mAccountNameTv.getText())) {
                            App.showToast("请填写支付宝支付户名");
                            return;
                        }
                    }
                } else { //企业账户
                    //如果隐藏了支付宝代号的时候，需要输入支付宝代号
                    if (mHideZhiFuBaoInfoBtn.isChecked()) {
                        if (TextUtils.isEmpty(mZhiFuBaoNumEt.getText())) {
                            App.showToast("请填写支付宝代号");
                            return;
                        }
                    }
                    //不在Ukey中配置支付宝信息的时候，需要填写支付宝账户、密码和户名
                    if (!mukeyBtn.isChecked()) {
                        if (TextUtils.isEmpty(mZhiFuBaoAccountEt.getText())) {
                            App.showToast("请填写支付宝账户");
                            return;
                        }
                        if (TextUtils.isEmpty(mZhiFuBaoLoginPasswordEt.getText())) {
                            App.showToast("请填写支付宝登陆密码");
                            return;
                        }
                        // The password must be 8 to 20 characters of letters, digits, punctuation
                        // or the symbols $￥=+<>~. The lookaheads reject one made only of letters,
                        // only of digits, or only of symbols. "abcdefgh" fails and "abcd1234"
                        // passes.
                        if (!mZhiFuBaoLoginPasswordEt.getText().toString().matches("^(?![a-zA-Z]+$)(?![0-9]+$)(?![\\p{P}$￥=+<>~]+$)[a-z0-9A-Z\\p{P}$￥=+<>~]{8,20}$")) {
                            App.showToast("支付宝登陆密码:请输入8-20位字符;只能包含大小写字母、数字以及标点符号(除空格);大小写字母、数字和标点符号至少包含2种");
                            return;
                        }
                        if (TextUtils.isEmpty(mZhiFuBaoPayPasswordEt.getText())) {
                            App.showToast("请填写支付宝支付密码");
                            return;
                        }
                        // Length of 6 to 20 inclusive; 5 or 21 characters are rejected.
                        if (mZhiFuBaoPayPasswordEt.getText().length() < 6 || mZhiFuBaoPayPasswordEt.getText().length() > 20) {
                            App.showToast("支付宝支付密码必须6-20位字符");
                            return;
                        }
                        if (TextUtils.isEmpty(mAccountNameTv.getText())) {
                            App.showToast("请填写支付宝支付户名");
                            return;
                        }
                    }
                    // 别名
                    if (TextUtils.isEmpty(mAliasEt.getText())) {
                        App.showToast("请输入支付宝别名");
                        return;
                    }
                }
                //当点击确定之前，看有没有更改过数据与表中的数据相比较
                if (this.data == null) {
                    //新增支付宝信息
                    showDialog("您确定要添加支付宝账户吗？", "取消", "确认", ADD_ZHIFUBAO);
                } else {
                    // An edit with nothing changed only shows a toast and sends no request.
                    if (isHasChange()) {
                        // True only when the type tag is "1" and the opening date or balance text
                        // differs from its tag. It selects the warning that existing balances will
                        // be recomputed.
                        boolean ifIsCompanyAndIsChange = TextUtils.equals("1", mAccountTypeTv.getTag().toString()) //个人账户
                                && (!TextUtils.equals(mBeginTimeEt.getText(), mBeginTimeEt.getTag() != null ? mBeginTimeEt.getTag().toString() : "")//期初日期
                                || !TextUtils.equals(mBeginMoneyEt.getText(), mBeginMoneyEt.getTag() != null ? mBeginMoneyEt.getTag().toString() : ""));//期初余额

                        showDialog(ifIsCompanyAndIsChange
                                        ? "修改期初日期或期初余额，将会导致重新计算已有流水余额，请确认设置无误"
                                        : "您确定要保存当前支付宝账户信息吗？"
                                , "取消", "确认", ADD_ZHIFUBAO);
                    } else {
                        App.showToast("当前支付宝信息未更改，无需保存");
                    }
                }
                break;
            case R.id.remove:
                // Delete works only in edit mode and first asks the server for unhandled expense
                // requests.
                if (this.data != null) {
                    queryUnHandle();
                }
                break;
        }
    }

    private void showTypePop(ArrayList<BankCardTypeHolderPO> infos, View showV, int type) {
        // The popup is created once and reused. Its callback is replaced on every call.
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }
        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {

            @Override
            public void onItemClick(BankCardTypeHolderPO info) {
                if (info.type == ACCOUNTTYPE) {
                    // The tag is updated together with the text, because validation, isHasChange
                    // and the requests read the tag.
                    mAccountTypeTv.setText(ACCOUNTTYPES[Integer.parseInt(info.id) - 1]);
                    mAccountTypeTv.setTag(info.id);
                    if (TextUtils.equals("1", info.id)) {
                        mZhifubaoInfoLy.setVisibility(View.GONE);
                        mNoticeLy.setVisibility(View.GONE);
                        mPasswordSubLy.setVisibility(View.GONE);
                        // Switching to personal shows the password section again. Switching to
                        // enterprise hides it when the ukey toggle is on.
                        if (mPasswordMain.getVisibility() == View.GONE) {
                            mPasswordMain.setVisibility(View.VISIBLE);
                        }
                    } else if (TextUtils.equals("2", info.id)) {
                        mZhifubaoInfoLy.setVisibility(View.VISIBLE);
                        mNoticeLy.setVisibility(View.VISIBLE);
                        mPasswordSubLy.setVisibility(View.VISIBLE);
                        // 如果信息是在ukey中配置的话，则不显示以下信息
                        if (mukeyBtn.isChecked()) {
                            mPasswordMain.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mTypePop.setType(type);
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(infos, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);
    }

    //删除时查看是否存在未处理的费用申请
    private void queryUnHandle() {
        showProgress2(R.string.waiting);
        FetchUndisposedTransReq req = new FetchUndisposedTransReq();
        // The lookup key is the code name when hiding was on ("1") in the record, otherwise the
        // account.
        if (TextUtils.equals("1", data.codeNameOnOff)) {
            req.bankId = data.codeName;
        } else {
            req.bankId = data.thirdAccount;
        }
        ServerApi.fetchUndisposedTrans(mHttpClient, req, new BaseServerListener(this));
    }

    //移除支付宝账户
    private void removeZhiFuBao() {
        showProgress2(R.string.waiting);
        // Deletes by the loaded record's bankId and uuid for the current session user.
        ServerApi.deleteBankcard(mHttpClient, App.getInstance().mSession.userId, data.bankId, data.uuid, new BaseServerListener(this));
    }

    /**
     * One dialog is reused, and its callback is replaced on every call, so the type from the
     * latest call decides what the right button does. The left button does nothing.
     */
    private void showDialog(String content, String leftText, String rightText, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton(leftText);
        mPromptDialog.setRightButton(rightText);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                // CHECK_TEXT opens the communication password screen instead of sending anything.
                if (type == CHECK_TEXT) {
                    startActivity(SetEncryptionActivity.getLaunchIntent(ZhiFuBaoIncreaseOrUpdateActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT));
                    return;
                }
                if (type == ADD_ZHIFUBAO) {
                    // The progress shown here is dismissed by the add or update response handler.
                    showProgress2(R.string.waiting);
                    queryCheckText();
                }
                if (type == DELETE_ZHIFUBAO) {
                    removeZhiFuBao();
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    // 直接新增或修改支付宝账户
    private void queryCheckText() {
        // Sends an add when no record was loaded, otherwise an update.
        if (this.data == null) {
            addZhiFuBao();
        } else {
            updateZhiFuBao();
        }
    }

    private void addZhiFuBao() {
        AddBankCardReq req = new AddBankCardReq();
        req.phoneId = App.getInstance().mSession.userId;
        req.cardType = mAccountTypeTv.getTag().toString();
        // Type "14", bank name and ukey count are fixed for every request this screen sends.
        req.bankType = "14"; //第三方账户类型
        req.beginDate = mBeginTimeEt.getText().toString();
        // Balance text may carry the "元" suffix from initData; getRealMoney converts it before
        // sending.
        req.beginBalance = CommonUtils.getRealMoney(mBeginMoneyEt.getText().toString());
        // 个人
        if (TextUtils.equals("1", req.cardType)) {
            req.thirdAccount = mZhiFuBaoAccountEt.getText().toString();
            req.userName = mAccountNameTv.getText().toString();
            req.acctBankName = mAliasEt.getText().toString();
        } else {
            // The code name is sent only while hiding is on. Both toggles are sent as "1" or "0".
            if (mHideZhiFuBaoInfoBtn.isChecked())
                req.codeName = mZhiFuBaoNumEt.getText().toString();
            req.codeNameOnOff = mHideZhiFuBaoInfoBtn.isChecked() ? "1" : "0";
            req.bankUKeyOnOff = mukeyBtn.isChecked() ? "1" : "0";
            req.acctBankName = mAliasEt.getText().toString();
            // 如果没有设置ukey中的支付宝信息，需要设置支付宝账户
            if (!mukeyBtn.isChecked()) {
                req.thirdAccount = mZhiFuBaoAccountEt.getText().toString();
                // Passwords are sent only after encryptRSA; the plain text stays in the fields.
                req.thirdLoginPSD = CommonUtils.encryptRSA(mZhiFuBaoLoginPasswordEt.getText().toString());
                req.thirdTransPSD = CommonUtils.encryptRSA(mZhiFuBaoPayPasswordEt.getText().toString());
                req.userName = mAccountNameTv.getText().toString();
            }
            // The worker id is taken from mPrincipalData only when a name is shown.
            if (!TextUtils.isEmpty(mSmsNoticeTv.getText())) {
                req.receiveSmsWorkerid = mPrincipalData.workerId;
            }
        }

        req.bankName = "支付宝";
        req.ukeyNum = "1";
        ServerApi.bankCardIncrease(mHttpClient, req, new BaseServerListener(this));
    }

    //修改支付宝账户信息
    private void updateZhiFuBao() {
        UpdateBankcardReq req = new UpdateBankcardReq();
        req.uuid = data.uuid;
        req.phoneId = App.getInstance().mSession.userId;
        req.cardType = mAccountTypeTv.getTag().toString();
        req.bankType = "14"; //第三方账户类型
        req.beginDate = mBeginTimeEt.getText().toString();
        req.beginBalance = CommonUtils.getRealMoney(mBeginMoneyEt.getText().toString());
        if (TextUtils.equals("1", req.cardType)) {
            req.acctBankName = mAliasEt.getText().toString();
            req.thirdAccount = mZhiFuBaoAccountEt.getText().toString();
            req.userName = mAccountNameTv.getText().toString();
        } else {
            if (mHideZhiFuBaoInfoBtn.isChecked()) {
                req.codeName = mZhiFuBaoNumEt.getText().toString();
            }
            req.codeNameOnOff = mHideZhiFuBaoInfoBtn.isChecked() ? "1" : "0";
            req.bankUKeyOnOff = mukeyBtn.isChecked() ? "1" : "0";
            // Either branch below fills the same four fields, so the account, encrypted passwords
            // and name are sent whenever the ukey toggle is off.
            req.acctBankName = mAliasEt.getText().toString();
            // 未在ukey中配置支付宝信息时，需要提交支付宝账户和密码
            if (!mukeyBtn.isChecked() && mukeyBtn.getTag() != null && ((Boolean) mukeyBtn.getTag()) == mukeyBtn.isChecked()) {
                req.thirdAccount = mZhiFuBaoAccountEt.getText().toString();
                req.thirdLoginPSD = CommonUtils.encryptRSA(mZhiFuBaoLoginPasswordEt.getText().toString());
                req.thirdTransPSD = CommonUtils.encryptRSA(mZhiFuBaoPayPasswordEt.getText().toString());
                req.userName = mAccountNameTv.getText().toString();
            } else if (!mukeyBtn.isChecked()) {
                req.thirdAccount = mZhiFuBaoAccountEt.getText().toString();
                req.thirdLoginPSD = CommonUtils.encryptRSA(mZhiFuBaoLoginPasswordEt.getText().toString());
                req.thirdTransPSD = CommonUtils.encryptRSA(mZhiFuBaoPayPasswordEt.getText().toString());
                req.userName = mAccountNameTv.getText().toString();
            }
            if (!TextUtils.isEmpty(mSmsNoticeTv.getText())) {
                // Falls back to the record's worker id when no contact was picked in this session,
                // for example when the name came from initData and was not changed.
                req.receiveSmsWorkerid = mPrincipalData != null ? mPrincipalData.workerId : data.receiveSmsWorkerid;
            }
        }
        req.bankName = "支付宝";
        req.ukeyNum = "1";
        ServerApi.updateBankcard(mHttpClient, req, new BaseServerListener(this));
    }

    @Override
    protected void handleResponse(BaseResponse response) {
        // Routes by the response's runtime class. Each handler dismisses progress itself, except
        // the check-text path when it goes on to send a request.
        if (response instanceof QueryCheckTextRes) { // 查询校验文本
            handleCheckText((QueryCheckTextRes) response);
        } else if (response instanceof AddBankCardRes) {
            dismissProgress();
            if (response.isSuccess()) {
                App.showToast("添加付款支付宝成功");
                // RESULT_OK tells the launching screen that the account list changed.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                App.showToast(response.getErrMsg());
            }
        } else if (response instanceof FetchUndisposedTransRes) {
            handleUnHandle((FetchUndisposedTransRes) response);
        } else if (response instanceof DeleteBankcardRes) {
            handleRemove((DeleteBankcardRes) response);
        } else if (response instanceof UpdateBankcardRes) {
            handleUpdate((UpdateBankcardRes) response);
        }
    }

    private void handleUpdate(UpdateBankcardRes response) {
        dismissProgress();
        if (response.isSuccess()) {
            App.showToast("修改当前支付宝账户成功");
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            App.showToast(response.getErrMsg());
        }
    }

    private void handleRemove(DeleteBankcardRes response) {
        dismissProgress();
        if (response.isSuccess()) {
            App.showToast("支付宝账户删除成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            App.showToast(response.getErrMsg());
        }
    }

    private void handleUnHandle(FetchUndisposedTransRes response) {
        dismissProgress();
        if (response.isSuccess()) {
            // A positive total warns that that many pending requests will be voided. Either dialog
            // leads to DELETE_ZHIFUBAO.
            if (response.total > 0) {
                showDialog("此支付宝账户下有" + response.total + "个费用申请未处理,删除之后这些费用申请将会被作废,需要重新提交费用申请!确定要强制删除此支付宝账户?", "取消", "确认", DELETE_ZHIFUBAO);
            } else {
                showDialog("确定删除该支付宝账户吗？", "取消", "确定", DELETE_ZHIFUBAO);
            }
        } else {
            App.showToast(response.getErrMsg());
        }
    }

    private void handleCheckText(QueryCheckTextRes response) {
        if (response.isSuccess()) {
            // When checkEncryptState is false, the request is sent directly. Otherwise a saved
            // communication password must exist and pass checkEncryptPsd first.
            if (CommonUtils.checkEncryptState(response.stateNew,
                    response.state) == false) {
                if (this.data == null) {
                    //新增支付宝账户
                    addZhiFuBao();
                } else {
                    //修改支付宝账户信息
                    updateZhiFuBao();
                }
            } else {
                // 如果加密了，校验本机保存的通讯密码
                String secterKey = SpApi.getSecterKey();
                // With no saved key, the dialog offers the settings screen through CHECK_TEXT, and
                // no request is sent.
                if (TextUtils.isEmpty(secterKey)) {
                    showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", "取消",
                            "去设置", CHECK_TEXT);
                    return;
                }
                if (CommonUtils.checkEncryptPsd(SpApi.getSecterKey(),
                        response.checkText, response.checkTextNew,
                        response.state) == false)// 如果密码不一致，请设置正确的通讯密码
                {
                    showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", "取消", "去设置", CHECK_TEXT);
                    return;
                }
                if (this.data == null) {
                    //新增支付宝账户
                    addZhiFuBao();
                } else {
                    //修改支付宝账户信息
                    updateZhiFuBao();
                }
            }
        } else {
            App.showToast(response.getErrMsg());
            dismissProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from the contact picker. The data parameter here is the
        // result Intent, not the record field, and the contact is read under PRINCIPAL_DATA.
        if (resultCode == RESULT_OK && requestCode == PRINCIPAL) {
            ContactVO vo = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
            mSmsNoticeTv.setText(vo.displayName);
            mPrincipalData = vo;
            mNoticeCleanBtn.setVisibility(View.VISIBLE);
        }
    }
}
