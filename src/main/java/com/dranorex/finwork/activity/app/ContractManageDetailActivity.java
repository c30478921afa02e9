/*
 * Shows one contract or income record fetched from the server and lets the user approve, reject or
 * withdraw it after a password or fingerprint check. onCreate reads the record id, typeId and a
 * display flag from the intent, initView binds every row, and initData fetches the record through
 * doGetProcess. The response is kept in mGetContractRes and drawn by showPayContract when typeId
 * is 1, or by showProcess otherwise. An approval goes through fingerprint or
 * showInputAuzPwdWindow, then MyCallBack or doCheckAuzPwd, then handlePayContractApproval or
 * incomeApproval; if pictures or attachments are selected, ProcessAddAttachProgressDialog uploads
 * them and sends the request built by getApprovalReq. Editor screens report back through
 * onActivityResult, which either patches mGetContractRes in place or reloads it.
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

import com.weldera.widget.NestedGridView;
import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.LargeImagePageActivity;
import com.dranorex.finwork.activity.message.IncomeLinkWorkActivity;
import com.dranorex.finwork.activity.message.LookPictureListActivity;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.BankWaterListRes;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.GetIncomeInfoReq;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ConvertUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own row clicks, grid and list item clicks, touches on scrolling text, picture and
 * attachment deletion, and the image-compression callback. Most handlers read mGetContractRes, so
 * they depend on the first fetch having succeeded.
 */
public class ContractManageDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,View.OnTouchListener,PictureDisplayAdpter.OnDeleteListen,ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {
    private BackHeaderHelper backHeaderHelper;
    private ScrollView mScrollView;
    private TextView mContractNumTv;
    private TextView mContractPathTv;
    private TextView mContractMoneyTv;
    private TextView mIncomeCategoryTv;
    private TextView mClientTv;
    private TextView mContractProjectNameTv;
    private TextView mContractEncodeNumTv;
    private TextView mPaymentMethodTv;
    private TextView mAgingStateTv;
    private TextView mPrincipalTv;
    private TextView mProjectStartTimeTv;
    private TextView mProjectEndTimeTv;
    private TextView mContractSignTimeTv;
    private TextView mMakeInvoiceTimeTv;
    private TextView mArrivalTimeTv;
    private TextView mDutyTv;
    private TextView mPaymentstateShowView,mRemarkShowView;
    private TextView mBankWaterTv;
    private EditText mReasonEditText;
    private TextView mReasonTipTv;
    private LinearLayout mArrivalTimeMainLayout;
    private LinearLayout mAgingMainLayout;
    private LinearLayout mAgingStateDetailLayout;
    private LinearLayout mNoAgingMainLayout;
    private LinearLayout mPaymentStateMainLayout;
    private LinearLayout mAgingMethodMainLayout;
    private TextView mAgingMethodTv;
    private LinearLayout mPaymentAccountLayout;
    private TextView mPaymentAccountBankTv;
    private TextView mPaymentNameTitleTv;
    private TextView mPaymentNameTv;
    private TextView mPaymentCardNumTitleTv;
    private TextView mPaymentCardNumTv;
    private LinearLayout mBankInfoMainLayout;
    private TextView mPaymentAccountTv;

    /**
     * Last successful server response. It stays null until doGetProcess succeeds and keeps its old
     * value when a later fetch fails. Several result handlers edit it in place instead of
     * reloading it.
     */
    private GetIncomeInfoRes mGetContractRes;

    private String incomeId;
    /**
     * Read from the intent and 0 when absent. A value of 1 selects showPayContract,
     * handlePayContractApproval and a request type of 1. A value of 0 enables the
     * receiving-account check and adds the installment data to approval requests.
     */
    private int typeId;
    /**
     * When true, initView hides the contract-amount row and its divider line.
     */
    private boolean isShowHandle;
    /**
     * "0" means approve/reject and "1" means withdraw. handleWithdraw switches it to "1" and the
     * agree/disagree buttons set it back to "0"; while it is "1", submissions skip the file upload.
     */
    private String isWithdrawStr = "0";
    /**
     * Set only by the SELECTPAYMENTACCOUNT result. Its uuid is sent as bankId, and only while the
     * account picker is visible in modify mode.
     */
    private QueryDraweeRes.List paymentAccountList;
    private ImageUtil picUtil;//图片处理类
    /**
     * After a successful withdrawal, true opens the contract editor and false finishes the screen
     * with a result.
     */
    private boolean isWithDrawAndUpdate=false;
    protected PictureDisplayAdpter mSelectPicAdapter;
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;//上传附件
    /**
     * Set by fingerprint and by showInputAuzPwdWindow, then handed to getApprovalReq when the
     * upload dialog is built.
     */
    private boolean mTempAgree;
    private FingerprintManagerCompat manager;
    /**
     * A cancelled signal cannot start a new scan, so fingerprint replaces it before each scan if
     * it was cancelled.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * "1" when the agree button was tapped and "2" when the disagree button was tapped. It is sent
     * as req.status. When it is "1", incomeApproval and getApprovalReq also send the installments,
     * the contract date and possibly the bank id.
     */
    private String status = "2";
    /**
     * True when res.installments equals "0". It selects the single-installment rows and editors
     * instead of the per-installment list.
     */
    private boolean isNoAging;
    private ArrayList<GetIncomeInfoRes.AgingList> installmentsList = new ArrayList<>();
    /**
     * Indexed by Integer.parseInt(res.payment). Index 0 is cash and index 1 is bank transfer,
     * which matches the "0" and "1" checks on payment elsewhere in this screen.
     */
    String[] payLists = new String[]{"现金支付", "银行转账", "支付宝转账", "微信转账","汇票"};
    private ChooseDialog mChooseDialog;
    private LoginFailedDialog failedDialog;
    /**
     * True only when typeId is 0. It is passed on to UpdateAgingActivity when an installment row
     * is tapped.
     */
    private boolean isNeedArrivalTime;
    /**
     * Starts at -1, and only showProcess sets it to a value from 0 to 5. It decides where the
     * bank-water row leads and whether a bank-water result reloads or patches in place.
     * showPayContract never changes it.
     */
    private int type = -1;
    private TextView mTipsView,mPaymentstateTitleView,mRemarkTitleView;
    private View mLinkMainV;
    private TextView mLinkValueTv;

    /**
     * HTML markup for a red asterisk. Row titles go through Html.fromHtml in initItemView, so
     * markup like this is rendered rather than shown as text.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * The ids from 1001 to 1005 are DialogValueHolder ids checked in showUpdateDialog, not
     * activity request codes. 1004 and 1005 therefore do not clash with the request codes of the
     * same value declared below.
     */
    private static final int ACTION_TYPE_WITHDRAW = 1001;//撤回
    private static final int ACTION_TYPE_WITHDRAW_UPDATE = 1002;//撤回并修改
    private static final int ACTION_TYPE_UPDATE = 1003;//修改
    private static final int ACTION_TYPE_UPDATE_ZHENG = 1004;//修正
    private static final int ACTION_TYPE_EDIT = 1005;//编辑
    /**
     * Request codes for the picture chooser and the file chooser, handled at the end of
     * onActivityResult.
     */
    protected static final int REQUEST_SELECT_IMAGES = 2029;
    protected static final int REQUEST_FILE = 2030;
    private ProcessInfoFingptIdctDialog dialog;
    private static final String REQUEST_AUTHID = "intent_authid";//跳转时请求的绑定id的名称
    private static final String REQUEST_BANKHANDLE = "intent_bankhandle";
    private static final String REQUEST_GOALTYPE = "intent_goaltype";
    private static final String REQUEST_ISSHOWHANDLEBT = "intent_isshowhandlebt";
    public static final String REQUEST_TITLE="intent_title";
    public static final String REQUEST_INCOME_ID="request_income_id";
    public static final String REQUEST_TYPE_ID="request_type_id";
    /**
     * Request code for the receiving-account picker, opened from the payment_account row.
     */
    private static final int SELECTPAYMENTACCOUNT = 1;
    /**
     * Grid of pictures picked for upload. Its last cell opens the picture chooser.
     */
    private NestedGridView mAddPicGv;

    /**
     * Holds only the RSA-encrypted password. doCheckAuzPwd sets it from the typed password and
     * MyCallBack sets it from the stored one.
     */
    private String mPassword;
    private TextView mFinancePicView;//财务单据
    private NestedListView mTrackListView;//审批意见轨迹
    private NestedGridView mPicGridView;
    private ProcessInfoPicGridAdapter mPicAdapter;
    private ProcessInfoTrackListAdapter mTrackAdapter;
    private TextView mAttachmentView;//附件列表
    private TextView mOverAttachmentView;//超大附件列表


    /**
     * Local paths of pictures picked for upload. The REQUEST_SELECT_IMAGES result replaces this
     * reference with the returned list.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();//选中的能够上传文件的图片列表
    /**
     * Attachments shown in the attachment grid. Entries with an empty id were picked locally
     * during this visit and are rebuilt on each file-chooser result.
     */
    private ArrayList<FileNamePO> mAttachmentList=new ArrayList<>();
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();//压缩后的图片列表  和图片文件修改原始文件列表
    /**
     * Upload queue handed to ProcessAddAttachProgressDialog: compressed images typed "0" first,
     * then attachments typed "1". Every upload callback clears it.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();//压缩文件和原始文件上传集合列表

    /**
     * Request code used by the bank-water list when the record has a single installment, that is,
     * when type is 0 or 2.
     */
    private static final int BANKWATER_INFO = 1000;
    /**
     * Request code used by the installment bank-water screen when type is 1, 3 or 5.
     */
    private static final int BANKWATER_AGING_INFO = 2001;
    /**
     * The "NO_REQUEST_INTERNET" codes patch mGetContractRes from the returned extras. The
     * "REQUEST_INTERNET" codes call initData to fetch the record again.
     */
    private static final int ACTION_UPDATE_NO_INSTALLMENT_NO_REQUEST_INTERNET = 1004;//不分期，返回后只更新本地数据
    private static final int ACTION_UPDATE_NO_INSTALLMENT_REQUEST_INTERNET = 1005;//不分期，返回后重新请求
    private static final int ACTION_UPDATE_INSTALLMENT_NO_REQUEST_INTERNET = 1006;//分期，返回后只更新本地数据
    private static final int ACTION_UPDATE_INSTALLMENT_REQUEST_INTERNET = 1007;//分期，返回后重新请求


