/*
 * Shows one invoice record either as a read-only detail view or as an editable form, chosen by the
 * IS_EDIT extra, and hands the edited record back to the caller. onCreate reads the optional
 * InvoiceDetail and the flag, then initView wires each labelled row and enables input only in edit
 * mode, and initData copies the detail's fields into the views. Selected category ids and subject
 * objects are kept as view tags beside the visible text. Picker screens report back through
 * onActivityResult, which replaces text and tag together. Saving and backing out go through one
 * confirmation dialog, and isHasDataChange compares the views with the original detail to decide
 * whether either is needed.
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
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.SubjectRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceEditUpActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes tell onActivityResult which row to update; the debtor and lender rows open the
     * same SubjectActivity, so only the code separates their answers.
     */
    private static final int REQUEST_AMOUNT_TYPE = 1000;
    private static final int REQUEST_SUBJECT_DEBTOR = 1001;
    private static final int REQUEST_SUBJECT_LENDER = 1002;
    private BackHeaderHelper mHelper;
    private TextView mTypeNameTv;
    private EditText mInvoiceMoneyEt;
    private TextView mDebtorTv;
    private TextView mLenderTv;
    private EditText mInvoiceTaxEt;
    private EditText mAbstractEt;
    /**
     * Appended to a row title by initItemView when isMust is true; every call in this class passes
     * false.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private TextView mAbstractNumTv;
    private Button mAddBtn;
    private TextView mImgTipTv;
    private View mainV;
    /**
     * Key used both for the incoming record and for the record returned in the result intent.
     */
    public  static final String DETAIL_CONTENT = "detail_content";
    public  static final String IS_EDIT = "is_edit";
    /**
     * Action codes passed to showDialog and dispatched in onRightButtonClick after the user
     * confirms.
     */
    private static final int ACTION_SAVE = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 20002;
    private boolean isEdit;
    /**
     * Stays null when no record was passed, which the class treats as adding a new invoice.
     */
    private GetProcessRes.InvoiceDetail detail;
    private ImageView mIv;
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the layout when it does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_invoice_et_up);
        Serializable serializable = this.getIntent().getSerializableExtra(DETAIL_CONTENT);
        // The instanceof test already rejects null; an extra of any other type also leaves detail
        // null, so the screen falls back to add mode.
        if (serializable != null&&serializable instanceof GetProcessRes.InvoiceDetail) {
            detail = (GetProcessRes.InvoiceDetail) serializable;
        }
        isEdit = this.getIntent().getBooleanExtra(IS_EDIT,false);
        initView();
        initData();
    }

    private void initView() {
        // Title depends on both inputs: edit with no detail gives the add title, edit with a
        // detail gives the edit title, and read-only always gives the detail title.
        mHelper = BackHeaderHelper.init(this).setTitle(isEdit?(detail==null?"添加发票":"编辑发票"):"发票详情");
        // initItemView returns the row's tv_value child, cast here to TextView or EditText to
        // match what each row layout holds.
        mTypeNameTv = (TextView) initItemView(R.id.type_name, "资金分类", false);
        mInvoiceTaxEt = (EditText) initItemView(R.id.invoice_tax, "发票税额", false);
        mInvoiceMoneyEt = (EditText) initItemView(R.id.invoice_money, "发票金额", false);
        mDebtorTv = (TextView) initItemView(R.id.debtor, "借方科目",false);
        mLenderTv = (TextView) initItemView(R.id.lender, "贷方科目",false);
        // The summary input lives in its own include, while the inc_remark row's value view is
        // reused below as the character counter.
        mAbstractEt = (EditText) findViewById(R.id.inc_remark_edit).findViewById(R.id.tv_value);
        mAbstractEt.setHint("请输入摘要...");
        mAbstractNumTv = (TextView) initItemView(R.id.inc_remark, "摘要",false);
        mAbstractNumTv.setText("0/100");
        mImgTipTv = (TextView) findViewById(R.id.img_tip);
        mainV = findViewById(R.id.main);
        mIv = (ImageView) findViewById(R.id.iv_invoice);
        mImgTipTv.setText(Html.fromHtml("发票图片"));
        CommonUtils.trantAmountTextWithMoneyChangedListener(mInvoiceTaxEt);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mInvoiceMoneyEt);
        mAddBtn =  (Button)findViewById(R.id.add_btn);
        // Only the three text inputs are disabled; the picker rows stay inert in read-only mode
        // simply because they get no click listener.
        mInvoiceTaxEt.setEnabled(isEdit);
        mInvoiceMoneyEt.setEnabled(isEdit);
        mAbstractEt.setEnabled(isEdit);
        if(isEdit) {
            mAddBtn.setOnClickListener(this);
            mAddBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.type_name).setOnClickListener(this);
            findViewById(R.id.debtor).setOnClickListener(this);
            findViewById(R.id.lender).setOnClickListener(this);
            // The 100-character limit matches the "/100" counter text set above and in initData.
            CommonUtils.generalEditTextChangedListentWithTv(mAbstractEt
                    ,100,"摘要超出字数限制",null,null,false,mAbstractNumTv);
        }else{
            // In read-only mode the picker rows lose their compound drawables and every field
            // shows the same placeholder hint.
            mTypeNameTv.setCompoundDrawables(null,null,null,null);
            mLenderTv.setCompoundDrawables(null,null,null,null);
            mDebtorTv.setCompoundDrawables(null,null,null,null);
            mDebtorTv.setHint("暂无");
            mLenderTv.setHint("暂无");
            mAbstractEt.setHint("暂无");
            mTypeNameTv.setHint("暂无");
            mInvoiceTaxEt.setHint("暂无");
            mInvoiceMoneyEt.setHint("暂无");
        }

    }

    private void initData() {
        if(detail!=null){
            mTypeNameTv.setText(detail.moneyName);
            // The tag carries the moneyType id that is written back on save; the text is for
            // display only.
            mTypeNameTv.setTag(detail.moneyType);
            if(!TextUtils.isEmpty(detail.taxMoney)){
                // Stored amounts are shown with two decimals and a currency suffix, which is why
                // save and change checks pass the text through CommonUtils.getRealMoney.
                mInvoiceTaxEt.setText(FormatUtils.saveTwoDecimalPlaces(detail.taxMoney)+"元");
            }
            if(!TextUtils.isEmpty(detail.amount)){
                mInvoiceMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(detail.amount)+"元");
            }
            // The tag is set only when a code exists; with no tag, save leaves debitCode and
            // debitName unset on the result.
            if(!TextUtils.isEmpty(detail.debitCode)){
                mDebtorTv.setText("科目名:"+detail.debitName+",科目编号:"+detail.debitCode);
                SubjectRes.SubjectInfo subjectInfo = new SubjectRes.SubjectInfo();
                subjectInfo.code = detail.debitCode;
                subjectInfo.name = detail.debitName;
                mDebtorTv.setTag(subjectInfo);
            }
            if(!TextUtils.isEmpty(detail.lenderCode)){
                mLenderTv.setText("科目名:"+detail.lenderName+",科目编号:"+detail.lenderCode);
                SubjectRes.SubjectInfo subjectInfo = new SubjectRes.SubjectInfo();
                subjectInfo.code = detail.lenderCode;
                subjectInfo.name = detail.lenderName;
                mLenderTv.setTag(subjectInfo);
            }
            if(!TextUtils.isEmpty(detail.summary)){
                // The counter is set directly because in read-only mode no text listener exists to
                // update it.
                mAbstractNumTv.setText(detail.summary.length()+"/100");
                mAbstractEt.setText(detail.summary);
            }
            // The image click listener is attached only here, so the iv_invoice case in onClick
            // can rely on detail and its url being present.
            if(!TextUtils.isEmpty(detail.url)) {
                GlideApp.with(this).load(CommonUtils.getFullImageUrl(detail.url)).into(mIv);
                mIv.setOnClickListener(this);
            }
        }
    }

    /**
     * Each row layout holds tv_title and tv_value; the title gets a colon and, if isMust, the
     * asterisk, parsed through Html.fromHtml for its color tag.
     */
    private View initItemView(int id, String title , boolean isMust) {
        View view = findViewById(id);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setText(Html.fromHtml(isMust ? title + ASTERISK_COLOR + ":" : title + ":"));
        return view.findViewById(R.id.tv_value);
    }

    @Override
    public void onClick(View v) {
        // Called before any click is handled, whatever the view.
        CommonUtils.rootLyFocs(mainV);
        switch (v.getId()){
            case R.id.add_btn:
                // An existing record asks for confirmation only if something changed; a new record
                // always asks, even with every field empty.
                if(detail!=null){
                    if(isHasDataChange()) {
                        showDialog("您确定要保存当前发票信息吗？", ACTION_SAVE);
                    }else{
                        App.showToast("暂无修改，无需保存");
                    }
                }else{
                    showDialog("您确定要保存当前发票信息吗？", ACTION_SAVE);
                }
                break;
            case R.id.type_name:
                startActivityForResult(SelectPayAmountTypeListActivity.getLaunchIntent(getSelf()
                        ,"费用资金分类", App.getInstance().mSession.userId,true),REQUEST_AMOUNT_TYPE);
                break;
            case R.id.debtor:
                // Debtor and lender use the same picker; the request code decides which row
                // receives the result.
                startActivityForResult(SubjectActivity.getLaunchIntent(this),REQUEST_SUBJECT_DEBTOR);
                break;
            case R.id.lender:
                startActivityForResult(SubjectActivity.getLaunchIntent(this),REQUEST_SUBJECT_LENDER);
                break;
            case R.id.iv_invoice:
                ArrayList<String> urls = new ArrayList<>();
                urls.add(CommonUtils.getFullImageUrl(detail.url));
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, urls, 0));
                break;
            default:
                break;
        }
    }
    /**
     * One PromptDialog is reused and its callback replaced on every call, so the actionType of the
     * latest call is the one run on confirm; the left button does nothing.
     */
    private void showDialog(String content, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }
            @Override
            public void onRightButtonClick() {
                switch (actionType){
                    case ACTION_SAVE:
                        // Builds a new InvoiceDetail rather than editing the original; url and
                        // urlStr are copied from it because nothing on this screen changes the
                        // image, and stay null in add mode.
                        Intent intent = new Intent();
                        GetProcessRes.InvoiceDetail result = new GetProcessRes.InvoiceDetail();
                        result.moneyName = mTypeNameTv.getText().toString();
                        // No tag (nothing picked, or cleared by the picker) becomes an empty
                        // moneyType rather than null.
                        result.moneyType = mTypeNameTv.getTag()==null?"":mTypeNameTv.getTag().toString();
                        result.url = detail!=null?detail.url:null;
                        result.urlStr= detail!=null?detail.urlStr:null;
                        // An empty field yields null; otherwise the displayed text, which may
                        // carry the suffix added in initData, goes through getRealMoney.
                        result.taxMoney=TextUtils.isEmpty(mInvoiceTaxEt.getText()) ? null :CommonUtils.getRealMoney(mInvoiceTaxEt.getText().toString());
                        result.amount=TextUtils.isEmpty(mInvoiceMoneyEt.getText())?null :CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString());
                        SubjectRes.SubjectInfo debtor = (SubjectRes.SubjectInfo)(mDebtorTv.getTag()==null?null:mDebtorTv.getTag());
                        SubjectRes.SubjectInfo lender = (SubjectRes.SubjectInfo)(mLenderTv.getTag()==null?null:mLenderTv.getTag());
                        if(debtor!=null) {
                            result.debitCode = debtor.code;
                            result.debitName = debtor.name;
                        }
                        if(lender!=null) {
                            result.lenderCode = lender.code;
                            result.lenderName = lender.name;
                        }
                        // Summary is never null here; an untouched field gives an empty string.
                        result.summary = mAbstractEt.getText().toString();
                        intent.putExtra(DETAIL_CONTENT, result);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case ACTION_DELETE:
                        // Finishes with RESULT_OK but no DETAIL_CONTENT extra.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case ACTION_BACK:
                        InvoiceEditUpActivity.this.finish();
                        break;
                    default:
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
        // Any other result code, such as a cancelled picker, leaves the row untouched.
        if(resultCode==RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AMOUNT_TYPE:
                    // RESULT_OK with no data clears both text and tag, so a later save sends empty
                    // values for that row.
                    if(data==null){
                        mTypeNameTv.setText(null);
                        mTypeNameTv.setTag(null);
                    }else{
                        // The picker returns its choice under "result_data"; amountDesc is
                        // displayed and id is kept as the tag that becomes moneyType.
                        SelectPayAmountTypeListActivity.IntentResult intentResult = (SelectPayAmountTypeListActivity.IntentResult)data.getSerializableExtra("result_data");
                        mTypeNameTv.setText(intentResult.amountDesc);
                        mTypeNameTv.setTag(intentResult.id);
                    }
                    break;
                case REQUEST_SUBJECT_DEBTOR:
                    if(data==null){
                        mDebtorTv.setText(null);
                        mDebtorTv.setTag(null);
                    }else {
                        // Subject pickers return under "subjectdata"; the whole SubjectInfo is
                        // kept as the tag so save can read code and name.
                        SubjectRes.SubjectInfo subjectInfo = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
                        mDebtorTv.setText("科目名:" + subjectInfo.name + ",科目编号:" + subjectInfo.code);
                        mDebtorTv.setTag(subjectInfo);
                    }
                    break;
                case REQUEST_SUBJECT_LENDER:
                    if(data==null){
                        mLenderTv.setText(null);
                        mLenderTv.setTag(null);
                    }else{
                        SubjectRes.SubjectInfo subjectInfo = (SubjectRes.SubjectInfo)data.getSerializableExtra("subjectdata");
                        mLenderTv.setText("科目名:"+subjectInfo.name+",科目编号:"+subjectInfo.code);
                        mLenderTv.setTag(subjectInfo);
                    }
                    break;
                default:break;
            }
        }
    }
    /**
     * In edit mode each field is compared with the original, with null or empty originals treated
     * as ""; in add mode any non-empty field counts as a change.
     */
    private boolean isHasDataChange(){
        boolean isChange = false;
        if(detail!=null){
            SubjectRes.SubjectInfo debtor = (SubjectRes.SubjectInfo)(mDebtorTv.getTag()==null?null:mDebtorTv.getTag());
            SubjectRes.SubjectInfo lender = (SubjectRes.SubjectInfo)(mLenderTv.getTag()==null?null:mLenderTv.getTag());
            // With a debtor tag, codes are compared, e.g. original "A1" and tag "A2" is a change;
            // with no tag, it is a change only when the original had a non-empty code.
            if(debtor!=null?!TextUtils.equals(detail.debitCode,debtor.code):!TextUtils.equals(TextUtils.isEmpty(detail.debitCode)?
                    "":detail.debitCode,"")){
                isChange = true;
            }
            // A change is recorded unless no earlier change exists and the lender matches, e.g.
            // tag code equal to the original code, or no tag and no original code; once isChange
            // is true the else branch sets it true again.
            if(lender!=null?!isChange&&TextUtils.equals(detail.lenderCode,lender.code):!isChange&&TextUtils.equals(TextUtils.isEmpty(detail.lenderCode)?"":detail.lenderCode,"")){

            }else{
                isChange = true;
            }
            // TextUtils.equals compares contents, so the String original can be matched against
            // the Editable text.
            if(TextUtils.equals(TextUtils.isEmpty(detail.summary)?"":detail.summary, mAbstractEt.getText())){
            }else{
                isChange = true;
            }
            if(TextUtils.equals(TextUtils.isEmpty(detail.moneyName)?"":detail.moneyName, mTypeNameTv.getText())){
            }else{
                isChange = true;
            }
            // The original raw amount is compared with getRealMoney of the displayed text, so the
            // display suffix alone does not count as a change; an empty field compares as "".
            if(TextUtils.equals(TextUtils.isEmpty(detail.amount)?"":detail.amount, TextUtils.isEmpty(mInvoiceMoneyEt.getText())?"":CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString())) ){
            }else{
                isChange = true;
            }
            if(TextUtils.equals(TextUtils.isEmpty(detail.taxMoney)?"":detail.taxMoney,TextUtils.isEmpty(mInvoiceTaxEt.getText())?"":CommonUtils.getRealMoney(mInvoiceTaxEt.getText().toString())) ){
            }else{
                isChange = true;
            }
        }else{//添加页面
            // Uses the visible text of every row, including picker rows, so a category picked and
            // then cleared no longer counts.
            if(!TextUtils.isEmpty(mTypeNameTv.getText())||!TextUtils.isEmpty(mInvoiceTaxEt.getText())||
                    !TextUtils.isEmpty(mInvoiceMoneyEt.getText())||!TextUtils.isEmpty(mDebtorTv.getText())||
                    !TextUtils.isEmpty(mLenderTv.getText())||!TextUtils.isEmpty(mAbstractEt.getText())){
                isChange = true;
            }
        }
        return isChange;
    }
    @Override
    public void onBackPressed() {
        // Read-only screens never prompt, because isEdit is false there even when isHasDataChange
        // reports a difference.
        if(isHasDataChange()&&isEdit) {
            showDialog("当前发票已经修改，是否要退出?", ACTION_BACK);
        }else{
            finish();
        }
    }
    /**
     * detail may be null to open the add form; the extras match the keys read in onCreate.
     */
    public static Intent getLaunchIntent(Context context, GetProcessRes.InvoiceDetail  detail,boolean isEdit) {
        Intent intent = new Intent(context, InvoiceEditUpActivity.class);
        intent.putExtra(DETAIL_CONTENT, detail);
        intent.putExtra(IS_EDIT, isEdit);
        return intent;
    }
}
