/*
 * Edits the contract-time details of one income record (contract signing date, invoice date, tax
 * number and payment terms) and either saves them to the server or hands them back to the caller.
 * onCreate reads the launch extras. initView wires the date pickers, clear buttons, character
 * counter and OK button, and initData fills the fields from the passed AgingList and contract
 * date. The int type extra steers the flow: types 2 and 3 hide the contract section and ignore its
 * date, types 0 and 3 save through ServerApi.updateIncome, and types 1 and 2 only return an Intent
 * result. isUpdate() compares the fields with the originals to decide whether a save or a leave
 * confirmation is needed.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.model.net.UpdateMyIncomeReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.Calendar;

public class UpdateNoInstallmentActivity extends BaseActivity {

    /**
     * HTML fragment appended to a row title when the row is required; initItemView renders it with
     * Html.fromHtml, so it shows as a red asterisk.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Intent extra keys: getLaunch writes them and onCreate reads them. The result Intents reuse
     * AGING_DATA and CONTRACT_DATE, so the caller reads results under the same names.
     */
    private static final String IS_UPDATE = "is_update";
    private static final String INCOME_ID = "income_id";
    private static final String CONTRACT_DATE = "contract_date";
    private static final String AGING_DATA = "aging_data";
    private static final String TYPE = "type";
    private static final String AGING_LISTS = "aging_lists";
    private String contractDate;
    private String incomeId;
    /**
     * Selects the mode, 0 to 3; isUpdate and the right-button switch in showDoAddProcessDialog
     * show what each value changes. It defaults to 0 when the extra is missing.
     */
    private int type;
    /**
     * Original field values. Every getLaunch overload supplies it, and initData, isUpdate and
     * updateIncome dereference it, so it must not be null.
     */
    private GetIncomeInfoRes.AgingList list;
    private EditText mDutyEt;
    private TextView mPaymentStateTipTv;
    private EditText mPaymentStateEt;
    /**
     * Maximum payment-terms length, kept as a String and parsed with Integer.parseInt wherever a
     * number is needed.
     */
    protected static final String THE_NUM_OF_REMARK = "400";
    private BackHeaderHelper backHeaderHelper;
    /**
     * Launch flag, false unless the last getLaunch overload set it. For type 3 it lets OK save
     * even when isUpdate() finds no edits.
     */
    private boolean isUpdate;
    private PromptDialog mPromptDialog;
    private TextView mMakeInvoiceTimeTv;
    private TextView mContractSignTimeTv;
    protected ImageButton mContractSignTimeClearBtn;
    protected ImageButton mMakeInvoiceTimeClearBtn;
    /**
     * Passed as the last constructor argument to every DateCycleDialog; nothing here changes it
     * from 0.
     */
    protected int dateCycleChoose = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though it holds edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_update_no_installment);
        incomeId = getIntent().getStringExtra(INCOME_ID);
        contractDate = getIntent().getStringExtra(CONTRACT_DATE);
        list = (GetIncomeInfoRes.AgingList) getIntent().getSerializableExtra(AGING_DATA);
        type = getIntent().getIntExtra(TYPE, 0);
        isUpdate = getIntent().getBooleanExtra(IS_UPDATE, false);
        // initView must run first, because initData writes into the views and clear buttons that
        // initView looks up, and its setText on the payment terms already runs the watcher
        // initView attached.
        initView();
        initData();
    }

    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this)
                .setTitle("编辑合同时间");

        mContractSignTimeTv = (TextView) initItemView(R.id.contract_sign_time, "合同签订时间", false);
        // The listener registers itself on the view in its constructor, so the returned object
        // need not be kept.
        new FilterTimeValueListener(mContractSignTimeTv);
        mContractSignTimeTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        mContractSignTimeTv.setHint("请选择");
        // Each row layout has its own btn_clear, so the lookup is scoped to the row to get the
        // right button.
        mContractSignTimeClearBtn = findViewById(R.id.contract_sign_time).findViewById(R.id.btn_clear);
        mContractSignTimeClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing leaves an empty string, which updateIncome sends as the clear marker.
                mContractSignTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        mMakeInvoiceTimeTv = (TextView) initItemView(R.id.make_invoice_time, "开票时间", false);
        new FilterTimeValueListener(mMakeInvoiceTimeTv);
        mMakeInvoiceTimeTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        mMakeInvoiceTimeTv.setHint("请选择");
        mMakeInvoiceTimeClearBtn = findViewById(R.id.make_invoice_time).findViewById(R.id.btn_clear);
        mMakeInvoiceTimeClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMakeInvoiceTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        //税号
        mDutyEt = (EditText) initItemView(R.id.duty, "税号", false);
        mDutyEt.setTextColor(ContextCompat.getColor(this, R.color.black));
        CommonUtils.editTextChangedDutyListent(mDutyEt, 20, "输入的字数已经超过了限制！", "只能字母、数字！", true);

        mPaymentStateTipTv = (TextView) initItemViewLikeMark(R.id.payment_state, "付款条件", false);
        mPaymentStateTipTv.setText(
                updateRemarkTip(0));
        mPaymentStateEt = (EditText) initEditTextView(R.id.payment_state_content, "请输入付款条件...");
        mEditListener(mPaymentStateEt, mPaymentStateTipTv);
        mPaymentStateEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(mDutyEt);
                // Dropping focus and then re-enabling focus in touch mode takes the cursor out of
                // the tax field while leaving it tappable.
                mDutyEt.setFocusable(false);
                mDutyEt.setFocusableInTouchMode(true);
                // An empty tax number is accepted; a non-empty one must pass CommonUtils.isDuty,
                // or the save is refused with a toast.
                if (CommonUtils.isDuty(mDutyEt.getText().toString()) || mDutyEt.getText().length() <= 0) {
                    // Type 3 also saves when the caller passed the update flag, so a save can be
                    // forced with unchanged fields; the other types need a real edit.
                    if (type == 3) {
                        if (isUpdate() || isUpdate) {
                            showDoAddProcessDialog("确定保存当前的合同时间信息吗？", type);
                        } else {
                            App.showToast("合同时间信息未修改，无需保存");
                        }

                    } else {
                        if (isUpdate()) {
                            showDoAddProcessDialog("确定保存当前的合同时间信息吗？", type);
                        } else {
                            App.showToast("合同时间信息未修改，无需保存");
                        }

                    }
                } else {
                    App.showToast("纳税人识别号一律由15位、18位或20位码（字符型）组成");
                }

            }

        });
        // Types 2 and 3 hide the contract section, which is why isUpdate ignores the contract date
        // for them and updateIncome sends none for type 3.
        if (type == 2 || type == 3) {
            findViewById(R.id.contract_main).setVisibility(View.GONE);
        }
    }

    /**
     * Sends the edited values for the installment identified by list.id and its sequence ids. Only
     * types 0 and 3 reach this method, through the confirmation dialog.
     */
    private void updateIncome() {
        showProgress("正在修改中..........");
        UpdateMyIncomeReq req = new UpdateMyIncomeReq();
        req.incomeId = incomeId;
        req.installmentsId = list.id;
        req.sequenceIds.addAll(list.sequenceIds);
        // Type 3 sends isNoUploadContract instead of a contract date; every other type sends the
        // date or the clear marker.
        if (type == 3) {
            req.isNoUploadContract = true;
        } else {
            // An empty field is sent as the literal "#clEar#" instead of an empty string, and the
            // three fields below follow the same rule. The result Intents built in
            // noInstallmentEnd and installmentEnd carry plain empty strings instead.
            req.contractDate = TextUtils.isEmpty(mContractSignTimeTv.getText().toString()) ? "#clEar#" : mContractSignTimeTv.getText().toString();
        }
        req.invoiceDate = TextUtils.isEmpty(mMakeInvoiceTimeTv.getText().toString()) ? "#clEar#" : mMakeInvoiceTimeTv.getText().toString();
        req.dutyParagraph = TextUtils.isEmpty(mDutyEt.getText().toString()) ? "#clEar#" : mDutyEt.getText().toString();
        req.paymentClause = TextUtils.isEmpty(mPaymentStateEt.getText().toString()) ? "#clEar#" : mPaymentStateEt.getText().toString();
        ServerApi.updateIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                if (res.isSuccess()) {
                    // Progress is dismissed on both branches before anything else is shown.
                    dismissProgress();
                    App.showToast("修改成功");
                    // Type 0 returns RESULT_OK with no data. Type 3 returns the edited values
                    // through installmentEnd.
                    if (type == 0) {
                        // Type 0 returns RESULT_OK with no data, while type 3 returns the edited
                        // values through installmentEnd.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (type == 3) {
                        installmentEnd();
                    }
                } else {
                    dismissProgress();
                    // This exact error text sends the user to login; any other message is only
                    // shown as a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Reuses one PromptDialog and rewrites its texts and callback on each call, so the type of the
     * latest call decides what the right button does.
     */
    private void showDoAddProcessDialog(String content, final int type) {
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
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                // -1 discards edits and leaves, 0 and 3 save through the server, 1 returns all
                // fields including the contract date, and 2 returns them without it. Other values
                // do nothing.
                switch (type) {
                    case -1:
                        finish();
                        break;
                    case 0:
                        updateIncome();
                        break;
                    case 1:
                        noInstallmentEnd();
                        break;
                    case 2:
                        installmentEnd();
                        break;
                    case 3:
                        updateIncome();
                        break;

                }
            }
        });
        mPromptDialog.show();
    }

    //返回各种信息
    private void noInstallmentEnd() {
        // Returns the raw field texts, so cleared fields come back as empty strings. The contract
        // date goes in its own CONTRACT_DATE extra beside the new AgingList.
        Intent mIntent = new Intent();
        GetIncomeInfoRes.AgingList alist = new GetIncomeInfoRes.AgingList();
        alist.invoiceDate = mMakeInvoiceTimeTv.getText().toString();
        alist.dutyParagraph = mDutyEt.getText().toString();
        alist.paymentClause = mPaymentStateEt.getText().toString();
        mIntent.putExtra(AGING_DATA, alist);
        mIntent.putExtra(CONTRACT_DATE, mContractSignTimeTv.getText().toString());
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    //返回各种信息
    private void installmentEnd() {
        // Same result as noInstallmentEnd but without the contract date; it also runs after a
        // successful type 3 save.
        Intent mIntent = new Intent();
        GetIncomeInfoRes.AgingList alist = new GetIncomeInfoRes.AgingList();
        alist.invoiceDate = mMakeInvoiceTimeTv.getText().toString();
        alist.dutyParagraph = mDutyEt.getText().toString();
        alist.paymentClause = mPaymentStateEt.getText().toString();
        mIntent.putExtra(AGING_DATA, alist);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * Fills the fields from the original values. The counter is then set from the original clause
     * length, so a 12-character clause shows 12/400.
     */
    private void initData() {
        //发票时间
        mMakeInvoiceTimeTv.setText(list.invoiceDate);
        //纳税人识别号
        mDutyEt.setText(list.dutyParagraph);
        //付款条件
        mPaymentStateEt.setText(list.paymentClause);
        if (TextUtils.isEmpty(list.paymentClause)) {
            mPaymentStateTipTv.setText(updateRemarkTip(0));
        } else {
            mPaymentStateTipTv.setText(updateRemarkTip(list.paymentClause.length()));
        }
        //合同签订时间
        mContractSignTimeTv.setText(contractDate);
        // Clear buttons are made visible only for values that are present; an empty or null value
        // leaves them as the layout defines.
        if (!TextUtils.isEmpty(list.invoiceDate)) {
            mMakeInvoiceTimeClearBtn.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(contractDate)) {
            mContractSignTimeClearBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Finds the row by parentId, writes its tv_title, and returns the row's tv_value child for the
     * caller to cast. With isRequired the title gets the red asterisk, which is why the text goes
     * through Html.fromHtml.
     */
    protected View initItemView(int parentId, String key, boolean isRequired) {
        if (isRequired) {
            key += ASTERISK_COLOR;
        }
        View v = findViewById(parentId);
        TextView tvKey = v.findViewById(R.id.tv_title);
        tvKey.setText(Html.fromHtml(key));
        return v.findViewById(R.id.tv_value);
    }

    /**
     * Like initItemView, but with a plain-text title and an optional tip view instead of the
     * asterisk.
     */
    private View initItemViewLikeMark(int parentId, String key, boolean isShowTip) {
        View v = findViewById(parentId);
        TextView tvKey = v.findViewById(R.id.tv_title);
        tvKey.setText(key);
        if (isShowTip) {
            v.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        }
        return v.findViewById(R.id.tv_value);
    }

    /**
     * Expects the row's tv_value to be an EditText; sets its hint and returns it.
     */
    private View initEditTextView(int parentId, String hintKey) {
        View v = findViewById(parentId);
        TextView tvKey = v.findViewById(R.id.tv_value);
        ((EditText) tvKey).setHint(hintKey);
        return tvKey;
    }


    /**
     * Formats the counter text; for example, 37 gives "37/400".
     */
    protected String updateRemarkTip(int count) {
        return count + "/" + THE_NUM_OF_REMARK;
    }

    /**
     * Limits the text to 400 characters and keeps the counter in tip current.
     */
    private void mEditListener(EditText edittext, TextView tip) {
        edittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temp holds the text after each change, and afterTextChanged reads its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = edittext.getSelectionStart();
                editEnd = edittext.getSelectionEnd();
                // More than 402 characters, as after a long paste, cuts the text to its first 400.
                // The cursor is then set to the selection start the new text reports.
                if (temp.length() > (Integer.parseInt(THE_NUM_OF_REMARK) + 2)) {
                    App.showToast("资金备注填写过长");
                    String mString = edittext.getText().toString().substring(0,
                            Integer.parseInt(THE_NUM_OF_REMARK));
                    edittext.setText(mString);
                    int selection = edittext.getSelectionStart();
                    edittext.setSelection(selection);
                } else if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK)) {
                    // 401 or 402 characters: removes the character before the cursor together with
                    // any selected range, then puts the cursor back at its old start.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    edittext.setText(s);
                    edittext.setSelection(tempSelection);
                    App.showToast("资金备注填写过长");
                }
                tip.setText(temp.length() + "/" + THE_NUM_OF_REMARK);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back asks for confirmation only when isUpdate() finds edits, and confirming runs the -1
        // case, which finishes without saving. The launch flag is not consulted here.
        if (isUpdate()) {
            showDoAddProcessDialog("合同时间信息未保存，是否退出", -1);
        } else {
            super.onBackPressed();
        }
    }

    // 按类型比较当前输入与传入的数据，判断是否发生了变化
    private boolean isUpdate() {
        // Null and empty originals both count as "", so a blank field matched against a null value
        // is no change. Types 0 and 1 compare all four fields, 2 and 3 skip the contract date
        // their layout hides, and any other type reports no change.
        switch (type) {
            case 0:
            case 1:
                return !(mContractSignTimeTv.getText().toString().equals(TextUtils.isEmpty(contractDate) ? "" : contractDate) && mMakeInvoiceTimeTv.getText().toString().equals(TextUtils.isEmpty(list.invoiceDate) ? "" : list.invoiceDate) && mDutyEt.getText().toString().equals(TextUtils.isEmpty(list.dutyParagraph) ? "" : list.dutyParagraph) && mPaymentStateEt.getText().toString().equals(TextUtils.isEmpty(list.paymentClause) ? "" : list.paymentClause));
            case 2:
            case 3:
                return !(mMakeInvoiceTimeTv.getText().toString().equals(TextUtils.isEmpty(list.invoiceDate) ? "" : list.invoiceDate) && mDutyEt.getText().toString().equals(TextUtils.isEmpty(list.dutyParagraph) ? "" : list.dutyParagraph) && mPaymentStateEt.getText().toString().equals(TextUtils.isEmpty(list.paymentClause) ? "" : list.paymentClause));

        }
        return false;
    }

    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;

        /**
         * mView is both the click source and the field the picked date is written into.
         */
        private FilterTimeValueListener(TextView view) {
            this.mView = view;
            this.mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        private void showTimeDialog() {
            // DateUtils.getToday is split on '-' and read as year, month and day to seed the
            // dialog.
            String[] time = DateUtils.getToday().split("-");
            final DateCycleDialog dateDialog = new DateCycleDialog(UpdateNoInstallmentActivity.this, Integer.parseInt(time[0]),
                    Integer.parseInt(time[1]), Integer.parseInt(time[2]), dateCycleChoose);
            dateDialog.setLeftButton("取消");
            dateDialog.setRightButton("确定");
            dateDialog.setTitle((String) mView.getTag());
            dateDialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onLeftButtonClick(int year, int month, int day) {
                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // The dialog month is 1-based, as the text parsing below shows, while
                    // Calendar.MONTH is 0-based; so month 3 is stored as 2 and formatted back as
                    // 03.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    String temp = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    mView.setText(temp);
                    // Shows only the clear button that belongs to the field that was set.
                    if (mView == mContractSignTimeTv) {
                        mContractSignTimeClearBtn.setVisibility(View.VISIBLE);
                    }
                    if (mView == mMakeInvoiceTimeTv) {
                        mMakeInvoiceTimeClearBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Opens on the field's current date when it has one, parsed as year-month-day, and
            // otherwise on today.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] tempValue = mView.getText().toString().split("-");
                dateDialog.setValue(Integer.parseInt(tempValue[0]),
                        Integer.parseInt(tempValue[1]), Integer.parseInt(tempValue[2]));
            } else {
                String[] temp = DateUtils.getToday().split("-");
                dateDialog.setValue(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]),
                        Integer.parseInt(temp[2]));
            }
            dateDialog.show();
        }
    }

    /**
     * For saving types, since it carries the income id that updateIncome sends. IS_UPDATE is left
     * unset, so the flag reads false.
     */
    public static Intent getLaunch(final Context context, String incomeId, String contract_date, GetIncomeInfoRes.AgingList list, int type) {
        Intent intent = new Intent(context, UpdateNoInstallmentActivity.class);
        intent.putExtra(INCOME_ID, incomeId);
        intent.putExtra(CONTRACT_DATE, contract_date);
        intent.putExtra(AGING_DATA, list);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Without an income id, for types that only return a result.
     */
    public static Intent getLaunch(final Context context, GetIncomeInfoRes.AgingList list, String contract_date, int type) {
        Intent intent = new Intent(context, UpdateNoInstallmentActivity.class);
        intent.putExtra(AGING_DATA, list);
        intent.putExtra(CONTRACT_DATE, contract_date);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Without a contract date either; onCreate then reads null, which isUpdate treats as empty.
     */
    public static Intent getLaunch(final Context context, GetIncomeInfoRes.AgingList list, int type) {
        Intent intent = new Intent(context, UpdateNoInstallmentActivity.class);
        intent.putExtra(AGING_DATA, list);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Same as the first overload, plus the update flag that lets type 3 save unchanged values.
     */
    public static Intent getLaunch(final Context context, String incomeId, String contract_date, GetIncomeInfoRes.AgingList list, boolean isUpdate, int type) {
        Intent intent = new Intent(context, UpdateNoInstallmentActivity.class);
        intent.putExtra(INCOME_ID, incomeId);
        intent.putExtra(CONTRACT_DATE, contract_date);
        intent.putExtra(AGING_DATA, list);
        intent.putExtra(TYPE, type);
        intent.putExtra(IS_UPDATE, isUpdate);
        return intent;
    }

}
