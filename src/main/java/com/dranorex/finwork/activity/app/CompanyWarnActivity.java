/*
 * Shows and edits one of three company warning settings, picked by the integer type extra (0, 1 or
 * 2), and each type reveals different sections of one shared layout. On create it loads the
 * current settings from the server, fills the widgets and stores each loaded value in that
 * widget's tag. Saving checks the fields the current type requires, compares the widgets with
 * those tags, asks for confirmation and then sends an update request. Both requests report back
 * through MyServerListener, which routes each response to handleData by its class. Notice persons
 * are chosen in MultiSelectRoleListActivity and come back through onActivityResult. Clicks are
 * ignored until a successful load sets mRes.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.contact.MultiSelectRoleListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CompanyWarnReq;
import com.dranorex.finwork.model.net.CompanyWarnRes;
import com.dranorex.finwork.model.net.CompanyWarnUpdateReq;
import com.dranorex.finwork.model.net.CompanyWarnUpdateRes;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetRoleListRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CompanyWarnActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * HTML fragment that initItemView appends to a row title to mark a required row with a red
     * asterisk; Html.fromHtml turns it into styled text.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    private BackHeaderHelper helper;

    private ToggleButton mStartWarnTb;
    private ToggleButton mPushNoticeTb;
    private ToggleButton mAssistantTb;
    private TextView mNoticePersonTv;
    private EditText mCollectTipEt;
    private TextView mThresholdMethodTv;
    private TextView mPayThresholdTv;
    private EditText mPayThresholdEt;
    private ToggleButton mNoTotalBtn;
    private EditText mDzCountDayEt;
    private ToggleButton mNoZlBtn;
    private TextView mNoNoticeTv;
    /**
     * Last successful load response. It stays null until showData succeeds, and onClick ignores
     * every click while it is null, which also ensures the tags read by isCorrect are already set.
     */
    private CompanyWarnRes mRes;
    private View mNoticePersonMainView;
    private View mBudgetOverView;
    private View mAdvanceMainView;
    private TextView mTipTv;
    /**
     * Set when the notice-person picker is launched and cleared in onActivityResult, so a quick
     * second tap cannot start a second picker before the first returns. isJumpNoDz does the same
     * for the timeout-notice picker.
     */
    private boolean isJumpDz;
    private boolean isJumpNoDz;
    /**
     * Selected notice persons for the main warning. The list is built from the load response,
     * replaced by the picker's result, passed back into the picker for preselection and read for
     * roleIds when saving. noDzresult plays the same role for the timeout reminder and is only
     * filled for type 2.
     */
    private GetRoleListRes result;
    private GetRoleListRes noDzresult;
    /**
     * Created on the first save attempt and reused after that; its callback is replaced every time
     * it is shown.
     */
    private PromptDialog promptDialog;
    private TextView mNoDzTipTv;

    /**
     * Request codes for the two pickers and popup kinds for showActionSheet. The popup callback
     * switches on the two threshold values to decide which TextView receives the chosen item.
     */
    private static final int ACTION_THRESHOLD_METHOD = 100;
    private static final int ACTION_THRESHOLD_VALUE = 101;
    private static final int  ACTION_NOTICE = 102;
    private static final int  ACTION_NO_DZ_NOTICE = 103;

    public static final String TYPE = "type";
    /**
     * Which warning this screen edits: 0, 1 or 2 from the launch intent, defaulting to 0. It
     * decides the visible sections, the titles, the validation and the request fields.
     */
    private int type;

    /**
     * The type must be read before initView, which uses it to hide sections and pick titles.
     * initView must also run before initData, so the widgets exist when the load response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the keyboard and keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_company_warn);
        type = getIntent().getIntExtra(TYPE, 0);
        initView();
        initData();
    }

    /**
     * Binds each row through initItemView, then sets colors, listeners and input limits and adapts
     * the layout and titles to type. The rows hold no values yet; those arrive later from
     * showData.
     */
    private void initView() {
        mStartWarnTb = (ToggleButton) initItemView(R.id.open_warn, "启用预警", false);
        mPushNoticeTb = (ToggleButton) initItemView(R.id.push, "推送通知", false);
        mAssistantTb = (ToggleButton) initItemView(R.id.assistant, "小助理消息提示", false);
        mNoticePersonTv = (TextView) initItemView(R.id.notice_person, "通知人员", true);
        mNoticePersonMainView = findViewById(R.id.notice_person);
        CommonUtils.setTextMarquee(mNoticePersonTv);

        mCollectTipEt = (EditText) initItemView(R.id.advance_day, "收款提示", true);
        mThresholdMethodTv = (TextView) initItemView(R.id.threshold, "阈值方式", false);
        mPayThresholdTv = (TextView) initItemView(R.id.pay_threshold, "费用超限阈值", true);
        // The threshold row has a second value view, tv_value2, used to enter an amount. tv_value
        // in the same row (mPayThresholdTv) shows the chosen percentage, and only one of the two
        // is visible at a time.
        mPayThresholdEt = (EditText) findViewById(R.id.pay_threshold).findViewById(R.id.tv_value2);
        mBudgetOverView = findViewById(R.id.buget_over);
        mAdvanceMainView = findViewById(R.id.advance_main);

        mNoTotalBtn = (ToggleButton) initItemView(R.id.no_total_switch, "超时未对账提醒开关", false);
        // Toggling the timeout switch copies its state onto mNoZlBtn through onCheckedChanged.
        mNoTotalBtn.setOnCheckedChangeListener(this);
        mDzCountDayEt = (EditText) initItemView(R.id.no_dz_count, "超时时间(单位:天)", true);
        mDzCountDayEt.setTextColor(Color.RED);
        mDzCountDayEt.setInputType(InputType.TYPE_CLASS_NUMBER);

        mNoZlBtn = (ToggleButton) initItemView(R.id.zl_switch, "小助理消息提示",false);
        // Not clickable, so the user cannot flip it directly; it follows mNoTotalBtn instead.
        mNoZlBtn.setClickable(false);
        mNoNoticeTv = (TextView) initItemView(R.id.no_dz_notice_person, "超时通知人员", true);
        mNoNoticeTv.setTextColor(Color.BLACK);
        CommonUtils.setTextMarquee(mNoNoticeTv);
        findViewById(R.id.no_dz_notice_person).setOnClickListener(this);
        // Keeps the timeout day count at no more than 365 while the user types. Empty text is
        // allowed so the field can be cleared.
        mDzCountDayEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)){
                    return;
                }
                // A value of zero only shows a message and stays in the field; the save check
                // rejects it later.
                int i = Integer.parseInt(s.toString());
                if(i==0){
                    App.showToast("超时时间不能为0");
                    return;
                }
                // Removes the character just before the cursor, which is the one just typed.
                // Typing 6 after 36 gives 366, which is over 365, so the 6 is deleted and 36
                // remains. The delete triggers this watcher again with the shorter text.
                if(i>365){
                    App.showToast("不能超过365天");
                    int selectionStart = mDzCountDayEt.getSelectionStart();
                    s.delete(selectionStart-1, selectionStart);
                }

            }
        });

        mNoDzTipTv = (TextView) findViewById(R.id.no_tip_title);
        mStartWarnTb.setOnCheckedChangeListener(this);

        mCollectTipEt.setTextColor(Color.BLACK);
        mThresholdMethodTv.setTextColor(Color.BLACK);
        mPayThresholdTv.setTextColor(Color.BLACK);
        mPayThresholdEt.setTextColor(Color.BLACK);
        mNoticePersonTv.setTextColor(Color.BLACK);

        findViewById(R.id.threshold).setOnClickListener(this);
        findViewById(R.id.pay_threshold).setOnClickListener(this);
        findViewById(R.id.notice_person).setOnClickListener(this);

        // Each type hides the sections it does not use, and type 2 also reveals the timeout
        // reminder section. A type other than 0, 1 or 2 leaves both titles null.
        String title = null;
        String headerTitle = null;
        switch (type) {
            case 0:
                /*应收账款到期预警*/
                mBudgetOverView.setVisibility(View.GONE);
                title = "应收账款到期预警";
                headerTitle = "应收账款到期预警管理";
                break;
            case 1:
                mAdvanceMainView.setVisibility(View.GONE);
                title = "项目预算超标预警";
                headerTitle = "项目预算超标预警管理";
                break;
            case 2:
                mBudgetOverView.setVisibility(View.GONE);
                mAdvanceMainView.setVisibility(View.GONE);
                findViewById(R.id.no_dz_main).setVisibility(View.VISIBLE);
                title = "银行流水到账提示";
                headerTitle = "银行流水提示管理";
                break;
        }
        // The save button only gets its label here; showData and handleData later pass this
        // activity as its click target.
        helper = BackHeaderHelper.init(this).setTitle(headerTitle).setRightButtonEnable("保存");
        ((TextView) findViewById(R.id.title_name)).setText(title);

        // The two listeners on the amount field work together: the focus listener switches between
        // raw and formatted text, and the text watcher limits the digits.
        incomeMoneySetOnFocusChangeListener();
        mTrantAmountTextChangedListener();

        // Caps the advance-day field at 365 by deleting the last typed character, the same way as
        // the timeout field, but with no message and no zero check.
        mCollectTipEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                int i = Integer.parseInt(s.toString());
                if(i>365){
                    int selectionStart = mCollectTipEt.getSelectionStart();
                    s.delete(selectionStart-1, selectionStart);
                }
            }
        });

        // Hint text shown under the main section; type 2 also sets the hint of the timeout
        // section.
        mTipTv = (TextView) findViewById(R.id.tip_title);
        if (type == 1) {
            mTipTv.setText("启用预警时，请开启至少一项通知服务，请选择至少一名通知人员");
        }
        if(type==2){
            mTipTv.setText("启用预警时，请开启至少一项通知服务，请选择至少一名通知人员");
            mNoDzTipTv.setText("启用超时未对账提醒开关时，请选择至少一名通知人员");
        }
        if(type ==0){
            mTipTv.setText("启用预警时，请开启至少一项通知服务，请选择至少一名通知人员,提前通知时间天数范围0-366天");
        }

        // Makes the amount field focusable again on tap, because the save path turns its
        // focusability off in amount mode.
        mPayThresholdEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayThresholdEt.setFocusable(true);
                mPayThresholdEt.setFocusableInTouchMode(true);
                mPayThresholdEt.requestFocus();

            }
        });
    }

    private void initData() {
        doQueryCompanyWarnData();
    }

    /**
     * Maximum digits after the decimal point that the amount watcher accepts: 2 while editing, 3
     * while the field shows formatted text. The focus listener changes it before calling setText,
     * so the watcher already uses the new limit for that change.
     */
    private int mDigitAfterPoint = 3;

    private void incomeMoneySetOnFocusChangeListener() {
        mPayThresholdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // money is the plain numeric form of the current text, taken from
                // CommonUtils.getRealMoney before either branch changes the text.
                String money = CommonUtils.getRealMoney(mPayThresholdEt.getText().toString());
                // On losing focus the field switches to plain text input and shows the value with
                // grouping, two decimals and the 元 suffix.
                if (!hasFocus) {
                    mDigitAfterPoint = 3;
                    mPayThresholdEt.setInputType(InputType.TYPE_CLASS_TEXT);

                    if (!TextUtils.isEmpty(mPayThresholdEt.getText())) {
                        // Commas and the suffix are stripped before parsing, so formatted text
                        // parses too. Example: 1234.5 becomes 1,234.50 and then 1,234.50元; 0
                        // becomes 0.00元.
                        double newMoney = Double.parseDouble(money.replaceAll(",", "")
                                .replaceAll("元", ""));
                        DecimalFormat fnum = new DecimalFormat("#,##0.00");

                        String moneynew = fnum.format(newMoney);
                        if (moneynew.equals("0.00")) {
                            mPayThresholdEt.setText("0.00元");
                        } else {
                            mPayThresholdEt.setText(moneynew + "元");
                        }
                    }
                } else {
                    // On gaining focus the field takes decimal number input, toggles the soft
                    // keyboard, shows the raw value and puts the cursor at its end.
                    mDigitAfterPoint = 2;
                    mPayThresholdEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    InputMethodManager m = (InputMethodManager) mPayThresholdEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    mPayThresholdEt.setText(money);
                    mPayThresholdEt.setSelection(money.length());
                }
            }
        });
    }

    /**
     * Limits the amount while it is typed: at most 9 digits before the point and mDigitAfterPoint
     * digits after it, and a leading point gets a 0 in front. Each violation removes the character
     * before the cursor.
     */
    private void mTrantAmountTextChangedListener() {
        mPayThresholdEt.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            String mTrantAmount;

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mPayThresholdEt.getSelectionStart();
                editEnd = mPayThresholdEt.getSelectionEnd();

                // Commas, spaces and the 元 suffix are stripped so the same checks work on
                // formatted text.
                mTrantAmount = mPayThresholdEt.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

                // A value that starts with a point, such as .5, is rewritten as 0.5. The setText
                // call runs this watcher again with the new text.
                if (!TextUtils.isEmpty(mTrantAmount)) {
                    if (".".equals(mTrantAmount.substring(0, 1))) {
                        mPayThresholdEt.setText("0" + mTrantAmount);
                        mPayThresholdEt.setSelection(mTrantAmount.length());
                    }
                }

                // Splitting on the point gives the integer part in m[0] and the fraction, if any,
                // in m[1]. For 1234567890.12 the integer part has 10 digits, so the 9-digit check
                // fires.
                String[] m = mTrantAmount.replaceAll(",", "").split("\\.");

                if (m.length > 0) {
                    // Nine digits allow values below one billion. The typed character is deleted
                    // and the cursor goes back to its earlier position.
                    if (m[0].length() > 9) {
                        App.showToast("单笔金额不能超过十亿元");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        mPayThresholdEt.setText(s);
                        mPayThresholdEt.setSelection(tempSelection);
                    }
                }


                // While editing the limit is 2, so typing 12.345 drops the 5 and leaves 12.34.
                if (m.length > 1) {
                    if (m[1].length() > mDigitAfterPoint) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        mPayThresholdEt.setText(s);
                        mPayThresholdEt.setSelection(tempSelection);
                    }
                }
            }
        });
    }

    /**
     * Loads the current settings for this type. The response reaches handleData and then showData,
     * which hides the loading indicator.
     */
    private void doQueryCompanyWarnData() {
        showLoad();
        CompanyWarnReq req = new CompanyWarnReq();
        req.type = type;
        NetworkTool.getInstance().generalServe60s(req, mModel, new MyServerListener(this));
    }

    /**
     * Looks up a row container, sets its title and returns the row's value widget: btn_toggle if
     * the row has one, otherwise tv_value, otherwise null. Callers cast the result to the widget
     * class their row layout holds. With isDaGou true the title gets the red asterisk.
     */
    private View initItemView(int res, String title, boolean isDaGou) {
        View itemView = findViewById(res);
        TextView titleTv = (TextView) itemView.findViewById(R.id.tv_title);
        if (isDaGou)
            titleTv.setText(Html.fromHtml(title + ASTERISK_COLOR));
        else
            titleTv.setText(title);

        View v = null;

        if (itemView.findViewById(R.id.btn_toggle) != null) {
            v = itemView.findViewById(R.id.btn_toggle);
        } else if (itemView.findViewById(R.id.tv_value) != null) {
            v = itemView.findViewById(R.id.tv_value);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        if (null == mRes)
            return;

        switch (v.getId()) {
            case R.id.header_right_button:
                // Save flow: check the fields the current type requires, stop if nothing differs
                // from the loaded values, then ask for confirmation. Each failed check shows one
                // message and returns. While warnings are enabled, push notice or assistant notice
                // must be on.
                boolean chengShenAlter = mStartWarnTb.isChecked();
                if (!mAssistantTb.isChecked() && !mPushNoticeTb.isChecked() && chengShenAlter) {
                    App.showToast("推送通知和小助理消息提示至少有一个开启");
                    return;
                }

                if (type == 0 && TextUtils.isEmpty(mCollectTipEt.getText().toString())) {
                    App.showToast("请输入提前的天数");
                    return;
                }
                // Type 1 needs a threshold method. The percentage method needs a chosen
                // percentage; the amount method needs a non-empty amount greater than zero, read
                // through CommonUtils.getRealMoney.
                if (type == 1) {
                    if (TextUtils.isEmpty(mThresholdMethodTv.getText())) {
                        App.showToast("请选择阈值方式");
                        return;
                    }
                    if ("按比例".equals(mThresholdMethodTv.getText().toString())) {
                        if (TextUtils.isEmpty(mPayThresholdTv.getText().toString())) {
                            App.showToast("请选择费用超限阈值");
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(mPayThresholdEt.getText())) {
                            App.showToast("请输入费用超限阈值");
                            return;
                        }
                        if (!TextUtils.isEmpty(mPayThresholdEt.getText())) {
                            double textNum = Double.valueOf(CommonUtils.getRealMoney(mPayThresholdEt.getText().toString()));
                            if (textNum == 0) {
                                App.showToast("费用超限阈值必须大于0");
                                return;
                            }
                        }
                    }
                }
                // Type 2 needs notice persons only while warnings are on. It needs the day count
                // and timeout persons only while the timeout switch is on, and the day count must
                // not be 0.
                if (type == 2) {
                    if(mStartWarnTb.isChecked()){
                        if (TextUtils.isEmpty(mNoticePersonTv.getText())) {
                            App.showToast("请选择通知人员");
                            return;
                        }
                    }

                    if (mNoTotalBtn.isChecked()) {
                        if (TextUtils.isEmpty(mDzCountDayEt.getText())) {
                            App.showToast("请填写超时时间");
                            return;
                        }
                        if (Integer.parseInt(mDzCountDayEt.getText().toString()) == 0) {
                            App.showToast("超时时间不能为0");
                            return;
                        }
                        if (TextUtils.isEmpty(mNoNoticeTv.getText())) {
                            App.showToast("请选择超时通知人员");
                            return;
                        }
                    }

                }
                // isCorrect returns true when nothing differs from the loaded tags, so an
                // unchanged form is not sent.
                if (isCorrect()) {
                    App.showToast("无需保存，暂未修改");
                    return;
                }
                // If the amount field has focus, turning its focusability off takes the focus
                // away, so the focus listener shows the formatted value before the dialog opens.
                if (type == 1) {
                    if ("按金额".equals(mThresholdMethodTv.getText().toString())) {
                        mPayThresholdEt.setFocusable(false);
                    }
                }
                String mAlterTitle = null;

                if (type == 0) {
                    mAlterTitle = "应收账款到期预警管理";
                } else if (type == 1) {
                    mAlterTitle = "项目预算超标预警管理";
                } else if (type == 2) {
                    mAlterTitle = "银行流水提示管理";
                }

                showDoAddProcessDialog("请确认是否要保存当前修改的" + mAlterTitle);
                break;
            // This row only opens a list for the percentage method. The list has 31 choices: index
            // 0 is 1%, and each index i from 1 to 30 is i times 5, so 5% up to 150%.
            case R.id.pay_threshold:
                if("按比例".equals(mThresholdMethodTv.getText().toString())){
                    List<BankCardTypeHolderPO> mBankNamesList = new ArrayList<BankCardTypeHolderPO>(); //下拉popupWindow的数据
                    for (int i = 0; i <= 30; i++) {
                        String text = "";
                        if (i == 0) {
                            text = 1 + "%";
                        } else {
                            text = i * 5 + "%";

                        }
                        BankCardTypeHolderPO holderPO = new BankCardTypeHolderPO(text, "" + i);

                        mBankNamesList.add(holderPO);
                    }
                    showActionSheet(mBankNamesList, mPayThresholdTv, ACTION_THRESHOLD_VALUE);
                }

                break;
            // Method chooser. Each item's id is its index, and id 0 is the percentage method,
            // which the showActionSheet callback uses to switch between the percentage view and
            // the amount field.
            case R.id.threshold:
                String[] items = {"按比例", "按金额"};
                List<BankCardTypeHolderPO> mBankNamesList = new ArrayList<BankCardTypeHolderPO>(); //下拉popupWindow的数据
                for (int i = 0; i < items.length; i++) {
                    BankCardTypeHolderPO holderPO = new BankCardTypeHolderPO(items[i], "" + i);
                    mBankNamesList.add(holderPO);
                }
                showActionSheet(mBankNamesList, mThresholdMethodTv, ACTION_THRESHOLD_METHOD);
                break;
            // Opens the multi-select picker with the current selection so it can be preselected.
            // The result arrives in onActivityResult under ACTION_NOTICE.
            case R.id.notice_person:
                if (!isJumpDz) {
                    isJumpDz = true;
                    startActivityForResult(MultiSelectRoleListActivity.getLaunchIntent(this,
                            "通知人员", "-1", result), ACTION_NOTICE);
                }
                break;

            // Same for the timeout-notice persons, which come back under ACTION_NO_DZ_NOTICE.
            case R.id.no_dz_notice_person:
                if (!isJumpNoDz) {
                    isJumpNoDz = true;
                    startActivityForResult(MultiSelectRoleListActivity.getLaunchIntent(this,
                            "通知人员", "-1", noDzresult), ACTION_NO_DZ_NOTICE);
                }
                break;
        }
    }

    /**
     * Confirms the save. Only the right button's callback sends the request; the left button's
     * callback does nothing.
     */
    private void showDoAddProcessDialog(String title) {
        if (null == promptDialog) {
            promptDialog = new PromptDialog(this);
        }
        promptDialog.setTitle("提  示");
        promptDialog.setMessage(title);
        promptDialog.setLeftButton("取消");
        promptDialog.setRightButton("确定");
        promptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            // Builds the update from the current widgets: each switch becomes the string 1 or 0,
            // and the notice persons become roleIds from result. Type-specific fields are added
            // only for the current type.
            @Override
            public void onRightButtonClick() {
                CompanyWarnUpdateReq req = new CompanyWarnUpdateReq();
                req.type = type;
                req.state = mStartWarnTb.isChecked() ? "1" : "0";
                req.noticeState = mPushNoticeTb.isChecked() ? "1" : "0";
                req.assistantState = mAssistantTb.isChecked() ? "1" : "0";

                for (GetRoleListRes.List item : result.list) {
                    req.warnWorker.add(item.roleId);
                }
                if(type==0)
                    req.advanceDays = mCollectTipEt.getText().toString();
                if (type == 1) {
                    // warnType is 0 for the percentage method and 1 for the amount method,
                    // matching how showData reads it. The threshold is then either the percentage
                    // text, such as 25%, or the plain number taken from the formatted amount.
                    req.warnType = "按比例".equals(mThresholdMethodTv.getText().toString()) ? "0" : "1";
                    req.warnThreshold = "0".equals(req.warnType) ? mPayThresholdTv.getText().toString()
                            : CommonUtils.getRealMoney(mPayThresholdEt.getText().toString());
                }
                // Type 2 adds the timeout switch, its assistant switch, the day count and the
                // roleIds from noDzresult.
                if (type == 2) {
                    req.masterSwitch = mNoTotalBtn.isChecked() ? "1" : "0";
                    req.assistantSwitch = mNoZlBtn.isChecked() ? "1" : "0";
                    req.countDay = mDzCountDayEt.getText().toString();
                    for (GetRoleListRes.List item : noDzresult.list) {
                        req.informWorker.add(item.roleId);
                    }
                }
                showProgress2("正在保存请稍等...");
                helper.setRightButtonEnable("保存");
                // The reply comes back to handleData as CompanyWarnUpdateRes.
                NetworkTool.getInstance().generalServe60s(req, mModel, new MyServerListener(CompanyWarnActivity.this));
            }
        });
        promptDialog.show();
    }

    /**
     * Shows a dropdown list under tv and handles the chosen item. Inside this method, the
     * parameter type is the popup kind and hides the activity's type field.
     */
    private void showActionSheet(List<BankCardTypeHolderPO> mBankNamesList, View tv, final int type) {

        BankCardTypeChoosePopWindow bankCardTypeChoosePopWindow = new BankCardTypeChoosePopWindow(this);
        bankCardTypeChoosePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        bankCardTypeChoosePopWindow.setCustom(1);
        bankCardTypeChoosePopWindow.setType(type);
        bankCardTypeChoosePopWindow.refreshData(mBankNamesList, 0);

        // The 100dp popup is shifted right so its right edge sits 10dp past the anchor's right
        // edge. Example at density 2: width is 200px, the anchor is 300px wide, and dx = 300 - 200
        // + 20 = 120.
        int width = CommonUtils.dip2px(100,this);
        int dx = (tv.getRight() - tv.getLeft()) - width + CommonUtils.dip2px(10, this);
        int dp = 0;
        bankCardTypeChoosePopWindow.setWidth(width);
        bankCardTypeChoosePopWindow.showAsDropDown(tv, dx, dp);

        bankCardTypeChoosePopWindow.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO bankCardTypeHolderPO) {
                // Picking a method shows the percentage view for id 0 and the amount field for any
                // other id; picking a percentage writes its label into the percentage view.
                switch (type) {
                    case ACTION_THRESHOLD_METHOD:
                        mThresholdMethodTv.setText(bankCardTypeHolderPO.name);
                        boolean isRatio = "0".equals(bankCardTypeHolderPO.id);
                        mPayThresholdTv.setVisibility(isRatio ? View.VISIBLE : View.GONE);
                        mPayThresholdEt.setVisibility(isRatio ? View.GONE : View.VISIBLE);
                        break;
                    case ACTION_THRESHOLD_VALUE:
                        mPayThresholdTv.setText(bankCardTypeHolderPO.name);
                        break;
                }
            }
        });
    }

    /**
     * Static, and holds the activity only through a SoftReference, so a pending request does not
     * keep the activity strongly reachable. If the activity has been collected, the response is
     * dropped.
     */
    static class MyServerListener implements ServerListener {
        SoftReference<CompanyWarnActivity> softReference;

        MyServerListener(CompanyWarnActivity activity) {
            softReference = new SoftReference<>(activity);
        }

        @Override
        public void onCompleted(BaseResponse response) {
            if (softReference.get() == null)
                return;
            CompanyWarnActivity activity = softReference.get();
            activity.handleData(response);

        }
    }

    /**
     * On success it closes the screen; otherwise it shows the server message and the screen stays
     * open.
     */
    private void updateCompanyWarn(BaseResponse response) {
        CompanyWarnUpdateRes res = (CompanyWarnUpdateRes) response;
        if (res.isSuccess()) {
            App.showToast("修改成功");
            finish();
        } else {
            App.showToast(res.getErrMsg());
        }

    }

    // True when every field still matches the value loaded from the server
    private boolean isCorrect() {
        // Each step runs only while every earlier one matched, so the first difference decides the
        // result. Toggle tags hold Boolean values set in showData. Text tags hold the loaded
        // strings, with an empty string when there are no persons. Type-specific fields are
        // compared only for the current type, and in type 1 only the threshold view for the
        // current method is compared.
        boolean correct = mStartWarnTb.isChecked() == (boolean) mStartWarnTb.getTag() ? true : false;
        if (correct)
            correct = mPushNoticeTb.isChecked() == (boolean) mPushNoticeTb.getTag() ? true : false;
        if (correct)
            correct = mAssistantTb.isChecked() == (boolean) mAssistantTb.getTag() ? true : false;
        if (correct)
            correct = mNoticePersonTv.getText().toString().equals(mNoticePersonTv.getTag()) ? true : false;

        if (type == 0) {
            if (correct)
                correct = mCollectTipEt.getText().toString().equals(mCollectTipEt.getTag()) ? true : false;
        }
        if (type == 1) {
            if (correct)
                correct = mThresholdMethodTv.getText().toString().equals(mThresholdMethodTv.getTag()) ? true : false;
            if ("按比例".equals(mThresholdMethodTv.getText().toString())) {
                if (correct)
                    correct = mPayThresholdTv.getText().toString().equals(mPayThresholdTv.getTag()) ? true : false;
            } else {
                if (correct)
                    correct = mPayThresholdEt.getText().toString().equals(mPayThresholdEt.getTag()) ? true : false;
            }
        }
        if (type == 2) {
            if (correct)
                correct = mNoTotalBtn.isChecked() == (boolean) mNoTotalBtn.getTag() ? true : false;
            if (correct)
                correct = mNoZlBtn.isChecked() == (boolean) mNoZlBtn.getTag() ? true : false;
            if (correct)
                correct = mNoNoticeTv.getText().toString().equals(mNoNoticeTv.getTag()) ? true : false;
            if (correct)
                correct = mDzCountDayEt.getText().toString().equals(mDzCountDayEt.getTag()) ? true : false;
        }
        return correct;
    }

    /**
     * Reacts to the two switches. showData also calls it directly, so the enabled state matches
     * the loaded value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When the timeout switch changes, its assistant switch is set to the same state.
        if (buttonView == mNoTotalBtn) {
            mNoZlBtn.setChecked(isChecked);
        }
        // Turning warnings off disables the dependent rows, grays their text and dims the two
        // toggles to alpha 160 out of 255. Turning them on restores all of it. The row backgrounds
        // are set to white in both cases.
        if (buttonView == mStartWarnTb) {
            mPushNoticeTb.setEnabled(isChecked);
            mAssistantTb.setEnabled(isChecked);
            mNoticePersonMainView.setEnabled(isChecked);
            mNoticePersonMainView.setBackgroundColor(Color.WHITE);
            mNoticePersonTv.setTextColor(isChecked?Color.BLACK:Color.LTGRAY);
            if(!isChecked) {
                mAssistantTb.getBackground().setAlpha(160);
                mPushNoticeTb.getBackground().setAlpha(160);
            }else {
                mAssistantTb.getBackground().setAlpha(255);
                mPushNoticeTb.getBackground().setAlpha(255);
            }
            if (type == 0) {
                mCollectTipEt.setEnabled(isChecked);
                findViewById(R.id.advance_day).setEnabled(isChecked);
                findViewById(R.id.advance_day).setBackgroundColor(Color.WHITE);
                mCollectTipEt.setTextColor(isChecked?Color.BLACK:Color.LTGRAY);
            }
            if (type == 1) {
                findViewById(R.id.threshold).setEnabled(isChecked);
                findViewById(R.id.threshold).setBackgroundColor(Color.WHITE);
                findViewById(R.id.pay_threshold).setEnabled(isChecked);
                findViewById(R.id.pay_threshold).setBackgroundColor(Color.WHITE);
                mThresholdMethodTv.setTextColor((isChecked) ?Color.BLACK : Color.LTGRAY);
                // In type 1 only the threshold view that matches the current method is updated.
                if("按金额".equals(mThresholdMethodTv.getText().toString())){
                    mPayThresholdEt.setEnabled(isChecked);
                    mPayThresholdEt.setTextColor((isChecked) ?Color.BLACK : Color.LTGRAY);
                }else{
                    mPayThresholdTv.setTextColor((isChecked) ?Color.BLACK : Color.LTGRAY);
                }
            }
        }

    }

    /**
     * Fills the form from the load response and records each loaded value in its widget's tag,
     * which is the baseline isCorrect compares against.
     */
    private void showData(BaseResponse response) {
        dismissLoad();

        CompanyWarnRes res = (CompanyWarnRes) response;
        if (res.isSuccess()) {
            // Storing mRes unlocks onClick, and the save button gets its listener here.
            mRes = res;
            helper.setRightButton("保存", this);
            boolean chengShenAlter = "1".equals(res.warnData.state);
            boolean pushNotice = "1".equals(res.warnData.noticeState);
            boolean smallAlter = "1".equals(res.warnData.assistantState);
            // Rebuilds the selection in the picker's own list type, so the picker can preselect it
            // and the save request can read roleIds from it.
            result = new GetRoleListRes();
            for (CompanyWarnRes.NoticePerson item : res.warnData.warnWorker) {
                GetRoleListRes.List list = new GetRoleListRes.List();
                list.roleId = item.id;
                list.roleName = item.name;
                result.list.add(list);
            }
            // Each tag is set with the same value as the widget, so isCorrect starts with no
            // difference.
            mStartWarnTb.setTag(chengShenAlter);
            mStartWarnTb.setChecked(chengShenAlter);

            mPushNoticeTb.setTag(pushNotice);
            mPushNoticeTb.setChecked(pushNotice);

            mAssistantTb.setTag(smallAlter);
            mAssistantTb.setChecked(smallAlter);

            if (type == 0) {
                mCollectTipEt.setText(res.warnData.advanceDays);
                mCollectTipEt.setTag(res.warnData.advanceDays);
            }

            // Joins the names with a full-width comma and none after the last one: A, B and C
            // become A，B，C. No persons gives an empty string.
            int i = 0;
            StringBuffer names = new StringBuffer();
            for (CompanyWarnRes.NoticePerson item : res.warnData.warnWorker) {
                i++;
                if (i == res.warnData.warnWorker.size()) {
                    names.append(item.name);
                } else {
                    names.append(item.name + "，");
                }
            }

            mNoticePersonTv.setText(names.toString());
            mNoticePersonTv.setTag(!TextUtils.isEmpty(names) ? names.toString() : "");
            if (type == 1) {
                // warnType 1 means the amount method; any other value, including null, means the
                // percentage method.
                boolean isMoney = "1".equals(res.warnData.warnType);
                String text = isMoney ? "按金额" : "按比例";
                mThresholdMethodTv.setText(text);
                mThresholdMethodTv.setTag(text);
                mPayThresholdTv.setVisibility(!isMoney ? View.VISIBLE : View.GONE);
                mPayThresholdEt.setVisibility(isMoney ? View.VISIBLE : View.GONE);
                if (isMoney) {
                    // A missing amount is treated as 0. The field shows the formatted amount with
                    // the 元 suffix, while the tag keeps the raw string.
                    String thr = res.warnData.warnThreshold;
                    if (thr == null) {
                        thr = "0";
                    }
                    mPayThresholdEt.setText(FormatUtils.formatMoneyNoWithRMBTip(thr) + "元");
                    mPayThresholdEt.setTag(thr);
                } else {
                    // For the percentage method, an empty threshold is displayed as 100%, while
                    // the tag keeps the loaded value.
                    mPayThresholdTv.setTag(res.warnData.warnThreshold);
                    if (TextUtils.isEmpty(res.warnData.warnThreshold)) {
                        mPayThresholdTv.setText("100%");
                    } else {
                        mPayThresholdTv.setText(res.warnData.warnThreshold);
                    }
                }
            }
            // Called directly because setChecked notifies listeners only when the state actually
            // changes. It must come after the method text is set, because for type 1 it reads that
            // text.
            onCheckedChanged(mStartWarnTb, chengShenAlter);
            if (type == 2) {
                boolean total = "1".equals(res.warnData.masterSwitch);
                boolean zhuLi = "1".equals(res.warnData.assistantSwitch);
                // The timeout switch is set first, which copies its state onto mNoZlBtn through
                // onCheckedChanged. The next line then sets mNoZlBtn to its own loaded value.
                mNoTotalBtn.setChecked(total);
                mNoZlBtn.setChecked(zhuLi);
                mNoTotalBtn.setTag(total);
                mNoZlBtn.setTag(zhuLi);
                mDzCountDayEt.setText(res.warnData.countDay);
                // A null day count is stored as an empty string, so the tag equals the empty text
                // of the field.
                mDzCountDayEt.setTag(res.warnData.countDay == null ? "" : res.warnData.countDay);
                i = 0;
                names = new StringBuffer();
                noDzresult = new GetRoleListRes();
                for (CompanyWarnRes.NoticePerson item : res.warnData.informWorker) {
                    GetRoleListRes.List list = new GetRoleListRes.List();
                    list.roleId = item.id;
                    list.roleName = item.name;
                    noDzresult.list.add(list);
                    i++;
                    if (i == res.warnData.informWorker.size()) {
                        names.append(item.name);
                    } else {
                        names.append(item.name + "，");
                    }
                }

                mNoNoticeTv.setText(names.toString());
                mNoNoticeTv.setTag(!TextUtils.isEmpty(names) ? names.toString() : "");
            }
        } else {
            App.showToast(res.getErrMsg());
        }
    }

    /**
     * Single entry point for every response from MyServerListener. It hides the progress
     * indicator, reattaches the save listener and then dispatches by response class.
     */
    public void handleData(BaseResponse response) {
        dismissProgress();
        helper.setRightButton("保存", this);
        if (response instanceof CompanyWarnRes) {
            showData(response);
        } else if (response instanceof CompanyWarnUpdateRes) {
            updateCompanyWarn(response);
        } else if (response instanceof GetAuthTypeRes) {
            updateAuthType(response);
        }
    }

    /**
     * Stores the auth types derived from the response in the session's user object.
     */
    private void updateAuthType(BaseResponse response) {
        GetAuthTypeRes res = (GetAuthTypeRes) response;
        if (res.isSuccess()) {
            String authtype = CommonUtils.getAuthtypesByNew(res);
            App.getInstance().mSession.userPO.authtype = authtype;
        } else {
            App.showToast(res.getErrMsg());
        }
    }

    /**
     * The jump flag for the matching picker is cleared whatever the result, so a cancelled picker
     * can be opened again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_NOTICE) {
            isJumpDz = false;
        }else if(requestCode == ACTION_NO_DZ_NOTICE){
            isJumpNoDz = false;
        }
        // On OK, the returned selection replaces the stored one and its names are joined the same
        // way as in showData. Tags are left as they are, so a new selection counts as a change in
        // isCorrect.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_NOTICE:
                    result = (GetRoleListRes) data.getSerializableExtra("result_data");
                    StringBuffer names = new StringBuffer();
                    int i = 0;
                    for (GetRoleListRes.List item : result.list) {
                        i++;
                        if (i == result.list.size()) {
                            names.append(item.roleName);
                        } else {
                            names.append(item.roleName + "，");
                        }
                    }

                    mNoticePersonTv.setText(names.toString());
                    break;
                case ACTION_NO_DZ_NOTICE:
                    noDzresult = (GetRoleListRes) data.getSerializableExtra("result_data");
                     names = new StringBuffer();
                    int j = 0;
                    for (GetRoleListRes.List item : noDzresult.list) {
                        j++;
                        if (j == noDzresult.list.size()) {
                            names.append(item.roleName);
                        } else {
                            names.append(item.roleName + "，");
                        }
                    }

                    mNoNoticeTv.setText(names.toString());
                    break;
            }

        }
    }

    /**
     * Builds the intent for this screen; initView handles type values 0, 1 and 2.
     */
    public static Intent  getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, CompanyWarnActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }
}
