/*
 * Edits a single invoice entry and hands an edited copy back to the caller as an activity result.
 * The caller passes an existing invoice through getLaunchIntent, or none for an empty form, and
 * initData copies it into the fields. The fund category and the debit and credit subjects are
 * chosen in other screens, whose results arrive in onActivityResult and are kept in the views'
 * tags. The save callback in showDialog reads those tags and fields to build a new Invoice.
 * isHasDataChange compares the form with the original to decide whether saving is allowed and
 * whether leaving needs confirmation.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.SelectPayAmountTypeListActivity;
import com.dranorex.finwork.activity.contact.SubjectActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.PayUpdateReq;
import com.dranorex.finwork.model.net.SubjectRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class PayInvoiceUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the three picker screens; onActivityResult uses them to decide which field
     * the returned data fills.
     */
    private static final int REQUEST_AMOUNT_TYPE = 1000;
    private static final int REQUEST_SUBJECT_DEBTOR = 1001;
    private static final int REQUEST_SUBJECT_LENDER = 1002;

    /**
     * Action codes passed to showDialog that select what the confirm button does.
     */
    private static final int ACTION_SAVE = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 20002;
    /**
     * HTML markup that initItemView appends to a title when the field is marked required.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    private TextView mTypeNameTv;
    private EditText mInvoiceTaxEt;
    private EditText mInvoiceMoneyEt;
    private TextView mDebtorTv;
    private TextView mLenderTv;
    private EditText mAbstractEt;
    private TextView mImgTipTv;
    private TextView mAbstractNumTv;
    private Button mAddBtn;
    private PromptDialog mPromptDialog;
    private BackHeaderHelper mHelper;
    /**
     * The invoice being edited; null means a new invoice, which changes both the save check and
     * what isHasDataChange compares against.
     */
    private PayUpdateReq.Invoice detail;
    /**
     * Extra key used both for the incoming invoice and for the edited invoice returned in the
     * result intent.
     */
    public static final String DETAIL_CONTENT = "detail_content";
    private View mainV;
    private ImageView mIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the layout when the keyboard opens and keeps the keyboard hidden when the screen
        // first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_invoice_pay_et_up);
        Serializable temp = getIntent().getSerializableExtra(DETAIL_CONTENT);
        // A missing extra, or one of another type, leaves detail null, so the screen opens as an
        // empty form.
        if (temp != null && temp instanceof PayUpdateReq.Invoice) detail = (PayUpdateReq.Invoice) temp;
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("编辑发票");
        mTypeNameTv = (TextView) initItemView(R.id.type_name, "资金分类", false);
        mInvoiceTaxEt = (EditText) initItemView(R.id.invoice_tax, "发票税额", false);
        mInvoiceMoneyEt = (EditText) initItemView(R.id.invoice_money, "发票金额", false);
        mDebtorTv = (TextView) initItemView(R.id.debtor, "借方科目", false);
        mLenderTv = (TextView) initItemView(R.id.lender, "贷方科目", false);
        // The summary editor and its counter come from two separate included rows: the editor is
        // the tv_value of inc_remark_edit, while the counter is the tv_value of inc_remark.
        mAbstractEt = (EditText) findViewById(R.id.inc_remark_edit).findViewById(R.id.tv_value);
        mAbstractEt.setHint("请输入摘要...");
        mAbstractNumTv = (TextView) initItemView(R.id.inc_remark, "摘要", false);
        mAbstractNumTv.setText("0/100");
        mImgTipTv = (TextView) findViewById(R.id.img_tip);
        mainV = findViewById(R.id.main);
        mIv = (ImageView) findViewById(R.id.iv_invoice);
        mImgTipTv.setText(Html.fromHtml("发票图片"));

        CommonUtils.trantAmountTextWithMoneyChangedListener(mInvoiceTaxEt);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mInvoiceMoneyEt);

        mAddBtn = (Button) findViewById(R.id.add_btn);
        mAddBtn.setOnClickListener(this);
        mAddBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.type_name).setOnClickListener(this);
        findViewById(R.id.debtor).setOnClickListener(this);
        findViewById(R.id.lender).setOnClickListener(this);

        // Uses the same 100 limit as the counter text, and is given mAbstractNumTv along with the
        // over-limit message.
        CommonUtils.generalEditTextChangedListentWithTv(mAbstractEt, 100, "摘要超出字数限制", null, null, false, mAbstractNumTv);
    }


    private void initData() {
        if (detail != null) {
            mTypeNameTv.setText(detail.moneyName);
            // The visible text is the category name, while the tag holds its type id; the save
            // callback reads the tag, not the text, for moneyType.
            mTypeNameTv.setTag(detail.moneyType);
            if (!TextUtils.isEmpty(detail.taxMoney)) {
                // The shown values carry the formatted number plus 元, so saving and the change
                // check convert them back with getRealMoney.
                mInvoiceTaxEt.setText(FormatUtils.saveTwoDecimalPlaces(detail.taxMoney) + "元");
            }
            if (!TextUtils.isEmpty(detail.amount)) {
                mInvoiceMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(detail.amount) + "元");
            }

            // A subject is restored only when its code is present. The SubjectInfo built here has
            // the same type as the one the subject picker returns, so the save and change checks
            // handle both sources alike.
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
                mAbstractNumTv.setText(detail.summary.length() + "/100");
                mAbstractEt.setText(detail.summary);
            }

            // The image is only viewable here, and its click handler is attached only when a URL
            // exists.
            if (!TextUtils.isEmpty(detail.url)){
                GlideApp.with(this)
                        .load(CommonUtils.getFullImageUrl(detail.url))
                        .into(mIv);
                mIv.setOnClickListener(this);
            }
        }
    }

    /**
     * Sets the row's title, adding the red asterisk markup when isMust is true. Returns the row's
     * tv_value child, which callers cast to TextView or EditText as the layout provides.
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
                // An existing invoice can only be saved after an edit; a new one may be saved even
                // when every field is empty.
                if (detail != null) {
                    if (isHasDataChange()) showDialog("您确定要保存当前发票信息吗？", ACTION_SAVE);
                    else {
                        App.showToast("暂无修改，无需保存");
                        return;
                    }
                } else showDialog("您确定要保存当前发票信息吗？", ACTION_SAVE);
                break;
            case R.id.type_name:
                // The results of the three pickers are handled in onActivityResult under the
                // request code passed here.
                startActivityForResult(SelectPayAmountTypeListActivity.getLaunchIntent(getSelf(), "费用资金分类", App.getInstance().mSession.userId, true), REQUEST_AMOUNT_TYPE);
                break;
            case R.id.debtor:
                // The debit and credit rows open the same subject screen; only the request code
                // tells their results apart.
                startActivityForResult(SubjectActivity.getLaunchIntent(this), REQUEST_SUBJECT_DEBTOR);
                break;
            case R.id.lender:
                startActivityForResult(SubjectActivity.getLaunchIntent(this), REQUEST_SUBJECT_LENDER);
                break;
            case R.id.iv_invoice:
                ArrayList<String> images = new ArrayList<>();
                // detail is non-null here because this listener is set only in initData, and only
                // when detail.url is non-empty.
                images.add(CommonUtils.getFullImageUrl(detail.url));
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this,images,0));
                break;
        }
    }

    private void showDialog(String content, final int actionType) {
        // One dialog is created lazily and reused. The callback is replaced on every call, so the
        // confirm button acts on the latest actionType.
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);

        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_SAVE:
                        Intent intent = new Intent();
                        // A fresh Invoice is built from the form rather than editing detail, so
                        // the original object is left unchanged.
                        PayUpdateReq.Invoice result = new PayUpdateReq.Invoice();
                        result.moneyName = mTypeNameTv.getText().toString();
                        result.moneyType = mTypeNameTv.getTag() == null ? "" : mTypeNameTv.getTag().toString();
                        // The image fields have no editor on this screen, so they are carried over
                        // from the original invoice, or set to null for a new one.
                        result.url = detail != null ? detail.url:null;
                        result.urlStr = detail != null ? detail.urlStr:null;
                        // An empty field yields null rather than an empty string.
                        result.taxMoney = TextUtils.isEmpty(mInvoiceTaxEt.getText()) ? null : CommonUtils.getRealMoney(mInvoiceTaxEt.getText().toString());
                        result.amount = TextUtils.isEmpty(mInvoiceMoneyEt.getText()) ? null : CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString());
                        SubjectRes.SubjectInfo debtor = mDebtorTv.getTag() == null ? null : (SubjectRes.SubjectInfo) mDebtorTv.getTag();
                        SubjectRes.SubjectInfo lender = mLenderTv.getTag() == null ? null : (SubjectRes.SubjectInfo) mLenderTv.getTag();
                        if (debtor != null) {
                            result.debitCode = debtor.code;
                            result.debitName = debtor.name;
                        }
                        if (lender != null) {
                            result.lenderCode = lender.code;
                            result.lenderName = lender.name;
                        }
                        result.summary = mAbstractEt.getText().toString();
                        intent.putExtra(DETAIL_CONTENT, result);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case ACTION_DELETE:
                        setResult(RESULT_OK);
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
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the fields untouched; an OK result with no data clears the
        // matching field and its tag.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_AMOUNT_TYPE:
                    if (data == null) {
                        mTypeNameTv.setText(null);
                        mTypeNameTv.setTag(null);
                    } else {
                        // The picker's id, not its description, is what ends up as moneyType on
                        // save.
                        SelectPayAmountTypeListActivity.IntentResult temp = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                        mTypeNameTv.setText(temp.amountDesc);
                        mTypeNameTv.setTag(temp.id);
                    }
                    break;
                case REQUEST_SUBJECT_DEBTOR:
                    if (data == null) {
                        mDebtorTv.setText(null);
                        mDebtorTv.setTag(null);
                    } else {
                        SubjectRes.SubjectInfo temp = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
                        mDebtorTv.setText("科目名:" + temp.name + "," + "科目编号:" + temp.code);
                        mDebtorTv.setTag(temp);
                    }
                    break;
                case REQUEST_SUBJECT_LENDER:
                    if (data == null) {
                        mLenderTv.setText(null);
                        mLenderTv.setTag(null);
                    } else {
                        SubjectRes.SubjectInfo temp = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
                        mLenderTv.setText("科目名:" + temp.name + "," + "科目编号:" + temp.code);
                        mLenderTv.setTag(temp);
                    }
                    break;
            }
        }
    }

    /**
     * For an existing invoice, reports a change if any subject code, the summary, the category
     * name, the amount or the tax differs from the original, with null and empty treated as equal.
     * The image fields are not compared. For a new invoice, any non-empty visible field counts as
     * a change.
     */
    private boolean isHasDataChange() {
        boolean isHasDataChange = false;
        if (detail != null) {
            SubjectRes.SubjectInfo debtor = mDebtorTv.getTag() == null ? null : (SubjectRes.SubjectInfo) mDebtorTv.getTag();
            SubjectRes.SubjectInfo lender = mLenderTv.getTag() == null ? null : (SubjectRes.SubjectInfo) mLenderTv.getTag();
            boolean isDebtor = false;
            // Example: an original debitCode that is empty, with no debtor chosen, gives
            // equals("", ""), so isDebtor is false; choosing a subject with code 1001 then makes
            // it true.
            if (debtor != null) isDebtor = !TextUtils.equals(detail.debitCode, debtor.code);
            else
                isDebtor = !TextUtils.equals(TextUtils.isEmpty(detail.debitCode) ? "" : detail.debitCode, "");

            boolean isLender = false;
            // isLender also takes in isDebtor, so from here on it stands for a change in either
            // subject.
            if (lender != null) isLender = isDebtor || !TextUtils.equals(detail.lenderCode, lender.code);
            else
                isLender = isDebtor || !TextUtils.equals(TextUtils.isEmpty(detail.lenderCode) ? "" : detail.lenderCode, "");


            if (isLender
                    || !TextUtils.equals(TextUtils.isEmpty(detail.summary) ? "" : detail.summary, mAbstractEt.getText())
                    || !TextUtils.equals(TextUtils.isEmpty(detail.moneyName) ? "" : detail.moneyName, mTypeNameTv.getText())
                    || !TextUtils.equals(TextUtils.isEmpty(detail.amount) ? "" : detail.amount, TextUtils.isEmpty(mInvoiceMoneyEt.getText()) ? "" : CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString()))
                    || !TextUtils.equals(TextUtils.isEmpty(detail.taxMoney) ? "" : detail.taxMoney, TextUtils.isEmpty(mInvoiceTaxEt.getText()) ? "" : CommonUtils.getRealMoney(mInvoiceTaxEt.getText().toString()))
                    ) isHasDataChange = true;
        } else {
            // A new invoice has nothing to compare against, so any text in the category, amounts,
            // subjects or summary counts as a change.
            if (!TextUtils.isEmpty(mTypeNameTv.getText())
                    || !TextUtils.isEmpty(mInvoiceTaxEt.getText())
                    || !TextUtils.isEmpty(mInvoiceMoneyEt.getText())
                    || !TextUtils.isEmpty(mDebtorTv.getText())
                    || !TextUtils.isEmpty(mLenderTv.getText())
                    || !TextUtils.isEmpty(mAbstractEt.getText())) {
                isHasDataChange = true;
            }
        }

        return isHasDataChange;
    }

    @Override
    public void onBackPressed() {
        // Leaving an edited form asks for confirmation; confirming finishes without setting a
        // result.
        if (isHasDataChange()) showDialog("当前发票已经修改，是否要退出?", ACTION_BACK);
        else finish();
    }

    /**
     * Passing a null detail opens an empty form for a new invoice.
     */
    public static Intent getLaunchIntent(Context context, PayUpdateReq.Invoice detail) {
        Intent intent = new Intent(context, PayInvoiceUpActivity.class);
        intent.putExtra(DETAIL_CONTENT, detail);
        return intent;
    }
}
