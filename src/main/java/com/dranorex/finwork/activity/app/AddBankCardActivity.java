/*
 * Screen for entering one transaction record by hand against the card or cash account passed in by
 * the caller. The caller's list item fills the read-only receiving-side rows and the record-type
 * row (initData). The user fills amount, balance, date, time, payer details and a note, with
 * pickers for date, time, direction and payer bank. Confirming runs local checks, asks through a
 * shared PromptDialog, and posts an AddBankCardInfoReq via ServerApi. On success it returns
 * RESULT_OK. Back and the header clear button both check isHasChange first, so nothing entered is
 * dropped without a prompt.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.SelectOftenUserBankActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.model.net.AddBankCardInfoReq;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.TimeCycleDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the payer-bank picker; onActivityResult matches on it to read the chosen
     * bank name.
     */
    private static final int REQUEST_BANK = 1000;

    protected PromptDialog mPromptDialog;
    private BackHeaderHelper mHelper;

    private EditText mMoneyEt;
    private EditText mTradeMoneyEt;
    private TextView mTradeDateTv;
    private TextView mTradeTimeTv;
    private TextView mIncomeNameTv;
    private TextView mIncomeNumTv;
    private TextView mIncomeBankTv;
    private EditText mPayNameEt;
    private EditText mPayNumEt;
    private TextView mPayBankTv;
    private EditText mTradeContentTv;

    /**
     * HTML fragment added after a required field's title, shown as a red asterisk once passed
     * through Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private static final String DATA = "data";

    /**
     * Values passed to showDialog that pick what the confirm button does: submit, leave the
     * screen, or clear the inputs.
     */
    private static final int ACTION_ADD = 2000, ACTION_BACK = 2001, ACTION_CLEAN = 2002;
    /**
     * Account this record is added to; it comes from the launch intent, and initData and
     * addBankWater both read it without a null check.
     */
    private PayBankCardListActivity.CardListItem item;
    private TextView mTradeTypeTv;
    private TextView mWaterTypeTv;
    private int mDigitAfterPoint = 3;
    private boolean isFocusable = false;

    /**
     * Puts the item into the intent as a Serializable extra under DATA, which onCreate reads back
     * with getSerializableExtra.
     */
    public static Intent getLaunchIntent(Context con, PayBankCardListActivity.CardListItem item) {
        Intent intent = new Intent(con, AddBankCardActivity.class);
        intent.putExtra(DATA, item);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        // Must run before initData, which reads item's fields right away.
        item = (PayBankCardListActivity.CardListItem) getIntent().getSerializableExtra(DATA);
        initView();
        initData();
    }

    /**
     * Each form row is an included layout holding tv_title and tv_value; initItemView sets the
     * title and returns the value view for that row.
     */
    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("手动添加流水")
                .setRightButton("清空", this);
        mTradeTypeTv = (TextView) initItemView(R.id.trade_type, "交易类型", true);
        mTradeTypeTv.setText("收入");
        // The tag carries the direction code sent as req.type ("1" income, "2" expense), and the
        // label shows its text; the two are set together here and in the sheet callback.
        mTradeTypeTv.setTag("1");
        mWaterTypeTv = (TextView) initItemView(R.id.water_type, "流水类型", true);
        mMoneyEt = (EditText) initItemView(R.id.money, "费用", true);
        // The clear button is looked up inside the same row, because every row has its own
        // clean_btn id.
        CommonUtils.trantAmountTextWithMoneyCleanChangedListener(mMoneyEt, (ImageView) findViewById(R.id.money).findViewById(R.id.clean_btn));
        mTradeMoneyEt = (EditText) initItemView(R.id.trade_money, "交易后余额", true);
        CommonUtils.trantAmountTextWithMoneyCleanChangedListener(mTradeMoneyEt, (ImageView) findViewById(R.id.trade_money).findViewById(R.id.clean_btn));
        mTradeDateTv = (TextView) initItemView(R.id.trade_date, "交易日期", true);
        mTradeTimeTv = (TextView) initItemView(R.id.trade_time, "交易时间", true);
        mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户名", false);
        mIncomeNameTv.setHint("--");
        mIncomeNumTv = (TextView) initItemView(R.id.income_account_num, "收款卡号", false);
        mIncomeBankTv = (TextView) initItemView(R.id.income_bank, "收款银行", false);
        mPayNameEt = (EditText) initItemView(R.id.pay_name, "付款账户名", false);
        // Payer name and payer number share the same allowed-character pattern; only the length
        // limits differ (25 and 50).
        EditTextHelper.register(mPayNameEt, (ImageView) findViewById(R.id.pay_name).findViewById(R.id.clean_btn))
        .setMaxLength(25, "最多输入25位")
        .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\－]+$", "请输入中英文、数字、括号和横杆");
        mPayNumEt = (EditText) initItemView(R.id.pay_num, "付款卡号", false);
        EditTextHelper.register(mPayNumEt, (ImageView) findViewById(R.id.pay_num).findViewById(R.id.clean_btn))
                .setMaxLength(50, "最多输入50位")
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\－]+$", "请输入中英文、数字、括号和横杆");
        mPayBankTv = (TextView) initItemView(R.id.pay_bank, "付款银行", false);
        mTradeContentTv = (EditText) initItemView(R.id.trade_content, "交易摘要", false);
        EditTextHelper.register(mTradeContentTv, (ImageView) findViewById(R.id.trade_content).findViewById(R.id.clean_btn))
                .setMaxLength(50, "最多输入50位");

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.trade_type).setOnClickListener(this);
        findViewById(R.id.water_type).setOnClickListener(this);
        findViewById(R.id.pay_bank).setOnClickListener(this);

        findViewById(R.id.trade_date).setOnClickListener(this);
        findViewById(R.id.trade_time).setOnClickListener(this);
        // The constructor attaches itself as the click listener of the view passed in, so the
        // object needs no reference. The date row's value gets the date picker and the time row's
        // value gets the time picker.
        new FilterTimeValueListener(mTradeDateTv);
        new FilterDateValueListener(mTradeTimeTv);

        // These fields start out editable; after onClick clears their focus, this tap handler
        // turns focus back on and reopens the keyboard.
        editClick(mMoneyEt);
        editClick(mTradeMoneyEt);
        editClick(mPayNameEt);
        editClick(mPayNumEt);
        editClick(mTradeContentTv);
    }

    /**
     * Does work only while the field is not focusable, so a tap on a field already in use does
     * nothing extra.
     */
    private void editClick(final EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editText.isFocusable()) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    CommonUtils.showSoftInput2(editText);
                }
            }
        });
    }

    /**
     * Example: with must true and title "费用", the title becomes the text, then a red " *", then
     * ":". With must false it is just the text and ":". It always returns the row's tv_value view,
     * which callers cast to TextView or EditText.
     */
    private View initItemView(int parentResId, String title, boolean must) {
        View view = findViewById(parentResId);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        // Html.fromHtml is needed so the font tag in ASTERISK_COLOR shows as color and not as
        // literal text.
        titleTv.setText(Html.fromHtml(must ? title+ASTERISK_COLOR+":" : title+":"));
        return view.findViewById(R.id.tv_value);
    }

    @Override
    public void onClick(View v) {
        // Runs for every handled click, so each input loses focus and the keyboard closes before a
        // dialog or popup opens.
        clearFocs(mMoneyEt);
        clearFocs(mTradeMoneyEt);
        clearFocs(mPayNameEt);
        clearFocs(mPayNumEt);
        clearFocs(mTradeContentTv);
        switch (v.getId()) {
            case R.id.btn_ok:
                if(TextUtils.isEmpty(mMoneyEt.getText())){
                    App.showToast("请输入费用");
                    return;
                }
                // The amount text passes through CommonUtils.getRealMoney before parsing, and a
                // value of 0 is rejected. The balance gets only an emptiness check, so a zero
                // balance is allowed.
                if (Double.parseDouble(CommonUtils.getRealMoney(mMoneyEt.getText().toString()))==0) {
                    App.showToast("费用不能为0");
                    return;
                }
                if(TextUtils.isEmpty(mTradeMoneyEt.getText())){
                    App.showToast("请输入交易后余额");
                    return;
                }
                if(TextUtils.isEmpty(mTradeDateTv.getText())){
                    App.showToast("交易日期不能为空");
                    return;
                }
                if(TextUtils.isEmpty(mTradeTimeTv.getText())){
                    App.showToast("交易时间不为空");
                    return;
                }

                // The request is not sent yet; addBankWater runs only from the dialog's right
                // button.
                showDialog("您确定要添加流水吗?", ACTION_ADD);

                break;
            case R.id.header_right_button:
                // With every input empty there is nothing to clear, so a toast shows instead of
                // the dialog.
                if (!isHasChange()) {
                    App.showToast("无需清空");
                    return;
                }
                showDialog("您确定要清除流水", ACTION_CLEAN);
                break;
            case R.id.pay_bank:
                // The result comes back in onActivityResult under REQUEST_BANK; the current user
                // id from the session is passed to the picker.
                startActivityForResult(SelectOftenUseBankActivity.getLaunchIntent(getSelf(),
                        "常用收款银行", App.getInstance().mSession.userId), REQUEST_BANK);
                break;
            case R.id.trade_type:
                // Builds the two direction choices as (label, code) pairs; the codes match the tag
                // values the callback compares and stores.
                List<BankCardTypeHolderPO> bankNamesList = new ArrayList<BankCardTypeHolderPO>();
                String[] bankNames = {"收入", "支出"};
                String[] bankNums = {"1", "2"};
                for (int i = 0; i < 2; i++) {
                    String Str = bankNames[i];
                    String id = bankNums[i];
                    BankCardTypeHolderPO holder = new BankCardTypeHolderPO(Str, id);
                    bankNamesList.add(holder);
                }
                showActionSheet(bankNamesList, findViewById(R.id.trade_type));
                break;
            case R.id.water_type:
                List<BankCardTypeHolderPO> bankNamesList2 = new ArrayList<BankCardTypeHolderPO>();
                // The record-type sheet offers only the current value, taken from the label and
                // tag set in initData. The callback returns early for this row, so picking it
                // changes nothing.
                String[] bankNames2 = {mWaterTypeTv.getText().toString()};
                String[] bankNums2 = {mWaterTypeTv.getTag().toString()};
                for (int i = 0; i < 1; i++) {
                    String Str = bankNames2[i];
                    String id = bankNums2[i];
                    BankCardTypeHolderPO holder = new BankCardTypeHolderPO(Str, id);
                    bankNamesList2.add(holder);
                }
                showActionSheet(bankNamesList2, findViewById(R.id.water_type));
                break;

        }
    }

    /**
     * Turning off focusable as well as clearing focus stops a field from taking focus back on its
     * own; editClick turns it on again.
     */
    private void clearFocs(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        CommonUtils.hideSoftInput1(editText);
    }

    /**
     * One PromptDialog is made once and reused. Each call replaces its callback, so the right
     * button does whatever the latest actionType asks for.
     */
    private void showDialog(String msg, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_BACK:
                        finish();
                        break;
                    case ACTION_ADD:
                        addBankWater();
                        break;
                    case ACTION_CLEAN:
                        // Clearing covers only the eight inputs that isHasChange checks. The
                        // direction, record type and receiving-side rows keep their values.
                        mMoneyEt.setText(null);
                        mTradeDateTv.setText(null);
                        mTradeMoneyEt.setText(null);
                        mTradeTimeTv.setText(null);
                        mPayBankTv.setText(null);
                        mPayNameEt.setText(null);
                        mPayNumEt.setText(null);
                        mTradeContentTv.setText(null);
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });

        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }

    /**
     * Fields are read at the moment the user confirms, and the amounts again go through
     * getRealMoney. The progress shown here is dismissed first thing in onCompleted, on every
     * outcome.
     */
    private void addBankWater() {
        showProgress2("请稍等");
        AddBankCardInfoReq req = new AddBankCardInfoReq();
        req.amount =  CommonUtils.getRealMoney(mMoneyEt.getText().toString());
        req.balance = CommonUtils.getRealMoney(mTradeMoneyEt.getText().toString());
        req.bankId = item.uuid;
        req.sourceAccount = mPayNumEt.getText().toString();
        req.sourceAddr = mPayBankTv.getText().toString();
        req.sourceName = mPayNameEt.getText().toString();
        req.bankId = item.uuid;
        req.transDate = mTradeDateTv.getText().toString();
        req.transTime = mTradeTimeTv.getText().toString();
        req.tips = mTradeContentTv.getText().toString();
        // The tag cast to String works because both writes to this tag store the String codes "1"
        // or "2".
        req.type = (String) mTradeTypeTv.getTag();
        // This tag holds the int thirdType set in initData, so toString gives the type as decimal
        // text.
        req.approach =mWaterTypeTv.getTag().toString();

        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                dismissProgress();
                // RESULT_OK lets the caller know a record was added.
                if (res.isSuccess()) {
                    App.showToast("添加流水成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // This exact server message sends the user to login; any other error message
                    // is shown as a toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Fills the receiving-side rows from the passed item. Cash accounts (isMoney) show only
     * bankName, as the account name. Cards show the bank, then either codeName or a masked bankId
     * depending on codeNameOnOff.
     */
    private void initData() {
        // For cash accounts the card-number and bank rows are hidden, since only a name applies.
        if (item.isMoney) {
            mIncomeNameTv.setText(item.bankName);
            findViewById(R.id.income_account_num).setVisibility(View.GONE);
            findViewById(R.id.income_bank).setVisibility(View.GONE);
        } else {
            mIncomeBankTv.setText(item.bankName);
            // "1" shows codeName in the number row; any other value, null included, shows bankId
            // passed through formatBankCardCryptography.
            if (TextUtils.equals("1", item.codeNameOnOff)) {
                mIncomeNumTv.setText(item.codeName);
                mIncomeNameTv.setText(item.userName);
            } else {
                mIncomeNumTv.setText(FormatUtils.formatBankCardCryptography(item.bankId));
                mIncomeNameTv.setText(item.userName);
            }
        }
        // thirdType maps 0 to 3 onto the four record-type labels. Any other value leaves the label
        // null, but the tag still gets the number.
        String strType= null;
        switch (item.thirdType) {
            case 0:
                strType = "现金流水";
                break;
            case 1:
                strType = "银行流水";
                break;
            case 2:
                strType = "支付宝流水";
                break;
            case 3:
                strType ="微信流水";
                break;
        }
        mWaterTypeTv.setText(strType);
        mWaterTypeTv.setTag(item.thirdType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so the payer bank keeps its earlier value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BANK:
                    // The picker returns its choice as a Serializable under "result_data"; only
                    // bankName is used.
                    SelectOftenUserBankActivity.IntentResult param = (SelectOftenUserBankActivity.IntentResult) data.getSerializableExtra("result_data");
                    mPayBankTv.setText(param.bankName);
                    break;
            }
        }
    }

    /**
     * Returns false only when all eight inputs are empty. The direction and record type do not
     * count, since they are always set.
     */
    private boolean isHasChange() {
        boolean isHasChange = true;
        if (TextUtils.isEmpty(mMoneyEt.getText())
                && TextUtils.isEmpty(mTradeMoneyEt.getText())
                && TextUtils.isEmpty(mTradeDateTv.getText())
                && TextUtils.isEmpty(mTradeTimeTv.getText())
                && TextUtils.isEmpty(mPayNumEt.getText())
                && TextUtils.isEmpty(mPayNameEt.getText())
                && TextUtils.isEmpty(mPayBankTv.getText())
                && TextUtils.isEmpty(mTradeContentTv.getText())) {
            isHasChange = false;
        }
        return isHasChange;
    }

    @Override
    public void onBackPressed() {
        // If anything was entered, leaving needs confirmation through ACTION_BACK, which calls
        // finish.
        if (isHasChange()) {
            showDialog("您当前添加的流水未保存,是否退出", ACTION_BACK);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens a dropdown list as wide as the row it belongs to. The row's view id is captured so the
     * callback knows which row picked the item.
     */
    private void showActionSheet(List<BankCardTypeHolderPO> mBankNamesList, final View view) {
        BankCardTypeChoosePopWindow popWindow = new BankCardTypeChoosePopWindow(this);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popWindow.setCustom(1);
        // The 0 passed along with the list is handed straight to the popup's refreshData.
        popWindow.refreshData(mBankNamesList, 0);
        popWindow.setWidth(view.getWidth());
        popWindow.showAsDropDown(view);
        popWindow.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO item) {
                // only the trade type sheet changes the trade direction
                if (view.getId() != R.id.trade_type) {
                    return;
                }
                // Picking the direction already in place returns early, so the labels are not set
                // again.
                if (TextUtils.equals((String) mTradeTypeTv.getTag(), item.id)) {
                    return;
                }
                mTradeTypeTv.setText(item.name);
                mTradeTypeTv.setTag(item.id);
                // swap the income/pay labels to match the trade direction
                switch (item.id) {
                    case "1":
                        // initItemView returns the same views each time, so these assignments keep
                        // the fields pointing where they did; in effect only the row titles
                        // change. Example: code "2" retitles the receiving rows as payer rows and
                        // the payer rows as receiving rows.
                        mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户名", false);
                        mIncomeNumTv = (TextView) initItemView(R.id.income_account_num, "收款卡号", false);
                        mIncomeBankTv= (TextView) initItemView(R.id.income_bank, "收款银行", false);
                        mPayNameEt = (EditText) initItemView(R.id.pay_name, "付款账户名", false);
                        mPayNumEt = (EditText) initItemView(R.id.pay_num, "付款卡号", false);
                        mPayBankTv = (TextView) initItemView(R.id.pay_bank, "付款银行", false);
                        break;
                    case "2":
                        mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "付款账户名", false);
                        mIncomeNumTv = (TextView) initItemView(R.id.income_account_num, "付款卡号", false);
                        mIncomeBankTv= (TextView) initItemView(R.id.income_bank, "付款银行", false);
                        mPayNameEt = (EditText) initItemView(R.id.pay_name, "收款账户名", false);
                        mPayNumEt = (EditText) initItemView(R.id.pay_num, "收款卡号", false);
                        mPayBankTv = (TextView) initItemView(R.id.pay_bank, "收款银行", false);
                        break;
                }
            }
        });
    }

    /**
     * Date picker bound to the trade date value. It opens on the field's current date, or on today
     * if the field is empty, and writes the result back as yyyy-MM-dd.
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;

        private FilterTimeValueListener(TextView v) {
            mView = v;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String curTime = DateUtils.getToday();
            String[] dates = curTime.split("-");
            // DateUtils.getToday is split on "-" into year, month and day, so its text must be in
            // that order for parseInt to work.
            DateCycleDialog dateDialog = new DateCycleDialog(AddBankCardActivity.this, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]), 0);
            dateDialog.setLeftButton("取消");
            dateDialog.setRightButton("确定");
            dateDialog.setTitle((String) mView.getTag());
            dateDialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onRightButtonClick(int i, int i1, int i2) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, i);
                    // The dialog gives months from 1 and Calendar counts them from 0; for example,
                    // a picked month 3 is stored as 2 and formatted back as "03".
                    cal.set(Calendar.MONTH, i1 - 1);
                    cal.set(Calendar.DATE, i2);
                    Date date = cal.getTime();
                    String value = FormatUtils.formatDate(date, "yyyy-MM-dd");
                    mView.setText(value);
                }

                @Override
                public void onLeftButtonClick(int i, int i1, int i2) {
                }
            });

            // A date written earlier by this listener splits back into three numbers, so the
            // picker opens on the last choice.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] datas = mView.getText().toString().split("-");
                dateDialog.setValue(Integer.parseInt(datas[0]), Integer.parseInt(datas[1]), Integer.parseInt(datas[2]));
            } else {
                String today = DateUtils.getToday();
                String[] todaya = today.split("-");
                dateDialog.setValue(Integer.parseInt(todaya[0]), Integer.parseInt(todaya[1]), Integer.parseInt(todaya[2]));
            }

            dateDialog.show();
        }
    }

    /**
     * Time picker bound to the trade time value. It opens on the field's current time, or on the
     * device's current time if empty, and writes HH:mm:ss back.
     */
    class FilterDateValueListener implements View.OnClickListener {
        private TextView mView;

        private FilterDateValueListener(TextView v) {
            mView = v;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String curTime = DateUtils.getToday();
            String[] dates = curTime.split("-");
            TimeCycleDialog dateDialog = new TimeCycleDialog(AddBankCardActivity.this);
            dateDialog.setLeftButton("取消");
            dateDialog.setRightButton("确定");
            dateDialog.setTitle((String) mView.getTag());
            dateDialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onRightButtonClick(int i, int i1, int i2) {
                    // Each part is padded to two digits; for example, 9, 5 and 0 become
                    // "09:05:00", the same form the parse below expects.
                    String value = String.format("%02d", i) + ":" + String.format("%02d", i1) + ":" + String.format("%02d", i2);
                    mView.setText(value);
                }

                @Override
                public void onLeftButtonClick(int i, int i1, int i2) {
                }
            });

            String date = mView.getText().toString();

            // With no time entered yet, the current device time in the same HH:mm:ss pattern gives
            // the picker its starting values.
            if (TextUtils.isEmpty(date)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                date = sdf.format(new Date());
            }

            // Splits on ":" into hour, minute and second; this relies on the field holding text in
            // the format written by the callback above.
            String[] time = date.split(":");
            dateDialog.setValue(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));

            dateDialog.show();
        }
    }
}
