/*
 * Lets the user change the fund class, the debit and credit subjects and the summary of one
 * expense detail, then hands the edited copy back. onCreate reads the detail, initView labels the
 * rows and keeps their value views, and initData fills those views from the detail. Each subject
 * row keeps its current SubjectInfo as the view's tag, and both the save and the change check read
 * that tag. Picker answers arrive in onActivityResult, sorted by request code. Save and back share
 * one PromptDialog, whose right button runs the step picked by an action code.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.SelectPayAmountTypeListActivity;
import com.dranorex.finwork.activity.contact.SubjectActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.PayUpdateReq;
import com.dranorex.finwork.model.net.SubjectRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;

/**
 * Edits one expense detail of a transaction being corrected: its fund class, subjects and summary.
 * The amount and the note stay as they were. The edited detail goes back to the caller as a
 * DETAIL_CONTENT extra with RESULT_OK.
 */
public class AmountEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell which picker answered; they only need to differ from
     * each other.
     */
    private static final int REQUEST_AMOUNT_TYPE = 1000;
    private static final int REQUEST_SUBJECT_DEBTOR = 1001;
    private static final int REQUEST_SUBJECT_LENDER = 1002;

    /**
     * Action codes handed to showDialog; they choose what the dialog's right button does.
     */
    private static final int ACTION_SAVE = 2000;
    private static final int ACTION_BACK = 2001;
    /**
     * initItemView appends this to a required row's title, and Html.fromHtml renders it as a red
     * asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Extra key for both the detail that comes in and the edited copy that goes back.
     */
    public static final String DETAIL_CONTENT = "detail_content";

    private TextView mTypeNameTv;
    private TextView mMoneyTv;
    private TextView mDebtorTv;
    private TextView mLenderTv;
    private TextView mTipTv;
    private EditText mAbstractEt;
    private TextView mAbstractNumTv;
    private View mainV;
    private PromptDialog mPromptDialog;
    /**
     * The detail as received. It is never written to, so it stays the baseline for isHasDataChange
     * and the source of the fields copied into the result unchanged.
     */
    private PayUpdateReq.Detail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and when it opens the window resizes instead of being
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_amount_edit);
        Serializable temp = getIntent().getSerializableExtra(DETAIL_CONTENT);
        // Without a Detail extra there is nothing to edit, so the screen closes at once.
        if (!(temp instanceof PayUpdateReq.Detail)) {
            finish();
            return;
        }
        detail = (PayUpdateReq.Detail) temp;
        initView();
        initData();
    }

    /**
     * Only the fund class row is marked required. Click listeners go on the row containers, so a
     * tap anywhere on a row opens its picker.
     */
    private void initView() {
        BackHeaderHelper.init(this).setTitle("编辑费用");
        mainV = findViewById(R.id.main);
        mTypeNameTv = (TextView) initItemView(R.id.type_name, "资金分类", true);
        mMoneyTv = (TextView) initItemView(R.id.money, "金额", false);
        mDebtorTv = (TextView) initItemView(R.id.debtor, "借方科目", false);
        mLenderTv = (TextView) initItemView(R.id.lender, "贷方科目", false);
        mTipTv = (TextView) initItemView(R.id.tip, "备注", false);
        mTipTv.setHint("暂无");
        // The summary input is the tv_value of inc_remark_edit. This is a different row from
        // inc_remark, whose tv_value serves as the counter.
        mAbstractEt = (EditText) findViewById(R.id.inc_remark_edit).findViewById(R.id.tv_value);
        mAbstractEt.setHint("请输入摘要...");
        // The value view of the inc_remark row is the "n/100" counter for the summary.
        mAbstractNumTv = (TextView) initItemView(R.id.inc_remark, "摘要", false);
        mAbstractNumTv.setText("0/100");
        CommonUtils.generalEditTextChangedListentWithTv(mAbstractEt, 100, "摘要超出字数限制", null, null, false, mAbstractNumTv);

        Button addBtn = (Button) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
        findViewById(R.id.type_name).setOnClickListener(this);
        findViewById(R.id.debtor).setOnClickListener(this);
        findViewById(R.id.lender).setOnClickListener(this);
    }

    /**
     * The amount is shown with two decimals and a "元" suffix but can't be edited. The note is
     * shown as is.
     */
    private void initData() {
        mTypeNameTv.setText(detail.curAmountName);
        if (!TextUtils.isEmpty(detail.money)) {
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(detail.money) + "元");
        }
        mTipTv.setText(detail.tip);
        // A subject is loaded only when its code is non-empty, and a SubjectInfo is rebuilt as the
        // tag. Saving without reopening the picker then still carries the subject. A name without
        // a code leaves the tag null.
        if (!TextUtils.isEmpty(detail.debitCode)) {
            mDebtorTv.setText("科目名:" + detail.debitName + "," + "科目编号:" + detail.debitCode);
            SubjectRes.SubjectInfo tempDebtor = new SubjectRes.SubjectInfo();
            tempDebtor.code = detail.debitCode;
            tempDebtor.name = detail.debitName;
            mDebtorTv.setTag(tempDebtor);
        }
        if (!TextUtils.isEmpty(detail.lenderCode)) {
            mLenderTv.setText("科目名:" + detail.lenderName + "," + "科目编号:" + detail.lenderCode);
            SubjectRes.SubjectInfo tempLender = new SubjectRes.SubjectInfo();
            tempLender.code = detail.lenderCode;
            tempLender.name = detail.lenderName;
            mLenderTv.setTag(tempLender);
        }
        if (!TextUtils.isEmpty(detail.summary)) {
            // The counter is set from the loaded length, so a 12-character summary shows "12/100".
            mAbstractNumTv.setText(detail.summary.length() + "/100");
            mAbstractEt.setText(detail.summary);
        }
    }

    /**
     * Sets the row's title, with the red asterisk when isMust and then a colon, so "金额" becomes
     * "金额:". Returns the row's tv_value, which callers cast to TextView or EditText to match the
     * layout.
     */
    private View initItemView(int id, String title, boolean isMust) {
        View item = findViewById(id);
        TextView tvTitle = (TextView) item.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml((isMust ? (title + ASTERISK_COLOR + ":") : (title + ":"))));
        return item.findViewById(R.id.tv_value);
    }

    @Override
    public void onClick(View v) {
        CommonUtils.rootLyFocs(mainV);
        switch (v.getId()) {
            case R.id.add_btn:
                // The fund class is the only required field. A form with no changes gets a toast
                // instead of the save dialog.
                if (TextUtils.isEmpty(mTypeNameTv.getText())) {
                    App.showToast("请选择资金分类");
                    return;
                }
                if (isHasDataChange()) showDialog("您确定要保存当前费用信息吗？", ACTION_SAVE);
                else App.showToast("暂无修改，无需保存");
                break;
            case R.id.type_name:
                // The picker is given a title and the current user id. Its answer comes back under
                // REQUEST_AMOUNT_TYPE.
                startActivityForResult(SelectPayAmountTypeListActivity.getLaunchIntent(getSelf(), "费用资金分类", App.getInstance().mSession.userId), REQUEST_AMOUNT_TYPE);
                break;
            case R.id.debtor:
                // Both subject rows open the same picker, so only the request code decides which
                // row gets the answer.
                startActivityForResult(SubjectActivity.getLaunchIntent(this), REQUEST_SUBJECT_DEBTOR);
                break;
            case R.id.lender:
                startActivityForResult(SubjectActivity.getLaunchIntent(this), REQUEST_SUBJECT_LENDER);
                break;
        }
    }

    /**
     * The dialog is reused; its callback is replaced on each call so the right button acts on the
     * latest actionType.
     */
    private void showDialog(String content, final int actionType) {
        // The dialog is created on first use and kept for later calls.
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);

        mPromptDialog.setCallback(new PromptDialog.Callback() {
            // The left button does nothing, so only the right button runs the chosen action.
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_SAVE:
                        // Amount, original name and note are carried over unchanged.
                        PayUpdateReq.Detail result = new PayUpdateReq.Detail();
                        result.money = detail.money;
                        result.preAmountName = detail.preAmountName;
                        result.tip = detail.tip;
                        // The fund class is saved as its displayed text, because no id is kept for
                        // it on this screen.
                        result.curAmountName = mTypeNameTv.getText().toString();
                        SubjectRes.SubjectInfo debtor = (SubjectRes.SubjectInfo) mDebtorTv.getTag();
                        SubjectRes.SubjectInfo lender = (SubjectRes.SubjectInfo) mLenderTv.getTag();
                        // A null tag, meaning the subject was never set or was cleared, leaves
                        // that subject's code and name null in the result.
                        if (debtor != null) {
                            result.debitCode = debtor.code;
                            result.debitName = debtor.name;
                        }
                        if (lender != null) {
                            result.lenderCode = lender.code;
                            result.lenderName = lender.name;
                        }
                        // The summary is always written, as an empty string when the field is
                        // blank.
                        result.summary = mAbstractEt.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra(DETAIL_CONTENT, result);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the field as it was. RESULT_OK with no data clears a subject.
        if (RESULT_OK != resultCode) return;
        switch (requestCode) {
            case REQUEST_AMOUNT_TYPE:
                if (data != null) {
                    // Only the description text of the picked fund class is kept.
                    SelectPayAmountTypeListActivity.IntentResult temp = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                    mTypeNameTv.setText(temp.amountDesc);
                }
                break;
            case REQUEST_SUBJECT_DEBTOR:
                setSubject(mDebtorTv, data);
                break;
            case REQUEST_SUBJECT_LENDER:
                setSubject(mLenderTv, data);
                break;
        }
    }

    /**
     * Null data clears both the text and the tag, so the save and the change check both see no
     * subject. Otherwise the name and code are shown, e.g. "科目名:X,科目编号:Y", and the SubjectInfo
     * becomes the tag.
     */
    private void setSubject(TextView tv, Intent data) {
        if (data == null) {
            tv.setText(null);
            tv.setTag(null);
        } else {
            SubjectRes.SubjectInfo temp = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
            tv.setText("科目名:" + temp.name + "," + "科目编号:" + temp.code);
            tv.setTag(temp);
        }
    }

    /**
     * Compares the fund class, both subject codes and the summary with the original. Empty and
     * null count as equal.
     */
    private boolean isHasDataChange() {
        // The tags hold the current subjects. A cleared or never-set subject becomes "" below.
        SubjectRes.SubjectInfo debtor = (SubjectRes.SubjectInfo) mDebtorTv.getTag();
        SubjectRes.SubjectInfo lender = (SubjectRes.SubjectInfo) mLenderTv.getTag();
        String debitCode = debtor == null ? "" : debtor.code;
        String lenderCode = lender == null ? "" : lender.code;
        // Subjects are compared by code only, so picking a subject with the same code but a
        // different name counts as no change. A null original summary and an empty field both
        // become "" and count as equal.
        return !TextUtils.equals(TextUtils.isEmpty(detail.curAmountName) ? "" : detail.curAmountName, mTypeNameTv.getText())
                || !TextUtils.equals(TextUtils.isEmpty(detail.debitCode) ? "" : detail.debitCode, TextUtils.isEmpty(debitCode) ? "" : debitCode)
                || !TextUtils.equals(TextUtils.isEmpty(detail.lenderCode) ? "" : detail.lenderCode, TextUtils.isEmpty(lenderCode) ? "" : lenderCode)
                || !TextUtils.equals(TextUtils.isEmpty(detail.summary) ? "" : detail.summary, mAbstractEt.getText());
    }

    @Override
    public void onBackPressed() {
        // detail is null only when onCreate closed the screen early. In that case back simply
        // finishes.
        if (detail != null && isHasDataChange()) showDialog("当前费用已经修改，是否要退出?", ACTION_BACK);
        else finish();
    }

    /**
     * Puts the detail under the key onCreate reads. A null detail makes the screen close at once.
     */
    public static Intent getLaunchIntent(Context context, PayUpdateReq.Detail detail) {
        Intent intent = new Intent(context, AmountEditActivity.class);
        intent.putExtra(DETAIL_CONTENT, detail);
        return intent;
    }
}
