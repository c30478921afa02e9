/*
 * Edits one budget item (a fund category, a total budget and, for cycle type 2001, a monthly
 * budget) and hands it back to the caller. The caller builds the launch intent with
 * getLaunchIntent, and onCreate reads the same extras back. Fields are filled from the passed
 * detail or from a cached draft. While the user types, the text watchers cap the digits and keep
 * total and monthly budgets in step through monthSpace. Save and delete both go through a
 * confirmation dialog and finish with an IntentResult that carries the list position. The focus
 * listeners set hasFocusForBudgetView, mDigitAfterPoint and money, and the watchers read them.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.AmountsDetailPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AmbProjectAddAmountsDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
    private static final String REQUEST_AMOUNTS_DETAIL_POSITION = "intent_amounts_detail_position";
    private static final String REQUEST_AMOUNTS_DETAIL_ENTRANCE = "intent_amounts_detail_Entrance";
    private static final String REQUEST_AMOUNTS_CYCLE_TYPE = "intent_amounts_cycle_type";//预算执行周期类型
    private static final String REQUEST_AMOUNTS_MONTH_SPACE = "intent_amounts_month_space";//月份数，月预算 = 总预算/月份数
    private static final String REQUEST_PARAM_AMOUNTS_NAME_DATA = "intent_param_amounts_name_list";//资金分类名称列表
    /**
     * Request code for the fund category picker; onActivityResult only accepts results carrying
     * this code.
     */
    private static final int REQUEST_CODE_ITEM = 1001;

    /**
     * Actions that showDoAddProcessDialog passes to its confirm button.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;

    /**
     * Markers stored in hasFocusForBudgetView to record which budget field last gained focus.
     */
    private static final int HAS_FOCUS_ALL_BUDGET = 2007;
    private static final int HAS_FOCUS_MONTH_BUDGET = 2008;
    /**
     * Red asterisk appended to required field titles and rendered through Html.fromHtml in
     * initItemView.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    private PromptDialog mPromptDialog;
    private int cycleType;
    private int monthSpace;//月份数

    private AmountsDetailPO mDetail;
    private int position;
    /**
     * Entrance key read from the intent; it selects the cached draft in CompanyManagerApi and is
     * cleared on save.
     */
    private int type;

    /**
     * Holds HAS_FOCUS_ALL_BUDGET or HAS_FOCUS_MONTH_BUDGET, or 0 before either field has gained
     * focus, which turns off the total/monthly sync.
     */
    private int hasFocusForBudgetView;


    private TextView mAmountTypeView;
    private EditText mTrantAmountView;
    private EditText mTrantAmountMontnView;
    private String saveAmount = null;
    private String amountTypeCache = "";
    private String trantAmountCache = "";//数字处理后的值
    /**
     * Maximum decimal digits the text watcher allows: 2 while a budget field has focus, 3 while it
     * shows formatted text.
     */
    private int mDigitAfterPoint = 3;

    /**
     * Raw number from the field whose focus last changed, with commas, spaces and the yuan sign
     * removed.
     */
    private String money;
    private IntentParam intentParam;
    private double numDouble;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_add_amounts_detail);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
        // A null detail means a new item is being added; a non-null one means an existing item is
        // being edited. Missing int extras default to -1.
        mDetail = (AmountsDetailPO) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
        position = getIntent().getIntExtra(REQUEST_AMOUNTS_DETAIL_POSITION, -1);
        type = getIntent().getIntExtra(REQUEST_AMOUNTS_DETAIL_ENTRANCE, -1);
        intentParam = (IntentParam) getIntent().getSerializableExtra(REQUEST_PARAM_AMOUNTS_NAME_DATA);
        cycleType = getIntent().getIntExtra(REQUEST_AMOUNTS_CYCLE_TYPE, -1);
        monthSpace = getIntent().getIntExtra(REQUEST_AMOUNTS_MONTH_SPACE, -1);

        // initView must run first so that showCache finds the views it fills.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("预算项");
        // initItemView returns the value view inside each included row, cast to TextView or
        // EditText to match the layout.
        mAmountTypeView = (TextView) initItemView(R.id.inc_amountType, "资金分类" + ASTERISK_COLOR + ":");
        mTrantAmountView = (EditText) initItemView(R.id.inc_trantAmount, "项目预算" + ASTERISK_COLOR + ":");
        mTrantAmountMontnView = (EditText) initItemView(R.id.inc_trantAmount_month, "项目月预算" + ASTERISK_COLOR + ":");
        findViewById(R.id.inc_amountType).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // Watchers are attached before showCache fills the fields, so that text is also checked by
        // them; hasFocusForBudgetView is still 0 then, so neither field overwrites the other.
        mTrantAmountTextChangedListener(mTrantAmountView);
        mTrantAmountTextChangedListener(mTrantAmountMontnView);
        mTrantAmountsetOnFocusChangeListener(mTrantAmountView);
        mTrantAmountsetOnFocusChangeListener(mTrantAmountMontnView);
        showMontnView();
    }


    private void initData() {
        showCache();
    }

    /**
     * 周期类型为2001时显示月预算
     */
    private void showMontnView() {
        if (2001 == cycleType) {
            findViewById(R.id.inc_trantAmount_month).setVisibility(View.VISIBLE);
            findViewById(R.id.line_trantAmount_month).setVisibility(View.VISIBLE);
        }
    }

    /**
     * An existing detail takes priority over the cached draft, and amounts are shown formatted
     * with the yuan sign. The delete button appears only for items whose state is "0".
     */
    private void showCache() {
        AmountsDetailPO cache = CompanyManagerApi.getAmountsDetail(type);
        if (mDetail != null) {
            mAmountTypeView.setText(mDetail.amountsName);
            mTrantAmountView.setText(CommonUtils.formatBudget2(mDetail.amountsMoneyBudget) + "元");
            mTrantAmountMontnView.setText(CommonUtils.formatBudget2(mDetail.amountsMoneyMonthBudget) + "元");
            if ("0".equals(mDetail.state)) {
                findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            }
        } else {
            if (cache != null) {
                mAmountTypeView.setText(cache.amountsName);
                mTrantAmountView.setText(CommonUtils.formatBudget3(cache.amountsMoneyBudget));
                mTrantAmountMontnView.setText(CommonUtils.formatBudget2(cache.amountsMoneyMonthBudget) + "元");
                amountTypeCache = cache.amountsName;
                if (TextUtils.isEmpty(cache.amountsMoneyBudget)) {
                    // money is only assigned by the focus listeners, so here it holds whatever the
                    // last focus change left, if any.
                    trantAmountCache = money;
                } else {
                    trantAmountCache = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                }
            }
        }
    }

    /**
     * Sets the HTML title of an included row and returns its tv_value child for reading and
     * writing the value.
     */
    private View initItemView(int viewId, String title) {
        View itemView = findViewById(viewId);
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return itemView.findViewById(R.id.tv_value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_amountType:
                // The picker gets the names already in use through intentParam; its choice comes
                // back in onActivityResult.
                startActivityForResult(SelectPayAmountTypeListByAmbActivity.getLaunchIntent(this, "费用资金分类", App.getInstance().mSession.userId, intentParam.amountsNameList), REQUEST_CODE_ITEM);
                break;

            case R.id.btn_ok:
                // The focus helper runs before validating, ahead of the save check.
                CommonUtils.getFocusable(findViewById(R.id.btn_ok), true);
                saveDate();
                break;

            case R.id.btn_delete:
                CommonUtils.getFocusable(findViewById(R.id.btn_delete), true);
                showDoAddProcessDialog("请确认是否删除当前的预算项", ACTION_DELETE);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: category, total, monthly (only for cycle
     * 2001), total above zero, monthly above zero, and finally whether an edited item changed at
     * all. Only then is the save confirmation shown.
     */
    private void saveDate() {
        if (TextUtils.isEmpty(mAmountTypeView.getText())) {
            App.showToast("请先填写资金分类");
            return;
        }

        if (TextUtils.isEmpty(mTrantAmountView.getText())) {
            App.showToast("请先填写项目预算");
            return;
        }

        if ((TextUtils.isEmpty(mTrantAmountMontnView.getText())) && (2001 == cycleType)) {
            App.showToast("请先填写项目月预算");
            return;
        }

        // Commas and the yuan sign are stripped so formatted text such as "1,200.00元" parses as
        // 1200.0.
        if (Double.parseDouble(mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元", "")) <= 0) {
            App.showToast("项目预算不能为0");
            return;
        }

        if ((2001 == cycleType) && Double.parseDouble(mTrantAmountMontnView.getText().toString().replaceAll(",", "").replaceAll("元", "")) <= 0) {
            App.showToast("项目月预算不能为0");
            return;
        }

        // The unchanged check applies only when editing; a new item always goes on to the dialog.
        if (null != mDetail &&
                CommonUtils.checkEquals(mDetail.amountsName, mAmountTypeView.getText().toString()) && checkTrantAmount()) {
            App.showToast("当前预算项未修改，无需保存");
            return;
        }
        showDoAddProcessDialog("请确认是否保存当前的预算项", ACTION_ADD);
    }

    /**
     * Compares the stored amounts with the cleaned field text. The monthly amount is compared only
     * when cycle type 2001 makes that field visible.
     */
    private boolean checkTrantAmount() {
        if (2001 == cycleType) {
            return CommonUtils.checkEqualsMoney(mDetail.amountsMoneyBudget, mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) && CommonUtils.checkEqualsMoney(mDetail.amountsMoneyMonthBudget, mTrantAmountMontnView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", ""));
        } else {
            return CommonUtils.checkEqualsMoney(mDetail.amountsMoneyBudget, mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", ""));
        }
    }

    /**
     * Installs a watcher on either budget field; it limits the integer part to 9 digits and the
     * decimal part to mDigitAfterPoint, then updates the other field.
     */
    private void mTrantAmountTextChangedListener(EditText view) {

        final EditText editText = view;

        editText.addTextChangedListener(new TextWatcher() {
            String mTrantAmount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }


            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();

                // The text is cleaned so that formatted values like "1,234.50元" are checked as
                // "1234.50".
                String amount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                mTrantAmount = amount;
                //以小数点开头时补0
                if (!TextUtils.isEmpty(amount) && ".".equals(mTrantAmount.substring(0, 1))) {
                    editText.setText("0" + mTrantAmount);
                    editText.setSelection(mTrantAmount.length());
                }
                // split drops trailing empty strings, so "12." yields ["12"] and only the integer
                // check applies.
                String[] split = amount.replaceAll(",", "").split("\\.");
                if (split.length > 0) {
                    // Ten integer digits would reach one billion; the character just before the
                    // cursor is removed, so for example a tenth digit typed at the end is dropped
                    // again.
                    if (split[0].length() > 9) {
                        App.showToast("单笔金额不能超过十亿元");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
                    }
                }
                if (split.length > 1) {
                    // With focus the limit is 2 decimals, so typing "3.456" removes the last digit
                    // typed and leaves "3.45".
                    if (split[1].length() > mDigitAfterPoint) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
                    }

                }

                // Only the field the user focused drives the other one. The setText in
                // setBudgetValue runs the other field's watcher, but that watcher fails this flag
                // check, so the update does not echo back.
                if (editText == mTrantAmountView && HAS_FOCUS_ALL_BUDGET == hasFocusForBudgetView) {
                    setBudgetValue(mTrantAmountView, mTrantAmountMontnView, monthSpace, 0);

                } else if (editText == mTrantAmountMontnView && HAS_FOCUS_MONTH_BUDGET == hasFocusForBudgetView) {
                    setBudgetValue(mTrantAmountMontnView, mTrantAmountView, monthSpace, 1);
                }
            }
        });
    }

    /**
     * Mode 0 divides the source amount by monthSpace and mode 1 multiplies it. For example, a
     * total of 1200 with monthSpace 12 gives a monthly "100" plus the yuan sign, formatted by
     * CommonUtils. An empty source clears the target.
     */
    private void setBudgetValue(EditText editText1, EditText editText2, int monthSpace, int type) {
        if (type == 0) {
            if (!TextUtils.isEmpty(editText1.getText())) {
                editText2.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(Double.parseDouble(editText1.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) / monthSpace)) + "元");
            } else {
                editText2.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(editText1.getText())) {
                editText2.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(Double.parseDouble(editText1.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) * monthSpace)) + "元");
            } else {
                editText2.setText("");
            }
        }

    }


    /**
     * Returns the string with every '.' doubled, so "1.5" becomes "1..5"; input without a dot
     * comes back as is.
     */
    private String quoteReplacement(String s) {
        if ((s.indexOf('.') == -1))//If . isn't there, return input unchanged
            return s;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.') {
                sb.append('.');
                sb.append('.');
            } else
                sb.append(c);
        }
        return sb.toString();
    }

    private void mTrantAmountsetOnFocusChangeListener(EditText view) {

        final EditText editText = view;
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // money is captured on both gain and loss, so it always reflects the field whose
                // focus changed last.
                money = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                if (!hasFocus) {
                    // The limit is raised to 3 before the formatted text is set, so the watcher
                    // keeps its two-decimal result.
                    mDigitAfterPoint = 3;
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (TextUtils.isEmpty(editText.getText())) {
                    } else {
                        numDouble = Double.parseDouble(money.replaceAll(",", "").replaceAll("元", ""));
                        // The pattern groups thousands and keeps two decimals, so 1234.5 is shown
                        // as "1,234.50元".
                        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                        saveAmount = decimalFormat.format(numDouble);
                        if (saveAmount.equals(".00")) {
                            editText.setText("0.00元");
                        } else {

                            editText.setText(saveAmount + "元");
                        }
                    }

                } else {
                    // Recording the focused field here lets its watcher start syncing the other
                    // budget field.
                    if (editText == mTrantAmountView) {
                        hasFocusForBudgetView = HAS_FOCUS_ALL_BUDGET;
                    } else if (editText == mTrantAmountMontnView) {
                        hasFocusForBudgetView = HAS_FOCUS_MONTH_BUDGET;
                    }
                    mDigitAfterPoint = 2;
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Restores the raw number for editing, with the cursor at the end. This
                    // setText runs the watcher with the new focus flag, so the other field is
                    // recomputed from this value.
                    editText.setText(money);
                    editText.setSelection(money.length());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One dialog instance is reused, and its callback is replaced on every call so the confirm
     * button acts on the latest actionType. Cancel only closes the dialog.
     */
    private void showDoAddProcessDialog(String content, final int actionType) {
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
                //do nothing
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:
                        // The cached draft for this entrance is cleared before the saved detail is
                        // returned.
                        CompanyManagerApi.clearAmountsDetail(type);
                        setDataBack();
                        break;

                    case ACTION_DELETE:
                        // Deletion returns only the position, with isDelete set to true.
                        finishForResult();
                        break;

                    case ACTION_BACK:
                        finish();
                        break;

                    default:
                        break;
                }

            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ITEM) {
            // The picker's result holds the display text and a type, which is kept as the view's
            // tag.
            SelectPayAmountTypeListByAmbActivity.IntentResult result = (SelectPayAmountTypeListByAmbActivity.IntentResult) data.getSerializableExtra("result_data");
            mAmountTypeView.setText(result.amountDesc);
            mAmountTypeView.setTag(result.amountType);
        }
    }

    /**
     * Builds a new detail from the cleaned field text with state "0". The monthly amount is taken
     * from its field even when that row is hidden.
     */
    private void setDataBack() {
        if (null != mDetail) {
            App.showToast("修改预算项目成功");
        } else {
            App.showToast("新增预算项目成功");
        }
        AmountsDetailPO detail = new AmountsDetailPO();
        detail.amountsName = mAmountTypeView.getText().toString();
        detail.amountsMoneyBudget = mTrantAmountView.getText().toString()
                .replaceAll(",", "").replaceAll(" ", "")
                .replaceAll("元", "");
        detail.amountsMoneyMonthBudget = mTrantAmountMontnView.getText().toString()
                .replaceAll(",", "").replaceAll(" ", "")
                .replaceAll("元", "");
        detail.state = "0";
        finishForResult(detail);
    }

    /**
     * Returns a deletion result for position, so the caller can drop that item.
     */
    private void finishForResult() {
        IntentResult result = new IntentResult(position);
        Intent data = new Intent();
        data.putExtra("result_data", result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishForResult(AmountsDetailPO detail) {
        IntentResult result = new IntentResult(detail, position);
        Intent data = new Intent();
        data.putExtra("result_data", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Creates the launch intent using the keys onCreate reads. amountsNameList must not be null,
     * because IntentParam copies it with addAll.
     */
    public static Intent getLaunchIntent(Context context, AmountsDetailPO detail, List<String> amountsNameList, int position, int cycleType, int monthSpace, int type) {
        Intent intent = new Intent(context, AmbProjectAddAmountsDetailActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, detail);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_POSITION, position);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_ENTRANCE, type);
        intent.putExtra(REQUEST_AMOUNTS_CYCLE_TYPE, cycleType);
        intent.putExtra(REQUEST_AMOUNTS_MONTH_SPACE, monthSpace);
        intent.putExtra(REQUEST_PARAM_AMOUNTS_NAME_DATA, new IntentParam(amountsNameList));
        return intent;
    }

    /**
     * Carries the fund category names to the picker as a separate list copy.
     */
    public static class IntentParam implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<String> amountsNameList;


        public IntentParam(List<String> amountsNameList) {
            this.amountsNameList = new ArrayList<String>();
            this.amountsNameList.clear();
            this.amountsNameList.addAll(amountsNameList);
        }
    }

    /**
     * Result passed back under "result_data": either a copied detail with position, or a deletion
     * marker for the position.
     */
    public static class IntentResult implements Serializable {

        private static final long serialVersionUID = 1L;

        public AmountsDetailPO detail;
        public int position;
        public boolean isDelete;

        public IntentResult(AmountsDetailPO detail, int position) {
            // Fields are copied into a new detail object, so the result does not hold the instance
            // passed in.
            this.detail = new AmountsDetailPO();
            this.detail.amountsName = detail.amountsName;
            this.detail.amountsMoneyBudget = detail.amountsMoneyBudget;
            this.detail.amountsMoneyMonthBudget = detail.amountsMoneyMonthBudget;
            this.detail.amountsMoneyExecute = detail.amountsMoneyExecute;
            this.detail.amountsMoneyMonthExecute = detail.amountsMoneyMonthExecute;
            this.detail.state = detail.state;
            this.position = position;
            isDelete = false;
        }

        public IntentResult(int position) {
            this.detail = new AmountsDetailPO();
            this.position = position;
            isDelete = true;
        }

        public IntentResult() {
            detail = new AmountsDetailPO();
        }
    }


}
