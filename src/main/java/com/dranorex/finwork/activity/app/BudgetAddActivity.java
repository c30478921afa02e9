/*
 * Shows a form for adding or editing one budget entry with an expense side and an optional income
 * side, and returns the result to the screen that started it. getLaunchIntent packs the month
 * count, the entry being edited (null means a new one) and the two category lists; onCreate reads
 * them back before initView and initData build the rows and fill in existing values. When the
 * month count is above zero, each total field and its monthly field are linked by text watchers
 * that keep monthly = total / months in step in both directions. Category rows open picker
 * screens, and onActivityResult writes the picked name and id into the row's text and tag. The
 * save or delete buttons confirm through a PromptDialog and then finish with RESULT_OK; a save
 * puts a new BudgetData under BUDGET_DATA.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.contact.SelectPayAmountTypeListByAmbActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预定项
 */
public class BudgetAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 跳转到选择支出分类
     */
    private static final int REQUEST_CODE_ITEM = 2000;

    /**
     * 跳转到选择收入分类
     */
    private static final int REQUEST_INCOME_TYPE = 2001;

    /**
     * Tells the shared dialog callback to build and return a BudgetData when the right button is
     * pressed.
     */
    private static final int ACTION_SAVE = 1000;

    /**
     * Tells the shared dialog callback to finish with RESULT_OK and no BUDGET_DATA extra.
     */
    private static final int ACTION_DELETE = 1001;

    /**
     * Intent key for the number of months; 0 or a missing value turns off the monthly rows and
     * their watchers.
     */
    private static final String MONTH_SPACE = "month_space";

    /**
     * Intent key for the BudgetData being edited; without it the screen runs in add mode.
     */
    private static final String DATA = "data";

    /**
     * 支出分类集合
     */
    private static final String PAY_TYPE_LIST = "pay_type_list";

    /**
     * 收入分类的选择集合返回
     */
    private static final String INCOME_TYPE_LIST = "income_type_list";

    /**
     * Extra key that the income-type picker's result intent is read with in onActivityResult.
     */
    private static final String INCOME_TYPE_DADA = "income_type_dada";

    /**
     * HTML snippet appended to required row titles in initItemView and rendered through
     * Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * 跳转本页面返回数据
     */
    public static final String BUDGET_DATA = "budget_data";

    /**
     * Root layout view, used by cleanFocuse to move focus away from an edited field.
     */
    private View mMainV;

    private ScrollView mSv;

    private TextView mIcTypeNameTv;

    private EditText mIcBudgetEt;

    private EditText mIcMonthBudgetEt;

    private EditText mIcMpBudgetEt;

    private EditText mIcMpMonthBudgetEt;

    private TextView mPayTypeNameTv;

    private EditText mPayBudgetEt;

    private EditText mPayMonthBudgetEt;

    private EditText mPayMpBudgetEt;

    /**
     * Each amount EditText shows its value as a two-decimal number followed by 元; that suffix is
     * why the text is passed through CommonUtils.getRealMoney before parsing or saving.
     */
    private EditText mPayMpMonthBudgetEt;

    /**
     * 月数
     */
    private int monthSpace;

    /**
     * 数据详情
     */
    private BudgetData mData;

    /**
     * 支出分类集合
     */
    private ArrayList<String> payTypeLists = new ArrayList<>();

    /**
     * 收入分类的选择集合返回
     */
    private ArrayList<String> icTypeLists = new ArrayList<>();

    /**
     * Created on first use in showDialog and reused afterwards; each call replaces its callback
     * and message.
     */
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens, and resizes the window when it does
        // show so the scroll view can still reach the lower fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |

                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_budget_add);

        // A non-null extra is cast to BudgetData and switches the screen to edit mode; mData stays
        // null for a new entry.
        Serializable dataExtra = getIntent().getSerializableExtra(DATA);

        if (dataExtra != null)
            mData = (BudgetData) dataExtra;

        // Read before initView because initView uses it to decide whether to attach the
        // total-to-month watchers.
        monthSpace = getIntent().getIntExtra(MONTH_SPACE, 0);

        // The lists are replaced only when the extra exists, so a null list from the caller leaves
        // an empty list to pass on to the picker.
        ArrayList<String> payTypeList = getIntent().getStringArrayListExtra(PAY_TYPE_LIST);

        if (payTypeList != null)
            payTypeLists = payTypeList;

        ArrayList<String> icTypeList = getIntent().getStringArrayListExtra(INCOME_TYPE_LIST);

        if (icTypeList != null)
            icTypeLists = icTypeList;

        // initView must run first: initData writes into the views that initView looks up and
        // stores in fields.
        initView();

        initData();
    }

    /**
     * Looks up every row, sets titles and hints, and when monthSpace is above zero pairs each
     * total field with its monthly field through text watchers.
     */
    private void initView() {
        mMainV = findViewById(R.id.main);

        BackHeaderHelper.init(this).setTitle("预定项");

        mSv = findViewById(R.id.scrollView);

        // Any scroll move clears focus from the field being edited, so a value is finished before
        // the user moves on.
        mSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent pMotionEvent) {
                if (pMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
                    cleanFocuse();
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });

        // Expense rows pass true so their titles get the red asterisk; income rows pass false
        // because the income side is optional.
        mPayTypeNameTv = (TextView) initItemView(R.id.pay_type_name, "支出资金分类", true);
        // The click listener is on the whole row root, not the value view, so onClick matches it
        // by the row id.
        findViewById(R.id.pay_type_name).setOnClickListener(this);
        initAddTipImage(mPayTypeNameTv, R.mipmap.ic_arrow_right);

        mPayBudgetEt = (EditText) initItemView(R.id.pay_budget, "阿米巴总支出预定", true);
        mPayBudgetEt.setHint("未设置");
        mPayBudgetEt.setTextColor(Color.RED);
        // The amount listener from CommonUtils is attached to each amount field; the watchers
        // below only read back what it leaves through getRealMoney.
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayBudgetEt);

        mPayMonthBudgetEt = (EditText) initItemView(R.id.pay_month_budget, "阿米巴支出月预定", true);
        mPayMonthBudgetEt.setHint("未设置");
        mPayMonthBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMonthBudgetEt);

        mPayMpBudgetEt = (EditText) initItemView(R.id.pay_mp_budget, "阿米巴总支出MP", true);
        mPayMpBudgetEt.setHint("未设置");
        mPayMpBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMpBudgetEt);

        mPayMpMonthBudgetEt = (EditText) initItemView(R.id.pay_mp_month_budget, "阿米巴支出月MP", true);
        mPayMpMonthBudgetEt.setHint("未设置");
        mPayMpMonthBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMpMonthBudgetEt);

        mIcTypeNameTv = (TextView) initItemView(R.id.ic_type_name, "收入资金分类", false);
        findViewById(R.id.ic_type_name).setOnClickListener(this);
        initAddTipImage(mIcTypeNameTv, R.mipmap.ic_arrow_right);


        mIcBudgetEt = (EditText) initItemView(R.id.ic_budget, "阿米巴总收入预定", false);
        mIcBudgetEt.setHint("未设置");
        mIcBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcBudgetEt);

        mIcMonthBudgetEt = (EditText) initItemView(R.id.ic_month_budget, "阿米巴收入月预定", false);
        mIcMonthBudgetEt.setHint("未设置");
        mIcMonthBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMonthBudgetEt);

        mIcMpBudgetEt = (EditText) initItemView(R.id.ic_mp_budget, "阿米巴总收入MP", false);
        mIcMpBudgetEt.setHint("未设置");
        mIcMpBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMpBudgetEt);

        mIcMpMonthBudgetEt = (EditText) initItemView(R.id.ic_mp_month_budget, "阿米巴收入月MP", false);
        mIcMpMonthBudgetEt.setHint("未设置");
        mIcMpMonthBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMpMonthBudgetEt);

        // Both buttons are wired here, but the delete button is made visible only in edit mode by
        // initData.
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        // With no month count the monthly rows stay hidden and nothing is linked, which also keeps
        // the watchers from dividing by zero.
        if (monthSpace > 0) {
            mPayBudgetEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only the field the user is typing in drives its partner. The watcher on the
                    // partner sees the programmatic setText, but its field is not focused, so it
                    // returns at once and the two watchers cannot trigger each other.
                    if (!mPayBudgetEt.isFocused())
                        return;

                    // Clearing the total also clears the monthly value, so the two never disagree.
                    if (TextUtils.isEmpty(editable)) {
                        mPayMonthBudgetEt.setText(null);
                        return;
                    }

                    String s = CommonUtils.getRealMoney(editable.toString());

                    try {
                        Double aDouble = Double.parseDouble(s);

                        // Rejects a non-zero total whose monthly share would fall below 0.01,
                        // clearing both fields; for example a total of 0.1 over 12 months gives
                        // 0.0083. A total of exactly 0 passes and yields a monthly 0.
                        if (aDouble != 0 && aDouble / monthSpace < 0.01) {
                            App.showToast("阿米巴支出月预定不能小于0.01");
                            mPayMonthBudgetEt.setText(null);
                            mPayBudgetEt.setText(null);
                            return;
                        }
                        // Example: a total of 1200 with monthSpace 12 gives 100, written back
                        // through saveTwoDecimalPlaces with 元 appended. A parse failure goes to
                        // the empty catch and leaves the partner unchanged.
                        mPayMonthBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces((aDouble / monthSpace)) + "元");
                    } catch (Exception e) {

                    }
                }
            });


            mPayMonthBudgetEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same focus guard as the total field: only typing here recomputes the total.
                    if (!mPayMonthBudgetEt.isFocused())
                        return;

                    if (TextUtils.isEmpty(editable)) {
                        mPayBudgetEt.setText(null);
                        return;
                    }

                    String s = CommonUtils.getRealMoney(editable.toString());

                    try {
                        Double aDouble = Double.parseDouble(s);

                        // The reverse direction checks the product instead: monthly 1000000000
                        // over 12 months gives 12000000000, which is above 10000000000, so both
                        // fields are cleared with a toast.
                        if (aDouble * monthSpace > 10000000000L) {
                            App.showToast("阿米巴总支出预定不能超过十亿");
                            mPayBudgetEt.setText(null);
                            mPayMonthBudgetEt.setText(null);
                            return;
                        }

                        // Example: monthly 100 with monthSpace 12 sets the total to 1200 plus 元.
                        mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces((aDouble * monthSpace)) + "元");
                    } catch (Exception e) {

                    }
                }
            });


            mPayMpBudgetEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The MP total and monthly MP fields follow the same two-way rule as the
                    // budget pair, each guarded by its own focus.
                    if (!mPayMpBudgetEt.isFocused())
                        return;


                    if (TextUtils.isEmpty(editable)) {
                        mPayMpMonthBudgetEt.setText(null);
                        return;
                    }

                    String s = CommonUtils.getRealMoney(editable.toString());

                    try {
                        Double aDouble = Double.parseDouble(s);

                        // Same lower bound as the budget total: a non-zero MP total whose monthly
                        // share is below 0.01 clears both MP fields.
                        if (aDouble != 0 && aDouble / monthSpace < 0.01) {
                            App.showToast("阿米巴支出月MP不能小于0.01");
                            mPayMpMonthBudgetEt.setText(null);
                            mPayMpBudgetEt.setText(null);
                            return;
                        }
                        mPayMpMonthBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces((aDouble / monthSpace)) + "元");
                    } catch (Exception e) {

                    }

                }
            });


            mPayMpMonthBudgetEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Monthly MP drives the MP total only while this field holds focus.
                    if (!mPayMpMonthBudgetEt.isFocused())
                        return;


                    if (TextUtils.isEmpty(editable)) {
                        mPayMpBudgetEt.setText(null);
                        return;
                    }

                    String s = CommonUtils.getRealMoney(editable.toString());

                    try {
                        Double aDouble = Double.parseDouble(s);

                        // Same upper bound as the budget pair, applied to monthly MP times the
                        // month count.
                        if (aDouble * monthSpace > 10000000000L) {
                            App.showToast("阿米巴总支出MP不能超过十亿");
                            mPayMpBudgetEt.setText(null);
                            mPayMpMonthBudgetEt.setText(null);
                            return;
                        }
                        mPayMpBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces((aDouble * monthSpace)) + "元");

                    } catch (Exception e) {

                    }

                }
            });


            // The four income watchers repeat the expense pattern for the income budget pair and
            // the income MP pair.
            mIcBudgetEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!mIcBudgetEt.isFocused())
                        return;


                    if (TextUtils.isEmpty(editable)) {
                        mIcMonthBudgetEt.setText(null);
                        return;
                    }

                    String s = CommonUtils.getRealMoney(editable.toString());

                    try {
                        Double aDouble = Double.parseDouble(s);

                        // Same 0.01 monthly lower bound as the expense side; both income budget
                        // fields are cleared on failure.
                        if (aDouble != 0 && aDouble / monthSpace < 0.01) {
                            App.showToast("阿米巴支出月预定不能小于0.01");
                            mIcMonthBudgetEt.setText(null);
                            mIcBudgetEt.setText(null);
                            return;
                        }
                        mIcMonthBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces((aDouble / monthSpace)) + "元");
                    } catch (Exception e) {

                    }
                }
            });


            // Monthly income budget multiplied by the month count fills the income total.
            mIcMonthBudgetEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!mIcMonthBudgetEt.isFocused())
                        return;


                    if (TextUtils.isEmpty(editable)) {
                        mIcBudgetEt.setText(null);
                        return;
                    }

                    String s = CommonUtils.getRealMoney(editable.toString());

                    try {
                        Double aDouble = Double.parseDouble(s);

                        // Income total is checked against the same 10000000000 bound before it is
                        // written.
                        if (aDouble * monthSpace > 10000000000L) {
                            App.showToast("阿米巴总收入预定不能超过十亿");
                            mIcBudgetEt.setText(null);
                            mIcMonthBudgetEt.setText(null);
                            return;
                        }

                        mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces((aDouble * monthSpace)) + "元");
                    } catch (Exception e) {

                    }
                }
            });


            // Income MP total divided by the month count fills the monthly income MP field.
            mIcMpBudgetEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!mIcMpBudgetEt.isFocused())
                        return;


                    if (TextUtils.isEmpty(editable)) {
                        mIcMpMonthBudgetEt.setText(null);
                        return;
                    }

                    String s = CommonUtils.getRealMoney(editable.toString());

                    try {
                        Double aDouble = Double.parseDouble(s);

                        if (aDouble != 0 && aDouble / monthSpace < 0.01) {
                            App.showToast("阿米巴支出月MP不能小于0.01");
                            mIcMpMonthBudgetEt.setText(null);
                            mIcMpBudgetEt.setText(null);
                            return;
                        }
                        mIcMpMonthBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces((aDouble / monthSpace)) + "元");
                    } catch (Exception e) {

                    }

                }
            });


            // Monthly income MP multiplied by the month count fills the income MP total, with the
            // same upper bound.
            mIcMpMonthBudgetEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!mIcMpMonthBudgetEt.isFocused())
                        return;


                    if (TextUtils.isEmpty(editable)) {
                        mIcMpBudgetEt.setText(null);
                        return;
                    }

                    String s = CommonUtils.getRealMoney(editable.toString());

                    try {
                        Double aDouble = Double.parseDouble(s);

                        if (aDouble * monthSpace > 10000000000L) {
                            App.showToast("阿米巴总收入MP不能超过十亿");
                            mIcMpBudgetEt.setText(null);
                            mIcMpMonthBudgetEt.setText(null);
                            return;
                        }

                        mIcMpBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces((aDouble * monthSpace)) + "元");

                    } catch (Exception e) {

                    }

                }
            });


        }
    }


    /**
     * Removes focus from an EditText only when the keyboard is active, a view has focus, that view
     * is an EditText and it is still attached to a window.
     */
    private void cleanFocuse() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus() instanceof EditText) {
                if (getCurrentFocus().getWindowToken() != null) {
                    // Focus is handed to the root view through CommonUtils rather than cleared on
                    // the field itself.
                    CommonUtils.rootLyFocs(mMainV);
                }
            }
        }
    }

    /**
     * Shows the monthly rows when a month count exists, then in edit mode shows delete and copies
     * every stored value into its field.
     */
    private void initData() {
        if (monthSpace > 0) {
            findViewById(R.id.pay_month_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_mp_month_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.ic_month_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.ic_mp_month_budget).setVisibility(View.VISIBLE);
        }

        // A new entry keeps the empty fields and the hidden delete button.
        if (mData == null)
            return;

        // 删除按钮
        findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);

        // 支出
        mPayTypeNameTv.setText(mData.payTypeName);

        // Stored values are raw numbers; they are shown in the same two-decimal 元 form the
        // watchers write, and empty values are skipped so the hint stays visible.
        if (!TextUtils.isEmpty(mData.budget))
            mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.budget) + "元");

        if (!TextUtils.isEmpty(mData.payMBudget))
            mPayMonthBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.payMBudget) + "元");

        if (!TextUtils.isEmpty(mData.payMp))
            mPayMpBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.payMp) + "元");

        if (!TextUtils.isEmpty(mData.payMonthMp))
            mPayMpMonthBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.payMonthMp) + "元");

        // 收入
        mIcTypeNameTv.setText(mData.icTypeName);
        // The income type id is kept on the view tag so a save without a new pick still returns
        // the stored id.
        mIcTypeNameTv.setTag(mData.icTypeId);

        if (!TextUtils.isEmpty(mData.icBudget))
            mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.icBudget) + "元");

        if (!TextUtils.isEmpty(mData.icMBudget))
            mIcMonthBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.icMBudget) + "元");

        if (!TextUtils.isEmpty(mData.icMp))
            mIcMpBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.icMp) + "元");

        if (!TextUtils.isEmpty(mData.icMonthMp))
            mIcMpMonthBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.icMonthMp) + "元");
    }

    /**
     * Each row layout holds a tv_title and a tv_value; this sets the title and returns the value
     * view, which the caller casts to TextView or EditText to match the layout.
     */
    private View initItemView(int rootId, String text, boolean showAsterisk) {
        View rootView = findViewById(rootId);
        TextView titleTv = rootView.findViewById(R.id.tv_title);
        if (showAsterisk) {
            // Required rows read as the title, a red asterisk, then a colon; optional rows read as
            // the title then a colon.
            titleTv.setText(Html.fromHtml(text + ASTERISK_COLOR + ":"));
        } else {
            titleTv.setText(Html.fromHtml(text + ":"));
        }

        return rootView.findViewById(R.id.tv_value);
    }


    /**
     * Puts a drawable at the right end of a row's value text, used as the arrow on the two
     * category rows.
     */
    private void initAddTipImage(TextView view, int res) {
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
        // set to its intrinsic size first.
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        view.setCompoundDrawables(null, null, drawable, null);
        view.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
    }

    /**
     * Handles the save and delete buttons and the two category rows; saving checks the fields in a
     * fixed order and shows a toast at the first rule broken.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) { // 保存
            // The expense category, total and MP are required, and the two amounts must not parse
            // to 0.
            if (TextUtils.isEmpty(mPayTypeNameTv.getText())) {
                App.showToast("请选择支出资金分类");
                return;
            }

            if (TextUtils.isEmpty(mPayBudgetEt.getText())) {
                App.showToast("请输入阿米巴总支出预定");
                return;
            }

            // getRealMoney turns the displayed text back into a number string before the zero
            // test.
            if (Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mPayBudgetEt.getText()
                    .toString()))) == 0) {
                App.showToast("阿米巴总支出预定不能为0");
                return;
            }

            if (TextUtils.isEmpty(mPayMpBudgetEt.getText())) {
                App.showToast("请输入阿米巴总支出MP");
                return;
            }

            if (Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mPayMpBudgetEt.getText()
                    .toString()))) == 0) {
                App.showToast("阿米巴总支出MP不能为0");
                return;
            }


            // Income is optional, but its total and MP must be filled together: a non-empty income
            // total must be non-zero and needs an MP value.
            if (!TextUtils.isEmpty(mIcBudgetEt.getText())) {
                if (Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mIcBudgetEt.getText().toString()))) == 0) {
                    App.showToast("阿米巴总收入预定不能为0");
                    return;
                }
                if (TextUtils.isEmpty(mIcMpBudgetEt.getText())) {
                    App.showToast("请输入阿米巴总收入MP");
                    return;
                }
            }

            // The reverse check: a non-empty income MP must be non-zero and needs an income total.
            if (!TextUtils.isEmpty(mIcMpBudgetEt.getText())) {
                if (Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mIcMpBudgetEt.getText().toString()))) == 0) {
                    App.showToast("阿米巴总收入MP不能为0");
                    return;
                }
                if (TextUtils.isEmpty(mIcBudgetEt.getText())) {
                    App.showToast("请输入阿米巴总收入预定");
                    return;
                }
            }

            // Removes focus before the dialog so no field is still being edited while the values
            // are compared and saved.
            cleanFocuse();
            // 修改
            if (mData != null) {
                // Income amounts are compared as raw numbers with an empty string for blank,
                // matching how they are stored in mData.
                String icBudget = "";

                if (!TextUtils.isEmpty(mIcBudgetEt.getText().toString()))
                    icBudget = CommonUtils.getRealMoney(mIcBudgetEt.getText().toString());
                String icMp = "";

                if (!TextUtils.isEmpty(mIcMpBudgetEt.getText().toString()))
                    icMp = CommonUtils.getRealMoney(mIcMpBudgetEt.getText().toString());


                // A change counts if either type name, the expense total or MP in displayed form,
                // or the raw income total or MP differs from the stored entry; the monthly fields
                // are not part of this test.
                boolean isModify = !TextUtils.equals(mPayTypeNameTv.getText(), mData.payTypeName) ||
                        !TextUtils.equals(mPayBudgetEt.getText(), FormatUtils.saveTwoDecimalPlaces(mData.budget) + "元") ||
                        !TextUtils.equals(mPayMpBudgetEt.getText(), FormatUtils.saveTwoDecimalPlaces(mData.payMp) + "元") ||
                        !TextUtils.equals(mIcTypeNameTv.getText(), mData.icTypeName)
                        || !TextUtils.equals(icBudget, mData.icBudget)
                        || !TextUtils.equals(icMp, mData.icMp);
                // An unchanged edit shows a toast and no dialog; only changed edits and new
                // entries reach the confirmation.
                if (!isModify) {
                    App.showToast("还是原来的,无需修改");
                } else {
                    showDialog("您确定要修改当前预算项?", ACTION_SAVE);
                }
            } else { // 添加
                showDialog("您确定要添加预定项?", ACTION_SAVE);
            }

        } else if (view.getId() == R.id.btn_delete) {
            // Delete always asks first; the result is sent only from the dialog's right button.
            showDialog("您确定要删除当前预定项?", ACTION_DELETE);
        } else if (view.getId() == R.id.pay_type_name) {
            // Opens the expense category picker with the current user id and the caller's category
            // list; the pick comes back under REQUEST_CODE_ITEM.
            startActivityForResult(
                    SelectPayAmountTypeListByAmbActivity.getLaunchIntent(this,
                            "费用资金分类"

                            , App.getInstance().mSession.userId, payTypeLists), REQUEST_CODE_ITEM);
        } else if (view.getId() == R.id.ic_type_name) {
            // Opens the income category picker with the income list; the pick comes back under
            // REQUEST_INCOME_TYPE.
            startActivityForResult(ChooseIncomeTypeActivity.getLaunchIntent(this, icTypeLists), REQUEST_INCOME_TYPE);
        }
    }


    /**
     * Shows the shared confirmation dialog; actionType, captured by the new callback, decides
     * whether the right button saves or deletes.
     */
    private void showDialog(String showText, final int actionType) {

        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);

        // The callback is set on every call, so the latest actionType wins when one dialog is
        // reused; the left button only closes.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                // Builds a new BudgetData from the shown values rather than changing mData, and
                // all amounts are stored as raw number strings.
                if (actionType == ACTION_SAVE) { // 保存
                    BudgetData values = new BudgetData();
                    values.payTypeName = mPayTypeNameTv.getText().toString();
                    values.budget = CommonUtils.getRealMoney(mPayBudgetEt.getText().toString());
                    values.payMp = CommonUtils.getRealMoney(mPayMpBudgetEt.getText().toString());

                    // Monthly MP values are copied whether or not the monthly rows are shown; the
                    // monthly budgets below are copied only when they are.
                    values.payMonthMp = CommonUtils.getRealMoney(mPayMpMonthBudgetEt.getText().toString());

                    values.icTypeName = mIcTypeNameTv.getText().toString();
                    // The income type id comes from the view tag, set from the edited item in
                    // initData or from the pick in onActivityResult. With no tag it is an empty
                    // string.
                    values.icTypeId = mIcTypeNameTv.getTag() == null ? "" : mIcTypeNameTv.getTag().toString();
                    values.icBudget = CommonUtils.getRealMoney(mIcBudgetEt.getText().toString());
                    values.icMp = CommonUtils.getRealMoney(mIcMpBudgetEt.getText().toString());
                    values.icMonthMp = CommonUtils.getRealMoney(mIcMpMonthBudgetEt.getText().toString());

                    // With no month count the monthly budget fields are left unset on the result.
                    if (monthSpace > 0) {
                        values.payMBudget = CommonUtils.getRealMoney(mPayMonthBudgetEt.getText().toString());
                        values.icMBudget = CommonUtils.getRealMoney(mIcMonthBudgetEt.getText().toString());
                    }

                    // In edit mode the existing already-used amounts are kept; one is set to 0.00
                    // only when it was empty and its side now has a total.
                    if (mData != null) {
                        if (TextUtils.isEmpty(mData.payAlready) && !TextUtils.isEmpty(values.budget)) {
                            values.payAlready = "0.00";
                        } else
                            values.payAlready = mData.payAlready;

                        // Same rule for income: an entry that gains an income total gets 0.00 as
                        // its already-used amount.
                        if (TextUtils.isEmpty(mData.icAlready) && !TextUtils.isEmpty(values.icBudget)) {
                            values.icAlready = "0.00";
                        } else
                            values.icAlready = mData.icAlready;

                    } else {
                        // A new entry starts each side that has a total with an already-used
                        // amount of 0.00; a side without a total leaves it unset.
                        if (!TextUtils.isEmpty(values.budget))
                            values.payAlready = "0.00";
                        if (!TextUtils.isEmpty(values.icBudget))
                            values.icAlready = "0.00";
                    }
                    // The finished entry goes back under BUDGET_DATA and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra(BUDGET_DATA, values);
                    setResult(RESULT_OK, intent);
                    finish();

                } else if (actionType == ACTION_DELETE) {
                    // Delete returns RESULT_OK with no data, which tells the caller apart from a
                    // save that carries BUDGET_DATA.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        mPromptDialog.setMessage(showText);
        mPromptDialog.show();
    }

    /**
     * Writes a picked category into its row: the name as text and the id or type as the view tag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves both rows unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ITEM) {
                SelectPayAmountTypeListByAmbActivity.IntentResult result =
                        (SelectPayAmountTypeListByAmbActivity.IntentResult)
                                data.getSerializableExtra("result_data");

                mPayTypeNameTv.setText(result.amountDesc);
                // The expense category's type is kept on the tag; the save reads only the row text
                // for the expense side.
                mPayTypeNameTv.setTag(result.amountType);

            } else if (requestCode == REQUEST_INCOME_TYPE) {

                // The income picker returns an IncomeInfo under the INCOME_TYPE_DADA key.
                QueryIncomeTypeListRes.IncomeInfo bean = (QueryIncomeTypeListRes.IncomeInfo) data
                        .getSerializableExtra(INCOME_TYPE_DADA);

                mIcTypeNameTv.setText(bean.name);
                // The id on the tag is what the save reads back into icTypeId.
                mIcTypeNameTv.setTag(bean.id);
            }
        }
    }

    /**
     * Builds the start intent; pass a null data for a new entry and a monthSpace of 0 to hide the
     * monthly rows.
     */
    public static Intent getLaunchIntent(Context context, int monthSpace, BudgetData data, ArrayList<String> payTypeLists, ArrayList<String> icTypeLists) {
        Intent intent = new Intent(context, BudgetAddActivity.class);
        intent.putExtra(MONTH_SPACE, monthSpace);
        // The entry travels as a Serializable extra and is cast back to BudgetData in onCreate.
        intent.putExtra(DATA, data);
        intent.putExtra(PAY_TYPE_LIST, payTypeLists);
        intent.putExtra(INCOME_TYPE_LIST, icTypeLists);
        return intent;
    }
}
