/*
 * Collects a contract application, checks it and sends it to the server. onCreate runs setContent,
 * initView, handleSegment and initData in that order, and subclasses can override those and
 * addAttachmentOrImageId to reuse the form. Row values come back from picker screens through
 * onActivityResult, while the segment and the installment choice decide which rows show. A submit
 * is validated in doSubmit, pictures are compressed asynchronously and the flow resumes in
 * imagesCompass, and a prompt asks to confirm. The request then goes out directly, or with all
 * pictures and attachments through the upload dialog, and both paths build it from the current
 * fields with getSendIncomeConfirmReq.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryContractPathRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SegmentControl;
import com.dranorex.finwork.net.ServerListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 合同管理(收入合同 / 支出合同)申请: flow, amount, income type (income contracts only), customer,
 * contract name and number, installments, payment method, principal, project and signing dates,
 * remark, pictures and attachments. It is sent as a SendIncomeConfirmReq, through
 * ProcessAddAttachProgressDialog when files go along.
 */
public class SendIcomeConfirmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {

    /**
     * Appended to the titles of mandatory rows; initItemView passes the title through
     * Html.fromHtml so the asterisk shows in red.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * The limit for the remark and the payment terms. It is kept as a string so updateRemarkTip
     * can show it as is, and it is parsed with Integer.parseInt where an int is needed; 37 typed
     * characters show as 37/400.
     */
    protected static final String THE_NUM_OF_REMARK = "400";
    /**
     * Extra keys under which the picker screens return their results to onActivityResult.
     */
    protected static final String PRINCIPAL_DATA = "principal_data";
    protected static final String INCOME_TYPE_DADA = "income_type_dada";
    private static final String CONTRACT_PATH_DADA = "contract_path_dada";
    private static final String AGING_INFO_DATA = "aging_info_data";

    /**
     * One request code per picker; onActivityResult switches on these to decide which field a
     * result fills.
     */
    private static final int REQUEST_CONTRACT_PATH = 1001;
    private static final int REQUEST_INCOME_CLASSTIFY = 1002;
    private static final int REQUEST_PRINCIPAL = 1003;
    private static final int REQUEST_PAY_FUND_METHOD = 1004;
    private static final int REQUEST_AGING_INFO = 1005;
    private static final int REQUEST_SELECT_IMAGES = 1006;
    private static final int REQUEST_FILE = 1007;

    /**
     * showDoAddDialog acts only on this action; with any other value its confirm button does
     * nothing.
     */
    private static final int ACTION_ADD = 2000;

