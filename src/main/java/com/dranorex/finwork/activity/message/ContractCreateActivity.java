/*
 * Runs a contract-draft form: it builds the rows, checks the required fields, compresses any
 * chosen pictures, asks for confirmation and then submits. The request object mReq is shared
 * state; sub-screens started for a result write their choices into it in onActivityResult, and
 * getAddContractReq copies the typed text into it just before sending. mCleanTvs, the picture list
 * and the attachment list decide whether the form counts as having data, and the clear action
 * empties them. Confirmed actions go through showDialog by an integer action code. Submitting
 * follows this order: validation, picture compression (if there are pictures), the confirm dialog,
 * then ACTION_SAVE. ACTION_SAVE either sends the request directly or hands it, with the files, to
 * an upload progress dialog.
 */
package com.dranorex.finwork.activity.message;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ContractPathActivity;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.ProcessAddAttachmentGridAdapter;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.model.net.AddContractRes;
import com.dranorex.finwork.model.net.ContractTypeListRes;
import com.dranorex.finwork.model.net.QueryContractPathRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Handles row clicks through onClick and grid cell clicks through onItemClick, so one instance is
 * the listener for every clickable row and both grids.
 */
public class ContractCreateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private BackHeaderHelper mHelper;
    /**
     * initItem appends this HTML fragment to the titles of required rows, and Html.fromHtml
     * renders it as a red asterisk after the label.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    private TextView mContractStateTv;//合同性质
    /**
     * This array runs in parallel with CONTRACT_STATE_VALUES: index i of one matches index i of
     * the other. The rest of the class treats tag "0" as the expense (payable) contract and any
     * other tag as the income (receivable) contract.
     */
    private static final String[] CONTRACT_STATE_NAMES = {"支出合同", "收入合同"};
    private static final String[] CONTRACT_STATE_VALUES = {"0", "1"};

    private TextView mContractProcessTv;//合同审批流程
    /**
     * This is the extra key used to read the chosen approval path out of the ContractPathActivity
     * result.
     */
    private static final String CONTRACT_PATH_DADA = "contract_path_dada";
    private static final int REQUEST_CONTRACT_PATH = 1005;

    private EditText mCustomerNameEt;//客户名称
    private EditText mContractNameEt;//合同名称
    private EditText mContractMoneyEt;//合同金额
    private TextView mContractSignPersonTv;//合同签订人
    private EditText mContractSignTimeEt;//合同签订时间
    private TextView mContractTypeTv;//合同类型
    private EditText mContractSignNumEt;//合同登记编号
    private EditText mContractProveNumEt;//合同认定证明编号
    private EditText mDutyEt;//税务免税备案
    private TextView mInvoiceStateTv;//开票情况
    private ToggleButton mTogBtn;//是否需要创建应付帐款
    private TextView mTogTitleTv;//创建应付/收账款：
    private TextView mPayPlanTv;//打款方案
    private TextView mPlayPlanTitleTv;//打款方案：
    private TextView mBondTv;//保证金

    private EditText mContractAgreeValueEt;//合同约定
    private TextView mContractAgreeTipTv;//合同约定数量

    private ScrollView mSv;

    private NestedGridView mPicGv;//图片列表
    /**
     * Holds the file paths of the chosen pictures. The picker result replaces the whole list, not
     * just its contents, and the adapter is then rebound to the new list.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();
    private PictureDisplayAdpter mPicAdapter;//图片adapter

    private NestedGridView mAttaGv;//附件列表
    /**
     * Holds the attachments. Entries added from the attachment picker have an empty id, and
     * clearAttachmentList uses that empty id to tell them apart.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    private ProcessAddAttachmentGridAdapter mAttachmentAdapter;//附件adapter

    /**
     * Collects the value views that the clear action blanks (text and tag) and that isHasData
     * checks. The four-argument initItem adds to it; some rows are then taken back out on purpose.
     */
    private ArrayList<TextView> mCleanTvs = new ArrayList<>();

    /**
     * Accumulates the request across sub-screens: the installment lists, flow id, signer, type and
     * bond ids. The clear action replaces it with a fresh instance.
     */
    private AddContractReq mReq = new AddContractReq();

    /**
     * Holds the bond entries returned by BondListActivity. onActivityResult reads positions 1 and
     * 3 of this list.
     */
    private ArrayList<BondListAdapter.BondData> mBonds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // appears, so the scroll view can still reach the lower fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_contract_create);
        initView();
    }

    private View mMainV;

    private void initView() {
        mMainV = findViewById(R.id.main);

        mHelper = BackHeaderHelper.init(this)
                .setTitle("合同起草")
                .setRightButton("清空", this);
        mSv =  findViewById(R.id.scrollView);
        // Defaults the contract nature to the first entry, with tag "0". Many handlers call
        // getTag().toString() on this view, so its tag must never be null; this is why it is
        // removed from mCleanTvs further down.
        initAddTipImage(mContractStateTv = (TextView) initItem(R.id.contract_state, "合同性质", true, true), R.mipmap.ic_arrow_down);
        mContractStateTv.setText(CONTRACT_STATE_NAMES[0]);
        mContractStateTv.setTag(CONTRACT_STATE_VALUES[0]);
        initAddTipImage(mContractProcessTv = (TextView) initItem(R.id.contract_process, "合同审批流程", true, true), R.mipmap.ic_arrow_right);
        CommonUtils.setTextMarquee(mContractProcessTv);
        // Allows at most 30 characters. The pattern accepts the characters listed in the error
        // message, including full-width digits, letters and parentheses.
        EditTextHelper.register(mCustomerNameEt = ((EditText) initItem(R.id.customer_name, "客户名称", true, false)), getCleanImage(R.id.customer_name))
                .setMaxLength(30, "最多输入30个字")
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\－]+$", "中文、英文字母、数字、和中英文括号、-！")
                .setFilters(EditTextHelper.GENERL_FILTER);

        EditTextHelper.register(mContractNameEt = ((EditText) initItem(R.id.contract_name, "合同名称", true, false)), getCleanImage(R.id.contract_name))
                .setMaxLength(50, "最多输入50个字")
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\－]+$", "中文、英文字母、数字、和中英文括号、-！")
                .setFilters(EditTextHelper.GENERL_FILTER);


        // The amount field gets a money formatting and clean listener. The focus callback below
        // decides whether the amount really changed.
        CommonUtils.trantAmountTextWithMoneyCleanChangedListener(mContractMoneyEt = (EditText) initItem(R.id.contract_money, "合同金额", true, false)
                , getCleanImage(R.id.contract_money), new CommonUtils.OnEditTextChangeListen() {
                    @Override
                    public void onFocusChange(boolean hasFocuse) {
                        // Runs only when focus leaves the field, so typing digits one by one does
                        // not clear dependent data at each keystroke.
                        if(!hasFocuse){
                            boolean isMoneyChanged = false;
                            // First entry case: there was no earlier amount and there is text now,
                            // so this counts as a change, and the normalised value is stored.
                            if(TextUtils.isEmpty(mLastContractMoney) && !TextUtils.isEmpty(mContractMoneyEt.getText())){
                                isMoneyChanged = true;
                                mLastContractMoney = CommonUtils.getRealMoney(mContractMoneyEt.getText().toString());
                            }else if(!TextUtils.isEmpty(mLastContractMoney) && !TextUtils.isEmpty(mContractMoneyEt.getText())){
                                // Compares the two amounts as numbers, so "100" against "100.0"
                                // gives 0 and counts as unchanged, while "100" against "120"
                                // counts as changed.
                                isMoneyChanged = new BigDecimal(mLastContractMoney).compareTo(new BigDecimal(mContractMoneyEt.getText().toString())) != 0;
                                mLastContractMoney = CommonUtils.getRealMoney(mContractMoneyEt.getText().toString());
                            }else if(!TextUtils.isEmpty(mLastContractMoney) && TextUtils.isEmpty(mContractMoneyEt.getText())){
                                isMoneyChanged = true;
                            }
                            boolean isHasOther = false;
                            // The pay plan only counts as dependent data while the toggle is on,
                            // because the plan row is hidden otherwise.
                            isHasOther = mTogBtn.isChecked() && !TextUtils.isEmpty(mPayPlanTv.getText());
                            boolean isPayContract = TextUtils.equals(mContractStateTv.getTag().toString(),"0");
                            // The invoice and pay plan sub-screens were filled against the old
                            // amount (it is passed to them in onClick). So when the amount
                            // changes, both lists and their display texts are reset, and a toast
                            // names which ones.
                            if((!TextUtils.isEmpty(mInvoiceStateTv.getText()) || isHasOther) && isMoneyChanged){
                                App.showToast("修改合同金额后，需重新编辑开票情况" + (mTogBtn.isChecked() ? isPayContract ? "和打款方案" : "和回款情况" : "") + "，请知悉。");
                                mPayPlanTv.setText(null);
                                mPayPlanTv.setTag(null);
                                mInvoiceStateTv.setText(null);
                                mInvoiceStateTv.setTag(null);
                                mReq.installmentsList.clear();
                                mReq.ticketInstallmentsList.clear();
                            }
                        }
                    }
                }
                );

        initAddTipImage(mContractSignPersonTv = ((TextView) initItem(R.id.contract_sign_person, "合同签订人", true, true)), R.mipmap.ic_arrow_right);
        CommonUtils.setTextMarquee(mContractSignPersonTv);
        // Optional row that does not open anything on tap; FilterDateValueListener, registered
        // further down, supplies the date.
        initAddTipImage(mContractSignTimeEt = ((EditText) initItem(R.id.contract_sign_time, "合同签订时间", false, false)), R.mipmap.ic_calendar2);
        EditTextHelper.register(mContractSignTimeEt, getCleanImage(R.id.contract_sign_time)).isNoFocus(true);
        initAddTipImage(mContractTypeTv = (TextView) initItem(R.id.contract_type, "合同类型", true, true), R.mipmap.ic_arrow_right);
        CommonUtils.setTextMarquee(mContractTypeTv);
        EditTextHelper.register(mContractSignNumEt = ((EditText) initItem(R.id.contract_sign_num, "合同登记编号", false, false)), getCleanImage(R.id.contract_sign_num))
                .setMaxLength(30, "最多输入30个字")
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\－]+$", "中文、英文字母、数字、和中英文括号、-！")
                .setFilters(EditTextHelper.GENERL_FILTER);

        EditTextHelper.register(mContractProveNumEt = ((EditText) initItem(R.id.contract_prove_num, "合同认定证明编号", false, false)), getCleanImage(R.id.contract_prove_num))
                .setMaxLength(20, "最多输入20个字")
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff08\uff09()\\-\\－]+$", "中文、英文字母、数字、和中英文括号、-！")
                .setFilters(EditTextHelper.GENERL_FILTER);

        EditTextHelper.register(mDutyEt = (EditText) initItem(R.id.duty, "税务免税备案", false, false), getCleanImage(R.id.duty))
                .setMaxLength(20, "最多输入20个字")
                .setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a]+$", "中文、英文字母、数字")
                .setFilters(EditTextHelper.GENERL_FILTER);

        // Optional, but the row is clickable: it opens InvoiceStateListActivity, and only once an
        // amount has been entered.
        initAddTipImage(mInvoiceStateTv = (TextView) initItem(R.id.invoice_state, "开票情况", false, true), R.mipmap.ic_arrow_right);

        // Uses the two-argument initItem, so the toggle is not in mCleanTvs and the clear action
        // leaves its state alone.
        mTogBtn = ((ToggleButton) initItem(R.id.open, "创建应付账款"));

        // Starts checked, so the pay plan row starts visible and creationCredit defaults to "1".
        mTogBtn.setChecked(true);

        // Keeps the title views so that changing the contract nature can relabel them as payable
        // or receivable.
        mTogTitleTv = (TextView) findViewById(R.id.open).findViewById(R.id.tv_title);
        mPayPlanTv = ((TextView) initItem(R.id.pay_plan, "打款方案", false, true));
        mPlayPlanTitleTv = (TextView) findViewById(R.id.pay_plan).findViewById(R.id.tv_title);

        initAddTipImage(mPayPlanTv, R.mipmap.ic_arrow_right);

        initAddTipImage(mBondTv = ((TextView) initItem(R.id.bond, "保证金", false, true)), R.mipmap.ic_arrow_right);

        (mContractAgreeTipTv = (TextView) initItem(R.id.remark, "合同约定", false, false)).setText("0/400");
        mCleanTvs.remove(mContractAgreeTipTv);

        // The real multi-line input is the value view of a separate row. It is added to mCleanTvs
        // so the clear action and isHasData cover it.
        mContractAgreeValueEt = (EditText) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
        mCleanTvs.add(mContractAgreeValueEt);
        mContractAgreeValueEt.setHint("请输入");
        CommonUtils.generalEditTextChangedListentWithTv(mContractAgreeValueEt, 400, "最多输入400个字", null, null, false, mContractAgreeTipTv);
        // While a finger drags inside the text, the outer ScrollView is told not to intercept, so
        // the text scrolls itself. On any other event interception is allowed again.
        mContractAgreeValueEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mSv.requestDisallowInterceptTouchEvent(true);
                } else {
                    mSv.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText handle the event normally as well.
                return false;
            }
        });
        mContractAgreeValueEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mPicGv = findViewById(R.id.gv_pic);
        // The picture adapter is built on the current list. onItemClick treats its last cell as
        // the add button.
        mPicGv.setAdapter(mPicAdapter = new PictureDisplayAdpter(mSelectPics, false));
        mPicGv.setOnItemClickListener(this);

        // Deletes by path value, so if the same path appeared twice only the first copy would be
        // removed.
        mPicAdapter.setDeleteListen(new PictureDisplayAdpter.OnDeleteListen() {
            @Override
            public void delete(String data, PictureDisplayAdpter adapter) {
                mSelectPics.remove(data);
                mPicAdapter.notifyDataSetChanged();
            }
        });

        mAttaGv = findViewById(R.id.gv_attachment);
        mAttaGv.setAdapter(mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(mAttaGv, this));
        mAttaGv.setOnItemClickListener(this);
        // Deletes by position, then pushes the shortened list back into the adapter before
        // invalidating it.
        mAttachmentAdapter.setDeleteAttachCallback(new ProcessAddAttachmentGridAdapter.DeleteAttachCallback() {
            @Override
            public void deleteAttachPosition(int saveposition) {
                mAttachmentList.remove(saveposition);
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
            }
        });
        new FilterDateValueListener(mContractSignTimeEt, "合同签订时间");

        findViewById(R.id.btn_ok).setOnClickListener(this);

        // Any drag on the scroll view removes focus from an edit field. This lets the money
        // field's focus-loss check run and hides the keyboard.
        mSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    cleanFocuse();
                }
                return false;
            }
        });

        // Keeps the contract nature out of the clear and isHasData logic. Its default value would
        // otherwise always count as data, and clearing it would null the tag that later toString
        // calls read.
        mCleanTvs.remove(mContractStateTv);

        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle off drops the pay plan list, hides the row and warns that the
                // acceptance plan will not be possible. The wording follows the nature tag: "0"
                // gives payable, anything else receivable.
                if(!isChecked){
                    // Only the text and the list are cleared here; the row's tag is left as it is.
                    if(!TextUtils.isEmpty(mPayPlanTv.getText())){
                        mPayPlanTv.setText(null);
                        mReq.installmentsList.clear();
                    }
                    findViewById(R.id.pay_plan).setVisibility(View.GONE);
                    boolean isPayContract = TextUtils.equals(mContractStateTv.getTag().toString(),"0");
                    App.showToast("若不创建" + (isPayContract ? "应付" : "应收") + "账款将导致无法进行合同履约计划验收，请知悉。");
                }else{
                    findViewById(R.id.pay_plan).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Acts only when the input method is active and the focused view is an EditText attached to a
     * window. In that case focus moves to the root layout through CommonUtils.rootLyFocs.
     */
    private void cleanFocuse() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
            if (getCurrentFocus() != null)
                if (getCurrentFocus() instanceof EditText)
                    if (getCurrentFocus().getWindowToken() != null)
                        CommonUtils.rootLyFocs(mMainV);
    }

    /**
     * Finds the row and sets its title, adding the red asterisk when isMust is set. When isClick
     * is set, the whole row is made clickable. The row's value view is added to mCleanTvs and
     * returned; callers cast it to EditText or TextView to match the layout.
     */
    private View initItem(int id, String title, boolean isMust, boolean isClick) {
        View view = findViewById(id);
        TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
        tvTitle.setText(Html.fromHtml((isMust ? title + ASTERISK_COLOR : title) + ":"));
        if(isClick){
            view.setOnClickListener(this);
        }
        TextView tvValue = view.findViewById(R.id.tv_value);
        mCleanTvs.add(tvValue);
        return tvValue;
    }

    /**
     * A plain variant: no asterisk, no click listener and no entry in mCleanTvs. It is used for
     * the toggle row.
     */
    private View initItem(int id, String title) {
        View view = findViewById(id);
        TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
        tvTitle.setText(title + ":");
        return view.findViewById(R.id.tv_value);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * its intrinsic size first. The icon sits on the right with 5dp of padding.
     */
    private void initAddTipImage(TextView tv, int drawbleId) {
        Drawable m = getResources().getDrawable(drawbleId);
        m.setBounds(new Rect(0, 0, m.getIntrinsicWidth(), m.getIntrinsicHeight()));
        tv.setCompoundDrawables(null, null, m, null);
        tv.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5f));
    }

    /**
     * Each row layout carries its own clean button; EditTextHelper and the money listener attach
     * to it.
     */
    private ImageView getCleanImage(int id) {
        return findViewById(id).findViewById(R.id.clean_btn);
    }

    @Override
    public void onClick(View v) {
        // Drops focus first, so a pending amount change is handled before any sub-screen opens.
        cleanFocuse();

        switch (v.getId()) {
            case R.id.contract_state://合同性质
                showTypePopData(R.id.contract_state, CONTRACT_STATE_NAMES, CONTRACT_STATE_VALUES, TYPE_CONTRACT_STATE);
                break;
            case R.id.contract_process://合同审批流程
                startActivityForResult(ContractPathActivity.getLaunchIntent(this, 8), REQUEST_CONTRACT_PATH);
                break;
            case R.id.contract_sign_person://合同签订人
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 2), REQUEST_CONTRACT_SIGN_PERSON);
                break;
            case R.id.contract_type://合同类型
                startActivityForResult(ContractTypeListActivity.getLaunchIntent(this), REQUEST_CONTRACT_TYPE_INFO);
                break;
            case R.id.invoice_state://开票情况
                // The invoice screen is given the normalised amount and the current invoice list,
                // so it cannot open without an amount.
                if(TextUtils.isEmpty(mContractMoneyEt.getText())){
                    App.showToast("合同金额不能为空");
                    return;
                }
                 startActivityForResult(InvoiceStateListActivity.getLaunchIntent(this, CommonUtils.getRealMoney(mContractMoneyEt.getText().toString()), mReq.ticketInstallmentsList), REQUEST_INVOICE_STATE);
                break;
            case R.id.pay_plan://打款方案
                if(TextUtils.isEmpty(mContractMoneyEt.getText())){
                    App.showToast("合同金额不能为空");
                    return;
                }
                // The pay plan screen also receives the nature tag, because expense and income
                // contracts are labelled differently.
                startActivityForResult(PayPlanListActivity.getLaunchIntent(this, CommonUtils.getRealMoney(mContractMoneyEt.getText().toString()), mReq.installmentsList, mContractStateTv.getTag().toString()), REQUEST_PAY_PLAN_INFO);
                break;
            case R.id.bond:
                startActivityForResult(BondListActivity.getLaunchIntent(this, mBonds), REQUEST_BONDS);
                break;

            // Asks for confirmation only when something has been entered; otherwise a toast says
            // there is nothing to clear.
            case R.id.header_right_button:
                if (isHasData())
                    showDialog("您确定要清空数据吗?", ACTION_CLEAN, null);
                else
                    App.showToast("没有数据，无需修改");
                break;
            case R.id.btn_ok:
                // The checks run in this order and stop at the first empty field. For example,
                // with a flow chosen but no customer name, only the customer-name toast appears
                // and nothing is submitted.
                if (!(isSubmit(mContractProcessTv, "合同审批流程不能为空")
                        && isSubmit(mCustomerNameEt, "客户名称不能为空")
                        && isSubmit(mContractNameEt, "合同名称不能为空")
                        && isSubmit(mContractMoneyEt, "合同金额不能为空")
                        && isSubmit(mContractSignPersonTv, "合同签订人不能为空")
                        && isSubmit(mContractTypeTv, "合同类型不能为空"))) {
                    return;
                }

                // With pictures selected, they are compressed before the dialog. The right header
                // button is disabled meanwhile, so a clear cannot run in the middle of
                // compression.
                if(mSelectPics.size() > 0){
                    showProgress2("正在压缩图片请稍等");
                    mHelper.setRightButtonEnable("清空");
                    new ImageUtil().compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), new ImageUtil.ImageCompassToModle() {
                        @Override
                        public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> fileModles, long totalSize, ImageUtil imageUtil) {
                            // The callback can arrive after the activity is gone; in that case it
                            // returns without touching views or dialogs.
                            if (isDestroyed()) return;
                            // Replaces the results of any earlier compression with the new batch.
                            ContractCreateActivity.this.fileModles.clear();
                            System.gc();
                            ContractCreateActivity.this.fileModles.addAll(fileModles);
                            dismissProgress();
                            mHelper.setRightButton("清空", ContractCreateActivity.this);
                            // When getNetworkType returns false, the message instead states the
                            // total data the upload will use.
                            if (CommonUtils.getNetworkType(ContractCreateActivity.this)) {
                                showDialog("确定提交该合同起草吗？", ACTION_SAVE, null);
                            } else {
                                // The upload size is the attachments' file sizes plus the
                                // compressed pictures. For example, attachments of 2 MB plus
                                // pictures of 1 MB give 3 MB, formatted by getFileSizeUnit.
                                long totalUploadSize = 0;
                                StringBuffer tip = new StringBuffer();
                                if (mAttachmentList.size() > 0) {
                                    for (FileNamePO attch : mAttachmentList) {
                                        totalUploadSize += CommonUtils.getFileSize(attch.filepath);
                                    }

                                }
                                totalUploadSize += totalSize;

                                if (totalUploadSize > 0) {
                                    tip.append("当前使用的是流量，");
                                    tip.append("所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(totalUploadSize) + "流量，");
                                    tip.append("是否确定要上传？");
                                } else {
                                    tip.append("确定提交该合同起草吗？");
                                }
                                showDialog(tip.toString(), ACTION_SAVE, null);

                            }
                        }
                    });
                }else{
                    // Without pictures, old compressed results are dropped so ACTION_SAVE does not
                    // upload stale images.
                    fileModles.clear();
                    showDialog("您确定要提交合同起草吗?", ACTION_SAVE, null);
                }

                break;
        }
    }

    /**
     * Returns true when the view has text. When it is empty, it shows the given toast and returns
     * false.
     */
    private boolean isSubmit(TextView tv, String tip) {
        boolean isSubmit = TextUtils.isEmpty(tv.getText());
        if (isSubmit) App.showToast(tip);
        return !isSubmit;
    }

    /**
     * Returns true if any tracked value view has text, or if any picture or attachment exists. The
     * contract nature and the toggle are not tracked, so their defaults do not count.
     */
    private boolean isHasData() {
        for (TextView tv : mCleanTvs) {
            if (!TextUtils.isEmpty(tv.getText()))
                return true;
        }
        if (mSelectPics.size() > 0 || mAttachmentList.size() > 0)
            return true;
        return false;
    }

    /**
     * These request codes, together with REQUEST_CONTRACT_PATH, must stay distinct, because
     * onActivityResult routes results by code alone.
     */
    private static final int REQUEST_SELECT_IMAGES = 1000;
    private static final int REQUEST_FILE = 1001;
    private static final int REQUEST_INVOICE_STATE = 1002;
    private static final int REQUEST_PAY_PLAN_INFO = 1003;
    private static final int REQUEST_BONDS = 1004;
    private static final int REQUEST_CONTRACT_SIGN_PERSON = 1006;
    private static final int REQUEST_CONTRACT_TYPE_INFO = 1007;

    private static final String PRINCIPAL_DATA = "principal_data";

    /**
     * These action codes are passed to showDialog and decide what its right button does.
     */
    private static final int ACTION_CLEAN = 2000;
    private static final int ACTION_CLEAN_CONTRACT_STATE = 2001;
    private static final int ACTION_SAVE = 2002;
    private static final int ACTION_BACK = 2003;

    private static final int TYPE_CONTRACT_STATE = 3000;
    /**
     * The last normalised amount seen when focus left the money field; it is null until the first
     * amount is entered.
     */
    private String mLastContractMoney;

    /**
     * Pairs names[i] with values[i], so values must be at least as long as names.
     */
    private void showTypePopData(int id, String[] names, String[] values, int type) {
        ArrayList<BankCardTypeHolderPO> datas = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            datas.add(new BankCardTypeHolderPO(names[i], values[i]));
        }

        showTypePop(datas, findViewById(id), type);
    }

    private BankCardTypeChoosePopWindow mTypePop;

    /**
     * The popup is created once, and its callback is attached only at creation. The type it tests
     * is therefore the one from the first call; every call here passes TYPE_CONTRACT_STATE.
     */
    private void showTypePop(ArrayList<BankCardTypeHolderPO> datas, final View view, final int type) {
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
            mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
                @Override
                public void onItemClick(BankCardTypeHolderPO data) {
                    if (type == TYPE_CONTRACT_STATE) {
                        // Goes on only when no nature is shown yet or a different value was
                        // picked. For example, with the current tag "0", picking "0" again returns
                        // at once.
                        if(!(TextUtils.isEmpty(mContractStateTv.getText()) || !TextUtils.equals(data.id, mContractStateTv.getTag().toString()))){
                            return;
                        }
                        if(!TextUtils.isEmpty(mContractStateTv.getText())){
                            boolean isHasOther = false;
                            isHasOther = mTogBtn.isChecked() && !TextUtils.isEmpty(mPayPlanTv.getText());
                            boolean isPayContract = TextUtils.equals(mContractStateTv.getTag().toString(),"0");
                            // If bonds, invoices or an active pay plan exist, switching needs
                            // confirmation. The picked entry is passed along as data and only
                            // applied under ACTION_CLEAN_CONTRACT_STATE.
                            if(!TextUtils.isEmpty(mBondTv.getText()) || !TextUtils.isEmpty(mInvoiceStateTv.getText()) || isHasOther){
                                showDialog("切换合同性质会清空开票情况" + (mTogBtn.isChecked()? isPayContract ? "、打款方案和" : "、回款方案和" : "和") + "保证金?", ACTION_CLEAN_CONTRACT_STATE, data);
                                return;
                            }
                        }
                        // Applies the new nature and relabels the toggle and plan titles: tag "0"
                        // gives payable and payment plan, any other tag gives receivable and
                        // return plan.
                        mContractStateTv.setText(data.name);
                        mContractStateTv.setTag(data.id);
                        if(TextUtils.equals("0",data.id)){
                            mTogTitleTv.setText("创建应付账款：");
                            mPlayPlanTitleTv.setText("打款方案：");
                        }else{
                            mTogTitleTv.setText("创建应收账款：");
                            mPlayPlanTitleTv.setText("回款方案：");
                        }
                    }
                }
            });
        }
        mTypePop.setType(type);
        mTypePop.setWidth(view.getWidth());
        mTypePop.refreshData(datas, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(view);
    }

    protected PromptDialog mPromptDialog;

    /**
     * Reuses one PromptDialog but replaces its callback on every call, so the right button always
     * runs the action of the latest call. The left button only closes the dialog.
     */
    private void showDialog(String tip, final int type, final Object data) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                switch (type) {
                    case ACTION_CLEAN:
                        // Blanks the text and tag of every tracked value, then restores the
                        // counter text, which is not tracked.
                        for (TextView tv : mCleanTvs){
                            tv.setText(null);
                            tv.setTag(null);
                        }
                        mContractAgreeTipTv.setText("0/400");

                        mSelectPics.clear();
                        mPicAdapter.setPicList(mSelectPics);

                        mAttachmentList.clear();
                        mAttachmentAdapter.notifyDataSetInvalidated();

                        mBonds.clear();

                        // A fresh request drops the flow, signer, type, bond ids and both
                        // installment lists in one step. mLastContractMoney is not reset here.
                        mReq = new AddContractReq();

                        break;
                    case ACTION_CLEAN_CONTRACT_STATE:
                        // Clears everything that depends on the contract nature, in both the views
                        // and the request, before applying the picked entry.
                        mBondTv.setText(null);
                        mBondTv.setTag(null);
                        mPayPlanTv.setText(null);
                        mPayPlanTv.setTag(null);
                        mInvoiceStateTv.setText(null);
                        mInvoiceStateTv.setTag(null);

                        BankCardTypeHolderPO po = (BankCardTypeHolderPO)data;
                        mContractStateTv.setText(po.name);
                        mContractStateTv.setTag(po.id);
                        if(TextUtils.equals("0",po.id)){
                            mTogTitleTv.setText("创建应付账款：");
                            mPlayPlanTitleTv.setText("打款方案：");
                        }else{
                            mTogTitleTv.setText("创建应收账款：");
                            mPlayPlanTitleTv.setText("回款方案：");
                        }

                        mReq.ticketInstallmentsList.clear();
                        mReq.installmentsList.clear();
                        mReq.paymentType = null;
                        mReq.paymentId = null;
                        mReq.returnType = null;
                        mReq.returnId = null;

                        mBonds.clear();
                        break;
                    case ACTION_SAVE:
                        // With no pictures and no attachments, the request is sent directly, with
                        // no upload dialog.
                        if(mAttachmentList.size() <= 0 && mSelectPics.size() <= 0){
                            addContract();
                            return;
                        }
                        // Builds the upload list with compressed pictures first (type "0"), then
                        // the attachments. For example, 2 pictures and 1 attachment start the
                        // dialog at "1/3" with a maximum of 3.
                        mTotalFiles.clear();
                        System.gc();
                        for(ImageUtil.ImageFileModle fileModle : fileModles){
                            FileNamePO fileNamePO = new FileNamePO();
                            fileNamePO.realName = fileModle.fileName;
                            fileNamePO.type = "0";
                            fileNamePO.encode = fileModle.imageEncode;
                            fileNamePO.size = fileModle.fileSize;
                            fileNamePO.fileType = fileModle.fileType;
                            mTotalFiles.add(fileNamePO);
                        }
                        mTotalFiles.addAll(mAttachmentList);
                        showAddPrgBarDialog("正在上传图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);

                        break;
                    case ACTION_BACK:
                        // On a confirmed exit, the files the picker marked for removal are
                        // deleted, then the screen closes.
                        removeImages();
                        finish();
                        break;

                }
            }
        });
        mPromptDialog.setMessage(tip);
        mPromptDialog.show();
    }

    /**
     * The combined upload list handed to the progress dialog. It is emptied when the upload fails
     * or is cancelled, so the next save builds it again.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();
    /**
     * Holds the compressed picture results. The compression callback fills them; ACTION_SAVE turns
     * them into upload entries.
     */
    private  ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();

    /**
     * Builds a new progress dialog each time, giving it the file list and the request from
     * getAddContractReq, and starts the upload before the callback is set and the dialog is shown.
     * On success, marked images are deleted and the screen finishes with RESULT_OK.
     */
    private void showAddPrgBarDialog(String msg, String uploadNum, int progressMax, int progress) {
        ProcessAddAttachProgressDialog mDialog = new ProcessAddAttachProgressDialog(this);
        mDialog.setmDialog(mDialog);
        mDialog.setCancelable(false);
        mDialog.setMessage(msg); // 提示文字
        mDialog.setUploadNum(uploadNum);
        mDialog.setProgressMax(progressMax); // 总共的数量
        mDialog.setProgress(progress); // 当前进度
        mDialog.setmAttachmentList(mTotalFiles);
        mDialog.setFileId("");
        mDialog.setUrl("/AppIncome/uploadFile/");
        mDialog.setAppId("0x1503");
        mDialog.setGeneralReq(getAddContractReq());
        mDialog.uploadAttachment(); // 上传附件功能
        mDialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                // Drops both lists so a retry starts from a fresh submit instead of reusing a
                // partly uploaded set.
                mTotalFiles.clear();
                fileModles.clear();
                System.gc();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                removeImages();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
                System.gc();
            }
        });
        mDialog.show();
    }

    /**
     * Copies the typed fields into the shared request and returns that same instance. Values from
     * sub-screens are already stored in it. The amount goes through getRealMoney, and
     * creationCredit is "1" when the toggle is on and "0" when it is off.
     */
    private AddContractReq getAddContractReq() {
        mReq.contractNature = mContractStateTv.getTag().toString();//合同性质
        mReq.customerName = mCustomerNameEt.getText().toString();//客户名称
        mReq.contractName = mContractNameEt.getText().toString();//合同名称
        mReq.amount = CommonUtils.getRealMoney(mContractMoneyEt.getText().toString());//合同金额
        mReq.concludeDate = mContractSignTimeEt.getText().toString();//合同签订时间
        mReq.contractRegisterNum = mContractSignNumEt.getText().toString();//合同登记编号
        mReq.contractProveNum = mContractProveNumEt.getText().toString();//合同认定证明编号
        mReq.taxNum = mDutyEt.getText().toString();//税务免税备案
        mReq.remark = mContractAgreeValueEt.getText().toString();//合同约定
        mReq.creationCredit = mTogBtn.isChecked() ? "1" : "0";
        return mReq;
    }

    /**
     * Submits without files. The clear button stays disabled until the response arrives, so the
     * request cannot be replaced mid-call.
     */
    private void addContract() {
        getAddContractReq();

        mHelper.setRightButtonEnable("清空");
        showProgress2(R.string.waiting);
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                mHelper.setRightButton("清空",ContractCreateActivity.this);
                AddContractRes res = (AddContractRes) response;
                if (res.isSuccess()) {
                    App.showToast("提交合同起草成功");
                    setResult(RESULT_OK);
                    removeImages();
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    // After showing the server message, the exact permission-denied message sends
                    // the user to login.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pic) {
            // In both grids the last cell is the add entry. For pictures it opens the picker with
            // a limit of 30 and the current selection; any other cell opens the full-size viewer
            // at that position.
            if (position == mPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 30, mSelectPics, 1), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // For attachments, the add entry opens the attachment list with the current paths and
            // a limit of 30; any other cell opens that file.
            if (position == mAttachmentAdapter.getCount() - 1) {
                ArrayList<String> registerAttachmentList = new ArrayList<>();
                for (FileNamePO fileName : mAttachmentList) {
                    registerAttachmentList.add(fileName.filepath);
                }
                startActivityForResult(AttachmentListActivity.getLaunchIntent(this, registerAttachmentList, 30), REQUEST_FILE);
            } else {
                FileNamePO filename = mAttachmentAdapter.getItem(position);
                File f = new File(filename.filepath);
                CommonUtils.openFile(f);
            }
        }
    }

    /**
     * Paths the picker reports as needing removal. They build up across picks and are deleted when
     * the form is left or the upload succeeds.
     */
    ArrayList<String> removeImages = new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGES:
                    // The picker returns the full selection, which replaces the list. The delete
                    // listener reads the field, so it acts on the new list.
                    mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                    mPicAdapter.setPicList(mSelectPics);

                    ArrayList<String> filePaths = data.getStringArrayListExtra("need_remove_images");
                    if(filePaths != null){
                        removeImages.addAll(filePaths);
                    }
                    break;
                case REQUEST_FILE:
                    // The picker returns the full set of paths. Entries from earlier picks that
                    // have a path and no id are removed first, then rebuilt from the result, so
                    // the same file is not added twice.
                    ArrayList<String> filepaths = data.getStringArrayListExtra("result_data");

                    clearAttachmentList(mAttachmentList);
                    for (String path : filepaths) {
                        // Blank paths are skipped. Each virtual name is derived from the real name
                        // and the entries already rebuilt.
                        if (TextUtils.isEmpty(path))
                            continue;
                        FileNamePO po = new FileNamePO();
                        po.id = "";
                        po.realName = CommonUtils.getFileName(path);
                        po.virtualName = CommonUtils.getReFileName(po.realName, 0, mAttachmentList);
                        po.filepath = path;
                        mAttachmentList.add(po);
                    }

                    mAttachmentAdapter.addDataList(mAttachmentList);
                    mAttachmentAdapter.notifyDataSetInvalidated();
                    break;
                case REQUEST_INVOICE_STATE://开票情况
                    Serializable money = data.getSerializableExtra("INVOICE_STATE_LIST");
                    mReq.ticketInstallmentsList = (ArrayList) money;
                    mInvoiceStateTv.setText(data.getStringExtra("tip_text"));
                    // The text comes from the sub-screen; it turns red when is_over is true and
                    // gray otherwise.
                    mInvoiceStateTv.setTextColor(ContextCompat.getColor(this, data.getBooleanExtra("is_over", false) ? R.color.red_normal : R.color.text_gray));
                    break;
                case REQUEST_PAY_PLAN_INFO://打款方案
                    mReq.installmentsList = (ArrayList) data.getSerializableExtra("pay_plan_list");
                    // For example, a returned list of 3 entries shows "已设置，分3期".
                    mPayPlanTv.setText("已设置，分" + mReq.installmentsList.size() + "期");
                    break;
                case REQUEST_BONDS:
                    mBonds = (ArrayList) data.getSerializableExtra("bond_list");
                    // Reads the payment entry at position 1 and the return entry at position 3, so
                    // the returned list must hold at least four entries.
                    BondListAdapter.BondData bond = mBonds.get(1);
                    BondListAdapter.BondData returnBond = mBonds.get(3);

                    // A finished return sets both the payment and return ids. A payment alone sets
                    // only the payment ids. With neither, all four are null and the row shows
                    // "未填写".
                    if(bond.isFinish || returnBond.isFinish){
                        if(returnBond.isFinish){
                            mBondTv.setText("已归还保证金");
                            mReq.paymentId = bond.id;
                            mReq.paymentType = bond.type + "";
                            mReq.returnId = returnBond.id;
                            mReq.returnType = returnBond.type + "";
                        }else{
                            mBondTv.setText("已缴纳保证金");
                            mReq.paymentId = bond.id;
                            mReq.paymentType = bond.type + "";
                            mReq.returnId = null;
                            mReq.returnType = null;
                        }

                    }else{
                        mBondTv.setText("未填写");
                        mReq.paymentId = null;
                        mReq.paymentType = null;
                        mReq.returnId = null;
                        mReq.returnType = null;
                    }
                    break;
                case REQUEST_CONTRACT_PATH://合同审批流程
                    // Shows the path name and stores its id as the request's flowId.
                    QueryContractPathRes.ContractPath path = ((QueryContractPathRes.ContractPath) data.getSerializableExtra(CONTRACT_PATH_DADA));
                    mContractProcessTv.setText(path.name);
                    mReq.flowId = path.id;
                    break;
                case REQUEST_CONTRACT_SIGN_PERSON://合同签订人
                    // A RESULT_OK with no data clears the signer from both the view and the
                    // request.
                    if(data == null){
                        mContractSignPersonTv.setText(null);
                        mReq.concludeWorkerId = null;
                    }else{
                        ContactVO person = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                        mContractSignPersonTv.setText(person.displayName);
                        mReq.concludeWorkerId = person.workerId;
                    }
                    break;
                case REQUEST_CONTRACT_TYPE_INFO://合同类型
                    // Shows the type name and stores its id in the request.
                    ContractTypeListRes.ContractTypeSubData type = (ContractTypeListRes.ContractTypeSubData) data.getSerializableExtra("contract_type_info");
                    mContractTypeTv.setText(type.name);
                    mReq.contractTypeId = type.id;
                    break;
            }
        }
    }

    /**
     * For each marked path that still exists, the matching MediaStore row is deleted by its DATA
     * column, and then the file itself.
     */
    void removeImages() {
        for (String filePath : removeImages) {
            File file = new File(filePath);
            if (file.exists()) {
                ContentResolver resolver = getContentResolver();

                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selection = MediaStore.Images.Media.DATA + "=?"; //图片的绝对路径是DATA字段

                resolver.delete(uri, selection, new String[]{filePath});
                file.delete();
            }
        }
    }

    /**
     * Removes entries that have a file path but no id. Stepping i back keeps the index on the
     * element that shifted in. For example, [a, b], both local: removing a moves b to 0, i goes to
     * -1 and then back to 0, so b is checked and removed too.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList){
        for(int i = 0; i < mAttachmentList.size(); i ++){
            if(!TextUtils.isEmpty(mAttachmentList.get(i).filepath)
                    && TextUtils.isEmpty(mAttachmentList.get(i).id)){
                mAttachmentList.remove(i);
                i--;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With data entered, leaving needs confirmation through ACTION_BACK. Otherwise marked
        // images are deleted and the default back behaviour runs.
        if(isHasData()){
            showDialog("您已经修改了合同起草，是否退出?", ACTION_BACK, null);
        }else{
            removeImages();
            super.onBackPressed();
        }
    }

    /**
     * The launch intent carries no extras; the form always opens empty apart from its defaults.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ContractCreateActivity.class);
    }

}
