/*
 * Edits a single installment (an amount plus a date) in a form and hands it back to the caller as
 * an activity result. An existing installment arrives as a Serializable extra under PAY_PLAN_INFO;
 * its presence switches the screen into edit mode, prefills both fields and shows the delete
 * button. Save and delete both go through a shared confirmation dialog whose right button picks
 * the result: save returns RESULT_OK with a new Installment extra, delete returns RESULT_OK with
 * no Intent, and back just finishes. Saving and back presses compare the form with the original,
 * so an unchanged form is neither saved nor guarded.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 分期的界面
 */
public class PayPlanInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * HTML fragment that initItem appends to the label of required fields; Html.fromHtml renders
     * it as a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    public static final String PAY_PLAN_INFO = "PAY_PLAN_INFO";
    public static final String TYPE = "type";

    private View mMainV;
    private BackHeaderHelper mHelper;
    private ScrollView mSv;
    private Button mSaveBtn;
    private Button mDeleteBtn;
    private TextView mDateTv;
    /**
     * Value views of every field set up by initItem, in creation order; in add mode onBackPressed
     * scans them to detect any typed input.
     */
    private ArrayList<TextView> mTvs = new ArrayList<>();
    private EditText mMoneyEt;
    /**
     * Installment being edited, or null when adding a new one; it is never written to, so it stays
     * the baseline for every change check.
     */
    private AddContractReq.Installment mData;
    private PromptDialog mPromptDialog;
    /**
     * Action codes passed to showDialog; the dialog's confirm button switches on them to decide
     * what result to return.
     */
    private static final int ACTION_SAVE=1000;
    private static final int ACTION_REMOVE=1001;
    private static final int ACTION_BACK=1002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing lets the scroll view shrink when the keyboard appears, and the keyboard stays
        // closed on entry until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_pay_plan_info);

        // A missing extra, as getLaunchIntent(context, null) produces, leaves mData null and the
        // screen in add mode.
        Serializable data = getIntent().getSerializableExtra(PAY_PLAN_INFO);
        if (data != null) {
            mData = (AddContractReq.Installment) data;
        }

        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mMainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this);
        mSv = findViewById(R.id.scrollView);
        // initItem returns the tv_value child, so for this item the layout must make that child an
        // EditText for the cast to succeed.
        mMoneyEt = (EditText) initItem(R.id.pay_money, "分期的金额", true);
        CommonUtils.trantAmountTextWithMoneyCleanChangedListener(mMoneyEt, getCleanImage(R.id.pay_money));
        mDateTv = (TextView) initItem(R.id.pay_time, "分期的时间", true);
        initAddTipImage(mDateTv,R.mipmap.ic_calendar2);
        new FilterDateValueListener(mDateTv, "分期的时间");

        mSaveBtn = findViewById(R.id.save_btn);
        mDeleteBtn = findViewById(R.id.btn_delete);
        mSaveBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging the scroll view drops focus from an input. Returning false lets the
                // scroll itself still happen.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    cleanFocuse();
                }
                return false;
            }
        });
        initAddTipImage(mDateTv,R.mipmap.ic_calendar2);
        new FilterDateValueListener(mDateTv, "分期的时间");
    }


    private void initData() {
        if (mData != null) {
            // The amount is shown formatted with a 元 suffix, which is why later comparisons pass
            // the field text through CommonUtils.getRealMoney before building a BigDecimal.
            mMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.amount)+"元");
            mDateTv.setText(mData.actualDate);
            mHelper.setTitle("编辑分期");
        } else {
            mHelper.setTitle("添加分期");
        }
        // Deleting only applies to an existing installment, so the button is hidden when adding.
        mDeleteBtn.setVisibility(mData!=null?View.VISIBLE:View.GONE);
    }


    private View initItem(int viewId, String titlt, boolean isMustEdit) {
        View view = findViewById(viewId);
        TextView title = view.findViewById(R.id.tv_title);
        // Required fields get the red asterisk before the colon, so a required title renders as
        // the title, a red " *", then ":".
        title.setText(Html.fromHtml((isMustEdit ? titlt + ASTERISK_COLOR : titlt) + ":"));
        TextView valueTv = view.findViewById(R.id.tv_value);
        mTvs.add(valueTv);
        return valueTv;
    }
   private void initAddTipImage(TextView textView,int img){
        Drawable drawable= getResources().getDrawable(img);
        // setCompoundDrawables draws with the bounds as given, so they are set to the drawable's
        // intrinsic size first.
        drawable.setBounds(new Rect(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()));
        textView.setCompoundDrawables(null, null,drawable,null);
        textView.setCompoundDrawablePadding((int)DensityUtils.dp2px(this,5f));
    }

    private ImageView getCleanImage(int viewId) {
        View view = findViewById(viewId);
        return view.findViewById(R.id.clean_btn);
    }

    /**
     * Acts only when the keyboard is active and an EditText with a window token holds focus;
     * mMainV is then passed to rootLyFocs to move focus off the input.
     */
    private void cleanFocuse() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus() instanceof EditText) {
                if (getCurrentFocus().getWindowToken() != null) {
                    CommonUtils.rootLyFocs(mMainV);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Focus leaves the input before any check or dialog runs.
        cleanFocuse();
        switch (v.getId()) {
            case R.id.btn_delete:
                showDialog("您确定要删除当前分期信息",ACTION_REMOVE);
                break;
            case R.id.save_btn: {
                // Money is checked before date, so only the first empty field's toast is shown.
                boolean isMoneySubmit = isSubmit(mMoneyEt, "分期的金额不能为空");
                if (!isMoneySubmit) {
                    break;
                }
                boolean isDateSubmit = isSubmit(mDateTv, "分期的时间不能为空");
                if (!isDateSubmit) {
                    break;
                }
                // In add mode anything that passes the empty checks counts as a change.
                boolean isChange = true;
                if (mData != null) {
                    // compareTo ignores scale, so 100.00 in the field against a stored 100 counts
                    // as unchanged; the date is compared as plain text.
                    isChange = new BigDecimal(CommonUtils.getRealMoney(mMoneyEt.getText().toString())).compareTo(new BigDecimal(mData.amount))!=0||isChange(mDateTv, mData.actualDate);
                }

                if (!isChange) {
                    App.showToast("暂无修改，无需保存");
                    break;
                }
                showDialog("您确定要保存当前分期信息",ACTION_SAVE);
                break;
            }
        }
    }

    /**
     * A null or empty stored value is treated as empty text, so an empty view equals it; otherwise
     * the view's text must match character for character.
     */
    private boolean isChange(TextView view, String value) {
        value = TextUtils.isEmpty(value)?"":value;
        return !TextUtils.equals(value, view.getText());
    }

    private boolean isSubmit(TextView view, String hint) {
        boolean isSubmit = !TextUtils.isEmpty(view.getText());
        if (!isSubmit) {
            App.showToast(hint);
        }
        return isSubmit;
    }


    private void showDialog(String hint,final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        // The callback is replaced on every call, so the reused dialog always acts on the latest
        // actionType.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType){
                    case ACTION_SAVE:{
                        // A fresh Installment is returned rather than mData, holding the amount as
                        // getRealMoney yields it and the date exactly as displayed.
                        AddContractReq.Installment data  = new AddContractReq.Installment();
                        data.amount = CommonUtils.getRealMoney(mMoneyEt.getText().toString());
                        data.actualDate = mDateTv.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra(PAY_PLAN_INFO, data);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                        break;
                    }
                    case ACTION_REMOVE:
                        // No Intent is attached; PayPlanListActivity reads RESULT_OK with null
                        // data as removal of the row it opened.
                        setResult(Activity.RESULT_OK);
                        finish();
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }
        });

        mPromptDialog.setMessage(hint);
        mPromptDialog.show();
    }

    @Override
    public void onBackPressed() {
        boolean isChange = false;
        if (mData != null) {
            // Counts as changed when the date text differs or the money differs by value; an
            // emptied money field also counts as a change.
            isChange = isChange(mDateTv, mData.actualDate)||( !TextUtils.isEmpty(mMoneyEt.getText())?new BigDecimal(CommonUtils.getRealMoney(mMoneyEt.getText().toString())).compareTo(new BigDecimal(mData.amount))!=0:true);
            if (isChange) {
                showDialog("您已经修改了分期信息是否退出",ACTION_BACK);
                return;
            }
        } else {
            // In add mode any non-empty field value counts as unsaved input.
            for (TextView temp : mTvs) {
                if (!TextUtils.isEmpty(temp.getText())) {
                    showDialog("您已经修改了分期信息是否退出",ACTION_BACK);
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Passing null opens the add form; passing an installment opens it for editing.
     */
    public static Intent getLaunchIntent(Context context, AddContractReq.Installment data) {
        Intent intent = new Intent(context, PayPlanInfoActivity.class);
        intent.putExtra(PAY_PLAN_INFO, data);
        return intent;
    }
}
