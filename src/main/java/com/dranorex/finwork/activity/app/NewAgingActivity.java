/*
 * A form for creating or editing one installment record, carried in and out as a NewAgingInfo
 * inside Intent extras under "new_aging_data". onCreate reads the arrival-time flag, builds the
 * rows in initView and then fills them from the incoming record in initData. The amount field
 * swaps between a raw number while focused and a "#,##0.00元" display when not, with a TextWatcher
 * limiting its digits. Date rows open a DateCycleDialog, and the amount field is made unfocusable
 * while any dialog is open. Confirming writes the fields back into the record and returns it with
 * RESULT_OK on the launch intent.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;

public class NewAgingActivity extends BaseActivity implements View.OnClickListener {
    protected EditText mAgingNameTv;
    protected EditText mAgingMoney;
    protected TextView mMakeInvoiceTimeTv;
    protected EditText mDutyEt;
    protected Button mBtnOk;
    protected EditText mPaymentStateEt;
    protected TextView mPaymentStateTipTv;
    protected TextView mArrivalTimeTv;
    protected ImageButton mMakeInvoiceTimeClearBtn;
    protected ImageButton mArrivalTimeClearBtn;
    /**
     * Passed as the last argument to every DateCycleDialog this screen opens.
     */
    protected int dateCycleChoose = 0;
    /**
     * Maximum digits after the point that the amount watcher accepts: 2 while the field is focused
     * for typing, 3 while it shows the formatted value.
     */
    protected int mDigitAfterPoint = 3;
    /**
     * Working record: its values are the baseline for change detection, and on confirm it is
     * overwritten from the form and sent back.
     */
    protected NewAgingInfo info;
    /**
     * Created on first use and reused, and each showDoAddProcessDialog call replaces its text and
     * callback.
     */
    protected PromptDialog mPromptDialog;
    protected boolean isNeedArrivalTime;//是否需要到账时间

    protected static final String IS_NEED_ARRIVAL_TIME = "is_need_arrival_time";
    /**
     * HTML suffix for required titles, rendered through Html.fromHtml in initItemView.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Remark length limit, kept as a string so it can be shown in the "n/400" counter and parsed
     * wherever a number is needed.
     */
    protected static final String THE_NUM_OF_REMARK = "400";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which shows the arrival-time row only when this flag is set.
        isNeedArrivalTime = getIntent().getBooleanExtra(IS_NEED_ARRIVAL_TIME, false);
        setContentView(R.layout.activity_new_aging);
        // initView has to run first, because initData writes into the views that initView looks
        // up.
        initView();
        initData();
    }

    protected void initData() {
        // No record in the extras, including a null passed to getLaunchIntent, means a new entry:
        // a fresh NewAgingInfo with empty fields and type -1.
        if (getIntent().getSerializableExtra("new_aging_data") == null) {
            info = new NewAgingInfo();
        } else {
            info = (NewAgingInfo) getIntent().getSerializableExtra("new_aging_data");
            mAgingNameTv.setText(info.name);
            // The "元" suffix and any separators that FormatUtils adds are stripped again before
            // values are compared or saved.
            mAgingMoney.setText(FormatUtils.formatMoneyNoWithRMBTip(info.money) + "元");
            mMakeInvoiceTimeTv.setText(info.makeInvoiceTime);
            mDutyEt.setText(info.duty);
            mPaymentStateEt.setText(info.paymentState);
            // The counter is refreshed from the loaded text, because the listener set up in
            // initView shows "0/400".
            mPaymentStateTipTv.setText(updateRemarkTip(mPaymentStateEt.getText().length()));
            mArrivalTimeTv.setText(info.arrivalTime);
        }
        // type -1 labels the button as add and any other type labels it as save.
        mBtnOk.setText(info.type == -1 ? "添 加" : "保 存");
    }

    protected void initView() {
        BackHeaderHelper.init(this).setTitle("新建分期");
        // initItemView returns the row's tv_value child, which is an EditText or a TextView
        // depending on the row.
        mAgingNameTv = (EditText) initItemView(R.id.aging_name, "分期名称", true);
        CommonUtils.editTextChangedClientNameListent(mAgingNameTv, 20, "输入的字数已经超过了限制！", "中文、英文字母、数字、和中英文括号、-！", true);//对输入字符的限制监听
        mAgingNameTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        mAgingMoney = (EditText) initItemView(R.id.aging_money, "金额", true);
        //切换焦点时切换金额的显示格式和输入类型
        incomeMoneySetOnFocusChangeListener();
        //设置小数点左右两侧 输入数字的位数
        mTrantAmountTextChangedListener();
        mAgingMoney.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mMakeInvoiceTimeTv = (TextView) initItemView(R.id.make_invoice_time, "开票时间", false);
        // The constructor registers itself as the click listener, so the instance does not need to
        // be stored.
        new FilterTimeValueListener(mMakeInvoiceTimeTv);
        mMakeInvoiceTimeTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        // Each date row has its own clear button, found inside that row. Clicking it empties the
        // date and hides the button, and picking a date in the dialog shows it again.
        mMakeInvoiceTimeClearBtn = findViewById(R.id.make_invoice_time).findViewById(R.id.btn_clear);
        mMakeInvoiceTimeClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMakeInvoiceTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        mDutyEt = (EditText) initItemView(R.id.duty, "税号", false);
        CommonUtils.editTextChangedDutyListent(mDutyEt, 20, "输入的字数已经超过了限制！", "只能字母、数字！", true);//对输入字符的限制监听
        mDutyEt.setTextColor(ContextCompat.getColor(this, R.color.black));
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);
        // The counter label is the tv_value of the title row payment_state, while the text itself
        // is typed into the separate payment_state_content row.
        mPaymentStateTipTv = (TextView) initItemViewLikeMark(R.id.payment_state, "付款条件", false);
        mPaymentStateTipTv.setText(updateRemarkTip(0));
        mPaymentStateEt = (EditText) initEditTextView(R.id.payment_state_content, "请输入付款条件...");
        mEditListener(mPaymentStateEt, mPaymentStateTipTv);
        mPaymentStateEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//设置滚动条的样式
        mArrivalTimeTv = (TextView) initItemView(R.id.arrival_account_time, "回款到账时间", false);
        mArrivalTimeTv.setHint("未填写");
        new FilterTimeValueListener(mArrivalTimeTv);
        mArrivalTimeTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        mArrivalTimeClearBtn = findViewById(R.id.arrival_account_time).findViewById(R.id.btn_clear);
        mArrivalTimeClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArrivalTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        // With the flag off the layout's own visibility for the row is left unchanged.
        if (isNeedArrivalTime) {
            findViewById(R.id.arrival_account_time_main).setVisibility(View.VISIBLE);
        }
    }

    //获取焦点时显示纯数字金额，失去焦点时格式化为带千分位的金额
    private void incomeMoneySetOnFocusChangeListener() {
        mAgingMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both branches start from the same unformatted amount taken from the current
                // text.
                String realMoney = CommonUtils.getRealMoney(mAgingMoney.getText().toString());
                if (hasFocus == false) {
                    mDigitAfterPoint = 3;
                    mAgingMoney.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(mAgingMoney.getText())) {
                        // On blur the separators and "元" are removed, the number is parsed and
                        // re-formatted, e.g. "1234.5" becomes "1,234.50元". An empty field is left
                        // empty.
                        Double s = Double.parseDouble(realMoney.replaceAll(",", "").replaceAll("元", ""));
                        DecimalFormat df = new DecimalFormat("#,##0.00");
                        realMoney = df.format(s);
                        if (realMoney.equals("0.00")) {
                            mAgingMoney.setText("0.00元");
                        } else {
                            mAgingMoney.setText(realMoney + "元");
                        }
                    }
                } else {
                    // On focus the field switches to a numeric keyboard with two decimals and
                    // shows the bare number, with the cursor placed at the end.
                    mDigitAfterPoint = 2;
                    mAgingMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    InputMethodManager imm = (InputMethodManager) mAgingMoney.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    mAgingMoney.setText(realMoney);
                    //设置光标位置
                    mAgingMoney.setSelection(realMoney.length());
                }
            }
        });
    }

    //设置小数点左右两侧 输入数字的位数
    private void mTrantAmountTextChangedListener() {
        // Every setText inside this watcher runs the watcher again on the new text.
        mAgingMoney.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;
            String mTrantAmount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The cursor is captured before any change so the character just before it, the
                // one just typed, can be removed.
                editStart = mAgingMoney.getSelectionStart();//获取光标位置
                editEnd = mAgingMoney.getSelectionEnd();//获取光标位置

                // Separators, non-breaking spaces and "元" are removed so only digits and the point
                // remain to be measured.
                String s = mAgingMoney.getText().toString().replaceAll(",", "").replaceAll("\u00a0", "").replaceAll("元", "");
                mTrantAmount = s;

                    // A leading point gets a zero in front: typing "." gives "0." with the cursor
                    // at 1, and ".5" gives "0.5".
                    if (!TextUtils.isEmpty(mTrantAmount) && ".".equals(mTrantAmount.substring(0, 1))) {
                        mAgingMoney.setText("0" + mTrantAmount);
                        mAgingMoney.setSelection(mTrantAmount.length());
                    }

                String[] amount = s.replaceAll(",", "").split("\\.");

                // At most nine integer digits are allowed, so 999999999 passes and 1000000000 is
                // rejected with the limit toast.
                if (amount.length > 0 && amount[0].length() > 9) {
                    App.showToast("单笔金额不能超过十亿元");
                    // The rejected character is cut, the text is set again and the cursor goes
                    // back to the captured position.
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mAgingMoney.setText(editable);
                    mAgingMoney.setSelection(tempSelection);
                }

                // The decimal check uses the mode-dependent limit: while focused "12.345" has
                // three decimals, so the last typed digit is removed.
                if (amount.length > 1 && amount[1].length() > mDigitAfterPoint) {
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mAgingMoney.setText(editable);
                    mAgingMoney.setSelection(tempSelection);
                }

            }
        });
    }

    /**
     * Caps the payment-terms text at 400 characters and keeps tipTv showing "length/400".
     */
    private void mEditListener(final EditText editText, final TextView tipTv) {
        editText.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart ;
            private int editEnd ;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                temp = charSequence;
            }
            @Override
            public void afterTextChanged(Editable editable) {
                editStart = editText.getSelectionStart();//获取光标位置
                editEnd = editText.getSelectionEnd();//获取光标位置

                // A jump past 402 characters, for example from a paste, is cut back to the first
                // 400.
                if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK) + 2) {
                    App.showToast("资金备注填写过长");
                    String substring = editText.getText().toString().substring(0, Integer.parseInt(THE_NUM_OF_REMARK));
                    editText.setText(substring);
                    editStart = editText.getSelectionStart();
                    editText.setSelection(editStart);
                } else if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK)) {
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(editable);
                    editText.setSelection(tempSelection);
                    App.showToast("资金备注填写过长");
                }
                tipTv.setText(temp.length() + "/" + THE_NUM_OF_REMARK);
            }
        });
    }

    /**
     * Looks up tv_value inside the given row and sets its hint.
     */
    private View initEditTextView(int parentid, String hint) {
        EditText editTextView = (EditText) findViewById(parentid).findViewById(R.id.tv_value);
        editTextView.setHint(hint);
        return editTextView;
    }

    private String updateRemarkTip(int lenth) {
        return lenth + "/" + THE_NUM_OF_REMARK;
    }

    /**
     * Sets the row title as plain text and shows the row's tip view only when isShowTip is true.
     * Returns the row's tv_value.
     */
    private View initItemViewLikeMark(int parentid, String strtitle, boolean isShowTip) {
        View remark_view = findViewById(parentid);
        TextView tv_title = (TextView) remark_view.findViewById(R.id.tv_title);
        tv_title.setText(strtitle);
        if (isShowTip) {
            View tip = remark_view.findViewById(R.id.tip);
            tip.setVisibility(View.VISIBLE);
        }
        View tv_value = remark_view.findViewById(R.id.tv_value);
        return tv_value;
    }

    /**
     * Checks run in order: name, then amount, then tax number, and the first failure shows a toast
     * and stops. A tax number is checked only when one was entered.
     */
    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(mAgingNameTv.getText())) {
            App.showToast("分期名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(mAgingMoney.getText())) {
            App.showToast("金额不能为空");
            return;
        }
        if (mDutyEt.getText().length() > 0 && !CommonUtils.isDuty(mDutyEt.getText().toString())) {
            App.showToast("纳税人识别号一律由15位、18位或20位码（字符型）组成");
            return;
        }
        // The amount field stays unfocusable until the no-change path below or a button of the
        // confirm dialog turns it back on.
        upDateAgingMoneyState(false);
        String s = mAgingMoney.getText().toString().replaceAll(",", "").replaceAll("\u00a0", "").replaceAll("元", "");

        // The amount is compared in its stripped form, and the other fields are compared exactly
        // as they appear.
        boolean isDataChanged = !mAgingNameTv.getText().toString().equals(info.name)
                || !s.equals(info.money)
                || !mMakeInvoiceTimeTv.getText().toString().equals(info.makeInvoiceTime)
                || !mDutyEt.getText().toString().equals(info.duty)
                || !mPaymentStateEt.getText().toString().equals(info.paymentState);

        // The arrival time is compared only when its row is used. TextUtils.equals also accepts a
        // null stored value.
        if (isNeedArrivalTime) {
            isDataChanged = isDataChanged || !TextUtils.equals(info.arrivalTime, mArrivalTimeTv.getText());
        }

        // The "nothing changed" shortcut applies only to existing entries. A new entry (type -1)
        // always goes to the confirm dialog.
        if (!isDataChanged && info.type != -1) {
            App.showToast("分期信息未修改，无需保存");
            upDateAgingMoneyState(true);
            return;
        }
        if (info.type == -1) {
            showDoAddProcessDialog("确定添加当前分期信息吗？", 1);
        } else {
            showDoAddProcessDialog("确定保存当前分期信息吗？", 1);
        }
    }

    //选择日期过程中防止点击所有View的EditText
    public void upDateAgingMoneyState(boolean isUpDate) {
        // Turns focus and clicks on the amount field on or off together. Each dialog disables it
        // when opened and enables it again on either button.
        mAgingMoney.setFocusable(isUpDate);
        mAgingMoney.setFocusableInTouchMode(isUpDate);
        mAgingMoney.setClickable(isUpDate);
    }

    /**
     * Required rows get the red asterisk appended to their title.
     */
    protected View initItemView(int parentid, String strtitle, boolean isRequired) {
        String label = isRequired ? strtitle + ASTERISK_COLOR : strtitle;
        View view = findViewById(parentid);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml(label));
        View tv_value = view.findViewById(R.id.tv_value);
        return tv_value;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Compares the same five fields as onClick, without the arrival time. Unchanged input closes
     * the screen directly, and changed input asks before leaving.
     */
    protected void handleBack() {
        String s = mAgingMoney.getText().toString().replaceAll(",", "").replaceAll("\u00a0", "").replaceAll("元", "");

        boolean isDataChanged = !mAgingNameTv.getText().toString().equals(info.name)
                || !s.equals(info.money)
                || !mMakeInvoiceTimeTv.getText().toString().equals(info.makeInvoiceTime)
                || !mDutyEt.getText().toString().equals(info.duty)
                || !mPaymentStateEt.getText().toString().equals(info.paymentState);

        if (!isDataChanged) {
            super.onBackPressed();
        } else {
            showDoAddProcessDialog("分期信息未保存，是否退出?", 0);
        }
    }

    //添加提示弹窗
    private void showDoAddProcessDialog(String message, final int type) {
        // A single dialog is reused for the back prompt and the add or save prompt.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        upDateAgingMoneyState(false);
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                upDateAgingMoneyState(true);
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                upDateAgingMoneyState(true);
                // type 1 is add or save, and type 0 is the back prompt, which finishes without
                // setting a result.
                if (type == 1) {
                    info.name = mAgingNameTv.getText().toString();
                    // The stored amount is the bare number, e.g. "1,234.50元" is saved as
                    // "1234.50". info.type is kept as it was, so the caller can still tell a new
                    // entry from an edit.
                    info.money = mAgingMoney.getText().toString().replaceAll(",", "").replaceAll("\u00a0", "").replaceAll("元", "");
                    info.makeInvoiceTime = mMakeInvoiceTimeTv.getText().toString();
                    info.duty = mDutyEt.getText().toString();
                    info.paymentState = mPaymentStateEt.getText().toString();
                    info.arrivalTime = mArrivalTimeTv.getText().toString();
                    // The record is returned on the launch intent, replacing the copy that came
                    // in.
                    Intent intent = getIntent();
                    intent.putExtra("new_aging_data", info);
                    // The launch intent is reused, so its other extras travel back as well.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * The arrival-time flag is absent here, so onCreate reads it as false and the arrival row is
     * not shown.
     */
    public static Intent getLaunchIntent(Context context, NewAgingInfo info) {
        Intent intent = new Intent(context, NewAgingActivity.class);
        intent.putExtra("new_aging_data", info);
        return intent;
    }

    /**
     * Same as the overload above, but also sets whether the arrival-time row is shown and checked.
     */
    public static Intent getLaunchIntent(Context context, NewAgingInfo info, boolean isNeedArrivalTime) {
        Intent intent = new Intent(context, NewAgingActivity.class);
        intent.putExtra("new_aging_data", info);
        intent.putExtra(IS_NEED_ARRIVAL_TIME, isNeedArrivalTime);
        return intent;
    }

    //时间控件闭环显示
    class FilterTimeValueListener implements View.OnClickListener {

        /**
         * The date view that this listener opens the dialog for and then fills.
         */
        private TextView mView;

        private FilterTimeValueListener(TextView view) {
            mView = view;
            mView.setOnClickListener(this);
        }

        public void onClick(View v) {
            showTimeDialog();
        }

        /**
         * The dialog opens on the view's current date or, if the view is empty, on today's date.
         * Both are read as year, month and day split on "-".
         */
        private void showTimeDialog() {
            //选择时间期间金额输入框不可编辑
            upDateAgingMoneyState(false);

            String today = DateUtils.getToday();
            String[] array = today.split("-");
            DateCycleDialog dialog = new DateCycleDialog(NewAgingActivity.this, Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), dateCycleChoose);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            // The dialog title comes from the view's tag, cast to String.
            dialog.setTitle((String) mView.getTag());
            dialog.setCallback(new DateCycleDialog.Callback() {

                @Override
                public void onLeftButtonClick(int year, int month, int day) {
                    //点击时间选择后文体又恢复可编辑状态
                    upDateAgingMoneyState(true);
                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    //点击时间选择后文体又恢复可编辑状态
                    upDateAgingMoneyState(true);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // The dialog's month starts at 1 while Calendar months start at 0, so a picked
                    // month 3 is stored as 2. Only the date part is formatted.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    String date = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    mView.setText(date);

                    //点击时间选择后文体又恢复可编辑状态
                    upDateAgingMoneyState(true);
                    // Only the clear button that belongs to the filled view is shown again.
                    if (mView == mMakeInvoiceTimeTv) {
                        mMakeInvoiceTimeClearBtn.setVisibility(View.VISIBLE);
                    }
                    if (mView == mArrivalTimeTv) {
                        mArrivalTimeClearBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
            // A non-empty value has to follow the yyyy-MM-dd form this listener writes, since its
            // three parts are parsed as integers.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String time = mView.getText().toString();
                String[] times = time.split("-");
                dialog.setValue(Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]));
            } else {
                String today1 = DateUtils.getToday();
                String[] times = today1.split("-");
                dialog.setValue(Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]));
            }
            dialog.show();
        }
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // On opening, the screen slides in from the bottom while the previous screen stays in
        // place.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        // On closing, the screen slides back out to the bottom.
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    /**
     * Serializable so it can be passed between activities in Intent extras. This screen never
     * changes index or daozhang, so they go back to the caller as they came in.
     */
    public static class NewAgingInfo implements Serializable {
        public String name = "";//新建分期名称
        public String money = "";//新建分期金额
        public String makeInvoiceTime = "";//开票时间
        public String duty = "";//税号
        public String paymentState = "";//付款条件
        /**
         * Decides the button label, whether the no-change shortcut is skipped, and the wording of
         * the confirm prompt.
         */
        public int type = -1; //-1表示新建
        public String daozhang = "";
        public String arrivalTime = "";//回款到账时间
        public int index;//分期下标
    }
}