    /**
     * Extra key under which handleFinish returns an UpdateIncomeData to the caller.
     */
    private static final String UPDATE_INCOME = "update_income";
    /**
     * Request code for the correction editor. Its result triggers a reload.
     */
    private static final int ACTION_UPDATE_CONTRACT_TWO = 1008;
    /**
     * Request code for the full contract editor. Its result finishes this screen.
     */
    private static final int UPDATE_CONTRACT = 1009;
    /**
     * 页面间传递的分期数据
     */
    private static final String AGING_DATA = "aging_data";
    /**
     * Extra keys read from the installment editors' results: the edited list and the contract
     * signing date.
     */
    private static final String AGING_LISTS = "aging_lists";
    private static final String CONTRACT_DATE = "contract_date";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens and the window resizes when it appears,
        // so the reason field is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_contract_info);
        incomeId= getIntent().getStringExtra(REQUEST_INCOME_ID);
        typeId=getIntent().getIntExtra(REQUEST_TYPE_ID,0);
        // Only type 0 needs the arrival time. This flag must be set before any installment row can
        // be tapped.
        isNeedArrivalTime = typeId==0?true:false;
        isShowHandle = getIntent().getBooleanExtra(REQUEST_ISSHOWHANDLEBT,false);
        // initView has to run before initData, because the fetch callback writes into the views
        // that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start in onResume is paired with page end in onPause for analytics page timing.
        MobclickAgent.onPageStart("合同管理详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("合同管理详情");
        MobclickAgent.onPause(this);
    }

