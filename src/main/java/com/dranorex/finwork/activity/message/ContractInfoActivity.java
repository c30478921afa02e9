/*
 * Shows one contract's details, fetched from the server with the id in the launching intent, and
 * lets the user approve, reject, withdraw or close the contract after a fingerprint or
 * authorization-password check. onCreate reads the id, initView finds and wires the views, and
 * getContractInfo fills them and keeps the response in mRes; later click and result handlers read
 * and change mRes. Each protected action first sets handleType (and mAgree), then calls
 * fingerprint() or showInputAuzPwdWindow(). After a successful check, mPassword holds the
 * RSA-encrypted password and handleType picks handleApproval, backReq or nodeReq. The invoice,
 * bond and file screens report back through onActivityResult, which updates mRes and the labels.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.NestedGridView;
import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.LargeImagePageActivity;
import com.dranorex.finwork.activity.app.AttachmentListActivity;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.OverAttachmentActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.ProcessAddAttachmentGridAdapter;
import com.dranorex.finwork.activity.app.ProcessInfoFingptIdctDialog;
import com.dranorex.finwork.activity.app.ProcessInfoPicGridAdapter;
import com.dranorex.finwork.activity.app.ProcessInfoTrackListAdapter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.MagnifierTextHelper;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.model.net.BondFindReq;
import com.dranorex.finwork.model.net.BondFindRes;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.ContractApprovalReq;
import com.dranorex.finwork.model.net.ContractApprovalRes;
import com.dranorex.finwork.model.net.ContractInfoReq;
import com.dranorex.finwork.model.net.ContractInfoRes;
import com.dranorex.finwork.model.net.ContractNodeReq;
import com.dranorex.finwork.model.net.ContractNodeRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.UpdateContractInfoReq;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ConvertUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance receives every item click, view click, picture deletion and attachment deletion.
 * Each adapter and button in the layout is pointed at this activity, and onClick and onItemClick
 * tell the sources apart by view id.
 */
public class ContractInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback {

    /**
     * These request codes share onActivityResult's switch with REQUEST_SELECT_IMAGES and
     * REQUEST_FILE, which are declared further down. All four values must stay distinct.
     */
    private static final int REQUEST_INVOICE_STATE = 1003;
    private static final int REQUEST_BONDS = 1004;
    public static final String CONTRACT_INFO_ID = "contract_info_id";
    /**
     * These choice ids are shown in ChooseDialog and then copied into handleType. Both lead to
     * backReq once identity is confirmed.
     */
    private static final int WITHDRAW = 2001;
    private static final int WITHDRAWUPDATE = 2002;
    private NestedListView mTrackListView;// 审批轨迹
    private NestedGridView mPicGridView;
    private ScrollView mSv;
    private View mPicMainV;
    private TextView mReasonTv;// 报废原因
    private TextView mContractIdTv;// 合同序号
    private TextView mContractStateTv;// 合同性质
    private TextView mContractPathTv;// 合同流程
    private TextView mCustomerNameTv;// 客户名称
    private TextView mContractNameTv;// 合同名称
    private TextView mContractMoneyTv;// 合同金额
    private TextView mContractSignPersonTv; // 合同签订人
    private TextView mContractSignTimeTv;// 合同签订时间
    private TextView mContractTypeTv;// 合同类型
    private TextView mContractSignNumTv;// 合同登记编号
    private TextView mContractProveNumTv;// 合同认定证明编号
    private TextView mDutyTv;// 税务免税备案
    private TextView mInvoiceStateTv;// 开票情况
    private TextView mIncomeStateTv;// 回款情况
    private TextView mIncomeStateTitleTv;// 回款情况
    private TextView mBondTv;// 保证金
    private TextView mAttachmentTv;// 附件列表
    private TextView mContractReasonTv;// 备注
    private ProcessInfoPicGridAdapter mPicAdapter;
    private ProcessInfoTrackListAdapter mTrackAdapter;
    /**
     * Holds the last successful detail response and stays null until getContractInfo succeeds. The
     * click and result handlers read mRes.mData directly, so they depend on that load having
     * finished.
     */
    private ContractInfoRes mRes;
    private BackHeaderHelper mHelper;
    private String mId;
    /**
     * Selects which action runs after verification: -1 means approve or reject, WITHDRAW or
     * WITHDRAWUPDATE means withdraw, and ACTION_NODE means close the contract. Both MyCallBack and
     * doCheckAuzPwd read it.
     */
    private int handleType;
    /**
     * Set after the sign date is changed successfully, so that onBackPressed returns RESULT_OK
     * instead of the default result.
     */
    private boolean isUpdateTime;
    /**
     * Bond lookups filled by findBondData. A result goes to mPayBondRes when its id equals
     * paymentId and to mIncomeBondRes when it equals returnId.
     */
    private BondFindRes mIncomeBondRes;
    private BondFindRes mPayBondRes;
    /**
     * The bond screen's rows. They are built the first time the bond row is clicked and replaced
     * by the list that BondListActivity returns.
     */
    private ArrayList<BondListAdapter.BondData> mBondDatas;

    private PromptDialog mPromptDialog;
    private FingerprintManagerCompat manager;
    /**
     * Passed to each fingerprint authentication. fingerprint() swaps in a new signal once this one
     * has been cancelled, because a cancelled signal cannot start another authentication.
     */
    private CancellationSignal mCancellationSignal;
    private ProcessInfoFingptIdctDialog dialog;
    private ChooseDialog mChooseDialog;

    private InputAuzPwdWindow mInputAuzPwdWindow;
    /**
     * The RSA-encrypted authorization password, set after fingerprint or password verification. It
     * is sent as priPassWd by the approval, withdraw and close requests.
     */
    private String mPassword;


    private boolean mAgree;// 同意 true 不同意 false
    private EditText mResonEt;// 审批理由
    private TextView mReasonTipTv;// 审批理由长度提示

