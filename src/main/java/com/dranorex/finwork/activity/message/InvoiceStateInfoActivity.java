/*
 * Shows a form for one invoice record (date, copy count, total amount and sign-off text). The form
 * starts empty or is pre-filled from the AddContractReq.Tick passed by getLaunchIntent. onCreate
 * reads that extra into mData, initView wires each labelled row and its clear button, and initData
 * fills the fields and sets the title and delete button when mData is present. Save and delete
 * both go through a confirmation dialog. Confirming save returns a new Tick under
 * INVOICE_STATE_INFO with RESULT_OK, while confirming delete returns RESULT_OK with no data, and
 * back presses ask before discarding edits.
 */
package com.dranorex.finwork.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class InvoiceStateInfoActivity extends BaseActivity implements View.OnClickListener {
    //基本信息
    private BackHeaderHelper mHelper;
    private EditText mInvoiceCountEt, mInvoiceMoneyEt, mSignContentEt;//发票份数,发票金额,签收内容
    private TextView mInvoiceTimeTv;//开票时间

    //缓存View
    private ArrayList<TextView> mTvs = new ArrayList<>();

    /**
     * Extra key used both for the Tick passed in and for the Tick returned on save;
     * InvoiceStateListActivity reads the result under this same key.
     */
    public static final String INVOICE_STATE_INFO = "INVOICE_STATE_INFO";

    /**
     * HTML fragment that initItem appends to the labels of required rows; it takes effect only
     * because the label is set through Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Passing null for tempTick opens the empty add form, because onCreate only sets mData when
     * the extra is non-null.
     */
    public static Intent getLaunchIntent(Context context, AddContractReq.Tick tempTick) {
        Intent intent = new Intent(context, InvoiceStateInfoActivity.class);
        intent.putExtra(INVOICE_STATE_INFO, tempTick);

        return intent;
    }

    /**
     * Codes passed to showDialog to choose what the dialog's right button does; they are only
     * compared inside this activity.
     */
    private static final int ACTION_SAVE = 1000;
    private static final int ACTION_REMOVE = 1001;
    private static final int ACTION_BACK = 1002;

    private PromptDialog mPromptDialog;

    private View mMainV;//获取根View

    /**
     * Null while adding a record. When editing, it is set once in onCreate and serves as the
     * baseline for change detection in onClick and onBackPressed.
     */
    private AddContractReq.Tick mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout while the keyboard is shown, and STATE_ALWAYS_HIDDEN
        // keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_invoice_state_info);

        Serializable serializableExtra = getIntent().getSerializableExtra(INVOICE_STATE_INFO);
        if (serializableExtra != null) {
            mData = (AddContractReq.Tick) serializableExtra;
        }

        // initView must run before initData, because initData writes into the views and the title
        // helper that initView looks up.
        initView();
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        //获取根View
        mMainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this);

        //基本信息
        mInvoiceTimeTv = (TextView) initItem(R.id.invoice_time, "开票时间", true);

        // The count row accepts digits only and gets its clear button through EditTextHelper.
        mInvoiceCountEt = (EditText) initItem(R.id.invoice_count, "份数", true);
        mInvoiceCountEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        EditTextHelper.register(mInvoiceCountEt, getCleanImage(R.id.invoice_count));

        mInvoiceMoneyEt = (EditText) initItem(R.id.invoice_money, "总金额", true);
        // The money row gets its input handling and clear button from CommonUtils instead of
        // EditTextHelper.
        CommonUtils.trantAmountTextWithMoneyCleanChangedListener(mInvoiceMoneyEt, getCleanImage(R.id.invoice_money));

        mSignContentEt = (EditText) initItem(R.id.sign_content, "签收单", false);
        EditTextHelper.register(mSignContentEt, getCleanImage(R.id.sign_content))
                .setMaxLength(20, "不能超过20个字")
                .setFilters(EditTextHelper.GENERL_FILTER);

        //提交按钮
        findViewById(R.id.save_btn).setOnClickListener(this);
        //删除按钮
        findViewById(R.id.btn_delete).setOnClickListener(this);

        // Any drag on the scroll view takes focus off the active EditText. Returning false leaves
        // the event to the scroll view, so scrolling still works.
        findViewById(R.id.scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    cleanFocuse();
                }
                return false;
            }
        });

        initAddTipImage(mInvoiceTimeTv, R.mipmap.ic_calendar2);

        new FilterDateValueListener(mInvoiceTimeTv, "开票时间");
    }

    /**
     * Acts only when the input method is active and the focused view is an EditText still attached
     * to a window; it then hands focus to the root view through CommonUtils.rootLyFocs, and
     * otherwise does nothing.
     */
    private void cleanFocuse() {
        if (((InputMethodManager)
                this.getSystemService(
                        Context.INPUT_METHOD_SERVICE)).
                isActive()
                && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus() instanceof EditText) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    CommonUtils.rootLyFocs(mMainV);
                }
            }
        }
    }

    /**
     * The amount is displayed through saveTwoDecimalPlaces with a unit suffix, so the field text
     * differs from the raw mData.amount; this is why onClick and onBackPressed compare the amount
     * numerically and not as a string.
     */
    private void initData() {
        if (mData != null) {
            mInvoiceTimeTv.setText(mData.ticketDate);
            mInvoiceCountEt.setText(mData.count);
            mInvoiceMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.amount) + "元");
            mSignContentEt.setText(mData.receive);

            mHelper.setTitle("开票详情");
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
        } else {
            mHelper.setTitle("添加开票");
        }
    }

    /**
     * Finds the row layout by id, sets its tv_title label (with the red asterisk when isMustEdit)
     * and returns its tv_value view. It also adds that view to mTvs for the add-mode back check,
     * and callers cast the result to EditText where the layout holds one.
     */
    private View initItem(int viewId, String hint, boolean isMustEdit) {
        View lyV = findViewById(viewId);

        TextView titleTv = lyV.findViewById(R.id.tv_title);
        String tempTitle = isMustEdit ? hint + ASTERISK_COLOR : hint;
        titleTv.setText(Html.fromHtml(tempTitle + ":"));

        final TextView contentTv = lyV.findViewById(R.id.tv_value);
        mTvs.add(contentTv);

        return contentTv;
    }

    private void initAddTipImage(TextView view, int imgId) {
        Drawable infoDrawable = getResources().getDrawable(imgId);
        infoDrawable.setBounds(new Rect(0, 0, infoDrawable.getIntrinsicWidth(), infoDrawable.getIntrinsicHeight()));
        view.setCompoundDrawables(null, null, infoDrawable, null);
        view.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
    }

    /**
     * Each row layout holds its own clean_btn, so the row id scopes the lookup to that row.
     */
    private ImageView getCleanImage(int layoutResId) {
        return findViewById(layoutResId).findViewById(R.id.clean_btn);
    }

    @Override
    public void onClick(View v) {
        // Runs before any branch, so a field being edited loses focus even when validation fails
        // below.
        cleanFocuse();

        switch (v.getId()) {
            case R.id.save_btn:
                // The && chain stops at the first empty required field, so only one toast appears;
                // the sign-off text is optional.
                boolean isSave = isSubmit(mInvoiceTimeTv, "开票时间不能为空")
                        && isSubmit(mInvoiceCountEt, "份数不能为空")
                        && isSubmit(mInvoiceMoneyEt, "总金额不能为空");

                if (!isSave) {
                    return;
                }

                // When editing, saving is refused if nothing changed. The text fields are compared
                // as strings and the amount with BigDecimal.compareTo, which ignores scale, so a
                // shown 100.00 against a stored 100 is not a change.
                if (mData != null) {
                    boolean isChangeStirng = isChange(mInvoiceTimeTv, mData.ticketDate)
                            || isChange(mInvoiceCountEt, mData.count)
                            || isChange(mSignContentEt, mData.receive);

                    if (!isChangeStirng) {
                        // getRealMoney must yield a plain numeric string here, because the
                        // BigDecimal constructor throws NumberFormatException on anything else.
                        BigDecimal amount = new BigDecimal(CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString()));
                        boolean isChangeNumber = amount.compareTo(new BigDecimal(mData.amount)) != 0;

                        if (!isChangeNumber) {
                            App.showToast("无需保存,暂无修改");
                            return;
                        }
                    }
                }

                showDialog("您确定要保存当前开票信息", ACTION_SAVE);
                break;

            case R.id.btn_delete:
                showDialog("您确定要删除当前开票信息", ACTION_REMOVE);
                break;
        }
    }

    /**
     * Returns false and shows the given message when the view's text is empty; TextUtils.isEmpty
     * treats null as empty too.
     */
    private boolean isSubmit(TextView textView, String error) {
        boolean isSubmit = !TextUtils.isEmpty(textView.getText());

        if (!isSubmit) {
            App.showToast(error);
        }
        return isSubmit;
    }

    /**
     * A null stored value is normalised to "", so an unset field next to an empty view counts as
     * unchanged. For example, receive null with an empty sign-off field returns false.
     */
    private boolean isChange(TextView textView, String data) {
        data = TextUtils.isEmpty(data) ? "" : data;

        return !TextUtils.equals(data, textView.getText());
    }

    /**
     * A single PromptDialog is created lazily and reused. Each call replaces its callback, so the
     * right button acts on the actionType of the most recent call, and the left button has no
     * action here.
     */
    private void showDialog(String hit, int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }

        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_REMOVE:
                        // RESULT_OK with no Intent is the removal signal: InvoiceStateListActivity
                        // removes its selected row when the returned data is null.
                        setResult(RESULT_OK);
                        finish();

                    case ACTION_BACK:
                        //直接退出界面
                        finish();
                        break;

                    case ACTION_SAVE:
                        // A new Tick is built from the current field text instead of modifying
                        // mData, and the amount goes through the same getRealMoney conversion used
                        // by the change check.
                        AddContractReq.Tick tickInstallment = new AddContractReq.Tick();
                        tickInstallment.amount = CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString());
                        tickInstallment.count = mInvoiceCountEt.getText().toString();
                        tickInstallment.receive = mSignContentEt.getText().toString();
                        tickInstallment.ticketDate = mInvoiceTimeTv.getText().toString();

                        Intent intent = new Intent();
                        intent.putExtra(INVOICE_STATE_INFO, tickInstallment);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });

        mPromptDialog.setMessage(hit);
        mPromptDialog.show();
    }

    /**
     * In edit mode, it prompts when any text field differs or the amount differs numerically; an
     * emptied amount field counts as a change without being parsed. In add mode, it prompts if any
     * of the four value views in mTvs has text. Only when nothing is pending does the default back
     * behaviour run.
     */
    @Override
    public void onBackPressed() {
        boolean isBack = false;

        if (mData != null) {
            boolean isChangeStirng = isChange(mInvoiceTimeTv, mData.ticketDate)
                    || isChange(mInvoiceCountEt, mData.count)
                    || isChange(mSignContentEt, mData.receive);

            if (!isChangeStirng) {
                boolean isHaveData = !TextUtils.isEmpty(mInvoiceMoneyEt.getText());
                if (isHaveData) {
                    BigDecimal amount = new BigDecimal(CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString()));
                    isChangeStirng = amount.compareTo(new BigDecimal(mData.amount)) != 0;
                } else {
                    //金额被清空也视为修改
                    isChangeStirng = true;
                }
            }
            isBack = isBack || isChangeStirng;
        } else {
            for (TextView tv : mTvs) {
                if (!TextUtils.isEmpty(tv.getText())) {
                    isBack = true;
                    break;
                }
            }
        }

        if (!isBack) {
            super.onBackPressed();
        } else {
            showDialog("您已经修改了开票信息是否退出", ACTION_BACK);
        }
    }
}