    private void initView(){
        // The header title comes from the REQUEST_TITLE extra. The helper also decides later which
        // right-hand button is shown.
        backHeaderHelper = BackHeaderHelper.init(this).setTitle(getIntent().getStringExtra(REQUEST_TITLE));
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mContractNumTv = initItemView(R.id.contract_num, "合同序号");
        // Key fields are tinted red and secondary fields gray. Each row is bound by initItemView.
        mContractNumTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mContractPathTv = initItemView(R.id.contract_path, "合同流程");
        mContractPathTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mContractMoneyTv = initItemView(R.id.contract_money, "合同金额");
        mContractMoneyTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        // With the display flag set, the contract amount row and its divider are hidden, although
        // the amount is still written into it later.
        if(isShowHandle){
            findViewById(R.id.contract_money).setVisibility(View.GONE);
            findViewById(R.id.line_contract_money).setVisibility(View.GONE);
        }
        mIncomeCategoryTv = initItemView(R.id.inc_trans_category, "收入资金分类");
        mIncomeCategoryTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mClientTv = initItemView(R.id.client_name, "客户名称");
        mClientTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        CommonUtils.setTextMarquee(mClientTv);

        mContractProjectNameTv = initItemView(R.id.contract_project_name, "合同项目名称");
        mContractProjectNameTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        CommonUtils.setTextMarquee(mContractProjectNameTv);

        mContractEncodeNumTv = initItemView(R.id.contract_encode_num, "合同编码");
        mContractEncodeNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        CommonUtils.setTextMarquee(mContractEncodeNumTv);

        mPaymentMethodTv = initItemView(R.id.payment_method, "付款方式");
        mPaymentMethodTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mPaymentAccountLayout = (LinearLayout)findViewById(R.id.payment_account_main);
        mPaymentAccountTv = initItemView(R.id.payment_account, "收款账户");
        mPaymentAccountTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        // Placeholder shown until an account is picked. showProcess may replace it with a hint or
        // hide the whole row.
        mPaymentAccountTv.setText("选择收款账户");
        mPaymentAccountTv.setGravity(Gravity.RIGHT);
        mAgingStateTv = initItemView(R.id.aging_state, "分期情况");
        mAgingMethodTv = initItemView(R.id.aging_method, "分期方式");
        mAgingMethodTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mAgingMethodMainLayout = (LinearLayout) findViewById(R.id.aging_method_main);
        mPrincipalTv = initItemView(R.id.principal, "负责人");
        mPrincipalTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mProjectStartTimeTv = initItemView(R.id.project_start_time, "项目开始时间");
        mProjectStartTimeTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mProjectEndTimeTv = initItemView(R.id.project_end_time, "项目结束时间");
        mProjectEndTimeTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mContractSignTimeTv = initItemView(R.id.contract_sign_time, "合同签订时间");
        mContractSignTimeTv.setHint("未填写");
        mContractSignTimeTv.setGravity(Gravity.RIGHT);

        mMakeInvoiceTimeTv = initItemView(R.id.make_invoice_time, "开票时间");
        mMakeInvoiceTimeTv.setHint("未填写");
        mMakeInvoiceTimeTv.setGravity(Gravity.RIGHT);
        mContractSignTimeTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        mMakeInvoiceTimeTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        mDutyTv = initItemView(R.id.duty, "税号");
        mDutyTv.setHint("未填写");
        mDutyTv.setGravity(Gravity.RIGHT);
        mAgingMainLayout = (LinearLayout) findViewById(R.id.aging_main);
        mAgingStateDetailLayout = (LinearLayout) findViewById(R.id.aging_state_details);
        mNoAgingMainLayout = (LinearLayout) findViewById(R.id.no_aging_mian);
        mPaymentStateMainLayout = (LinearLayout) findViewById(R.id.payment_state_main);
        mPaymentAccountBankTv = initItemView(R.id.payment_account_bank,"收款账户银行");
        mPaymentAccountBankTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        mPaymentNameTv = initItemView(R.id.payment_name,"收款户名");
        // The title views are kept so that displayPaymentAccountInfo can relabel these rows to
        // match the account's display mode.
        mPaymentNameTitleTv = (TextView) findViewById(R.id.payment_name).findViewById(R.id.tv_title);
        mPaymentNameTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        mPaymentNameTv.setHint("未填写");
        mPaymentNameTv.setGravity( Gravity.RIGHT );
        mPaymentCardNumTv = initItemView(R.id.payment_num,"收款卡号");
        mPaymentCardNumTv.setHint("未填写");
        mPaymentCardNumTv.setGravity( Gravity.RIGHT );
        mPaymentCardNumTitleTv = (TextView) findViewById(R.id.payment_num).findViewById(R.id.tv_title);
        mPaymentCardNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        mBankWaterTv = initItemView(R.id.bank_water, "对应银行流水");
        mBankWaterTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mBankInfoMainLayout = (LinearLayout) findViewById(R.id.bank_info_main);
        mArrivalTimeTv = initItemView(R.id.arrival_account_time, "回款到账时间");
        mArrivalTimeTv.setHint("未填写");
        mArrivalTimeTv.setGravity( Gravity.RIGHT );
        mArrivalTimeMainLayout = (LinearLayout) findViewById(R.id.arrival_account_time_main);
        mLinkMainV = findViewById(R.id.link_main);
        mLinkValueTv = initItemView(R.id.link_work, "关联事务的个数:");
        findViewById(R.id.btn_agree).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_agree)).setText("确 认");
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        mFinancePicView = (TextView) findViewById(R.id.tv_pic);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mPicGridView.setOnItemClickListener(this);
        mTrackListView = (NestedListView) findViewById(R.id.lv_track);
        mTrackListView.setOnItemClickListener(this);
        mPaymentstateShowView = (TextView)findViewById(R.id.payment_state_content);
        mPaymentstateTitleView  = (TextView) findViewById(R.id.payment_state);
        // Scrolling movement together with onTouch lets long payment terms and remarks scroll
        // inside the outer ScrollView.
        mPaymentstateShowView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mPaymentstateShowView.setOnTouchListener(this);
        mPaymentstateTitleView.setText("付款条件");
        mPaymentstateShowView.setHint("未填写付款条件");
        mRemarkTitleView = (TextView)findViewById(R.id.inc_remark_content);
        mRemarkShowView = (TextView)findViewById(R.id.remark_content);
        mRemarkShowView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRemarkShowView.setOnTouchListener(this);
        mRemarkTitleView.setText("备注");
        mRemarkShowView.setHint("未填写备注");
        mAttachmentView=initItemView(R.id.inc_attachment_list, "附件列表");
        mAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mOverAttachmentView = initItemView(R.id.inc_over_attachment_list, "超大附件列表");
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);
        mReasonEditText = (EditText) findViewById(R.id.et_reason);
        mReasonTipTv = (TextView) findViewById(R.id.reason_tip);
        // The counter starts at 0/300 and editTextListen updates it. The InputFilter from
        // CommonUtils is applied to this field as well.
        mReasonTipTv.setText("0/300");
        editTextListen(mReasonEditText,"审批理由");
        mReasonEditText.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由")});
        findViewById(R.id.btn_update_funds).setOnClickListener(this);
        mAddPicGv = (NestedGridView) findViewById(R.id.add_gv_pic);
        // The adapter is built on the current mSelectPics list. The picture-chooser result later
        // passes it the new list through setPicList.
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics,false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);

        //上传附件
        NestedGridView mGvfImage = (NestedGridView) findViewById(R.id.gv_attachment);//附件列表的GridView
        // This adapter's last cell opens the file chooser, and deleting an item calls back to
        // deleteAttachPosition.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(mGvfImage,this);
        mGvfImage.setAdapter(mAttachmentAdapter);
        mGvfImage.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);
    }


    //处理银行流水Text的显示
    public void displayBankWaterText(String amountTotal,String actualToalAmount){
        // Writes the amount due and the amount received, each formatted without the currency sign.
        // For example, "1000" and "250.00" become the two amounts in that one line with the yuan
        // unit after each.
        mBankWaterTv.setText("应收"+ FormatUtils.formatMoneyNoWithRMBTip(amountTotal)+"元"+"，"+"到账"+ FormatUtils.formatMoneyNoWithRMBTip(actualToalAmount)+"元");
    }

    /**
     * Each row layout has tv_title and tv_value children. The title is set by parsing it as HTML,
     * and the value view is returned for the caller to fill.
     */
    private TextView initItemView( int parentid, String title){
        ((TextView) findViewById(parentid).findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return (TextView) findViewById(parentid).findViewById(R.id.tv_value);
    }

    /**
     * Recreates the fingerprint manager, the cancellation signal and the fingerprint dialog, then
     * shows a loader and fetches the record. It also runs on reload and after several editor
     * results, so these objects are replaced each time.
     */
    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        showLoad();
        doGetProcess();
    }

    @Override
    public void onReload() {
        super.onReload();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Requests the record by typeId and incomeId. On success it stores the response and draws it
     * by typeId. On failure it only shows the server message, so mGetContractRes keeps its earlier
     * value, or null on the first load.
     */
    private void doGetProcess() {
        GetIncomeInfoReq req = new GetIncomeInfoReq();
        req.type = typeId;
        req.incomeId = incomeId;
        ServerApi.getIncomeInfo(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetIncomeInfoRes res=(GetIncomeInfoRes)response;
                if (res.isSuccess()) {
                    mGetContractRes = res;
                    if (typeId==1){
                        showPayContract(res);
                    }else {
                        showProcess(res);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * The dialog is created once and reused with a new message. Both its cancel callback and its
     * dismiss listener call handleFinish.
     */
    private void showDialog2(String str) {
        if (failedDialog == null) {
            failedDialog = new LoginFailedDialog(this);
            failedDialog.setTitle("提示");
            failedDialog.setCallback(new LoginFailedDialog.Callback() {
                @Override
                public void onCancel() {
                    handleFinish();
                }
            });
            failedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handleFinish();
                }
            });
        }
        failedDialog.setLoginDesc(str);
        failedDialog.show();
    }

    /**
     * Returns the payment, status and id of the current record with RESULT_OK, then closes.
     * mGetContractRes must not be null here.
     */
    private void handleFinish(){
        Intent intent = new Intent();
        MyApplyIncomeActivity.UpdateIncomeData updateIncomeData = new MyApplyIncomeActivity.UpdateIncomeData();
        updateIncomeData.payment = mGetContractRes.payment;
        updateIncomeData.status = mGetContractRes.status;
        updateIncomeData.incomeId = mGetContractRes.id;
        intent.putExtra(UPDATE_INCOME,updateIncomeData);
        setResult(RESULT_OK,intent);
        finish();
    }

    //银行信息展示
    public void displayPaymentAccountInfo(String bankUKeyOnOff, String codeNameOnOff,String userName,String codeName,String bankName){
        mPaymentAccountBankTv.setText(bankName);
        if("1".equals(bankUKeyOnOff)){
            mPaymentNameTitleTv.setText("收款卡别名");
            mPaymentCardNumTitleTv.setText("收款卡代号");
            mPaymentCardNumTv.setText(codeName);
        }else{
            mPaymentNameTitleTv.setText("收款户名");
            if("1".equals(codeNameOnOff)){
                mPaymentCardNumTitleTv.setText("收款卡代号");
                mPaymentCardNumTv.setText(codeName);
            }else{
                mPaymentCardNumTitleTv.setText("收款卡号");
                mPaymentCardNumTv.setText(FormatUtils.plusStarBankCardno(codeName));
            }
        }
        mPaymentNameTv.setText(userName);

    }

    /**
     * Maps the record's flags to a header button. withdraw or showButton uses the back button;
     * againApply or updateOnOff uses the more button. Only the first true flag in that chain
     * applies. Passing false disables the chosen button while a check or request is in flight.
     */
    private void handleRightBtn(boolean isEnable){
        if (mGetContractRes.withdraw){
            if (isEnable){
                backHeaderHelper.isDisplayBack(true,this);
            }else {
                backHeaderHelper.displayBackEnableFalse();
            }
        }else if(mGetContractRes.showButton){
            if (isEnable){
                backHeaderHelper.isDisplayBack(true,this);
            }else {
                backHeaderHelper.displayBackEnableFalse();
            }

        }else if (mGetContractRes.againApply){
            if (isEnable){
                backHeaderHelper.isDisplayMore(true,this);
            }else {
                backHeaderHelper.displayMoreEnableFalse();
            }

        }else if (mGetContractRes.updateOnOff){
            if (isEnable){
                backHeaderHelper.isDisplayMore(true,this);
            }else {
                backHeaderHelper.displayMoreEnableFalse();
            }
        }
        // This check is separate from the chain above, so a withdrawable record that also allows
        // installment edits without canAuth gets both the back button and the more button.
        if (mGetContractRes.modifyInstallments && !mGetContractRes.canAuth){
            if (isEnable){
                backHeaderHelper.isDisplayMore(true,this);
            }else {
                backHeaderHelper.displayMoreEnableFalse();
            }
        }


    }

    /**
     * Draws a typeId 1 record. It hides the arrival time, income category and account rows. It
     * never sets type, wires no account or bank-water click, and adds no related-work section.
     */
    private void showPayContract(final GetIncomeInfoRes res){

        handleRightBtn(true);
        mArrivalTimeMainLayout.setVisibility(View.GONE);
        // res.installments must not be null. A value of "0" means a single installment whose data
        // is held in installmentsList element 0.
        isNoAging = res.installments.equals("0");
        findViewById(R.id.income_category_main).setVisibility(View.GONE);
        mPaymentAccountLayout.setVisibility(View.GONE);
        mContractNumTv.setText(res.id);
        mContractPathTv.setText(res.flowName);
        mContractMoneyTv.setText(FormatUtils.formatMoneyNoWithRMBTip(res.amount)+"元");
        mClientTv.setText(res.customerName);
        if (TextUtils.isEmpty(res.contractName)) {
            mContractProjectNameTv.setText("未填写");
        } else {
            mContractProjectNameTv.setText(res.contractName);
        }
        if (TextUtils.isEmpty(res.contractNum)) {
            mContractEncodeNumTv.setText("未填写");
        } else {
            mContractEncodeNumTv.setText(res.contractNum);
        }

        // res.payment must parse to an integer from 0 to 4. Any other value fails the parse or the
        // array lookup.
        mPaymentMethodTv.setText(payLists[Integer.parseInt(res.payment)]);
        mAgingMainLayout.setVisibility(isNoAging?View.GONE:View.VISIBLE);
        mPrincipalTv.setText(res.headName);
        mProjectStartTimeTv.setText(res.startTime);
        mProjectEndTimeTv.setText(res.endTime);
        mContractSignTimeTv.setText(res.contractDate);
        mRemarkShowView.setText(res.remark);

        if (!isNoAging){
            // Clearing first stops rows from piling up when a reload draws the record again.
            mAgingStateDetailLayout.removeAllViews();
            int i=0;
            for (final GetIncomeInfoRes.AgingList list:res.installmentsList){
                // indexop keeps a copy of i taken before the increment. Each click listener
                // therefore opens its own installment, while the label uses the number after the
                // increment. For example, the third item opens index 2 and is labelled 3.
                final int indexop = i;
                i++;
                View itemView = View.inflate(this, R.layout.include_work_add_item_for_select1, null);
                TextView titleTv = (TextView) itemView.findViewById(R.id.tv_title);
                TextView valueTv = (TextView) itemView.findViewById(R.id.tv_value);
                ((TextView)itemView.findViewById(R.id.display_title)).setText("第"+i+"期：");
                CommonUtils.setTextMarquee(titleTv);
                titleTv.setText(list.installmentsName);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(UpdateAgingActivity.getLaunchIntent(ContractManageDetailActivity.this, res.installmentsList.get(indexop), isNeedArrivalTime));
                    }
                });
                valueTv.setText(FormatUtils.formatMoney(list.amount).substring(1)+"元");
                valueTv.setTextColor(ContextCompat.getColor(this,R.color.text_gray));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mAgingStateDetailLayout.addView(itemView, layoutParams);
                // Each installment row is followed by a 1-pixel divider indented by the activity
                // padding.
                View lineV = new View(this);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layoutParams1.leftMargin = (int) getResources().getDimension(R.dimen.activity_padding);
                lineV.setBackgroundColor(ContextCompat.getColor(this,R.color.divider_bg));
                mAgingStateDetailLayout.addView(lineV, layoutParams1);
            }
            // After the loop, i equals the number of installments, so three items give a total of
            // 3 periods.
            mAgingStateTv.setText("共"+i+"期");
            mNoAgingMainLayout.setVisibility(View.GONE);
            mPaymentStateMainLayout.setVisibility(View.GONE);
            mAgingMethodMainLayout.setVisibility(View.GONE);
        }else {
            // With no installments, installmentsList must contain at least one item, and its
            // invoice date, tax number and payment terms fill the single-installment rows.
            GetIncomeInfoRes.AgingList list = res.installmentsList.get(0);
            mMakeInvoiceTimeTv.setText(list.invoiceDate);
            mDutyTv.setText(list.dutyParagraph);
            mPaymentstateShowView.setText(list.paymentClause);
            mAgingMethodTv.setText("不分期");
        }
        mRemarkShowView.setText(res.remark);
        // The attachment row and its divider appear only when there is at least one attachment.
        // The count becomes the row text.
        if (res.attachment.size()<1){
            findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
        }else {
            mAttachmentView.setText(res.attachment.size()+"个附件");
            findViewById(R.id.inc_attachment_list).setVisibility(View.VISIBLE);
            findViewById(R.id.line_attachment_list).setVisibility(View.VISIBLE);
        }
        if(res.ossUrl.size()<1){
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
        }else{
            mOverAttachmentView.setText(res.ossUrl.size()+"个附件");
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.VISIBLE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.VISIBLE);
        }

        List<String[]> picList = new ArrayList<>();
        // Each thumbnail URL is made absolute and used for both elements of the pair that the grid
        // adapter takes.
        for (int i = 0; i < res.imageSmUrls.size(); i++) {
            String str = CommonUtils.getFullImageUrl(res.imageSmUrls.get(i));
            picList.add(new String[]{str, str});
        }
        mPicAdapter =new ProcessInfoPicGridAdapter(this, picList);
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
        mTrackAdapter = new ProcessInfoTrackListAdapter(this, res.completeAuthList);
        // These listeners open the pictures, attachments or large attachments of one earlier
        // approval step in the track list.
        mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {
            @Override
            public void lookPic(GetProcessRes.AuthList authList) {
                ArrayList<String> list = new ArrayList<>();
                for (String url :authList.imageUrls){
                    list.add(CommonUtils.getFullImageUrl(url));
                }
                startActivity(LookPictureListActivity.getLaunchIntent(ContractManageDetailActivity.this,list));
            }

            @Override
            public void lookAttach(GetProcessRes.AuthList authList) {
                startActivity(AttachmentListActivity.getLaunchIntent(ContractManageDetailActivity.this, ConvertUtils.getAttachmentPOByList(authList.attachmentsList)));
            }

            @Override
            public void lookOverAttach(GetProcessRes.AuthList authList) {
                startActivity(OverAttachmentActivity.getLaunchIntent(ContractManageDetailActivity.this, authList.ossUrl));
            }
        });
        mTrackAdapter.type = 1;
        mTrackAdapter.isDisplayOver = true;
        mTrackListView.setAdapter(mTrackAdapter);
        //0：待处理
        if (res.canAuth && res.status.equals("0")){
            findViewById(R.id.lyt_track_header).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_unhandled).setVisibility(View.VISIBLE);
            findViewById(R.id.line1_track_header).setVisibility(View.VISIBLE);
            findViewById(R.id.line2_track_header).setVisibility(View.VISIBLE);
            if (!res.modifyInstallments){
                findViewById(R.id.btn_update_funds).setVisibility(View.GONE);
            }
        }else {
            findViewById(R.id.lyt_track_header).setVisibility(View.GONE);
            findViewById(R.id.lyt_unhandled).setVisibility(View.GONE);
            findViewById(R.id.line1_track_header).setVisibility(View.GONE);
            findViewById(R.id.line2_track_header).setVisibility(View.GONE);
        }
    }

    /**
     * Draws a typeId 0 record and chooses type for the bank-water row. In modify mode it is 2 or 3
     * with no account yet and 0 or 1 with an account. Outside modify mode it is 4 or 5 with an
     * account. In each pair the first value is for a single installment. With no account outside
     * modify mode, type keeps its previous value.
     */
    private void showProcess(final GetIncomeInfoRes res) {


        handleRightBtn(true);

        isNoAging = res.installments.equals("0");
        if ("1".equals(res.isModifyIncome)){
            if (TextUtils.isEmpty(res.bankid)) {
                //现金支付无需选择账户
                if ("0".equals(res.payment)){
                    mPaymentAccountLayout.setVisibility(View.GONE);
                }
                findViewById(R.id.payment_account).setOnClickListener(this);
                findViewById(R.id.bank_water).setOnClickListener(this);
                if(isNoAging){
                    type = 2;
                }else{
                    type= 3;
                }
            } else {
                if (isNoAging){
                    type = 0;
                }else{
                    type = 1;
                }

                findViewById(R.id.bank_water).setOnClickListener(this);
                mBankInfoMainLayout.setVisibility(View.VISIBLE);
                mPaymentAccountLayout.setVisibility(View.GONE);
                // The name falls back to acctBankName when userName is empty. The same fallback is
                // used for a newly picked account in onActivityResult.
                String str = TextUtils.isEmpty(res.userName) ? res.acctBankName : res.userName;
                displayPaymentAccountInfo(res.bankUKeyOnOff, res.codeNameOnOff, str, res.codeName, res.bankType);
            }
        }else{
            if (TextUtils.isEmpty(res.bankid)) {
                // A bank transfer without an account shows a hint instead of a picker. The hint
                // depends on whether status is "0", and the arrow drawable is removed so the row
                // does not look tappable.
                if ("1".equals(res.payment)){
                    if("0".equals(res.status)){
                        mPaymentAccountTv.setText("");
                        mPaymentAccountTv.setHint("等待会计填入收款信息");
                        mPaymentAccountTv.setCompoundDrawables(null,null,null,null);
                    }else {
                        mPaymentAccountTv.setText("");
                        mPaymentAccountTv.setHint("暂无收款账户");
                        mPaymentAccountTv.setCompoundDrawables(null,null,null,null);
                    }
                }else {
                    mBankInfoMainLayout.setVisibility(View.GONE);
                    mPaymentAccountLayout.setVisibility(View.GONE);
                }
            } else {
                if (isNoAging){
                    type = 4;
                }else{
                    type = 5;
                }
                mPaymentAccountLayout.setVisibility(View.GONE);
                mBankInfoMainLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.bank_water).setOnClickListener(this);
                String str = TextUtils.isEmpty(res.userName) ? res.acctBankName : res.userName;
                displayPaymentAccountInfo(res.bankUKeyOnOff, res.codeNameOnOff, str, res.codeName, res.bankType);

            }
        }
        // Adds up actualAmount over all installments, and each value must parse as a double. For
        // example, "100.00" and "50.5" give 150.5, which is formatted to two decimals as the
        // received amount.
        if (res.installmentsList.size()>0) {
            double receivedSum = 0.0f;
            for (GetIncomeInfoRes.AgingList lists : res.installmentsList) {
                receivedSum += Double.parseDouble(lists.actualAmount);
            }
            displayBankWaterText(res.amount,FormatUtils.formatMoneyKeepFen(receivedSum));
        }
        mContractNumTv.setText(res.id);
        mContractPathTv.setText(res.flowName);
        mContractMoneyTv.setText(FormatUtils.formatMoneyNoWithRMBTip(res.amount)+"元");
        mIncomeCategoryTv.setText(res.amountType);
        mClientTv.setText(res.customerName);
        if (TextUtils.isEmpty(res.contractName)) {
            mContractProjectNameTv.setText("未填写");
        } else {
            mContractProjectNameTv.setText(res.contractName);
        }
        if (TextUtils.isEmpty(res.contractNum)) {
            mContractEncodeNumTv.setText("未填写");
        } else {
            mContractEncodeNumTv.setText(res.contractNum);
        }

        mPaymentMethodTv.setText(payLists[Integer.parseInt(res.payment)]);
        mAgingMainLayout.setVisibility(isNoAging?View.GONE:View.VISIBLE);
        mPrincipalTv.setText(res.headName);
        mProjectStartTimeTv.setText(res.startTime);
        mProjectEndTimeTv.setText(res.endTime);
        mContractSignTimeTv.setText(res.contractDate);
        mRemarkShowView.setText(res.remark);
        if (!isNoAging){
            mAgingStateDetailLayout.removeAllViews();
            int i=0;
            for (final GetIncomeInfoRes.AgingList list:res.installmentsList){
                final int indexop = i;
                i++;
                View itemView = View.inflate(this, R.layout.include_work_add_item_for_select1, null);
                TextView titleTv = (TextView) itemView.findViewById(R.id.tv_title);
                TextView valueTv = (TextView) itemView.findViewById(R.id.tv_value);
                ((TextView)itemView.findViewById(R.id.display_title)).setText("第"+i+"期：");
                CommonUtils.setTextMarquee(titleTv);
                titleTv.setText(list.installmentsName);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(UpdateAgingActivity.getLaunchIntent(ContractManageDetailActivity.this, res.installmentsList.get(indexop), isNeedArrivalTime));
                    }
                });
                valueTv.setText(FormatUtils.formatMoney(list.amount).substring(1)+"元");
                valueTv.setTextColor(ContextCompat.getColor(ContractManageDetailActivity.this,R.color.text_gray));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mAgingStateDetailLayout.addView(itemView, layoutParams);
                View lineV = new View(ContractManageDetailActivity.this);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layoutParams1.leftMargin = (int) getResources().getDimension(R.dimen.activity_padding);
                lineV.setBackgroundColor(ContextCompat.getColor(ContractManageDetailActivity.this,R.color.divider_bg));
                mAgingStateDetailLayout.addView(lineV, layoutParams1);
            }
            mAgingStateTv.setText("共"+i+"期");
            mNoAgingMainLayout.setVisibility(View.GONE);
            mPaymentStateMainLayout.setVisibility(View.GONE);
            mAgingMethodMainLayout.setVisibility(View.GONE);
        }else {
            GetIncomeInfoRes.AgingList list = res.installmentsList.get(0);
            mMakeInvoiceTimeTv.setText(list.invoiceDate);
            // Only this path fills the arrival time, which showPayContract hides.
            mArrivalTimeTv.setText(list.backTime);
            mDutyTv.setText(list.dutyParagraph);
            mPaymentstateShowView.setText(list.paymentClause);
            mAgingMethodTv.setText("不分期");
        }

        mRemarkShowView.setText(res.remark);
        if (res.attachment.size()<1){
            findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
        }else {
            mAttachmentView.setText(res.attachment.size()+"个附件");
            findViewById(R.id.inc_attachment_list).setVisibility(View.VISIBLE);
            findViewById(R.id.line_attachment_list).setVisibility(View.VISIBLE);
        }
        if(res.ossUrl.size()<1){
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
        }else{
            mOverAttachmentView.setText(res.ossUrl.size()+"个附件");
        }
        List<String[]> picList = new ArrayList<>();
        for (int i = 0; i < res.imageSmUrls.size(); i++) {
            String str = CommonUtils.getFullImageUrl(res.imageSmUrls.get(i));
            picList.add(new String[]{str, str});
        }
        mPicAdapter =new ProcessInfoPicGridAdapter(this, picList);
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
        // The track adapter gets its display settings before it is attached. Its listeners are set
        // right after, before any row can be tapped.
        mTrackAdapter = new ProcessInfoTrackListAdapter(this, res.completeAuthList);
        mTrackAdapter.type = 1;
        mTrackAdapter.isDisplayOver = true;
        mTrackListView.setAdapter(mTrackAdapter);
        mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {
            @Override
            public void lookPic(GetProcessRes.AuthList authList) {
                ArrayList<String> list = new ArrayList<>();
                for (String url :authList.imageUrls){
                    list.add(CommonUtils.getFullImageUrl(url));
                }
                startActivity(LookPictureListActivity.getLaunchIntent(ContractManageDetailActivity.this,list));
            }

            @Override
            public void lookAttach(GetProcessRes.AuthList authList) {
                startActivity(AttachmentListActivity.getLaunchIntent(ContractManageDetailActivity.this, ConvertUtils.getAttachmentPOByList(authList.attachmentsList)));
            }

            @Override
            public void lookOverAttach(GetProcessRes.AuthList authList) {
                startActivity(OverAttachmentActivity.getLaunchIntent(ContractManageDetailActivity.this, authList.ossUrl));
            }
        });
        //0：待处理
        if (res.canAuth && res.status.equals("0")){
            findViewById(R.id.lyt_track_header).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_unhandled).setVisibility(View.VISIBLE);
            findViewById(R.id.line1_track_header).setVisibility(View.VISIBLE);
            findViewById(R.id.line2_track_header).setVisibility(View.VISIBLE);
            if (!res.modifyInstallments){
                findViewById(R.id.btn_update_funds).setVisibility(View.GONE);
            }
        }else {
            findViewById(R.id.lyt_track_header).setVisibility(View.GONE);
            findViewById(R.id.lyt_unhandled).setVisibility(View.GONE);
            findViewById(R.id.line1_track_header).setVisibility(View.GONE);
            findViewById(R.id.line2_track_header).setVisibility(View.GONE);
        }

        // An empty work list shows a plain label with no arrow and no click. Otherwise the count
        // is shown with an arrow, and the row opens the list of related items.
        mLinkMainV.setVisibility(View.VISIBLE);
        if (res.workLists.size() < 1){
            mLinkValueTv.setText("未关联事务");
            mLinkValueTv.setCompoundDrawables(null, null, null, null);
        }else{
            mLinkValueTv.setText(res.workLists.size()+"个");
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its intrinsic minimum size first.
            drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            mLinkValueTv.setCompoundDrawables(null,null,drawable,null);
            findViewById(R.id.link_work).setOnClickListener(this);
        }

    }

    /**
     * Handles every clickable row, button and header button by view id. Most cases read
     * mGetContractRes and so assume the record has loaded.
     */
    @Override
    public void onClick(View v) {
        int resid = v.getId();
        Intent intent = null;
        int reslutCode = 0;
        switch (resid) {
            // The header back button carries the withdraw menu. "Withdraw and modify" is offered
            // only when showButton is false.
            case R.id.back_btn:
                List<DialogValueHolder> list = new ArrayList<>();
                DialogValueHolder value2 = new DialogValueHolder();
                value2.name = "撤回";
                value2.id = ACTION_TYPE_WITHDRAW;
                list.add(value2);
                if(!mGetContractRes.showButton){
                    DialogValueHolder value3 = new DialogValueHolder();
                    value3.name = "撤回并修改";
                    value3.id = ACTION_TYPE_WITHDRAW_UPDATE;
                    list.add(value3);
                }
                showUpdateDialog(list);
                break;
            // Single installment with a picker, type 0 or 2: choose flows for installment 0 and
            // wait for BANKWATER_INFO. Installments, type 1, 3 or 5: open the installment screen
            // for BANKWATER_AGING_INFO. Type 4: view the flows only, with no result.
            case R.id.bank_water:
                /**
                 * type = 0/2 不分期，选择银行流水
                 * type = 1/3/5 分期，查看分期流水
                 * type = 4 不分期，只查看银行流水
                 */
                if (type ==0 || type ==2){
                    intent = BankWaterListActivity.getLaunchIntent(this,-1, mGetContractRes.installmentsList,mGetContractRes.bankid,mGetContractRes.installmentsList.get(0).id,mGetContractRes.id, type);
                    reslutCode = BANKWATER_INFO;
                }else if (type==1 || type==3 || type==5){
                    intent = AgingInfoActivity.getLaunchIntent(this,type, mGetContractRes.installmentsList,mGetContractRes.bankid,mGetContractRes.id);
                    reslutCode = BANKWATER_AGING_INFO;
                }else if(type == 4){
                    startActivity(DisplayBankWaterInfoActivity.getLaunchIntent(this,mGetContractRes.installmentsList.get(0).sequenceIds,mGetContractRes.bankid));
                    return;
                }
                startActivityForResult(intent, reslutCode);
                break;
            // Agree sets status "1" and clears the withdraw flag, because withdrawal uses the same
            // authentication path.
            case R.id.btn_agree:
                status = "1";
                isWithdrawStr = "0";
                hideSoftInput(mReasonEditText);
                if (typeId==0){
                    //银行转账且尚未选择收款账户时 提示选择
                    if (paymentAccountList == null && mGetContractRes.payment.equals("1") && mPaymentAccountLayout.getVisibility()==View.VISIBLE && "1".equals(mGetContractRes.isModifyIncome)) {
                        App.showToast("请选择收款账户");
                        return;
                    }
                }
                // A stored setting chooses between the fingerprint scan and the password window.
                // Both end in the approval path for the current typeId.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(true);
                } else {
                    showInputAuzPwdWindow(true);//密码确认框
                }
                break;
            case R.id.btn_disagree:
                status = "2";
                isWithdrawStr = "0";
                // Rejecting requires a written reason, and the check runs before the keyboard is
                // hidden or authentication starts.
                if (TextUtils.isEmpty(mReasonEditText.getText())) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                hideSoftInput(mReasonEditText);
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(false);
                } else {
                    showInputAuzPwdWindow(false);//密码确认框
                }
                break;
            case R.id.inc_attachment_list:
                startActivity(AttachmentListActivity.getLaunchIntent(this,ConvertUtils.getAttachmentPOByIncome(mGetContractRes)));
                break;
            case R.id.inc_over_attachment_list:
                startActivity(OverAttachmentActivity.getLaunchIntent(this, mGetContractRes.ossUrl));
                break;
            case R.id.link_work:
                startActivity(IncomeLinkWorkActivity.getLaunchIntent(this,mGetContractRes.workLists));
                break;
            // Offers the same actions that handleRightBtn used to decide whether the more button
            // appears: modify, correct and edit.
            case R.id.more_btn:
                List<DialogValueHolder> lists = new ArrayList<>();
                if(mGetContractRes.againApply){
                    DialogValueHolder value = new DialogValueHolder();
                    value.name = "修改";
                    value.id = ACTION_TYPE_UPDATE;
                    lists.add(value);
                }
                if (mGetContractRes.updateOnOff){
                    DialogValueHolder value = new DialogValueHolder();
                    value.name = "修正";
                    value.id = ACTION_TYPE_UPDATE_ZHENG;
                    lists.add(value);
                }
                if (mGetContractRes.modifyInstallments && !mGetContractRes.canAuth){
                    DialogValueHolder value = new DialogValueHolder();
                    value.name = "编辑";
                    value.id = ACTION_TYPE_EDIT;
                    lists.add(value);
                }
                showUpdateDialog(lists);
                break;
            case R.id.header_right_button2:
                // Opens the editors in the mode that ends in a reload. The last argument is 0 for
                // a single installment and 1 for multiple installments.
                if (isNoAging) {
                    startActivityForResult(UpdateNoInstallmentActivity.getLaunch(this, mGetContractRes.id, mGetContractRes.contractDate, mGetContractRes.installmentsList.get(0),0), ACTION_UPDATE_NO_INSTALLMENT_REQUEST_INTERNET);
                } else {
                    startActivityForResult(UpdateInstallmentActivity.getLaunch(this, mGetContractRes.id, mGetContractRes.contractDate, mGetContractRes.installmentsList,1), ACTION_UPDATE_INSTALLMENT_REQUEST_INTERNET);
                }
                break;
            case R.id.header_right_button:
                // Dispatches on the button's current label text. Withdraw opens the choose dialog
                // with a null list.
                String text = ((Button)v).getText().toString();
                if ("撤回".equals(text))
                {
                    showUpdateDialog(null);
                }else if ("修改".equals(text))
                {
                    handleUpdate();
                }else if ("修正".equals(text)){
                    handleContractTwo();
                }
                break;
            case R.id.btn_update_funds:
                // Opens the editors in local-update mode, with mode arguments 1 and 0. Their
                // results are patched into mGetContractRes without a new fetch.
                if (isNoAging) {
                    startActivityForResult(UpdateNoInstallmentActivity.getLaunch(this, mGetContractRes.installmentsList.get(0), mGetContractRes.contractDate, 1), ACTION_UPDATE_NO_INSTALLMENT_NO_REQUEST_INTERNET);
                } else {
                    startActivityForResult(UpdateInstallmentActivity.getLaunch(this, mGetContractRes.id, mGetContractRes.contractDate, mGetContractRes.installmentsList, 0), ACTION_UPDATE_INSTALLMENT_NO_REQUEST_INTERNET);
                }
                break;
            case R.id.payment_account:
                // Opens the account picker with the record's payment method. The picked account
                // comes back as SELECTPAYMENTACCOUNT.
                startActivityForResult(SelectPayAddrListActivity.getLaunchIntent(this,1, mGetContractRes.info.paymentMethod), SELECTPAYMENTACCOUNT);
                break;

        }
    }

    /**
     * One instance is reused, and each call to handleContractTwo overwrites every field before it
     * is sent.
     */
    private UpdateContractManageTwoData twoData = new UpdateContractManageTwoData();
    /**
     * Copies the account, amount, customer and installment fields into a Serializable snapshot for
     * the correction editor. The result code for that editor triggers a reload.
     */
    private void handleContractTwo(){
        twoData.payment = mGetContractRes.payment;
        twoData.acctBankName = mGetContractRes.acctBankName;
        twoData.amount = mGetContractRes.amount;
        twoData.amountType = mGetContractRes.amountType;
        twoData.amountTypeId = mGetContractRes.amountTypeId;
        twoData.bankType = mGetContractRes.bankType;
        twoData.bankUKeyOnOff = mGetContractRes.bankUKeyOnOff;
        twoData.codeName = mGetContractRes.codeName;
        twoData.codeNameOnOff = mGetContractRes.codeNameOnOff;
        twoData.contractName = mGetContractRes.contractName;
        twoData.contractNum = mGetContractRes.contractNum;
        twoData.customerName = mGetContractRes.customerName;
        twoData.headName = mGetContractRes.headName;
        twoData.headWorkerId = mGetContractRes.headWorkerId;
        twoData.userName = mGetContractRes.userName;
        twoData.incomeId = mGetContractRes.id;
        twoData.bankid = mGetContractRes.bankid;
        twoData.installments = mGetContractRes.installments;


        startActivityForResult(UpdateContractManageTwoActivity.getLaunchIntent(this,twoData),ACTION_UPDATE_CONTRACT_TWO);
    }

    public void setTouch(View view, boolean isClick) {
        view.setFocusable(isClick);
        view.setFocusableInTouchMode(isClick);
    }

    private void handleUpdate() {
        startActivityForResult(UpdateContractManageActivity.getLaunchIntent(this, mGetContractRes), UPDATE_CONTRACT);
    }

    /**
     * Marks the next submission as a withdrawal ("1") and authenticates with isAgree false. status
     * keeps its last value, "2" if no button was tapped. Passing true means plain withdraw, so the
     * screen finishes afterwards; false opens the editor afterwards.
     */
    private void handleWithdraw(boolean isTrue) {
        isWithdrawStr = "1";
        isWithDrawAndUpdate= !isTrue;
        if (SpApi.getFingerprintIdct()) {
            fingerprint(false);
        } else {
            showInputAuzPwdWindow(false);
        }
    }


    /**
     * Reuses one dialog, replacing its list and callback on every call. The chosen id is mapped to
     * withdraw, withdraw and modify, modify, correct, or edit.
     */
    private void showUpdateDialog(List<DialogValueHolder> list) {
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(list);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String text, int id) {

                if (ACTION_TYPE_WITHDRAW == id) {//撤回
                    handleWithdraw(true);
                } else if (ACTION_TYPE_WITHDRAW_UPDATE == id) {//撤回并修改
                    isWithDrawAndUpdate = true;
                    handleWithdraw(false);
                }else if (ACTION_TYPE_UPDATE == id) {//修改
                    startActivityForResult(UpdateContractManageActivity.getLaunchIntent(ContractManageDetailActivity.this, mGetContractRes), UPDATE_CONTRACT);
                }else if(id == ACTION_TYPE_UPDATE_ZHENG){//修正
                    handleContractTwo();
                }else if (id == ACTION_TYPE_EDIT){//编辑
                    if (isNoAging) {
                        startActivityForResult(UpdateNoInstallmentActivity.getLaunch(ContractManageDetailActivity.this, mGetContractRes.id, mGetContractRes.contractDate, mGetContractRes.installmentsList.get(0),0), ACTION_UPDATE_NO_INSTALLMENT_REQUEST_INTERNET);
                    } else {
                        startActivityForResult(UpdateInstallmentActivity.getLaunch(ContractManageDetailActivity.this, mGetContractRes.id, mGetContractRes.contractDate, mGetContractRes.installmentsList,1), ACTION_UPDATE_INSTALLMENT_REQUEST_INTERNET);
                    }
                }

            }
        });
        mChooseDialog.show();
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int resid = view.getId();
        switch (resid){
            case R.id.payment_state_content:
            case R.id.remark_content:
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }else{
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return false;
    }


    /**
     * Records whether the user agreed. The window is built once with its callbacks, and reset
     * clears earlier input before each showing.
     */
    private void showInputAuzPwdWindow(boolean isAgree) {
        mTempAgree = isAgree;
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckAuzPwd(password);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(ContractManageDetailActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private InputAuzPwdWindow mInputAuzPwdWindow;

    /**
     * Disables the header button while the server checks the password. The typed password is used
     * only for that check and for the encrypted copy. On failure the progress indicator closes and
     * the button is enabled again.
     */
    private void doCheckAuzPwd(final String password) {
        showProgress2(R.string.waiting);
        String userId = App.getInstance().mSession.userId;
        handleRightBtn(false);
        ServerApi.checkAuzPwd(mHttpClient, userId, password, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                final CheckAuzPwdRes res=(CheckAuzPwdRes)response;
                if (res.isSuccess()) {
                    // Only the RSA-encrypted form is kept. The progress indicator stays up until
                    // the approval request completes or the upload dialog opens.
                    mPassword= CommonUtils.encryptRSA(password);
                    // After a successful check, typeId chooses the approval path, the same split
                    // used by MyCallBack after a fingerprint.
                    if (typeId==1){
                        handlePayContractApproval();
                    }else {
                        incomeApproval();
                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                    handleRightBtn(true);
                }
            }
        });
    }


    /**
     * When the action is not a withdrawal, selected pictures take priority: they are compressed
     * first and the flow continues in imagesCompass. Otherwise any attachments are queued and the
     * upload dialog sends the approval. Only when there is neither, or for a withdrawal, is the
     * request posted here with type 1.
     */
    private void handlePayContractApproval() {
        if (TextUtils.equals("0", isWithdrawStr)) {//未撤回
           if (mSelectPics.size()>0){
               showProgress2("正在压缩图片请稍等");
               picUtil=new ImageUtil();
               // Compresses at quality 100, and this activity receives the result through
               // imagesCompass.
               picUtil.compressImagsByQualityLuban(100,mSelectPics,App.getInstance(),this);
               return;
           }
            if (mAttachmentList.size() > 0) {
                for (FileNamePO p:mAttachmentList){
                    // Type "1" marks an attachment in the upload queue, and compressed images are
                    // typed "0".
                    p.type= "1";
                }
                mTotalFiles.addAll(mAttachmentList);
                dismissProgress();
                showAddPrgBarDialog("正在上传附件/图片...","1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
                return;
            }
        }
        HandleApproveIncomeReq req =new HandleApproveIncomeReq();
        req.confirmIncomeId.add(incomeId);
        req.status=status;
        req.reason = mReasonEditText.getText().toString();
        req.priPassWd = mPassword;
        req.isWithdraw = isWithdrawStr;
        req.type=1;
        ServerApi.handleApproveIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The header button is enabled again whatever the outcome. A failure only shows a
                // toast and keeps the screen open for another try.
                handleRightBtn(true);
                dismissProgress();
                if (response.isSuccess()){
                    // A withdrawal that succeeds either opens the full editor, whose result then
                    // finishes this screen, or finishes right away. An approval that succeeds
                    // always finishes with a result.
                    if ("1".equals(isWithdrawStr)){
                        App.showToast("支出合同管理撤回成功");
                        if (isWithDrawAndUpdate)
                        {
                            startActivityForResult(UpdateContractManageActivity.getLaunchIntent(ContractManageDetailActivity.this, mGetContractRes), UPDATE_CONTRACT);
                        }else {
                            handleFinish();
                        }
                    }else {
                        App.showToast("审批成功");
                        handleFinish();
                    }
                }else {
                    App.showToast("审批失败");
                }
            }
        });
    }


    //处理收入审批
    public void incomeApproval() {
        if (TextUtils.equals("0", isWithdrawStr)) {//未撤回

            if (mSelectPics.size()>0){
                showProgress2("正在压缩图片请稍等");
                picUtil=new ImageUtil();
                picUtil.compressImagsByQualityLuban(100,mSelectPics,App.getInstance(),this);
                return;
            }

            if (mAttachmentList.size() > 0) {
                for (FileNamePO p:mAttachmentList){
                    p.type= "1";
                }
                mTotalFiles.addAll(mAttachmentList);
                dismissProgress();
                showAddPrgBarDialog("正在上传附件/图片...","1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
                return;
            }


        }
        HandleApproveIncomeReq req = new HandleApproveIncomeReq();
        req.confirmIncomeId.add(incomeId);
        req.status=status;
        req.reason = mReasonEditText.getText().toString();
        req.priPassWd = mPassword;
        req.isWithdraw = isWithdrawStr;
        if (status.equals("1")){

            // Sends copies, so mGetContractRes is not changed. An empty invoice date, tax number
            // or payment terms value is replaced by the marker string. The id, flow ids, name and
            // amounts are copied as they are.
            for (int i = 0;i < mGetContractRes.installmentsList.size() ;i++){
                GetIncomeInfoRes.AgingList item = mGetContractRes.installmentsList.get(i);
                GetIncomeInfoRes.AgingList agingItem = new GetIncomeInfoRes.AgingList();
                agingItem.invoiceDate = TextUtils.isEmpty(item.invoiceDate) ? "#clEar#" : item.invoiceDate;
                agingItem.dutyParagraph = TextUtils.isEmpty(item.dutyParagraph) ? "#clEar#" : item.dutyParagraph;
                agingItem.paymentClause = TextUtils.isEmpty(item.paymentClause) ? "#clEar#" : item.paymentClause;
                agingItem.id = item.id;
                agingItem.sequenceIds.addAll(item.sequenceIds);
                agingItem.installmentsName = item.installmentsName;
                agingItem.amount = item.amount;
                agingItem.actualAmount = item.actualAmount;
                req.installmentsList.add(agingItem);
            }

            // An empty contract date is sent as the same marker string as the installment fields.
            req.contractDate = !TextUtils.isEmpty(mGetContractRes.contractDate) ? mGetContractRes.contractDate: "#clEar#";

        }

        /**
         * 如果不是待会计处理状态   不需要传bankid
         */
        if (paymentAccountList != null && status.equals("1") && mPaymentAccountLayout.getVisibility()==View.VISIBLE && "1".equals(mGetContractRes.isModifyIncome)){
            // paymentAccountList is filled only by the SELECTPAYMENTACCOUNT result. The other three
            // conditions must hold, matching the case in which the account picker is shown in
            // modify mode.
            req.bankId = paymentAccountList.uuid;
        }
        // Dismisses the progress indicator that doCheckAuzPwd showed and enables the header button
        // again before the result is handled.
        ServerApi.handleApproveIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                handleRightBtn(true);
                if (response.isSuccess()){
                    if ("1".equals(isWithdrawStr)){
                        App.showToast("合同管理撤回成功");
                        if (isWithDrawAndUpdate){
                            startActivityForResult(UpdateContractManageActivity.getLaunchIntent(ContractManageDetailActivity.this, mGetContractRes), UPDATE_CONTRACT);
                        }else {
                            handleFinish();
                        }
                    }else {
                        App.showToast("审批成功");
                        handleFinish();
                    }

                }else {
                    App.showToast("审批失败");
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId()==R.id.gv_pic){
            ArrayList list = new ArrayList<>();
            list.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, list, position));
        }else if (parent.getId()==R.id.lv_track){
            String phoneStr = mTrackAdapter.getItem(position).cellphone;
            if (!TextUtils.isEmpty(phoneStr)) {
                ProgramUtils.gotoDial(this, phoneStr);
            }
        }else if (parent.getId() == R.id.add_gv_pic){
            // The last cell of the picture grid is the add cell. For example, with 2 pictures the
            // count is 3 and position 2 opens the chooser with a limit of 10 and the current
            // picks.
            if (position == mSelectPicAdapter.getCount() - 1) {//加载跳转图片选择器界面
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this,10,mSelectPics),REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        }else if (parent.getId() == R.id.gv_attachment){
            if (position == mAttachmentAdapter.getCount() - 1) {
                // The paths already chosen are passed on so the file chooser can show them, with a
                // limit of 10.
                ArrayList<String> pathSelect = new ArrayList<>();
                for (FileNamePO a : mAttachmentList) {
                    pathSelect.add(a.filepath);
                }
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, pathSelect, 10), REQUEST_FILE);

            } else {
                FileNamePO a = mAttachmentAdapter.getItem(position);
                CommonUtils.openFile(new File(a.filepath));
            }
        }
    }
    /**
     * 指纹验证
     */
    private void fingerprint(boolean isAgree) {
        mTempAgree = isAgree;
        showFingerptIdctDialog(isAgree);
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);

    }

    @Override
    public void delete(String picurl, PictureDisplayAdpter callback) {
        mSelectPics.remove(picurl);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList( mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }


    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> modles, long timefordebug,ImageUtil compassUtil) {
        fileModles.clear();
        fileModles.addAll(modles);
        dismissProgress();
        mTotalFiles.clear();

        for (ImageUtil.ImageFileModle model:fileModles){
            FileNamePO file = new FileNamePO();
            file.realName = model.fileName;
            file.type = "0";
            file.encode = model.imageEncode;
            file.size = model.fileSize;
            file.fileType = model.fileType;

            mTotalFiles.add(file);
        }

        for (FileNamePO p:mAttachmentList){
            p.type="1";
        }

        mTotalFiles.addAll(mAttachmentList);

        showAddPrgBarDialog("正在上传附件/图片...","1/" + mTotalFiles.size(), mTotalFiles.size(), -1);


    }
    /**
     * Builds a new non-cancelable upload dialog for the current queue. It carries the approval
     * request built now, so status and reason are fixed at this moment. All callbacks clear the
     * queue so the next attempt rebuilds it; success finishes with a result, and failure or cancel
     * enables the header button again.
     */
    private void showAddPrgBarDialog(String str, String str2, int max, int progress){
        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(this);
        dialog.setmDialog(dialog);
        dialog.setCancelable(false);
        dialog.setMessage(str);
        dialog.setUploadNum(str2);
        dialog.setProgressMax(max);
        dialog.setProgress(progress);
        dialog.setmAttachmentList(mTotalFiles);
        dialog.setFileId("");
        dialog.setUrl("/AppReceivable/processUploadFile/");
        dialog.setAppId("0x1915");
        dialog.setGeneralReq(getApprovalReq(mTempAgree,mPassword));
        dialog.uploadAttachment();
        dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
                handleRightBtn(true);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                mTotalFiles.clear();
                fileModles.clear();
                handleFinish();
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
                handleRightBtn(true);
            }
        });
        dialog.show();
    }
    //判断是 type= 0 收入审批 还是合同管理流程 type = 1
    private BaseRequest getApprovalReq(boolean isAgree, String password){
        if (typeId==0){
            HandleApproveIncomeReq req = new HandleApproveIncomeReq();
            req.confirmIncomeId.add(incomeId);
            req.status=status;
            req.reason = mReasonEditText.getText().toString();
            req.priPassWd = password;
            req.isWithdraw = isWithdrawStr;
            if (status.equals("1")){
                for (int i = 0;i < mGetContractRes.installmentsList.size() ;i++){
                    GetIncomeInfoRes.AgingList item = mGetContractRes.installmentsList.get(i);
                    GetIncomeInfoRes.AgingList agingItem = new GetIncomeInfoRes.AgingList();
                    agingItem.invoiceDate = TextUtils.isEmpty(item.invoiceDate) ? "#clEar#" : item.invoiceDate;
                    agingItem.dutyParagraph = TextUtils.isEmpty(item.dutyParagraph) ? "#clEar#" : item.dutyParagraph;
                    agingItem.paymentClause = TextUtils.isEmpty(item.paymentClause) ? "#clEar#" : item.paymentClause;
                    agingItem.id = item.id;
                    agingItem.sequenceIds.addAll(item.sequenceIds);
                    agingItem.installmentsName = item.installmentsName;
                    agingItem.amount = item.amount;
                    agingItem.actualAmount = item.actualAmount;
                    req.installmentsList.add(agingItem);
                }
                req.contractDate = !TextUtils.isEmpty(mGetContractRes.contractDate) ? mGetContractRes.contractDate: "#clEar#";
            }
            /**
             * 如果不是待会计处理状态   不需要传bankid
             */
            if (paymentAccountList != null && status.equals("1") && mPaymentAccountLayout.getVisibility()==View.VISIBLE && "1".equals(mGetContractRes.isModifyIncome)){
                req.bankId = paymentAccountList.uuid;
            }

            return req;
        }else{

            HandleApproveIncomeReq req =new HandleApproveIncomeReq();
            req.confirmIncomeId.add(incomeId);
            req.status=status;
            req.reason = mReasonEditText.getText().toString();
            req.priPassWd = password;
            req.isWithdraw = isWithdrawStr;
            req.type=1;
            return req;
        }

    }

    /**
     * 指纹秘钥框
     */
    private void showFingerptIdctDialog(boolean isAgree) {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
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
     * 监听输入框字数操作
     */
    private void editTextListen(final EditText mEditTextView, final String title){
        mEditTextView.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                editStart = mEditTextView.getSelectionStart();
                editEnd = mEditTextView.getSelectionEnd();
                int num = 300 + 2;
                //超出302字时截取前300字
                if (temp.length() > num) {
                    App.showToast(title+"填写过长");
                    String edit = mEditTextView.getText().toString();
                    edit=edit.substring(0,300);
                    // setText fires this watcher again from inside itself. On that inner pass the
                    // length is at most 300, so it only updates the counter.
                    mEditTextView.setText(edit);
                    int tempSelection = mEditTextView.getSelectionStart();
                    mEditTextView.setSelection(tempSelection);
                }else if (temp.length() > 300) {//大于300字
                    App.showToast(title+"填写过长");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditTextView.setText(s);
                    mEditTextView.setSelection(tempSelection);
                }
                mReasonTipTv.setText(mEditTextView.getText().length() + "/300");
            }
        });
    }




    /**
     * Receives the fingerprint scan results. Errors and help messages are shown only when they are
     * not empty. A failed match only shows a toast, and the scan carries on.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        private static final String TAG = "MyCallBack";

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.d(TAG, "onAuthenticationError: " + errString);
            if (!TextUtils.isEmpty(errString)) {
                App.showToast("" + errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            Log.d(TAG, "onAuthenticationFailed: " + "验证失败");
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (!TextUtils.isEmpty(helpString)){
                App.showToast("" + helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded: " + "验证成功");
            dialog.dismiss();
            App.showToast("验证成功");
            mPassword = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            if (typeId==1) {
                handlePayContractApproval();
            } else if (typeId == 0){
                incomeApproval();
            }
        }
    }


    /**
     * Only the overload that also takes a type writes REQUEST_TYPE_ID. The others leave typeId at
     * 0, and the short form also leaves incomeId null.
     */
    public static Intent getLaunchIntent(Context context, String authId, String bankHandle, String goalType, String title, boolean isShowHandleBt) {
        Intent intent = new Intent(context, ContractManageDetailActivity.class);
        intent.putExtra(REQUEST_AUTHID, authId);
        intent.putExtra(REQUEST_BANKHANDLE, bankHandle);
        intent.putExtra(REQUEST_GOALTYPE, goalType);
        intent.putExtra(REQUEST_ISSHOWHANDLEBT, isShowHandleBt);
        intent.putExtra(REQUEST_TITLE,title);
        return intent;
    }
    
    public static Intent getLaunchIntent(Context context){
        Intent intent = new Intent(context,ContractManageDetailActivity.class);
        return intent;
    }
    public static Intent getLaunchIntent(Context context, String authId, String bankHandle, String goalType, String title, boolean isShowHandleBt,String incomeId) {

        Intent intent = new Intent(context, ContractManageDetailActivity.class);
        intent.putExtra(REQUEST_AUTHID, authId);
        intent.putExtra(REQUEST_BANKHANDLE, bankHandle);
        intent.putExtra(REQUEST_GOALTYPE, goalType);
        intent.putExtra(REQUEST_ISSHOWHANDLEBT, isShowHandleBt);
        intent.putExtra(REQUEST_TITLE,title);
        intent.putExtra(REQUEST_INCOME_ID,incomeId);
        return intent;
    }
    public static Intent getLaunchIntent(Context context,String authId, String bankHandle, String goalType, String title, boolean isShowHandleBt,String incomeId,int type) {

        Intent intent = new Intent(context, ContractManageDetailActivity.class);
        intent.putExtra(REQUEST_AUTHID, authId);
        intent.putExtra(REQUEST_BANKHANDLE, bankHandle);
        intent.putExtra(REQUEST_GOALTYPE, goalType);
        intent.putExtra(REQUEST_ISSHOWHANDLEBT, isShowHandleBt);
        intent.putExtra(REQUEST_TITLE,title);
        intent.putExtra(REQUEST_INCOME_ID,incomeId);
        intent.putExtra(REQUEST_TYPE_ID,type);
        return intent;
    }
    /**
     * Serializable snapshot of the account, contract and installment fields that the correction
     * editor receives in an intent.
     */
    public static class UpdateContractManageTwoData implements Serializable{
        public  String payment;//付款方式
        public  String acctBankName;//收款户名
        public  String amount;//合同金额
        public  String amountType;//资金类型名称
        public  String amountTypeId;//资金类型ID
        public  String bankType;//开户行
        public  String bankUKeyOnOff;//收款账户银行卡开关
        public  String codeName;//收款账户银行卡号
        public  String codeNameOnOff;//收款卡代号开关
        public  String contractName;//合同项目名称
        public  String contractNum;//合同编码
        public  String customerName;//客户名称
        public  String headName;//负责人名称
        public  String headWorkerId;//负责人Id
        public  String userName;//收款账户银行卡户名
        public  String incomeId;
        public  String bankid;//收款账户ID
        public  String installments;//是否分期 "0"：不分期   其余：分期
    }

    /**
     * Hides the keyboard through the EditText's window token, so the authentication window is not
     * covered.
     */
    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_UPDATE_NO_INSTALLMENT_NO_REQUEST_INTERNET:
                    /**
                     * 不分期只更新本地的付款条件、开票时间、税号和签订时间
                     */
                    GetIncomeInfoRes.AgingList agingList = mGetContractRes.installmentsList.get(0);
                    String contractDate = data.getStringExtra(CONTRACT_DATE);
                    GetIncomeInfoRes.AgingList agingData = (GetIncomeInfoRes.AgingList)data.getSerializableExtra(AGING_DATA);
                    agingList.paymentClause = agingData.paymentClause;
                    agingList.invoiceDate = agingData.invoiceDate;
                    agingList.dutyParagraph = agingData.dutyParagraph;

                    mGetContractRes.contractDate = contractDate;
                    mContractSignTimeTv.setText(contractDate);
                    mPaymentstateShowView.setText(agingList.paymentClause);
                    mMakeInvoiceTimeTv.setText(agingList.invoiceDate);
                    mDutyTv.setText(agingList.dutyParagraph);
                    break;
                case ACTION_UPDATE_NO_INSTALLMENT_REQUEST_INTERNET:
                case ACTION_UPDATE_CONTRACT_TWO:
                    initData();
                    break;
                case ACTION_UPDATE_INSTALLMENT_NO_REQUEST_INTERNET:
                    /**
                     * 分期只更新本地的分期列表和签订时间
                     */
                    mGetContractRes.installmentsList.clear();
                    ArrayList<GetIncomeInfoRes.AgingList> agingLists = (ArrayList<GetIncomeInfoRes.AgingList>)data.getSerializableExtra(AGING_LISTS);
                    mGetContractRes.installmentsList.addAll(agingLists);
                    mGetContractRes.contractDate = data.getStringExtra(CONTRACT_DATE);
                    mContractSignTimeTv.setText(mGetContractRes.contractDate);
                    break;
                case ACTION_UPDATE_INSTALLMENT_REQUEST_INTERNET:
                    initData();
                    break;
                case UPDATE_CONTRACT:
                    handleFinish();
                    break;
                // A missing result is ignored. A new account becomes bankid and resets the
                // received amount to "0.00".
                case SELECTPAYMENTACCOUNT:
                    if (data.getSerializableExtra("result_data") == null){
                        return;
                    }
                    paymentAccountList =  (QueryDraweeRes.List)data.getSerializableExtra("result_data");
                    mBankInfoMainLayout.setVisibility(View.VISIBLE);
                    mGetContractRes.bankid = paymentAccountList.uuid;
                    String str1 = TextUtils.isEmpty(paymentAccountList.userName) ? paymentAccountList.acctBankName : paymentAccountList.userName;
                    displayPaymentAccountInfo(paymentAccountList.bankUKeyOnOff, paymentAccountList.codeNameOnOff, str1, paymentAccountList.codeName, paymentAccountList.bankName);
                    displayBankWaterText(mGetContractRes.amount,"0.00");
                    /**
                     * 重新选择收款账户后 清空所有流水号
                     */
                    for (GetIncomeInfoRes.AgingList list : mGetContractRes.installmentsList) {
                        list.sequenceIds.clear();
                        list.actualAmount = "0.00";
                    }
                    break;
                case BANKWATER_INFO:
                    // Types 0 and 4 reload from the server. Type 2 is recomputed from the returned
                    // flows. For example, flows of 300 and 200.5 give a received amount of 500.5
                    // with those two flow ids.
                    if (type == 0 || type == 4){//重新请求
                        initData();
                        return;
                    }
                    GetIncomeInfoRes.AgingList agingList1 = mGetContractRes.installmentsList.get(0);
                    ArrayList<BankWaterListRes.BankWaterInfo> planList = (ArrayList<BankWaterListRes.BankWaterInfo>) data.getSerializableExtra("bankwater_aging_info");
                    double doubles = 0.0f;

                    agingList1.sequenceIds.clear();
                    for (BankWaterListRes.BankWaterInfo info : planList) {
                        agingList1.sequenceIds.add(info.sequenceId);
                        doubles += Double.parseDouble(info.transAmount);
                    }
                    agingList1.actualAmount = FormatUtils.formatMoneyKeepFen(doubles);
                    displayBankWaterText(mGetContractRes.amount,FormatUtils.formatMoneyKeepFen(doubles));
                    break;
                case BANKWATER_AGING_INFO:
                    // Types 1 and 5 reload. Type 3 replaces the list, adds up the received amounts
                    // as showProcess does, and clears each isUpdate flag.
                    if (type == 1 || type == 5){
                        initData();
                        return;
                    }
                    double receivedSum = 0.0f;
                    ArrayList<GetIncomeInfoRes.AgingList> agingLists1 = (ArrayList<GetIncomeInfoRes.AgingList>) data.getSerializableExtra("bankwater_aging_info");
                    mGetContractRes.installmentsList.clear();
                    mGetContractRes.installmentsList.addAll(agingLists1);
                    for (GetIncomeInfoRes.AgingList list : mGetContractRes.installmentsList) {
                        receivedSum += Double.parseDouble(list.actualAmount);
                        list.isUpdate = false;
                    }
                    displayBankWaterText(mGetContractRes.amount,FormatUtils.formatMoneyKeepFen(receivedSum));
                    break;
                case REQUEST_FILE:
                        // Keeps the entries that came from the server and drops the ones picked
                        // locally, then adds the returned paths and skips empty ones. Each virtual
                        // name comes from getReFileName using the entries already in the list.
                        ArrayList<String> pathList = data.getStringArrayListExtra("result_data");
                        clearAttachmentList(mAttachmentList);
                        for (String path : pathList) {
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            FileNamePO attachment = new FileNamePO();
                            attachment.id = "";
                            attachment.realName = CommonUtils.getFileName(path);
                            attachment.virtualName = CommonUtils.getReFileName(attachment.realName, 0, mAttachmentList);
                            attachment.filepath = path;
                            mAttachmentList.add(attachment);
                        }
                        mAttachmentAdapter.addDataList( mAttachmentList);
                        mAttachmentAdapter.notifyDataSetInvalidated();
                        break;
                case REQUEST_SELECT_IMAGES:
                        // Replaces the field with the returned list, so later deletions and
                        // uploads work on the same list the adapter was given.
                        mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                        mSelectPicAdapter.setPicList(mSelectPics);
                    break;

            }
        }
    }

    /**
     * Removes in place every entry that has a local path and no id. i is stepped back after each
     * removal so the element that shifted into that slot is also checked. For example, two such
     * entries side by side are both removed.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath) && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                mAttachmentList.remove(i);
                i--;
            }
        }
    }

}
