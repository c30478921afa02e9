/*
 * Builds and submits an expense application form. It has three modes: a new application (type 0),
 * a back-entered one (type 1, which shows an editable date), and a re-edit of an existing process
 * passed in as a GetProcessRes. Each form row shows its value as TextView text and stores the
 * matching id or object in that view's tag. Pickers started for a result write both back in
 * onActivityResult. Submitting runs validation, image compression, a confirm dialog and an
 * encryption check, then sends the request directly or through an attachment upload dialog. Going
 * back saves or clears a per-user draft, kept separately for each mode.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.FunTypeDisplayData;
import com.dranorex.finwork.activity.message.FunTypeListActivity;
import com.dranorex.finwork.activity.message.GetDepartListActivity;
import com.dranorex.finwork.activity.message.InvoiceActivity;
import com.dranorex.finwork.activity.message.LinkShouldPayListActivity;
import com.dranorex.finwork.activity.message.LinkShouldPayListAdapter;
import com.dranorex.finwork.activity.message.MultiCcListActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.AdCoAppListRes;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.AddProcessRes;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.GetCustomParameterReq;
import com.dranorex.finwork.model.net.GetCustomParameterRes;
import com.dranorex.finwork.model.net.GetDepartListReq;
import com.dranorex.finwork.model.net.GetDepartListRes;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.QueryProcessTemplateReq;
import com.dranorex.finwork.model.net.QueryProcessTemplateRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.ConfirmDialog;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to its own views and adapters for clicks, touches, grid item taps and delete events. It
 * also implements ImageUtil.ImageCompassState, whose imagesCompass receives the results of both
 * the picture compression pass and the QR code compression pass.
 */