    protected String[] payLists = new String[]{"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    /**
     * 0 收入合同, 1 支出合同. Income contracts carry an income type and an arrival time.
     */
    protected int segmentState = 0;
    protected BackHeaderHelper backHeaderHelper;
    protected SegmentControl mSegmentControl;

    protected TextView mContractPathTv;
    protected EditText mContractMoneyEt;
    protected TextView mIncomeCategoryTv;
    protected EditText mClientEt;
    protected EditText mContractProjectNameEt;
    protected EditText mContractNumTv;
    protected TextView mAgingMethodTv;
    protected TextView mPaymentMethodTv;
    protected TextView mPrincipalTv;
    protected TextView mProjectStartTimeTv;
    protected TextView mProjectEndTimeTv;
    protected TextView mContractSignTimeTv;
    protected ImageButton mContractSignTimeClearBtn;

    protected LinearLayout mAgingStateLayout;
    protected TextView mAgingStateTv;
    protected LinearLayout mMakeInvoiceTimeLayout;
    protected TextView mMakeInvoiceTimeTv;
    protected ImageButton mMakeInvoiceTimeClearBtn;
    protected LinearLayout mDutyLayout;
    protected EditText mDutyEt;
    protected LinearLayout mPaymentStateLayout;
    protected TextView mPaymentStateTipTv;
    protected EditText mPaymentStateEt;
    protected LinearLayout mArrivalTimeLayout;
    protected TextView mArrivalAccontTimeTv;

    protected TextView mRemarkTipTv;
    protected EditText mRemarkEt;

    protected PictureDisplayAdpter mPicAdapter;
    /**
     * Paths of the chosen pictures. The picture adapter is built on this list, a
     * REQUEST_SELECT_IMAGES result replaces it, and the new list is handed to the adapter.
     */
    protected ArrayList<String> mSelectPics = new ArrayList<>();
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    /**
     * Attachments shown in the grid. Files picked locally have a filepath and an empty id, which
     * is how REQUEST_FILE tells them apart when it replaces them.
     */
    protected ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    protected ArrayList<String> ossUrl = new ArrayList<>();

    protected QueryContractPathRes.ContractPath mContractPathInfo;
    protected QueryIncomeTypeListRes.IncomeInfo mIncomeInfo;
    protected ContactVO mPrincipalData;
    /**
     * The payment method code, an index into payLists.
     */
    protected String payment;
    /**
     * Installments returned by AgingInfoActivity; they are sent only while the method row reads
     * 分期.
     */
    protected ArrayList<NewAgingActivity.NewAgingInfo> agingStateDatas = new ArrayList<>();

    protected PromptDialog mPromptDialog;
    /**
     * Upload list rebuilt on every confirm: compressed pictures first, as type 0, then
     * attachments, as type 1.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();
    /**
     * Compressed pictures from the last imagesCompass call. It is cleared when there are no
     * pictures, and when an upload fails or is cancelled.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContent must come first, because initView looks up views in that layout, and
        // handleSegment and initData use fields that initView sets.
        setContent();
        initView();
        handleSegment();
        initData();
    }

    protected void setContent() {
        setContentView(R.layout.activity_send_income_confirm);
    }

    /**
     * The segment switches between income and expense contracts. The flow list differs between
     * the two, so a switch clears the chosen flow.
     */
    protected void handleSegment() {
        mSegmentControl.setText("收入合同", "支出合同");
        mSegmentControl.setSelectedIndex(segmentState);
        mSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // A tap on the segment that is already selected changes nothing, so the chosen
                // flow is kept.
                if (segmentState == index) {
                    return;
                }
                segmentState = index;
                mContractPathInfo = null;
                mContractPathTv.setText(null);
                showSegment();
            }
        });
    }

    /**
     * Titles each row through initItemView, attaches the input rules and date pickers, and gives
     * the two grids their adapters, with this activity handling their taps and deletes.
     */
    protected void initView() {
        backHeaderHelper = BackHeaderHelper.init(this).setTitle("合同管理");
        mSegmentControl = (SegmentControl) findViewById(R.id.segment_control);

        mContractPathTv = (TextView) initItemView(R.id.contract_path, "合同流程", true);
        mContractMoneyEt = (EditText) initItemView(R.id.contract_money, "合同金额", true);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mContractMoneyEt);
        mIncomeCategoryTv = (TextView) initItemView(R.id.income_category, "收入类型", true);
        mClientEt = (EditText) initItemView(R.id.client, "客户名称", true);
        CommonUtils.editTextChangedClientNameListent(mClientEt, 30, "输入的字数已经超过了限制！", "中文、英文字母、数字、和中英文括号、-！", true);
        mContractProjectNameEt = (EditText) initItemView(R.id.contract_project_name, "合同名称", false);
        CommonUtils.editTextChangedClientNameListent(mContractProjectNameEt, 50, "输入的字数已经超过了限制！", "中文、英文字母、数字、和中英文括号、-！", true);
        mContractNumTv = (EditText) initItemView(R.id.contract_num, "合同编号", false);
        CommonUtils.editTextChangedClientNameListent(mContractNumTv, 30, "输入的字数已经超过了限制！", "中文、英文字母、数字、和中英文括号、-！", true);
        mAgingMethodTv = (TextView) initItemView(R.id.aging_method, "分期方式", true);
        // The form starts unsplit. isSplit reads this text, so this default decides which rows
        // initData shows.
        mAgingMethodTv.setText("不分期");
        mPaymentMethodTv = (TextView) initItemView(R.id.payment_method, "付款方式", true);
        mPrincipalTv = (TextView) initItemView(R.id.principal, "负责人", true);
        mProjectStartTimeTv = (TextView) initItemView(R.id.project_start_time, "项目开始时间", false);
        new FilterTimeValueListener(mProjectStartTimeTv, null);
        mProjectEndTimeTv = (TextView) initItemView(R.id.project_end_time, "项目结束时间", false);
        new FilterTimeValueListener(mProjectEndTimeTv, null);
        mContractSignTimeTv = (TextView) initItemView(R.id.contract_sign_time, "合同签订时间", false);
        // Each date row has its own btn_clear, so it is looked up inside that row rather than
        // across the whole layout.
        mContractSignTimeClearBtn = findViewById(R.id.contract_sign_time).findViewById(R.id.btn_clear);
        new FilterTimeValueListener(mContractSignTimeTv, mContractSignTimeClearBtn);

        mAgingStateLayout = (LinearLayout) findViewById(R.id.aging_state_main);
        mAgingStateTv = (TextView) initItemView(R.id.aging_state, "分期情况", true);
        mMakeInvoiceTimeLayout = (LinearLayout) findViewById(R.id.make_invoice_time_main);
        mMakeInvoiceTimeTv = (TextView) initItemView(R.id.make_invoice_time, "开票时间", false);
        mMakeInvoiceTimeClearBtn = findViewById(R.id.make_invoice_time).findViewById(R.id.btn_clear);
        new FilterTimeValueListener(mMakeInvoiceTimeTv, mMakeInvoiceTimeClearBtn);
        mDutyLayout = (LinearLayout) findViewById(R.id.duty_main);
        mDutyEt = (EditText) initItemView(R.id.duty, "税号", false);
        CommonUtils.editTextChangedDutyListent(mDutyEt, 20, "输入的字数已经超过了限制！", "只能字母、数字！", true);
        mPaymentStateLayout = (LinearLayout) findViewById(R.id.payment_state_main);
        mPaymentStateTipTv = (TextView) initItemView(R.id.payment_state, "付款条件", false);
        // The counter rows reuse updateRemarkTip and start at 0/400.
        mPaymentStateTipTv.setText(updateRemarkTip(0));
        // The text box sits in a row separate from its title and counter, so it is found under
        // payment_state_content.
        mPaymentStateEt = (EditText) findViewById(R.id.payment_state_content).findViewById(R.id.tv_value);
        mPaymentStateEt.setHint("请输入付款条件...");
        CommonUtils.generalEditTextChangedListentWithTv(mPaymentStateEt, Integer.parseInt(THE_NUM_OF_REMARK), "付款条件填写过长", null, null, false, mPaymentStateTipTv);
        mArrivalTimeLayout = (LinearLayout) findViewById(R.id.arrival_account_time_main);
        mArrivalAccontTimeTv = (TextView) initItemView(R.id.arrival_account_time, "回款到账时间", false);
        new FilterTimeValueListener(mArrivalAccontTimeTv, null);

        mRemarkTipTv = (TextView) initItemView(R.id.remark, "备注", false);
        mRemarkTipTv.setText(updateRemarkTip(0));
        mRemarkEt = (EditText) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
        mRemarkEt.setHint("请输入备注...");
        CommonUtils.generalEditTextChangedListentWithTv(mRemarkEt, Integer.parseInt(THE_NUM_OF_REMARK), "备注填写过长", null, null, false, mRemarkTipTv);

        NestedGridView gvPic = (NestedGridView) findViewById(R.id.gv_pic);
        // The grid wraps mSelectPics itself, so removals from that list show after
        // notifyDataSetChanged.
        gvPic.setAdapter(mPicAdapter = new PictureDisplayAdpter(mSelectPics, false));
        gvPic.setOnItemClickListener(this);
        mPicAdapter.setDeleteListen(this);

        NestedGridView gvAttachment = (NestedGridView) findViewById(R.id.gv_attachment);
        gvAttachment.setAdapter(mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(gvAttachment, this));
        gvAttachment.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);

        // Date rows get their clicks from FilterTimeValueListener, so only the picker rows and the
        // submit button are wired here.
        findViewById(R.id.contract_path).setOnClickListener(this);
        findViewById(R.id.income_category).setOnClickListener(this);
        findViewById(R.id.aging_method).setOnClickListener(this);
        findViewById(R.id.aging_state).setOnClickListener(this);
        findViewById(R.id.payment_method).setOnClickListener(this);
        findViewById(R.id.principal).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    protected void initData() {
        showSegment();
        // Applies the starting 不分期 state: the installment row is hidden, and the invoice, tax and
        // terms rows are shown, plus the arrival row for income contracts.
        showInstallments();
    }

    /**
     * Income contracts show the income type and, without installments, the arrival time.
     */
    private void showSegment() {
        findViewById(R.id.income_category_main).setVisibility(segmentState == 0 ? View.VISIBLE : View.GONE);
        mArrivalTimeLayout.setVisibility(segmentState == 0 && !isSplit() ? View.VISIBLE : View.GONE);
    }

    /**
     * Without installments the invoice, tax and payment terms are filled in here; with them they
     * belong to each installment.
     */
    private void showInstallments() {
        boolean isSplit = isSplit();
        mAgingStateLayout.setVisibility(isSplit ? View.VISIBLE : View.GONE);
        mMakeInvoiceTimeLayout.setVisibility(isSplit ? View.GONE : View.VISIBLE);
        mDutyLayout.setVisibility(isSplit ? View.GONE : View.VISIBLE);
        mPaymentStateLayout.setVisibility(isSplit ? View.GONE : View.VISIBLE);
        mArrivalTimeLayout.setVisibility(!isSplit && segmentState == 0 ? View.VISIBLE : View.GONE);
        // Three installments show 共3期; none leaves the row empty.
        mAgingStateTv.setText(agingStateDatas.size() > 0 ? "共" + agingStateDatas.size() + "期" : null);
    }

    /**
     * The installment method is read from its row: "分期" splits the contract, "不分期" does not.
     */
    private boolean isSplit() {
        // contentEquals compares the CharSequence from getText whatever its type; any text other
        // than 分期 counts as not split.
        return "分期".contentEquals(mAgingMethodTv.getText());
    }

    /**
     * Titles the row (a red asterisk for mandatory rows) and returns its value view.
     */
    protected View initItemView(int parentid, String title, boolean isRequired) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(isRequired ? title + ASTERISK_COLOR + ":" : title + ":"));
        // Every row layout must contain tv_title and tv_value; callers cast the value view to
        // TextView or EditText.
        return view.findViewById(R.id.tv_value);
    }

    protected String updateRemarkTip(int lenth) {
        return lenth + "/" + THE_NUM_OF_REMARK;
    }

    /**
     * Adds ids of files the contract already has on the server. A new contract has none; screens
     * that edit an existing contract override this.
     */
    protected void addAttachmentOrImageId(SendIncomeConfirmReq req) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contract_path:
                // The flow list is requested for the current segment, with one code for income and
                // another for expense.
                startActivityForResult(ContractPathActivity.getLaunchIntent(this, segmentState == 0 ? 4 : 5), REQUEST_CONTRACT_PATH);
                break;
            case R.id.income_category:
                startActivityForResult(ChooseIncomeTypeActivity.getLaunchIntent(this), REQUEST_INCOME_CLASSTIFY);
                break;
            case R.id.aging_method:
                showAgingMethodDialog();
                break;
            case R.id.aging_state:
                // The installment screen needs the total, so the money field must be filled first.
                if (TextUtils.isEmpty(mContractMoneyEt.getText())) {
                    App.showToast("请输入合同金额");
                    return;
                }
                // getRealMoney supplies the number string that Double.parseDouble reads.
                double money = Double.parseDouble(CommonUtils.getRealMoney(mContractMoneyEt.getText().toString()));
                // The current installments go along so they can be edited, and the result returns
                // under AGING_INFO_DATA.
                startActivityForResult(AgingInfoActivity.getLaunchIntent(this, 0, agingStateDatas, null, money, segmentState == 0), REQUEST_AGING_INFO);
                break;
            case R.id.payment_method:
                startActivityForResult(PayFundMethodListActivity.getLaunchIntent(this), REQUEST_PAY_FUND_METHOD);
                break;
            case R.id.principal:
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 1), REQUEST_PRINCIPAL);
                break;
            case R.id.btn_ok:
                doSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Offers 不分期 and 分期. The chosen name is written to the method row, which is what isSplit
     * reads, and the dependent rows are then redrawn.
     */
    private void showAgingMethodDialog() {
        List<DialogValueHolder> list = new ArrayList<>();
        DialogValueHolder holder = new DialogValueHolder();
        holder.name = "不分期";
        holder.id = 0;
        list.add(holder);
        holder = new DialogValueHolder();
        holder.name = "分期";
        holder.id = 1;
        list.add(holder);
        ChooseDialog dialog = new ChooseDialog(this);
        dialog.setTitle("分期方式");
        dialog.setList(list);
        dialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String name, int id) {
                // Switching back to 不分期 keeps any entered installments; getSendIncomeConfirmReq
                // only leaves them out of the request.
                mAgingMethodTv.setText(name);
                showInstallments();
            }
        });
        dialog.show();
    }

    /**
     * Checks the mandatory rows, then compresses the pictures (if any) before asking to submit.
     */
    private void doSubmit() {
        // The checks run in form order and stop at the first failure with a toast.
        if (mContractPathInfo == null) {
            App.showToast("请选择合同流程");
            return;
        }
        if (TextUtils.isEmpty(mContractMoneyEt.getText())) {
            App.showToast("请输入合同金额");
            return;
        }
        BigDecimal amount = new BigDecimal(CommonUtils.getRealMoney(mContractMoneyEt.getText().toString()));
        // compareTo rather than equals, so 0, 0.0 and 0.00 all count as zero.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            App.showToast("合同金额必须大于0");
            return;
        }
        if (segmentState == 0 && mIncomeInfo == null) {
            App.showToast("请选择收入类型");
            return;
        }
        if (TextUtils.isEmpty(mClientEt.getText())) {
            App.showToast("请输入客户名称");
            return;
        }
        if (isSplit() && agingStateDatas.isEmpty()) {
            App.showToast("请添加分期信息");
            return;
        }
        if (TextUtils.isEmpty(payment)) {
            App.showToast("请选择付款方式");
            return;
        }
        if (mPrincipalData == null) {
            App.showToast("请选择负责人");
            return;
        }
        // The tax number is checked only when the contract is not split and the field is not
        // empty, since with installments each installment carries its own.
        if (!isSplit() && mDutyEt.getText().length() > 0 && !CommonUtils.isDuty(mDutyEt.getText().toString())) {
            App.showToast("纳税人识别号一律由15位、18位或20位码（字符型）组成");
            return;
        }
        if (mSelectPics.size() > 0) {
            showProgress2("正在压缩图片请稍等");
            // Compression runs asynchronously; imagesCompass continues the submit with the
            // compressed files and their total size.
            new ImageUtil().compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
        } else {
            // Clears pictures left from an earlier round, so none are uploaded after the user has
            // removed them all.
            fileModles.clear();
            showDoAddDialog(getConfirmMessage(0), ACTION_ADD);
        }
    }

    /**
     * On mobile data the prompt names the total upload size before asking to submit.
     */
    private String getConfirmMessage(long imageSize) {
        // When getNetworkType is true the short prompt shows without a size. Otherwise every
        // attachment's size is added to the picture size, so 2 MB of pictures and a 3 MB file give
        // 5 MB in the prompt. With nothing to upload, the short prompt shows.
        if (CommonUtils.getNetworkType(this)) {
            return "确定提交该合同管理吗？";
        }
        long netTotalSize = imageSize;
        for (FileNamePO po : mAttachmentList) {
            netTotalSize = netTotalSize + CommonUtils.getFileSize(po.filepath);
        }
        if (netTotalSize > 0) {
            return "当前使用的是流量，所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(netTotalSize) + "流量，是否确定要上传？";
        }
        return "确定提交该合同管理吗？";
    }

    /**
     * Meant to run only after doSubmit's checks: the flow, the principal and, for income
     * contracts, the income type are dereferenced here.
     */
    protected SendIncomeConfirmReq getSendIncomeConfirmReq() {
        SendIncomeConfirmReq req = new SendIncomeConfirmReq();
        req.flowId = mContractPathInfo.id;
        req.amount = CommonUtils.getRealMoney(mContractMoneyEt.getText().toString());
        // Expense contracts leave amountType unset.
        if (segmentState == 0) {
            req.amountType = mIncomeInfo.incomeID;
        }
        req.customerName = mClientEt.getText().toString();
        req.contractName = mContractProjectNameEt.getText().toString();
        req.contractNum = mContractNumTv.getText().toString();
        req.payment = payment;
        // The flag is "1" for 分期 and "0" otherwise.
        req.installments = isSplit() ? "1" : "0";
        if (isSplit()) {
            for (NewAgingActivity.NewAgingInfo info : agingStateDatas) {
                SendIncomeConfirmReq.AgingSateInfo aging = new SendIncomeConfirmReq.AgingSateInfo();
                aging.installmentsName = info.name;
                aging.amount = info.money;
                aging.invoiceDate = info.makeInvoiceTime;
                aging.paymentClause = info.paymentState;
                aging.dutyParagraph = info.duty;
                aging.actualDate = info.arrivalTime;
                req.installmentsList.add(aging);
            }
        } else {
            // Without installments, a single entry carries the whole amount and the form's own
            // invoice, terms and tax values.
            SendIncomeConfirmReq.AgingSateInfo aging = new SendIncomeConfirmReq.AgingSateInfo();
            aging.amount = req.amount;
            aging.invoiceDate = mMakeInvoiceTimeTv.getText().toString();
            aging.paymentClause = mPaymentStateEt.getText().toString();
            aging.dutyParagraph = mDutyEt.getText().toString();
            // The arrival date is sent only for income contracts; its row is hidden for expense
            // contracts.
            if (segmentState == 0) {
                aging.actualDate = mArrivalAccontTimeTv.getText().toString();
            }
            req.installmentsList.add(aging);
        }
        req.headWorkerId = mPrincipalData.workerId;
        req.startTime = mProjectStartTimeTv.getText().toString();
        req.endTime = mProjectEndTimeTv.getText().toString();
        req.contractDate = mContractSignTimeTv.getText().toString();
        req.remark = mRemarkEt.getText().toString();
        req.ossUrl.addAll(ossUrl);
        // Runs last, so an override can add to the finished request.
        addAttachmentOrImageId(req);
        return req;
    }

    private void showDoAddDialog(String promptHint, final int action) {
        // The dialog is reused across submits, but its callback is replaced each time, so the
        // current action always applies.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(promptHint);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                if (action == ACTION_ADD) {
                    // Pictures reach fileModles only through compression, so an upload is needed
                    // when either list has items.
                    if (mAttachmentList.size() > 0 || fileModles.size() > 0) {
                        mTotalFiles.clear();
                        for (ImageUtil.ImageFileModle modle : fileModles) {
                            FileNamePO filePo = new FileNamePO();
                            filePo.realName = modle.fileName;
                            filePo.type = "0"; //图片上传
                            filePo.encode = modle.imageEncode;
                            filePo.size = modle.fileSize;
                            filePo.fileType = modle.fileType;
                            mTotalFiles.add(filePo);
                        }
                        for (FileNamePO po : mAttachmentList) {
                            // Attachment objects are marked in place and appended after the
                            // pictures.
                            po.type = "1";//附件上传
                        }
                        mTotalFiles.addAll(mAttachmentList);
                        showAddPrgBarDialog(mTotalFiles.size());
                    } else {
                        doSendIncomeConfirm();
                    }
                }
            }

            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }
        });
        mPromptDialog.show();
    }

    /**
     * Used only when nothing needs uploading. On success the screen closes with RESULT_OK; on
     * failure the server's message shows and the form stays open so the user can retry.
     */
    private void doSendIncomeConfirm() {
        showProgress2("正在提交合同管理...");
        NetworkTool.getInstance().generalServe60s(getSendIncomeConfirmReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    App.showToast("提交申请合同管理成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * mFileNum is the count of pictures plus attachments, so the counter starts at 1/n.
     */
    private void showAddPrgBarDialog(int mFileNum) {
        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(this);
        dialog.setmDialog(dialog);
        dialog.setCancelable(false);
        dialog.setMessage("正在上传附件/图片...");
        dialog.setUploadNum(1 + "/" + mFileNum);
        dialog.setProgressMax(mFileNum);
        dialog.setProgress(-1);
        dialog.setmAttachmentList(mTotalFiles);
        dialog.setFileId("");
        dialog.setUrl("/AppIncome/uploadFile/");
        dialog.setAppId("0x1503");
        dialog.setAddType(ProcessAddAttachProgressDialog.ADD_TYPE_INCOME);
        // The dialog gets a request built from the fields as they are now; it is not rebuilt
        // later.
        dialog.setAddIncomeReq(getSendIncomeConfirmReq());
        dialog.uploadAttachment();
        dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                setResult(RESULT_OK);
                finish();
            }

            // On failure or cancel the upload lists are cleared, so the next confirm rebuilds them
            // from the current pictures and attachments.
            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
            }
        });
        dialog.show();
    }

    /**
     * imagesSize is the compressed picture total, which getConfirmMessage adds to the attachment
     * sizes.
     */
    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> modles, long imagesSize, ImageUtil util) {
        // Compression can finish after the screen has been destroyed; in that case nothing is
        // shown.
        if (isDestroyed()) {
            return;
        }
        fileModles.clear();
        fileModles.addAll(modles);
        dismissProgress();
        showDoAddDialog(getConfirmMessage(imagesSize), ACTION_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that was cancelled or returned no data leaves every value unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CONTRACT_PATH:
                mContractPathInfo = (QueryContractPathRes.ContractPath) data.getSerializableExtra(CONTRACT_PATH_DADA);
                mContractPathTv.setText(mContractPathInfo.name);
                break;
            case REQUEST_INCOME_CLASSTIFY:
                mIncomeInfo = (QueryIncomeTypeListRes.IncomeInfo) data.getSerializableExtra(INCOME_TYPE_DADA);
                mIncomeCategoryTv.setText(mIncomeInfo.incomeName);
                break;
            case REQUEST_PRINCIPAL:
                mPrincipalData = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                mPrincipalTv.setText(mPrincipalData.displayName);
                break;
            case REQUEST_PAY_FUND_METHOD:
                // The payment code and its label come back in one result object; only the code is
                // sent.
                SelectPayAmountTypeListActivity.IntentResult info = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                payment = info.amountType;
                mPaymentMethodTv.setText(info.amountDesc);
                break;
            case REQUEST_AGING_INFO:
                @SuppressWarnings("unchecked")
                ArrayList<NewAgingActivity.NewAgingInfo> infos = (ArrayList<NewAgingActivity.NewAgingInfo>) data.getSerializableExtra(AGING_INFO_DATA);
                // The returned list replaces the old one completely, and a null list clears it.
                agingStateDatas.clear();
                if (infos != null) {
                    agingStateDatas.addAll(infos);
                }
                showInstallments();
                break;
            case REQUEST_SELECT_IMAGES:
                // The list object itself is replaced, and the adapter is pointed at the new one.
                mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                mPicAdapter.setPicList(mSelectPics);
                break;
            case REQUEST_FILE:
                ArrayList<String> tempList = data.getStringArrayListExtra("result_data");
                for (int i = 0; i < mAttachmentList.size(); i++) {
                    // Locally picked files (a path but no id) are replaced by the picker's result.
                    if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath) && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                        mAttachmentList.remove(i);
                        // Steps i back after each removal, so the item that shifts into index i is
                        // not skipped.
                        i--;
                    }
                }
                for (String path : tempList) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    FileNamePO fileNamePO = new FileNamePO();
                    fileNamePO.id = "";
                    fileNamePO.realName = CommonUtils.getFileName(path);
                    // Each new file gets an empty id, which marks it as local for the next round,
                    // and a virtualName derived from its real name and the current list.
                    fileNamePO.virtualName = CommonUtils.getReFileName(fileNamePO.realName, 0, mAttachmentList);
                    fileNamePO.filepath = path;
                    mAttachmentList.add(fileNamePO);
                }
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pic) {
            // The last cell is the add button; the others preview pictures.
            if (position == mPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 30, mSelectPics, 1), REQUEST_SELECT_IMAGES);
            } else {
                // position matches the index in mSelectPics, because the add cell is the last one.
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            if (position == mAttachmentAdapter.getCount() - 1) {
                // At 30 attachments the picker does not open. Below that, the current paths go to
                // it with 30 as its limit.
                if (mAttachmentList.size() >= 30) {
                    App.showToast("最多只能上传30个附件,当前已选30个");
                } else {
                    ArrayList<String> attachments = new ArrayList<String>();
                    for (FileNamePO po : mAttachmentList) {
                        attachments.add(po.filepath);
                    }
                    startActivityForResult(AttachmentListActivity.getLaunchIntent(this, attachments, 30), REQUEST_FILE);
                }
            } else {
                FileNamePO po = mAttachmentAdapter.getItem(position);
                // Every other cell opens its file by local path.
                CommonUtils.openFile(new File(po.filepath));
            }
        }
    }

    @Override
    public void delete(String path, PictureDisplayAdpter pictureAdapter) {
        mSelectPics.remove(path);
        mPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        // saveposition must be a valid index in mAttachmentList; the adapter receives the updated
        // list after the removal.
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SendIcomeConfirmActivity.class);
    }

    /**
     * Opens a date picker on the given row; a picked date shows the row's clear button.
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;
        private View mClearBtn;

        /**
         * The constructor registers the listener on the row, so callers create it and need not
         * keep a reference.
         */
        FilterTimeValueListener(TextView view, View clearBtn) {
            mView = view;
            mClearBtn = clearBtn;
            mView.setOnClickListener(this);
            if (mClearBtn != null) {
                mClearBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing empties the row and hides the button until another date is
                        // picked.
                        mView.setText("");
                        v.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // An empty row opens on today; otherwise the shown text is split on dashes, so both
            // sources must give exactly three numeric parts, year, month and day.
            String date = TextUtils.isEmpty(mView.getText()) ? DateUtils.getToday() : mView.getText().toString();
            String[] times = date.split("-");
            DateCycleDialog dialog = new DateCycleDialog(SendIcomeConfirmActivity.this, Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]), 0);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onLeftButtonClick(int year, int month, int day) {
                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // Calendar months count from 0 while the dialog's months count from 1, hence
                    // month - 1.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    mView.setText(FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
                    if (mClearBtn != null) {
                        mClearBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
            dialog.setValue(Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]));
            dialog.show();
        }
    }
}
