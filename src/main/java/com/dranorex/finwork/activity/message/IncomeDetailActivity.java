/*
 * Edits one income line item: a category chosen on FunTypeListActivity, an amount, and a remark of
 * at most 20 characters. getLaunchIntent passes either an existing IncomeDetailSubData or null for
 * a new item. On an existing item, mDetail's flags pick one of three modes: read-only (isShow),
 * editable with the amount locked (isUpdate), or editable with a delete button. Save, delete and
 * back-out are each confirmed in one shared PromptDialog. Save returns a new IncomeDetailSubData
 * under AMOUNTS_DETAIL_MSG, delete returns RESULT_OK with no data, and back-out finishes without
 * setting a result.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;

public class IncomeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result extra key, read by IncomeDetailListActivity when a saved item comes back.
     */
    public static final String AMOUNTS_DETAIL_MSG = "amounts_detail_msg";
    /**
     * Launch extra key; it is private, so callers build the intent through getLaunchIntent.
     */
    private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
    /**
     * HTML fragment appended to the titles of required fields; initItemView renders it with
     * Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private static final int REQUEST_CODE_ITEM = 1001;
    private static final int ACTION_ADD = 2000; // 弹框动作：新增
    private static final int ACTION_DELETE = 2001; // 弹框动作：删除
    private static final int ACTION_BACK = 2002; // 弹框动作：返回

    private EditText mTrantAmountView; // 资金金额
    private TextView mTipsNumView; // 备注输入字数
    private TextView mAmountTypeView; // 资金分类
    private EditText mTipsView; // 备注
    private PromptDialog mPromptDialog;
    /**
     * The item being edited, or null when adding, in which case initData leaves every view at its
     * layout default.
     */
    private IncomeDetailSubData mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_add_amounts_detail);
        Serializable extra = getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
        if (extra != null) {
            mDetail = (IncomeDetailSubData) extra;
        }
        initView();
        initData();
    }

    private void initView(){
        BackHeaderHelper.init(this).setTitle("收入明细项目");
        mAmountTypeView = (TextView) initItemView(R.id.inc_amountType, "资金分类:" + ASTERISK_COLOR);
        mTrantAmountView = (EditText) initItemView(R.id.inc_trantAmount, "资金金额:" + ASTERISK_COLOR);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mTrantAmountView);
        mTipsNumView = (TextView) initItemView(R.id.remark, "备注");
        // The counter starts at 0 of the same 20-character limit that is passed to the watcher
        // below.
        mTipsNumView.setText("0/20");
        // The remark EditText lives in a separate include, remark_edit, while the counter is the
        // value view of the remark include.
        mTipsView = (EditText) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
        CommonUtils.generalEditTextChangedListentWithTv(mTipsView, 20, "备注超出字数限制",
                null, null, false, mTipsNumView);
        mTipsView.setHint("请输入备注");
        findViewById(R.id.inc_amountType).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    private void initData(){
        if (mDetail != null) {
            mAmountTypeView.setText(mDetail.name);
            // Shows the amount with two decimals and a 元 suffix, so saveDate and onBackPressed
            // strip the suffix and commas before comparing.
            mTrantAmountView.setText(FormatUtils.saveTwoDecimalPlaces(mDetail.money) + "元");
            if (!TextUtils.isEmpty(mDetail.remark)) {
                mTipsView.setText(mDetail.remark);
                mTipsNumView.setText(mDetail.remark.length() + "/20");
            }
            // isShow is checked before isUpdate and wins if both are set. Re-rendering the titles
            // without ASTERISK_COLOR drops the required marks, and the picker click, both inputs
            // and the OK button are all taken away.
            if (mDetail.isShow) {
                mTipsNumView.setText(null);
                mAmountTypeView.setCompoundDrawables(null, null, null, null);
                initItemView(R.id.inc_amountType, "资金分类:");
                findViewById(R.id.inc_amountType).setOnClickListener(null);
                initItemView(R.id.inc_trantAmount, "资金金额:");
                mTrantAmountView.setEnabled(false);
                mTipsView.setEnabled(false);
                findViewById(R.id.btn_ok).setVisibility(View.GONE);
            } else if (mDetail.isUpdate) {
                mTrantAmountView.setEnabled(false);
            } else {
                // The delete button is made visible only for an existing item that is neither
                // read-only nor an update.
                findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each row is an include holding tv_title and tv_value. This sets the title as HTML and
     * returns the value view, which callers cast to TextView or EditText to match the layout.
     */
    private View initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_amountType: // 资金分类
                FunTypeListActivity.FunTypeData data = new FunTypeListActivity.FunTypeData();
                data.type = "1";
                data.title = "收入资金分类";
                // The picked category comes back in onActivityResult under REQUEST_CODE_ITEM.
                startActivityForResult(FunTypeListActivity.getLaunchIntent(this, data), REQUEST_CODE_ITEM);
                break;
            case R.id.btn_ok:
                CommonUtils.getFocusable(findViewById(R.id.btn_ok), true);
                saveDate();
                break;
            case R.id.btn_delete:
                CommonUtils.getFocusable(findViewById(R.id.btn_delete), true);
                // Only opens the dialog; the delete result is sent by finishForResult after the
                // user confirms.
                showDoAddProcessDialog("请确认是否删除当前的报销明细", ACTION_DELETE);
                break;
        }
    }

    /**
     * Checks in order: a category is set, an amount is entered, the amount is above zero, and, for
     * an existing item, that at least one field changed. Only then does it ask to confirm with
     * ACTION_ADD.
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
        // Commas and the 元 suffix are removed before parsing, so "1,200.00元" parses to 1200.0 and
        // passes, while "0.00元" parses to 0.0 and is rejected.
        if (Double.parseDouble(mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元", "")) <= 0) {
            App.showToast("资金金额不能为0");
            return;
        }
        if (mDetail != null) {
            // A null remark is treated as empty, so an untouched empty remark field still counts
            // as unchanged.
            String myRemark = TextUtils.isEmpty(mDetail.remark) ? "" : mDetail.remark;
            // Uses the same three-field comparison as onBackPressed; a save is allowed only if at
            // least one of them differs.
            if (CommonUtils.checkEquals(mDetail.name, mAmountTypeView.getText().toString()) &&
                    CommonUtils.checkEquals(mDetail.money, mTrantAmountView.getText().toString().replaceAll(",", "")
                            .replaceAll(" ", "").replaceAll("元", "")) &&
                    CommonUtils.checkEquals(myRemark, mTipsView.getText().toString())) {
                App.showToast("当前收入项目未修改，无需保存");
                return;
            }
        }
        showDoAddProcessDialog("请确认是否保存当前的收入项目", ACTION_ADD);
    }

    @Override
    public void onBackPressed() {
        // For an existing item, leaving without a prompt happens only when nothing changed. For a
        // new item, any non-empty field triggers the prompt.
        if (mDetail != null) {
            String myRemark = TextUtils.isEmpty(mDetail.remark) ? "" : mDetail.remark;
            if (CommonUtils.checkEquals(mDetail.name, mAmountTypeView.getText().toString()) &&
                    CommonUtils.checkEquals(mDetail.money, mTrantAmountView.getText().toString().replaceAll(",", "")
                            .replaceAll(" ", "").replaceAll("元", "")) &&
                    CommonUtils.checkEquals(myRemark, mTipsView.getText().toString())) {
                super.onBackPressed();
            } else {
                showDoAddProcessDialog("收入项目已修改，是否退出", ACTION_BACK);
            }
        } else {
            if (!TextUtils.isEmpty(mAmountTypeView.getText()) ||
                    !TextUtils.isEmpty(mTrantAmountView.getText()) ||
                    !TextUtils.isEmpty(mTipsView.getText())) {
                showDoAddProcessDialog("收入项目已修改，是否退出", ACTION_BACK);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * One dialog instance is reused. Each call resets the message and replaces the callback, so
     * the actionType of the latest call decides what the right button does.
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

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:
                        // Sends the edited item back to the caller.
                        setDataBack();
                        break;
                    case ACTION_DELETE:
                        // Returns RESULT_OK with no intent, which the list screen reads as a
                        // deletion.
                        finishForResult();
                        break;
                    case ACTION_BACK:
                        // Finishes without calling setResult, so the caller treats it as cancelled
                        // and the edits are dropped.
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current category and its tag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ITEM:
                    FunTypeDisplayData funTypeDisplayData = (FunTypeDisplayData) data.getSerializableExtra("fun_type_data");
                    mAmountTypeView.setText(funTypeDisplayData.name);
                    // Stores the category id as the tag, which setDataBack reads as the item id.
                    mAmountTypeView.setTag(funTypeDisplayData.id);
                    break;
            }
        }
    }

    /**
     * Builds a fresh object instead of changing mDetail. isShow is not copied, so it stays false
     * on the returned item.
     */
    private void setDataBack() {
        IncomeDetailSubData msg = new IncomeDetailSubData();
        msg.money = CommonUtils.getRealMoney(mTrantAmountView.getText().toString());
        msg.name = mAmountTypeView.getText().toString();
        // The tag is set only when a category is picked on this screen; otherwise the id of
        // mDetail is kept, or null for a new item.
        msg.id = mAmountTypeView.getTag() != null ? mAmountTypeView.getTag().toString()
                : (mDetail != null ? mDetail.id : null);
        msg.remark = mTipsView.getText().toString();
        // Carries the update flag over, so reopening the item from the list keeps its amount
        // locked.
        msg.isUpdate = mDetail != null ? mDetail.isUpdate : false;
        Intent intent = new Intent();
        intent.putExtra(AMOUNTS_DETAIL_MSG, msg);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sets no data intent; IncomeDetailListActivity takes RESULT_OK with null data as removal of
     * the item at its stored position.
     */
    private void finishForResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }


    /**
     * Passing a null subData opens an empty form for a new item.
     */
    public static Intent getLaunchIntent(Context context, IncomeDetailSubData subData) {
        Intent intent = new Intent(context, IncomeDetailActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, subData);
        return intent;
    }
}