public class ProcessAddActivity extends BaseActivity implements View.OnClickListener,
			AdapterView.OnItemClickListener, ProcessAddPicGridAdapter.DeleteCallback, View.OnTouchListener, ProcessAddAttachmentGridAdapter.DeleteAttachCallback, PictureDisplayAdpter.OnDeleteListen, ImageUtil.ImageCompassState {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The ACTION_*
	 * values in this block are not all request codes: ACTION_CLOSE, ACTION_FINISH,
	 * ACTION_SET_ENCRYPT and ACTION_CLEAN select a branch in the prompt dialog, while
	 * ACTION_IS_RELATION_* are given to the pop window's setType and come back as data.type.
	 */
	private static final int REQUEST_PROJECT_NAME = 2013;
	private static final int REQUEST_AMOUNT_TYPE = 2012;
	private static final int REQUEST_ALBUM = 3002;
	private static final int REQUEST_CAMERA = 3001;

	/**
	 * Intent extra keys read once in onCreate and written by the getLaunchIntent factories at the
	 * end of the class.
	 */
	private static final String REQUEST_APPLY_BUTTON_NAME="request_apply_button_name";
	private static final int REQUEST_PROCESS_TEMPLATEID = 2001;
	private static final String REQUEST_PROCESS_DETAILE = "request_process_detail";
	private static final String REQUEST_IS_WITHDRAW="request_is_withdraw";
	private static final int REQUEST_IMAGE = 3004;
	private static final int REQUEST_QR_CODE = 3005;
	private static final int REQUEST_FILE = 3003;
	private static final int REQUEST_AMOUNTS_DETAILS = 2027;
	protected static final int REQUEST_CUSTOMER = 3012;
	protected static final int REQUEST_SUPPLIER = 3013;
	private static final int ACTION_CLOSE = 4002;
	private static final int ACTION_FINISH = 4004;
	private static final int ACTION_SET_ENCRYPT = 4003;
	private static final int REQUEST_CODE_ENCRYPTION = 1002;
	private static final int REQUEST_COLLECTION_PROVINCE = 2023;
	private static final int REQUEST_PAYEE_ADDR = 2022;
	private static final int ACTION_CLEAN = 4006;
	private static final int REQUEST_PAYEE_NAME = 2026;
	private static final int REQUEST_PIC_REAPPLY = 4005;
	private static final int REQUEST_DEPART_LIST = 3009;
	private static final int REQUEST_AD_CO = 3010;
	private static final int REQUEST_SHOULD_PAY = 3006;
	private static final int REQUEST_INVOICE = 3007;
	private static final int REQUEST_CODE_FLOW_PATH_APPLY = 3011;
	/**
	 * Extra key for the mode: 0 (the default when absent) is a normal application, 1 is a
	 * back-entered one. The mode changes titles, the draft slot and the department and project
	 * queries.
	 */
	public static final String TYPE="type";
	private static final int ACTION_RELATION_LIST_WORK = 4008;
	private static final int ACTION_IS_RELATION_PAY_CONTRACT = 4007;
	/**
	 * Result extra key read when the transaction list returns under ACTION_RELATION_LIST_WORK.
	 */
	public static final String WORK_LIST="work_list";
	private static final int ACTION_RELATION_LIST_PAY_CONTRACT = 4009;
	/**
	 * HTML fragment appended to row titles to mark required fields. It only renders as a red star
	 * through the two-argument initItemView, which passes the title through Html.fromHtml.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";//星号
	private static final int ACTION_ZHIFUBAO_DATA = 4010;
	/**
	 * Result extra key read when the pay contract list returns under
	 * ACTION_RELATION_LIST_PAY_CONTRACT.
	 */
	public static final String PAY_CONTRACT_LIST="pay_contract_list";
	private static final int ACTION_IS_RELATION_SHOULD_PAY = 4011;

	private BackHeaderHelper backHeaderHelper;
	private TextView mAdCoAppIdTv;
	private TextView mDepartListTv;
	private ProcessAddPicHelper mPicHelper;
	private TextView mccPersonTv;
	private TextView mSupplierTv;
	private TextView mCustomerTv;

	/**
	 * Row for "link to payable" and the row showing the chosen payable. The first row's tag holds
	 * "0", "1" or "2" from the action sheet; onBackPressed treats tag "0" as an untouched form.
	 */
	private TextView mRSPTv;
	private TextView mRSPCTv;

	private TextView mPayContractTv;
	private TextView mPayContractTitleTv;
	private TextView mIsRelationPayContractTv;
	private TextView mPayApplyTimeTv;
	private LinearLayout mPayApplyTimeMain;
	/**
	 * Preset handed to every DateCycleDialog; no code here changes it from 0.
	 */
	private int dateCycleChoose=0;


	private TextView mInvoiceTv;
	private View mInvoiceMainV;

	private TextView mPayMethodTv;
	private View mWeChartMainV;
	private TextView   mWeChartTv;
	private LinearLayout mIncomeMainView;



	/**
	 * Kept as a String so it can be concatenated into the "n/400" counter; the remark watcher
	 * parses it with Integer.parseInt for its limits.
	 */
	private static final String THE_NUM_OF_REMARK = "400";
	private static final int MREMARK_LINS = 5;

	private String applyBtnName;
	private EditText mTrantAmountView;
	private EditText mDetailView;
	private ToggleButton mIsAddAmountDetailView;
	private TextView mAmountTypeView;
	private TextView mProjectNameView;
	private EditText mTipsView;
	private EditText mRemark;
	private TextView mRemarkNum;
	private TextView mProcessTemplate;
	private TextView mPicChooseView;
	private Button mOkButton;
	private PromptDialog mPromptDialog;
	private ConfirmDialog mConfirmDialog;

	private LinearLayout mPayContractMainLayout;
	private NestedGridView mAttachGridView;
	private NestedGridView mPicGridView;

	private ProcessAddPicGridAdapter mPicGridAdapter;
	private ProcessAddAttachmentGridAdapter mAttachmentGridAdapter;
	private PictureDisplayAdpter mPicSelectAdapter;
	private TextView mOftenUserView;

	/**
	 * Local copies of the picture lists held on App.getInstance(). deletePosition removes the same
	 * index from every one of them, so all must stay the same length and in the same order.
	 */
	private ArrayList<ProcessAddPicGridViewBean> mDataList;
	private ArrayList<FileNamePO> mAttachmentList;
	private ArrayList<String> mBitmapList;
	/**
	 * Combined upload list for the progress dialog. submitProcess rebuilds it with compressed
	 * invoice images first, then attachments.
	 */
	private ArrayList<FileNamePO> mTotals=new ArrayList<>();

	private List<File> mPicFile;
	private List<String> mPicStr;
	/**
	 * Reimbursement detail rows. They come from a draft, an existing process or
	 * ProcessAddAmountsListActivity, and are copied into every request built on submit or back.
	 */
	public List<AddProcessReq.Details> details=new ArrayList<>();

	/**
	 * Holds the restored draft or the fields copied from an existing process. The submit and back
	 * paths each build a fresh AddProcessReq from the views instead of reading this one.
	 */
	private AddProcessReq mAddProcessReq = new AddProcessReq();

	ContentObserver mObserver;
	/**
	 * Set to true whenever pictures, detail rows, invoices, cc people or the Alipay account
	 * change.
	 */
	private boolean isNeedSave = false;//监听界面输入事件

	private ScrollView mScrollView;//滚动
	/**
	 * Scratch values for the focus listener: the parsed amount and its "#,##0.00" formatted text.
	 */
	private double numDouble;
	private String saveAmount = null;//保存double类型的数
	private boolean isLinkProject;//是否关联项目名称
	private QueryPayeeListRes.List list;
	private GetProcessRes mGetProcessRes;
	private String isWithdraw;
	/**
	 * Largest number of digits the amount watcher allows after the point. The focus listener sets
	 * it to 2 while the field is focused and to 3 once focus leaves.
	 */
	private int mDigitAfterPoint = 3;
	private String money;
	private String amountsMoney;
	private boolean encryptionState;
	private int attachCount;
	/**
	 * Submit lock. submitProcess sets it to false, and each completion, failure or cancel path
	 * sets it back to true. While it is false, the confirm dialog's OK shows a toast instead of
	 * submitting again.
	 */
	private boolean flag = true;//提交流程 开关
	private boolean isChange=false;//保存是否发生了改变

	/**
	 * Sent as process.attachment when the request is built.
	 */
	public StringBuffer attachment=new StringBuffer();//附件
	/**
	 * Server-side small-image URLs of a process being re-edited; getReserveImg joins them for the
	 * request. imageUrlList holds the same entries and is used for the picture count.
	 */
	private ArrayList<String> imageSmUrlList = new ArrayList<>();//图片地址小图
	private ArrayList<String> imageUrlList = new ArrayList<>();//图片大图地址
	/**
	 * Parsed from relevanceType when restoring, set by the relation action sheet, and sent back as
	 * a string. relevanceID is only filled when it is 1 or 2.
	 */
	private int relationType=0;//0,不关联，1，是支出合同，2，是事务
	private ImageUtil picUtil;
	/**
	 * Local file paths of the pictures chosen for upload. It is shared with mPicSelectAdapter
	 * until onActivityResult replaces it with a returned list and hands that list to the adapter.
	 */
	private ArrayList<String> mSelectImgs = new ArrayList<>();
	/**
	 * Results of compression: imageEncodes for the chosen pictures and qrEncodes for the WeChat QR
	 * code. Every submit path clears both when it finishes.
	 */
	private ArrayList<String> imageEncodes = new ArrayList<>();
	private ArrayList<String> qrEncodes = new ArrayList<>();
	/**
	 * QR image paths or URLs; only element 0 is compressed and sent.
	 */
	private ArrayList<String> qrCodeLists = new ArrayList<>();
	QueryProcessPageListRes.List payContractInfo;
	GetOfficeListRes.List workList;
	/**
	 * Byte total reported by the picture compression pass, added to the mobile-data warning in
	 * handleSubmit.
	 */
	private long totalSize;
	private ImageUtil qrUtil;
	private ImageUtil invoiceUtil;
	/**
	 * Positions in the invoice detail list of each invoice image sent to compression. It runs
	 * parallel to invoiceModles, so element i of one pairs with element i of the other in
	 * submitProcess.
	 */
	private ArrayList<Integer> invoiceLos=new ArrayList<>();

	private ArrayList<ImageUtil.ImageFileModle> invoiceModles=new ArrayList<>();
	private BankCardTypeChoosePopWindow mBCCPopWindow2;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizes the window for the keyboard and keeps it hidden on entry, so the long form
		// scrolls rather than being covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_process_add);
		// The extras must be read before initView and initData. Both use type, applyBtnName and
		// mGetProcessRes to choose titles, rows and the data source.
		mGetProcessRes = (GetProcessRes) getIntent().getSerializableExtra(REQUEST_PROCESS_DETAILE);
		isWithdraw = getIntent().getStringExtra(REQUEST_IS_WITHDRAW);
		applyBtnName = getIntent().getStringExtra(REQUEST_APPLY_BUTTON_NAME);
		type = getIntent().getIntExtra(TYPE,0);
		initView();
		initData();
	}

 	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("申请支出");
		MobclickAgent.onResume(this);      //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("申请支出");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		String title;
		// Back-entry mode (type 1) uses its own title; any other value uses the normal application
		// title.
		if (type==1){
			title="补录支出";
		}else {
			 title="申请支出";
		}
		// The WeChat QR row. setBankType and the restore methods show it only for payment method
		// "3".
		mWeChartTv = initItemView(R.id.wechart,"收款账户"+ASTERISK_COLOR+":");
		mWeChartMainV = findViewById(R.id.wechart_main);
		mIncomeMainView = (LinearLayout)findViewById(R.id.income_main);
		backHeaderHelper =  BackHeaderHelper.init(this).setTitle(title).setRightButton("清空",this);
		mScrollView = (ScrollView) findViewById(R.id.inc_scrollView);

		// 支出审批流程
		mProcessTemplate =initItemView(R.id.inc_processTemplate,"支出审批流程"+ASTERISK_COLOR+":");

		// 付款方式
		mOftenUserView = initItemView(R.id.inc_oftenUser,"收款账户信息:");

		mPayMethodTv = initItemView(R.id.pay_method,"收款方式"+ASTERISK_COLOR+":");
		findViewById(R.id.pay_method).setOnClickListener(this);

		mIsAddAmountDetailView =(ToggleButton) initItemView( R.id.inc_isAddAmountDetails,"报销明细:");
		// 转账金额
		mTrantAmountView =(EditText) initItemView( R.id.inc_trantAmount,"申请转账金额"+ASTERISK_COLOR+":");
		 // 金额明细
		mDetailView =(EditText) initItemView( R.id.inc_detail,"添加明细");
		//发票明细列表
		mInvoiceTv = initItemView( R.id.invoice_content,"发票明细列表:");
		mInvoiceMainV = findViewById(R.id.invoice_main);
		findViewById(R.id.invoice_content).setOnClickListener(this);
		//供应商
		mSupplierTv =initItemView( R.id.supplier,"供应商");
		findViewById(R.id.supplier).setOnClickListener(this);
		//客户名称
		mCustomerTv =initItemView( R.id.customer,"客户名称");
		findViewById(R.id.customer).setOnClickListener(this);
		//所属部门
		mDepartListTv =initItemView( R.id.depart_list,"所属部门:");
		//抄送人员
		mccPersonTv =initItemView( R.id.cc_person,"抄送人员");
		//项目名称
		mProjectNameView =initItemView( R.id.inc_project_name,"项目名称:");
		// The project and advance-receipt rows are hidden, but their click listeners and values
		// are still wired below and read on submit and back.
		findViewById(R.id.inc_project_name).setVisibility(View.GONE);
		findViewById(R.id.link_ad_co).setVisibility(View.GONE);
		//支出资金分类
		mAmountTypeView =initItemView(  R.id.inc_amountType,"支出资金分类"+ASTERISK_COLOR+":");
		// 所属部门
		findViewById(R.id.depart_list).setOnClickListener(this);

		//申请支出时间
		mPayApplyTimeTv = initItemView(R.id.pay_apply_time,(type==1?"支出补录时间":"支出申请时间")+ASTERISK_COLOR+":");
		mPayApplyTimeTv.setTextColor(Color.BLACK);
		// Defaults the date to today. isChange and onBackPressed compare against today, so an
		// unchanged date does not count as input.
		mPayApplyTimeTv.setText(DateUtils.getToday());
		// The listener registers itself on the view in its constructor, so no reference needs to
		// be kept.
		new FilterTimeValueListener(mPayApplyTimeTv);
		mPayApplyTimeMain = findViewById(R.id.apply_time_main);
		// The date row is only shown in back-entry mode; in other modes the text still holds
		// today's date and is still sent.
		if (type==1){
			mPayApplyTimeMain.setVisibility(View.VISIBLE);
		}
		// 关联预收
		mAdCoAppIdTv = initItemView(R.id.link_ad_co,"关联预收:");
		findViewById(R.id.link_ad_co).setOnClickListener(this);

		// 图片选择
		mPicChooseView =initItemView( R.id.inc_pics,"图片列表");
		// 银行转账附言:
		mTipsView =(EditText) initItemView( R.id.inc_tips,"银行转账附言:");
		// Caps the transfer note at 70 characters before the CommonUtils listener below applies
		// its own check.
		mTipsView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});//附言长度限制
		//支出资金详情
		mRemarkNum =initItemView( R.id.inc_remark,"支出申请详情",false);
		// 支出申请详情说明
		mRemark =initEditTextView( R.id.inc_remark_edit,"请输入支出申请详情...","0/"+THE_NUM_OF_REMARK);
		
		// 图片展示区域
		mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
		//附件展示区域
		mAttachGridView = (NestedGridView) findViewById(R.id.gv_attachment);
		//申请button
		mOkButton = (Button) findViewById(R.id.btn_ok);

		//绑定点击事件
		findViewById(R.id.inc_amountType).setOnClickListener(this);
		findViewById(R.id.inc_project_name).setOnClickListener(this);
		findViewById(R.id.inc_trantAmount).setOnClickListener(this);
		findViewById(R.id.inc_tips).setOnClickListener(this);
		findViewById(R.id.inc_oftenUser).setOnClickListener(this);
		findViewById(R.id.inc_processTemplate).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.inc_isAddAmountDetails).setOnClickListener(this);
		findViewById(R.id.inc_pics).setOnClickListener(this);
		findViewById(R.id.wechart).setOnClickListener(this);
		findViewById(R.id.cc_person).setOnClickListener(this);
		//选择金额后台键盘不出来问题
		mTrantAmountView.setOnClickListener(this);
		mDetailView.setOnClickListener(this);
		
		//初始化图片对象
		mPicSelectAdapter = new PictureDisplayAdpter(mSelectImgs,false);
		mPicSelectAdapter.setDeleteListen(this);
		mPicGridView.setAdapter(mPicSelectAdapter);
		mPicGridView.setOnItemClickListener(this);

		//初始化附件对象
		mAttachmentGridAdapter = new ProcessAddAttachmentGridAdapter(mAttachGridView,this);
		mAttachmentGridAdapter.setDeleteAttachCallback(this);
		mAttachGridView.setAdapter(mAttachmentGridAdapter);
		mAttachGridView.setOnItemClickListener(this);
		
		// 设置初始值
		mRemarkNum.setText("0/"+THE_NUM_OF_REMARK);
		
		//输入框监听事件
		mRemark.setOnTouchListener(this);
		
		//设置划选部分颜色
		mProcessTemplate.setTextColor(ContextCompat.getColor(this,R.color.text_theme_color));//申请流程颜色
		mProjectNameView.setTextColor(ContextCompat.getColor(this,R.color.text_theme_color));//项目名称颜色
		mAmountTypeView.setTextColor(ContextCompat.getColor(this,R.color.text_theme_color));//金额分类颜色
		mPicChooseView.setTextColor(ContextCompat.getColor(this,R.color.text_theme_color));//图片显示颜色
		//设置申请button名字
		mOkButton.setText(applyBtnName);

		/**
		 * 选择图片
		 */
		mPicHelper = ProcessAddPicHelper.init(this, REQUEST_CAMERA, REQUEST_ALBUM, new ProcessAddPicHelper.Callback() {

			// Called after a camera or album pick. It adds the new photo bean to the App-level
			// list first, then rebuilds the local lists from App-level state so the two stay
			// index-aligned.
			@Override
			public void onChoosePhotoSuccess(File photoFile, Bitmap bitmap, Uri uri) {
				isNeedSave = true;
				mDataList.clear();
				mBitmapList.clear();
				mPicFile.clear();
				mPicStr.clear();
				App.getInstance().mImageStr.clear();
				ProcessAddPicGridViewBean data = new ProcessAddPicGridViewBean();
				data.picUploadFile = photoFile;
				data.picShowBitmap = bitmap;
				App.getInstance().mDataList.add(data);
				mDataList.addAll(App.getInstance().mDataList);
				mBitmapList.addAll(App.getInstance().mBitmapList);
				mPicGridAdapter.addDataList(mDataList);
				mPicGridAdapter.notifyDataSetChanged();
				mPicFile.addAll(App.getInstance().mPicFile);
				mPicStr.addAll(App.getInstance().mPicStr);
				App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
			}

			// Same rebuild as above without adding a new bean; used when the helper has already
			// updated the App-level lists itself.
			@Override
			public void onChoosePhotoViewBean() {
				isNeedSave = true;
				mDataList.clear();
				mBitmapList.clear();
				mPicFile.clear();
				mPicStr.clear();
				App.getInstance().mImageStr.clear();
				mDataList.addAll(App.getInstance().mDataList);
				mBitmapList.addAll(App.getInstance().mBitmapList);
				mPicGridAdapter.addDataList(mDataList);
				mPicGridAdapter.notifyDataSetChanged();
				mPicFile.addAll(App.getInstance().mPicFile);
				mPicStr.addAll(App.getInstance().mPicStr);
				App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
			}
		});

		// 过滤非法字符
		CommonUtils.editTextChangedListent(mTipsView,50,"输入的字数已经超过了限制！","请输入数字、字母、汉字！",false);
		//监听输入
		doChange();
		//获取流程列表
		doQueryProcessTemplate();

		//是否关联事务or支出合同
		mIsRelationPayContractTv = initItemView(R.id.is_relation_pay_contract,"是否关联事务"+ASTERISK_COLOR+":");
		// The relation selector row; its default text "不关联" is set near the end of this method.
		findViewById(R.id.is_relation_pay_contract).setOnClickListener(this);

		//是否关联应付 begin
		mRSPTv = initItemView(R.id.is_relation_should_pay_contract,"是否关联应付"+ASTERISK_COLOR+":");
		// Default of "0" so onBackPressed's emptiness check treats an untouched link-to-payable
		// row as empty.
		mRSPTv.setText("不关联");
		mRSPTv.setTag("0");

		//关联应付内容
		mRSPCTv = initItemView(R.id.is_relation_should_pay_content,"关联应付"+ASTERISK_COLOR+":");
		findViewById(R.id.is_relation_should_pay_contract).setOnClickListener(this);
		findViewById(R.id.is_relation_should_pay_content).setOnClickListener(this);
		// The whole link-to-payable block starts hidden; the action sheet only shows the inner
		// content row when "1" is picked.
		findViewById(R.id.is_should_pay_main).setVisibility(View.GONE);
		//是否关联应付 end

		mPayContractTv = initItemView( R.id.income_contract,"支出合同"+ASTERISK_COLOR+":");
		// Title view inside the contract row, retitled between contract and transaction whenever
		// the relation type changes.
		mPayContractTitleTv = findViewById( R.id.income_contract).findViewById(R.id.tv_title);
		findViewById(R.id.income_contract).setOnClickListener(this);
		mPayContractMainLayout = findViewById(R.id.income_contract_main);
		mPayContractMainLayout.setVisibility(View.GONE);
		mIsRelationPayContractTv.setText("不关联");
		mPayContractTv.setTextColor(Color.RED);
		mDetailView.setHint(null);
		// An empty-string tag, not null, so onBackPressed's TextUtils.isEmpty((String) tag) check
		// works before any target is chosen.
		mPayContractTv.setTag("");
	}
	
	/**
	 * 初始化布局(有右箭头)
	 * @param parentid
	 * @param title
	 * @return
	 */
	private TextView initItemView(int parentid, String title) {
		// Finds the included row, sets its title through Html.fromHtml so ASTERISK_COLOR renders,
		// and returns the value child. Callers cast the result to EditText or ToggleButton
		// according to what the row's layout holds.
		View view = findViewById(parentid);
		((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
		return (TextView) view.findViewById(R.id.tv_value);
	}

	/**
	 * 初始化一些基础数据
	 */
	private void initData(){
		// The lists are created here, after initView, so picture callbacks and deletes must not
		// run before initData. A re-edit shows the picture-count row instead of the picker grid; a
		// new form does the opposite.
		mPicFile = new ArrayList<File>();
		mPicStr = new ArrayList<String>();
		mDataList = new ArrayList<ProcessAddPicGridViewBean>();
		mBitmapList = new ArrayList<String>();
		mAttachmentList = new ArrayList<FileNamePO>();
		if (mGetProcessRes != null){
			picItemVisibility(true);
			picLayoutVisibility(false);
			//初始化支出详情
			showDetail();
		}else{
			picItemVisibility(false);
			picLayoutVisibility(true);
			//初始化支出草稿
			showCache();
		}
		 // Runs in both modes; the callback only fills the department when restoring left it
		 // empty.
		 getDepartList();
	}

	/**
	 * Asks for the departments for this mode. If the department row is still empty and the list
	 * has entries, the first entry becomes the default. A permission-denied message sends the user
	 * to log in again.
	 */
	private void getDepartList(){
		GetDepartListReq req =  new GetDepartListReq();
		req.type=type+"";
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				GetDepartListRes respone = (GetDepartListRes)res;
				if (respone.isSuccess()){
					if (TextUtils.isEmpty(mDepartListTv.getText()) && respone.data.groupList.size() > 0) {
						GetDepartListRes.DepartSubData data = respone.data.groupList.get(0);
						mDepartListTv.setText(data.name);
						mDepartListTv.setTag(data.id);
					}
				}else {
					App.showToast(respone.getErrMsg());
					if (("该用户无此权限").equals(respone.getErrMsg())){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * 初始化用户自定义布局(有右箭头)
	 * @param parentid
	 * @param title
	 * @return
	 */
	private TextView initItemView(int parentid, String title, boolean isShowTip) {
		// Same as the other initItemView, but sets the title as plain text, so HTML markup would
		// show literally. It also shows the row's tip view when isShowTip is true.
		View view = findViewById(parentid);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		if( isShowTip){
			view.findViewById(R.id.tip).setVisibility(View.VISIBLE);
		}
		return (TextView) view.findViewById(R.id.tv_value);
	}
	
	/**
	 * 初始化Edittext布局(右面是edittext编辑框)
	 * @param parentid
	 * @param title
	 * @return
	 */
	private EditText initEditTextView(int parentid, String title, String wordPrompt) {
		// Only sets the hint on the row's value EditText and returns it.
		View view = findViewById(parentid);
		EditText editText = (EditText) view.findViewById(R.id.tv_value);
		editText.setHint(title);
		return editText;
	}

	/**
	 * 读取缓存信息
	 */
	private void showCache(){
		// Picks the draft slot by mode. A saved draft is restored only when its userId matches the
		// session user; otherwise the form stays blank. With no draft, the last payment method
		// saved by label in DbApi is mapped to its id, and any unknown label falls back to cash
		// "0". For example, a stored "支付宝转账" becomes id "2" and shows the account row.
		AddProcessReq addProcessReq;
		if (type==1){
			addProcessReq = CompanyManagerApi.getAddProcessReq2();
		}else {
			addProcessReq = CompanyManagerApi.getAddProcessReq();
		}
		if (addProcessReq!=null){
			//判断是否是本账号操作
			String userId = App.getInstance().mSession.userId;
			if (userId.equals(addProcessReq.userId)){
				showCache(addProcessReq);
				mAddProcessReq =addProcessReq;
			}
		}else{
			String payType = DbApi.getPayType(App.getInstance().mSession.userId,App.getInstance().mSession.userPO.departId);
			if (!TextUtils.isEmpty(payType)){
				BankCardTypeHolderPO bankCardTypeHolderPO = new BankCardTypeHolderPO();
				bankCardTypeHolderPO.name = payType;
				switch (payType){
					case "现金支付":
						bankCardTypeHolderPO.id="0";
						break;
					case "银行转账":
						bankCardTypeHolderPO.id="1";
						break;
					case "支付宝转账":
						bankCardTypeHolderPO.id="2";
						break;
					case "微信支付":
						bankCardTypeHolderPO.id="3";
						break;
					default:
						bankCardTypeHolderPO.id="0";
						bankCardTypeHolderPO.name="现金支付";
						break;
				}
				setBankType(bankCardTypeHolderPO);
			}else{
				setBankType(new BankCardTypeHolderPO("现金支付","0"));
			}
		}
	}

	/**
	 * Restores a saved draft into the form. A null paymentMethod leaves the method empty. Only "0"
	 * to "3" produce a label. relevanceType must be numeric because it is parsed as an int.
	 */
	private void showCache(AddProcessReq process){
		// The account-information block is hidden only for cash ("0"); the WeChat case further
		// down hides it again and shows the QR row.
		mIncomeMainView.setVisibility(TextUtils.equals("0",process.paymentMethod)?View.GONE:View.VISIBLE);
		String payMethodName = null;
		switch (process.paymentMethod == null ? "" : process.paymentMethod){
			case "0":
				payMethodName = "现金支付";
				break;
			case "1":
				payMethodName = "银行转账";
				break;
			case "2":
				payMethodName = "支付宝转账";
				break;
			case "3":
				payMethodName = "微信支付";
				break;
		}
		mPayMethodTv.setText(payMethodName);
		mPayMethodTv.setTag(process.paymentMethod);
		mDepartListTv.setText(process.departmentName);
		mDepartListTv.setTag(process.departmentId);
		if (!TextUtils.isEmpty(process.depositId)) {
			mAdCoAppIdTv.setText("预收序号:"+process.depositId);
			mAdCoAppIdTv.setTag(process.depositId);
		}
		// For Alipay ("2") the tag is a QueryPayeeListRes.List, the same type that
		// ACTION_ZHIFUBAO_DATA returns. cardType becomes "1" when transType equals "000001", and
		// "2" otherwise.
		if (TextUtils.equals("2",process.paymentMethod)&&!TextUtils.isEmpty(process.payeeName)){
			mOftenUserView.setText(process.payeeName+"\n"+ process.payeeAccount);
			QueryPayeeListRes.List accountInfo= new QueryPayeeListRes.List();
			accountInfo.payeeaccount=process.payeeAccount;
			accountInfo.payeename=process.payeeName;
			accountInfo.payeeId=process.payeeId;
			accountInfo.cardType=TextUtils.equals(process.transType, "000001")?"1":"2";
			mOftenUserView.setTag(accountInfo);
		}

		if (TextUtils.equals("1",process.paymentMethod)&&!TextUtils.isEmpty(process.payeeName)){
			//设置初始值
			SelectPayeeNameListACtivity.IntentResult accountInfo= new SelectPayeeNameListACtivity.IntentResult();
			accountInfo.payeeName = process.payeeName;
			accountInfo.payeeAccount = process.payeeAccount;
			accountInfo.bankName = process.payeeAddr;
			accountInfo.provinceName = process.collectionprovince;
			accountInfo.cityName = process.collectioncity;
			accountInfo.bankBranchName = process.payeeAcctBranch;
			accountInfo.cardType=TextUtils.equals(process.transType, "000001")?"1":"2";
			accountInfo.payeeId=process.payeeId;
			mOftenUserView.setTag(accountInfo);
			// Shows the name, the bank and only the last four account digits. For example, a
			// 16-digit account shows its final 4 characters, and an account shorter than 4 is
			// shown whole.
			StringBuffer sb = new StringBuffer();
			sb.append(accountInfo.payeeName+"\n");
			sb.append(accountInfo.bankName + " ");
			if (accountInfo.payeeAccount != null) {
				if (accountInfo.payeeAccount.length() < 4) {
					sb.append(accountInfo.payeeAccount);
				} else {
					sb.append(accountInfo.payeeAccount.substring(accountInfo.payeeAccount.length() - 4, accountInfo.payeeAccount.length()));
				}
			}else{
				sb.append("");
			}
			mOftenUserView.setText(sb.toString());
		}

		if (TextUtils.equals("3",process.paymentMethod)){
			mIncomeMainView.setVisibility(View.GONE);
			mWeChartMainV.setVisibility(View.VISIBLE);
		}

		//转账金额
		mTrantAmountView.setText(CommonUtils.formatBudget3(process.trantAmount));
		// 支出资金分类
		mAmountTypeView.setText(process.amountType);
		// 银行转账附言:
		mTipsView.setText(process.tips);
		//转账用途说明
		mRemark.setText(process.remark);
		//申请流程
		mProcessTemplate.setText(process.flowName);
		mProcessTemplate.setTag(process.flowId);
		//项目名称
		mProjectNameView.setText(process.projectName);
		mProjectNameView.setTag(process.projectId);
		//是否有报销明细
		mIsAddAmountDetailView.setChecked("1".equals(process.hasDetail));
		// Appends to details rather than replacing it; details starts empty when this runs from
		// initData.
		details.addAll(process.details);
		amountsMoney = process.trantAmount;

		// Removes paths whose files no longer exist on disk. For example, with 3 saved paths and
		// one deleted file, the grid shows 2.
		ArrayList<String> removeSelectList = new ArrayList<>();
		for (String path  : process.mBitmapList ){
			if (!new File(path).exists()){
				removeSelectList.add(path);
			}
		}
		mSelectImgs.addAll(process.mBitmapList);
		mSelectImgs.removeAll(removeSelectList);
		mPicSelectAdapter.setPicList(mSelectImgs);
		// removeImages is the field declared further down; its paths are deleted from storage
		// after a successful submit or when an empty form is abandoned.
		removeImages.addAll(process.mImageRemoves);

		// Restores the QR list and marks the row as set in green; an empty list resets it to the
		// hint text and colour.
		if (process.qrCodeLists.size()>0){
			mWeChartTv.setText("已设置");
			qrCodeLists.addAll(process.qrCodeLists);
			mWeChartTv.setTextColor(Color.GREEN);
		}else{
			mWeChartTv.setText("拍照或上传收款二维码");
			mWeChartTv.setTextColor(mWeChartTv.getHintTextColors());
		}
		// Integer.parseInt throws on a null or non-numeric relevanceType, so a draft must always
		// carry a number here.
		relationType = Integer.parseInt(process.relevanceType);
		// "0" and "1" both restore as not linked with the contract row hidden; only other values
		// show the transaction row.
		if ("0".equals(process.relevanceType)||"1".equals(process.relevanceType)){
			mIsRelationPayContractTv.setText("不关联");
			mPayContractMainLayout.setVisibility(View.GONE);
			mPayContractTv.setText("");
		}else {
			mPayContractMainLayout.setVisibility(View.VISIBLE);
			mPayContractTitleTv.setText(Html.fromHtml("事务"+ASTERISK_COLOR+":"));
			mIsRelationPayContractTv.setText("关联事务");
			if (!TextUtils.isEmpty(process.relevanceID)){
				mPayContractTv.setText("事务序号:"+ process.relevanceID);
			}
			if (!TextUtils.isEmpty(process.relevanceID)){
				mPayContractTv.setTag(process.relevanceID);
			}
		}
		// The saved date is only restored in back-entry mode; other modes keep today's date set in
		// initView.
		if(type==1){
			mPayApplyTimeTv.setText(process.applyTime);
		}
		// The invoice row shows a count such as "3个发票" and keeps the detail list itself in the tag
		// for InvoiceActivity and for submit.
		if (process.invoiceDetails.size()>0) {
			mInvoiceTv.setText(process.invoiceDetails.size() + "个发票");
			mInvoiceTv.setTag(process.invoiceDetails);
		}else{
			mInvoiceTv.setText("");
		}

		//抄送人员
		if (process.worker!=null&&!process.worker.workers.isEmpty()){
			// One cc person is shown by name and several by count, for example "4人". The tag keeps
			// the whole QueryWorkerListRes so the picker can preselect them.
			if (process.worker.workers.size() == 1) {
				QueryWorkerListRes.Workers workers = process.worker.workers.get(0);
				mccPersonTv.setText(workers.name);
			} else {
				mccPersonTv.setText(process.worker.workers.size() + "人");
			}
			mccPersonTv.setTag(process.worker);
		}
		mSupplierTv.setText(process.supplierName);
		mSupplierTv.setTag(process.supplierId);
		mCustomerTv.setText(process.customerName);
		mCustomerTv.setTag(process.customerId);
	}

	/**
	 * 支出详情流程内容
	 */
	private void showDetail(){
		// Fills the form from the process being re-edited and copies its fields into
		// mAddProcessReq. The switch further down throws on a null paymentMethod, because
		// switching on a null String throws a NullPointerException.
		if (TextUtils.equals("0",mGetProcessRes.info.paymentMethod)){//现金支付
			mIncomeMainView.setVisibility(View.GONE);
			mWeChartMainV.setVisibility(View.GONE);
		}else if (TextUtils.equals("3",mGetProcessRes.info.paymentMethod)){//微信支付
			mIncomeMainView.setVisibility(View.GONE);
			mWeChartMainV.setVisibility(View.VISIBLE);
			if (mGetProcessRes.info.payeePicture.size()>0){
				mWeChartTv.setText("已设置");
				mWeChartTv.setTextColor(Color.GREEN);
				String url= CommonUtils.getFullImageUrl(mGetProcessRes.info.payeePicture.get(0));
				qrCodeLists.add(url);
			}
		}else{
			mIncomeMainView.setVisibility(View.VISIBLE);
		}
		String payMethodName = null;
		switch (mGetProcessRes.info.paymentMethod){
			case "0":
				payMethodName = "现金支付";
				break;
			case "1":
				payMethodName = "银行转账";
				break;
			case "2":
				payMethodName = "支付宝转账";
				break;
			case "3":
				payMethodName = "微信支付";
				break;
		}
		mPayMethodTv.setText(payMethodName);
		mPayMethodTv.setTag(mGetProcessRes.info.paymentMethod);
		mDepartListTv.setText(mGetProcessRes.info.departmentName);
		mDepartListTv.setTag(mGetProcessRes.info.departmentId);
		if (!TextUtils.isEmpty(mGetProcessRes.info.depositId)){
			mAdCoAppIdTv.setText("预收序号:"+ mGetProcessRes.info.depositId);
			mAdCoAppIdTv.setTag(mGetProcessRes.info.depositId);
		}
		// Alipay account tag rebuilt from the server record. Unlike the draft path, cardType is
		// taken directly from payType.
		if (TextUtils.equals("2",mGetProcessRes.info.paymentMethod)){
			mOftenUserView.setText(mGetProcessRes.info.payeeName+"\n"+mGetProcessRes.info.payeeAccount);
			QueryPayeeListRes.List accountInfo= new QueryPayeeListRes.List();
			accountInfo.payeeaccount=mGetProcessRes.info.payeeAccount;
			accountInfo.payeename= mGetProcessRes.info.payeeName;
			accountInfo.cardType=mGetProcessRes.info.payType;
			accountInfo.payeeId=mGetProcessRes.info.payeeId;
			mOftenUserView.setTag(accountInfo);
		}
		if (TextUtils.equals("1",mGetProcessRes.info.paymentMethod)){
			SelectPayeeNameListACtivity.IntentResult accountInfo= new SelectPayeeNameListACtivity.IntentResult();
			accountInfo.payeeName = mGetProcessRes.info.payeeName;
			accountInfo.payeeAccount = mGetProcessRes.info.payeeAccount;
			accountInfo.bankName = mGetProcessRes.info.payeeAddr;
			accountInfo.provinceName = mGetProcessRes.info.collectionProvince;
			accountInfo.cityName = mGetProcessRes.info.collectionCity;
			accountInfo.bankBranchName = mGetProcessRes.info.payeeSubBranch;
			accountInfo.cardType=mGetProcessRes.info.payType;
			accountInfo.payeeId=mGetProcessRes.info.payeeId;
			mOftenUserView.setTag(accountInfo);
			StringBuffer sb = new StringBuffer();
			sb.append(accountInfo.payeeName+"\n");
			sb.append(accountInfo.bankName + " ");
			if (accountInfo.payeeAccount != null) {
				if (accountInfo.payeeAccount.length() < 4) {
					sb.append(accountInfo.payeeAccount);
				} else {
					sb.append(accountInfo.payeeAccount.substring(accountInfo.payeeAccount.length() - 4, accountInfo.payeeAccount.length()));
				}
			}else{
				sb.append("");
			}
			mOftenUserView.setText(sb.toString());
		}
		mTrantAmountView.setText(CommonUtils.formatBudget3(mGetProcessRes.info.transAmount));
		mAmountTypeView.setText(mGetProcessRes.info.amountType);
		mTipsView.setText(mGetProcessRes.info.tips);
		mRemark.setText(mGetProcessRes.info.remark);
		mProcessTemplate.setText(mGetProcessRes.info.authFlowNameNew);
		mProcessTemplate.setTag(mGetProcessRes.info.authFlowId);
		mProjectNameView.setText(mGetProcessRes.info.projectName);
		mProjectNameView.setTag(mGetProcessRes.info.projectId);
		// The same parse as in the draft path; a value of 2 shows the transaction row and the
		// sequence number.
		this.relationType = Integer.parseInt(mGetProcessRes.info.relevanceType);
		if (relationType==0||relationType==1){
			mPayContractMainLayout.setVisibility(View.GONE);
			mPayContractTv.setText(null);
			mIsRelationPayContractTv.setText("不关联");
		}else {
			mPayContractTitleTv.setText(Html.fromHtml("事务"+ASTERISK_COLOR+":"));
			mIsRelationPayContractTv.setText("事务");
			mPayContractMainLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mGetProcessRes.info.relevanceID)) {
				mPayContractTv.setText("事务序号:" + mGetProcessRes.info.relevanceID);
				mPayContractTv.setTag(mGetProcessRes.info.relevanceID);
			}
		}
		// In a re-edit, the picture row shows a count of existing server images, or "无图片" when
		// there are none.
		if (mGetProcessRes.imageSmUrls.size()>0){
			// 图片选择
			mPicChooseView.setText(mGetProcessRes.imageSmUrls.size()+"张图片");
		}else{
			mPicChooseView.setText(("无图片"));
		}
		mIsAddAmountDetailView.setChecked("1".equals(mGetProcessRes.info.hasDetail));
		details.addAll(getAmountDetailList(mGetProcessRes.info.details)) ;
		amountsMoney = mGetProcessRes.info.transAmount;

		// isAddPayee is fixed to "2" for a re-edit; the remaining fields mirror the server record.
		mAddProcessReq.userId = App.getInstance().mSession.userId;
		mAddProcessReq.transType = mGetProcessRes.info.goalType;
		mAddProcessReq.isAddPayee = "2";
		mAddProcessReq.payeeName = mGetProcessRes.info.payeeName;
		mAddProcessReq.payeeAccount = mGetProcessRes.info.payeeAccount;
		mAddProcessReq.payeeAddr = mGetProcessRes.info.payeeAddr;
		mAddProcessReq.collectionprovince = mGetProcessRes.info.collectionProvince;
		mAddProcessReq.collectioncity = mGetProcessRes.info.collectionCity;
		mAddProcessReq.payeeAcctBranch = mGetProcessRes.info.payeeSubBranch;
		mAddProcessReq.trantAmount = mGetProcessRes.info.transAmount;
		mAddProcessReq.amountType = mGetProcessRes.info.amountType;
		mAddProcessReq.tips = mGetProcessRes.info.tips;
		mAddProcessReq.remark = mGetProcessRes.info.remark;
		mAddProcessReq.flowId = mGetProcessRes.info.authFlowId;
		mAddProcessReq.payeePhone =  mGetProcessRes.info.payeePhone;
		mAddProcessReq.projectId = mGetProcessRes.info.projectId;
		mAddProcessReq.hasDetail = mGetProcessRes.info.hasDetail;

		// Both lists are filled from imageSmUrls. getReserveImg later joins imageSmUrlList into
		// the reserveImg field of the request.
		imageSmUrlList.clear();
		imageSmUrlList.addAll(mGetProcessRes.imageSmUrls);
		imageUrlList.clear();
		imageUrlList.addAll(mGetProcessRes.imageSmUrls);
		mAddProcessReq.paymentMethod = mGetProcessRes.info.paymentMethod;
		mAddProcessReq.relevancePayable = mGetProcessRes.info.relevancePayable;
		mAddProcessReq.relevanceYFId = mGetProcessRes.info.relevanceYFId;
		// Converts server invoices into the AddProcessReq.InvoiceDetail form InvoiceActivity
		// expects, expanding the image path with getFullImageUrl and keeping urlStr as url.
		// checkNetwork skips entries with a url, so these are not uploaded again.
		if (mGetProcessRes.info.invoiceList.size()>0){
			ArrayList<AddProcessReq.InvoiceDetail> invoiceList = new ArrayList<>();
			for (GetProcessRes.InvoiceDetail po:mGetProcessRes.info.invoiceList) {
				AddProcessReq.InvoiceDetail invoiceDetail = new AddProcessReq.InvoiceDetail();
				invoiceDetail.imageUrl=CommonUtils.getFullImageUrl(po.url);
				invoiceDetail.url=po.urlStr;
				invoiceDetail.amount=po.amount;
				invoiceDetail.moneyTypeName=po.moneyName;
				invoiceDetail.moneyType=po.moneyType;
				invoiceDetail.taxMoney = po.taxMoney;
				invoiceList.add(invoiceDetail);
			}
			mInvoiceTv.setText(invoiceList.size() + "个发票");
			mInvoiceTv.setTag(invoiceList);
		}

		//抄送人员
		if (mGetProcessRes.info.ccPersonnelList.size()>0){
			// The cc display follows the same one-name-or-count rule as the draft path.
			if (mGetProcessRes.info.ccPersonnelList.size()==1){
				GetProcessRes.CcPersonnel ccPersonnel = mGetProcessRes.info.ccPersonnelList.get(0);
				mccPersonTv.setText(ccPersonnel.ccPersonneName);
			}else{
				mccPersonTv.setText(mGetProcessRes.info.ccPersonnelList.size()+"人");
			}

			// Builds a QueryWorkerListRes carrying only id and name, the same shape the cc picker
			// returns, so submit reads either source the same way.
			QueryWorkerListRes workerListRes = new QueryWorkerListRes();
			for (GetProcessRes.CcPersonnel po:mGetProcessRes.info.ccPersonnelList) {
				QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
				workers.id=po.ccPersonneId;
				workers.name=po.ccPersonneName;
				workerListRes.workers.add(workers);
			}
			mccPersonTv.setTag(workerListRes);

		}

		mSupplierTv.setText(mGetProcessRes.info.supplierName);
		mSupplierTv.setTag(mGetProcessRes.info.supplierId);
		mCustomerTv.setText(mGetProcessRes.info.customerName);
		mCustomerTv.setTag(mGetProcessRes.info.customerId);
	}

	/**
	 * Copies name, money and tips from each server detail into a new request detail, keeping
	 * order. An empty input gives an empty list.
	 */
	private ArrayList<AddProcessReq.Details> getAmountDetailList(ArrayList<GetProcessRes.Detail> detailList) {
		ArrayList<AddProcessReq.Details> newDetailList = new ArrayList<>();
		for(GetProcessRes.Detail d : detailList){
			AddProcessReq.Details newDetail = new AddProcessReq.Details();
			newDetail.name=d.name;
			newDetail.money=d.money;
			newDetail.tips=d.tips;
			newDetailList.add(newDetail);
		}
		return newDetailList;
	}

	/**
	 * Builds attachment entries for server files: id from the file URL, and filepath empty. The
	 * empty filepath means clearAttachmentList keeps them when new local files come back from the
	 * picker.
	 */
	private ArrayList<FileNamePO> getFileNameList(ArrayList<GetProcessRes.Attachment> attachmentList) {
		ArrayList<FileNamePO> newAttachmentList = new ArrayList<>();
		for(GetProcessRes.Attachment a : attachmentList){
			FileNamePO newAttachment = new FileNamePO();
			newAttachment.id=CommonUtils.getFileNameId(a.fileUrl);
			newAttachment.realName=a.fileName;
			newAttachment.virtualName=a.fileName;
			newAttachment.filepath="";
			newAttachmentList.add(newAttachment);
		}
		return newAttachmentList;
	}

	/**
	 * The amount field and the detail field get the same watcher and focus behaviour, so both
	 * format and limit input the same way.
	 */
	protected void doChange() {
		// 选择转账金额相应操作的点击事件
		mTrantAmountTextChangedListener(mTrantAmountView);
		mTrantAmountsetOnFocusChangeListener(mTrantAmountView);
		mTrantAmountTextChangedListener(mDetailView);
		mTrantAmountsetOnFocusChangeListener(mDetailView);
		// 选择 报销明细 相应的点击事件
		mIsAddAmountDetailViewListener();
		// 编辑转资金备注
		mRemarkEditListener();
	}



	/**
	 * 报销明细开关监听
	 */
	private void mIsAddAmountDetailViewListener() {
		/**
		 * 报销明细
		 */
		mIsAddAmountDetailView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// When the detail toggle turns on, both amount fields stop taking focus and show a
			// down arrow, so a tap opens the detail list instead of the keyboard. The amount-type
			// and note rows are hidden. When it turns off with rows present, the user is asked
			// first through ACTION_CLOSE. Cancelling that prompt flips the toggle back on, which
			// runs this listener again with isChecked true.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {//报销明细选中
					// setCompoundDrawables draws nothing unless bounds are set, so they are set to
					// the drawable's own minimum size.
					Drawable nav_up = ContextCompat.getDrawable(ProcessAddActivity.this,R.mipmap.ic_arrow_down);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					//设置右边有箭头
					mTrantAmountView.setCompoundDrawables(null,null,nav_up,null);
					mTrantAmountView.setFocusable(false);//不允许直接编辑
					mTrantAmountView.setEnabled(true);
					mDetailView.setCompoundDrawables(null,null,nav_up,null);
					mDetailView.setFocusable(false);//不允许直接编辑
					mDetailView.setEnabled(true);
					findViewById(R.id.inc_detail_main).setVisibility(View.VISIBLE);
					findViewById(R.id.inc_amountType).setVisibility(View.GONE);
					findViewById(R.id.inc_tips).setVisibility(View.GONE);
					findViewById(R.id.line_amountType).setVisibility(View.GONE);
					findViewById(R.id.line_tips).setVisibility(View.GONE);
				} else {
					//报销明细未选中
					if(details.size()>0){ ///设置是否关闭报销明细
						showDoAddProcessDialog("关闭报销明细将会删除已添加的报销明细，请确认是否关闭？", "确定", ACTION_CLOSE);
					}else{
						//设置右边隐藏箭头
						mTrantAmountView.setCompoundDrawables(null,null,null,null);
						mTrantAmountView.setFocusable(true);//允许直接编辑
						mTrantAmountView.setEnabled(true);
						mTrantAmountView.setText("");
						findViewById(R.id.inc_detail_main).setVisibility(View.GONE);
						amountsMoney="";
						details.clear();
						findViewById(R.id.inc_amountType).setVisibility(View.VISIBLE);
						findViewById(R.id.inc_tips).setVisibility(View.VISIBLE);
						findViewById(R.id.line_amountType).setVisibility(View.VISIBLE);
						findViewById(R.id.line_tips).setVisibility(View.VISIBLE);
					}
				}
			}
			
		});
	}

	/**
	 * 转账金额改变时触发的操作
	 */
	private void mTrantAmountTextChangedListener(final EditText editText) {
		// Limits amount input while typing, for both the amount and the detail field.
		TextWatcher textWatcher = new TextWatcher() {

			String mTrantAmount;
			private int editStart;
			private CharSequence temp;
			private int editEnd;
			private int MAX_AMOUNT = 9;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				temp = arg0;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				editStart = editText.getSelectionStart();
				editEnd = editText.getSelectionEnd();
				// Comma separators, spaces and the "元" suffix added by the focus listener are
				// stripped before checking.
				mTrantAmount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
				if (!TextUtils.isEmpty(mTrantAmount)){
					// A leading point gets a zero in front; for example ".5" becomes "0.5". This
					// setText runs the watcher again on the new text.
					if (".".equals(mTrantAmount.substring(0,1))){
						editText.setText("0"+mTrantAmount);
						editText.setSelection(mTrantAmount.length());
					}
				}
				// The integer part may have at most MAX_AMOUNT (9) digits. Typing a tenth digit
				// shows the limit toast and deletes the character just before the cursor, leaving
				// 9 digits.
				String[] strings = mTrantAmount.replaceAll(",", "").split("\\.");
				if (strings.length > 0){
					if (strings[0].length() > MAX_AMOUNT){
						App.showToast("单笔金额不能超过十亿元");
						arg0.delete(editStart - 1, editEnd);
						int tempSelection = editStart;
						editText.setText(arg0);
						editText.setSelection(tempSelection);
					}
				}


				// The fraction may have at most mDigitAfterPoint digits. While focused that is 2,
				// so typing a third decimal at the end, as in "12.345", deletes it back to
				// "12.34". Both deletions assume the cursor sits just after the typed character.
				if(strings.length > 1) {
					if (strings[1].length() > mDigitAfterPoint) {
						arg0.delete(editStart - 1, editEnd);
						int tempSelection = editStart;
						editText.setText(arg0);
						editText.setSelection(tempSelection);
					}
				}
			}
		};
		editText.addTextChangedListener(textWatcher);
	}

	/**
	 * 转账金额输入框焦点改变时触发的操作
	 */
	private void mTrantAmountsetOnFocusChangeListener(final EditText editText) {
		// Switches the field between raw numeric editing and a formatted display. money is
		// computed before both branches from the current text with separators removed, so
		// regaining focus turns "1,234.50元" back into "1234.50".
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				money = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
				// On losing focus the input type becomes text so the "元" suffix and commas can be
				// shown. The amount is parsed and formatted: for example "1234.5" becomes
				// "1,234.50元", and zero becomes "0.00元". Double.parseDouble throws on text that is
				// not a number after stripping.
				if (!hasFocus) {
					mDigitAfterPoint = 3;
					editText.setInputType(InputType.TYPE_CLASS_TEXT);// 设置输入类型为：文本
					if (!TextUtils.isEmpty(editText.getText())) {
						numDouble = Double.parseDouble(money.replaceAll(",", "").replaceAll("元", ""));
						DecimalFormat df = new DecimalFormat("#,##0.00");// 保留两位小数
						saveAmount = df.format(numDouble);
						if (saveAmount.equals("0.00")) {
							editText.setText("0.00元");

						}else {
							editText.setText(saveAmount + "元");
						}
					}
				} else {
					// On gaining focus only two decimals are allowed and the number keyboard is
					// used. The cursor goes to the end of the raw value; this setText also passes
					// through the amount watcher.
					mDigitAfterPoint = 2;
					editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
							| InputType.TYPE_CLASS_NUMBER);// 设置输入类型为：数字
					// 打开键盘
					((InputMethodManager) editText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					editText.setText(money);
					editText.setSelection(money.length());
				}
			}
		});
	}

	/**
	 * 转账资金填写改变时触发的操作
	 */
	private void mRemarkEditListener() {
		// temp holds the full text from onTextChanged. More than 402 characters, such as a large
		// paste, is cut to the first 400. A length of 401 or 402 deletes the character before the
		// cursor. The counter below shows temp's length; after a nested setText, temp already
		// holds the trimmed text from the inner call.
		mRemark.addTextChangedListener(new TextWatcher() {

			private int editStart;
			private CharSequence temp;
			private int editEnd;

			@Override
			public void afterTextChanged(Editable arg0) {
				editStart = mRemark.getSelectionStart();
				editEnd = mRemark.getSelectionEnd();
				if ((temp.length() > Integer.parseInt(THE_NUM_OF_REMARK) + 2)) {// 判断字数是否超限
					App.showToast("资金备注填写过长");
					String temp = mRemark.getText().toString().substring(0, Integer.parseInt(THE_NUM_OF_REMARK));
					mRemark.setText(temp);
					int tempSelection = mRemark.getSelectionStart();
					mRemark.setSelection(tempSelection);
				} else if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK)) {
					arg0.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mRemark.setText(arg0);
					mRemark.setSelection(tempSelection);
					App.showToast("资金备注填写过长");
				}
				mRemarkNum.setText(temp.length() + "/" + THE_NUM_OF_REMARK);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				temp = arg0;
			}
		});
	}

	/**
	 * 将每个小数点替换为两个小数点
	 */
	@SuppressWarnings("unused")
	private String quoteReplacement(String s) { 
		// A string without a point is returned as is. Otherwise every point is doubled, for
		// example "1.5.2" becomes "1..5..2".
		if (s.indexOf('.')==-1)
		return s; 
		StringBuffer sb = new StringBuffer(); 
		for (int i=0; i<s.length(); i++) { 
			char c = s.charAt(i); 
			switch (c) { 
			case '.': 
				sb.append('.'); 
				sb.append('.'); 
				break; 
			default: 
				sb.append(c); 
			} 
		} 
		return sb.toString(); 
	}

	/**
	 * Loads the approval templates. A single template is filled in as the default; otherwise the
	 * row stays as it is for the user to pick. A permission-denied message triggers a new login.
	 */
	private void doQueryProcessTemplate() {
		QueryProcessTemplateReq req = new QueryProcessTemplateReq();
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				dismissLoad();
				QueryProcessTemplateRes respone = (QueryProcessTemplateRes) res;
				if (respone.isSuccess()){
					// 只有一个流程时设为默认值
					if (respone.list.size()==1) {
						mProcessTemplate.setText(respone.list.get(0).templateName);
						mProcessTemplate.setTag(respone.list.get(0).templateId);
					}
				}else {
					App.showToast(respone.getErrMsg());
					if (("该用户无此权限").equals(respone.getErrMsg())){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * 获取自定义参数
	 */
	protected void getCustomParam() {
		// Loads the user's custom parameters keyed by the session userId. isLinkProject then
		// decides whether the project name is required, both in the title here and in
		// doJudgeAddProcessCondition.
		GetCustomParameterReq req = new GetCustomParameterReq();
		req.cellphone = App.getInstance().mSession.userId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				dismissLoad();
				GetCustomParameterRes response = (GetCustomParameterRes) res;
				if (response.isSuccess()){
					isLinkProject = response.isLinkProject;
					setProjectName();
				}else {
					App.showToast(response.getErrMsg());
				}
			}
		});
	}
	
	/**
	 * Re-runs initItemView on the project row so its title gains or loses the required star; the
	 * returned value view is the same child as before.
	 */
	private void setProjectName() {
		if (isLinkProject) {
			mProjectNameView =initItemView( R.id.inc_project_name,"项目名称"+ASTERISK_COLOR+":");
		}else {
			mProjectNameView =initItemView( R.id.inc_project_name,"项目名称:");
		}
	}
	
    /**
     * Lets a remark of more than five lines scroll inside itself. While the finger moves, the
     * ScrollView is told not to intercept; any other action releases it. Returning false leaves
     * the event to the EditText.
     */
    @Override  
    public boolean onTouch(View v, MotionEvent event) {  
        
        if(v == mRemark && mRemark.getLineCount() > 5)//如果你的输入框中的行数大于五行 
        {
            if (event.getAction() == MotionEvent.ACTION_MOVE)// 如果是触屏移动事件 
            {  
                mScrollView.requestDisallowInterceptTouchEvent(true);//禁止父视图拦截事件
            }
            else {  
                mScrollView.requestDisallowInterceptTouchEvent(false);//允许父视图拦截事件
            }  
        }
        return false;//不消费事件
    }

	/**
	 * Clicks on the amount or detail EditText are caught first by identity. With the toggle on
	 * they open the detail list seeded with a copy of details; with it off the amount field takes
	 * focus. The early return keeps the id switch below from running for them.
	 */
	@Override
	public void onClick(View v) {
		// 转账金额
		if (v == mTrantAmountView || v == mDetailView) {
			if (mIsAddAmountDetailView.isChecked()) {
				AddProcessReq addProcessReq = new AddProcessReq();
				addProcessReq.details.addAll(details);
                startActivityForResult(ProcessAddAmountsListActivity.getLaunchIntent(getSelf(), addProcessReq),REQUEST_AMOUNTS_DETAILS);//跳转到明细
			}else{
				mTrantAmountView.setFocusable(true);
				mTrantAmountView.setFocusableInTouchMode(true);
				mTrantAmountView.requestFocus();
				mTrantAmountView.findFocus();
			}
			return;
		}
		// The session user and department are read for every other click, so the session must be
		// populated while this screen is open.
		String userId = App.getInstance().mSession.userId;
		String departId = App.getInstance().mSession.userPO.departId;
		switch (v.getId()) {
		case R.id.header_right_button:
			// Clearing only asks for confirmation when isChange() finds input; otherwise a toast
			// says there is nothing to clear.
			if (isChange()){
				showDoAddProcessDialog("您确定要清空全部已输入的支出信息吗?", "确定", ACTION_CLEAN);
			}else{
				App.showToast("您尚未输入支出信息,无需清空");
			}
			break;

		// Passes the current cc tag so the picker opens with those people preselected; null means
		// none.
		case R.id.cc_person: {//抄送
			startActivityForResult(MultiCcListActivity.getLaunchIntent(this, "选择抄送人员",
							"没有可抄送人员",mccPersonTv.getTag()!=null?(QueryWorkerListRes)mccPersonTv.getTag():null,false),
					REQUEST_CODE_FLOW_PATH_APPLY);
		}
		break;
		case R.id.income_contract:{//支出合同
			// Relation type 1 opens the applied-income list with 8, type 2 opens the transaction
			// list, and type 0 does nothing.
			if (relationType == 1) {//支出合同
				startActivityForResult(MyApplyIncomeActivity.getLaunchIntent(this,8), ACTION_RELATION_LIST_PAY_CONTRACT);
			}else if (relationType == 2) {//事务
				//事务列表
				startActivityForResult(WorkListByMyActivity.getLaunchIntent(this,1), ACTION_RELATION_LIST_WORK);
			}
			break;
		}
		case R.id.btn_ok:
			//判断申请条件
            doJudgeAddProcessCondition();
			break;
        // 金额明细		
        case R.id.inc_detail:
		// 转账金额
		case R.id.inc_trantAmount:
			// Clicks on the parent amount or detail rows follow the same toggle rule as the
			// EditTexts above, and also open the keyboard when direct entry is allowed.
			if (mIsAddAmountDetailView.isChecked()) {
				AddProcessReq addProcessReq = new AddProcessReq();
				addProcessReq.details.addAll(details);
				startActivityForResult(ProcessAddAmountsListActivity.getLaunchIntent(getSelf(),addProcessReq), REQUEST_AMOUNTS_DETAILS);//跳转到明细
			}else{
				mTrantAmountView.setFocusable(true);
				mTrantAmountView.setFocusableInTouchMode(true);
				mTrantAmountView.requestFocus();
				mTrantAmountView.findFocus();
				//打开键盘
				((InputMethodManager) mTrantAmountView.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		// 供应商
		case R.id.supplier:
			// Both the supplier and customer pickers use CurrentCustomerListActivity, told apart
			// by the "supplier" or "customer" key, and return a CurrentCustomerListRes.SubData.
			startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "supplier","1"), REQUEST_SUPPLIER);
			break;
		// 客户名称
		case R.id.customer:
			startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "customer","1"), REQUEST_CUSTOMER);
			break;
		// 支出付款方式
		case R.id.pay_method: {
			// Opening a picker first makes the amount fields non-focusable, so focus leaving them
			// does not reopen the numeric keyboard. The payment list uses fixed ids "0" to "3",
			// which setBankType and every later check compare against.
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			List<BankCardTypeHolderPO> selectList = new ArrayList<>();
			selectList.add(new BankCardTypeHolderPO("现金支付", "0"));
			selectList.add(new BankCardTypeHolderPO("银行转账", "1"));
			selectList.add(new BankCardTypeHolderPO("支付宝转账", "2"));
			selectList.add(new BankCardTypeHolderPO("微信支付", "3"));
			showAccountTypeChoosePop(selectList, mPayMethodTv);
			break;
		}
		// 支出资金分类
		case R.id.inc_amountType:
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			FunTypeListActivity.FunTypeData data = new FunTypeListActivity.FunTypeData();
			data.type = "0";
			data.title = "支出资金分类";
			startActivityForResult(FunTypeListActivity.getLaunchIntent(this, data), REQUEST_AMOUNT_TYPE);
			break;
			// 常用收款账户
		case R.id.inc_oftenUser:
			// An account can only be chosen after a payment method. "1" opens the saved bank
			// payees for the department, "2" opens the saved Alipay accounts, and "0" or "3" do
			// nothing here.
			if (TextUtils.isEmpty(mPayMethodTv.getText())){
				App.showToast("请选择付款方式");
				return;
			}
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			if (TextUtils.equals((String)mPayMethodTv.getTag(),"1")){
				startActivityForResult(SelectPayeeNameListACtivity.getLaunchIntent(getSelf(),"常用收款账户", departId),REQUEST_PAYEE_NAME);
			}else if (TextUtils.equals((String)mPayMethodTv.getTag(),"2")){
				startActivityForResult(OftenZhiFuBaoActivity.getLaunchIntent(this,1),ACTION_ZHIFUBAO_DATA);
			}
			break;
		// 收款银行
		case R.id.inc_payeeAddr:
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			if (isChange) {
				App.showToast("收款账户银行由常用收款账户提供，不能修改！");
				return;
			}
			startActivityForResult(
					SelectOftenUseBankActivity.getLaunchIntent(getSelf(),"常用收款银行", App.getInstance().mSession.userId)
					,REQUEST_PAYEE_ADDR);
			break;
		// 项目名称
		case R.id.inc_project_name:
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			// Back-entry mode asks the project list with type 2 instead of 0.
			int projectType = 0;
			if (type==1){
				projectType=2;
			}
			startActivityForResult(SelectProjectNameListActivity.getLaunchIntent(getSelf(),"项目名称",userId,projectType), REQUEST_PROJECT_NAME);
			break;
		// 输入银行转账附言
		case R.id.inc_tips:
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			mTipsView.requestFocus();
			mTipsView.setSelection(mTipsView.length());//设置光标位置在文字末尾
			//打开键盘
			((InputMethodManager) mTipsView.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// 输入资金详情
		case R.id.inc_remark:
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			mRemark.requestFocus();
			mRemark.setSelection(mRemark.length());//设置光标位置在文字末尾
			//打开键盘
			((InputMethodManager) mRemark.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// 支出申请流程模板
		case R.id.inc_processTemplate:
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			startActivityForResult(SelectProcessTemplateListActivity.getLaunchIntent(getSelf(),"流程模板"), REQUEST_PROCESS_TEMPLATEID);
			break;
		// 报销明细
		case R.id.inc_isAddAmountDetails:
			break;
		// Opens the picture list with the server URLs and local selections; the result comes back
		// under REQUEST_PIC_REAPPLY.
		case R.id.inc_pics://图片详情
			mTrantAmountView.setFocusable(false);//不允许直接编辑
			mDetailView.setFocusable(false);
			startActivityForResult(PictureListActivity.getLaunchIntent(this, imageSmUrlList,mSelectImgs), REQUEST_PIC_REAPPLY);
			break;
		// The QR screen gets the current list and returns the whole replacement list under
		// REQUEST_QR_CODE.
		case R.id.wechart://微信收款二维码
			startActivityForResult(QrCodeActivity.getLaunchIntent(this, qrCodeLists), REQUEST_QR_CODE);
			break;
		// The two labels are paired with ids "1" and "2". The action sheet callback maps "1" to
		// the transaction branch and "2" to the not-linked branch.
		case R.id.is_relation_pay_contract:{//事务or支出合同
			List<BankCardTypeHolderPO> selectList = new ArrayList<>();
			String[] strings={"关联事务","不关联"};
			String[] stringsId={"1","2"};
			for (int i=0;i<strings.length;i++){
				selectList.add(new BankCardTypeHolderPO(strings[i], stringsId[i]));
			}
			showActionSheet(selectList,mIsRelationPayContractTv,ACTION_IS_RELATION_PAY_CONTRACT);
			break;
		}
		//是否有关联应付
		case R.id.is_relation_should_pay_contract:{//关联应付
			// Link-to-payable choices: "0" none, "1" pick an existing payable, "2" create one
			// automatically. Only "1" reveals the payable content row.
			List<BankCardTypeHolderPO> selectList = new ArrayList<>();
			String[] strings={"不关联","关联","自动创建"};
			String[] stringsId={"0","1","2"};
			for (int i=0;i<strings.length;i++){
				selectList.add(new BankCardTypeHolderPO(strings[i], stringsId[i]));
			}
			showActionSheet(selectList,mRSPTv,ACTION_IS_RELATION_SHOULD_PAY);
			break;
		}
		//选择应付账款
		case R.id.is_relation_should_pay_content:{
			startActivityForResult(LinkShouldPayListActivity.getLaunchIntent(this), REQUEST_SHOULD_PAY);
			break;
		}
		// InvoiceActivity gets the current invoice list from the tag, or null when none has been
		// chosen yet.
		case R.id.invoice_content:{
			if (mInvoiceTv.getTag()==null)
				startActivityForResult(InvoiceActivity.getLaunchIntent(this, null), REQUEST_INVOICE);
			else {
				startActivityForResult(InvoiceActivity.getLaunchIntent(this, (ArrayList<AddProcessReq.InvoiceDetail>) mInvoiceTv.getTag()), REQUEST_INVOICE);
			}
			break;
		}
			case R.id.link_ad_co:
				//选择预收
				startActivityForResult(AdCoAppListActivity.getLaunchIntent(this,1,true), REQUEST_AD_CO);
				break;
			// The department list is asked for "1" in back-entry mode and "0" otherwise.
			case R.id.depart_list:
				//选择所属部门
				startActivityForResult(GetDepartListActivity.getLaunchIntent(this,type==1?"1":"0"), REQUEST_DEPART_LIST);
				break;
		default:
			break;
		}
	}

	/**
	 * @param selectList 展示数值
	 */
	private void showAccountTypeChoosePop(final List<BankCardTypeHolderPO> selectList,View view) {
		// Reuses a single pop window for payment methods. Its width is the widest label measured
		// at 20sp plus 10px, and the x offset puts its right edge at the anchor's right edge. For
		// example, a 600px anchor and a 200px label give width 210 and offset 390. The choice goes
		// to setBankType.
		if (mBCCPopWindow2 == null) {
			mBCCPopWindow2 = new BankCardTypeChoosePopWindow(this);
		}
		mBCCPopWindow2.refreshData(selectList, 0);
		mBCCPopWindow2.setCustom(1);
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(DensityUtils.sp2px(this,20));
		String textMax = "";
		for (BankCardTypeHolderPO item : selectList) {
			if (textMax.length()<item.name.length()){
				textMax=item.name;
			}
		}
		float width = textPaint.measureText(textMax);
		mBCCPopWindow2.setWidth((int) width+10);
		mBCCPopWindow2.showAsDropDown(view, view.getWidth()-(int) width-10, 0);
		mBCCPopWindow2.setCallback(new BankCardTypeChoosePopWindow.Callback() {
			@Override
			public void onItemClick(BankCardTypeHolderPO data) {
				setBankType(data);
			}
		});
	}

	/**
	 * Applies a payment method choice, which setBankType expects to carry an id of "0" to "3".
	 */
	private void setBankType(BankCardTypeHolderPO data) {
		String oldTag = "";
		if (mPayMethodTv.getTag() != null) {
			oldTag = (String) mPayMethodTv.getTag();
		}
		// Picking the current method again returns at once, so the chosen payee and QR are kept.
		if (TextUtils.equals(oldTag, data.id)) {
			return;
		}
		mPayMethodTv.setText(data.name);
		mPayMethodTv.setTag(data.id);

		mWeChartTv.setText("拍照或上传收款二维码");
		mWeChartTv.setTextColor(mWeChartTv.getHintTextColors());
		mOftenUserView.setText(null);
		mOftenUserView.setTag(null);
		// Any real change clears the payee text and tag. Cash hides both the account and QR rows.
		// Bank and Alipay show the account row. WeChat shows the QR row and is the only case that
		// keeps qrCodeLists; its label is still reset to the hint above.
		switch (data.id) {
			case "0":
				mIncomeMainView.setVisibility(View.GONE);
				list = null;
				mWeChartMainV.setVisibility(View.GONE);
				qrCodeLists.clear();
				break;
			case "1":
				list = null;
				mIncomeMainView.setVisibility(View.VISIBLE);
				mWeChartMainV.setVisibility(View.GONE);
				qrCodeLists.clear();
				break;
			case "2":
				mIncomeMainView.setVisibility(View.VISIBLE);
				mWeChartMainV.setVisibility(View.GONE);
				qrCodeLists.clear();
				break;
			case "3":
				mIncomeMainView.setVisibility(View.GONE);
				list = null;
				mWeChartMainV.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Builds a new pop window on every call. type is stored with setType and returned as
	 * data.type, which picks the branch in the callback.
	 */
	private void showActionSheet(List<BankCardTypeHolderPO> mBankNamesList,View view,int type) {
		BankCardTypeChoosePopWindow mBCCPopWindow = new BankCardTypeChoosePopWindow(this);
		mBCCPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(DensityUtils.sp2px(this,20));
		String textMax = "";
		for (BankCardTypeHolderPO item : mBankNamesList) {
			if (textMax.length()<item.name.length()){
				textMax=item.name;
			}
		}
		float width = textPaint.measureText(textMax);
		mBCCPopWindow.setCustom(1);
		mBCCPopWindow.setType(type);
		mBCCPopWindow.refreshData(mBankNamesList, 0);
		mBCCPopWindow.setWidth((int) width+10);
		mBCCPopWindow.showAsDropDown(view, view.getWidth()-(int) width-10, 0);
		mBCCPopWindow.setCallback(new BankCardTypeChoosePopWindow.Callback() {
			@Override
			public void onItemClick(BankCardTypeHolderPO data) {
				switch (data.type){
					case ACTION_IS_RELATION_PAY_CONTRACT:{
						// Choosing the relation already in force returns without clearing the
						// selected target. Switching to a new relation clears the target text,
						// retitles the row and sets relationType. Not linked hides the row and
						// sets relationType to 0.
						switch (data.id) {
							case "0"://支出合同
								if (relationType==1){
									return;
								}
								mPayContractTv.setText("");
								mPayContractMainLayout.setVisibility(View.VISIBLE);
								mPayContractTitleTv.setText(Html.fromHtml("支出合同"+ASTERISK_COLOR+":"));
								relationType=1;
								mIsRelationPayContractTv.setText(data.name);
								break;
							case "1"://事务
								if (relationType==2){
									return;
								}
								mPayContractTv.setText("");
								mPayContractMainLayout.setVisibility(View.VISIBLE);
								mPayContractTitleTv.setText(Html.fromHtml("事务"+ASTERISK_COLOR+":"));
								mIsRelationPayContractTv.setText(data.name);
								relationType=2;
								break;
							case "2"://不关联
								mPayContractMainLayout.setVisibility(View.GONE);
								mIsRelationPayContractTv.setText("");
								mIsRelationPayContractTv.setText(data.name);
								relationType=0;
								break;
						}
						break;
					}
					// Only "1" shows the payable content row; "0" and "2" hide it and drop any
					// chosen payable.
					case ACTION_IS_RELATION_SHOULD_PAY://是否关联应付

						mRSPTv.setText(data.name);
						mRSPTv.setTag(data.id);
						if (TextUtils.equals("1",data.id)){
							findViewById(R.id.should_pay_main).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.should_pay_main).setVisibility(View.GONE);
							mRSPCTv.setText(null);
							mRSPCTv.setTag(null);
						}
						break;
				}
			}
		});
	}

    /**
     * 判断是否已输入支出信息
     */
    private boolean isChange(){
		// Reports whether the form holds any input. Each boolean ORs in the one before it, so the
		// final value is true when any checked field is non-empty. For bank or Alipay, the payee
		// counts only once chosen; for WeChat, a QR image counts. For example, a fresh form whose
		// department was auto-filled by getDepartList already returns true.
		boolean isTransfer=false;
		//是否有收款信息
		if (mPayMethodTv.getTag() != null) {
			if (TextUtils.equals("1", mPayMethodTv.getTag().toString())) {
				isTransfer =  !TextUtils.isEmpty(mOftenUserView.getText());
			} else if (TextUtils.equals("2", mPayMethodTv.getTag().toString())) {
				isTransfer =  !TextUtils.isEmpty(mOftenUserView.getText());
			}else if (TextUtils.equals("3", mPayMethodTv.getTag().toString())){
				isTransfer = qrCodeLists.size()>0;
			}
		}
		boolean amountInput = !TextUtils.isEmpty(mTrantAmountView.getText()) || isTransfer;//金额
		boolean customerInput = !TextUtils.isEmpty(mCustomerTv.getText()) || amountInput;//客户名称
		boolean supplierInput = !TextUtils.isEmpty(mSupplierTv.getText()) || customerInput;//供应商
		boolean transferInput = !TextUtils.isEmpty(mTipsView.getText()) || supplierInput;//银行转账附言
		boolean remarkInput = !TextUtils.isEmpty(mRemark.getText()) || transferInput;//转账用途说明
		boolean processInput = !TextUtils.isEmpty(mProcessTemplate.getText()) || remarkInput;//申请流程
		boolean payInput = !TextUtils.isEmpty(mProjectNameView.getText()) || processInput;//项目名
		boolean departInput = !TextUtils.isEmpty(mDepartListTv.getText()) || payInput;//所属部门
		boolean isPicInput = mSelectImgs.size() != 0 || departInput;//图片
		boolean isChange = mAttachmentList.size() != 0 || isPicInput;//附件
		// A chosen contract or transaction counts only when relation type 1 or 2 is active.
		if (relationType==1||relationType==2){
			isChange = !TextUtils.isEmpty(mPayContractTv.getText()) || isChange;//支出合同；关联事务
		}
		// In back-entry mode, a date other than today also counts as input.
		if (type==1){
			return !TextUtils.equals(DateUtils.getToday(), mPayApplyTimeTv.getText()) || isChange;//补录
		}
		return isChange;

	}

    
	/**
	 * 判断是否可以申请
	 */
	private void doJudgeAddProcessCondition() {
		// Checks the form in a fixed order, and the first failure shows a toast and returns; some
		// checks also scroll to a fixed offset. The order is template, method, WeChat QR, bank or
		// Alipay account, amount present, amount above zero, detail rows, project, amount type and
		// relation target.
		mTrantAmountView.setFocusable(false);//不允许直接编辑
		mDetailView.setFocusable(false);
		//支出审批流程
		if (TextUtils.isEmpty(mProcessTemplate.getText())){
			App.showToast("请选择申请流程列表");
			findViewById(R.id.inc_scrollView).scrollTo(0,100);
			return;
		}
		if(TextUtils.isEmpty(mPayMethodTv.getText())){
			findViewById(R.id.inc_scrollView).scrollTo(0,120);
			App.showToast("请填写付款方式");
			return;
		}
		// getTag is safe here because the method text was checked above, and setBankType and the
		// restore paths always set text and tag together.
		if (TextUtils.equals("3", mPayMethodTv.getTag().toString())&&qrCodeLists.size()==0){
			App.showToast("请选择微信二维码图片");
			return;
		}
		if (TextUtils.equals("1", mPayMethodTv.getTag().toString())||TextUtils.equals("2", mPayMethodTv.getTag().toString())) {
			if (TextUtils.isEmpty(mOftenUserView.getText())) {
				App.showToast("请选择收款账户信息");
				return;
			}
		}
		//判断金额
		if (TextUtils.isEmpty(mTrantAmountView.getText())){
				App.showToast("请先填写转账金额");
				findViewById(R.id.inc_scrollView).scrollTo(0, 1000);
				return;
		}
		// The displayed amount is stripped of commas and "元" before parsing; for example
		// "1,234.50元" gives 1234.50. Zero or less empties both amount fields and refocuses them.
		String trantAmount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元", "");
		if (Double.parseDouble(trantAmount)<=0){
			App.showToast("转账金额不能为0");
			mTrantAmountView.setText("");
			mTrantAmountView.setFocusable(true);//允许直接编辑
			mTrantAmountView.setFocusableInTouchMode(true);
			mTrantAmountView.requestFocus();
			mTrantAmountView.findFocus();
			mDetailView.setText("");
			mDetailView.setFocusable(true);//允许直接编辑
			mDetailView.setFocusableInTouchMode(true);
			mDetailView.requestFocus();
			mDetailView.findFocus();
			findViewById(R.id.inc_scrollView).scrollTo(0, 1000);
			return;
		}
		//判断明细
		if (mIsAddAmountDetailView.isChecked()&&details.size()==0){
				App.showToast("请添加报销明细");
				findViewById(R.id.inc_scrollView).scrollTo(0, 1000);
				return;
		}
		//项目名称
		if (TextUtils.isEmpty(mProjectNameView.getText()) && isLinkProject){
			App.showToast("请先填写项目名称");
			findViewById(R.id.inc_scrollView).scrollTo(0, 1080);
			return;
		}

		//支出资金分类
		if (TextUtils.isEmpty(mAmountTypeView.getText())&&!mIsAddAmountDetailView.isChecked()){
			App.showToast("请先填写支出资金分类");
			findViewById(R.id.inc_scrollView).scrollTo(0, 1160);
			return;
		}
		//支出合同号和事务
		if (relationType==1||relationType==2){
			if (TextUtils.isEmpty(mPayContractTv.getText())){
				App.showToast("请选择"+(relationType==2?"事务":"支出合同"));
				return;
			}
		}
		// Stores the chosen method by label so the next new form without a draft starts with it,
		// through showCache.
		DbApi.savePayType(App.getInstance().mSession.userId,App.getInstance().mSession.userPO.departId,mPayMethodTv.getText().toString());
        checkNetwork();
	}


	/***
	 *
	 * 处理Activity返回的数据
	 *
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored. Each branch reads the picker's serializable
		// extra and writes the text and tag of its row.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		// Returning from SetEncryptionActivity with success resumes the submit that queryCheckText
		// paused.
		case REQUEST_CODE_ENCRYPTION:
			submitProcess();
			break;
		case REQUEST_COLLECTION_PROVINCE:
			break;
		case REQUEST_PROCESS_TEMPLATEID: {
			SelectProcessTemplateListActivity.IntentResult result = (SelectProcessTemplateListActivity.IntentResult) data.getSerializableExtra("result_data");
			mProcessTemplate.setText(result.templateName);
			mProcessTemplate.setTag(result.templateId);
			break;
		}
		// An empty cc list clears the text but still stores the empty result as the tag.
		case REQUEST_CODE_FLOW_PATH_APPLY: {
			isNeedSave=true;
			QueryWorkerListRes workers = (QueryWorkerListRes) data.getSerializableExtra("result_data");
			if (workers.workers.size()>0){
				if (workers.workers.size() == 1) {
					QueryWorkerListRes.Workers workers1 = workers.workers.get(0);
					mccPersonTv.setText(workers1.name);
				}else{
					mccPersonTv.setText(workers.workers.size()+"人");
				}
			} else {
				mccPersonTv.setText("");
			}
			mccPersonTv.setTag(workers);
			break;
		}
		case REQUEST_AMOUNT_TYPE: {
			FunTypeDisplayData d = (FunTypeDisplayData) data.getSerializableExtra("fun_type_data");
			mAmountTypeView.setText(d.name);
			mAmountTypeView.setTag(d.id);
			break;
		}
		case REQUEST_ALBUM:
		case REQUEST_CAMERA: {
			mPicHelper.onActivityResult(requestCode, resultCode, data);
			break;
		}
		// Local files added earlier are dropped and replaced by the returned list; server entries
		// with an id are kept. Each new entry gets its real name and a virtual name from
		// getReFileName against the current list, and empty paths are skipped.
		case REQUEST_FILE: {
			ArrayList<String> selectFilePathList = data.getStringArrayListExtra("result_data");
			clearAttachmentList(mAttachmentList);
			for (String str : selectFilePathList) {
				if (TextUtils.isEmpty(str))
					continue;
				FileNamePO fileNamePO = new FileNamePO();
				fileNamePO.id = "";
				fileNamePO.realName = CommonUtils.getFileName(str);
				fileNamePO.virtualName = CommonUtils.getReFileName(fileNamePO.realName, 0, mAttachmentList);
				fileNamePO.filepath = str;
				mAttachmentList.add(fileNamePO);
			}
			mAttachmentGridAdapter.addDataList(mAttachmentList);
			mAttachmentGridAdapter.notifyDataSetInvalidated();
			break;
		}

		case REQUEST_PROJECT_NAME: {//项目名称
			SelectProjectNameListActivity.IntentResult result = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
			mProjectNameView.setText(result.amountDesc);
			mProjectNameView.setTag(result.amountType);
			break;
		}
		// Replaces mSelectImgs with the returned list and hands it to the adapter, so both refer
		// to the new list. Images reported as removed are added to removeImages for deletion
		// later.
		case REQUEST_IMAGE:{
			isNeedSave = true;
			ArrayList<String> imageUrls  = data.getStringArrayListExtra("select_ok_imgs");
			mSelectImgs = imageUrls;
			mPicSelectAdapter.setPicList(imageUrls);
			//记录了已经被删除的图片的URL
			ArrayList<String> removeImages = data.getStringArrayListExtra("need_remove_images");
			if (removeImages!=null){
				this.removeImages.addAll(removeImages);
			}
			break;
		}
			// Stores the chosen bank payee as the tag and shows the name, the bank and the last
			// four account digits, as in the restore paths.
			case REQUEST_PAYEE_NAME://选择收款联系人
			//设置值转账金额 账户名称 收款银行等
				SelectPayeeNameListACtivity.IntentResult bankCardInfo = (SelectPayeeNameListACtivity.IntentResult) data.getSerializableExtra("result_data");
				mOftenUserView.setTag(bankCardInfo);
				StringBuffer sb=new StringBuffer();
				sb.append(bankCardInfo.payeeName+"\n");
				sb.append(bankCardInfo.bankName+" ");
				if (bankCardInfo.payeeAccount!=null) {
					if (bankCardInfo.payeeAccount.length() < 4) {
						sb.append(bankCardInfo.payeeAccount);
					} else {
						sb.append(bankCardInfo.payeeAccount.substring(bankCardInfo.payeeAccount.length() - 4, bankCardInfo.payeeAccount.length()));
					}
				}else{
					sb.append("");
				}
				mOftenUserView.setText(sb.toString());
			break;
		case REQUEST_PAYEE_ADDR://选择收款银行返回
			break;
		// Replaces all detail rows with the returned ones, and shows the returned total formatted
		// with "元".
		case REQUEST_AMOUNTS_DETAILS://选择报销明细返回
			isNeedSave = true;
			ProcessAddAmountsListActivity.IntentResult intentResult= (ProcessAddAmountsListActivity.IntentResult) data.getSerializableExtra("result_data");
			details.clear();
			details.addAll(intentResult.detail);
			amountsMoney= intentResult.moneyAll;
			mTrantAmountView.setText(CommonUtils.formatBudget2(intentResult.moneyAll)+"元");
			break;
		// After this both URL fields refer to the same returned list. The count adds server and
		// local images; for example 2 and 3 give "5张图片".
		case REQUEST_PIC_REAPPLY: {
			isNeedSave = true;
			imageSmUrlList = data.getStringArrayListExtra("request_image_urls");
			imageUrlList = imageSmUrlList;
			mSelectImgs = data.getStringArrayListExtra("request_select_image");
			mPicChooseView.setText(imageUrlList.size()+mSelectImgs.size()+"张图片");
			//记录了已经被删除的图片的URL
			ArrayList<String> removeImages = data.getStringArrayListExtra("need_remove_images");
			if (removeImages!=null){
				this.removeImages.addAll(removeImages);
			}
			break;
		}
		// The contract row shows and stores the contract id.
		case ACTION_RELATION_LIST_PAY_CONTRACT://关联支出合同
					payContractInfo = (QueryProcessPageListRes.List)data.getSerializableExtra(PAY_CONTRACT_LIST);
					mPayContractTv.setText("合同序号:"+payContractInfo.id);
					mPayContractTv.setTag(payContractInfo.id);
					break;
		// The transaction row shows officeId but stores id in the tag, and the tag is what gets
		// sent as relevanceID.
		case ACTION_RELATION_LIST_WORK://关联事务
					workList= (GetOfficeListRes.List)data.getSerializableExtra(WORK_LIST);
					mPayContractTv.setText("事务序号:"+workList.officeId);
					mPayContractTv.setTag(workList.id);
					break;

		case REQUEST_SHOULD_PAY: {
			LinkShouldPayListAdapter.SubData obj = (LinkShouldPayListAdapter.SubData) data.getSerializableExtra("should_pay_data");
			mRSPCTv.setText("应付账款序号:" + obj.id);
			mRSPCTv.setTag(obj);
			break;
		}

		case REQUEST_CUSTOMER: {//客户名称
			CurrentCustomerListRes.SubData sel = (CurrentCustomerListRes.SubData) data.getSerializableExtra("subdata");
			mCustomerTv.setText(sel.name);
			mCustomerTv.setTag(sel.id);
			break;
		}

		case REQUEST_SUPPLIER: {//供应商
			CurrentCustomerListRes.SubData sel = (CurrentCustomerListRes.SubData) data.getSerializableExtra("subdata");
			mSupplierTv.setText(sel.name);
			mSupplierTv.setTag(sel.id);
			break;
		}

		// An empty invoice list clears the text but is still stored as the tag, so InvoiceActivity
		// reopens with an empty list.
		case REQUEST_INVOICE: {//发票明细
			isNeedSave = true;
			ArrayList<AddProcessReq.InvoiceDetail> details = (ArrayList<AddProcessReq.InvoiceDetail>) data.getSerializableExtra("invoice_details");
			if (details.size() == 0) {
				mInvoiceTv.setText("");
			} else {
				mInvoiceTv.setText(details.size() + "个发票");
			}
			mInvoiceTv.setTag(details);
			break;
		}

		case REQUEST_DEPART_LIST: {
			GetDepartListActivity.DepartValue result = (GetDepartListActivity.DepartValue) data.getSerializableExtra("depart_value");
			mDepartListTv.setText(result.name);
			mDepartListTv.setTag(result.id);
			break;
		}

		// A returned entry with an empty id clears the advance-receipt link.
		case REQUEST_AD_CO: {
			AdCoAppListRes.AdCoAppSubData res = (AdCoAppListRes.AdCoAppSubData) data.getSerializableExtra("select_data");
			if (TextUtils.isEmpty(res.id)) {
				mAdCoAppIdTv.setText(null);
				mAdCoAppIdTv.setTag(null);
			} else {
				mAdCoAppIdTv.setText("预收序号:" + res.id);
				mAdCoAppIdTv.setTag(res.id);
			}
			break;
		}
		// The returned list replaces qrCodeLists. The label only changes when the list has
		// entries, so an empty result keeps the old label.
		case REQUEST_QR_CODE: {
			qrCodeLists = data.getStringArrayListExtra("qr_code");
			if (qrCodeLists.size()>0){
				mWeChartTv.setText("已设置");
				mWeChartTv.setTextColor(Color.GREEN);
			}
			break;
		}
		// The Alipay account object is stored as the tag that the submit and back paths cast to
		// QueryPayeeListRes.List.
		case ACTION_ZHIFUBAO_DATA:{
			isNeedSave = true;
			list = (QueryPayeeListRes.List)data.getSerializableExtra("zhifubao_income_data");
			mOftenUserView.setTag(list);
			mOftenUserView.setText(list.payeename+"\n"+list.payeeaccount);
			break;
		}
	}
}
	
	/**
	 * 添加观察者
	 */
	private void observePictureChange(){
		// Registers one observer on external images; later calls return early. When the media
		// store changes and a selected file has gone, the missing paths are pruned. Then either
		// the count row (re-edit) or the grid (new form) is refreshed. finish() unregisters it.
		if (mObserver != null) return;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				super.onChange(selfChange, uri);
				if(findViewById(R.id.inc_pics).getVisibility()==View.VISIBLE){
					if (isHasNoExsit()){
						deletePhontoExsit();
						mPicChooseView.setText(imageUrlList.size()+mSelectImgs.size()+"张图片");
					}
				}else {
					if (isHasNoExsit()){
						//处理
						deletePhontoExsit();
						mPicSelectAdapter.setPicList(mSelectImgs);
					}
				}
			}
		};
		getContentResolver().registerContentObserver(mImageUri,false,mObserver);
	}

	/**
	 * 删除不存在的照片
	 */
	private void deletePhontoExsit() {
		// Removes every selected path whose file no longer exists; an empty selection returns at
		// once.
		if (mSelectImgs.size() == 0){
			return;
		}
		ArrayList<String> removeSelectList = new ArrayList<>();
		for (String path  : mSelectImgs ){
			if (!new File(path).exists()){
				removeSelectList.add(path);
			}
		}
		mSelectImgs.removeAll(removeSelectList);
	}

	/**
	 * 判断是否有不存在的图片
	 * @return
	 */
	private boolean isHasNoExsit(){
		// True as soon as one selected path has no file on disk; false for an empty selection.
		for (String path : mSelectImgs){
			if (!new File(path).exists()){
				return true;
			}
		}
		return false;
	}

	/***
	 * 跳转到相应的Activity
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last cell of the picture grid is the add button: it opens the chooser with a limit
		// of 30 and the current selection. Any other cell opens the full-screen viewer at that
		// position.
		if (parent.getId() == R.id.gv_pic){
			if (position == mPicSelectAdapter.getCount() - 1){
				startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 30, mSelectImgs,1),REQUEST_IMAGE);
			}else{
				startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectImgs, position));
			}
		}
		if (parent.getId() == R.id.gv_attachment){
			// The last attachment cell adds files unless 30 are already attached, passing the
			// current paths so the picker can preselect them. Other cells open the file at its
			// local path.
			if (position == mAttachmentGridAdapter.getCount() - 1){
				if (mAttachmentList.size() >= 30){
					App.showToast("最多只能上传30个附件,当前已选30个");
				}else{
					ArrayList<String> filePathList = new ArrayList<String>();
					for (FileNamePO fileNamePO : mAttachmentList) {
						filePathList.add(fileNamePO.filepath);
					}
					startActivityForResult(AttachmentListActivity.getLaunchIntent(this, filePathList, 30), REQUEST_FILE);
				}
			}else{
				FileNamePO data = mAttachmentGridAdapter.getItem(position);
				CommonUtils.openFile(new File(data.filepath));
			}
		}
	}

	/**
	 * 检测网络
	 */
	private void checkNetwork() {
		// Collects invoice images that still need uploading: a local imgFilePath whose file exists
		// and no server url. Their positions go into invoiceLos. If there are any, they are
		// compressed asynchronously and imageUtil runs from the callback; otherwise imageUtil runs
		// at once. For example, invoices that are [uploaded, local, local but missing] give
		// invoiceLos [1].
		invoiceModles.clear();
		invoiceLos.clear();
		ArrayList<String> invoiceFilePath = new ArrayList<>();
		ArrayList<AddProcessReq.InvoiceDetail> invoiceDetails = mInvoiceTv.getTag()==null?null:(ArrayList<AddProcessReq.InvoiceDetail>)mInvoiceTv.getTag();
		if (invoiceDetails!=null){
			for (int i = 0;i<invoiceDetails.size();i++){
				AddProcessReq.InvoiceDetail details = invoiceDetails.get(i);
				if (!TextUtils.isEmpty(details.imgFilePath)&&TextUtils.isEmpty(details.url)){
					if (new File(details.imgFilePath).exists()){
						invoiceLos.add(i);
						invoiceFilePath.add(details.imgFilePath);
					}
				}
			}
			if (invoiceFilePath.size()>0){
				showProgress2("正在压缩图片请稍等");
				invoiceUtil=new ImageUtil();
				invoiceUtil.compressImagsByQualityLuban(100, invoiceFilePath, this, new ImageUtil.ImageCompassToModle() {
					@Override
					public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long size, ImageUtil imageHelp) {
						// The compression callback can arrive after the screen is gone, so it
						// stops when the activity is destroyed.
						if (isDestroyed())return;
						dismissProgress();
						System.gc();
						invoiceModles=imageEncodes;
						imageUtil();
					}
				});
				return;
			}
		}
		imageUtil();
	}

	/**
	 * Starts the next stage of submission. Chosen pictures are compressed first, with results
	 * going to imagesCompass. With no pictures, the first QR image is compressed, downloaded
	 * through Glide first if it is not a local file. With neither, the confirm dialog opens
	 * directly.
	 */
	private void imageUtil() {
		//存在图片
		if (mSelectImgs.size()>0) {
			showProgress2("正在压缩图片请稍等");
			// The clear button is disabled while compression runs; imagesCompass turns it back on
			// before showing the confirm dialog.
			backHeaderHelper.setRightButtonEnable("清空");
			picUtil = new ImageUtil();
			picUtil.compressImagsByQualityLuban(100,mSelectImgs, App.getInstance(),this);
		}else
		//存在微信二维码
		if (qrCodeLists.size()>0){
			showProgress2("正在压缩图片请稍等");
			backHeaderHelper.setRightButtonEnable("清空");
			String url = qrCodeLists.get(0);
			if (!new File(url).exists()){
				GlideApp.with(this).asFile().load(url).into(new CustomTarget<File>() {
					@Override
					public void onResourceReady(File resource, Transition<? super File> transition) {
						qrUtil =new ImageUtil();
						ArrayList<String > paths = new ArrayList<>();
						paths.add(resource.getAbsolutePath());
						qrUtil.compressImagsByQualityLuban(100,paths, App.getInstance(),ProcessAddActivity.this);
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {
					}
				});
			}else {
				qrUtil = new ImageUtil();
				qrUtil.compressImagsByQualityLuban(100,qrCodeLists, App.getInstance(), ProcessAddActivity.this);
			}
		}else{
			//没图片
			if (CommonUtils.getNetworkType(this)){
				//有网
				showDoAddProcessDialog("确定提交该支出吗？");
			}else{
				//使用流量
				StringBuffer sb = new StringBuffer();
				// When getNetworkType returns false, the confirm text states the total size of
				// attachments plus compressed invoices. With a total of 0 it falls back to the
				// plain confirmation.
				long fileSize=0l;
				if (mAttachmentList.size()>0){
					for (FileNamePO po:mAttachmentList){
						fileSize+=CommonUtils.getFileSize(po.filepath);
					}
				}
				if (invoiceModles.size()>0){
					for (ImageUtil.ImageFileModle modle:invoiceModles){
						fileSize+=modle.fileSize;
					}
				}
				if (fileSize>0){
					sb.append("当前使用的是流量，");
					sb.append("所有文件总共需要耗用"+CommonUtils.getFileSizeUnit(fileSize)+"流量，");
					sb.append("是否确定要上传？");
				}else {
					sb.append("确定提交该支出吗？");
				}
				showDoAddProcessDialog(sb.toString());
			}
		}
	}

	@Override
	public void imagesCompass(ArrayList<String> imageEncodes,long size,ImageUtil imageUtil) {
		if (isDestroyed())return;
		if (qrUtil!=imageUtil) {
			this.imageEncodes=imageEncodes;
			this.totalSize=size;
			if (qrCodeLists.size()==0){
				dismissProgress();
				backHeaderHelper.setRightButton("清空",this);
				handleSubmit();
			}else {
				String url = qrCodeLists.get(0);
				if (!new File(url).exists()){
					GlideApp.with(this).asFile().load(url).into(new CustomTarget<File>() {
						@Override
						public void onResourceReady(File resource, Transition<? super File> transition) {
							qrUtil =new ImageUtil();
							ArrayList<String > paths = new ArrayList<>();
							paths.add(resource.getAbsolutePath());
							qrUtil.compressImagsByQualityLuban(100,paths, App.getInstance(),ProcessAddActivity.this);
						}

						@Override
						public void onLoadCleared(Drawable placeholder) {
						}
					});
				}else {
					qrUtil = new ImageUtil();
					qrUtil.compressImagsByQualityLuban(100,qrCodeLists, App.getInstance(), ProcessAddActivity.this);
				}
			}
		}else {
			dismissProgress();
			backHeaderHelper.setRightButton("清空",this);
			qrEncodes=imageEncodes;
			handleSubmit();
		}
	}

	/**
	 * Shows the confirm dialog after compression. When getNetworkType returns false, the message
	 * adds local attachment sizes to the compressed picture total.
	 */
	private void handleSubmit() {
		if (CommonUtils.getNetworkType(this)){
			//有网
			showDoAddProcessDialog("确定提交该支出吗？");
		}else{
			//使用流量
			StringBuffer sb = new StringBuffer();
			long fileSize=0l;
			if (mAttachmentList.size()>0){
				for (FileNamePO po:mAttachmentList){
					fileSize+=CommonUtils.getFileSize(po.filepath);
				}
			}
			fileSize+=totalSize;
			if (fileSize>0){
				sb.append("当前使用的是流量，");
				sb.append("所有文件总共需要耗用"+CommonUtils.getFileSizeUnit(fileSize)+"流量，");
				sb.append("是否确定要上传？");
			}else {
				sb.append("确定提交该支出吗？");
			}
			showDoAddProcessDialog(sb.toString());
		}
	}

	/**
	 * 提示信息框  支出提示内容
	 */
	private void showDoAddProcessDialog(String promptMessage) {
		// One shared confirm dialog. OK starts the encryption check unless a submit is already in
		// progress (flag false), in which case it only shows a toast.
		if (mConfirmDialog == null) {
			mConfirmDialog = new ConfirmDialog(this);
		}
		mConfirmDialog.setMessage(promptMessage);//提示信息
		mConfirmDialog.setLeftButton("取消");
		mConfirmDialog.setRightButton("确定");
		mConfirmDialog.setCallback(new ConfirmDialog.Callback() {

			@Override
			public void onRightButtonClick() {
				if (flag) {
					queryCheckText();
				} else {
					App.showToast("请勿重复申请");
				}
			}

			@Override
			public void onLeftButtonClick() {
			}
		});
		mConfirmDialog.show();
	}

	/**
	 * Builds an upload dialog for every file in mTotals, with a request snapshot from setProcess,
	 * and starts the upload.
	 */
	private void showAddPrgBarDialog(String message, String uploadNum, int progressMax, int progress) {
		ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(this);
		dialog.setmDialog(dialog);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setUploadNum(uploadNum);
		dialog.setProgressMax(progressMax);
		dialog.setProgress(progress);
		dialog.setmAttachmentList(mTotals);
		dialog.setFileId("");
		dialog.setAddType(1000);
		dialog.setUrl("/AppDataWs/uploadAttachment/");
		dialog.setAppId("0x1001");
		// setProcess is called here, after compression, so the snapshot includes imageEncodes and
		// qrEncodes.
		dialog.setProcessReq(setProcess());
		dialog.uploadAttachment();
		dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
			@Override
			public void onFail() {
				// Failure and cancel both release the submit lock and re-enable the form. Failure
				// also drops the compressed data, so the next attempt compresses again.
				flag=true;
				setEnableClick(true);
				totalSize=0;
				qrEncodes.clear();
				imageEncodes.clear();
				mTotals.clear();
				System.gc();
			}
			@Override
			public void onSuccess(BaseResponse resQ) {
				// On success, recorded images are deleted. A new or back-entered form also clears
				// its draft slot, then the screen finishes with RESULT_OK.
				flag=true;
				setEnableClick(true);
				removeImages();
				totalSize=0;
				qrEncodes.clear();
				imageEncodes.clear();
				mTotals.clear();
				System.gc();
					if (mGetProcessRes != null) {
						setResult(RESULT_OK);
						ProcessAddActivity.this.finish();
					} else {
						//清理申请支出的全部内容
						if (type==1){
							CompanyManagerApi.clearAddProcessReq2();
						}else {
							CompanyManagerApi.clearAddProcessReq();
						}
						setResult(RESULT_OK);
						ProcessAddActivity.this.finish();
					}
			}
			@Override
			public void onCancel() {
				flag=true;
				setEnableClick(true);
			}
		});
		dialog.show();
	}
	
	/**
	 * 提示信息框
	 */
	private void showDoAddProcessDialog(String promptMessage, String btName, final int type) {
		// One shared prompt dialog. The type parameter, which hides the type field, picks what OK
		// and Cancel do.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");//标题
		mPromptDialog.setMessage(promptMessage);//提示信息
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton(btName);
		mPromptDialog.setCallback(new PromptDialog.Callback() {

			@Override
			public void onRightButtonClick() {
					switch (type){
						// Confirming the detail close resets the amount field for direct entry,
						// drops all detail rows and shows the amount-type and note rows again.
						case ACTION_CLOSE://关闭报销明细
								mTrantAmountView.setCompoundDrawables(null,null,null,null);
								mTrantAmountView.setFocusable(true);//允许直接编辑
								mTrantAmountView.setEnabled(true);
								mTrantAmountView.setText("");
								findViewById(R.id.inc_detail_main).setVisibility(View.GONE);
								amountsMoney="";
								details.clear();
								findViewById(R.id.inc_amountType).setVisibility(View.VISIBLE);
								findViewById(R.id.inc_tips).setVisibility(View.VISIBLE);
								break;
						case ACTION_FINISH://返回申请支出页面
								// Leaving a re-edit discards the App-level picture state before
								// finishing.
								App.getInstance().clearList();
								App.getInstance().mImageStr.clear();
								finish();
								break;
						case ACTION_SET_ENCRYPT://去设置通讯密码
								Intent intent = SetEncryptionActivity.getLaunchIntent(ProcessAddActivity.this,"设置通讯密码",SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT);
								startActivityForResult(intent,REQUEST_CODE_ENCRYPTION);
								break;
						case ACTION_CLEAN://清空
							clear();
							break;
						default:
					}
			}
			
			@Override
			public void onLeftButtonClick() {
				switch (type){
					case ACTION_CLOSE:
						// Cancelling the close flips the toggle back on, which runs the toggle
						// listener with isChecked true and restores the detail mode UI.
						mIsAddAmountDetailView.setChecked(!mIsAddAmountDetailView.isChecked());
						break;
					case ACTION_SET_ENCRYPT:
						// Cancelling the password prompt dismisses the progress that
						// queryCheckText showed.
						dismissProgress();
						break;
				}
			}
		});
		mPromptDialog.show();
	}

	/**
	 * 判断是否已经配置了通讯秘钥
	 */
	private void queryCheckText() {
		// Asks the server whether encryption is on and for its check text. With encryption on, a
		// locally saved key must pass checkEncryptPsd before submitProcess runs. A missing or
		// outdated key opens the password prompt, whose success result resumes through
		// REQUEST_CODE_ENCRYPTION. With encryption off, submission goes ahead directly.
		showProgress2("正在提交支出请稍等");
		QueryCheckTextReq req = new QueryCheckTextReq();
		ServerApi.queryCheckText(mHttpClient,req, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				QueryCheckTextRes response = (QueryCheckTextRes) res;
				if (response.isSuccess()){
					// encryptionState stays in the field and decides whether doAddProcess and
					// setProcess encrypt the text fields.
					encryptionState = CommonUtils.checkEncryptState(response.stateNew,response.state);
					if (encryptionState){
						if (TextUtils.isEmpty(SpApi.getSecterKey())){
							showDoAddProcessDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.","去设置",ACTION_SET_ENCRYPT);
						}else{
							if (CommonUtils.checkEncryptPsd(SpApi.getSecterKey(),response.checkText,response.checkTextNew,response.state)){
								//通过验证
								submitProcess();
							}else{
								//提示秘钥变更
								showDoAddProcessDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.","去设置",ACTION_SET_ENCRYPT);
							}
						}
					}else{
						//不加密不需要判断加密答案，直接提交
						submitProcess();
					}
				}else {
					dismissProgress();
					App.showToast(response.getErrMsg());
				}
			}
		});
	}

	//提交支出，有附件时弹出上传进度框
	private void submitProcess(){
		// Locks the form and the flag before any network work. With no attachments and no
		// compressed invoices, the request is sent directly.
		setEnableClick(false);
		flag =false;//加锁 同提交流程加锁
		if (mAttachmentList.size()<=0&&invoiceModles.size()<=0){
			doAddProcess();
		} else {
			dismissProgress();
			mTotals.clear();
			System.gc();
			int i=0;
			ArrayList<AddProcessReq.InvoiceDetail> invoiceDetails = mInvoiceTv.getTag()==null?null:(ArrayList<AddProcessReq.InvoiceDetail>)mInvoiceTv.getTag();
			// Each compressed invoice becomes an upload entry carrying its own InvoiceDetail,
			// found through invoiceLos[i] because both lists were filled in the same order. For
			// example, 2 invoice images and 3 attachments give a five-entry mTotals and the label
			// "1/5".
			for (ImageUtil.ImageFileModle modle:invoiceModles){
				FileNamePO fileNamePO = new FileNamePO();
				fileNamePO.type="0";
				fileNamePO.size=modle.fileSize;
				fileNamePO.encode=modle.imageEncode;
				fileNamePO.fileType=modle.fileType;
				fileNamePO.realName=modle.fileName;
				fileNamePO.url="/AppIncome/uploadFile/";
				fileNamePO.appId="0x1503";
				AddProcessReq.InvoiceDetail invoiceDetail = invoiceDetails.get(invoiceLos.get(i));
				i++;
				fileNamePO.data=invoiceDetail;
				mTotals.add(fileNamePO);
			}
			mTotals.addAll(mAttachmentList);
			showAddPrgBarDialog("正在上传附件/图片...",1+"/" + mTotals.size(),mTotals.size(),-1);
		}
	}
	/**
	 * 请求申请支出
	 */
	private void doAddProcess() {
		// Builds the request from the current views and sends it. The payee comes from the tag
		// type that matches the method: an IntentResult for bank, a QueryPayeeListRes.List for
		// Alipay, and qrEncodes for WeChat.
		String secterKey = SpApi.getSecterKey();
		mOkButton.setEnabled(false);//防止用户做多次点击
		AddProcessReq process = new AddProcessReq();//申请支出时的数据集合
		process.userId = App.getInstance().mSession.userId;
		String payeeName="";
		String payeeAccount = "";
		//检测支付账号选择类型
		if (!TextUtils.isEmpty(mPayMethodTv.getText().toString())){
			if (TextUtils.equals("1", mPayMethodTv.getTag().toString())) {
				//银行转账
				SelectPayeeNameListACtivity.IntentResult bankCardInfo =mOftenUserView.getTag()==null?null:(SelectPayeeNameListACtivity.IntentResult) mOftenUserView.getTag();
				if (bankCardInfo!=null){
					payeeName = TextUtils.isEmpty(bankCardInfo.payeeName)?"":bankCardInfo.payeeName;
					payeeAccount = TextUtils.isEmpty(bankCardInfo.payeeAccount)?"":bankCardInfo.payeeAccount.replaceAll(" ","");
					process.payeeAddr = bankCardInfo.bankName;
					process.collectionprovince = bankCardInfo.provinceName;
					process.collectioncity= bankCardInfo.cityName;
					process.payeeAcctBranch = bankCardInfo.bankBranchName;
					// The bank tag's cardType "1" maps to transType "000001", and any other value
					// maps to "111111"; the Alipay branch uses the same mapping.
					process.transType = TextUtils.equals(bankCardInfo.cardType,"1")?"000001":"111111";
					process.payeeId=bankCardInfo.payeeId;
				}
			}else if (TextUtils.equals("2", mPayMethodTv.getTag().toString())) {
				//支付宝转账
				QueryPayeeListRes.List list = mOftenUserView.getTag()==null?null:(QueryPayeeListRes.List) mOftenUserView.getTag();
				if (list!=null){
					payeeName = TextUtils.isEmpty(list.payeename)?"":list.payeename;
					payeeAccount = TextUtils.isEmpty(list.payeeaccount)?"":list.payeeaccount;
					process.transType = TextUtils.equals(list.cardType,"1")?"000001":"111111";
					process.payeeId=list.payeeId;
				}
			}else if (TextUtils.equals("3", mPayMethodTv.getTag().toString())) {
				//微信扫码
				process.payeePicture=qrEncodes;
			}
		}
		// With encryption on, payee name, account, note and remark are encrypted with the saved
		// key; spaces are removed from the account either way.
		process.payeeName = encryptionState? SecretUtils.encryptMode(secterKey,payeeName.getBytes()):payeeName;
		process.payeeAccount= encryptionState? SecretUtils.encryptMode(secterKey,payeeAccount.replaceAll(" ","").getBytes()):payeeAccount.replaceAll(" ","");
		// Commas and "元" are removed, so "1,234.50元" is sent as "1234.50".
		process.trantAmount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元", "");
		process.amountType = mAmountTypeView.getText().toString();
		process.tips = encryptionState? SecretUtils.encryptMode(secterKey,mTipsView.getText().toString().getBytes()):mTipsView.getText().toString();
		process.remark = encryptionState? SecretUtils.encryptMode(secterKey,mRemark.getText().toString().getBytes()):mRemark.getText().toString();
		process.flowId = mProcessTemplate.getTag().toString();
		process.picStrList = imageEncodes;
		// projectId is read from the tag only when a name is shown, so an empty row sends "".
		process.projectId = TextUtils.isEmpty(mProjectNameView.getText())?"":mProjectNameView.getTag().toString();
		process.hasDetail = mIsAddAmountDetailView.isChecked() ? "1" : "0";
		process.attachment = attachment.toString();
		process.type=type;
		process.applyTime = mPayApplyTimeTv.getText().toString();
		process.paymentMethod = (String)mPayMethodTv.getTag();
		process.departmentId = mDepartListTv.getTag()==null?null:mDepartListTv.getTag().toString();
		if (encryptionState){//加密
			// With encryption on, the loop encrypts the tips of the objects held in details
			// itself, before they are copied into the request.
			for (AddProcessReq.Details details:details){
				details.tips= SecretUtils.encryptMode(secterKey,details.tips.getBytes());
			}
			process.details.addAll(details);
		}else{//不加密
			process.details.addAll(details);
		}
		// A re-edit also sends the old transaction code, the withdraw flag, the existing images
		// joined by commas, and ossUrl.
		if (mGetProcessRes != null) {
			process.oldTransId = mGetProcessRes.info.transCode;
			process.isWithdraw = isWithdraw;
			process.reserveImg=getReserveImg(imageSmUrlList);
            process.ossUrl=mGetProcessRes.info.ossUrl;
		}
		process.relevanceType=""+relationType;
		if (relationType==1||relationType==2){
			process.relevanceID = (String) mPayContractTv.getTag();
		}

		ArrayList<AddProcessReq.InvoiceDetail> invoiceDetails = mInvoiceTv.getTag()==null?null:(ArrayList<AddProcessReq.InvoiceDetail>)mInvoiceTv.getTag();
		if (invoiceDetails!=null&&invoiceDetails.size()>0){
			process.invoiceDetails.addAll(invoiceDetails);
			process.isInvoice="1";
		}
		process.depositId=mAdCoAppIdTv.getTag()==null?null:mAdCoAppIdTv.getTag().toString();
        //抄送人员
		QueryWorkerListRes worker = mccPersonTv.getTag()==null?null:(QueryWorkerListRes) mccPersonTv.getTag();
		if (worker!=null&&worker.workers.size()>0){
			for (QueryWorkerListRes.Workers workers : worker.workers) {
				process.ccPersonnel.add(workers.id);
			}
		}
		process.supplierName=mSupplierTv.getText().toString();
		process.customerName=mCustomerTv.getText().toString();
		if (mSupplierTv.getTag()!=null)
			process.supplierId=mSupplierTv.getTag().toString();
		if (mCustomerTv.getTag()!=null)
			process.customerId=mCustomerTv.getTag().toString();
		NetworkTool.getInstance().generalServe60s(process, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				// The lock, the buttons and the compressed data are released for every response,
				// successful or not.
				imageEncodes.clear();
				totalSize=0;
				qrEncodes.clear();
				flag=true;
				setEnableClick(true);
				dismissProgress();
				AddProcessRes response = (AddProcessRes) res;
				// On success the App-level picture lists are cleared, the draft slot for a new
				// form is cleared, and the screen finishes with RESULT_OK. A failure keeps the
				// form for another try.
				if (response.isSuccess()){
					if ("1".equals(process.isAddPayee)){
						SpApi.setLastAccountSaveTime("2000-01-01 00:00:00");
					}
					App.showToast("提交申请支出成功");
					flag=true;
					App.getInstance().clearList();
					App.getInstance().mImageStr.clear();
					if (mGetProcessRes!=null){
						setResult(RESULT_OK);
						ProcessAddActivity.this.finish();
					}else{
						setResult(RESULT_OK);
						if (type==1){
							//清理申请支出的全部内容
							CompanyManagerApi.clearAddProcessReq2();
							finish();
							return;
						}else {
							//清理申请支出的全部内容
							CompanyManagerApi.clearAddProcessReq();
							finish();
						}
					}
					removeImages();
				}else{
					App.showToast(response.getErrMsg(),1);
				}
			}
		});
	}

	/**
	 * Paths recorded as removed by the picture pickers, or restored from a draft. They are deleted
	 * only after a successful submit or when an empty form is abandoned.
	 */
	ArrayList<String> removeImages = new ArrayList<>();
	//删除记录为需移除的图片
	void removeImages(){
		// For each recorded path that still exists, the media store row whose DATA column equals
		// the path is deleted, then the file itself.
		for (String url:removeImages){
			File file = new File(url);
			if (file.exists()){
				getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media.DATA + "=?", new String[]{url});
				file.delete();
			}
		}
	}

	/**
	 * Builds the request snapshot for the upload dialog with the same field rules as doAddProcess.
	 * It differs by sending applyTime only in back-entry mode and by leaving out ossUrl; payee
	 * name and account are computed twice with the same result.
	 */
	private AddProcessReq setProcess(){
		String secterKey = SpApi.getSecterKey();
		AddProcessReq process = new AddProcessReq();//申请支出时的数据集合
		process.userId = App.getInstance().mSession.userId;
		process.departmentId = mDepartListTv.getTag()==null?null:mDepartListTv.getTag().toString();
		String payeeName="";
		String payeeAccount = "";
		//检测支付账号选择类型
		if (!TextUtils.isEmpty(mPayMethodTv.getText().toString())){
			if (TextUtils.equals("1", mPayMethodTv.getTag().toString())) {
				//银行转账
				SelectPayeeNameListACtivity.IntentResult bankCardInfo = mOftenUserView.getTag()==null?null:(SelectPayeeNameListACtivity.IntentResult) mOftenUserView.getTag();
				if (bankCardInfo!=null){
					payeeName = TextUtils.isEmpty(bankCardInfo.payeeName)?"":bankCardInfo.payeeName;
					payeeAccount = TextUtils.isEmpty(bankCardInfo.payeeAccount)?"":bankCardInfo.payeeAccount.replaceAll(" ","");
					process.payeeAddr = bankCardInfo.bankName;
					process.collectionprovince = bankCardInfo.provinceName;
					process.collectioncity= bankCardInfo.cityName;
					process.payeeAcctBranch = bankCardInfo.bankBranchName;
					process.transType = TextUtils.equals(bankCardInfo.cardType,"1")?"000001":"111111";
					process.payeeId=bankCardInfo.payeeId;
				}
			}else if (TextUtils.equals("2", mPayMethodTv.getTag().toString())) {
				//支付宝转账
				QueryPayeeListRes.List list = mOftenUserView.getTag()==null?null:(QueryPayeeListRes.List) mOftenUserView.getTag();
				if (list!=null){
					payeeName = TextUtils.isEmpty(list.payeename)?"":list.payeename;
					payeeAccount = TextUtils.isEmpty(list.payeeaccount)?"":list.payeeaccount;
					process.transType = TextUtils.equals(list.cardType,"1")?"000001":"111111";
					process.payeeId=list.payeeId;
				}
			}else if (TextUtils.equals("3", mPayMethodTv.getTag().toString())) {
				//微信扫码
				process.payeePicture=qrEncodes;
			}
		}
		process.payeeName = encryptionState? SecretUtils.encryptMode(secterKey,payeeName.getBytes()):payeeName;
		process.payeeAccount= encryptionState? SecretUtils.encryptMode(secterKey,payeeAccount.replaceAll(" ","").getBytes()):payeeAccount.replaceAll(" ","");
		process.paymentMethod=mPayMethodTv.getTag().toString();
		process.payeeName = encryptionState? SecretUtils.encryptMode(secterKey,payeeName.getBytes()):payeeName;
		process.payeeAccount= encryptionState? SecretUtils.encryptMode(secterKey,payeeAccount.replaceAll(" ","").getBytes()):payeeAccount.replaceAll(" ","");
		process.trantAmount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元", "");
		process.amountType = mAmountTypeView.getText().toString();
		process.tips = encryptionState? SecretUtils.encryptMode(secterKey,mTipsView.getText().toString().getBytes()):mTipsView.getText().toString();
		process.remark = encryptionState? SecretUtils.encryptMode(secterKey,mRemark.getText().toString().getBytes()):mRemark.getText().toString();
		process.flowId = mProcessTemplate.getTag().toString();
		process.picStrList = imageEncodes;
		process.projectId = TextUtils.isEmpty(mProjectNameView.getText())?"":mProjectNameView.getTag().toString();
		process.hasDetail = mIsAddAmountDetailView.isChecked() ? "1" : "0";
		process.attachment = attachment.toString();
		process.type=type;
		if (type==1){
			process.applyTime = mPayApplyTimeTv.getText().toString();
		}
		if (encryptionState){//加密
			for (AddProcessReq.Details details:details){
				details.tips= SecretUtils.encryptMode(secterKey,details.tips.getBytes());
			}
			process.details.addAll(details);
		}else{//不加密
			process.details.addAll(details);
		}
		if (mGetProcessRes != null) {
			process.oldTransId = mGetProcessRes.info.transCode;
			process.isWithdraw = isWithdraw;
			process.reserveImg=getReserveImg(imageSmUrlList);
		}
		process.relevanceType=""+relationType;
		if (relationType==1||relationType==2){
			process.relevanceID = (String) mPayContractTv.getTag();
		}

		ArrayList<AddProcessReq.InvoiceDetail> invoiceDetails = mInvoiceTv.getTag()==null?null:(ArrayList<AddProcessReq.InvoiceDetail>)mInvoiceTv.getTag();
		if (invoiceDetails!=null&&invoiceDetails.size()>0){
			process.invoiceDetails.addAll(invoiceDetails);
			process.isInvoice="1";
		}

		process.depositId=mAdCoAppIdTv.getTag()==null?null:mAdCoAppIdTv.getTag().toString();
		QueryWorkerListRes worker = mccPersonTv.getTag()==null?null:(QueryWorkerListRes) mccPersonTv.getTag();
		//抄送人员
		if (worker!=null&&worker.workers.size()>0){
			for (QueryWorkerListRes.Workers workers : worker.workers) {
				process.ccPersonnel.add(workers.id);
			}
		}
		process.supplierName=mSupplierTv.getText().toString();
		process.customerName=mCustomerTv.getText().toString();
		if (mSupplierTv.getTag()!=null)
			process.supplierId=mSupplierTv.getTag().toString();
		if (mCustomerTv.getTag()!=null)
			process.customerId=mCustomerTv.getTag().toString();
		return process;
	}


	/**
	 * 禁止控件的点击事件
	 * @param isClick
	 */
	private void setEnableClick(boolean isClick){
		// Turns editing and tapping of the main fields, the submit button and the clear button on
		// or off together. The clear button is rewired with this listener when enabled.
		mPayApplyTimeTv.setEnabled(isClick);
		mOkButton.setEnabled(isClick);
		mTrantAmountView.setEnabled(isClick);
		mDetailView.setEnabled(isClick);
		mTipsView.setEnabled(isClick);
		mRemark.setEnabled(isClick);
		findViewById(R.id.header_right_button).setClickable(isClick);
		findViewById(R.id.inc_oftenUser).setClickable(isClick);
		findViewById(R.id.inc_amountType).setClickable(isClick);
		findViewById(R.id.inc_processTemplate).setClickable(isClick);
		findViewById(R.id.inc_trantAmount).setClickable(isClick);
		findViewById(R.id.inc_project_name).setClickable(isClick);
		findViewById(R.id.inc_tips).setClickable(isClick);
		findViewById(R.id.gv_pic).setClickable(isClick);
		findViewById(R.id.header_right_button).setFocusable(isClick);
		findViewById(R.id.inc_oftenUser).setFocusable(isClick);
		findViewById(R.id.inc_amountType).setFocusable(isClick);
		findViewById(R.id.inc_processTemplate).setFocusable(isClick);
		findViewById(R.id.inc_trantAmount).setFocusable(isClick);
		findViewById(R.id.inc_project_name).setFocusable(isClick);
		findViewById(R.id.inc_tips).setFocusable(isClick);
		findViewById(R.id.gv_pic).setFocusable(isClick);
		findViewById(R.id.btn_ok).setClickable(isClick);
		if (isClick){
			backHeaderHelper.setRightButton("清空",this);
		}else{
			backHeaderHelper.setRightButtonEnable("清空");
		}
	}

	/**
	 * 删除选择的图片
	 * @param saveposition
	 */
	@Override
	public void deletePosition(int saveposition) {
		// Removes the same index from the four local picture lists and the six App-level ones, so
		// all must hold an entry at that index.
		isNeedSave=true;
		mDataList.remove(saveposition);
		mBitmapList.remove(saveposition);
		mPicFile.remove(saveposition);
		mPicStr.remove(saveposition);
		mPicGridAdapter.addDataList(mDataList);
		mPicGridAdapter.notifyDataSetInvalidated();

		App.getInstance().mImageStr.remove(saveposition);
		App.getInstance().mDataList.remove(saveposition);
		App.getInstance().mBitmapList.remove(saveposition);
		App.getInstance().mPicFile.remove(saveposition);
		App.getInstance().mPicStr.remove(saveposition);
		App.getInstance().mTempImageStr.remove(saveposition);
	}
	
	/**
	 * 删除选择的附件
	 * @param saveposition
	 */
	@Override
	public void deleteAttachPosition(int saveposition) {
		// Removes the attachment and gives the adapter the updated list.
		isNeedSave=true;
		mAttachmentList.remove(saveposition);
		mAttachmentGridAdapter.addDataList(mAttachmentList);
		mAttachmentGridAdapter.notifyDataSetInvalidated();
	}

	/**
	 * 清空图片列表
	 */
	public void clearPic() {
		// Empties the local picture lists; the App-level lists are left as they are.
		mDataList.clear();
		mBitmapList.clear();
		mPicFile.clear();
		mPicStr.clear();
		mPicGridAdapter.addDataList(mDataList);
		mPicGridAdapter.notifyDataSetInvalidated();
	}

	/***
	 * 重置图片计数
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Resets the App-wide image counter when the screen is destroyed.
		super.onDestroy();
		App.getInstance().imageCount = 0;
	}

	/**
	 * 页面退出时判断所有条件均为空则清除草稿，否则保存数据记录
	 *
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
            // Builds a plain, unencrypted draft from the current views. removeImages is stored
            // with it so a later session can still delete those files.
            AddProcessReq process = new AddProcessReq();//申请支出时的数据集合
			process.mImageRemoves=removeImages;
			process.userId = App.getInstance().mSession.userId;
			process.hasDetail = mIsAddAmountDetailView.isChecked() ? "1" : "0";
			process.ccPersonnelName=mccPersonTv.getText().toString();
			process.worker=mccPersonTv.getTag()==null?null:(QueryWorkerListRes)mccPersonTv.getTag();
			// Supplier, customer, department and advance-receipt tags are read whenever their text
			// is non-empty, so those rows must always set a tag together with the text.
			if (!TextUtils.isEmpty(mSupplierTv.getText())){
				process.supplierName=mSupplierTv.getText().toString();
				process.supplierId=mSupplierTv.getTag().toString();
			}
			if (!TextUtils.isEmpty(mCustomerTv.getText())){
				process.customerName=mCustomerTv.getText().toString();
				process.customerId=mCustomerTv.getTag().toString();
			}
			if (!TextUtils.isEmpty(mDepartListTv.getText())){
				process.departmentId=mDepartListTv.getTag().toString();
				process.departmentName=mDepartListTv.getText().toString();
			}
			if (!TextUtils.isEmpty(mAdCoAppIdTv.getText())){
				process.depositId=mAdCoAppIdTv.getTag().toString();
				process.depositName=mAdCoAppIdTv.getText().toString();
			}
			if (!TextUtils.isEmpty(mPayMethodTv.getText().toString())){
				//收款方式
				if (TextUtils.equals("1", mPayMethodTv.getTag().toString())) {
					//银行转账
					SelectPayeeNameListACtivity.IntentResult bankCardInfo = mOftenUserView.getTag() == null ? null : (SelectPayeeNameListACtivity.IntentResult) mOftenUserView.getTag();
					if (bankCardInfo != null) {
						process.payeeName = TextUtils.isEmpty(bankCardInfo.payeeName) ? "" : bankCardInfo.payeeName;
						process.payeeAccount = TextUtils.isEmpty(bankCardInfo.payeeAccount) ? "" : bankCardInfo.payeeAccount.replaceAll(" ", "");
						process.payeeAddr = bankCardInfo.bankName;
						process.collectionprovince = bankCardInfo.provinceName;
						process.collectioncity = bankCardInfo.cityName;
						process.payeeAcctBranch = bankCardInfo.bankBranchName;
						process.transType = TextUtils.equals(bankCardInfo.cardType, "1") ? "000001" : "111111";
						process.payeeId=bankCardInfo.payeeId;
					}
				} else if (TextUtils.equals("2", mPayMethodTv.getTag().toString())) {
					//支付宝转账
					QueryPayeeListRes.List list = mOftenUserView.getTag()==null?null:(QueryPayeeListRes.List) mOftenUserView.getTag();
					if (list != null) {
						process.payeeName = TextUtils.isEmpty(list.payeename) ? "" : list.payeename;
						process.payeeAccount = TextUtils.isEmpty(list.payeeaccount) ? "" : list.payeeaccount;
						process.transType = TextUtils.equals(list.cardType, "1") ? "000001" : "111111";
						process.payeeId=list.payeeId;
					}
				}
			}
			// Amount is saved without commas or "元", and empty text fields are saved as "".
			process.trantAmount = TextUtils.isEmpty(mTrantAmountView.getText())?"":mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元", "");
			process.amountType =TextUtils.isEmpty(mAmountTypeView.getText())?"":mAmountTypeView.getText().toString();
			process.tips = TextUtils.isEmpty(mTipsView.getText())?"":mTipsView.getText().toString();
			process.remark = TextUtils.isEmpty(mRemark.getText())?"":mRemark.getText().toString();
			process.flowName = TextUtils.isEmpty(mProcessTemplate.getText())?"":mProcessTemplate.getText().toString();
			process.flowId = TextUtils.isEmpty(mProcessTemplate.getText())?"":mProcessTemplate.getTag().toString();
			process.projectName = TextUtils.isEmpty(mProjectNameView.getText())?"":mProjectNameView.getText().toString();
			process.projectId = TextUtils.isEmpty(mProjectNameView.getText())?"":mProjectNameView.getTag().toString();
			process.details.addAll(details);
			process.mBitmapList.addAll(mSelectImgs);
			process.mAttachmentList.addAll(mAttachmentList);
			process.relevanceType=""+relationType;
			if (qrCodeLists.size()>0) {
				process.qrCodeLists = qrCodeLists;
			}
		    ArrayList<AddProcessReq.InvoiceDetail> invoiceDetails = mInvoiceTv.getTag()==null?null:(ArrayList<AddProcessReq.InvoiceDetail>)mInvoiceTv.getTag();
			if (invoiceDetails!=null&&invoiceDetails.size()>0){
				process.invoiceDetails.addAll(invoiceDetails);
			}
			process.type=type;
			if(!TextUtils.isEmpty(mPayMethodTv.getText()))
			process.paymentMethod=(String)mPayMethodTv.getTag();
			if(relationType==1||relationType==2) {
				if(!TextUtils.isEmpty(mPayContractTv.getText()))
				process.relevanceID = (String) mPayContractTv.getTag();
			}else{
				process.relevanceID = null;
			}
			if (type==1){
				process.applyTime=mPayApplyTimeTv.getText().toString();
			}
			//判断是否全部为空
			if (TextUtils.isEmpty(mProcessTemplate.getText())
					&& TextUtils.isEmpty(mTrantAmountView.getText())
					&& TextUtils.isEmpty(mProjectNameView.getText())
					&& TextUtils.isEmpty(mAmountTypeView.getText())
					&& TextUtils.isEmpty(mTipsView.getText())
					&& TextUtils.isEmpty(mRemark.getText())
					&& !mIsAddAmountDetailView.isChecked()
					&& mSelectImgs.size() < 1
					&& mAttachmentList.size() < 1
					&& TextUtils.equals((String) mRSPTv.getTag(), "0") //不关联
					&& TextUtils.isEmpty(mInvoiceTv.getText())//发票
					&& TextUtils.isEmpty(mDepartListTv.getText())//所属部门
					&& TextUtils.isEmpty(mAdCoAppIdTv.getText())//预收
					&& TextUtils.isEmpty(mccPersonTv.getText())//抄送人员
					&& TextUtils.isEmpty(mSupplierTv.getText())//供应商
					&& TextUtils.isEmpty(mCustomerTv.getText())//客户名称
					) {
				// With every field empty: a new application clears its draft, deletes recorded
				// images and leaves. A back-entered one does the same only while the date is still
				// today. An empty form with a chosen contract or transaction, or a back-entered
				// one with a changed date, reaches the final super call without saving or
				// clearing.
				if (relationType==1||relationType==2){
					if (TextUtils.isEmpty((String)mPayContractTv.getTag())){
						if (type!=1) {
							CompanyManagerApi.clearAddProcessReq();
							//删除已经保存的相关图片
							removeImages();
							super.onBackPressed();
							return;
						}else{
							if (DateUtils.getToday().equals(mPayApplyTimeTv.getText().toString())) {
								CompanyManagerApi.clearAddProcessReq2();
								//删除已经保存的相关图片
								removeImages();
								super.onBackPressed();
								return;
							}
						}
					}
				}else if (type!=1){
					CompanyManagerApi.clearAddProcessReq();
					//删除已经保存的相关图片
					removeImages();
					super.onBackPressed();
					return;
				}else {
					if (DateUtils.getToday().equals(mPayApplyTimeTv.getText().toString())) {
						CompanyManagerApi.clearAddProcessReq2();
						//删除已经保存的相关图片
						removeImages();
						super.onBackPressed();
						return;
					}
				}
			}else{
				//支出展示页返回键清理
				if (mGetProcessRes != null) {
					// A non-empty re-edit asks before leaving instead of saving a draft.
					showDoAddProcessDialog("当前修改未提交，是否确定要返回？", "确定", ACTION_FINISH);
					return;
				} else {
					//在申请支出中
					if (type==1){
						// A non-empty new form is saved to the draft slot for its mode, which
						// showCache restores next time.
						CompanyManagerApi.setAddProcessReq2(process);
					}else {
						CompanyManagerApi.setAddProcessReq(process);
					}
					App.showToast("支出信息已保存");
				}
			}
			super.onBackPressed();
	}
	/**
	 * 清空已经添加的所有申请的内容
	 */
	private void clear() {
		// Resets the form's values, tags and the link-to-payable block, and sets the date back to
		// today. The payment method and relationType are left as they are.
		mAdCoAppIdTv.setText(null);//关联预收
		mAdCoAppIdTv.setTag(null);
		mccPersonTv.setText(null);//抄送人员
		mccPersonTv.setTag(null);
		mDepartListTv.setTag(null);//所属部门
		mDepartListTv.setText(null);
		mTrantAmountView.setText("");//转账金额
		mDetailView.setText("");
		mAmountTypeView.setText("");//支出资金分类
		mTipsView.setText("");//银行转账附言
		mRemark.setText("");//支出申请详情
		mProcessTemplate.setText("");//支出审批流程
		mProcessTemplate.setTag("");
		mProjectNameView.setText("");//项目名称
		mProjectNameView.setTag("");
		mSelectImgs.clear();//选择图片
		mPicSelectAdapter.setPicList(mSelectImgs);
		mAttachmentList.clear();//附件
		mAttachmentGridAdapter.notifyDataSetInvalidated();//刷新
		mIsAddAmountDetailView.setChecked(false);//报销明细
		mPayApplyTimeTv.setText(DateUtils.getToday());
		mPayContractTv.setText(null);//支出合同
		mPayContractTv.setTag("");
		qrCodeLists.clear();//清空二维码
		mWeChartTv.setText("拍照或上传收款二维码");//二维码信息显示
		mWeChartTv.setTextColor(mWeChartTv.getHintTextColors());//二维码显示的颜色
		mRSPTv.setText("不关联");//关联应付
		mRSPTv.setTag("0");
		findViewById(R.id.should_pay_main).setVisibility(View.GONE);
		mRSPCTv.setText(null);
		mRSPCTv.setTag(null);
		mInvoiceTv.setText(null);
		mInvoiceTv.setTag(null);
		mOftenUserView.setText(null);//收款账户信息
		mOftenUserView.setTag(null);
		mCustomerTv.setText(null);//客户名称
		mCustomerTv.setTag(null);
		mSupplierTv.setText(null);//供应商
		mSupplierTv.setTag(null);
	}

	/**
	 * Joins the URLs with commas and no trailing separator; for example ["a","b"] gives "a,b", and
	 * an empty list gives "".
	 */
	private String getReserveImg(ArrayList<String> imageUrls){
		String urls="";
		for (String url:imageUrls){
			if (TextUtils.isEmpty(urls)){
				urls=url;
			}else {
				urls+=","+url;
			}
		}
		return urls;
	}

	/**
	 * Removes local-only attachments (filepath set, id empty) and keeps server ones. i is stepped
	 * back after each removal so the entry shifted into that index is not skipped.
	 */
	private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
		for (int i =0 ; i<mAttachmentList.size();i++){
			if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath)&&TextUtils.isEmpty(mAttachmentList.get(i).id)){
				mAttachmentList.remove(i);
				i--;
			}
		}
	}

	/**
	 * Shows the picture-count row and its divider in a re-edit, and hides them for a new form.
	 */
	private void picItemVisibility(boolean isGet) {
		findViewById(R.id.inc_pics).setVisibility(isGet? View.VISIBLE: View.GONE);
		findViewById(R.id.line_pics).setVisibility(isGet? View.VISIBLE: View.GONE);
	}

	/**
	 * Shows the add-picture grid and its label for a new form, and hides them in a re-edit.
	 */
	private void picLayoutVisibility(boolean isGet) {
		findViewById(R.id.tv_add_pic).setVisibility(isGet? View.VISIBLE: View.GONE);
		findViewById(R.id.tv_add_pic_layout).setVisibility(isGet? View.VISIBLE: View.GONE);
	}

	/**
	 * Intent for a new application: no mode extra, so type reads as 0 in onCreate.
	 */
	public static Intent getLaunchIntent(Context context, String buttonName) {
		Intent intent = new Intent(context, ProcessAddActivity.class);
		intent.putExtra(REQUEST_APPLY_BUTTON_NAME, buttonName);
		return intent;
	}
	/**
	 * Intent for a new application in a given mode, for example 1 for back-entry.
	 */
	public static Intent getLaunchIntent(Context context, String buttonName,int type) {
		Intent intent = new Intent(context, ProcessAddActivity.class);
		intent.putExtra(REQUEST_APPLY_BUTTON_NAME, buttonName);
		intent.putExtra(TYPE, type);
		return intent;
	}

	/**
	 * Intent for re-editing an existing process. mGetProcessRes is then non-null, which switches
	 * initData to showDetail and changes what submit and back do.
	 */
	public static Intent getLaunchIntent(Context context, GetProcessRes process, String isWithdraw, String buttonName) {
		Intent intent = new Intent(context, ProcessAddActivity.class);
		intent.putExtra(REQUEST_PROCESS_DETAILE, process);
		intent.putExtra(REQUEST_APPLY_BUTTON_NAME, buttonName);//支出撤回，重新编辑
		intent.putExtra(REQUEST_IS_WITHDRAW, isWithdraw);
		return intent;
	}

	/***
	 * 删除已添加的图片
	 *
	 * @see PictureDisplayAdpter.OnDeleteListen#delete(java.lang.String, PictureDisplayAdpter)
	 */
	@Override
	public void delete(String path, PictureDisplayAdpter adapter) {
		// Removes the path from the list the adapter shares and refreshes the grid.
		mSelectImgs.remove(path);
		mPicSelectAdapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		super.finish();
		//注销图片观察者
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
	}
	
	/**
	 * Opens a date dialog for the apply-time row and writes the chosen date back as "yyyy-MM-dd".
	 */
	class FilterTimeValueListener implements View.OnClickListener {
		private TextView mView;

		private FilterTimeValueListener(TextView view) {
			mView = view;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
				showTimeDialog();
		}

		private void showTimeDialog() {
			String[] s = DateUtils.getToday().split("-");
			// Today's "yyyy-MM-dd" string is split into year, month and day to seed the dialog.
			// The current text, when present, is parsed the same way below, so the row must always
			// hold that format.
			DateCycleDialog dateCycleDialog = new DateCycleDialog(ProcessAddActivity.this, Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]), dateCycleChoose);
			dateCycleDialog.setLeftButton("取消");
			dateCycleDialog.setRightButton("确定");
			dateCycleDialog.setTitle((String)mView.getTag());
			dateCycleDialog.setCallback(new DateCycleDialog.Callback() {
				@Override
				public void onRightButtonClick(int year, int month, int day) {

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					// The dialog returns a 1-based month, while Calendar.MONTH is 0-based, hence
					// the minus one; for example month 2 is stored as 1.
					calendar.set(Calendar.MONTH, (month - 1));
					calendar.set(Calendar.DAY_OF_MONTH, day);
					String showStr = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
					mView.setText(showStr);//日期赋值
				}
				@Override
				public void onLeftButtonClick(int year, int month, int day) {
				}
			});
			if (!TextUtils.isEmpty(mView.getText().toString())) {
				String[] is = mView.getText().toString().split("-");
				dateCycleDialog.setValue(Integer.parseInt(is[0]), Integer.parseInt(is[1]), Integer.parseInt(is[2]));
			} else {
				String[] date = DateUtils.getToday().split("-");
				dateCycleDialog.setValue(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
			}
			dateCycleDialog.show();
		}
	}

}
