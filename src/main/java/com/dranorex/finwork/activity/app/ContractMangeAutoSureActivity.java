/*
 * Configures automatic confirmation for contract management or income allocation. A toggle reveals
 * a content area with a minimum-amount field and two lists. The black button fills the first list
 * from ChooseIncomeTypeActivity and the white button fills the second from NewWhiteFundActivity;
 * both pickers receive removeIds() of the entries already chosen. onActivityResult turns the
 * returned extra into a List row, and addView places it by the shared type field that onClick set
 * before launching. Save checks the toggle and the amount, then shows a prompt dialog; back with
 * the toggle on asks before leaving.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptForConfirmDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ContractMangeAutoSureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key of the Serializable IncomeInfo read from results of the BLACK request.
     */
    private static final String INCOME_TYPE_DADA = "income_type_dada";
    /**
     * Extra key of the Serializable List read from results of the WHITE request.
     */
    protected static final String WHITE_SURE = "white_sure";
    private static final String TITLE = "title";
    private static final int REQUEST_AMOUNT_TYPE = 1002;
    /**
     * Request codes for the two pickers; onActivityResult tells the result shape apart only by
     * these values.
     */
    protected static final int BLACK = 0x03E8;
    protected static final int WHITE = 0x03E9;
    private PromptForConfirmDialog dialog;
    private ToggleButton toggleButton;
    private TextView mAutoTv;
    private EditText mMoneyEt;
    private LinearLayout addView1;
    private LinearLayout addView2;
    /**
     * Title extra: "合同管理" selects contract wording, and any other value, null included, selects
     * income wording.
     */
    private String text;
    /**
     * Side of the last picker opened: 0 is the first list, 1 is the second. onClick sets it before
     * startActivityForResult, and addView reads it when the result returns, so it must still match
     * that request.
     */
    private int type;
    /**
     * arrayList1 backs the rows in addView1 and arrayList2 backs those in addView2; addView and
     * remove keep each list in step with its layout.
     */
    private ArrayList<List> arrayList1 = new ArrayList<>();
    private ArrayList<List> arrayList2 = new ArrayList<>();
    /**
     * Largest number of decimal digits the text watcher lets through: 2 while the amount field has
     * focus, 3 while it shows formatted text.
     */
    protected int mDigitAfterPoint = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_manage_auto_sure);
        text = getIntent().getStringExtra("title");
        initView();
        initData();
    }

    /**
     * Builds the screen. The content area stays hidden until the toggle is checked, and the amount
     * field only becomes focusable when tapped, so focus and its reformatting start with a user
     * tap.
     */
    private void initView() {
        String mTitle = "合同管理".equals(text) ? text : "收入";
        BackHeaderHelper.init(this).setTitle(mTitle+"自动确认").setRightButton("保存", this);
        toggleButton = ((ToggleButton) initItemView(R.id.auto_open, "自动确认"));
        findViewById(R.id.content).setVisibility(View.GONE);
        mAutoTv = (TextView) findViewById(R.id.auto_title);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.black_btn).setOnClickListener(this);
        findViewById(R.id.white_btn).setOnClickListener(this);
        // The row's tv_value child is the EditText; the focus listener and text watcher attach to
        // it before it is made non-focusable.
        EditText tantAmountEt = (EditText) initItemView(R.id.money, "自动确认最小金额");
        mMoneyEt = tantAmountEt;
        incomeMoneySetOnFocusChangeListener(tantAmountEt);
        mTrantAmountTextChangedListener(tantAmountEt);
        tantAmountEt.setFocusable(false);
        tantAmountEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMoneyEt.setFocusable(true);
                mMoneyEt.setFocusableInTouchMode(true);
                mMoneyEt.requestFocus();
            }
        });
        addView1 = (LinearLayout) findViewById(R.id.listview1);
        addView2 = (LinearLayout) findViewById(R.id.listview2);
    }

    private void initData() {
        // Sets the heading from the title extra, then replaces it with the income-allocation
        // heading whenever the title is not "合同管理".
        mAutoTv.setText(text+"自动确认");
        if(!"合同管理".equals(text)){
            mAutoTv.setText("阿米巴收入分配自动确认");
        }
    }

    /**
     * Looks up the included row by id, sets its tv_title from HTML, and returns its tv_value child
     * for the caller to cast.
     */
    protected View initItemView(int id, String title) {
        View inflate = findViewById(id);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return inflate.findViewById(R.id.tv_value);
    }

    /**
     * Builds the launch intent; name becomes the title extra that picks contract or income
     * wording.
     */
    public static Intent getLaunchIntent(Context context, String name) {
        Intent intent = new Intent(context, ContractMangeAutoSureActivity.class);
        intent.putExtra("title", name);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_btn:
                type = 0;
                // Making the field non-focusable drops its focus, so the focus listener formats
                // the amount before the picker opens.
                mMoneyEt.setFocusable(false);
                startActivityForResult(ChooseIncomeTypeActivity.getLaunchIntent(this, removeIds()), BLACK);
                break;
            case R.id.header_right_button:
                mMoneyEt.setFocusable(false);
                // The save path stops with a toast when the toggle is off, or when it is on and
                // the amount is empty; otherwise it shows the prompt dialog.
                String mTitle = "合同管理".equals(text) ? text : "收入分配";
                if (!toggleButton.isChecked()) {
                    App.showToast(mTitle+"自动确认设置未修改，无需保存");
                    return;
                } else if (toggleButton.isChecked() && TextUtils.isEmpty(mMoneyEt.getText().toString())) {
                    App.showToast("请填写自动确认最小金额");
                    return;
                }
                showDialog();
                break;
            case R.id.white_btn:
                type = 1;
                mMoneyEt.setFocusable(false);
                startActivityForResult(NewWhiteFundActivity.getLaunchIntent(this,removeIds(),0), WHITE);
                break;
        }
    }

    /**
     * Reuses one dialog instance across saves and resets its message each time.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new PromptForConfirmDialog(this);
        }
        dialog.setMessage("请购买企业版服务");
        dialog.show();
    }

    /**
     * Collects the ids of every chosen entry, first-list entries then second-list ones, without
     * removing duplicates, so the picker can leave them out.
     */
    public ArrayList<String> removeIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (List list : arrayList1) {
            ids.add(list.fundategoryId);
        }
        for (List list : arrayList2) {
            ids.add(list.fundategoryId);
        }
        return ids;
    }

    /**
     * Removes a row using the type captured when the row was created, not the current field, so
     * rows are removed from the list they were added to.
     */
    private void remove(View view, int type, List list) {
        if (type == 0) {
            arrayList1.remove(list);
            addView1.removeView(view);
        } else {
            arrayList2.remove(list);
            addView2.removeView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK, and nothing is added.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BLACK:
                case WHITE:
                    List list = null;
                    if (requestCode == BLACK) {
                        // A first-list row carries only name and id; its money stays null, so the
                        // row's amount text shows empty.
                        QueryIncomeTypeListRes.IncomeInfo info = (QueryIncomeTypeListRes.IncomeInfo) data.getSerializableExtra(INCOME_TYPE_DADA);
                        list = new List();
                        list.name = info.incomeName;
                        list.fundategoryId = info.incomeID;

                    } else {
                        list = (List) data.getSerializableExtra(WHITE_SURE);
                    }
                    // Stops when the white picker returned no List extra.
                    if (list == null) return;
                    addView(list);
                    break;
            }
        }
    }

    /**
     * Appends the entry to the list and layout chosen by the type field, then inflates a row bound
     * by MyHolder.
     */
    private void addView(List list) {
        LinearLayout layout = null;
        if (type == 0) {
            arrayList1.add(list);
            layout = addView1;
        } else if (type == 1) {
            arrayList2.add(list);
            layout = addView2;
        }
        View inflate = View.inflate(this, R.layout.item_auto_sure, null);
        // The holder is not stored; its remove listener keeps the row view, type and entry alive
        // with the view.
        MyHolder holder = new MyHolder(inflate, type, list);
        layout.addView(inflate);
    }

    /**
     * Serializable so it can travel as an intent extra between this screen and the white-list
     * picker.
     */
    public static class List implements Serializable {
        public String money;
        public String name;
        public String fundategoryId;
    }

    /**
     * Binds one row: it shows name and money and wires the remove button back to remove().
     */
    class MyHolder {
        TextView mNameTv;
        TextView mMoneyTv;

        MyHolder(final View convertView, final int type, final List list) {
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            mMoneyTv = (TextView) convertView.findViewById(R.id.money);
            convertView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(convertView, type, list);
                }
            });
            CommonUtils.setTextMarquee(mNameTv);
            mNameTv.setText(list.name);
            mMoneyTv.setText(list.money);
        }
    }

    /**
     * 输入框获取焦点变化监听事件
     */
    private void incomeMoneySetOnFocusChangeListener(final EditText editText) {
        // On losing focus, the amount is parsed and shown with grouping, two decimals and "元",
        // e.g. "1234.5" becomes "1,234.50元". On gaining focus, the raw value from getRealMoney is
        // restored as numeric input with the cursor at its end.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String money = CommonUtils.getRealMoney(editText.getText().toString());
                if (!b) {
                    mDigitAfterPoint = 3;
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(editText.getText())) {
                        // Commas and "元" are stripped first because the unfocused text is the
                        // formatted form.
                        Double m = Double.parseDouble(money.replaceAll(",", "").replaceAll("元", ""));
                        DecimalFormat df = new DecimalFormat("#,##0.00");
                        String returnStr = df.format(m);
                        if (returnStr.equals("0.00")) {
                            editText.setText("0.00元");
                        } else {
                            editText.setText(returnStr + "元");
                        }
                    }
                } else {
                    mDigitAfterPoint = 2;
                    /* TYPE_NUMBER_FLAG_DECIMAL 带小数点的正数 */
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    //强制弹框
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Requests the soft keyboard, since focus comes from a programmatic
                    // requestFocus.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    editText.setText(money);
                    editText.setSelection(money.length());
                }
            }
        });
    }

    /**
     * Normalizes and limits the amount as it is typed: a leading "." is prefixed with 0, the
     * integer part is capped at 9 digits and the decimals at mDigitAfterPoint.
     */
    private void mTrantAmountTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            String mTrantAmount;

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
                this.editStart = editText.getSelectionStart();
                this.editEnd = editText.getSelectionEnd();
                if (editStart <= 0) {
                    // After setText the cursor sits at the start, so trim from the end instead.
                    editStart = editEnd = s.length();
                }
                // Separators and the unit are removed so the digit counts apply to the bare
                // number.
                mTrantAmount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

                // 第一个字符不能为小数点
                if (!TextUtils.isEmpty(mTrantAmount)) {
                    if (".".equals(mTrantAmount.substring(0, 1))) {
                        // For example ".5" becomes "0.5"; setText runs this watcher again on the
                        // new text.
                        editText.setText("0" + mTrantAmount);
                        editText.setSelection(mTrantAmount.length());
                    }
                }

                // For example "1234567890.12" splits into "1234567890" and "12". The 10-digit
                // integer part exceeds 9, so the character before the cursor, usually the one just
                // typed, is deleted.
                String[] split = mTrantAmount.replaceAll(",", "").split("\\.");
                if (split.length > 0) {
                    int iLength = split[0].length();
                    if (iLength > 9) {
                        App.showToast("单项分类金额不能超过十亿元");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(Math.min(tempSelection, editText.length()));
                    }
                }

                if (split.length > 1) {
                    int iLenght = split[1].length();
                    // While focused, "12.345" has 3 decimals against a limit of 2, so the last
                    // typed digit is removed the same way.
                    if (iLenght > mDigitAfterPoint) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(Math.min(tempSelection, editText.length()));
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the toggle on, leaving needs confirmation; otherwise back behaves normally.
        if (toggleButton.isChecked()) {
            String mTitle = "合同管理".equals(text) ? text : "收入分配";
            showDoAddProcessDialog(mTitle+"自动确认设置未保存，是否退出", -1);
        } else {
            super.onBackPressed();
        }
    }

    private PromptDialog mPromptDialog;

    /**
     * Reuses one PromptDialog and replaces its callback on every call. The right button finishes
     * the screen only for actionType -1, and the left button just dismisses the dialog.
     */
    private void showDoAddProcessDialog(String message, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");

        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case -1:
                        finish();
                        break;
                }
            }
        });

        mPromptDialog.show();
    }
}
