/*
 * Screen for adding, or editing, one white-list or gray-list fund entry made of a category and an
 * amount cap, returned to the caller as an activity result. Launch extras fill the gray flag, the
 * category picker type, the ids the picker should exclude and an optional entry to edit; initView
 * then builds the form from them. Category pickers report back through onActivityResult, which
 * stores the chosen id in list. The amount field is formatted by a focus listener and limited by a
 * text watcher that share mDigitAfterPoint. Saving and leaving with unsaved input both go through
 * one confirmation dialog.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AutoApprovalRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NewWhiteFundActivity extends BaseActivity implements View.OnClickListener {

    //是否灰名单
    private boolean isGray;
    /**
     * Entry being edited; when present it pre-fills the form and its id is sent back under OLD_ID.
     */
    private AutoApprovalRes.GrayData grayData;

    /**
     * Result extra key under which the income type picker returns its IncomeInfo.
     */
    private static final String INCOME_TYPE_DADA = "income_type_dada";
    /**
     * HTML fragment appended to required row titles so they show a red asterisk.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private static final int REQUEST_AMOUNT_TYPE = 1001;
    protected static final int INCOME_CATEGORY = 1000;
    protected static final String REMOVE_DATAS = "remove_datas";
    protected static final String WHITE_SURE = "white_sure";
    protected static final String GRAY = "gray";
    protected static final String GRAY_DATA = "gray_data";
    protected static final String TYPE = "type";
    protected static final String OLD_ID= "old_id";

    private TextView mFundCategoryTv;
    private EditText mFundUpTv;
    /**
     * Result object handed back under WHITE_SURE; fundategoryId is set by the pickers, and name
     * and money are set on save.
     */
    private ContractMangeAutoSureActivity.List list = new ContractMangeAutoSureActivity.List();
    private PromptDialog mPromptDialog;
    /**
     * Category ids passed to the pickers; editing removes the edited entry's own id from it.
     */
    private ArrayList<String> ids;
    /**
     * 1 opens the expense category picker; any other value opens the income type picker.
     */
    private int type;
    /**
     * Most decimal digits the text watcher allows: 2 while the amount field has focus, 3 while it
     * does not.
     */
    protected int mDigitAfterPoint = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because it uses grayData, ids and isGray to build the
        // form.
        if (getIntent().getSerializableExtra(GRAY_DATA) != null) {
            grayData = (AutoApprovalRes.GrayData) getIntent().getSerializableExtra(GRAY_DATA);
        }
        setContentView(R.layout.activity_new_white_fund);
        ids = (ArrayList<String>) getIntent().getSerializableExtra(REMOVE_DATAS);
        type = getIntent().getIntExtra(TYPE, 0);
        isGray = getIntent().getBooleanExtra(GRAY, false);
        initView();
    }

    private void initView() {
        String title = "新增" + (isGray ? "灰" : "白") + "名单资金项";
        BackHeaderHelper.init(this).setTitle(title);
        // The category row is not typed into; tapping it opens a picker and the result fills this
        // text.
        mFundCategoryTv = (TextView) initItemView(R.id.fund_category, "资金分类", true);
        findViewById(R.id.fund_category).findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        CommonUtils.setTextMarquee(mFundCategoryTv);
        findViewById(R.id.fund_category).setOnClickListener(this);

        mFundUpTv = (EditText) initItemView(R.id.money_up, "金额上限", true);
        incomeMoneySetOnFocusChangeListener(mFundUpTv);
        mTrantAmountTextChangedListener(mFundUpTv);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // The amount field starts unfocusable, so the first tap only makes it focusable and
        // requests focus, which runs the focus listener that switches to numeric input.
        mFundUpTv.setFocusable(false);
        mFundUpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFundUpTv.setFocusable(true);
                mFundUpTv.setFocusableInTouchMode(true);
                mFundUpTv.requestFocus();
            }
        });

        // Edit mode: show the stored amount with the 元 suffix and drop this entry's id from ids,
        // so the picker does not exclude the category currently being edited.
        if (grayData != null){
            mFundUpTv.setText(grayData.amount + "元");
            mFundCategoryTv.setText(grayData.amountType);
            ids.remove(grayData.id);
        }
    }

    /**
     * Returns the row's tv_value child; the caller casts it to TextView or EditText to match the
     * row layout.
     */
    protected View initItemView(int parentViewId, String title, boolean required) {
        String sTitle = required ? title + ASTERISK_COLOR : title;
        View view = findViewById(parentViewId);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(sTitle));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Switches the amount field between an editing form and a display form each time focus
     * changes.
     */
    private void incomeMoneySetOnFocusChangeListener(final EditText mTrantAmount) {
        mTrantAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                  @Override
                                                  public void onFocusChange(View v, boolean hasFocus) {
                                                      final String mTrantAmountString = mTrantAmount.getText().toString();
                                                      String result = CommonUtils.getRealMoney(mTrantAmountString);
                                                      // Losing focus: the value is reformatted with
                                                      // thousands separators, two decimals and the 元
                                                      // suffix, e.g. 1234.5 becomes "1,234.50元". The digit
                                                      // limit is changed before setText because setText
                                                      // runs the text watcher.
                                                      if (!hasFocus) {
                                                          mDigitAfterPoint = 3;
                                                          mTrantAmount.setInputType(InputType.TYPE_CLASS_TEXT);
                                                          if (!TextUtils.isEmpty(mTrantAmount.getText())) {
                                                              double dParam = Double.parseDouble(result.replaceAll(",", "").replaceAll("元", ""));
                                                              DecimalFormat df = new DecimalFormat("#,##0.00");
                                                              String mOutTrantAmount = df.format(dParam);
                                                              if (mOutTrantAmount.equals("0.00")) {
                                                                  mTrantAmount.setText("0.00元");
                                                              } else {
                                                                  mTrantAmount.setText(mOutTrantAmount + "元");
                                                              }
                                                          }
                                                      } else {
                                                          // Gaining focus: numeric decimal input, the soft
                                                          // keyboard is shown, the field is refilled with the
                                                          // getRealMoney result and the cursor goes to its
                                                          // end.
                                                          mDigitAfterPoint = 2;
                                                          mTrantAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                                          InputMethodManager imm = (InputMethodManager) mTrantAmount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                          imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                                          mTrantAmount.setText(result);
                                                          Editable etext = mTrantAmount.getText();
                                                          int position = result.length();
                                                          Selection.setSelection(etext, position);
                                                      }
                                                  }
                                              }

        );
    }

    /**
     * Runs after every edit, including the setText calls made by the focus listener, and checks
     * the amount with commas, spaces and 元 removed.
     */
    private void mTrantAmountTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
                                                String mTrantAmount;
                                                private CharSequence temp;
                                                private int editStart;//光标开始位置
                                                private int editEnd;//光标结束位置

                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int star, int i1, int i2) {
                                                    temp = charSequence;
                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {
                                                    // Saved before any change so the cursor can be put
                                                    // back after a rejected character is removed.
                                                    editStart = editText.getSelectionStart();
                                                    editEnd = editText.getSelectionEnd();
                                                    String mTrantAmountString = editText.getText().toString();
                                                    mTrantAmount = mTrantAmountString.replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

                                                    // A leading dot gets a zero in front, so ".5"
                                                    // becomes "0.5".
                                                    if (!TextUtils.isEmpty(mTrantAmount) && ".".equals(mTrantAmount.substring(0, 1))) {
                                                        editText.setText("0" + mTrantAmount);
                                                        editText.setSelection(mTrantAmount.length());
                                                    }
                                                    // Splitting "" gives one empty element, so an empty
                                                    // field passes both checks.
                                                    String[] splitResult = mTrantAmount.replaceAll(",", "").split("\\.");
                                                    if (splitResult.length > 0) {

                                                        String integerPart = splitResult[0];
                                                        // Up to nine integer digits are allowed, so
                                                        // 999999999 is the largest whole amount; a tenth
                                                        // digit shows the "can't exceed one billion" toast.
                                                        if (integerPart.length() > 9) {
                                                            App.showToast("金额不能超过十亿元");
                                                            // Removes the character just before the cursor, the
                                                            // one just typed. setText runs this watcher again on
                                                            // the shorter text, which then passes the checks.
                                                            s.delete(editStart - 1, editEnd);
                                                            int tempSelection = editStart;
                                                            editText.setText(s);
                                                            editText.setSelection(tempSelection);
                                                        }
                                                    }

                                                    if (splitResult.length > 1) {
                                                        String decimalPart = splitResult[1];
                                                        // While focused, typing "12.345" leaves three
                                                        // decimals against a limit of 2, so the 5 is
                                                        // removed.
                                                        if (decimalPart.length() > mDigitAfterPoint) {
                                                            s.delete(editStart - 1, editEnd);
                                                            int tempSelection = editStart;
                                                            editText.setText(s);
                                                            editText.setSelection(tempSelection);
                                                        }
                                                    }
                                                }
                                            }
        );

    }

    @Override
    public void onBackPressed() {
        // Any text in either field counts as unsaved, so an edit started with grayData always asks
        // before leaving.
        if (isUpadte()) {
            mFundUpTv.setFocusable(false);
            // Mode -1 makes the dialog's confirm button close the screen without a result.
            showDoAddProcessDialog((isGray ? "灰" : "白") + "名单资金项设置未保存，是否退出？", -1);
        } else super.onBackPressed();
    }

    private boolean isUpadte() {
        return !(TextUtils.isEmpty(mFundUpTv.getText().toString())
                && TextUtils.isEmpty(mFundCategoryTv.getText().toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Dropping focus runs the focus listener, so the amount is in its formatted
                // display form before it is checked.
                mFundUpTv.setFocusable(false);
                // Checks run in order, category, then amount present, then amount not zero, and
                // the first failure shows a toast and stops.
                if (TextUtils.isEmpty(mFundCategoryTv.getText().toString())) {
                    App.showToast("请选择一个资金分类");
                    return;
                }
                if (TextUtils.isEmpty(mFundUpTv.getText().toString())) {
                    App.showToast("请输入金额上限");
                    return;
                }
                if (Double.parseDouble(CommonUtils.getRealMoney(mFundUpTv.getText().toString())) == 0) {
                    App.showToast("金额上限不能为0");
                    return;
                }
                showDoAddProcessDialog("请确认是否保存当前的" + (isGray ? "灰" : "白") + "名单资金项" , 1);
                break;
            case R.id.fund_category:
                mFundUpTv.setFocusable(false);
                // Both pickers receive ids so categories already in use can be left out; the
                // request code tells onActivityResult which result type to read.
                if (type == 1) {
                    startActivityForResult(SelectPayAmountTypeListActivity.getLaunchIntent(getSelf(),
                            "费用资金分类", App.getInstance().mSession.userId, ids), REQUEST_AMOUNT_TYPE);
                } else {
                    startActivityForResult(ChooseIncomeTypeActivity.getLaunchIntent(this, ids), INCOME_CATEGORY);
                }
                break;
        }
    }


    /**
     * type here is the dialog mode, not the field: -1 confirms leaving and 1 confirms saving. The
     * one dialog is reused, and its texts and callback are replaced on every call.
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
                if (type == -1)
                    finish();
                else if (type == 1) sure();

            }
        });
        mPromptDialog.show();
    }

    /**
     * money holds the displayed text, formatted with separators and 元, not a bare number.
     */
    private void sure() {
        Intent intent = new Intent();
        list.name = mFundCategoryTv.getText().toString();
        list.money = mFundUpTv.getText().toString();
        // When editing and no new category was picked, the entry keeps its old id as its category
        // id.
        if (TextUtils.isEmpty(list.fundategoryId) && grayData != null){
            list.fundategoryId = grayData.id;
        }
        // OLD_ID is sent only when editing, and it carries the id of the entry being edited.
        if (grayData != null)
        intent.putExtra(OLD_ID,grayData.id);
        intent.putExtra(WHITE_SURE, list);

        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Without the GRAY extra the screen starts as a white-list form.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<String> ids, int type) {
        Intent intent = new Intent(context, NewWhiteFundActivity.class);
        intent.putExtra(REMOVE_DATAS, ids);
        intent.putExtra(TYPE, type);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, ArrayList<String> ids,int type,boolean isGray) {
        Intent intent = new Intent(context, NewWhiteFundActivity.class);
        intent.putExtra(REMOVE_DATAS, ids);
        intent.putExtra(TYPE, type);
        intent.putExtra(GRAY, isGray);
        return intent;
    }

    /**
     * Overload used to edit an existing entry: data fills the form and its id comes back under
     * OLD_ID.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<String> ids,int type,boolean isGray,AutoApprovalRes.GrayData data) {
        Intent intent = new Intent(context, NewWhiteFundActivity.class);
        intent.putExtra(REMOVE_DATAS, ids);
        intent.putExtra(TYPE, type);
        intent.putExtra(GRAY, isGray);
        intent.putExtra(GRAY_DATA, data);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the category and its id as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INCOME_CATEGORY:
                    // Each picker has its own result type and extra key; both set the shown name
                    // and list.fundategoryId together so they stay matched.
                    QueryIncomeTypeListRes.IncomeInfo incomeInfo = (QueryIncomeTypeListRes.IncomeInfo) data.getSerializableExtra(INCOME_TYPE_DADA);
                    mFundCategoryTv.setText(incomeInfo.incomeName);
                    list.fundategoryId = incomeInfo.incomeID;
                    break;
                case REQUEST_AMOUNT_TYPE: //选择资金分类
                    SelectPayAmountTypeListActivity.IntentResult amountType = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                    mFundCategoryTv.setText(amountType.amountDesc);
                    list.fundategoryId = amountType.amountType;
                    break;
            }

        }
    }
}
