/*
 * Shows one expense-approval process and lets the current user agree, reject, withdraw, send back
 * to an earlier step, adjust amounts, change the payment method, pick the paying account and
 * attach images or files. Loading runs as a chain: initData calls queryCheckText, which decides
 * whether fields are encrypted, then doGetProcess fetches the process, decryptMode decrypts it in
 * place and showProcess fills every row. Approving runs checks in onClick, then fingerprint or
 * password entry, then doCheckEncryptHandleProcess, which sends either a send-back request or a
 * handle request. If images or attachments are pending, the handle request goes through
 * compression and the upload dialog instead. The steps share state through fields such as
 * mGetProcessRes, mTempAgree, mPassword, mBudget, isWithdrawStr, openYuShe, isBackApproval and
 * bankId.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.weldera.widget.NestedGridView;
import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.LargeImagePageActivity;
import com.dranorex.finwork.activity.contact.AmbProjectBudgetUsageActivity;
import com.dranorex.finwork.activity.message.InvoiceUpActivity;
import com.dranorex.finwork.activity.message.LookPictureListActivity;
import com.dranorex.finwork.activity.message.WorkInfoActivity;
import com.dranorex.finwork.activity.settings.BankcardListActivity;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.MagnifierTextHelper;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.GetProcessReq;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.HandleProcessRes;
import com.dranorex.finwork.model.net.PrintExpenseAccountReq;
import com.dranorex.finwork.model.net.ProcessBackApprovalReq;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.model.net.QueryBudgetUsageRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryDraweeReq;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ConvertUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ProcessBudgetUtil;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

// 支出审批流程明细
public class ProcessInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback,
        ImageUtil.ImageCompassToModle {

    /**
     * Intent extra keys shared by the two getLaunchIntent factories at the end of the class and
     * the reads in onCreate and initView; renaming one side alone would silently make the extras
     * come back null or false.
     */
    private static final String REQUEST_AUTHID = "intent_authid";
    private static final String REQUEST_BANKHANDLE = "intent_bankhandle";
    private static final String REQUEST_GOALTYPE = "intent_goaltype";
    private static final String REQUEST_TITLE = "intent_title";
    private static final String REQUEST_ISSHOWHANDLEBT = "intent_isshowhandlebt";
    private static final String REQUEST_ISSHOW_WITHDRAW = "intent_isshow_withdraw";
    /**
     * Request codes for startActivityForResult; each one selects a branch in onActivityResult, so
     * every value in this class must stay distinct, including REQUEST_FILE, REQUEST_INVOICE and
     * REQUEST_SELECT_IMAGES declared near onActivityResult.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 2001;
    private static final int REQUEST_CODE_PAY_ADDR = 2002;// 付款账户需求
    /**
     * Ids given to ChooseDialog entries and compared only inside showUpdateDialog's callback, so
     * they never meet the request codes even where values coincide, such as
     * ACTION_TYPE_UPDATE_ZHENG and REQUEST_CODE_ITEM_PROCESS, both 1003.
     */
    private static final int ACTION_TYPE_WITHDRAW = 1001; // 撤回
    private static final int ACTION_TYPE_WITHDRAW_UPDATE = 1002; // 撤回并修改
    private static final int REQUEST_CODE_ITEM = 1000;
    private static final int ACTION_TYPE_UPDATE = 1004;
    private static final int REQUEST_CODE_ITEM_PROCESS = 1003;
    private static final int REQUEST_AMOUNTS_DETAILS = 2027;
    private static final int REQUEST_BUDGET_CODE_ITEM = 2028;
    private static final int REQUEST_UPDTE_PAY = 2029;
    private static final int REQUEST_PAY_ZHIFUBAO = 2030;
    /**
     * HTML fragment appended to a row title; it shows as a red asterisk only because initItemView
     * passes titles through Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    // 提示框操作类型
    private static final int ACTION_FORCE_APPROVAL = 3002; // 超预算审批操作
    /**
     * Action codes passed to showDialog; the PromptDialog callback switches on them to decide what
     * the left and right buttons do.
     */
    private static final int ACTION_FINISH = 3004;
    private static final int ACTION_SET_ENTRY = 3003;
    private static final int ACTION_GENERAL_APPROVAL = 3005;
    private static final int ACTION_REAPPROVAL = 3001;
    private static final int ACTION_TYPE_UPDATE_ZHENG = 1003;
    /**
     * Uuid of the chosen paying account, sent as bankId in both the handle and send-back requests.
     * It is set by the single-account auto-fill in doQueryBankcardList and by the
     * REQUEST_CODE_PAY_ADDR and REQUEST_PAY_ZHIFUBAO results.
     */
    private String bankId;

    private boolean isWithdraw;
    /**
     * Sent as req.preinstall. onClick resets it to "0" on every tap, and only the right button of
     * the ACTION_GENERAL_APPROVAL prompt sets it to "1" before authentication.
     */
    private String openYuShe = "0";//预设状态
    /**
     * Copied from the loaded response. When true and the method is bank or Alipay transfer,
     * agreeing requires a paying account to be shown first.
     */
    private boolean isEditorBank;//是否可以编辑银行账户
    /**
     * Copied from the response and passed, together with isShowHandleBtn, to the budget usage
     * screen to decide whether it may act.
     */
    private boolean canAuth;//是否可以审批

    /**
     * Process id from the launch intent. It is sent in every request about this process and
     * returned as result_data by finishResult.
     */
    private String mAuthId;
    /**
     * Sent as GetProcessReq.bankHandle. It is switched to "6" before reloading after a successful
     * withdraw-and-update, so the reload asks for the process in that state.
     */
    private String mBankHandle;

    private LinearLayout mPayMainView;
    private LinearLayout mIncomeMainView;

    private TextView mScrapReasonView;// 失效原因
    private TextView mTransCodeView;  // 支出序号
    private TextView mProcessNameView;   // 支出审批流程
    private TextView mPayAddrView;        // 付款账户银行
    private TextView mPayAccountNameView; // 付款账户名称
    private TextView mPayAccountCardNumView; // 付款账户卡号
    private TextView mPayAccountTypeView; // 付款账户类型
    private TextView mPayeeNameView;      // 收款账户名称
    private TextView mPayeeAccountView;   // 收款账户卡号
    private TextView mPayeeAddrView;      // 收款账户银行
    private TextView mPayeeAcBView;       // 收款账户支行
    private TextView mTransAmountView;    // 申请转账金额
    private TextView mTransAmountCnView;  // 付款转账金额
    private TextView mTransWayView;       // 收款方式
    private TextView mProjectNameView;    // 项目名称
    private TextView mDepartListTv;        //  所属部门
    private TextView mCcPersonTv;       //  抄送人员
    private TextView mSupplierTv;       //  供应商
    private TextView mCustomerTv;       //  客户
    private TextView mWorkTimeTv;       //  上班工时
    private TextView mJiaBanTv;       //  加班工时
    private TextView mSalaryTv;         //  工资所属时间
    private TextView mTipsView;           // 银行转账附言
    private TextView mBudgetUsageView;    // 预算预警
    private TextView mAttachmentView;     // 附件
    private TextView mOverAttachmentView;     // 超大附件
    private TextView mReasonTipTv;     // 审批理由输入框上部提示
    private TextView mRemintPersonTv;     // 汇款确认人员
    private TextView mRemintStateTv;    // 汇款确认状态
    private TextView mRemintReasonTitleTv;// 汇款拒绝理由title
    private TextView mRemintReasonTv;    // 汇款确认理由
    private TextView mRemarkShowView;     // 审批理由
    private TextView mRemarkTitleView;
    private TextView mInvoiceTv;         // 发票
    private TextView mIsRelationPayContractTitleTv;
    private TextView mIsRelationPayContractTv;// 支出合同
    private TextView mRSPTv;
    private TextView mRSPTitleTv;
    private TextView mAmbTotalMoneyTv;      // 项目总金额
    private TextView mAmbAlreadyMoneyTv;    // 项目已使用金额
    private TextView mAmountTypeView; // 支出资金
    private View mAmbV;
    /**
     * Approval opinion. It is required for rejecting, capped at 300 characters by editTextListen,
     * and read into req.reason when a handle request is built.
     */
    private EditText mReasonEditText;
    private Button mShowExpenseAccountBtn; // 打印报销单
    private TextView mFinancePicView;

    private TextView mWechartTv; // 微信二维码
    private View mWechartV;  // 微信二维码

    private NestedGridView mPicGridView;
    private NestedListView mTrackListView;
    private ProcessInfoTrackListAdapter mTrackAdapter;
    private ProcessInfoPicGridAdapter mPicAdapter;

    /**
     * Last agree choice and password, saved by doCheckEncryptHandleProcess. The ACTION_REAPPROVAL
     * right button resends doHandleProcess with them, without asking for authentication again.
     */
    private boolean mAgree;
    /**
     * Choice pending while the fingerprint dialog or password window is open. Their callbacks read
     * this field rather than a parameter, because the password window and its callback are created
     * only once.
     */
    private boolean mTempAgree;
    private String mPassword;
    /**
     * Budget flag sent as req.budget. It is "1" by default, becomes "0" when the user confirms an
     * over-budget approval, and returns to "1" when the re-approval prompt is declined or the
     * failure dialog closes.
     */
    private String mBudget = "1";
    private BackHeaderHelper backHeaderHelper;

    private String mProjectName;
    private String mProjectId;
    private String transCode;
    private ScrollView mScrollView;
    private TextView mTrackTips;
    /**
     * From the launch intent; true means the screen was opened from the to-do list. With
     * procStatus "2" and canAuth, this shows the approval input and buttons.
     */
    private boolean isShowHandleBtn;
    private boolean isShowWithDrawBtn;
    /**
     * "1" marks the handle request as a withdrawal (set by withDraw); the agree, reject and prompt
     * paths reset it to "0". It also picks the success toast text.
     */
    private String isWithdrawStr = "0";
    /**
     * Set when amounts are adjusted locally, so onBackPressed asks before leaving instead of
     * discarding the changes silently.
     */
    private boolean isNeedSave = false;
    /**
     * Passed to each fingerprint authenticate call. A cancelled signal stays cancelled, so
     * fingerprint() replaces it before reuse.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Fingerprint prompt created once per initData. It is dismissed on successful authentication,
     * and cancelling it or pressing back cancels mCancellationSignal.
     */
    private ProcessInfoFingptIdctDialog dialog;
    private FingerprintManagerCompat manager;
    private TextView mAdCoIdTv;     // 关联预收
    /**
     * Display names indexed by the numeric paymentMethod code: 0 cash, 1 bank transfer, 2 Alipay,
     * 3 WeChat, 4 draft. Integer.parseInt on the code indexes this array, so a code outside 0 to 4
     * throws.
     */
    String[] payLists = new String[]{"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    //增加的控件
    private NestedGridView mAddPicGv;
    protected PictureDisplayAdpter mSelectPicAdapter;
    /**
     * Local image paths picked for upload. It is replaced whole by the REQUEST_SELECT_IMAGES
     * result, and a non-empty list makes doHandleProcess compress before sending.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();//存储选择的图片
    private ChooseDialog mChooseDialog;
    private PromptDialog mPromptDialog;// 支出审批
    private InputAuzPwdWindow mInputAuzPwdWindow;// 输入密码
    private OptionsPickerView optionsPickerView;
    private ImageUtil picUtil;

    /**
     * Set by the "withdraw and modify" choice or result 2003. It makes a successful handle reload
     * the process instead of finishing, and makes back press finish with a result.
     */
    private boolean isWithDrawAndUpdate = false;
    /**
     * Set only after a withdraw succeeds. It tells the next doGetProcess callback to open
     * ProcessAddActivity for re-application. Result 2003 reloads without setting it.
     */
    private boolean isJoinUpdateActivity = false;
    /**
     * Track entry chosen for send-back; doHandleBackApproval reads its seqId and cellphone.
     */
    private GetProcessRes.AuthList authList;
    /**
     * Routes doCheckEncryptHandleProcess to the send-back request. The send-back dialog sets it,
     * and onClick clears it on every tap.
     */
    private boolean isBackApproval;
    private String backApprovalMsg;
    private PromptEdittextDialog edittextDialog;
    /**
     * Detailed budget warning computed by setBugetDetail and setProcessDetails, and handed to the
     * budget usage screen.
     */
    private QueryBudgetUsageRes budgetUsageRes;

    /**
     * The process currently shown. onClick ignores taps until it is set, and local edits (payment
     * method, details, amounts, invoices) are written into it and later sent in the handle
     * request.
     */
    private GetProcessRes mGetProcessRes;
    /**
     * Decided in queryCheckText. While false, decryptMode and decryptDraweeMode leave responses
     * untouched.
     */
    private boolean encryptionState;
    /**
     * Filled from the loaded payment method the first time handlePayMethod runs, and reused
     * afterwards. With "1" loaded, the dialog offers cash (0) and bank transfer (1).
     */
    private String paymentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 解决在调用输入框输入内容时界面被压缩的问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_process_info);


        // These extras must be read before initData, because doGetProcess sends mAuthId and
        // mBankHandle, and showProcess reads isShowHandleBtn.
        mAuthId = getIntent().getStringExtra(REQUEST_AUTHID);
        mBankHandle = getIntent().getStringExtra(REQUEST_BANKHANDLE);
        isShowHandleBtn = getIntent().getBooleanExtra(REQUEST_ISSHOWHANDLEBT, false);
        isShowWithDrawBtn = getIntent().getBooleanExtra(REQUEST_ISSHOW_WITHDRAW, false);

        // initView binds every row the network callbacks write into, so it has to run before
        // initData starts the first request.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; each onPageStart here is paired with onPageEnd in onPause under
        // the same page name.
        MobclickAgent.onPageStart("支出详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("支出详情页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Binds each labelled row through initItemView, which sets the row title and returns its value
     * view. It wires click listeners for the fixed buttons and sets up the two pick-and-upload
     * grids.
     */
    private void initView() {
        mPayMainView = findViewById(R.id.pay_main);
        mIncomeMainView = findViewById(R.id.income_main);
        mWechartTv = initItemView(R.id.wechart, "微信收款二维码");
        mWechartTv.setHint("查看");
        mWechartV = findViewById(R.id.wechart_main);
        findViewById(R.id.wechart).setOnClickListener(this);
        mShowExpenseAccountBtn = findViewById(R.id.btn_show_expense_account);
        mShowExpenseAccountBtn.setOnClickListener(this);
        backHeaderHelper = BackHeaderHelper.init(this).setTitle(getIntent().getStringExtra(REQUEST_TITLE));
        mScrollView = findViewById(R.id.scrollview);
        mScrapReasonView = initItemView(R.id.inc_invalid_reason, "失效原因:"); //失效原因
        mTransCodeView = initItemView(R.id.inc_transCode, "支出序号:");
        mProcessNameView = initItemView(R.id.inc_process_name, "支出审批流程:");
        mPayAddrView = initItemView(R.id.inc_payAddr, "付款账户银行:");

        mPayAccountNameView = initItemView(R.id.inc_pay_account_name, "付款账户名称:");
        mPayAccountCardNumView = initItemView(R.id.inc_pay_account_card_num, "付款账户卡号:");
        mPayAccountTypeView = initItemView(R.id.inc_pay_account_type, "付款账户类型:");
        mPayeeNameView = initItemView(R.id.inc_payeeName, "收款账户名称:");
        mPayeeAccountView = initItemView(R.id.inc_payeeAccount, "收款账户卡号:");
        mPayeeAddrView = initItemView(R.id.inc_payeeAddr, "收款账户银行:");
        mPayeeAcBView = initItemView(R.id.inc_act_addr, "收款账户支行:");
        mTransAmountView = initItemView(R.id.inc_transAmount, "申请转账金额(元):");
        mTransAmountCnView = initItemView(R.id.inc_transAmountCn, "付款转账金额(大写):");
        mTransWayView = initItemView(R.id.inc_transWay, "收款方式:");
        mProjectNameView = initItemView(R.id.inc_project_name, "项目名称:");
        // The project name row and the related-advance row start hidden here; showProcess still
        // fills their texts.
        findViewById(R.id.inc_project_name).setVisibility(View.GONE);
        findViewById(R.id.is_relation_ad_co).setVisibility(View.GONE);
        mDepartListTv = initItemView(R.id.depart_list, "所属部门:");
        mCcPersonTv = initItemView(R.id.cc_person, "抄送人员:");
        mAmountTypeView = initItemView(R.id.inc_amountType, "支出资金分类:");

        mSupplierTv = initItemView(R.id.supplier, "供应商:");
        mSupplierTv.setHint("暂无");

        mCustomerTv = initItemView(R.id.customer, "客户名称:");
        mCustomerTv.setHint("暂无");

        mWorkTimeTv = initItemView(R.id.work_time, "上班工时:");
        mJiaBanTv = initItemView(R.id.jiaban_time, "加班工时:");
        mSalaryTv = initItemView(R.id.salary_time, "工资所属时间:");

        mTipsView = initItemView(R.id.inc_tips, "银行转账附言:");
        mBudgetUsageView = initItemView(R.id.inc_budget_usage, "预算预警:");
        mAttachmentView = initItemView(R.id.inc_attachment_list, "附件列表");
        mOverAttachmentView = initItemView(R.id.inc_over_attachment_list, "超大附件列表");
        mReasonTipTv = findViewById(R.id.reason_tip);
        // Starts the counter in the form that editTextListen keeps updated after every change.
        mReasonTipTv.setText("0/300");
        mRemintPersonTv = initItemView(R.id.remind_person, "汇款确认人员:");
        mRemintStateTv = initItemView(R.id.remind_sure_state, "汇款确认状态:");
        // The title view of the confirmation-reason row is kept separately, so showProcess can
        // switch it between the confirm and reject wording.
        mRemintReasonTitleTv = findViewById(R.id.remind_sure_reason).findViewById(R.id.tv_title);
        mRemintReasonTv = initItemView(R.id.remind_sure_reason, "汇款确认（驳回）理由:");
        mRemintReasonTv.setHint("暂无");
        CommonUtils.setTextMarquee(mRemintReasonTv);
        CommonUtils.setTextMarquee(mRemintPersonTv);

        mRemarkTitleView = findViewById(R.id.inc_remark_content);
        mFinancePicView = findViewById(R.id.tv_pic);
        mRemarkShowView = findViewById(R.id.remark_content); // 审批理由
        new MagnifierTextHelper(this, mRemarkShowView);
        mRemarkShowView.setHint("未填写支出申请详情");

        mReasonEditText = findViewById(R.id.et_reason);
        mPicGridView = findViewById(R.id.gv_pic);
        mTrackListView = findViewById(R.id.lv_track);
        mTrackTips = findViewById(R.id.track_tips);

        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.btn_update_funds).setOnClickListener(this);
        findViewById(R.id.inc_transAmount).setOnClickListener(this);
        findViewById(R.id.inc_budget_usage).setOnClickListener(this);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);

        // 所有的附件列表(包括财务单据)
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        // 超大附件列表
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);

        // 监听
        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);

        // 解决与ScrollView滚动冲突
        mRemarkShowView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 监听多点触控时冲突
        mRemarkShowView.setOnTouchListener(this);
        mRemarkTitleView.setText("支出申请详情");

        mAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mOverAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));

        // Two limits on the reason box: the watcher enforces 300 characters and updates the
        // counter, and the filter from CommonUtils is applied on top.
        editTextListen(mReasonEditText, "审批理由");
        CommonUtils.setTextMarquee(mAmountTypeView);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = CommonUtils.inputFilter("审批理由");
        mReasonEditText.setFilters(filters);

        //是否关联支出合同
        mIsRelationPayContractTv = initItemView(R.id.is_relation_pay_contract, "是否关联支出合同(事务):");
        // The relation rows' title views are kept so showProcess can retitle them per
        // relevanceType, for example as contract or affair.
        mIsRelationPayContractTitleTv = findViewById(R.id.is_relation_pay_contract).findViewById(R.id.tv_title);
        mRSPTv = initItemView(R.id.is_relation_should_pay_contract, "是否关联应付");
        mRSPTitleTv = findViewById(R.id.is_relation_should_pay_contract).findViewById(R.id.tv_title);
        findViewById(R.id.is_relation_should_pay_contract).setVisibility(View.GONE);


        //项目的相关view
        mAmbTotalMoneyTv = initItemView(R.id.amb_budget_total_money, "项目总金额");
        mAmbAlreadyMoneyTv = initItemView(R.id.amb_already_budget_total_money, "项目已使用金额");
        mAmbV = findViewById(R.id.amb_main);
        //选择的图片
        mAddPicGv = findViewById(R.id.add_gv_pic);
        // Image grid over mSelectPics. onItemClick treats the last cell as the add button and any
        // other cell as a preview.
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);
        //选择数据的添加
        NestedGridView mAttachmentGridView = findViewById(R.id.gv_attachment);
        // Attachment grid, with the same convention: the last cell opens the file picker and other
        // cells open the file.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(mAttachmentGridView, this);
        mAttachmentGridView.setAdapter(mAttachmentAdapter);
        mAttachmentGridView.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);
        //发票
        mInvoiceTv = initItemView(R.id.invoice, "发票明细:");
        mAdCoIdTv = initItemView(R.id.is_relation_ad_co, "关联预收:");
    }

    /**
     * Offers a payment-method change limited to cash and the current method. A choice writes the
     * numeric id into mGetProcessRes.info.paymentMethod, which is later sent with the approval,
     * and updates row visibility.
     */
    private void handlePayMethod() {

        final List<DialogValueHolder> list = new ArrayList<>();
        DialogValueHolder holder = new DialogValueHolder();
        holder.name = "现金支付";
        holder.id = 0;
        list.add(holder);
        DialogValueHolder holder2 = new DialogValueHolder();
        if (TextUtils.isEmpty(paymentId)) {
            paymentId = mGetProcessRes.info.paymentMethod;
        }
        // parseInt on the stored code both names and numbers the second option. A non-numeric code
        // throws, and one above 4 overruns payLists.
        holder2.name = payLists[Integer.parseInt(paymentId)];
        holder2.id = Integer.parseInt(paymentId);
        list.add(holder2);

        final ChooseDialog dialog = new ChooseDialog(this);
        dialog.setTip("请选择你想要变更付款方式");
        dialog.setTitle("提示");
        dialog.setList(list);
        dialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String name, int id) {
                mTransWayView.setText(name);
                mGetProcessRes.info.paymentMethod = id + "";
                // Bank (1) and Alipay (2) show the payer and payee blocks, WeChat (3) shows only
                // the QR row, and cash (0) or draft (4) hide all three.
                if (id == 1 || id == 2) {
                    mPayMainView.setVisibility(View.VISIBLE);
                    mIncomeMainView.setVisibility(View.VISIBLE);
                    mWechartV.setVisibility(View.GONE);
                } else if (id == 3) {
                    mPayMainView.setVisibility(View.GONE);
                    mIncomeMainView.setVisibility(View.GONE);
                    mWechartV.setVisibility(View.VISIBLE);
                } else if (id == 0 || id == 4) {
                    mPayMainView.setVisibility(View.GONE);
                    mIncomeMainView.setVisibility(View.GONE);
                    mWechartV.setVisibility(View.GONE);
                }

            }
        });
        dialog.show();


    }


    /**
     * Every item row contains a tv_title and a tv_value. Calling this again on the same row only
     * retitles it and returns the same value view, which is how later code relabels rows, for
     * example for Alipay.
     */
    private TextView initItemView(int parentid, String title) {
        TextView title_view = (TextView) findViewById(parentid).findViewById(R.id.tv_title);
        title_view.setText(Html.fromHtml(title));
        return (TextView) findViewById(parentid).findViewById(R.id.tv_value);
    }

    /**
     * Creates the fingerprint manager, a fresh cancellation signal and the prompt, then starts the
     * load chain. onReload runs it again, so a reload also starts with unused fingerprint objects.
     */
    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);


        showLoad();
        queryCheckText();
    }

    @Override
    public void onReload() {
        super.onReload();
        initData();
    }


    @Override
    public void onBackPressed() {
        // Three exits: after a withdraw-and-update the screen finishes with a result; with unsaved
        // amount changes a confirm prompt (ACTION_FINISH) appears; otherwise it closes normally.
        if (isWithDrawAndUpdate) {
            finishResult();
        } else {
            if (isNeedSave) {
                showDialog("提  示", "支出明细已修改，是否退出？", Gravity.CENTER, "确定", ACTION_FINISH);
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * 获取流程
     */
    private void doGetProcess() {
        // Loads the process; it is also reused as the refresh after encryption setup, corrections,
        // result 2005 and code 99999.
        GetProcessReq req = new GetProcessReq();
        req.authId = mAuthId;
        req.bankHandle = mBankHandle;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                dismissLoad();
                GetProcessRes getProcessRes = (GetProcessRes) baseResponse;
                if (getProcessRes.isSuccess()) {
                    // Decryption comes first, because the budget helper and showProcess read the
                    // payee, project and remark fields. Without a project or with budgetState "0",
                    // the response is kept as is.
                    decryptMode(getProcessRes);
                    if ("0".equals(getProcessRes.budgetState) || TextUtils.isEmpty(getProcessRes.info.projectName)) {
                        mGetProcessRes = getProcessRes;
                    } else {
                        mGetProcessRes = ProcessBudgetUtil.getProjectBudget(getProcessRes);
                    }
                    // mGetProcessRes is assigned before showProcess, because showProcess,
                    // setRightButton and setBugetDetail read the field rather than the parameter.
                    mProjectName = getProcessRes.info.projectName;
                    mProjectId = getProcessRes.info.projectId;
                    transCode = getProcessRes.info.transCode;
                    isWithdraw = getProcessRes.isWithdraw;
                    isEditorBank = getProcessRes.isEditorBank;
                    canAuth = getProcessRes.canAuth;
                    showProcess(getProcessRes);

                    // Only after a successful withdraw-and-update does the reload open the
                    // re-application screen. Its REQUEST_CODE_ITEM_PROCESS result then closes this
                    // screen.
                    if (isWithDrawAndUpdate) {
                        if (isJoinUpdateActivity) {
                            startActivityForResult(ProcessAddActivity.getLaunchIntent(ProcessInfoActivity
                                    .this, mGetProcessRes, CommonUtils.checkState(mGetProcessRes.info.procStatus, "6"), "重新申请"), REQUEST_CODE_ITEM_PROCESS);
                        }
                    }
                    if (getProcessRes.showExpenseAccount) {
                        mShowExpenseAccountBtn.setVisibility(View.VISIBLE);
                    }


                } else {
                    App.showToast(getProcessRes.getErrMsg());
                    // The permission-denied message, compared as exact text, sends the user to log
                    // in again after the toast.
                    if ("该用户无此权限".equals(getProcessRes.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 查询付款账户列表，仅有一个账户时自动填入
     */
    private void doQueryBankcardList() {
        // Runs only for editable bank info. It auto-fills when the user has exactly one paying
        // account and the bank row is still empty. Two accounts, or a bank already shown from the
        // process, leave the screen untouched.
        QueryDraweeReq req = new QueryDraweeReq();
        req.phoneId = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                QueryDraweeRes res = (QueryDraweeRes) baseResponse;
                if (res.isSuccess()) {
                    decryptDraweeMode(res);
                    if (res.list.size() != 1) {
                        return;
                    }
                    if (!TextUtils.isEmpty(mPayAddrView.getText())) {
                        return;
                    }
                    setPayAddrMsg(res.list.get(0).bankName, res.list.get(0).uuid, res.list.get(0).codeNameOnOff, res.list.get(0).bankUKeyOnOff,
                            res.list.get(0).userName, res.list.get(0).bankId, res.list.get(0).codeName, res.list.get(0).cardType);
                    showPayAddrMsg(true, res.list.get(0).codeNameOnOff, res.list.get(0).bankUKeyOnOff);
                    // The auto-filled account's uuid becomes bankId, so agreeing sends it even
                    // though the user never opened the picker.
                    bankId = res.list.get(0).uuid;
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    // 设置预算使用情况

    private void setBudgetUsage(String budgetState) {
        // Budget codes: "0" and any unknown value hide the row and its divider, "1" is normal in
        // green, "2" (over after approval) and "3" (already over) are red. checkHandle blocks
        // approval on the same "2" and "3".
        if ("0".equals(budgetState)) {// 未进行预算预警
            findViewById(R.id.inc_budget_usage).setVisibility(View.GONE);
            findViewById(R.id.line_budget_usage).setVisibility(View.GONE);
            return;
        } else if ("1".equals(budgetState)) {
            mBudgetUsageView.setText("正常");
            mBudgetUsageView.setTextColor(ContextCompat.getColor(this, R.color.text_green));
            findViewById(R.id.inc_budget_usage).setVisibility(View.VISIBLE);
            findViewById(R.id.line_budget_usage).setVisibility(View.VISIBLE);
        } else if ("2".equals(budgetState)) {
            mBudgetUsageView.setText("授权后超限");
            mBudgetUsageView.setTextColor(ContextCompat.getColor(this, R.color.text_red));
            findViewById(R.id.inc_budget_usage).setVisibility(View.VISIBLE);
            findViewById(R.id.line_budget_usage).setVisibility(View.VISIBLE);
        } else if ("3".equals(budgetState)) {
            mBudgetUsageView.setText("已超限");
            mBudgetUsageView.setTextColor(ContextCompat.getColor(this, R.color.text_red));
            findViewById(R.id.inc_budget_usage).setVisibility(View.VISIBLE);
            findViewById(R.id.line_budget_usage).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.inc_budget_usage).setVisibility(View.GONE);
            findViewById(R.id.line_budget_usage).setVisibility(View.GONE);
        }

    }

    //预算使用情况明细的确定
    private void setBugetDetail() {
        // When the process has no itemised details, one detail is synthesised from the overall
        // amount, type and tips, so the warning helper always receives at least one line.
        List<GetProcessRes.Detail> details = new ArrayList<>();
        if (mGetProcessRes.info.details.size() == 0) {
            GetProcessRes.Detail mDetail = new GetProcessRes.Detail();
            mDetail.money = mGetProcessRes.info.transAmount;
            mDetail.name = mGetProcessRes.info.amountType;
            mDetail.tips = mGetProcessRes.info.tips;
            details.add(mDetail);
        } else {
            details.addAll(mGetProcessRes.info.details);
        }
        budgetUsageRes = ProcessBudgetUtil.getDetailProjectBudgetWarning(mGetProcessRes.projectBudgetParam,
                mGetProcessRes.projectBudgetUsageList, details, mGetProcessRes.info.transAmount, mGetProcessRes.info.projectName);

    }

    /**
     * Decrypts in place with the key stored on the device. Every later reader of this response
     * therefore sees the plain values, including each detail's tips.
     */
    private void decryptMode(GetProcessRes getProcessRes) {
        if (!encryptionState) {
            return;
        }

        String secterKey = SpApi.getSecterKey();
        getProcessRes.info.payName = SecretUtils.decryptMode(secterKey, getProcessRes.info.payName);
        getProcessRes.info.payAccount = SecretUtils.decryptMode(secterKey, getProcessRes.info.payAccount);
        getProcessRes.info.payeeName = SecretUtils.decryptMode(secterKey, getProcessRes.info.payeeName);
        getProcessRes.info.payeeAccount = SecretUtils.decryptMode(secterKey, getProcessRes.info.payeeAccount);
        getProcessRes.info.payeeAddr = SecretUtils.decryptMode(secterKey, getProcessRes.info.payeeAddr);
        getProcessRes.info.payeeSubBranch = SecretUtils.decryptMode(secterKey, getProcessRes.info.payeeSubBranch);
        getProcessRes.info.projectName = SecretUtils.decryptMode(secterKey, getProcessRes.info.projectName);
        getProcessRes.info.tips = SecretUtils.decryptMode(secterKey, getProcessRes.info.tips);
        getProcessRes.info.remark = SecretUtils.decryptMode(secterKey, getProcessRes.info.remark);

        for (GetProcessRes.Detail detail : getProcessRes.info.details) {
            detail.tips = SecretUtils.decryptMode(secterKey, detail.tips);
        }
    }

    /**
     * Only bankId and userName of each paying account are encrypted in this response; the other
     * account fields are used as received.
     */
    private void decryptDraweeMode(QueryDraweeRes baseResponse) {
        if (!encryptionState) {
            return;
        }

        String secterKey = SpApi.getSecterKey();
        for (QueryDraweeRes.List list : baseResponse.list) {
            list.bankId = SecretUtils.decryptMode(secterKey, list.bankId);
            list.userName = SecretUtils.decryptMode(secterKey, list.userName);
        }
    }

    /**
     * 用于判断该条审批请求是否需要进行通讯加密
     */
    private void queryCheckText() {
        // Chooses between loading directly and prompting for a communication password. It loads
        // when encryption is off, prompts when no key is stored, and loads only if
        // CommonUtils.checkEncryptPsd accepts the stored key against the server's check text.
        QueryCheckTextReq req = new QueryCheckTextReq();
        ServerApi.queryCheckText(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                QueryCheckTextRes res = (QueryCheckTextRes) baseResponse;
                if (res.isSuccess()) {
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if (!encryptionState) {
                        doGetProcess();
                        return;
                    }
                    // Without a stored key the screen prompts with ACTION_SET_ENTRY. Its right
                    // button opens SetEncryptionActivity, whose OK result reloads; its left button
                    // only calls dismissProgress.
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("提  示", "本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", Gravity.CENTER, "去设置", ACTION_SET_ENTRY);
                        return;
                    }

                    if (CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doGetProcess();
                    } else {
                        // 本地设置的密码与服务器设置的密码不一致
                        showDialog("提  示", "企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", Gravity.CENTER, "去设置", ACTION_SET_ENTRY);
                    }
                } else {
                    // On failure the loading view is removed. The permission-denied case goes to
                    // login without a toast; other errors show the message.
                    dismissLoad();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * One PromptDialog is reused. Title, message, button labels and callback are set again on
     * every call, so the callback always acts on the action passed this time.
     */
    private void showDialog(String title, String message, int gravity, String rightBtn, final int action) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }

        mPromptDialog.setTitle(title);
        mPromptDialog.setMessage(message, gravity);
        if (action == ACTION_GENERAL_APPROVAL) {
            mPromptDialog.setLeftButton("不使用");
        } else {
            mPromptDialog.setLeftButton("取消");
        }
        mPromptDialog.setRightButton(rightBtn);

        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Left-button branches: declining a re-approval restores mBudget to "1";
                // ACTION_GENERAL_APPROVAL still proceeds to authentication but with openYuShe "0",
                // meaning the system does not generate the missing finance parameters.
                switch (action) {
                    case ACTION_REAPPROVAL:
                        mBudget = "1";
                        break;
                    case ACTION_SET_ENTRY:
                        dismissProgress();
                        break;
                    case ACTION_GENERAL_APPROVAL:
                        hideSoftInput(mReasonEditText);
                        isWithdrawStr = "0";
                        openYuShe = "0";
                        if (SpApi.getFingerprintIdct()) {
                            fingerprint(true);
                        } else {
                            showInputAuzPwdWindow(true);
                        }
                        break;
                }
            }

            @Override
            public void onRightButtonClick() {
                switch (action) {
                    // Confirming a re-approval resends at once with mBudget "0", using the saved
                    // mAgree and mPassword, so the user is not asked to authenticate again.
                    case ACTION_REAPPROVAL:
                        mBudget = "0";
                        doHandleProcess(mAgree, mPassword);
                        break;
                    // A forced over-budget approval sets mBudget "0" and authenticates as agree.
                    // This path does not run the finance-parameter check that the agree button
                    // applies.
                    case ACTION_FORCE_APPROVAL:
                        hideSoftInput(mReasonEditText);
                        isWithdrawStr = "0";
                        mBudget = "0";
                        if (SpApi.getFingerprintIdct()) {
                            fingerprint(true);
                        } else {
                            showInputAuzPwdWindow(true);
                        }
                        break;
                    case ACTION_SET_ENTRY:
                        startActivityForResult(SetEncryptionActivity.getLaunchIntent(ProcessInfoActivity.this, "设置通讯密码", REQUEST_CODE_ITEM_PROCESS), REQUEST_CODE_ENCRYPTION);
                        break;
                    // Leaving with unsaved amount changes finishes without setting a result.
                    case ACTION_FINISH:
                        finish();
                        break;
                    // Accepting system generation sends preinstall "1" and otherwise follows the
                    // normal agree authentication.
                    case ACTION_GENERAL_APPROVAL:
                        openYuShe = "1";
                        hideSoftInput(mReasonEditText);
                        isWithdrawStr = "0";
                        if (SpApi.getFingerprintIdct()) {
                            fingerprint(true);
                        } else {
                            showInputAuzPwdWindow(true);
                        }
                        break;
                }

            }
        });
        mPromptDialog.show();
    }

    /**
     * Result dialog for a refused over-budget approval. Closing it resets mBudget and finishes
     * with RESULT_OK and no data, unlike finishResult.
     */
    private void showLoginFaileDialog(String title, String errMsg, String right) {
        errMsg = TextUtils.isEmpty(errMsg) ? "未知错误，请稍后再试" : errMsg;
        LoginFailedDialog loginFailedDialog = new LoginFailedDialog(this);
        loginFailedDialog.setTitle(title);
        loginFailedDialog.setLoginDesc(errMsg, ContextCompat.getColor(this, R.color.text_black), Gravity.CENTER);
        loginFailedDialog.setButton(right);
        loginFailedDialog.setCanceledOnTouchOutside(false);
        loginFailedDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                mBudget = "1";
                setResult(RESULT_OK);
                finish();
            }
        });
        loginFailedDialog.show();
    }


    /**
     * Fills every section from the loaded response and registers click listeners only on rows that
     * have something to open. It ends by binding the approval track and, for editable bank info,
     * querying the paying accounts.
     */
    private void showProcess(GetProcessRes getProcessRes) {
        // 抄送人员：仅一人时直接显示姓名，多人时显示人数并可点击查看
        if (getProcessRes.info.ccPersonnelList.size() > 0) {
            // With one cc person the name is shown and the arrow removed; with several the count
            // is shown and the row opens the cc list.
            if (getProcessRes.info.ccPersonnelList.size() == 1) {
                final GetProcessRes.CcPersonnel ccPersonnel = getProcessRes.info.ccPersonnelList.get(0);
                mCcPersonTv.setText(ccPersonnel.ccPersonneName);
                mCcPersonTv.setCompoundDrawables(null, null, null, null);
            } else {
                mCcPersonTv.setText(getProcessRes.info.ccPersonnelList.size() + "人");
                findViewById(R.id.cc_person).setOnClickListener(this);
            }
        } else {
            mCcPersonTv.setCompoundDrawables(null, null, null, null);
            mCcPersonTv.setText("无");
        }

        // The invoice row opens the invoice editor only when invoices exist; otherwise its arrow
        // is removed, and the count, for example "0个发票", is still shown.
        if (getProcessRes.info.invoiceList.size() > 0) {
            findViewById(R.id.invoice).setOnClickListener(this);
        } else {
            mInvoiceTv.setCompoundDrawables(null, null, null, null);
        }
        mInvoiceTv.setText(getProcessRes.info.invoiceList.size() + "个发票");
        mSupplierTv.setText(getProcessRes.info.supplierName);

        mCustomerTv.setText(getProcessRes.info.customerName);

        if (!TextUtils.isEmpty(getProcessRes.info.depositId)) {
            findViewById(R.id.is_relation_ad_co).setOnClickListener(this);
            mAdCoIdTv.setText("预收序号:" + getProcessRes.info.depositId);
        } else {
            mAdCoIdTv.setCompoundDrawables(null, null, null, null);
            mAdCoIdTv.setText("不关联");
        }

        // Status "7" is the only one for which the scrap reason row is shown, in red.
        if ("7".equals(getProcessRes.info.procStatus)) {
            mScrapReasonView.setText(getProcessRes.info.scrapReason);
            mScrapReasonView.setTextColor(ContextCompat.getColor(this, R.color.text_red));
            findViewById(R.id.inc_invalid_reason).setVisibility(View.VISIBLE);
            findViewById(R.id.line_invalid_reason).setVisibility(View.VISIBLE);
        }

        // Header buttons are drawn enabled here; the request paths redraw them disabled while
        // waiting.
        setRightButton(mGetProcessRes.isAgainApply, mGetProcessRes.info.procStatus, mGetProcessRes.isWithdraw, true);

        mTransCodeView.setText(getProcessRes.info.transCode);
        mProcessNameView.setText(getProcessRes.info.authFlowName);

        //项目总金额
        if (!TextUtils.isEmpty(getProcessRes.projectAmount)) {
            // The project total and used amounts appear only when the response carries a project
            // amount, each formatted to two decimals.
            mAmbV.setVisibility(View.VISIBLE);
            mAmbTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(getProcessRes.projectAmount) + "元");
            mAmbAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(getProcessRes.projectHaveAmount) + "元");
        }

        // Methods other than cash and WeChat (bank, Alipay, draft) show paying-account details. A
        // scrap reason of "付款银行卡不存在" (paying card missing) or a bank name without a card type
        // shows a placeholder instead of the account rows.
        if (!TextUtils.equals("0", getProcessRes.info.paymentMethod) && !TextUtils.equals("3", getProcessRes.info.paymentMethod)) {
            mWechartV.setVisibility(View.GONE);
            if ("付款银行卡不存在".equals(getProcessRes.info.scrapReason)) {
                if (TextUtils.equals("2", getProcessRes.info.paymentMethod)) {
                    mPayAddrView.setHint("暂无付款支付宝信息");
                    mPayMainView.setVisibility(View.GONE);
                    // The fields set below this point are still filled for an Alipay process
                    // whose paying card is gone.
                } else {
                    mPayAddrView.setHint("暂无付款银行卡信息");
                    showPayAddrMsg(false, "", "");
                    mPayAddrView.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray));
                }
            } else {
                if (!TextUtils.isEmpty(getProcessRes.info.payAddr) && TextUtils.isEmpty(getProcessRes.info.payType)) {
                    mPayAddrView.setHint("暂无付款银行卡信息");
                    showPayAddrMsg(false, "", "");
                    mPayAddrView.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray));
                } else {
                    setAmountsDetail(getProcessRes.info, getProcessRes.isEditorBank);
                }
            }
        } else {
            // WeChat shows only the QR row; cash hides the payer, payee and QR blocks.
            if (TextUtils.equals("3", getProcessRes.info.paymentMethod)) {
                mPayMainView.setVisibility(View.GONE);
                mIncomeMainView.setVisibility(View.GONE);
                mWechartV.setVisibility(View.VISIBLE);
            } else {
                mPayMainView.setVisibility(View.GONE);
                mIncomeMainView.setVisibility(View.GONE);
                mWechartV.setVisibility(View.GONE);
            }
        }

        if (TextUtils.equals("2", getProcessRes.info.paymentMethod)) {
            findViewById(R.id.inc_payeeAddr).setVisibility(View.GONE);
            findViewById(R.id.inc_act_addr).setVisibility(View.GONE);
            String payeeAccount = getProcessRes.info.payeeAccount;
            // For Alipay the payee rows are relabelled and the bank and branch rows hidden. The
            // account is shown as received, without grouping or masking.
            mPayeeNameView = initItemView(R.id.inc_payeeName, "收款支付宝户名:");
            mPayeeAccountView = initItemView(R.id.inc_payeeAccount, "收款支付宝账户:");
            mPayeeAccountView.setText(payeeAccount);

        } else if (TextUtils.equals("1", getProcessRes.info.paymentMethod)) {
            // Inserts a space after every four digits that are not at the end. For example,
            // "6222020012345678" becomes "6222 0200 1234 5678", with no trailing space;
            // cryptoAccount other than "0" then masks it.
            String palyeeAccount = getProcessRes.info.payeeAccount.replaceAll("\\d{4}(?!$)", "$0 ");
            if (TextUtils.equals("0", getProcessRes.info.cryptoAccount)) {
                mPayeeAccountView.setText(palyeeAccount);
            } else {
                mPayeeAccountView.setText(FormatUtils.plusStarBankCardno(palyeeAccount));
            }
        }

        // Runs after any relabelling, because initItemView returns the same value view for the row
        // anyway.
        mPayeeNameView.setText(getProcessRes.info.payeeName);
        CommonUtils.setTextMarquee(mPayeeNameView);
        CommonUtils.setTextMarquee(mPayeeAccountView);

        mPayeeAddrView.setText(getProcessRes.info.payeeAddr);
        mPayeeAcBView.setText(getProcessRes.info.payeeSubBranch);
        setAmountsTotal(getProcessRes.info.transAmount, getProcessRes.info.transAmountCn);

        // The working-hours block is hidden when any of the three values is empty.
        if (TextUtils.isEmpty(getProcessRes.workerHour) ||
                TextUtils.isEmpty(getProcessRes.extraWorkerHour) ||
                TextUtils.isEmpty(getProcessRes.salaryTime)) {
            findViewById(R.id.work_main).setVisibility(View.GONE);
        }

        // An empty method code shows "未设置方式" (no method set); any other code must parse to an
        // index into payLists.
        mTransWayView.setText(TextUtils.isEmpty(getProcessRes.info.paymentMethod) ? "未设置方式" : payLists[Integer.parseInt(getProcessRes.info.paymentMethod)]);
        // The method can be changed only when it is not cash and the user can approve: the row
        // gets a down arrow, becomes enabled and opens handlePayMethod.
        if (TextUtils.equals(getProcessRes.info.paymentMethod, "0") || !getProcessRes.canAuth) {
            mTransWayView.setCompoundDrawables(null, null, null, null);
            mTransWayView.setEnabled(false);
        } else {
            final Drawable rightDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            mTransWayView.setCompoundDrawables(null, null, rightDrawable, null);
            mTransWayView.setEnabled(true);
            mTransWayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePayMethod();
                }
            });
        }


        mProjectNameView.setText(TextUtils.isEmpty(getProcessRes.info.projectName) ? "无" : getProcessRes.info.projectName);

        mDepartListTv.setText(getProcessRes.info.departmentName);

        mAmountTypeView.setText(getProcessRes.info.amountType);
        mTipsView.setText(TextUtils.isEmpty(getProcessRes.info.tips) ? "无" : getProcessRes.info.tips);
        CommonUtils.setTextMarquee(mTipsView);

        //设置预算使用情况(审批特有)
        setBudgetUsage(getProcessRes.budgetState);
        // The detailed budget warning is computed even when budgetState is "0", so budgetUsageRes
        // is always set before the budget screen can be opened.
        setBugetDetail();

        // 附件列表
        if (getProcessRes.info.attachment.size() < 1) {
            // Lists with no entries hide both the row and its divider, so the layout never shows
            // an empty "0个附件" row.
            findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
        } else {
            mAttachmentView.setText(getProcessRes.info.attachment.size() + "个附件");
        }

        if (getProcessRes.info.ossUrl.size() < 1) {
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
        } else {
            mOverAttachmentView.setText(getProcessRes.info.ossUrl.size() + "个附件");
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.VISIBLE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.VISIBLE);
        }

        mRemarkShowView.setText(getProcessRes.info.remark);
        // 分项支出
        if (getProcessRes.info.details.size() > 0) {
            showAmountsDetail(true);
        } else { // 单项支出
            showAmountsDetail(false);
        }

        // 财务单据图片
        List<String[]> imagList = new ArrayList<>();

        // Each thumbnail pair repeats the full URL; the large-image screen opened from onItemClick
        // receives the same list.
        for (int i = 0; i < getProcessRes.imageSmUrls.size(); i++) {
            String path = CommonUtils.getFullImageUrl(getProcessRes.imageSmUrls.get(i));
            imagList.add(new String[]{path, path});
        }
        mPicAdapter = new ProcessInfoPicGridAdapter(ProcessInfoActivity.this, imagList);
        mPicGridView.setAdapter(mPicAdapter);
        if (mPicAdapter.getCount() == 0) {
            mPicGridView.setVisibility(View.GONE);
            findViewById(R.id.line_pic).setVisibility(View.GONE);
            findViewById(R.id.tv_pic).setVisibility(View.GONE);
        } else {
            mPicGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.line_pic).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_pic).setVisibility(View.VISIBLE);
            mFinancePicView.setText("财务单据(共" + mPicAdapter.getCount() + "张)");
        }


        String procStatus = getProcessRes.info.procStatus;

        // 流程状态为待审批并且从待办列表进入才进行审批处理，否则不可操作
        boolean showHandle = isShowHandleBtn && "2".equals(procStatus);
        // The reason box, buttons and track header appear only when the screen came from the to-do
        // list, the status is "2" and canAuth is true. showDitorType then decides whether the
        // fund-adjust button shows.
        if (showHandle && getProcessRes.canAuth) {
            findViewById(R.id.lyt_track_header).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_unhandled).setVisibility(View.VISIBLE);
            findViewById(R.id.line1_track_header).setVisibility(View.VISIBLE);
            findViewById(R.id.line2_track_header).setVisibility(View.VISIBLE);
            showDitorType(getProcessRes.isDitorType);
        } else {
            findViewById(R.id.lyt_track_header).setVisibility(View.GONE);
            findViewById(R.id.lyt_unhandled).setVisibility(View.GONE);
            findViewById(R.id.line1_track_header).setVisibility(View.GONE);
            findViewById(R.id.line2_track_header).setVisibility(View.GONE);
            if (isShowHandleBtn && !getProcessRes.canAuth) { // 待办中不可审批流程
                // From the to-do list without approval rights, statuses "2" (only when
                // CommonUtils.checkUsetID accepts the user against the track and the method is not
                // cash), "4", "5", "8" and "9" each show a tip telling the user where to act
                // instead.
                if ("2".equals(procStatus) && CommonUtils.checkUsetID(App.getInstance().mSession.userId, getProcessRes.completeAuthList) &&
                        !TextUtils.equals(getProcessRes.info.paymentMethod, "0")) {
                    mTrackTips.setText("该笔费用不支持在手机端审批,请到资金保电脑端审批!");
                    findViewById(R.id.track_tips).setVisibility(View.VISIBLE);
                } else if ("4".equals(procStatus)) {
                    mTrackTips.setText("请通知会计在网站上进行人工审核!");
                    findViewById(R.id.track_tips).setVisibility(View.VISIBLE);
                } else if ("5".equals(procStatus)) {
                    mTrackTips.setText("该笔费用正在资金保电脑端审批!");
                    findViewById(R.id.track_tips).setVisibility(View.VISIBLE);
                } else if ("8".equals(procStatus) || "9".equals(procStatus)) {
                    mTrackTips.setText("该笔费用不支持在手机端审批,请到资金保电脑端审批!");
                    findViewById(R.id.track_tips).setVisibility(View.VISIBLE);
                }
            }
        }

        // 流程轨迹
        mTrackAdapter = new ProcessInfoTrackListAdapter(ProcessInfoActivity.this, getProcessRes.completeAuthList);
        // Track entries can open their approval images (converted to full URLs), attachments or
        // oversized attachments.
        mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {
            @Override
            public void lookPic(GetProcessRes.AuthList authList) {
                ArrayList<String> imgLists = new ArrayList<>();
                for (String imgUrl : authList.imageUrls) {
                    imgLists.add(CommonUtils.getFullImageUrl(imgUrl));
                }
                startActivity(LookPictureListActivity.getLaunchIntent(ProcessInfoActivity.this, imgLists));
            }

            @Override
            public void lookAttach(GetProcessRes.AuthList authList) {
                startActivity(AttachmentListActivity.getLaunchIntent(ProcessInfoActivity.this, ConvertUtils.getAttachmentPOByList(authList.attachmentsList)));
            }

            @Override
            public void lookOverAttach(GetProcessRes.AuthList authList) {
                startActivity(OverAttachmentActivity.getLaunchIntent(ProcessInfoActivity.this, authList.ossUrl));
            }
        });
        mTrackAdapter.setApprovalListen(new ProcessInfoTrackListAdapter.OnBackApprovalListen() {
            @Override
            public void backApproval(final GetProcessRes.AuthList authLists) {
                // The send-back dialog is built once, with its fixed text and the 50-character
                // limit. The callback is replaced on every call so it captures the entry tapped
                // this time.
                if (edittextDialog == null) {
                    edittextDialog = new PromptEdittextDialog(ProcessInfoActivity.this);
                    edittextDialog.setTips("是否确定要重新退回到此审批步骤？如果是,请填写退回理由(50字以内).");
                    edittextDialog.setEditMaxLength(50);
                    edittextDialog.setCompleteTips("请输入退回理由", true);
                }
                    edittextDialog.setCallback(new PromptEdittextDialog.Callback() {
                        @Override
                        public void onLeftButtonClick() {

                        }

                        @Override
                        public void onRightButtonClick(Editable content) {
                            // These three fields must stay as set until authentication completes,
                            // because doCheckEncryptHandleProcess reads isBackApproval and
                            // doHandleBackApproval reads backApprovalMsg and authList.
                            isBackApproval = true;
                            backApprovalMsg = content.toString();
                            authList = authLists;
                            if (SpApi.getFingerprintIdct()) {
                                fingerprint(false);
                            } else {
                                showInputAuzPwdWindow(false);
                            }
                        }
                    });
                edittextDialog.show();

            }
        });
        mTrackListView.setAdapter(mTrackAdapter);

        // Runs after the paying rows are filled, so doQueryBankcardList's empty-text check sees
        // any bank already loaded from the process.
        if (getProcessRes.isEditorBank) {
            doQueryBankcardList();
        }

        // An empty relevanceType counts as 0. Type 0 shows "不关联" (not linked) without an arrow, 1
        // a contract number and 2 an affair number; onClick opens the matching detail.
        int relevanceType = Integer.parseInt(TextUtils.isEmpty(getProcessRes.info.relevanceType) ? "0" : getProcessRes.info.relevanceType);
        if (relevanceType == 0) {
            findViewById(R.id.fund_main).setVisibility(View.VISIBLE);
            mIsRelationPayContractTitleTv.setText("关联选项:");
            mIsRelationPayContractTv.setText("不关联");
            mIsRelationPayContractTv.setCompoundDrawables(null, null, null, null);
        } else {
            findViewById(R.id.fund_main).setVisibility(View.VISIBLE);
            // 关联支出合同,需要读取数据处理
            findViewById(R.id.is_relation_pay_contract).setOnClickListener(this);
            if (relevanceType == 1) {
                mIsRelationPayContractTitleTv.setText("关联支出合同:");
                mIsRelationPayContractTv.setText("支出合同序号:" + getProcessRes.info.relevanceID);
            } else if (relevanceType == 2) {
                mIsRelationPayContractTitleTv.setText("关联事务:");
                mIsRelationPayContractTv.setText("事务序号:" + getProcessRes.info.relevanceID);
            }
        }
        // The remittance block appears only when the everconfirmed state is present. State "0"
        // (confirming) hides the reason row, and "1" and "2" retitle it.
        if (!TextUtils.isEmpty(getProcessRes.info.everconfirmed)) {
            findViewById(R.id.remint_main).setVisibility(View.VISIBLE);
            mRemintPersonTv.setText(getProcessRes.info.auditorWorkerName);
            mRemintStateTv.setText(getRemintState(getProcessRes.info.everconfirmed));

            switch (getProcessRes.info.everconfirmed) {
                case "0":
                    findViewById(R.id.remind_sure_reason).setVisibility(View.GONE);
                    findViewById(R.id.line_remind_sure_reason).setVisibility(View.GONE);
                    break;
                case "1":
                    mRemintReasonTitleTv.setText("汇款确认理由:");
                    break;
                case "2":
                    mRemintReasonTitleTv.setText("汇款拒绝理由:");
                    break;
            }
            mRemintReasonTv.setText(getProcessRes.info.auditOpinion);
        }

    }

    /**
     * 获取汇款确认状态
     */
    private String getRemintState(String everconfirmed) {
        // Unknown states map to an empty label, so the state row shows blank rather than failing.
        switch (everconfirmed) {
            case "0":
                return "确认中";
            case "1":
                return "同意汇款";
            case "2":
                return "拒绝汇款";
            default:
                return "";
        }
    }

    /**
     * 调整资金按钮的显示与隐藏
     */
    private void showDitorType(boolean isDitorType) {
        if (isDitorType) {
            findViewById(R.id.btn_update_funds).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_update_funds).setVisibility(View.GONE);
        }
    }

    /**
     * 展示支出资金 是否是多条
     */

    private void showAmountsDetail(boolean isDetail) {
        // With itemised details, the total amount row gets the arrow (inc_transAmount opens the
        // list) and the single-item type and tips rows are hidden. With a single item, the type
        // row gets the arrow and opens the detail screen.
        if (isDetail) {//多条
            Drawable mDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mTransAmountView.setCompoundDrawables(null, null, mDrawable, null);

            findViewById(R.id.inc_amountType).setVisibility(View.GONE);
            findViewById(R.id.line_amountType).setVisibility(View.GONE);
            findViewById(R.id.inc_tips).setVisibility(View.GONE);
            findViewById(R.id.line_tips).setVisibility(View.GONE);

        } else {
            Drawable mDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mTransAmountView.setCompoundDrawables(null, null, null, null);
            mAmountTypeView.setCompoundDrawables(null, null, mDrawable, null);

            findViewById(R.id.inc_amountType).setOnClickListener(this);
            findViewById(R.id.inc_amountType).setVisibility(View.VISIBLE);
            findViewById(R.id.line_amountType).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.line_tips).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置转账总金额及大写金额
     *
     * @param transAmount   总金额
     * @param transAmountCn 大写金额
     */
    private void setAmountsTotal(String transAmount, String transAmountCn) {
        Double aDouble = Double.parseDouble(transAmount);
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.CHINA);
        String currencyStr = nf.format(aDouble);
        String curStr = currencyStr.replaceAll("\uffe5", "");
        curStr = curStr.replaceAll(" ", "");
        mTransAmountView.setText(curStr + "元");
        mTransAmountCnView.setText(transAmountCn);
    }

    /***
     * 付款账户信息展示及监听事件
     */
    private void setAmountsDetail(final GetProcessRes.Info mInfo, boolean isEditBank) {
        // 银行转账
        boolean isPrivate = TextUtils.equals("1", mInfo.paymentMethod);
        // Bank transfer is the "private" case; every other method here is labelled as Alipay.
        // Editable info makes the bank row clickable with an arrow and relabels it with the red
        // asterisk.
        if (isEditBank) {
            findViewById(R.id.inc_payAddr).setOnClickListener(this);
            Drawable mDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mPayAddrView.setCompoundDrawables(null, null, mDrawable, null);
            // For an editable bank: with no bank name, a "请选择" (please choose) hint appears and
            // the account rows are hidden; otherwise name, number or code and type are filled and
            // shown.
            if (isPrivate) {
                if (TextUtils.isEmpty(mInfo.payAddr)) {
                    mPayAddrView.setHint("请选择");
                    mPayAddrView.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray));
                    showPayAddrMsg(false, mInfo.codeNameOnOff, mInfo.bankUKeyOnOff);
                } else {
                    setPayAddrMsg(mInfo.payAddr, "", mInfo.codeNameOnOff, mInfo.bankUKeyOnOff,
                            mInfo.payName, mInfo.payAccount, mInfo.codeName, mInfo.payType);

                    showPayAddrMsg(true, mInfo.codeNameOnOff, mInfo.bankUKeyOnOff);
                }
            } else {

                // For editable Alipay, an account is shown through showPayInfo when either a code
                // or a name exists; otherwise a "please choose" hint appears.
                if (TextUtils.isEmpty(mInfo.codeName) && TextUtils.isEmpty(mInfo.payName)) {
                    mPayAddrView.setHint("请选择");
                    mPayAddrView.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray));
                } else {
                    QueryBankcardListRes.List info = new QueryBankcardListRes.List();
                    info.cardType = mInfo.payType;
                    info.codeName = mInfo.codeName;
                    info.thirdAccount = mInfo.payAccount;
                    info.userName = mInfo.payName;
                    info.bankUKeyOnOff = mInfo.bankUKeyOnOff;
                    info.codeNameOnOff = mInfo.codeNameOnOff;
                    showPayInfo(info);

                }

            }
            String text = isPrivate ? "付款账户银行" : "付款支付宝";
            mPayAddrView = initItemView(R.id.inc_payAddr, text + ASTERISK_COLOR + ":");

        } else {
            mPayAddrView.setCompoundDrawables(null, null, null, null);
            if (isPrivate) {
                if (TextUtils.isEmpty(mInfo.payAddr)) {
                    // For a read-only bank transfer not yet paid: the bank row is hidden unless
                    // the response's isRemit flag is set, and a hint says the cashier will fill in
                    // the paying info.
                    if (!mGetProcessRes.isRemit) {
                        findViewById(R.id.inc_payAddr).setVisibility(View.GONE);
                    }
                    mPayAddrView.setHint("等待出纳端填入付款信息");
                    showPayAddrMsg(false, mInfo.codeNameOnOff, mInfo.bankUKeyOnOff);
                    mPayAddrView.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray));
                } else {
                    setPayAddrMsg(mInfo.payAddr, "", mInfo.codeNameOnOff, mInfo.bankUKeyOnOff,
                            mInfo.payName, mInfo.payAccount, mInfo.codeName, mInfo.payType);

                    showPayAddrMsg(true, mInfo.codeNameOnOff, mInfo.bankUKeyOnOff);

                }
            } else {
                // For read-only Alipay, the account type row always shows. The rows then depend on
                // whether nothing, a code, or an account and name were filled.
                findViewById(R.id.inc_pay_account_type).setVisibility(View.VISIBLE);
                findViewById(R.id.line_pay_account_type).setVisibility(View.VISIBLE);
                mPayAccountTypeView.setText(TextUtils.equals(mInfo.payType, "1") ? "个人账户" : "企业账户");
                if (TextUtils.isEmpty(mInfo.payName) && TextUtils.isEmpty(mInfo.codeName)) {
                    mPayAddrView = initItemView(R.id.inc_payAddr, "付款支付宝账户:");
                    mPayAddrView.setHint("等待出纳端填入付款支付宝信息");
                    mPayAddrView.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray));
                    mPayMainView.setVisibility(View.VISIBLE);
                    findViewById(R.id.pay_info_main).setVisibility(View.GONE);
                    if (!mGetProcessRes.isRemit) {
                        findViewById(R.id.inc_payAddr).setVisibility(View.GONE);
                        findViewById(R.id.line_inc_payAddr).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.inc_payAddr).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_inc_payAddr).setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(mInfo.codeName)) {
                    findViewById(R.id.inc_payAddr).setVisibility(View.GONE);
                    findViewById(R.id.line_inc_payAddr).setVisibility(View.GONE);
                    findViewById(R.id.inc_pay_account_card_num).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_pay_account_card_num).setVisibility(View.VISIBLE);
                    findViewById(R.id.inc_pay_account_name).setVisibility(View.GONE);
                    findViewById(R.id.line_pay_account_name).setVisibility(View.GONE);
                    mPayAccountCardNumView = initItemView(R.id.inc_pay_account_card_num, "付款支付宝代号:");
                    mPayAccountCardNumView.setText(mInfo.codeName);
                } else {
                    findViewById(R.id.inc_payAddr).setVisibility(View.GONE);
                    findViewById(R.id.line_inc_payAddr).setVisibility(View.GONE);
                    findViewById(R.id.inc_pay_account_card_num).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_pay_account_card_num).setVisibility(View.VISIBLE);
                    findViewById(R.id.inc_pay_account_name).setVisibility(View.GONE);
                    findViewById(R.id.line_pay_account_name).setVisibility(View.GONE);
                    mPayAccountNameView = initItemView(R.id.inc_pay_account_name, "付款支付宝账户:");
                    mPayAccountNameView.setText(mInfo.payAccount);
                    mPayAccountCardNumView = initItemView(R.id.inc_pay_account_card_num, "付款支付宝户名:");
                    mPayAccountCardNumView.setText(mInfo.payName);
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until the process has loaded, because every branch reads
        // mGetProcessRes.
        if (mGetProcessRes == null) {
            return;
        }
        // Resetting here means preinstall "1" and send-back can come only from their dialogs,
        // which call the authentication directly and not through onClick.
        openYuShe = "0";
        isBackApproval = false;
        switch (v.getId()) {
            case R.id.btn_show_expense_account:
                PrintExpenseAccountReq req = new PrintExpenseAccountReq();
                req.setAuthId(mAuthId);
                try {
                    // The print request is serialised to JSON, URL-encoded as UTF-8 and passed as
                    // the content query parameter of the page opened in the web view.
                    String urlStr = URLEncoder.encode(req.toJson(), "UTF-8");
                    startActivity(WebviewActivity.getLaunchIntent(this, req.getUrl() + "/?content=" + urlStr));
                } catch (Exception e) {

                }
                break;
            case R.id.back_btn:
                // The header back button offers withdraw, and also withdraw-and-modify unless the
                // response's showButton flag is set.
                List<DialogValueHolder> list = new ArrayList<>();
                DialogValueHolder holder = new DialogValueHolder();
                holder.name = "撤回";
                holder.id = ACTION_TYPE_WITHDRAW;
                list.add(holder);
                if (!mGetProcessRes.showButton) {
                    DialogValueHolder holder2 = new DialogValueHolder();
                    holder2.name = "撤回并修改";
                    holder2.id = ACTION_TYPE_WITHDRAW_UPDATE;
                    list.add(holder2);
                }
                showUpdateDialog(list);
                break;
            case R.id.header_right_button:
                // When re-application is allowed, the header right button reopens the application
                // form directly; otherwise the choice dialog is shown with no list.
                if ("1".equals(mGetProcessRes.isAgainApply)) {// 再次申请
                    startActivityForResult(ProcessAddActivity.getLaunchIntent(ProcessInfoActivity
                            .this, mGetProcessRes, CommonUtils.checkState(mGetProcessRes.info.procStatus, "6"), "重新申请"), REQUEST_CODE_ITEM_PROCESS);
                    break;
                }
                showUpdateDialog(null);
                break;
            case R.id.more_btn:
                List<DialogValueHolder> list2 = new ArrayList<>();

                // Re-application offers only "修改" (modify). Otherwise "修正" (correct) is added when
                // updateOnOff is set, and the list may end up empty.
                if ("1".equals(mGetProcessRes.isAgainApply)) {// 再次申请
                    DialogValueHolder holder4 = new DialogValueHolder();
                    holder4.name = "修改";
                    holder4.id = ACTION_TYPE_UPDATE;
                    list2.add(holder4);
                    showUpdateDialog(list2);
                    return;
                }

                if (mGetProcessRes.updateOnOff) {
                    DialogValueHolder holder3 = new DialogValueHolder();
                    holder3.name = "修正";
                    holder3.id = ACTION_TYPE_UPDATE_ZHENG;
                    list2.add(holder3);
                }
                showUpdateDialog(list2);
                break;
            case R.id.invoice://发票列表
                // The invoice editor's result replaces mGetProcessRes.info.invoiceList, which is
                // then sent with the approval.
                startActivityForResult(InvoiceUpActivity.getLaunchIntent(this, mGetProcessRes.info.invoiceList, mGetProcessRes.isDitorType), REQUEST_INVOICE);
                break;

            case R.id.cc_person://抄送列表

                if (!mGetProcessRes.info.ccPersonnelList.isEmpty()) {
                    ArrayList<CcPersonsListActivity.PersonData> mPersonData = new ArrayList<>();
                    for (int i = 0; i < mGetProcessRes.info.ccPersonnelList.size(); i++) {
                        GetProcessRes.CcPersonnel ccPersonnel = mGetProcessRes.info.ccPersonnelList.get(i);
                        CcPersonsListActivity.PersonData data = new CcPersonsListActivity.PersonData();
                        data.name = ccPersonnel.ccPersonneName;
                        data.phone = ccPersonnel.phone;
                        mPersonData.add(data);
                    }
                    startActivity(CcPersonsListActivity.getLaunchIntent(this, mPersonData));
                }
                break;
            case R.id.btn_update_funds://调整资金
                // The adjust screen gets a new response carrying only the original amount and the
                // details. A single-item process sends info.mDetail as its only detail.
                GetProcessRes getProcessRes = new GetProcessRes();
                getProcessRes.info.transAmountOld = mGetProcessRes.info.transAmountOld;
                if (mGetProcessRes.info.details.size() > 0) {
                    getProcessRes.info.details.addAll(mGetProcessRes.info.details);
                } else {
                    getProcessRes.info.details.add(mGetProcessRes.info.mDetail);
                }
                startActivityForResult(ProcessInfoAmountsListUpdActivity
                        .getLaunchIntent(this, getProcessRes), REQUEST_AMOUNTS_DETAILS);
                break;
            case R.id.btn_agree:
                // 银行转账或支付宝转账且可编辑付款账户时，需先选择付款账户
                boolean paymcheck;
                // Only bank and Alipay transfers with editable account info need a paying account.
                // The check reads the card-number view, which setPayAddrMsg or showPayInfo fill
                // when an account is chosen.
                if (!TextUtils.equals("1", mGetProcessRes.info.paymentMethod) && !TextUtils.equals("2", mGetProcessRes.info.paymentMethod)) {
                    paymcheck = false;
                } else {
                    paymcheck = true;
                }

                if (paymcheck && isEditorBank) {
                    if (TextUtils.isEmpty(mPayAccountCardNumView.getText())) {
                        if (TextUtils.equals("1", mGetProcessRes.info.paymentMethod)) {
                            App.showToast("请先选择付款账户银行");
                        } else {
                            App.showToast("请先选择付款支付宝账户");
                        }
                        return;
                    }
                }

                // 超支检测提示
                if (!checkHandle(mGetProcessRes.budgetState, mGetProcessRes.projectBudgetParam.budgetHandling)) {
                    // An over-budget state stops here. Its prompt, if any, takes over and
                    // authenticates directly through ACTION_FORCE_APPROVAL.
                    return;
                }

                // 财务人员审批可编辑流程时，检查财务软件参数是否填写完整，未填写时询问是否由系统生成
                if (mGetProcessRes.isDitorType && App.getInstance().mSession.isFinance) {
                    //检查明细数据里是否有未填写的摘要和借贷方
                    boolean checkDetails = false;
                    // Applies only to finance staff on an editable process. The details (or the
                    // single item when there are none) are checked for summary, debit and credit
                    // codes, and invoices only when a detail lacks nothing and only those with a
                    // money type.
                    boolean checkInvoice = false;
                    if (mGetProcessRes.info.details.size() == 0) {
                        if (TextUtils.isEmpty(mGetProcessRes.info.summary)
                                || TextUtils.isEmpty(mGetProcessRes.info.debitCode)
                                || TextUtils.isEmpty(mGetProcessRes.info.lenderCode)) {
                            checkDetails = true;
                        }
                    } else {
                        for (GetProcessRes.Detail detail : mGetProcessRes.info.details) {
                            if (TextUtils.isEmpty(detail.summary)
                                    || TextUtils.isEmpty(detail.debitCode)
                                    || TextUtils.isEmpty(detail.lenderCode)) {
                                checkDetails = true;
                                break;
                            }
                        }
                    }
                    //检查发票中已选择款项类型的数据项是否有未填写的摘要和借贷方
                    if (!checkDetails) {
                        for (GetProcessRes.InvoiceDetail invoiceDetail : mGetProcessRes.info.invoiceList) {
                            if (!TextUtils.isEmpty(invoiceDetail.moneyType)) {
                                if (TextUtils.isEmpty(invoiceDetail.summary)
                                        || TextUtils.isEmpty(invoiceDetail.debitCode)
                                        || TextUtils.isEmpty(invoiceDetail.lenderCode)) {
                                    checkInvoice = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A gap in either list asks whether the system should generate the missing
                    // parameters. Both answers then authenticate, and they differ only in
                    // openYuShe.
                    if (checkDetails || checkInvoice) {
                        showDialog("提示", "检查到有财务软件参数未填写，是否使用系统生成?", Gravity.CENTER, "使用", ACTION_GENERAL_APPROVAL);
                        return;
                    }
                }

                // The keyboard is hidden before the fingerprint dialog or password window opens
                // over the form.
                hideSoftInput(mReasonEditText);
                isWithdrawStr = "0";
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(true);
                } else {
                    showInputAuzPwdWindow(true);
                }
                break;
            case R.id.btn_disagree:
                // Rejection requires an opinion; agreeing does not.
                if (TextUtils.isEmpty(mReasonEditText.getText())) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                hideSoftInput(mReasonEditText);
                isWithdrawStr = "0";
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(false);
                } else {
                    showInputAuzPwdWindow(false);
                }
                break;

            case R.id.is_relation_pay_contract://关联支出合同
                // Same relevance mapping as showProcess: 1 opens the contract detail, 2 the affair
                // detail, and an empty type counts as 0, which does nothing.
                int relevanceType = Integer.parseInt(TextUtils.isEmpty(mGetProcessRes.info.relevanceType) ? "0" : mGetProcessRes.info.relevanceType);
                if (relevanceType == 1) {
                    startActivity(ContractManageDetailActivity.getLaunchIntent(this, null, null, null,
                            null, false, mGetProcessRes.info.relevanceID, 1));
                } else if (relevanceType == 2) {

                    startActivity(WorkInfoActivity.getLaunchIntent(ProcessInfoActivity.this, mGetProcessRes.info.relevanceID, null, null, "事务详情", false));
                }
                break;

            case R.id.is_relation_should_pay_contract:
                startActivity(ShouldPayInfoActivity.getLaunchIntent(this, mGetProcessRes.info.relevanceYFId));
                break;

            case R.id.is_relation_ad_co://预收详情
                startActivity(AdCoAppInfoActivity.getLaunchIntent(this, mGetProcessRes.info.depositId));
                break;

            case R.id.inc_attachment_list:
                //非超大附件列表
                startActivity(AttachmentListActivity.getLaunchIntent(ProcessInfoActivity.this, ConvertUtils.getAttachmentPOByProcess(mGetProcessRes)));
                break;
            case R.id.inc_over_attachment_list:
                startActivity(OverAttachmentActivity.getLaunchIntent(ProcessInfoActivity.this, mGetProcessRes.info.ossUrl));
                break;

            case R.id.inc_budget_usage:
                // The budget screen opens only for processes with a project. It may act only when
                // the user can approve and came from the to-do list.
                if (!TextUtils.isEmpty(mProjectId)) {
                    startActivityForResult(AmbProjectBudgetUsageActivity.getLaunchIntent(ProcessInfoActivity.this,
                            0, mProjectName, mProjectId, transCode, "1", canAuth && isShowHandleBtn, budgetUsageRes), REQUEST_BUDGET_CODE_ITEM);
                }
                break;
            case R.id.inc_payAddr:
            case R.id.inc_pay_account_card_num:

                // Both paying rows pick an account: bank transfer uses the bank account list
                // (REQUEST_CODE_PAY_ADDR), and any other non-cash method uses the Alipay account
                // list selected by argument 2 (REQUEST_PAY_ZHIFUBAO).
                if (!TextUtils.equals("0", mGetProcessRes.info.paymentMethod)) {
                    if (TextUtils.equals("1", mGetProcessRes.info.paymentMethod)) {
                        startActivityForResult(SelectPayAddrListActivity.getLaunchIntent(this), REQUEST_CODE_PAY_ADDR);
                    } else {
                        startActivityForResult(BankcardListActivity.getLaunchIntent(this, 2), REQUEST_PAY_ZHIFUBAO);
                    }


                }
                break;
            case R.id.inc_transAmount:// 多条明细时查看支出明细列表
                // Only itemised processes open the detail list, which gets the current bankId and
                // permission flags and reports back through REQUEST_CODE_ITEM.
                if (mGetProcessRes.info.details.size() > 0) {
                    startActivityForResult(ProcessInfoAmountsListActivity
                            .getLaunchIntent(this, mGetProcessRes, isShowHandleBtn, isEditorBank, isWithdraw, bankId), REQUEST_CODE_ITEM);
                }
                break;
            case R.id.inc_amountType:  // 资金分类明细
                startActivity(ProcessInfoAmountsDetailActivity.getLaunchIntent(this, mGetProcessRes.info.mDetail));
                break;
            case R.id.wechart:
                // Only the first payee picture is shown as the QR code; with none, the tap does
                // nothing.
                if (mGetProcessRes.info.payeePicture.size() == 0) {
                    return;
                }
                String imgUrl = mGetProcessRes.info.payeePicture.get(0);
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(CommonUtils.getFullImageUrl(imgUrl));
                startActivity(QrCodeActivity.getLaunchIntent(this, imgs, true));
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.remark_content:
                //当父Layout滑动时，子无法滑动
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Returning false lets the TextView still handle the touch, so its own scrolling keeps
        // working.
        return false;
    }

    /**
     * 显示输入密码窗口
     *
     * @param agree 是否同意
     */
    private void showInputAuzPwdWindow(boolean agree) {
        mTempAgree = agree;
        // The window and its callback are created once. The callback reads mTempAgree set just
        // above, so later calls with a different choice still act correctly.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(ProcessInfoActivity.this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckEncryptHandleProcess(mTempAgree, password);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(ProcessInfoActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        // reset clears any digits entered last time before the window is shown again.
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(ProcessInfoActivity.this);
    }

    /**
     * 发起审批请求或退回重批请求
     *
     * @param agree    是否同意
     * @param password 密码
     */
    private void doCheckEncryptHandleProcess(final boolean agree, String password) {
        // The choice and password are saved first, so a later re-approval or the upload path can
        // reuse them.
        mAgree = agree;
        mPassword = password;
        if (isBackApproval) {
            doHandleBackApproval(password);
        } else {
            doHandleProcess(agree, password);
        }
    }

    private void doHandleProcess(final boolean agree, final String password) {
        //有选择的图片时先压缩，有附件时先上传，否则直接发送请求
        if (mSelectPics.size() > 0) {
            // Pending images go first. They are compressed, imagesCompass then merges them with
            // the attachments, and the upload dialog sends the request, so this call sends nothing
            // itself.
            showProgress2("正在压缩图片请稍等");
            setRightButton(mGetProcessRes.isAgainApply, mGetProcessRes.info.procStatus, mGetProcessRes.isWithdraw, false);
            picUtil = new ImageUtil();
            picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
            return;
        }
        // With attachments but no images, the upload starts right away. For example, two files
        // show "1/2" with a maximum of 2.
        if (mAttachmentList.size() > 0) {
            for (FileNamePO file : mAttachmentList) {
                file.type = "1";
            }
            mTotalFiles.addAll(mAttachmentList);
            showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
            return;
        }
        // Both buttons stay disabled until the response arrives, so a second tap cannot send a
        // duplicate approval.
        findViewById(R.id.btn_agree).setEnabled(false);
        findViewById(R.id.btn_disagree).setEnabled(false);
        setRightButton(mGetProcessRes.isAgainApply, mGetProcessRes.info.procStatus, mGetProcessRes.isWithdraw, false);
        showProgress2(R.string.waiting);
        HandleProcessReq req = new HandleProcessReq();
        // "1" agrees and "0" rejects; a withdrawal is also "0", marked by isWithdraw "1". The
        // password is sent only RSA-encrypted.
        req.state = agree ? "1" : "0";
        req.reason = mReasonEditText.getText().toString();
        req.authId = mAuthId;
        req.transCode = mGetProcessRes.info.transCode;
        req.priPassWd = CommonUtils.encryptRSA(password);
        req.userId = App.getInstance().mSession.userId;
        req.budget = mBudget;
        req.isWithdraw = isWithdrawStr;
        req.bankId = bankId;
        req.details.addAll(ConvertUtils.convertHandleProcessReqDetail(mGetProcessRes.info.details));
        req.seq = mGetProcessRes.seq;
        req.paymentMethod = mGetProcessRes.info.paymentMethod;
        req.isInvoice = mGetProcessRes.info.invoiceList.size() > 0;
        req.invoiceDetails.addAll(ConvertUtils.convertHandleProcessReqInvoice(mGetProcessRes.info.invoiceList));
        req.preinstall = openYuShe;


        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                // Buttons are re-enabled before the outcome is handled, so every outcome,
                // including errors, leaves the form usable.
                findViewById(R.id.btn_agree).setEnabled(true);
                findViewById(R.id.btn_disagree).setEnabled(true);
                setRightButton(mGetProcessRes.isAgainApply, mGetProcessRes.info.procStatus, mGetProcessRes.isWithdraw, true);
                dismissProgress();
                HandleProcessRes res = (HandleProcessRes) baseResponse;
                if (res.isSuccess()) {
                    // A success response can still carry budget results: a prompt asks for
                    // re-approval with mBudget "0", a refusal ends in the failure dialog, and only
                    // when both are empty is the action done.
                    if (res.prompt.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("审批失败，当前支出的项目预算已超限," + "是否继续授权这笔支出？" + "\n");
                        showDialog("审批结果", buffer.toString(), Gravity.CENTER, "是的，确定", ACTION_REAPPROVAL);
                    } else if (res.refused.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("审批失败，当前支出的项目预算已超限" + "!" + "\n");
                        showLoginFaileDialog("审批结果", buffer.toString(), "确   定");
                    } else {
                        if ("1".equals(isWithdrawStr)) {
                            App.showToast("申请撤回成功");
                        } else {
                            App.showToast("审批操作成功");
                        }

                        if (isWithDrawAndUpdate) {
                            mBankHandle = "6";
                            isJoinUpdateActivity = true;
                            doGetProcess();
                        } else {
                            finishResult();
                        }
                    }
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                    // Code 90005 while fingerprint login is on means the stored password no longer
                    // matches. Fingerprint is then switched off, so the next attempt uses the
                    // password window.
                    if ("90005".equals(res.returnCode)) {
                        if (SpApi.getFingerprintIdct()){
                            App.showToast("指纹与授权密码不匹配");
                            SpApi.setFingerprintIdct(false);
                        }else {
                            App.showToast(res.getErrMsg());
                        }
                    } else {
                        App.showToast(res.getErrMsg());
                    }

                }
            }
        });
    }

    /**
     * item点击
     * 1. 查看单据图片
     * 2. 拨打流程轨迹中的审批人电话
     * 3. 选择图片
     * 4. 非超大文件逻辑
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid has its own meaning: finance images open the pager, a track entry dials its
        // phone when one exists, and the two upload grids treat their last cell as "add" and other
        // cells as preview or open.
        if (parent.getId() == R.id.gv_pic) {
            ArrayList temp = new ArrayList<>();
            temp.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, temp, position));
        } else if (parent.getId() == R.id.lv_track) {
            String mobile = mTrackAdapter.getItem(position).cellphone;
            if (!TextUtils.isEmpty(mobile)) {
                ProgramUtils.gotoDial(this, mobile);
            }
        } else if (parent.getId() == R.id.add_gv_pic) {
            // The image picker is limited to 10 and receives the current selection, so it can show
            // what is already chosen.
            if (position == mSelectPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            if (position == mAttachmentAdapter.getCount() - 1) {
                ArrayList<String> lists = new ArrayList<>();
                for (FileNamePO attachMent : mAttachmentList) {
                    lists.add(attachMent.filepath);
                }
                // The attachment picker gets the paths already chosen and a limit of 10, and
                // reports the full new list through REQUEST_FILE.
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, lists, 10), REQUEST_FILE);
            } else {
                FileNamePO attachment = mAttachmentAdapter.getItem(position);
                File file = new File(attachment.filepath);
                CommonUtils.openFile(file);
            }

        }
    }

    /**
     * 删除已选择的图片
     *
     * @param picPath 图片地址
     * @param adpter  图片适配器
     */
    @Override
    public void delete(String picPath, PictureDisplayAdpter adpter) {
        // Removes the first entry equal to the path, then asks the adapter to redraw.
        mSelectPics.remove(picPath);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        // Removes by position, then hands the list back to the adapter so the grid matches it.
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    /**
     * 调用指纹验证
     */

    private void fingerprint(boolean agree) {
        mTempAgree = agree;
        showFingerptIdctDialog(agree);
        // A cancelled signal cannot be reused for authentication, so a new one is made. An
        // uncancelled signal is passed again as is.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // No crypto object, flags 0 and no handler; results arrive in MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long totalSize, ImageUtil util) {
        // Called when compression finishes. mTotalFiles is rebuilt from scratch: images are typed
        // "0" with their encoded content, attachments "1". For 2 images and 1 file the upload
        // shows "1/3".
        fileModles.clear();
        setRightButton(mGetProcessRes.isAgainApply, mGetProcessRes.info.procStatus, mGetProcessRes.isWithdraw, true);
        fileModles.addAll(imageEncodes);
        dismissProgress();
        mTotalFiles.clear();
        for (ImageUtil.ImageFileModle file : fileModles) {
            FileNamePO fileNamePO = new FileNamePO();
            fileNamePO.realName = file.fileName;
            fileNamePO.type = "0";
            fileNamePO.encode = file.imageEncode;
            fileNamePO.size = file.fileSize;
            fileNamePO.fileType = file.fileType;
            mTotalFiles.add(fileNamePO);
        }
        for (FileNamePO file : mAttachmentList) {
            file.type = "1";
        }
        mTotalFiles.addAll(mAttachmentList);
        showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
    }

    /**
     * 上传附件/图片的进度显示
     *
     * @param tips        提示
     * @param prgNum      个数
     * @param totalPrgNum 文件个数
     * @param progress    进度
     */
    private void showAddPrgBarDialog(String tips, String prgNum, int totalPrgNum, int progress) {
        // A new progress dialog is made for each upload and cannot be cancelled by the user. It
        // uploads every file and then sends the handle request built from mTempAgree and
        // mPassword.
        ProcessAddAttachProgressDialog processAddAttachProgressDialog = new ProcessAddAttachProgressDialog(ProcessInfoActivity.this);
        processAddAttachProgressDialog.setmDialog(processAddAttachProgressDialog);
        processAddAttachProgressDialog.setCancelable(false);
        processAddAttachProgressDialog.setMessage(tips);
        processAddAttachProgressDialog.setUploadNum(prgNum);
        processAddAttachProgressDialog.setProgressMax(totalPrgNum);
        processAddAttachProgressDialog.setProgress(progress);
        processAddAttachProgressDialog.setmAttachmentList(mTotalFiles);
        processAddAttachProgressDialog.setFileId("");
        processAddAttachProgressDialog.setUrl("/AppReceivable/processUploadFile/");
        processAddAttachProgressDialog.setAppId("0x1915");
        processAddAttachProgressDialog.setGeneralReq(getApprovalPayReq(mTempAgree, mPassword));
        processAddAttachProgressDialog.uploadAttachment();
        processAddAttachProgressDialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                // Failure, success and cancel all clear the file lists, so a retry rebuilds them
                // from mSelectPics and mAttachmentList.
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                mTotalFiles.clear();
                fileModles.clear();
                HandleProcessRes res = (HandleProcessRes) response;
                // Handles results the same way as doHandleProcess, including the budget prompt,
                // the refusal dialog and the withdraw-and-update reload.
                if (res.prompt.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("审批失败，当前支出的项目预算已超限," + "是否继续授权这笔支出？" + "\n");
                    showDialog("审批结果", buffer.toString(), Gravity.CENTER, "是的，确定", ACTION_REAPPROVAL);
                } else if (res.refused.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("审批失败，当前支出的项目预算已超限" + "!" + "\n");
                    showLoginFaileDialog("审批结果", buffer.toString(), "确   定");
                } else {
                    if ("1".equals(isWithdrawStr)) {
                        App.showToast("申请撤回成功");
                    } else {
                        App.showToast("审批操作成功");
                    }
                    if (isWithDrawAndUpdate) {
                        mBankHandle = "6";
                        isJoinUpdateActivity = true;
                        doGetProcess();
                    } else {
                        finishResult();
                    }
                }
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
            }
        });
        processAddAttachProgressDialog.show();
    }

    /**
     * Builds the same request doHandleProcess sends directly. The two must stay field-for-field in
     * step, or uploaded approvals would differ from direct ones.
     */
    private BaseRequest getApprovalPayReq(final boolean agree, final String password) {
        HandleProcessReq req = new HandleProcessReq();
        req.state = agree ? "1" : "0";
        req.reason = mReasonEditText.getText().toString();
        req.authId = mAuthId;
        req.transCode = mGetProcessRes.info.transCode;
        req.priPassWd = CommonUtils.encryptRSA(password);
        req.userId = App.getInstance().mSession.userId;
        req.budget = mBudget;
        req.isWithdraw = isWithdrawStr;
        req.bankId = bankId;
        req.details.addAll(ConvertUtils.convertHandleProcessReqDetail(mGetProcessRes.info.details));
        req.seq = mGetProcessRes.seq;
        req.paymentMethod = mGetProcessRes.info.paymentMethod;
        req.isInvoice = mGetProcessRes.info.invoiceList.size() > 0;
        req.invoiceDetails.addAll(ConvertUtils.convertHandleProcessReqInvoice(mGetProcessRes.info.invoiceList));
        req.preinstall = openYuShe;
        return req;

    }

    private void doHandleBackApproval(String password) {
        ProcessBackApprovalReq req = new ProcessBackApprovalReq();
        // A send-back is a rejection ("0") with isWithdraw "1". rejectedId names the target track
        // step, reason comes from the send-back dialog, and details are sent unconverted.
        req.state = "0";
        req.authId = mAuthId;
        req.bankId = bankId;
        req.budget = mBudget;
        req.details.addAll(mGetProcessRes.info.details);
        req.isWithdraw = "1";
        req.paymentMethod = mGetProcessRes.info.paymentMethod;
        req.priPassWd = CommonUtils.encryptRSA(password);
        req.seq = mGetProcessRes.seq;
        req.reason = backApprovalMsg;
        req.rejectedId = authList.seqId;
        // userId here is the chosen track entry's cellphone, not the session user id the handle
        // request sends.
        req.userId = authList.cellphone;
        req.transCode = mGetProcessRes.info.transCode;
        setRightButton(mGetProcessRes.isAgainApply, mGetProcessRes.info.procStatus, mGetProcessRes.isWithdraw, false);
        showProgress2("请稍等");

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                setRightButton(mGetProcessRes.isAgainApply, mGetProcessRes.info.procStatus, mGetProcessRes.isWithdraw, true);
                dismissProgress();
                if (baseResponse.isSuccess()) {
                    App.showToast("退回重批成功");
                    finishResult();
                } else {
                    // Code 99999 shows the message and reloads the process, so the screen reflects
                    // its current state.
                    if ("99999".equals(baseResponse.returnCode)) {
                        App.showToast(baseResponse.getErrMsg());
                        showLoad();
                        doGetProcess();
                        return;
                    }
                    App.showToast(baseResponse.getErrMsg());
                }
            }
        });
    }


    /**
     * Fingerprint results: errors, failures and help show the system's text as toasts. Success
     * proceeds with the password stored on the device, never a fresh entry.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "MyCallBack";

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) { //多次指纹密码验证错误后，进入此方法；并且，不能短时间内调用指纹验证
            Log.d(TAG, "onAuthenticationError: " + errString);
            if (!TextUtils.isEmpty(errString)) {
                App.showToast(errString + "");
            }
        }

        @Override
        public void onAuthenticationFailed() { //指纹密码验证失败后(可再验，可能失败多次进入onAuthenticationError)，进入此方法；
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast(helpString + "");
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded: 验证成功");
            // The prompt is dismissed before the request starts. A wrong stored password comes
            // back as code 90005, which turns fingerprint off.
            dialog.dismiss();
            App.showToast("验证成功");
            // The choice and stored password are also saved as mAgree and mPassword, so a
            // re-approval or the upload path reuses them.
            doCheckEncryptHandleProcess(mTempAgree, SpApi.getAuzPwd());
        }
    }

    /**
     * 显示修改/撤回dialog
     *
     * @param list 可选操作
     */
    private void showUpdateDialog(List<DialogValueHolder> list) {
        // One ChooseDialog is reused. Its list and callback are replaced on every call, so the ids
        // only need to be unique within one list.
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }

        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(list);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String name, int id) {
                if (ACTION_TYPE_WITHDRAW == id) {
                    withDraw();
                } else if (ACTION_TYPE_WITHDRAW_UPDATE == id) {

                    // The flag is set before withdrawing, so a successful withdraw reloads with
                    // bankHandle "6" and opens the re-application form.
                    isWithDrawAndUpdate = true;
                    withDraw();
                } else if (ACTION_TYPE_UPDATE_ZHENG == id) {
                    try {
                        // 以服务器返回的原始数据构建修正所需内容
                        PayUpdateNeedData data = new PayUpdateNeedData();
                        // The correction payload is parsed from mGetProcessRes.mJsonStr into a new
                        // object, not read from mGetProcessRes.
                        GetProcessRes res = new GetProcessRes();
                        res.contentFromJson(new JSONObject(mGetProcessRes.mJsonStr));
                        data.transId = res.info.transId;
                        // A single-item process becomes one detail carrying amount, tips and the
                        // debit, credit and summary codes.
                        if (res.info.details.size() == 0) {
                            GetProcessRes.Detail detail = new GetProcessRes.Detail();
                            detail.name = res.info.amountType;
                            detail.money = res.info.transAmount;
                            detail.tips = res.info.tips;
                            detail.debitCode = res.info.debitCode;
                            detail.debitName = res.info.debitName;
                            detail.lenderCode = res.info.lenderCode;
                            detail.lenderName = res.info.lenderName;
                            detail.summary = res.info.summary;
                            data.details.add(detail);
                        } else {
                            data.details.addAll(res.info.details);
                        }
                        data.paymentMethod = res.info.paymentMethod;
                        data.projectName = res.info.projectName;
                        data.projectId = res.info.projectId;
                        // telPhone comes from the first track entry. A JSON error or an empty
                        // track list throws and is caught, so the correction screen just does not
                        // open.
                        data.telPhone = res.completeAuthList.get(0).cellphone;
                        data.invoiceList.addAll(res.info.invoiceList);
                        startActivityForResult(PayUpdateActivity.getLaunchIntent(ProcessInfoActivity.this, data), REQUEST_UPDTE_PAY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ACTION_TYPE_UPDATE == id) {
                    startActivityForResult(ProcessAddActivity.getLaunchIntent(ProcessInfoActivity
                            .this, mGetProcessRes, CommonUtils.checkState(mGetProcessRes.info.procStatus, "6"), "重新申请"), REQUEST_CODE_ITEM_PROCESS);

                }
            }
        });
        mChooseDialog.show();
    }


    /**
     * The back (withdraw) button shows when the process can be withdrawn or showButton is set; the
     * more button when re-application or correction is allowed. isEnabled false draws them
     * disabled while a request runs.
     */
    private void setRightButton(String isAgain, String status, boolean isWthdraw, boolean isEnabled) {
        //撤销按钮是否显示
        if (isWthdraw || mGetProcessRes.showButton) {
            if (isEnabled) {
                backHeaderHelper.isDisplayBack(true, this);
            } else {
                backHeaderHelper.displayBackEnableFalse();
            }
        } else {
            backHeaderHelper.isDisplayBack(false, this);
        }
        //更多按钮是否显示
        if ("1".equals(isAgain) || mGetProcessRes.updateOnOff) {
            if (isEnabled) {
                backHeaderHelper.isDisplayMore(true, this);
            } else {
                backHeaderHelper.displayMoreEnableFalse();
            }
        } else {
            backHeaderHelper.isDisplayMore(false, this);
        }
    }

    private void withDraw() {
        // A withdrawal authenticates as a rejection with isWithdraw "1", and it skips the opinion
        // check.
        isWithdrawStr = "1";
        if (SpApi.getFingerprintIdct()) {
            fingerprint(false);
        } else {
            showInputAuzPwdWindow(false);
        }
    }

    private void finishResult() {
        Intent intent = new Intent();
        // Callers get the process id back under result_data with RESULT_OK.
        intent.putExtra("result_data", mAuthId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }


    /**
     * 获取已选取的附件列表
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    /**
     * Compressed images waiting to be merged into mTotalFiles; cleared at the start of
     * imagesCompass and when an upload ends.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();
    // 文件列表显示适配器
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    //用于将待压缩的图片和附件合并成一个list传递至ProcessAddAttachProgressDialog中
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();
    /**
     * Extra request codes handled in onActivityResult; they must stay distinct from the codes
     * declared at the top of the class.
     */
    protected static final int REQUEST_FILE = 2032;
    protected static final int REQUEST_INVOICE = 2033;

    protected static final int REQUEST_SELECT_IMAGES = 2031;

    /**
     * The unchecked cast is the invoice list read back as a Serializable in the REQUEST_INVOICE
     * branch.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed child screens are ignored, so only RESULT_OK results change state.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ITEM: {
                int action = intent.getIntExtra("result_type", 0);
                // Amount-list result types: 2003 withdraws and modifies by reloading with handle
                // "6", 2002 applies adjusted details, 2004 finishes returning transCode, 2005
                // reloads. Result 2003 does not set isJoinUpdateActivity, so the reload does not
                // open the form.
                if (2003 == action) { // 撤回并修改
                    isWithDrawAndUpdate = true;
                    mBankHandle = "6";
                    doGetProcess();
                } else if (2002 == action) { // 支出明细已调整
                    isNeedSave = true;
                    GetProcessRes getProcessRes = (GetProcessRes) intent.getSerializableExtra("param_data");
                    setProcessDetails(getProcessRes.info.details, getProcessRes.info.transAmount);
                } else if (2004 == action) {
                    Intent data = new Intent();
                    data.putExtra("result_data", mGetProcessRes.info.transCode);
                    setResult(RESULT_OK, data);
                    finish();

                } else if (2005 == action) {
                    showLoad();
                    doGetProcess();
                }

                break;
            }

            case REQUEST_CODE_ITEM_PROCESS:
                finishResult();
                break;

            case REQUEST_CODE_PAY_ADDR: { // 付款银行
                // The chosen bank account fills the rows and becomes bankId. Its bankId field is
                // the card number shown, and its uuid is the id sent.
                QueryDraweeRes.List info = (QueryDraweeRes.List) intent.getSerializableExtra("result_data");
                setPayAddrMsg(info.bankName, info.uuid, info.codeNameOnOff, info.bankUKeyOnOff,
                        info.userName, info.bankId, info.codeName, info.cardType);

                showPayAddrMsg(true, info.codeNameOnOff, info.bankUKeyOnOff);
                bankId = info.uuid;
                break;
            }

            case REQUEST_AMOUNTS_DETAILS: {
                // Adjusted details replace the current ones and mark the screen unsaved for
                // onBackPressed.
                isNeedSave = true;
                ProcessInfoAmountsListUpdActivity.IntentResult result = (ProcessInfoAmountsListUpdActivity.IntentResult) intent
                        .getSerializableExtra("result_data");
                setProcessDetails(result.detail, result.moneyAll);
                break;
            }
            case REQUEST_FILE:
                ArrayList<String> files = intent.getStringArrayListExtra("result_data");
                // Locally picked files (with a path and no id) are dropped before the picker's
                // full list is added back. Empty paths are skipped, and each virtual name is
                // computed against the names already in the list.
                clearAttachmentList(mAttachmentList);
                for (String path : files) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    FileNamePO attachmentPO = new FileNamePO();
                    attachmentPO.id = "";
                    attachmentPO.realName = CommonUtils.getFileName(path);
                    attachmentPO.virtualName = CommonUtils.getReFileName(attachmentPO.realName, 0, mAttachmentList);
                    attachmentPO.filepath = path;
                    mAttachmentList.add(attachmentPO);
                }
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
                break;
            case REQUEST_SELECT_IMAGES: {
                // The picker's list replaces the selection; the field and the adapter are given
                // the same list.
                ArrayList<String> imgs = intent.getStringArrayListExtra("select_ok_imgs");
                mSelectPics = imgs;
                mSelectPicAdapter.setPicList(imgs);
                break;
            }
            case REQUEST_INVOICE:
                // The edited invoices replace the loaded ones; they are sent in the approval's
                // invoice details.
                ArrayList<GetProcessRes.InvoiceDetail> invoice = (ArrayList<GetProcessRes.InvoiceDetail>) intent.getSerializableExtra("invoice_details");
                mGetProcessRes.info.invoiceList.clear();
                mGetProcessRes.info.invoiceList.addAll(invoice);
                break;

            case REQUEST_CODE_ENCRYPTION: { // 设置通讯密码
                // After a communication password is set, the process is loaded from the start.
                showLoad();
                doGetProcess();
                break;
            }

            case REQUEST_UPDTE_PAY: // 修正后重新加载
                showLoad();
                doGetProcess();
                break;
            case REQUEST_PAY_ZHIFUBAO:

                // For Alipay the bank row is hidden, and showPayInfo shows the chosen account's
                // rows.
                if (findViewById(R.id.inc_payAddr).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.inc_payAddr).setVisibility(View.GONE);
                    findViewById(R.id.line_inc_payAddr).setVisibility(View.GONE);
                }

                QueryBankcardListRes.List info = (QueryBankcardListRes.List) intent.getSerializableExtra("zhifubao_pay_data");
                bankId = info.uuid;
                showPayInfo(info);
                break;

        }
    }

    /**
     * Removes only locally picked entries. Stepping i back after a removal stops the shifted next
     * entry from being skipped: for [local a, local b, server c], a and b are removed and c stays.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath) && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                mAttachmentList.remove(i);
                i--;
            }
        }
    }

    /**
     * 展示付款支付宝信息
     *
     * @param para 支付宝账户
     */
    private void showPayInfo(QueryBankcardListRes.List para) {
        // Shows all account rows and makes the number row clickable for picking again. With
        // codeNameOnOff "1" the code replaces the account, and bankUKeyOnOff "1" also hides the
        // name; otherwise name and account are shown.
        mPayMainView.setVisibility(View.VISIBLE);
        findViewById(R.id.inc_pay_account_card_num).setVisibility(View.VISIBLE);
        findViewById(R.id.line_pay_account_card_num).setVisibility(View.VISIBLE);
        findViewById(R.id.inc_pay_account_name).setVisibility(View.VISIBLE);
        findViewById(R.id.line_pay_account_name).setVisibility(View.VISIBLE);
        findViewById(R.id.inc_pay_account_type).setVisibility(View.VISIBLE);
        findViewById(R.id.line_pay_account_type).setVisibility(View.VISIBLE);
        Drawable mDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        findViewById(R.id.inc_pay_account_card_num).setOnClickListener(this);
        mPayAccountCardNumView.setCompoundDrawables(null, null, mDrawable, null);

        if (TextUtils.equals("1", para.codeNameOnOff)) {
            mPayAccountCardNumView = initItemView(R.id.inc_pay_account_card_num, "付款支付宝代号:");
            mPayAccountCardNumView.setText(para.codeName);
            mPayAccountTypeView.setText(TextUtils.equals(para.cardType, "1") ? "个人账户" : "企业账户");
            if (!"1".equals(para.bankUKeyOnOff)) {
                mPayAccountNameView = initItemView(R.id.inc_pay_account_name, "付款支付宝户名:");
                findViewById(R.id.inc_pay_account_name).setVisibility(View.VISIBLE);
                findViewById(R.id.line_pay_account_name).setVisibility(View.VISIBLE);
                mPayAccountNameView.setText(para.userName);
            } else {
                findViewById(R.id.inc_pay_account_name).setVisibility(View.GONE);
                findViewById(R.id.line_pay_account_name).setVisibility(View.GONE);
            }
        } else {
            mPayAccountNameView = initItemView(R.id.inc_pay_account_name, "付款支付宝户名:");
            mPayAccountNameView.setText(para.userName);
            mPayAccountCardNumView = initItemView(R.id.inc_pay_account_card_num, "付款支付宝账户:");
            mPayAccountCardNumView.setText(para.thirdAccount);
            mPayAccountTypeView.setText(TextUtils.equals(para.cardType, "1") ? "个人账户" : "企业账户");
        }

    }

    /**
     * 调整资金之后刷新界面
     *
     * @param details 明细
     * @param sum     金额总和
     */

    private void setProcessDetails(List<GetProcessRes.Detail> details, String sum) {
        // Replaces the details, sets the total, and rebuilds the uppercase amount from the rounded
        // total through the FormatUtils chain.
        mGetProcessRes.info.details.clear();
        mGetProcessRes.info.details.addAll(details);
        mGetProcessRes.info.transAmount = sum;
        mGetProcessRes.info.transAmountCn = FormatUtils.cleanZero(FormatUtils.splitNum(FormatUtils.roundString(sum)));

        // The budget is recalculated only when budgets apply and a project exists. The new state
        // also changes what checkHandle allows on the next agree.
        if (!"0".equals(mGetProcessRes.budgetState) && !TextUtils.isEmpty(mGetProcessRes.info.projectName)) {
            // 重新计算预算
            budgetUsageRes = ProcessBudgetUtil.getDetailProjectBudgetWarning(mGetProcessRes.projectBudgetParam, mGetProcessRes.projectBudgetUsageList,
                    mGetProcessRes.info.details, sum, mGetProcessRes.info.projectName);
            mGetProcessRes.budgetState = ProcessBudgetUtil.getbudgetUsageState(mGetProcessRes.projectBudgetParam, budgetUsageRes, mGetProcessRes.info.transAmount);
            // 设置结束后刷新界面
            setBudgetUsage(mGetProcessRes.budgetState);
        }
        // 刷新界面
        showAmountsDetail(true);
        // After an adjustment the itemised layout is always used, even for one detail, so the
        // amount row opens the list again.
        setAmountsTotal(sum, FormatUtils.cleanZero(FormatUtils.splitNum(FormatUtils.roundString(sum))));
    }


    /**
     * 对于预算超限或者已经超限的支出能够操作的审批流程
     *
     * @param budgetState    预算状态
     * @param budgetHandling 超预算处理方式
     */

    private boolean checkHandle(String budgetState, String budgetHandling) {
        //预算超限
        if ("2".equals(budgetState)) {
            // Over-budget states "2" and "3" always block the normal flow. Handling "0" asks for a
            // forced approval, "1" refuses with a toast, and any other handling value blocks
            // without a message.
            if ("0".equals(budgetHandling)) {//0：允许超标，此项目超限仅做提示；
                showDialog("提示", new StringBuffer().append("授权后将会使项目预算超支，是否确定要授权？" + "\n").toString(), Gravity.CENTER, "是的，确定", ACTION_FORCE_APPROVAL);
            } else if ("1".equals(budgetHandling)) {//1：不允许超标，此项目超限将无法人为授权；
                App.showToast("由于项目预算不允许超支，授权失败");
            }
            return false;
        }

        //已经超限
        if ("3".equals(budgetState)) {
            if ("0".equals(budgetHandling)) {
                showDialog("提示", new StringBuffer().append("项目预算已超支，是否确定要授权？" + "\n").toString(), Gravity.CENTER, "是的，确定", ACTION_FORCE_APPROVAL);
            } else if ("1".equals(budgetHandling)) {
                App.showToast("由于项目预算不允许超支，授权失败");
            }
            return false;
        }


        // Only states other than "2" and "3" let the agree flow continue.
        return true;
    }

    /**
     * 设置付款账户银行信息
     */

    private void setPayAddrMsg(String bankName, String uuid, String codeNameOnOff, String bankUKeyOnOff,
                               String userName, String bankId, String codeName, String cardType) {
        // The uuid is kept as the row's tag. The bankId parameter shadows the field and carries
        // the card number, formatted by formatBankCardCryptography when codes are off.
        mPayAddrView.setText(bankName);
        mPayAddrView.setTag(uuid);

        // With codeNameOnOff "1" the row shows a code instead of the card number, and
        // bankUKeyOnOff "1" also hides the account name.
        if ("1".equals(codeNameOnOff)) {
            mPayAccountCardNumView = initItemView(R.id.inc_pay_account_card_num, "付款账户代号:");
            mPayAccountCardNumView.setText(codeName);
            mPayAccountTypeView.setText(CommonUtils.getBankTypeDesc(cardType));
            if (!"1".equals(bankUKeyOnOff)) {// 不屏蔽
                findViewById(R.id.inc_pay_account_name).setVisibility(View.VISIBLE);
                mPayAccountNameView.setText(userName);
            } else {
                findViewById(R.id.inc_pay_account_name).setVisibility(View.GONE);
            }
        } else {
            mPayAccountNameView.setText(userName);
            mPayAccountCardNumView = initItemView(R.id.inc_pay_account_card_num, "付款账户卡号:");
            mPayAccountCardNumView.setText(FormatUtils.formatBankCardCryptography(bankId));
            mPayAccountTypeView.setText(CommonUtils.getBankTypeDesc(cardType));
        }
    }

    private void showPayAddrMsg(boolean isVisible, String codeNameOnOff, String bankUKeyOnOff) {

        // When both switches are "1" the name row stays hidden even if isVisible is true; the
        // number and type rows always follow isVisible.
        if ("1".equals(codeNameOnOff) && "1".equals(bankUKeyOnOff)) {
            findViewById(R.id.inc_pay_account_name).setVisibility(View.GONE);
            findViewById(R.id.line_pay_account_name).setVisibility(View.GONE);
        } else {
            findViewById(R.id.inc_pay_account_name).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            findViewById(R.id.line_pay_account_name).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.inc_pay_account_card_num).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_pay_account_card_num).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.inc_pay_account_type).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_pay_account_type).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 对输入框实时监听，限制300字
     */
    private void editTextListen(final EditText mEditTextView, final String title) {
        // The watcher keeps the opinion to 300 characters. Its setText calls run the watcher
        // again, but the second pass is within the limit and stops there.
        mEditTextView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEditTextView.getSelectionStart();
                editEnd = mEditTextView.getSelectionEnd();
                // More than 302 characters, for example from a paste, are cut to the first 300. At
                // 301 or 302 characters, the deletion from editStart - 1 to editEnd typically
                // removes just the character typed before the cursor.
                if (temp.length() > 300 + 2) {
                    App.showToast(title + "填写过长");
                    String str = mEditTextView.getText().toString().substring(0, 300);
                    mEditTextView.setText(str);
                    editEnd = mEditTextView.getSelectionStart();
                    mEditTextView.setSelection(editEnd);
                } else if (temp.length() > 300) {
                    App.showToast(title + "填写过长");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditTextView.setText(s);
                    mEditTextView.setSelection(tempSelection);
                }
                // The counter runs after any trimming, so it shows the kept length, for example
                // "300/300".
                mReasonTipTv.setText(mEditTextView.getText().length() + "/" + 300);
            }
        });
    }

    /**
     * 启动指纹识别的弹出窗口
     */
    private void showFingerptIdctDialog(boolean agree) {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        // Both cancel and the back key cancel the signal, which stops the running authentication;
        // fingerprint() makes a new signal next time.
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCancellationSignal.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }


    /**
     * Full launch form. Results come back through finishResult as RESULT_OK with result_data set
     * to the process id.
     */
    public static Intent getLaunchIntent(final Context context, final String authId, final String bankHandle, final String goalType,
                                         String title, boolean isShowHandleBt) {
        Intent intent = new Intent(context, ProcessInfoActivity.class);
        intent.putExtra(REQUEST_AUTHID, authId);
        intent.putExtra(REQUEST_BANKHANDLE, bankHandle);
        intent.putExtra(REQUEST_GOALTYPE, goalType);
        intent.putExtra(REQUEST_ISSHOWHANDLEBT, isShowHandleBt);
        intent.putExtra(REQUEST_TITLE, title);
        return intent;
    }

    /**
     * 仅传入流程id和标题的启动方式
     */
    public static Intent getLaunchIntent(final Context context, final String authId, final String title) {
        // Short launch form: bankHandle stays null and isShowHandleBt false, so the approval
        // controls are never shown.
        Intent intent = new Intent(context, ProcessInfoActivity.class);
        intent.putExtra(REQUEST_AUTHID, authId);
        intent.putExtra(REQUEST_TITLE, title);
        return intent;
    }


    /**
     * Serializable payload for the correction screen, filled in showUpdateDialog from the parsed
     * process data; a single-item process contributes one synthesised detail.
     */
    public static class PayUpdateNeedData implements Serializable {

        public String paymentMethod;
        public String projectName;
        public String projectId;
        public String transId;
        public String telPhone;
        public ArrayList<GetProcessRes.Detail> details = new ArrayList<>();
        public ArrayList<GetProcessRes.InvoiceDetail> invoiceList = new ArrayList<>();
    }

}