    private NestedGridView mAddPicGv;
    private PictureDisplayAdpter mSelectPicAdapter;
    /**
     * Local paths of pictures chosen for the approval. The picker result replaces the whole list
     * rather than adding to it.
     */
    private ArrayList<String> mSelectPics = new ArrayList<String>();

    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<ImageUtil.ImageFileModle>();
    /**
     * The combined upload queue: compressed images marked type "0" come first, then attachments
     * marked type "1". The upload dialog's callbacks clear it.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<FileNamePO>();
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    private ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    private View mTrackHeadV;
    /**
     * Used as a handleType value and also as the showDialog action that starts verification for
     * closing the contract.
     */
    private static final int ACTION_NODE = 3000;
    private static final int REQUEST_SELECT_IMAGES = 1001;
    private static final int REQUEST_FILE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes when the keyboard opens, so the reason field stays reachable, and the
        // keyboard stays hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_new_contract_info);
        // The id may be null if the caller skipped getLaunchIntent; it is sent as-is in the detail
        // request.
        mId = getIntent().getStringExtra(CONTRACT_INFO_ID);
        // initView must run before initData, because the detail callback that initData starts
        // writes into the views found here.
        initView();
        initData();
    }


    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("合同详情");
        mSv = (ScrollView) findViewById(R.id.scrollView);
        mReasonTv = (TextView) initItem(R.id.reason, "报废原因");
        mContractIdTv = (TextView) initItem(R.id.contract_id, "合同序号");
        mContractStateTv = (TextView) initItem(R.id.contract_state, "合同性质");
        mContractPathTv = (TextView) initItem(R.id.contract_path, "合同流程");
        mCustomerNameTv = (TextView) initItem(R.id.customer_name, "客户名称");
        mContractNameTv = (TextView) initItem(R.id.contract_name, "合同名称");
        mContractMoneyTv = (TextView) initItem(R.id.contract_money, "合同金额");
        mContractSignPersonTv = (TextView) initItem(R.id.contract_sign_person, "合同签订人");
        mContractSignTimeTv = (TextView) initItem(R.id.contract_sign_time, "合同签订时间");
        mContractTypeTv = (TextView) initItem(R.id.contract_type, "合同类型");
        mContractSignNumTv = (TextView) initItem(R.id.contract_sign_num, "合同登记编号");
        mContractProveNumTv = (TextView) initItem(R.id.contract_prove_num, "合同认定证明编号");
        mDutyTv = (TextView) initItem(R.id.duty, "税务免税备案");
        mInvoiceStateTv = (TextView) initItem(R.id.invoice_state, "开票情况");
        // The income row's title view is kept separately because getContractInfo relabels it
        // depending on the contract nature.
        mIncomeStateTitleTv = (TextView) findViewById(R.id.income_state).findViewById(R.id.tv_title);
        mIncomeStateTv = (TextView) initItem(R.id.income_state, "回款情况");
        mBondTv = (TextView) initItem(R.id.bond, "保证金");
        mAttachmentTv = (TextView) initItem(R.id.inc_attachment_list, "附件列表");
        mContractReasonTv = (TextView) findViewById(R.id.remark_content);
        new MagnifierTextHelper(this, mContractReasonTv);
        mContractReasonTv.setHint("暂无备注");
        // The scrolling movement method lets a long remark scroll inside the outer ScrollView,
        // together with the touch listener below.
        mContractReasonTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        //当EditText children View中的内容区域即可滑动时，阻止事件传递
        mContractReasonTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {//ACTION_MOVE滑动时
                    mSv.requestDisallowInterceptTouchEvent(true);//将事件交由子控件处理
                } else {
                    mSv.requestDisallowInterceptTouchEvent(false);//接着给父控件处理
                }
                // Returning false still lets the TextView handle the touch itself, which its own
                // scrolling needs.
                return false;
            }
        });

        // mPicTv is declared at the bottom of the class. It titles the picture section with the
        // image count.
        mPicTv = (TextView) findViewById(R.id.tv_pic);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mPicMainV = findViewById(R.id.pic_main);
        mTrackHeadV = findViewById(R.id.lyt_track_header);
        mResonEt = (EditText) findViewById(R.id.et_reason);
        mReasonTipTv = (TextView) findViewById(R.id.reason_tip);
        // The starting counter matches the 300 limit given to the change helper below.
        mReasonTipTv.setText("0/300");
        mTrackListView = (NestedListView) findViewById(R.id.lv_track);

        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        findViewById(R.id.contract_sign).setOnClickListener(this);

        // Input is hard-capped at 305 characters. The helper on the next line gets 300, the
        // too-long message and mReasonTipTv, so these two limits are deliberately different
        // numbers.
        mResonEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由"), new InputFilter.LengthFilter(305)});
        CommonUtils.generalEditTextChangedListentWithTv(mResonEt, 300, "审批理由填写过长", null, null, false, mReasonTipTv);


        // onClick strips focus from the reason field on every other click. Tapping the field
        // restores focus, touch focus and the keyboard, but only while it is unfocusable.
        mResonEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mResonEt.isFocusable()) {
                    mResonEt.setFocusable(true);
                    mResonEt.setFocusableInTouchMode(true);
                    mResonEt.requestFocus();
                    CommonUtils.showSoftInput2(mResonEt);
                }
            }
        });
        // 图片上传
        mAddPicGv = (NestedGridView) findViewById(R.id.add_gv_pic);
        // In this grid, the last cell is the add button. onItemClick treats position count-1 as
        // "open the picker" and any other position as a preview.
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);

        // 附件上传
        NestedGridView mAttachmentGv = (NestedGridView) findViewById(R.id.gv_attachment);
        // The attachment grid follows the same rule: its last cell opens the file picker, and
        // deletions come back through deleteAttachPosition.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(mAttachmentGv, this);
        mAttachmentGv.setAdapter(mAttachmentAdapter);
        mAttachmentGv.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);

    }

    /**
     * Each row layout contains tv_title and tv_value. The title gets a colon appended, so "客户名称"
     * becomes "客户名称:". The value view is returned with an "未填写" hint, and callers cast it to
     * TextView.
     */
    private View initItem(int viewId, CharSequence title) {
        View v = findViewById(viewId);
        TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
        titleTv.setText(title + ":");
        TextView valueTv = (TextView) v.findViewById(R.id.tv_value);
        valueTv.setHint("未填写");
        return valueTv;
    }

    /**
     * Puts a right-side icon on a value, marking the row as clickable or editable. The bounds are
     * set explicitly because setCompoundDrawables uses the drawable's current bounds. The 5dp
     * padding is converted to pixels.
     */
    private void initAddTipImage(TextView textView, int resid) {
        Drawable mImage = getResources().getDrawable(resid);
        mImage.setBounds(new Rect(0, 0, mImage.getIntrinsicWidth(),
                mImage.getIntrinsicHeight()));
        textView.setCompoundDrawables(null, null, mImage, null);
        textView.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
    }

    /**
     * The fingerprint manager, cancellation signal and dialog are created before the details load,
     * because any action started after the load may call fingerprint().
     */
    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        getContractInfo();
    }

    /**
     * showLoad is paired with dismissLoad in different places. Failure and the no-bond branch
     * dismiss it here; when bond ids exist, findBondData dismisses it once the expected bond
     * lookups succeed.
     */
    private void getContractInfo() {
        showLoad();
        ContractInfoReq req = new ContractInfoReq();
        req.contractId = mId;
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                ContractInfoRes res = (ContractInfoRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    // The scrap-reason row is made visible only when the server sends a non-empty
                    // reason.
                    if (!TextUtils.isEmpty(res.mData.reason)) {
                        findViewById(R.id.reason).setVisibility(View.VISIBLE);
                        mReasonTv.setText(res.mData.reason);
                    }
                    mContractIdTv.setText(res.mData.id);
                    // A contractNature of "0" gives the expense label (支出合同); any other value,
                    // including null, gives the income label. The same flag chooses the payment
                    // wording below.
                    boolean isLalanceCredit = TextUtils.equals("0", res.mData.contractNature);
                    mContractStateTv.setText(isLalanceCredit ? "支出合同" : "收入合同");
                    mContractPathTv.setText(res.mData.flowName);
                    mCustomerNameTv.setText(res.mData.customerName);
                    mContractNameTv.setText(res.mData.contractName);
                    mContractMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.mData.amount) + "元");
                    mContractSignPersonTv.setText(res.mData.concludeWorkerName);
                    mContractSignTimeTv.setText(res.mData.concludeDate);
                    // When modifyALL is set, the sign date gets a calendar icon and a date picker
                    // that sends an update request.
                    if (res.mData.modifyALL) {
                        initAddTipImage(mContractSignTimeTv, R.mipmap.ic_calendar2);
                        new FilterDateValueListener(mContractSignTimeTv, "合同签订时间", new FilterDateValueListener.OnDateListen() {
                            @Override
                            public void selectData(final String datavalue, final View ob) {
                                // Picking the date already stored in mRes only shows a toast and
                                // sends no request.
                                if (TextUtils.equals(mRes.mData.concludeDate, datavalue)) {
                                    App.showToast("不用修改，还是原来的");
                                    return;
                                }
                                UpdateContractInfoReq req = new UpdateContractInfoReq();
                                req.updateType = "TIME";
                                req.way = "ALL";
                                req.concludeDate = datavalue;
                                req.contractId = mRes.mData.id;
                                showProgress2("正在修改合同签订时间");
                                // The header buttons are disabled while the update runs and
                                // re-enabled first in the callback, whatever the result.
                                enableRight(false);
                                ServerApi.general(mHttpClient, req, new ServerListener() {
                                    @Override
                                    public void onCompleted(BaseResponse response) {
                                        enableRight(true);
                                        dismissProgress();
                                        if (response.isSuccess()) {
                                            isUpdateTime = true;
                                            App.showToast("修改合同签订时间成功");
                                            // The label and mRes.mData.concludeDate are updated
                                            // together, so the next same-date check compares
                                            // against the new value.
                                            if (ob instanceof TextView) {
                                                ((TextView) ob).setText(datavalue);
                                                mRes.mData.concludeDate = datavalue;
                                            }
                                        } else {
                                            // This exact error text triggers a re-login instead of
                                            // a toast. Every server callback in this class uses
                                            // the same check.
                                            if (TextUtils.equals(response.getErrMsg(), "该用户无此权限")) {
                                                CommonUtils.doLogin();
                                                return;
                                            }
                                            App.showToast(response.getErrMsg());
                                        }
                                    }
                                });
                            }
                        });
                    }
                    mContractTypeTv.setText(res.mData.contractTypeName);
                    mContractSignNumTv.setText(res.mData.contractRegisterNum);
                    mContractProveNumTv.setText(res.mData.contractProveNum);
                    mDutyTv.setText(res.mData.taxNum);

                    // The invoice row opens the editor only when installments exist or the user
                    // has partial-modify permission.
                    if (res.mData.ticketInstallmentsList.size() > 0 || res.mData.modifyPortion) {
                        findViewById(R.id.invoice_state).setOnClickListener(ContractInfoActivity.this);
                        initAddTipImage(mInvoiceStateTv, R.mipmap.ic_arrow_right);
                    }
                    // The unbilled amount is the contract amount minus the sum of the ticket
                    // amounts. For example, "10000" minus "3000" and "2500.5" shows 4499.50元.
                    // BigDecimal keeps decimal amounts exact, but a null or non-numeric amount
                    // string makes its constructor throw.
                    BigDecimal contractAmount = new BigDecimal(res.mData.amount);
                    BigDecimal wkp = new BigDecimal("0");
                    for (ContractInfoRes.InvoiceStateInfo invoiceStateInfo : res.mData.ticketInstallmentsList) {
                        BigDecimal result = new BigDecimal(invoiceStateInfo.amount);
                        wkp = wkp.add(result);
                    }
                    mInvoiceStateTv.setText("未开票金额：" + FormatUtils.saveTwoDecimalPlaces(contractAmount.subtract(wkp)) + "元");
                    // A non-empty relevance means a payment plan is linked. Only then are
                    // installments summed and the row made clickable; otherwise the row shows
                    // "未关联".
                    boolean isRelevance = !TextUtils.isEmpty(res.mData.relevance);
                    mIncomeStateTitleTv.setText(isLalanceCredit ? "打款情况:" : "回款情况:");
                    if (isRelevance) {
                        BigDecimal frkje = new BigDecimal("0");
                        for (ContractInfoRes.InstallmentInfo invoiceStateInfo : res.mData.installmentsList) {
                            BigDecimal result = new BigDecimal(invoiceStateInfo.amount);
                            frkje = frkje.add(result);
                        }
                        // For an expense contract of "5000" with installments "1200" and "800",
                        // this shows 未打款金额：3000.00元.
                        mIncomeStateTv.setText((isLalanceCredit ? "未打款" : "未回款") + "金额：" + FormatUtils.saveTwoDecimalPlaces(contractAmount.subtract(frkje)) + "元");
                        findViewById(R.id.income_state).setOnClickListener(ContractInfoActivity.this);
                        initAddTipImage(mIncomeStateTv, R.mipmap.ic_arrow_right);
                    } else {
                        mIncomeStateTv.setText("未关联");
                    }
                    // Three bond states are possible. With both ids the label is "returned", and
                    // two lookups run in parallel. With only paymentId it is "paid". In every
                    // other case, including a returnId without a paymentId, it is "unfilled", and
                    // the loading indicator is dismissed right away.
                    if (!TextUtils.isEmpty(res.mData.paymentId) && !TextUtils.isEmpty(res.mData.returnId)) {
                        mBondTv.setText("已归还保证金");
                        initAddTipImage(mBondTv, R.mipmap.ic_arrow_right);
                        findViewById(R.id.bond).setOnClickListener(ContractInfoActivity.this);
                        findBondData(res.mData.paymentType, res.mData.paymentId);
                        findBondData(res.mData.returnType, res.mData.returnId);
                    } else if (!TextUtils.isEmpty(res.mData.paymentId) && TextUtils.isEmpty(res.mData.returnId)) {
                        mBondTv.setText("已缴纳保证金");
                        initAddTipImage(mBondTv, R.mipmap.ic_arrow_right);
                        findViewById(R.id.bond).setOnClickListener(ContractInfoActivity.this);
                        findBondData(res.mData.paymentType, res.mData.paymentId);
                    } else {
                        dismissLoad();
                        mBondTv.setText("未填写");
                        // With partial-modify permission, the bond screen can be opened even when
                        // no bond exists yet, so one can be added.
                        if (res.mData.modifyPortion) {
                            initAddTipImage(mBondTv, R.mipmap.ic_arrow_right);
                            findViewById(R.id.bond).setOnClickListener(ContractInfoActivity.this);
                        }
                    }

                    // The attachment row is hidden when the contract has no attachments; otherwise
                    // it shows the count, for example "3个附件".
                    if (res.mData.attachmentsList.size() > 0) {
                        mAttachmentTv.setText(res.mData.attachmentsList.size() + "个附件");
                        findViewById(R.id.inc_attachment_list).setVisibility(View.VISIBLE);
                        initAddTipImage(mAttachmentTv, R.mipmap.ic_arrow_right);
                    } else {
                        findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
                    }


                    // 合同图片展示
                    List<String[]> params = new ArrayList<String[]>();
                    // Each stored image key is turned into a full URL and placed twice in a
                    // two-element array, the shape ProcessInfoPicGridAdapter is constructed with.
                    for (int i = 0, size = res.mData.imageUrls.size(); i < size; i++) {
                        String imageUrl = CommonUtils.getFullImageUrl(res.mData.imageUrls.get(i));
                        params.add(new String[]{imageUrl, imageUrl});
                    }
                    mPicAdapter = new ProcessInfoPicGridAdapter(ContractInfoActivity.this, params);
                    mPicGridView.setAdapter(mPicAdapter);
                    // The picture section is hidden when there are no images. Otherwise its title
                    // shows the count, for example "财务单据(共3张)" for three images.
                    if (mPicAdapter.getCount() == 0) {
                        mPicMainV.setVisibility(View.GONE);
                    } else {
                        mPicMainV.setVisibility(View.VISIBLE);
                        mPicTv.setText("财务单据(共" + mPicAdapter.getCount() + "张)");
                    }

                    // The contract's approval entries are copied into the process-approval model
                    // so the shared ProcessInfoTrackListAdapter can show them. imageUrls is copied
                    // only when non-null, which keeps the model's own default otherwise.
                    ArrayList<GetProcessRes.AuthList> authLists = new ArrayList<GetProcessRes.AuthList>();
                    for (ContractInfoRes.AuthInfo authInfo : res.mData.authList
                    ) {
                        GetProcessRes.AuthList a = new GetProcessRes.AuthList();
                        authLists.add(a);
                        a.name = authInfo.name;
                        a.cellphone = authInfo.cellphone;
                        a.authState = authInfo.authState;
                        a.authStateDesc = authInfo.authStateDesc;
                        a.authDatetime = authInfo.authDatetime;
                        if (authInfo.imageUrls != null) {
                            a.imageUrls = authInfo.imageUrls;
                        }
                        // An entry without attachments is still added to the list, since it was
                        // added before this check, but its attachment loop is skipped.
                        if (authInfo.attachmentsList == null)
                            continue;
                        for (ContractInfoRes.AttachmentInfo attachmentInfo : authInfo.attachmentsList
                        ) {
                            GetProcessRes.Attachment attachment = new GetProcessRes.Attachment();
                            attachment.fileName = attachmentInfo.fileName;
                            attachment.fileSize = attachmentInfo.fileSize;
                            attachment.fileType = attachmentInfo.fileType;
                            attachment.fileUrl = attachmentInfo.fileUrl;
                            a.attachmentsList.add(attachment);
                        }
                    }

                    mTrackAdapter = new ProcessInfoTrackListAdapter(ContractInfoActivity.this, authLists);
                    mTrackAdapter.type = 2;
                    mTrackListView.setAdapter(mTrackAdapter);
                    mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {
                        @Override
                        public void lookPic(GetProcessRes.AuthList authList) {
                            ArrayList<String> strings = new ArrayList<>();
                            for (String key : authList.imageUrls
                            ) {
                                strings.add(CommonUtils.getFullImageUrl(key));
                            }
                            startActivity(LookPictureListActivity.getLaunchIntent(ContractInfoActivity.this, strings));
                        }

                        @Override
                        public void lookAttach(GetProcessRes.AuthList authList) {
                            startActivity(AttachmentListActivity.getLaunchIntent(ContractInfoActivity.this, ConvertUtils.getAttachmentPOByList(authList.attachmentsList)));
                        }

                        @Override
                        public void lookOverAttach(GetProcessRes.AuthList authList) {
                            startActivity(OverAttachmentActivity.getLaunchIntent(ContractInfoActivity.this, authList.ossUrl));

                        }
                    });
                    // The approval area is shown only when the user may approve and proStatus is
                    // "0".
                    if (res.mData.canAuth && "0".equals(res.mData.proStatus)) {
                        mTrackHeadV.setVisibility(View.VISIBLE);
                    } else {
                        mTrackHeadV.setVisibility(View.GONE);
                    }

                    // The close-contract section appears only with modifyClose. Its button leads
                    // to the contract_sign case in onClick.
                    if (res.mData.modifyClose) {
                        findViewById(R.id.contract_sign_main).setVisibility(View.VISIBLE);
                    }
                    mContractReasonTv.setText(res.mData.remark);
                    // 撤回按钮
                    mHelper.isDisplayBack(res.mData.withdraw || res.mData.showButton, ContractInfoActivity.this);
                } else {
                    dismissLoad();
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * The two bond lookups may finish in either order, so each result is filed by comparing its id
     * with mRes. The loading indicator closes only when every expected lookup has arrived. With
     * both ids set, the first response leaves it showing and the second dismisses it. Any failure
     * dismisses it at once.
     */
    private void findBondData(final String type, final String id) {
        BondFindReq req = new BondFindReq();
        req.type = type;
        req.id = id;
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                BondFindRes res = (BondFindRes) response;
                if (res.isSuccess()) {
                    if (TextUtils.equals(id, mRes.mData.paymentId)) {
                        mPayBondRes = res;
                    } else if (TextUtils.equals(id, mRes.mData.returnId)) {
                        mIncomeBondRes = res;
                    }
                    if (!TextUtils.isEmpty(mRes.mData.paymentId) && !TextUtils.isEmpty(mRes.mData.returnId)) {
                        if (mPayBondRes != null && mIncomeBondRes != null) {
                            dismissLoad();
                        }
                    } else if (!TextUtils.isEmpty(mRes.mData.paymentId) && TextUtils.isEmpty(mRes.mData.returnId)) {
                        if (mPayBondRes != null) {
                            dismissLoad();
                        }
                    }
                } else {
                    dismissLoad();
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Clicks are routed by the parent view's id across the contract picture grid, the approval
     * list, the chosen-picture grid and the attachment grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pic) {
            // The adapter's data is copied into a new list and handed to the full-screen pager,
            // opened at the tapped position.
            ArrayList params = new ArrayList<>();
            params.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, params, position));

        } else if (parent.getId() == R.id.lv_track) {
            // Tapping an approver dials their phone number, but only when one is present.
            GetProcessRes.AuthList item = mTrackAdapter.getItem(position);
            String linkPhone = item.cellphone;
            if (!TextUtils.isEmpty(linkPhone)) {
                ProgramUtils.gotoDial(this, linkPhone);
            }
        } else if (parent.getId() == R.id.add_gv_pic) {
            // The last cell opens the picture picker with a limit of 10 and the current selection.
            // Any other cell previews the chosen pictures from that position.
            if (position == mSelectPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(ContractInfoActivity.this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            if (position == mAttachmentAdapter.getCount() - 1) {
                // The current attachment paths are passed to the file picker along with the limit
                // of 10. Its result arrives under REQUEST_FILE.
                ArrayList<String> selectList = new ArrayList<>();
                for (FileNamePO selectItem : mAttachmentList) {
                    selectList.add(selectItem.filepath);
                }
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, selectList, 10), REQUEST_FILE);
            } else {
                FileNamePO item = mAttachmentAdapter.getItem(position);
                // Tapping an existing attachment opens the local file at its stored path.
                CommonUtils.openFile(new File(item.filepath));
            }
        }
    }

    /**
     * Every click first drops focus and the keyboard from the reason field, so dialogs and the
     * password window are not covered. The field's own click listener restores focus.
     */
    @Override
    public void onClick(View v) {
        mResonEt.setFocusable(false);
        mResonEt.setFocusableInTouchMode(false);
        mResonEt.clearFocus();
        CommonUtils.hideSoftInput1(mResonEt);
        switch (v.getId()) {
            // The withdraw button offers a single choice, withdraw. Because mAgree is false, the
            // later request carries status "0".
            case R.id.back_btn:
                mAgree = false;
                if (mRes.mData.withdraw) {// 撤回
                    showUpdateDialog(new String[]{"撤回"}, new int[]{WITHDRAW});
                } else {
                    showUpdateDialog(new String[]{"撤回"}, new int[]{WITHDRAW});
                }
                break;
            case R.id.bond:
                // 保证金
                if (mBondDatas == null) {
                    if (!TextUtils.isEmpty(mRes.mData.paymentId)) {
                        if (mPayBondRes == null) {
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(mRes.mData.returnId)) {
                        if (mIncomeBondRes == null) {
                            return;
                        }
                    }
                    // The rows always follow this layout: index 0 is the paid title, 1 the paid
                    // record, 2 the returned title and 3 the returned record. The REQUEST_BONDS
                    // branch reads indexes 1 and 3.
                    mBondDatas = new ArrayList<>();
                    BondListAdapter.BondData payTitleData = new BondListAdapter.BondData();
                    payTitleData.isTop = true;
                    payTitleData.topText = "缴纳保证金";
                    mBondDatas.add(payTitleData);
                    if (mPayBondRes != null) {
                        BondListAdapter.BondData payData = new BondListAdapter.BondData();
                        payData.id = mPayBondRes.mData.id;
                        payData.tranDate = mPayBondRes.mData.transDate;
                        payData.money = mPayBondRes.mData.amount;
                        payData.applyPerson = mPayBondRes.mData.applyName;
                        payData.applyTime = mPayBondRes.mData.applyDate;
                        // The bond type string is parsed as an int, so a non-numeric type throws
                        // here.
                        payData.type = Integer.parseInt(mPayBondRes.mData.type);
                        payData.isFinish = true;
                        mBondDatas.add(payData);
                    } else {
                        BondListAdapter.BondData payData = new BondListAdapter.BondData();
                        payData.isSearchData = false;
                        mBondDatas.add(payData);
                    }
                    BondListAdapter.BondData incomeTitleData = new BondListAdapter.BondData();
                    incomeTitleData.isTop = true;
                    incomeTitleData.topText = "归还保证金";
                    mBondDatas.add(incomeTitleData);
                    if (mIncomeBondRes != null) {
                        BondListAdapter.BondData incomeData = new BondListAdapter.BondData();
                        incomeData.id = mIncomeBondRes.mData.id;
                        incomeData.tranDate = mIncomeBondRes.mData.transDate;
                        incomeData.money = mIncomeBondRes.mData.amount;
                        incomeData.applyPerson = mIncomeBondRes.mData.applyName;
                        incomeData.applyTime = mIncomeBondRes.mData.applyDate;
                        incomeData.type = Integer.parseInt(mIncomeBondRes.mData.type);
                        incomeData.isFinish = true;
                        mBondDatas.add(incomeData);
                    } else {
                        // When a bond was paid but not returned, the return row is editable only
                        // with partial-modify permission. Its type is flipped from the payment's:
                        // "0" becomes 1 and anything else becomes 0. Without that permission the
                        // row is hidden.
                        if (mPayBondRes != null) {
                            BondListAdapter.BondData incomeData = new BondListAdapter.BondData();
                            if (mRes.mData.modifyPortion) {
                                incomeData.isHide = false;
                                incomeData.type = TextUtils.equals("0", mPayBondRes.mData.type) ? 1 : 0;
                            } else {
                                incomeData.isHide = true;
                            }
                            mBondDatas.add(incomeData);
                        } else {
                            BondListAdapter.BondData incomeData = new BondListAdapter.BondData();
                            incomeData.isHide = true;
                            mBondDatas.add(incomeData);
                        }
                    }
                }
                // The bond screen is always opened with the cached rows, so later clicks show any
                // edits that came back through onActivityResult.
                startActivityForResult(BondListActivity.getLaunchIntent(this, mBondDatas, mRes), REQUEST_BONDS);
                break;
            case R.id.btn_agree// 同意
                    :
                handleType = -1;
                mAgree = true;
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_disagree// 不同意
                    :
                mAgree = false;
                handleType = -1;
                // Rejecting requires a written reason; approving does not check for one.
                if (TextUtils.isEmpty(mResonEt.getText())) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.inc_attachment_list:
                startActivity(AttachmentListActivity.getLaunchIntent(this, ConvertUtils.getAttachmentPOByContractList(mRes.mData.attachmentsList)));
                break;
            case R.id.invoice_state:
                // The ticket installments are converted to AddContractReq.Tick for the invoice
                // editor. The edited list comes back under REQUEST_INVOICE_STATE.
                ArrayList<AddContractReq.Tick> ticks = new ArrayList<>();
                for (ContractInfoRes.InvoiceStateInfo invoiceStateInfo : mRes.mData.ticketInstallmentsList) {
                    AddContractReq.Tick tick = new AddContractReq.Tick();
                    tick.ticketDate = invoiceStateInfo.ticketDate;
                    tick.receive = invoiceStateInfo.receive;
                    tick.count = invoiceStateInfo.count;
                    tick.amount = invoiceStateInfo.amount;
                    ticks.add(tick);
                }
                startActivityForResult(InvoiceStateListActivity.getLaunchIntent(this, mRes.mData.amount, ticks, mRes), REQUEST_INVOICE_STATE);
                break;
            case R.id.income_state:
                // The payment plan screen is opened without a request code, so nothing comes back
                // from it.
                startActivity(PayPlanDetailListActivity.getLaunchIntent(this, mRes.mData.amount, mRes.mData.installmentsList, mRes.mData.contractNature, mRes.mData.relevance));
                break;
            case R.id.contract_sign:
                // Closing sums the installments. compareTo returns 1 only when the contract amount
                // is strictly larger, and then a confirm prompt names the outstanding sum. For
                // example, 10000 against 8000 mentions 2000.00元. An equal or smaller amount goes
                // straight to verification.
                handleType = ACTION_NODE;
                boolean isDrawCredit = TextUtils.equals("0", mRes.mData.contractNature);
                BigDecimal frkje = new BigDecimal("0");
                for (ContractInfoRes.InstallmentInfo invoiceStateInfo : mRes.mData.installmentsList) {
                    BigDecimal result = new BigDecimal(invoiceStateInfo.amount);
                    frkje = frkje.add(result);
                }
                BigDecimal contractAmount = new BigDecimal(mRes.mData.amount);
                if (contractAmount.compareTo(frkje) == 1) {
                    String name = isDrawCredit ? "未支付" : "未到账";
                    String content = "该合同还有" + FormatUtils.saveTwoDecimalPlaces(contractAmount.subtract(frkje)) + "元" + (isDrawCredit ? "打款" : "回款") + name + "，结项后系统将不再添加" + (isDrawCredit ? "打款" : "回款") + "情况，是否立即结项?";
                    showDialog(content, ContractInfoActivity.ACTION_NODE, null);
                } else {
                    if (SpApi.getFingerprintIdct()) {
                        fingerprint();
                    } else {
                        showInputAuzPwdWindow();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One PromptDialog is reused, and its callback is replaced on every call. The right button
     * starts verification only for ACTION_NODE; the left button does nothing here.
     */
    private void showDialog(String confirm, final int action, Object data) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                if (action == ContractInfoActivity.ACTION_NODE) {
                    if (SpApi.getFingerprintIdct()) {
                        fingerprint();
                    } else {
                        showInputAuzPwdWindow();
                    }
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.setMessage(confirm);
        mPromptDialog.show();
    }

    /**
     * names and values are parallel arrays, so values needs at least as many entries as names. The
     * ChooseDialog is reused. Picking a withdraw id stores it in handleType and starts
     * verification; other ids are ignored.
     */
    private void showUpdateDialog(String[] names, int[] values) {
        ArrayList<DialogValueHolder> vhs = new ArrayList<DialogValueHolder>();
        for (int i = 0, l = names.length; i < l; i++) {
            DialogValueHolder dvh = new DialogValueHolder();
            dvh.id = values[i];
            dvh.name = names[i];
            vhs.add(dvh);
        }
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(vhs);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String value, int id) {
                if (id == WITHDRAW || id == WITHDRAWUPDATE) {
                    handleType = id;
                    // 撤回
                    if (SpApi.getFingerprintIdct()) {
                        fingerprint();
                    } else {
                        showInputAuzPwdWindow();
                    }
                }
            }
        });
        mChooseDialog.show();
    }

    @Override
    public void delete(String picPath, PictureDisplayAdpter pictureDisplayAdpter) {
        // Removes the first entry equal to the path, then refreshes the grid.
        mSelectPics.remove(picPath);
        mSelectPicAdapter.notifyDataSetChanged();

    }

    /**
     * Removes by index, so an out-of-range index throws. The list is then given back to the
     * adapter, and the grid is invalidated so it rebuilds its cells.
     */
    @Override
    public void deleteAttachPosition(int saveposition) {
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled sub-screen leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGES:
                    // The picker returns the full selection, which replaces mSelectPics and is
                    // pushed into the adapter.
                    mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                    mSelectPicAdapter.setPicList(mSelectPics);
                    break;

                case REQUEST_FILE:
                    // New files are appended to the existing attachments, and empty paths are
                    // skipped. virtualName is derived from the real name and the current list, so
                    // the files already added take part.
                    ArrayList<String> filePathList = data.getStringArrayListExtra("result_data");
                    for (String filePath : filePathList) {
                        if (TextUtils.isEmpty(filePath)) {
                            continue;
                        }
                        FileNamePO attach = new FileNamePO();
                        attach.id = "";
                        attach.realName = CommonUtils.getFileName(filePath);
                        attach.virtualName = CommonUtils.getReFileName(attach.realName, 0, mAttachmentList);
                        attach.filepath = filePath;
                        mAttachmentList.add(attach);
                    }
                    mAttachmentAdapter.addDataList(mAttachmentList);
                    mAttachmentAdapter.notifyDataSetInvalidated();
                    break;
                case REQUEST_INVOICE_STATE:
                    ArrayList<AddContractReq.Tick> ticks = (ArrayList<AddContractReq.Tick>) data.getSerializableExtra("INVOICE_STATE_LIST");
                    // The invoice list in mRes is replaced entirely, and the label uses the
                    // editor's tip_text instead of recomputing the unbilled amount.
                    mRes.mData.ticketInstallmentsList.clear();
                    for (AddContractReq.Tick tick : ticks) {
                        ContractInfoRes.InvoiceStateInfo invoiceStateInfo = new ContractInfoRes.InvoiceStateInfo();
                        invoiceStateInfo.amount = tick.amount;
                        invoiceStateInfo.count = tick.count;
                        invoiceStateInfo.receive = tick.receive;
                        invoiceStateInfo.ticketDate = tick.ticketDate;
                        mRes.mData.ticketInstallmentsList.add(invoiceStateInfo);
                    }
                    mInvoiceStateTv.setText(data.getStringExtra("tip_text"));
                    break;
                case REQUEST_BONDS:
                    mBondDatas = (ArrayList<BondListAdapter.BondData>) data.getSerializableExtra("bond_list");
                    // This depends on the four-row layout built in onClick. A finished return row
                    // stores both ids, a finished payment alone clears the return fields, and
                    // neither clears all four. The new ids in mRes steer later bond clicks.
                    BondListAdapter.BondData payData = mBondDatas.get(1);
                    BondListAdapter.BondData incomeData = mBondDatas.get(3);
                    if (payData.isFinish || incomeData.isFinish) {
                        if (incomeData.isFinish) {
                            mBondTv.setText("已归还保证金");
                            mRes.mData.paymentId = payData.id;
                            mRes.mData.paymentType = payData.type + "";
                            mRes.mData.returnId = incomeData.id;
                            mRes.mData.returnType = incomeData.type + "";

                        } else {
                            mBondTv.setText("已缴纳保证金");
                            mRes.mData.paymentId = payData.id;
                            mRes.mData.paymentType = payData.type + "";
                            mRes.mData.returnId = null;
                            mRes.mData.returnType = null;
                        }
                    } else {
                        mBondTv.setText("未填写");
                        mRes.mData.paymentId = null;
                        mRes.mData.paymentType = null;
                        mRes.mData.returnId = null;
                        mRes.mData.returnType = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog is shown first, then authentication starts. A signal cancelled by the dialog or
     * the back key is replaced, because a cancelled signal cannot be reused. The call passes no
     * crypto object, flags of 0 and no handler.
     */
    private void fingerprint() {
        showFingerptIdctDialog();
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    /**
     * Errors, failed matches and help messages only show toasts, and the dialog stays open.
     * Success dismisses it, encrypts the stored authorization password as though it had been
     * typed, and dispatches on handleType the same way doCheckAuzPwd does.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString)) {
                App.showToast("" + errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast("" + helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.dismiss();
            App.showToast("验证成功");
            mPassword = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            if (handleType == -1) {
                handleApproval();
            } else if (handleType == WITHDRAW || handleType == WITHDRAWUPDATE) {
                backReq();
            } else {
                // ACTION_NODE lands in this else branch, and nodeReq runs only when modifyClose is
                // still true.
                if (mRes.mData.modifyClose) {
                    nodeReq();
                }
            }
        }

    }

    /**
     * The cancel callback and key listener are set again on each showing. The back key cancels the
     * signal but returns false, so the dialog still handles the key itself.
     */
    private void showFingerptIdctDialog() {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();

            }
        });
        //返回键取消指纹验证
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCancellationSignal.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * The window and its callback are created once. reset clears any earlier input before each
     * showing, and the forget-password action only dismisses the window.
     */
    private void showInputAuzPwdWindow() {
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckAuzPwd(password);
                }

                @Override
                public void onForgetPwd() {
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    /**
     * The password is checked with the server under the session's user id, with the header buttons
     * disabled meanwhile. On success the plaintext is RSA-encrypted into mPassword, and handleType
     * picks the action. A failure shows the server message and keeps the current state.
     */
    private void doCheckAuzPwd(final String realPwd) {
        showProgress2(R.string.waiting);
        enableRight(false);
        String mSign = App.getInstance().mSession.userId;
        ServerApi.checkAuzPwd(mHttpClient, mSign, realPwd, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                enableRight(true);
                dismissProgress();
                final CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    mPassword = CommonUtils.encryptRSA(realPwd);
                    if (handleType == -1) {
                        handleApproval();
                    } else if (handleType == WITHDRAW || handleType == WITHDRAWUPDATE) {
                        backReq();
                    } else {
                        if (mRes.mData.modifyClose) {
                            nodeReq();
                        }
                    }

                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * A successful response can still carry errList. In that case its first message is shown and
     * the activity stays open; only an empty errList finishes with RESULT_OK.
     */
    private void nodeReq() {
        enableRight(false);
        showProgress2(R.string.waiting);
        ContractNodeReq req = new ContractNodeReq();
        req.contractIds.add(mId);
        req.priPassWd = mPassword;
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                enableRight(true);
                ContractNodeRes res = (ContractNodeRes) response;
                if (res.isSuccess()) {
                    if (res.errList.size() > 0) {
                        App.showToast(res.errList.get(0));
                        return;
                    }
                    App.showToast("合同结项成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * Withdrawing reuses the approval request with isWithdraw "1". Its status and reason follow
     * mAgree and the current reason text.
     */
    private void backReq() {
        enableRight(false);
        showProgress2(R.string.waiting);
        ContractApprovalReq req = getContractApprovalReq();
        req.isWithdraw = "1";
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                enableRight(true);
                ContractApprovalRes res = (ContractApprovalRes) response;
                if (res.isSuccess()) {
                    App.showToast("合同撤回成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * Only buttons currently displayed are touched. isDisplayEdit() and isDisplayBack() report
     * whether a button is shown, and the two-argument forms show it again with this activity as
     * the listener.
     */
    private void enableRight(boolean enable) {
        if (enable) {
            if (mHelper.isDisplayEdit()) {
                mHelper.isDisplayEdit(true, this);
            }
            if (mHelper.isDisplayBack()) {
                mHelper.isDisplayBack(true, this);
            }
        } else {
            if (mHelper.isDisplayEdit()) {
                mHelper.displayEditFalse();
            }
            if (mHelper.isDisplayBack()) {
                mHelper.displayBackEnableFalse();
            }

        }

    }

    /**
     * There are three paths. With chosen pictures, they are compressed first and then uploaded
     * together with the attachments. With attachments only, compression is skipped. With neither,
     * the approval request is sent directly, and on success the server's message is shown as a
     * toast.
     */
    private void handleApproval() {
        if (mSelectPics.size() > 0) {
            showProgress2("正在压缩图片请稍等");
            enableRight(false);
            final ImageUtil imageUtil = new ImageUtil();
            // The compression call passes 100, the chosen paths and the application context, and
            // the result comes back through the callback.
            imageUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), new ImageUtil.ImageCompassToModle() {
                @Override
                public void imagesCompass(final ArrayList<ImageUtil.ImageFileModle> imageEncodes, final long totalSize, final ImageUtil it) {
                    enableRight(true);
                    fileModles.clear();
                    System.gc();//清除缓存释放内存
                    fileModles.addAll(imageEncodes);
                    dismissProgress();
                    mTotalFiles.clear();
                    for (ImageUtil.ImageFileModle po : fileModles
                    ) {
                        FileNamePO p = new FileNamePO();
                        p.realName = po.fileName;
                        p.type = "0";
                        p.encode = po.imageEncode;
                        p.size = po.fileSize;
                        p.fileType = po.fileType;
                        mTotalFiles.add(p);
                    }
                    for (FileNamePO po : mAttachmentList
                    ) {
                        po.type = "1";
                    }
                    mTotalFiles.addAll(mAttachmentList);
                    // Images are added before attachments. For example, 2 pictures and 1
                    // attachment give the dialog a maximum of 3 and the text "1/3".
                    showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
                }
            });
        } else if (mAttachmentList.size() > 0) {
            for (FileNamePO po : mAttachmentList
            ) {
                po.type = "1";
            }
            // This adds to mTotalFiles without clearing it first. The list relies on the upload
            // dialog's callbacks having cleared it after any earlier attempt.
            mTotalFiles.addAll(mAttachmentList);
            showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
        } else {
            showProgress2(R.string.waiting);
            enableRight(false);
            ContractApprovalReq req = getContractApprovalReq();
            ServerApi.general(mHttpClient, req, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    dismissProgress();
                    enableRight(true);
                    ContractApprovalRes res = (ContractApprovalRes) response;
                    if (res.isSuccess()) {
                        App.showToast(res.getErrMsg());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                            CommonUtils.doLogin();
                            return;
                        }
                        App.showToast(res.getErrMsg());
                    }
                }
            });
        }
    }

    /**
     * status is "1" for agree and "0" otherwise, and the reason is sent as raw text. mPassword
     * must already be set by a verification step.
     */
    private ContractApprovalReq getContractApprovalReq() {
        ContractApprovalReq req = new ContractApprovalReq();
        req.confirmContractIds.add(mId);
        req.priPassWd = mPassword;
        req.reason = mResonEt.getText().toString();
        req.status = mAgree ? "1" : "0";
        return req;
    }

    /**
     * A new dialog is created for each upload. It receives the combined file list, the upload
     * path, an app id and an approval request built at this moment. Success finishes with
     * RESULT_OK, while failure and cancel clear both lists so a retry rebuilds them.
     */
    private void showAddPrgBarDialog(String s, String percent, int maxprogress, int currentProgress) {
        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(this);
        dialog.setmDialog(dialog);
        dialog.setCancelable(false);
        dialog.setMessage(s);
        dialog.setUploadNum(percent);
        dialog.setProgressMax(maxprogress);
        dialog.setProgress(currentProgress);
        dialog.setmAttachmentList(mTotalFiles);
        dialog.setFileId("");
        dialog.setUrl("/AppReceivable/processUploadFile/");
        dialog.setAppId("0x1915");
        dialog.setGeneralReq(getContractApprovalReq());
        dialog.uploadAttachment();
        dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                mTotalFiles.clear();
                fileModles.clear();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // After the sign date has changed, back returns RESULT_OK so the caller can refresh.
        if (isUpdateTime) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        super.onBackPressed();
    }

    private TextView mPicTv;

    /**
     * Callers use this builder so the extra is stored under CONTRACT_INFO_ID, the key onCreate
     * reads.
     */
    public static Intent getLaunchIntent(Context context, String contractId) {
        Intent intent = new Intent(context, ContractInfoActivity.class);
        intent.putExtra(CONTRACT_INFO_ID, contractId);
        return intent;
    }
}
