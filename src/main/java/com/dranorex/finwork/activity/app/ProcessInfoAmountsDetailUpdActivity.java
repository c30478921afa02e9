/*
 * Edits a single reimbursement detail (fund category, amount, remark, debit and credit subject,
 * summary) and returns it to the caller as an IntentResult under "result_data". When launched with
 * an existing Detail, it compares each edit against that Detail and offers deletion. When launched
 * with none, it restores an unsaved draft through CompanyManagerApi and saves it again, or
 * prefills the amount from the surplus passed in. The amount field switches between a formatted
 * display such as "1,234.50元" when unfocused and a raw number when focused; the text watcher and
 * focus listener share mDigitAfterPoint to cap fraction digits. Save, delete and back-with-changes
 * all go through one confirmation dialog, and its action code decides how the activity finishes.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.contact.SubjectActivity;
import com.dranorex.finwork.activity.message.FunTypeDisplayData;
import com.dranorex.finwork.activity.message.FunTypeListActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.SubjectRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ProcessInfoAmountsDetailUpdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by the getLaunchIntent overloads and read back in onCreate; only
     * the four-argument overload sets the surplus key.
     */
    private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
    private static final String REQUEST_AMOUNTS_DETAIL_POSITION = "intent_amounts_detail_position";
    private static final String REQUEST_AMOUNTS_SURPLUS_MONEY = "intent_amounts_surplus_money";

    /**
     * Action codes passed to showDoAddProcessDialog. The confirm button's callback switches on
     * them to return the edited detail, return a delete marker, or finish without a result.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;

    /**
     * Detail being edited, or null for a new entry. Its null check chooses between the edit and
     * new-entry paths in showCache, saveDate, onBackPressed and the dialog callback, and its
     * fields are the baseline for detecting changes.
     */
    private GetProcessRes.Detail mDetail;
    /**
     * Index of the detail in the caller's list, -1 when not supplied; it is passed back unchanged
     * in each IntentResult so the caller knows which row to replace or delete.
     */
    private int position;
    /**
     * Leftover amount from the caller; when above zero it prefills the amount of a new entry, and
     * it is 0 when the three-argument launcher was used.
     */
    private double surplusMoney;
    private PromptDialog mPromptDialog;
    /**
     * initItemView parses this as HTML, so required titles end in a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private TextView mAmountTypeView;
    private EditText mTrantAmountView;
    private EditText mTipsView;
    private TextView mTipsNumView;
    /**
     * Amount text stripped of commas, spaces and 元, refreshed by the focus listener on every focus
     * change. showCache also falls back to it when the draft has no money.
     */
    private String money;
    /**
     * Last amount parsed when the field lost focus; it only feeds the DecimalFormat call there.
     */
    private double numDouble;

    private boolean isNeedSave;

    // 财务保存一条金额数据
    private String saveAmount = null;

    /**
     * Request code for the category picker; onActivityResult matches it to fill the category view.
     */
    private static final int REQUEST_CODE_ITEM = 1001;

    /**
     * The debit and credit pickers launch the same SubjectActivity and are told apart only by
     * these two codes.
     */
    private static final int REQUEST_SUBJECT_DEBTOR = 1002;
    private static final int REQUEST_SUBJECT_LENDER = 1003;

    /**
     * Each view's tag holds the chosen subject as a SubjectRes.SubjectInfo. saveDate,
     * onBackPressed and setDataBack read subject codes from the tag, never from the label text.
     */
    private TextView mDebtorTv;
    private TextView mLenderTv;

    private TextView mAbstractNumTv;
    private EditText mAbstractEt;

    // 数据回退
    private String amountTypeCache = "";
    /**
     * Together with amountTypeCache above, these hold the draft values as showCache first
     * displayed them; onBackPressed compares against them for new entries. They stay empty when no
     * draft exists.
     */
    private String trantAmountCache = "";
    private String tipsCache = "";

    /**
     * Maximum fraction digits the amount watcher accepts: 2 while the field has focus, 3
     * otherwise, including this initial value while showCache fills the field.
     */
    private int mDigitAfterPoint = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and lets the window resize when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_process_up_amounts_detail);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
        mDetail = (GetProcessRes.Detail) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
        // A missing position reads as -1, and a missing surplus as 0, which means no prefill.
        position = getIntent().getIntExtra(REQUEST_AMOUNTS_DETAIL_POSITION, -1);
        surplusMoney = getIntent().getDoubleExtra(REQUEST_AMOUNTS_SURPLUS_MONEY, 0);
        // Views must exist before initData, because showCache writes straight into them.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("报销项目");
        // initItemView sets each row's title and returns that include's tv_value view, which the
        // caller casts to TextView or EditText.
        mAmountTypeView = (TextView) initItemView(R.id.inc_amountType, "资金分类:" + ASTERISK_COLOR);
        mTrantAmountView = (EditText) initItemView(R.id.inc_trantAmount, "资金金额:" + ASTERISK_COLOR);
        mTipsNumView = (TextView) initItemView(R.id.remark, "备注");
        // The counter starts at 0/20 and the helper below keeps it current while capping the
        // remark at 20 characters; showCache overwrites it when a stored remark is loaded.
        mTipsNumView.setText("0/20");
        mTipsView = findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
        CommonUtils.generalEditTextChangedListentWithTv(mTipsView, 20, "备注超出字数限制", null, null, false, mTipsNumView);
        mTipsView.setHint("请输入备注");
        findViewById(R.id.inc_amountType).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // The watcher and the focus listener are both attached to the amount field and interact
        // through mDigitAfterPoint and the input type.
        mTrantAmountTextChangedListener();
        mTrantAmountsetOnFocusChangeListener();

        mDebtorTv = (TextView) initItemView(R.id.debtor, "借方科目:");
        // A hint is not text, so an unpicked subject still counts as empty in the all-empty check
        // in onBackPressed.
        mDebtorTv.setHint("暂无");
        mLenderTv = (TextView) initItemView(R.id.lender, "贷方科目:");
        mLenderTv.setHint("暂无");
        mAbstractNumTv = (TextView) initItemView(R.id.inc_remark, "摘要");
        mAbstractEt = findViewById(R.id.inc_remark_edit).findViewById(R.id.tv_value);
        mAbstractEt.setHint("请输入摘要");
        mAbstractNumTv.setText("0/100");
        // The summary has its own counter and allows up to 100 characters.
        CommonUtils.generalEditTextChangedListentWithTv(mAbstractEt, 100, "摘要超出字数限制", null, null, false, mAbstractNumTv);
        findViewById(R.id.debtor).setOnClickListener(this);
        findViewById(R.id.lender).setOnClickListener(this);
    }

    private void initData() {
        showCache();
    }

    /**
     * Fills the form from one of three sources, in priority order: the Detail being edited, then a
     * saved draft from CompanyManagerApi, then the surplus amount alone. Only the draft branch
     * fills the back-navigation caches.
     */
    private void showCache() {
        GetProcessRes.Detail detail = CompanyManagerApi.getInfoProcessDetails();
        if (mDetail != null) {
            mAmountTypeView.setText(mDetail.name);
            // Shown with 元 and formatting; when the field later gains focus, the suffix and commas
            // are stripped off.
            mTrantAmountView.setText(CommonUtils.formatBudget2(mDetail.money) + "元");
            if (!TextUtils.isEmpty(mDetail.tips)) {
                mTipsView.setText(mDetail.tips);
                mTipsNumView.setText(mDetail.tips.length() + "/20");
            }
            // Delete is offered only when an existing detail is being edited.
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);

            // A subject is restored only when it has a code. The tag is rebuilt as a SubjectInfo
            // because save and back read codes from it.
            if (!TextUtils.isEmpty(mDetail.debitCode)) {
                mDebtorTv.setText("科目名:" + mDetail.debitName + ",科目编号:" + mDetail.debitCode);
                SubjectRes.SubjectInfo debitVo = new SubjectRes.SubjectInfo();
                debitVo.code = mDetail.debitCode;
                debitVo.name = mDetail.debitName;
                mDebtorTv.setTag(debitVo);
            }

            if (!TextUtils.isEmpty(mDetail.lenderCode)) {
                mLenderTv.setText("科目名:" + mDetail.lenderName + ",科目编号:" + mDetail.lenderCode);
                SubjectRes.SubjectInfo lenderVo = new SubjectRes.SubjectInfo();
                lenderVo.code = mDetail.lenderCode;
                lenderVo.name = mDetail.lenderName;
                mLenderTv.setTag(lenderVo);
            }
            if (!TextUtils.isEmpty(mDetail.summary)) {
                mAbstractNumTv.setText(mDetail.summary.length() + "/100");
                mAbstractEt.setText(mDetail.summary);
            }
        } else if (detail != null) {
            mAmountTypeView.setText(detail.name);

            // A positive surplus wins over the draft's amount; for example, surplus 500 with draft
            // money 300 shows 500.
            mTrantAmountView.setText(CommonUtils.formatBudget3((surplusMoney > 0 ? CommonUtils.setFloatShow(surplusMoney) : detail.money)));
            mTipsView.setText(detail.tips);


            // The caches record what was just displayed, so leaving without edits does not count
            // as a change.
            amountTypeCache = detail.name;
            if (TextUtils.isEmpty(detail.money)) {
                // With no draft money, the cache takes the money field, which holds whatever the
                // focus listener last captured, or null if it never ran.
                trantAmountCache = money;
            } else {
                // Otherwise the cache is the displayed amount stripped of commas, spaces and 元,
                // the same form onBackPressed compares against.
                trantAmountCache = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
            }
            tipsCache = detail.tips;
            if (!TextUtils.isEmpty(detail.debitCode)) {
                mDebtorTv.setText("科目名:" + detail.debitName + ",科目编号:" + detail.debitCode);
                SubjectRes.SubjectInfo debitVo = new SubjectRes.SubjectInfo();
                debitVo.code = detail.debitCode;
                debitVo.name = detail.debitName;
                mDebtorTv.setTag(debitVo);
            }

            if (!TextUtils.isEmpty(detail.lenderCode)) {
                mLenderTv.setText("科目名:" + detail.lenderName + ",科目编号:" + detail.lenderCode);
                SubjectRes.SubjectInfo lenderVo = new SubjectRes.SubjectInfo();
                lenderVo.code = detail.lenderCode;
                lenderVo.name = detail.lenderName;
                mLenderTv.setTag(lenderVo);
            }
            if (!TextUtils.isEmpty(detail.summary)) {
                mAbstractNumTv.setText(detail.summary.length() + "/100");
                mAbstractEt.setText(detail.summary);
            }
        } else if (surplusMoney > 0) {
            mTrantAmountView.setText(CommonUtils.formatBudget3(CommonUtils.setFloatShow(surplusMoney)));
        }
    }

    /**
     * Expects each include to contain tv_title and tv_value. The title is parsed as HTML so markup
     * such as ASTERISK_COLOR renders.
     */
    private View initItemView(int inc, String name) {
        View view_item = findViewById(inc);
        TextView tv_title = view_item.findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml(name));
        return view_item.findViewById(R.id.tv_value);
    }

    /**
     * Result payload put under "result_data": either a delete marker for a position or a copy of
     * the edited detail. isDelete tells the two apart.
     */
    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public GetProcessRes.Detail detail;
        public int position;
        public boolean isDelete;

        /**
         * Blank result with an empty detail, position 0 and isDelete false.
         */
        public IntentResult() {
            detail = new GetProcessRes.Detail();
        }

        /**
         * Delete marker: only the position carries meaning, and the detail stays empty.
         */
        public IntentResult(int location) {
            detail = new GetProcessRes.Detail();
            this.position = location;
            this.isDelete = true;
        }

        /**
         * Copies name, money, tips, summary and both subject code/name pairs into a new Detail
         * instead of keeping item itself.
         */
        public IntentResult(GetProcessRes.Detail item, int location) {
            detail = new GetProcessRes.Detail();
            detail.name = item.name;
            detail.money = item.money;
            detail.tips = item.tips;
            detail.summary = item.summary;
            detail.lenderCode = item.lenderCode;
            detail.lenderName = item.lenderName;
            detail.debitCode = item.debitCode;
            detail.debitName = item.debitName;
            this.position = location;
            this.isDelete = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                CommonUtils.getFocusable(findViewById(R.id.btn_delete), true);
                showDoAddProcessDialog("请确认是否删除当前的报销明细", ACTION_DELETE);
                break;
            case R.id.btn_ok:
                CommonUtils.getFocusable(findViewById(R.id.btn_ok), true);
                saveDate();
                break;
            case R.id.inc_amountType:
                // Type "0" and the title configure the list screen; the picked category comes back
                // through REQUEST_CODE_ITEM.
                FunTypeListActivity.FunTypeData ftdata = new FunTypeListActivity.FunTypeData();
                ftdata.type = "0";
                ftdata.title = "费用资金分类";
                startActivityForResult(FunTypeListActivity.getLaunchIntent(this, ftdata), REQUEST_CODE_ITEM);
                break;
            case R.id.debtor:
                // Both subject rows open the same picker; only the request code says which side
                // receives the result.
                startActivityForResult(SubjectActivity.getLaunchIntent(this), REQUEST_SUBJECT_DEBTOR);
                break;
            case R.id.lender:
                startActivityForResult(SubjectActivity.getLaunchIntent(this), REQUEST_SUBJECT_LENDER);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the required fields, then, for an existing detail, refuses to save when nothing
     * changed. New entries always go straight to the confirmation dialog, and the actual return
     * happens only after confirmation, in setDataBack.
     */
    private void saveDate() {

        if (TextUtils.isEmpty(mAmountTypeView.getText())) {
            App.showToast("请先填写资金分类");
            return;
        }

        if (TextUtils.isEmpty(mTrantAmountView.getText())) {
            App.showToast("请先填写资金金额");
            return;
        }
        // Parses after dropping commas and 元, so "1,234.50元" becomes 1234.5. Zero or negative
        // amounts are rejected, and text that still does not parse throws NumberFormatException
        // here.
        if (Double.parseDouble(mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元", "")) <= 0) {
            App.showToast("转账金额不能为0");
            return;
        }

        // 判断是否修改过
        if (mDetail != null) {
            // 是否修改过借贷方
            boolean isModifyDebtor = false;
            boolean isModifyLender = false;
            boolean isModifyAbstract = false;

            // The tags, not the labels, are the source of the subject codes compared below.
            SubjectRes.SubjectInfo debtor = mDebtorTv.getTag() != null ? (SubjectRes.SubjectInfo) mDebtorTv.getTag() : null;
            SubjectRes.SubjectInfo lender = mLenderTv.getTag() != null ? (SubjectRes.SubjectInfo) mLenderTv.getTag() : null;

            // With a tag, the codes are compared directly. Without one, the debit side counts as
            // changed only if the original had a non-empty code.
            if (debtor != null) {
                isModifyDebtor = !TextUtils.equals(mDetail.debitCode, debtor.code);
            } else {
                isModifyDebtor = !TextUtils.equals(TextUtils.isEmpty(mDetail.debitCode) ? "" : mDetail.debitCode, "");
            }

            // The credit side is checked only when the debit side is unchanged. Any subject change
            // forces the summary to count as modified.
            if (lender != null) {
                if (!isModifyDebtor) {
                    isModifyLender = !TextUtils.equals(mDetail.lenderCode, lender.code);
                }
            } else {
                if (!isModifyDebtor) {
                    isModifyLender = !TextUtils.equals(TextUtils.isEmpty(mDetail.lenderCode) ? "" : mDetail.lenderCode, "");
                }
            }

            if (isModifyDebtor || isModifyLender) {
                isModifyAbstract = true;
            } else {
                // A null or empty original summary is treated as "" before being compared with the
                // field.
                isModifyAbstract = !TextUtils.equals(TextUtils.isEmpty(mDetail.summary) ? "" : mDetail.summary, mAbstractEt.getText());
            }

            // A null remark becomes "", so an untouched empty remark matches the empty field.
            String mDetailTips = TextUtils.isEmpty(mDetail.tips) ? "" : mDetail.tips;

            // Example: original name, money "100.00" and empty tips, with the fields unchanged and
            // the amount showing "100.00元"; all three match after stripping, so the save is
            // refused with a toast.
            if (!isModifyAbstract) {
                if (CommonUtils.checkEquals(mDetail.name, mAmountTypeView.getText().toString())
                        && CommonUtils.checkEquals(mDetail.money, mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", ""))
                        && CommonUtils.checkEquals(mDetailTips, mTipsView.getText().toString())) {
                    App.showToast("当前报销明细未修改，无需保存");
                    return;
                }
            }
        }
        showDoAddProcessDialog("请确认是否保存当前的报销明细", ACTION_ADD);
    }

    /**
     * Enforces the amount's shape after each edit: a leading "." becomes "0.", the integer part
     * keeps at most nine digits, and the fraction at most mDigitAfterPoint digits. Offending input
     * is undone by deleting the character just before the cursor.
     */
    private void mTrantAmountTextChangedListener() {
        mTrantAmountView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;// 改变后的文本
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置
            // Captured once when the watcher is created; afterTextChanged overwrites it on every
            // change.
            String mTrantAmount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read before any setText below moves it.
                editStart = mTrantAmountView.getSelectionStart();
                editEnd = mTrantAmountView.getSelectionEnd();
                String amount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                mTrantAmount = amount;
                // 第一位输入"."自动变为"0."
                if (!TextUtils.isEmpty(amount)) {
                    // Typing "." into an empty field yields "0." with the cursor at the end. The
                    // setText re-enters this watcher, which then finds no leading dot.
                    if (".".equals(mTrantAmount.substring(0, 1))) {
                        String format = "0" + mTrantAmount;
                        mTrantAmountView.setText(format);
                        mTrantAmountView.setSelection(format.length());
                    }
                }

                // 限制整数位数和小数位数
                String[] string_money = amount.replaceAll(",", "").split("\\.");
                // Nine integer digits allow up to 999,999,999, just under the one billion named in
                // the toast; a tenth digit is removed.
                if (string_money.length > 0 && string_money[0].length() > 9) {
                    App.showToast("单笔金额不能超过十亿元");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mTrantAmountView.setText(s);
                    mTrantAmountView.setSelection(tempSelection);
                }
                // With the limit at 2, a third fraction digit, as in "12.345", is removed back to
                // "12.34".
                if (string_money.length > 1 && string_money[1].length() > mDigitAfterPoint) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mTrantAmountView.setText(s);
                    mTrantAmountView.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Returns s unchanged when it has no '.'; otherwise it doubles each dot, so "1.5" becomes
     * "1..5".
     */
    private String quoteReplacement(String s) {
        if (s.indexOf('.') == -1) {
            return s;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.') {
                sb.append('.');
                sb.append('.');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * On losing focus, it parses the raw text and shows it with grouping, two decimals and 元 under
     * plain text input. On gaining focus, it strips those off, truncates the fraction to two
     * digits and switches to a decimal keypad with the cursor at the end.
     */
    private void mTrantAmountsetOnFocusChangeListener() {
        mTrantAmountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Captured on both gain and loss, so money always holds the latest stripped
                // amount.
                money = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                if (!b) {
                    mDigitAfterPoint = 3;
                    mTrantAmountView.setInputType(InputType.TYPE_CLASS_TEXT);
                    // 财务保存一条金额数据
                    if (!TextUtils.isEmpty(mTrantAmountView.getText())) {
                        // "1234.5" parses to 1234.5, formats as "1,234.50" and is shown as
                        // "1,234.50元". Text that is not numeric throws here.
                        numDouble = Double.parseDouble(money.replaceAll(",", "").replaceAll("元", ""));
                        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                        saveAmount = decimalFormat.format(numDouble);
                        if (saveAmount.equals(".00")) {
                            mTrantAmountView.setText("0.00元");
                        } else {
                            mTrantAmountView.setText(saveAmount + "元");
                        }
                    }
                } else {
                    mDigitAfterPoint = 2;
                    // Truncates instead of rounding: "12.345" becomes "12.34", while "12.3" is
                    // left alone.
                    int point = money.indexOf('.');
                    if (point >= 0 && money.length() - point - 1 > mDigitAfterPoint) {
                        money = money.substring(0, point + 1 + mDigitAfterPoint);
                    }
                    // Numeric decimal input applies only while focused; the loss branch switches
                    // back to plain text before setting the formatted value.
                    mTrantAmountView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    mTrantAmountView.setText(money);
                    mTrantAmountView.setSelection(money.length());
                }
            }
        });
    }


    /**
     * Decides whether leaving needs a confirmation or a draft save. An empty form clears the draft
     * and leaves. For an existing detail, any difference asks for confirmation; for a new entry,
     * differences from the caches are saved as the new draft before leaving.
     */
    @Override
    public void onBackPressed() {

        if (TextUtils.isEmpty(mAmountTypeView.getText())
                && TextUtils.isEmpty(mTrantAmountView.getText())
                && TextUtils.isEmpty(mTipsView.getText())
                && TextUtils.isEmpty(mDebtorTv.getText())
                && TextUtils.isEmpty(mLenderTv.getText())
                && TextUtils.isEmpty(mAbstractEt.getText())) {
            CompanyManagerApi.clearInfoProcessDetails();
            super.onBackPressed();
            return;
        }

        // Uses the same subject rule as saveDate, but here a subject change does not force the
        // summary check; the summary is compared on its own below.
        if (mDetail != null) {
            // 是否修改过借贷方
            boolean isModifyDebtor = false;
            boolean isModifyLender = false;

            SubjectRes.SubjectInfo debtor = mDebtorTv.getTag() != null ? (SubjectRes.SubjectInfo) mDebtorTv.getTag() : null;
            SubjectRes.SubjectInfo lender = mLenderTv.getTag() != null ? (SubjectRes.SubjectInfo) mLenderTv.getTag() : null;

            if (debtor != null) {
                isModifyDebtor = !TextUtils.equals(debtor.code, mDetail.debitCode);
            } else {
                isModifyDebtor = !TextUtils.equals("", TextUtils.isEmpty(mDetail.debitCode) ? "" : mDetail.debitCode);
            }

            if (lender != null) {
                if (!isModifyDebtor) {
                    isModifyLender = !TextUtils.equals(lender.code, mDetail.lenderCode);
                }
            } else {
                if (!isModifyDebtor) {
                    isModifyLender = !TextUtils.equals("", TextUtils.isEmpty(mDetail.lenderCode) ? "" : mDetail.lenderCode);
                }
            }

            boolean isModifySubject = isModifyDebtor || isModifyLender;

            String mDetailTips = TextUtils.isEmpty(mDetail.tips) ? "" : mDetail.tips;
            if (!isModifySubject
                    && CommonUtils.checkEquals(mDetail.name, mAmountTypeView.getText().toString())
                    && CommonUtils.checkEquals(mDetail.money, mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", ""))
                    && CommonUtils.checkEquals(mDetailTips, mTipsView.getText().toString())
                    && CommonUtils.checkEquals(mDetail.summary, mAbstractEt.getText().toString())) {
                super.onBackPressed();
            } else {
                // Confirming this dialog finishes without setting a result, so the edits are
                // discarded.
                showDoAddProcessDialog("报销明细已修改，是否退出", ACTION_BACK);
            }
        } else {
            String mTypeText = TextUtils.isEmpty(mAmountTypeView.getText()) ? "" : mAmountTypeView.getText().toString();
            String mAmountText = TextUtils.isEmpty(mTrantAmountView.getText()) ? "" : mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
            String mTipsText = "";
            if (!TextUtils.isEmpty(mTipsView.getText())) {
                mTipsText = mTipsView.getText().toString();
            }
            SubjectRes.SubjectInfo debtor = mDebtorTv.getTag() != null ? (SubjectRes.SubjectInfo) mDebtorTv.getTag() : null;
            SubjectRes.SubjectInfo lender = mLenderTv.getTag() != null ? (SubjectRes.SubjectInfo) mLenderTv.getTag() : null;

            GetProcessRes.Detail detail = CompanyManagerApi.getInfoProcessDetails();
            boolean isModifySubject = false;
            // Subjects count as changed only when both a tag and a draft exist, so with no draft,
            // picking a subject alone does not mark the form modified.
            if (debtor != null && detail != null) {
                isModifySubject = !TextUtils.equals(debtor.code, detail.debitCode);
            }

            if (lender != null && detail != null) {
                isModifySubject = isModifySubject || !TextUtils.equals(lender.code, detail.lenderCode);
            }

            boolean isModified;
            if (detail != null) {
                // TextUtils.equals treats null and "" as different, so a draft with a null summary
                // and an empty field counts as modified.
                isModified = isModifySubject || !TextUtils.equals(detail.summary, mAbstractEt.getText());
            } else {
                isModified = isModifySubject;
            }

            if (isModified || !CommonUtils.checkEquals(amountTypeCache, mTypeText) || !CommonUtils.checkEquals(trantAmountCache, mAmountText)
                    || !CommonUtils.checkEquals(tipsCache, mTipsText)) {
                GetProcessRes.Detail mDetailTemp = new GetProcessRes.Detail();
                mDetailTemp.name = mAmountTypeView.getText().toString();
                // Stores the amount exactly as displayed, commas and 元 included, unlike
                // setDataBack, which strips them.
                mDetailTemp.money = mTrantAmountView.getText().toString();
                mDetailTemp.tips = mTipsView.getText().toString();
                mDetailTemp.summary = mAbstractEt.getText().toString();
                if (debtor != null) {
                    mDetailTemp.debitCode = debtor.code;
                    mDetailTemp.debitName = debtor.name;
                }
                if (lender != null) {
                    mDetailTemp.lenderCode = lender.code;
                    mDetailTemp.lenderName = lender.name;
                }
                // The draft persists in CompanyManagerApi, and showCache reads it back the next
                // time a new entry opens.
                CompanyManagerApi.setInfoProcessDetails(mDetailTemp);
                App.showToast("报销明细已保存");
            }
            // Leaves without setting a result, whether or not a draft was written.
            super.onBackPressed();
        }

    }

    /**
     * One PromptDialog is created lazily and reused. Each call replaces its message and callback,
     * so the confirm button acts on the action code passed in the latest call.
     */
    private void showDoAddProcessDialog(String text, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(text);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:
                        // A confirmed new entry clears the draft, since the entry is now being
                        // returned to the caller.
                        if (mDetail == null) {
                            CompanyManagerApi.clearInfoProcessDetails();
                        }
                        setDataBack();
                        break;
                    case ACTION_DELETE:
                        finishForResult();
                        break;
                    case ACTION_BACK:
                        // Finishes without a result, discarding the edits.
                        finish();
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; anything else leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ITEM) {
                FunTypeDisplayData permit = (FunTypeDisplayData) data.getSerializableExtra("fun_type_data");
                mAmountTypeView.setText(permit.name);
                // The category id goes into the view's tag, while the name text is what saveDate
                // validates and setDataBack returns.
                mAmountTypeView.setTag(permit.id);
            } else if (requestCode == REQUEST_SUBJECT_DEBTOR) {
                // A successful result with no data clears that side's subject.
                if (data == null) {
                    mDebtorTv.setText(null);
                    mDebtorTv.setTag(null);
                } else {
                    SubjectRes.SubjectInfo debitVo = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
                    mDebtorTv.setText("科目名:" + debitVo.name + ",科目编号:" + debitVo.code);
                    mDebtorTv.setTag(debitVo);
                }
            } else if (requestCode == REQUEST_SUBJECT_LENDER) {
                if (data == null) {
                    mLenderTv.setText(null);
                    mLenderTv.setTag(null);
                } else {
                    SubjectRes.SubjectInfo lenderVo = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
                    mLenderTv.setText("科目名:" + lenderVo.name + ",科目编号:" + lenderVo.code);
                    mLenderTv.setTag(lenderVo);
                }
            }
        }
    }

    /**
     * 传递数据
     */
    private void setDataBack() {
        // 资金分类，金额，摘要
        if (mDetail != null) {
            App.showToast("修改报销项目成功");
        } else {
            App.showToast("新增报销项目成功");
        }
        // Builds a fresh Detail from the form: money is stripped of commas, spaces and 元, so
        // "1,234.50元" becomes "1234.50". Subjects come from the tags and stay null when none is
        // picked.
        GetProcessRes.Detail detail = new GetProcessRes.Detail();
        detail.name = mAmountTypeView.getText().toString();
        detail.money = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
        detail.tips = mTipsView.getText().toString();

        SubjectRes.SubjectInfo debitVo = mDebtorTv.getTag() != null ? (SubjectRes.SubjectInfo) mDebtorTv.getTag() : null;
        SubjectRes.SubjectInfo lenderVo = mLenderTv.getTag() != null ? (SubjectRes.SubjectInfo) mLenderTv.getTag() : null;

        if (debitVo != null) {
            detail.debitName = debitVo.name;
            detail.debitCode = debitVo.code;
        }

        if (lenderVo != null) {
            detail.lenderName = lenderVo.name;
            detail.lenderCode = lenderVo.code;
        }
        detail.summary = mAbstractEt.getText().toString();

        finishForResult(detail);
    }

    /**
     * Returns a delete marker for position with RESULT_OK and closes.
     */
    private void finishForResult() {
        IntentResult result = new IntentResult(position);
        Intent intent = new Intent();
        intent.putExtra("result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns a copy of detail together with position, with RESULT_OK, and closes.
     */
    private void finishForResult(GetProcessRes.Detail detail) {
        IntentResult result = new IntentResult(detail, position);
        Intent intent = new Intent();
        intent.putExtra("result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Launcher without a surplus, so onCreate reads 0 and prefills no amount; a null mDetail
     * starts a new entry.
     */
    public static Intent getLaunchIntent(Context context, GetProcessRes.Detail mDetail, int position) {
        Intent intent = new Intent(context, ProcessInfoAmountsDetailUpdActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, mDetail);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_POSITION, position);
        return intent;
    }

    /**
     * Same as above, plus a surplus that prefills a new entry's amount when it is positive.
     */
    public static Intent getLaunchIntent(Context context, GetProcessRes.Detail mDetail, double surplusMoney, int position) {
        Intent intent = new Intent(context, ProcessInfoAmountsDetailUpdActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, mDetail);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_POSITION, position);
        intent.putExtra(REQUEST_AMOUNTS_SURPLUS_MONEY, surplusMoney);
        return intent;
    }
}
