/*
 * Builds the form for entering a new income record, or for re-submitting one that onCreate
 * receives as a NewIncomeInfoRes extra. In the re-submit case showData fills every field and the
 * submit button is relabelled; otherwise initData loads defaults from the network and from a
 * locally stored payment method. Picker rows launch other activities, and onActivityResult writes
 * each result into a TextView: the display text goes into the view's text and the id or object
 * into its tag. getNewIncomeReq reads those tags back to build the request. Submission runs
 * validation in onClick, then optional image compression (continued in imagesCompass), a
 * confirmation dialog, and finally either a direct request or an upload dialog that sends files
 * plus the request.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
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
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.widget.NestedScrollView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.AdCoAppListActivity;
import com.dranorex.finwork.activity.app.ContractPathActivity;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.PictureListActivity;
import com.dranorex.finwork.activity.app.ProcessAddAttachmentGridAdapter;
import com.dranorex.finwork.activity.app.SelectPayAddrListActivity;
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.activity.settings.BankcardListActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.AdCoAppListRes;
import com.dranorex.finwork.model.net.AddNewIncomeReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.GetCustomParameterReq;
import com.dranorex.finwork.model.net.GetCustomParameterRes;
import com.dranorex.finwork.model.net.GetDepartListReq;
import com.dranorex.finwork.model.net.GetDepartListRes;
import com.dranorex.finwork.model.net.GetIncomePathSwitchReq;
import com.dranorex.finwork.model.net.GetIncomePathSwitchRes;
import com.dranorex.finwork.model.net.NewIncomeInfoRes;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.model.net.QueryContractPathRes;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListReq;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the click, touch, grid-item, delete and image-compression callback for its own views,
 * so most user actions funnel into onClick, onItemClick and onActivityResult below.
 */
public class AddNewIncomeActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {
    /**
     * Extra key shared by getLaunchIntent(Context, NewIncomeInfoRes) and onCreate; its presence
     * switches the screen into re-submit mode.
     */
    private static final String INCOME_RES = "income_res";
    /**
     * Parsed to the int 400 wherever the remark watcher needs the limit; updateRemarkTip writes
     * the same 400 as a literal, so both places must change together.
     */
    private static final String THE_NUM_OF_REMARK = "400";
    /**
     * Extra key under which the flow-path picker returns its selected ContractPath in
     * onActivityResult.
     */
    private static final String CONTRACT_PATH_DADA = "contract_path_dada";

    private TextView mIncomePathTv;
    private TextView mIncomeTypeTv;
    private EditText mIncomeMoneyEt;
    private TextView mIncomeTimeTv;
    private TextView mPaymethodTv;
    private TextView mIncomeBankTv;
    /**
     * The account name and number views are reassigned by each initItemView call that relabels
     * their rows. Those calls look up the same row, so the reference always points at that row's
     * value view.
     */
    private TextView mIncomeNameTv;
    private TextView mPayCardListTv;
    private TextView mIncomeNum;
    private TextView mAmbProjectTv;
    private TextView mSupplierTv;
    private TextView mBackImageTv;

    private TextView mCustomerTv;
    private TextView mRSTv;

    private TextView mDepartTv;
    private TextView mAdCoIdTv;
    private TextView mCcPersonTv;
    private EditText mRemarkEt;
    private TextView mRemarkTipTv;

    private Button mOkBtn;
    private BackHeaderHelper mHelper;
    private NestedScrollView mScrollView;

    /**
     * Container for the receiving-account rows; handlePayMethod hides it for payment codes 0 and 3
     * and shows it for 1 and 2.
     */
    private View mPayMianV;

    private PictureDisplayAdpter mPicAdapter;
    private ProcessAddAttachmentGridAdapter mAttachmentAdapter;

    /**
     * Created anew for each submit that has pictures; its result arrives through imagesCompass.
     */
    private ImageUtil picUtil;

    /**
     * Local paths of pictures the user picked; picker results in onActivityResult replace the
     * whole list rather than merging into it.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();

    /**
     * Attachments chosen in this session; entries with a filepath and an empty id are the locally
     * picked ones that clearAttachmentList replaces on the next pick.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();

    /**
     * Non-null only when an existing record was passed in; several branches (showData, inc_pics,
     * getNewIncomeReq, ACTION_DELETE) depend on this.
     */
    private NewIncomeInfoRes mRes;

    private PromptDialog mPromptDialog;

    private TextView mAddDetailTv;
    private ToggleButton mOpenDetailBtn;

    /**
     * Request codes here and further down must all be distinct, because onActivityResult
     * dispatches on them in a single switch.
     */
    protected static final int REQUEST_CUSTOMER = 1011;
    protected static final int REQUEST_SUPPLIER = 1012;

    private BankCardTypeChoosePopWindow mBCCPopWindow2;
    /**
     * Set only from the custom-parameter response in getIsLinkAmb; when true, submission requires
     * a project name.
     */
    private boolean isLinkAmb;

    //格式化指定小数位数
    private int mDigitAfterPoint = 3;
    private boolean isFocusable = false;

    /**
     * Upload list rebuilt at each confirmed submit: compressed pictures first (type "0"), then
     * attachments (type "1"). It is cleared again when the upload fails or is cancelled.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();
    /**
     * Compressed picture results copied in by imagesCompass; cleared before a submit without
     * pictures so images from an earlier attempt are not uploaded.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode lets the scroll view shrink above the keyboard, and the keyboard stays
        // hidden when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_new_income);
        // With no extra, mRes stays null and the screen behaves as a fresh entry form.
        Serializable res = getIntent().getSerializableExtra(INCOME_RES);
        if (res != null) {
            mRes = (NewIncomeInfoRes) res;
        }
        // initView must run before initData, because initData and showData write straight into the
        // views it looks up.
        initView();
        initData();
    }

    /**
     * HTML fragment appended to the titles of required rows; initItemView renders it through
     * Html.fromHtml as a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    private void initView() {
        // The right header button is the clear action; its clicks reach onClick under the
        // header_right_button id.
        mHelper = BackHeaderHelper.init(this)
                .setTitle("申请收入")
                .setRightButton("清空", this);

        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mIncomePathTv = (TextView) initItemView(R.id.income_path, "收入流程", true);
        mOpenDetailBtn = (ToggleButton) initItemView(R.id.open_detail, "收入明细", false);
        mAddDetailTv = (TextView) initItemView(R.id.add_detail, "添加明细", false);
        mIncomeTypeTv = (TextView) initItemView(R.id.income_type, "收入资金分类", true);
        CommonUtils.setTextMarquee(mIncomeTypeTv);
        mIncomeMoneyEt = (EditText) initItemView(R.id.income_money, "收入金额", true);
        mIncomeTimeTv = (TextView) initItemView(R.id.income_time, "收入时间", true);
        mPaymethodTv = (TextView) initItemView(R.id.pay_method, "付款方式", true);
        mPayMianV = findViewById(R.id.pay_main);
        mRSTv = (TextView) initItemView(R.id.is_relation_should_pay_contract, "关联应收", false);
        // The related-receivable row is hidden here but still wired to a click handler and filled
        // by showData, so it can be shown again without extra setup.
        findViewById(R.id.is_relation_should_pay_contract).setVisibility(View.GONE);
        CommonUtils.setTextMarquee(mRSTv);
        mPayCardListTv = (TextView) initItemView(R.id.pay_card_list, "选择收款账户", true);
        mIncomeBankTv = (TextView) initItemView(R.id.income_bank, "收款账户银行", true);  //银行
        mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户名称", true);  //户名
        mIncomeNum = (TextView) initItemView(R.id.income_account_num, "收款账户卡号", true); //卡号

        mAmbProjectTv = (TextView) initItemView(R.id.project_path, "项目名称", false);
        findViewById(R.id.project_path).setVisibility(View.GONE);

        findViewById(R.id.ad_co_id).setVisibility(View.GONE);

        mBackImageTv = (TextView) initItemView(R.id.inc_pics, "图片列表", false);

        CommonUtils.setTextMarquee(mAmbProjectTv);
        mSupplierTv = (TextView) initItemView(R.id.supplier, "供应商", false); //供应商
        mCustomerTv = (TextView) initItemView(R.id.customer, "客户名称", false);
        mDepartTv = (TextView) initItemView(R.id.depart_list, "所属部门", false);
        CommonUtils.setTextMarquee(mDepartTv);
        mAdCoIdTv = (TextView) initItemView(R.id.ad_co_id, "关联预收", false);
        mCcPersonTv = (TextView) initItemView(R.id.cc_person, "抄送人员", false);
        mRemarkTipTv = (TextView) initItemView(R.id.remark, "备注", false);
        // The remark editor lives in its own row, separate from the remark title row that shows
        // the character counter.
        mRemarkEt = (EditText) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
        mRemarkEt.setHint("请输入备注");
        mRemarkTipTv.setText(updateRemarkTip(0));
        // onTouch keeps the outer scroll view from stealing vertical drags, so long remarks can
        // scroll inside the editor.
        mRemarkEt.setOnTouchListener(this);
        mRemarkEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mEditListener(mRemarkEt, mRemarkTipTv);

        // The tag holds the dialog title that FilterTimeValueListener shows for this field.
        mIncomeTimeTv.setTag("收入时间");
        // The listener's constructor registers itself on the view, so no reference needs to be
        // kept.
        new FilterTimeValueListener(mIncomeTimeTv);

        NestedGridView gridView = (NestedGridView) findViewById(R.id.gv_pic);
        // onItemClick treats the adapter's last cell as the add button, so picture positions run
        // from 0 to count-2.
        mPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        gridView.setAdapter(mPicAdapter);
        gridView.setOnItemClickListener(this);
        mPicAdapter.setDeleteListen(this);

        NestedGridView attachGridView = (NestedGridView) findViewById(R.id.gv_attachment);
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(attachGridView, this);
        attachGridView.setAdapter(mAttachmentAdapter);
        attachGridView.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);

        // The text watcher and the focus listener work as a pair: while the field has focus it
        // holds a bare number limited to 2 decimals, and once focus is lost it is reformatted as
        // "#,##0.00" plus the yuan suffix.
        mTrantAmountTextChangedListener(mIncomeMoneyEt);
        incomeMoneySetOnFocusChangeListener(mIncomeMoneyEt);

        findViewById(R.id.depart_list).setOnClickListener(this);
        findViewById(R.id.income_path).setOnClickListener(this);
        findViewById(R.id.income_type).setOnClickListener(this);
        findViewById(R.id.project_path).setOnClickListener(this);
        mOkBtn = (Button) findViewById(R.id.btn_ok);
        mOkBtn.setOnClickListener(this);
        findViewById(R.id.income_bank).setOnClickListener(this); //收款账户银行
        findViewById(R.id.pay_method).setOnClickListener(this);
        findViewById(R.id.pay_card_list).setOnClickListener(this);
        findViewById(R.id.is_relation_should_pay_contract).setOnClickListener(this);
        findViewById(R.id.inc_pics).setOnClickListener(this);
        findViewById(R.id.supplier).setOnClickListener(this);
        findViewById(R.id.customer).setOnClickListener(this);
        findViewById(R.id.ad_co_id).setOnClickListener(this);
        findViewById(R.id.cc_person).setOnClickListener(this);
        findViewById(R.id.add_detail).setOnClickListener(this);
        // Re-enables focus when the amount field is tapped after clearFocs has made it
        // unfocusable.
        editClick(mIncomeMoneyEt);
        // 开关按钮点击事件
        mOpenDetailBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIncomeMoneyEt.setText(null);
                if (isChecked) {
                    // In detail mode the single income type is dropped, and the amount becomes a
                    // read-only arrow row whose click goes to onClick, where it is mapped to the
                    // add-detail case.
                    findViewById(R.id.income_type).setVisibility(View.GONE);
                    findViewById(R.id.add_detail).setVisibility(View.VISIBLE);
                    mIncomeTypeTv.setText(null);
                    mIncomeTypeTv.setTag(null);
                    mIncomeMoneyEt.setFocusable(false);
                    initAddTipImage(mIncomeMoneyEt, R.mipmap.ic_arrow_right);
                    mIncomeMoneyEt.setOnClickListener(AddNewIncomeActivity.this);
                } else {
                    // Leaving detail mode discards the detail list stored in the add_detail tag.
                    // It also puts editClick back in place of the activity listener set in the
                    // checked branch.
                    findViewById(R.id.add_detail).setVisibility(View.GONE);
                    findViewById(R.id.income_type).setVisibility(View.VISIBLE);
                    mAddDetailTv.setText(null);
                    mAddDetailTv.setTag(null);
                    mIncomeMoneyEt.setFocusable(true);
                    mIncomeMoneyEt.setFocusableInTouchMode(true);
                    mIncomeMoneyEt.setCompoundDrawables(null, null, null, null);
                    editClick(mIncomeMoneyEt);
                }
            }
        });
    }

    /**
     * @param view       要在右侧显示图片的控件
     * @param drawableId 要显示的图片资源id
     */
    private void initAddTipImage(TextView view, int drawableId) {
        // setCompoundDrawables only draws drawables that already have bounds, so the intrinsic
        // size is applied first.
        Drawable rightIcon = getResources().getDrawable(drawableId);
        rightIcon.setBounds(new Rect(0, 0, rightIcon.getIntrinsicWidth(), rightIcon.getIntrinsicHeight()));
        view.setCompoundDrawables(null, null, rightIcon, null);
        view.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
    }

    /**
     * Every onClick begins with clearFocs, which leaves the amount field unfocusable. This
     * listener restores focus and the keyboard on the next direct tap, and does nothing if the
     * field is still focusable.
     */
    private void editClick(final EditText editEt) {
        editEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editEt.isFocusable()) {
                    editEt.setFocusable(true);
                    editEt.setFocusableInTouchMode(true);
                    editEt.requestFocus();
                    CommonUtils.showSoftInput2(editEt);
                }
            }
        });
    }

    /**
     * Builds the counter text; for example, a length of 12 gives "12/400".
     */
    protected String updateRemarkTip(int length) {
        return length + "/400";
    }

    /**
     * Each row layout holds a tv_title and a tv_value. This sets the title, with an asterisk when
     * the row is required, and returns the value view for the caller to cast. Calling it again on
     * the same row only relabels it and returns that same view.
     */
    private View initItemView(int viewId, String title, boolean must) {
        View view = findViewById(viewId);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setText(Html.fromHtml(must ? (title + ASTERISK_COLOR + ":") : (title + ":")));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * The flow-path switch is fetched in both modes. Only a new entry loads the income type,
     * department and stored payment-method defaults.
     */
    private void initData() {
        getIncomePathStatus();
        if (mRes != null) {
            mOkBtn.setText("重 新 发 起");
            showData();
        } else {
            //获取收入分类
            queryShouldPayTypeList();
            //获取当前用户 所属组织
            getDepartList();
            // The payment method is stored per user and department by its display name at submit
            // time (see the btn_ok case). It is mapped back to a code here, and an unknown name
            // falls back to bank transfer, code 1.
            String payType = DbApi.getIncomePayType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId);
            if (!TextUtils.isEmpty(payType)) {
                BankCardTypeHolderPO po = new BankCardTypeHolderPO();
                po.name = payType;
                switch (payType) {
                    case "现金支付":
                        po.id = "0";
                        break;
                    case "银行转账":
                        po.id = "1";
                        break;
                    case "支付宝转账":
                        po.id = "2";
                        break;
                    case "微信支付":
                        po.id = "3";
                        break;
                    default:
                        //默认银行转账
                        po.id = "1";
                        po.name = "银行转账";
                        break;
                }
                // handlePayMethod sets both text and code and adjusts the account rows to match.
                handlePayMethod(po);
            } else {
                // With nothing stored, text and tag are set directly, so the account rows keep the
                // labels and visibility from the layout and initView.
                mPaymethodTv.setText("银行转账");
                mPaymethodTv.setTag("1");
            }
        }
    }

    /**
     * Fills the form from mRes. Amounts get the yuan suffix, which the amount watcher and
     * CommonUtils.getRealMoney strip again.
     */
    private void showData() {
        mIncomeTypeTv.setText(mRes.incomeName);
        mIncomeTypeTv.setTag(mRes.amountType);
        mIncomeMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(mRes.amount) + "元");
        mIncomeTimeTv.setText(mRes.incomeTime);
        mDepartTv.setText(mRes.departmentName);
        mDepartTv.setTag(mRes.departmentId);
        if (!TextUtils.isEmpty(mRes.depositId)) {
            mAdCoIdTv.setText("预收序号:" + mRes.depositId);
            mAdCoIdTv.setTag(mRes.depositId);
        }

        // mPaymethodTv has no tag yet in re-submit mode, so handlePayMethod sees a change and
        // resets the account rows. The branches below then refill them from mRes. An unrecognised
        // code leaves the name null.
        BankCardTypeHolderPO po = new BankCardTypeHolderPO();
        po.id = mRes.payment;
        switch (mRes.payment) {
            case "0":
                po.name = "现金支付";
                break;
            case "1":
                po.name = "银行转账";
                break;
            case "2":
                po.name = "支付宝转账";
                break;
            case "3":
                po.name = "微信支付";
                break;
        }
        handlePayMethod(po);

        // For bank transfer, codeNameOnOff "1" shows the account's code name and alias instead of
        // the card number. The alias comes from acctBankName when bankUKeyOnOff is "1" and from
        // payUserName otherwise, the same rule REQUEST_PAY_CARD applies.
        if (TextUtils.equals("1", mRes.payment)) {
            mPayCardListTv.setTag(mRes.uuid);
            mIncomeBankTv.setText(mRes.payAddr);
            if (TextUtils.equals("1", mRes.codeNameOnOff)) {
                mIncomeNum = (TextView) initItemView(R.id.income_account_num, "收款账户代号", true);  //代号
                mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户别名", true);  //别名
                mIncomeNum.setText(mRes.codeName);
                if (!TextUtils.equals("1", mRes.bankUKeyOnOff)) {
                    mIncomeNameTv.setText(mRes.payUserName);
                } else {
                    mIncomeNameTv.setText(mRes.acctBankName);
                }
            } else {
                mIncomeNum = (TextView) initItemView(R.id.income_account_num, "收款账户卡号", true);  //卡号
                mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户名称", true);  //户名
                mIncomeNameTv.setText(mRes.payUserName);
                // The card number is shown masked; the real account is identified by the uuid in
                // mPayCardListTv's tag.
                mIncomeNum.setText(FormatUtils.formatBankCardCryptography(mRes.payAccount));
            }
        }
        // Payment code 2 follows the same code-name rule but has no bank row; only the uuid tag,
        // account and name are restored.
        if (TextUtils.equals("2", mRes.payment)) {
            mPayCardListTv.setTag(mRes.uuid);
            if (TextUtils.equals(mRes.codeNameOnOff, "1")) {
                mIncomeNum = (TextView) initItemView(R.id.income_account_num, "支付宝收款账户", true);  //账户
                mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "支付宝收款别名", true);  //别名
                mIncomeNum.setText(mRes.codeName);
                if (!"1".equals(mRes.bankUKeyOnOff)) {
                    mIncomeNameTv.setText(mRes.payUserName);
                } else {
                    mIncomeNameTv.setText(mRes.acctBankName);
                }
            } else {
                mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款支付宝户名", true);  //户名
                mIncomeNum = (TextView) initItemView(R.id.income_account_num, "收款支付宝账户", true);  //账户
                mIncomeNum.setText(mRes.payAccount);
                mIncomeNameTv.setText(mRes.payUserName);
            }
        }

        mAmbProjectTv.setText(mRes.projectName);
        mAmbProjectTv.setTag(mRes.projectId);
        //关联应收
        if (TextUtils.equals(mRes.relevanceReveivable, "1")) {
            RelatedShouldIncomeActivity.ItemClickData data = new RelatedShouldIncomeActivity.ItemClickData();
            data.agingId = mRes.relevanceID;
            data.incomeId = mRes.yingShouID;
            data.installmentsName = mRes.installmentsList.get(0).installmentsName;
            mRSTv.setText("应收序号:" + data.incomeId + "," + data.installmentsName);
            mRSTv.setTag(data);
        }

        // In re-submit mode the inline picture grid is hidden. Pictures are managed through the
        // inc_pics row, which opens PictureListActivity with both the existing URLs and new local
        // picks.
        findViewById(R.id.tv_add_pic).setVisibility(View.GONE);
        findViewById(R.id.gv_pic).setVisibility(View.GONE);
        mSupplierTv.setText(mRes.supplier);
        mSupplierTv.setTag(mRes.supplierId);
        mCustomerTv.setText(mRes.customer);
        mCustomerTv.setTag(mRes.customerId);

        findViewById(R.id.inc_pics).setVisibility(View.VISIBLE);
        if (mRes.imageUrls.size() > 0) {
            mBackImageTv.setText(mRes.imageUrls.size() + "张图片");
        } else {
            mBackImageTv.setText("无图片");
        }

        mRemarkEt.setText(mRes.remark);

        // One recipient shows by name and several show as a count. The list is rebuilt as a
        // QueryWorkerListRes so it matches what the recipient picker returns and what
        // getNewIncomeReq reads.
        if (mRes.ccPersonnelList.size() > 0) {
            if (mRes.ccPersonnelList.size() == 1) {
                NewIncomeInfoRes.CcPersonnel p = mRes.ccPersonnelList.get(0);
                mCcPersonTv.setText(p.ccPersonneName);
            } else {
                mCcPersonTv.setText(mRes.ccPersonnelList.size() + "人");
            }
            QueryWorkerListRes res = new QueryWorkerListRes();
            for (NewIncomeInfoRes.CcPersonnel p : mRes.ccPersonnelList) {
                QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
                workers.id = p.ccPersonneId;
                workers.name = p.ccPersonneName;
                res.workers.add(workers);
            }
            mCcPersonTv.setTag(res);
        }
        //拆分明细初始化
        boolean hasDetail = TextUtils.equals("1", mRes.hasDetail);
        mOpenDetailBtn.setChecked(hasDetail);
        if (hasDetail) {
            mIncomeMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(mRes.amount) + "元");
            mAddDetailTv.setText(FormatUtils.saveTwoDecimalPlaces(mRes.amount) + "元");
            ArrayList<IncomeDetailSubData> details = new ArrayList<>();
            // Server detail rows are copied into IncomeDetailSubData objects kept in the
            // add_detail tag. That tag is reopened in IncomeDetailListActivity and sent by
            // getNewIncomeReq.
            for (NewIncomeInfoRes.IncomeAmountType type : mRes.amountTypeDetail) {
                IncomeDetailSubData detail = new IncomeDetailSubData();
                detail.remark = type.tips;
                detail.id = type.id;
                detail.money = type.money;
                detail.name = type.name;
                details.add(detail);
            }
            mAddDetailTv.setTag(details);
        }
    }

    /**
     * 获取当前用户 所属组织
     */
    private void getDepartList() {
        // The first department group is applied only if the field is still empty, so a department
        // picked before the response arrives is not overwritten. An error whose message matches
        // the no-permission text sends the user to login.
        GetDepartListReq req = new GetDepartListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetDepartListRes res = (GetDepartListRes) response;
                if (res.isSuccess()) {
                    if (TextUtils.isEmpty(mDepartTv.getText()) && res.data.groupList.size() > 0) {
                        GetDepartListRes.DepartSubData data = res.data.groupList.get(0);
                        mDepartTv.setText(data.name);
                        mDepartTv.setTag(data.id);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals("该用户无此权限", res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private static final int REQUEST_CODE_FLOW_PATH_APPLY = 1014;
    private static final int REQUEST_INCOME_DETAIL_LIST = 1015;
    /**
     * Action codes select the branch run when the user confirms showDoAddProcessDialog.
     */
    private static final int ACTION_BACK = 2002;
    private static final int ACTION_ADD = 2001;
    private static final int ACTION_DELETE = 2000;

    /**
     * Status "1" shows the flow-path row. That row's visibility later decides both whether a path
     * is required at submit and whether flowId is sent. In re-submit mode the previous flow is
     * filled in after the response whatever the status.
     */
    private void getIncomePathStatus() {
        GetIncomePathSwitchReq req = new GetIncomePathSwitchReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetIncomePathSwitchRes res = (GetIncomePathSwitchRes) response;
                if (res.isSuccess()) {
                    boolean b = TextUtils.equals(res.mData.status, "1");
                    findViewById(R.id.income_path).setVisibility(b ? View.VISIBLE : View.GONE);
                    if (mRes != null) {
                        mIncomePathTv.setText(mRes.flowName);
                        mIncomePathTv.setTag(mRes.flowId);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing focus first fires the amount focus listener, so the amount is reformatted
        // before any case below reads it.
        clearFocs(mIncomeMoneyEt);
        // In detail mode a tap on the amount field arrives here, because the toggle listener set
        // the activity as its click listener; it is routed to the add-detail case.
        switch (v.getId() == R.id.add_detail || v == mIncomeMoneyEt ? R.id.add_detail
                : v.getId()) {
            //添加明细
            case R.id.add_detail: {
                // Passes the current detail list, or null when there is none, so editing continues
                // from earlier entries.
                startActivityForResult(IncomeDetailListActivity.
                                getLaunchIntent(this,
                                        mAddDetailTv.getTag() == null ? null : (ArrayList<IncomeDetailSubData>) mAddDetailTv.getTag(),
                                        null),
                        REQUEST_INCOME_DETAIL_LIST);
            }
            break;
            //收入流程
            case R.id.income_path: {
                startActivityForResult(ContractPathActivity.getLaunchIntent(this, 9), REQUEST_INCOME_PATH);
                break;
            }
            //所属部门
            case R.id.depart_list: {
                startActivityForResult(GetDepartListActivity.getLaunchIntent(this, "0"), REQUEST_DEPART_LIST);
                break;
            }
            //收入资金分类
            case R.id.income_type: {
                FunTypeListActivity.FunTypeData data = new FunTypeListActivity.FunTypeData();
                data.type = "1";
                data.title = "收入资金分类";
                startActivityForResult(FunTypeListActivity.getLaunchIntent(this, data), REQUEST_INCOME_TYPE);
                break;
            }
            //项目名称
            case R.id.project_path: {
                startActivityForResult(SelectProjectNameListActivity.getLaunchIntent(this, "项目名称",
                        App.getInstance().mSession.userId), REQUEST_PROJECT_NAME);
                break;
            }
            // Checks run in a fixed order and stop at the first failure: flow path (only if its
            // row is visible), income type (only outside detail mode), amount present, amount not
            // zero, time, receiving account for codes 1 and 2, and project when isLinkAmb is set.
            case R.id.btn_ok: {
                boolean isOpenPath = findViewById(R.id.income_path).getVisibility() == View.VISIBLE;
                if (isOpenPath && TextUtils.isEmpty(mIncomePathTv.getText())) {
                    App.showToast("请选择收入流程");
                    return;
                }
                if (!mOpenDetailBtn.isChecked() && TextUtils.isEmpty(mIncomeTypeTv.getText())) {
                    App.showToast("请选择收入资金分类");
                    return;
                }


                if (TextUtils.isEmpty(mIncomeMoneyEt.getText())) {
                    App.showToast("请输入收入金额");
                    return;
                }


                // compareTo ignores scale, so an amount of "0.00" counts as zero here, whereas
                // BigDecimal.equals would treat it as different from "0".
                BigDecimal realValue = new BigDecimal("0");
                BigDecimal hasPaidAmount = new BigDecimal(CommonUtils.getRealMoney(mIncomeMoneyEt.getText().toString()));
                // 收入款不能为0元
                if (realValue.compareTo(hasPaidAmount) == 0) {
                    App.showToast("收入金额必须大于0");
                    return;
                }

                if (TextUtils.isEmpty(mIncomeTimeTv.getText())) {
                    App.showToast("收入时间不能为空");
                    return;
                }

                String payMethod = (String) mPaymethodTv.getTag();

                if (TextUtils.equals(payMethod, "1") || TextUtils.equals(payMethod, "2")) {
                    if (mPayCardListTv.getTag() == null) {
                        App.showToast("请选择收款列表");
                        return;
                    }
                }

                if (isLinkAmb) {
                    if (TextUtils.isEmpty(mAmbProjectTv.getText())) {
                        App.showToast("请选择项目名称");
                        return;
                    }
                }

                // The chosen payment method is stored before compression or confirmation, so it is
                // remembered even if the user then cancels; initData reads it back next time.
                DbApi.saveIncomePayType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId, mPaymethodTv.getText().toString());

                // 有图片时先压缩
                if (mSelectPics.size() > 0) {
                    showProgress2("正在压缩图片请稍等");
                    mHelper.setRightButtonEnable("清空");
                    picUtil = new ImageUtil();
                    picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
                    return;
                }
                // Without pictures, leftover compressed results from an earlier attempt are
                // dropped so they are not added to mTotalFiles.
                fileModles.clear();

                // When CommonUtils.getNetworkType returns true a plain confirmation is shown.
                // Otherwise the message states how much data the attachments will use.
                if (CommonUtils.getNetworkType(this)) {
                    showDoAddProcessDialog("确定提交该收入吗？", ACTION_ADD);
                    return;
                }

                // Sums attachment sizes; for example, files of 1.5 MB and 0.5 MB give 2 MB,
                // formatted by getFileSizeUnit. A zero total falls back to the plain confirmation
                // text.
                StringBuffer stringBuffer = new StringBuffer();
                long totalSize = 0;
                if (mAttachmentList.size() > 0) {
                    for (FileNamePO po : mAttachmentList) {
                        totalSize += CommonUtils.getFileSize(po.filepath);
                    }
                }
                if (totalSize > 0) {
                    stringBuffer.append("当前使用的是流量，");
                    stringBuffer.append("所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(totalSize) + "流量，");
                    stringBuffer.append("是否确定要上传？");
                } else {
                    stringBuffer.append("确定提交该收入吗？");
                }
                showDoAddProcessDialog(stringBuffer.toString(), ACTION_ADD);
            }
            break;
            //抄送人员
            case R.id.cc_person: {
                // Reopens the recipient picker with the current selection, or with null when none
                // was made.
                QueryWorkerListRes res = null;
                if (mCcPersonTv.getTag() != null) {
                    res = (QueryWorkerListRes) mCcPersonTv.getTag();
                }
                startActivityForResult(MultiCcListActivity.getLaunchIntent(this, "选择抄送人员", "没有可抄送人员", res, false),
                        REQUEST_CODE_FLOW_PATH_APPLY);
            }
            break;
            //付款方式
            case R.id.pay_method: {
                // The option list is rebuilt on each tap; the ids match the codes used by
                // handlePayMethod, showData and the request's payment field.
                List<BankCardTypeHolderPO> accountTypes = new ArrayList<>();
                accountTypes.add(new BankCardTypeHolderPO("现金支付", "0"));
                accountTypes.add(new BankCardTypeHolderPO("银行转账", "1"));
                accountTypes.add(new BankCardTypeHolderPO("支付宝转账", "2"));
                accountTypes.add(new BankCardTypeHolderPO("微信支付", "3"));

                showAccountTypeChoosePop(accountTypes, mPaymethodTv);
            }
            break;
            //收款列表
            case R.id.pay_card_list: {
                // Code 1 opens the payee-account list and code 2 the card list. Codes 0 and 3 do
                // nothing because their account rows are hidden.
                String type = (String) mPaymethodTv.getTag();
                if (TextUtils.equals(type, "1")) {
                    startActivityForResult(SelectPayAddrListActivity.getLaunchIntent(this, 2), REQUEST_PAY_CARD);
                } else if (TextUtils.equals(type, "2")) {
                    startActivityForResult(BankcardListActivity.getLaunchIntent(this, 3), REQUEST_ZHIFUBAO);
                }
            }
            break;
            case R.id.is_relation_should_pay_contract: {
                startActivityForResult(RelatedShouldIncomeActivity.getLaunchIntent(this), REQUEST_RE_CONTENT);
            }
            break;

            // The inc_pics row is made visible only in showData, so mRes is set whenever this case
            // runs.
            case R.id.inc_pics:
                //图片列表
                startActivityForResult(PictureListActivity.getLaunchIntent(this,
                        mRes.imageUrls, mSelectPics), REQUEST_PIC_REAPPLY);
                break;
            case R.id.supplier:
                //查询供应商列表
                startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "supplier", "1"), REQUEST_SUPPLIER);
                break;
            case R.id.customer:
                //查询客户列表
                startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "customer", "1"), REQUEST_CUSTOMER);
                break;
            case R.id.ad_co_id: {
                startActivityForResult(AdCoAppListActivity.getLaunchIntent(this, 1, true), REQUEST_AD_CO);
            }
            break;
            // The clear action asks for confirmation only when isHasData finds something entered.
            case R.id.header_right_button:
                if (isHasData()) {
                    showDoAddProcessDialog("您确定要清空全部已输入的收入信息吗?", ACTION_DELETE);
                } else {
                    App.showToast("您尚未输入收入信息,无需清空");
                }
                break;
        }
    }

    /**
     * Leaves the field unfocusable, so it cannot take focus again until editClick handles a direct
     * tap. Clearing focus also triggers the formatting in the focus listener.
     */
    private void clearFocs(EditText editText){
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        CommonUtils.hideSoftInput1(editText);
    }

    /**
     * Reports whether leaving or clearing would lose input. The payment method alone does not
     * count, and the department counts once getDepartList has filled it.
     */
    private boolean isHasData() {
        //付款方式
        String payType = (String) mPaymethodTv.getTag();
        boolean isCardNumIsEmp = false;
        //银行卡类型 卡号 不为空
        if (TextUtils.equals("1", payType) || TextUtils.equals("2", payType)) {
            // Despite the name, this is true when an account number is present for payment codes 1
            // or 2.
            isCardNumIsEmp = TextUtils.isEmpty(mIncomeNum.getText()) ? false : true;
        }

        boolean isPathEmp = isCardNumIsEmp;
        //是流程
        if (findViewById(R.id.income_path).getVisibility() == View.VISIBLE) {
            // With the flow row visible, the flag becomes true if either an account number or a
            // flow path is present.
            isPathEmp = (!isCardNumIsEmp && TextUtils.isEmpty(mIncomePathTv.getText())) ? false : true;
        }

        boolean isIncomeType = false;
        //添加明细
        if (!mOpenDetailBtn.isChecked()) {
            // Outside detail mode, either an income type or an amount counts as input. In detail
            // mode an amount, or the previous flag, counts.
            isIncomeType = (TextUtils.isEmpty(mIncomeTypeTv.getText()) && (TextUtils.isEmpty(mIncomeMoneyEt.getText()))) ? false : true;
        } else {
            //新增明细
            isIncomeType = (!isPathEmp && TextUtils.isEmpty(mIncomeMoneyEt.getText())) ? false : true;
        }

        return !(TextUtils.isEmpty(mIncomeTimeTv.getText())
                && TextUtils.isEmpty(mAmbProjectTv.getText())
                && TextUtils.isEmpty(mSupplierTv.getText())
                && TextUtils.isEmpty(mCustomerTv.getText())
                && TextUtils.isEmpty(mRemarkEt.getText())
                && TextUtils.isEmpty(mDepartTv.getText())
                && TextUtils.isEmpty(mAdCoIdTv.getText())
                && TextUtils.isEmpty(mCcPersonTv.getText())
                && mSelectPics.size() <= 0
                && mAttachmentList.size() <= 0
                && !isIncomeType);
    }

    /**
     * Asks the server, using the current user id, whether projects are linked. If they are, the
     * project row is relabelled as required and the btn_ok case enforces it.
     */
    protected void getIsLinkAmb() {
        GetCustomParameterReq req = new GetCustomParameterReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetCustomParameterRes res = (GetCustomParameterRes) response;
                if (res.isSuccess()) {
                    isLinkAmb = res.isLinkProject;
                    //关联项目时 项目名称为必填
                    if (isLinkAmb) {
                        mAmbProjectTv = (TextView) initItemView(R.id.project_path, "项目名称", true);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * A type is selected automatically only when the server returns exactly one; with none or
     * several the field stays empty for the user to pick.
     */
    private void queryShouldPayTypeList() {
        QueryIncomeTypeListReq req = new QueryIncomeTypeListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryIncomeTypeListRes res = (QueryIncomeTypeListRes) response;
                if (res.isSuccess()) {
                    //只有一个分类时默认选中
                    if (res.list.size() == 1) {
                        QueryIncomeTypeListRes.IncomeInfo info = res.list.get(0);
                        mIncomeTypeTv.setText(info.incomeName);
                        mIncomeTypeTv.setTag(info.id);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private static final int REQUEST_SELECT_IMAGES = 1000;
    private static final int REQUEST_FILE = 1001;
    private static final int REQUEST_INCOME_TYPE = 1002;
    private static final int REQUEST_PROJECT_NAME = 1003;
    private static final int REQUEST_PAY_CARD = 1004;
    private static final int REQUEST_ZHIFUBAO = 1006;

    private static final int REQUEST_RE_CONTENT = 1007;
    private static final int REQUEST_INCOME_PATH = 1008;
    private static final int REQUEST_PIC_REAPPLY = 1009;
    private static final int REQUEST_AD_CO = 1013;
    private static final int REQUEST_DEPART_LIST = 10010;

    /**
     * Deletes each path collected in removeImages, both the file and its MediaStore row matched by
     * DATA path. Runs when the screen closes after a confirmed back press or a successful submit.
     */
    void removeImages() {
        for (String path : removeImages) {
            File file = new File(path);
            if (file.exists()) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{path});
                file.delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return early, so fields keep their previous values.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //选择图片
            case REQUEST_SELECT_IMAGES: {
                // The picker returns the full selection, which replaces the list; paths it marks
                // for removal are queued for removeImages.
                mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                mPicAdapter.setPicList(mSelectPics);
                ArrayList<String> rimages = data.getStringArrayListExtra("need_remove_images");
                if (rimages != null) {
                    removeImages.addAll(rimages);
                }
            }
            break;
            //选择文件
            case REQUEST_FILE:
                // Locally picked attachments are removed first so the picker's list replaces them.
                // Empty paths are skipped, and getReFileName derives virtualName from realName and
                // the current list to keep display names distinct.
                ArrayList<String> filePaths = data.getStringArrayListExtra("result_data");
                clearAttachmentList(mAttachmentList);
                for (String path : filePaths) {
                    if (TextUtils.isEmpty(path)) continue;
                    FileNamePO po = new FileNamePO();
                    //这里传空文本
                    po.id = "";
                    po.realName = CommonUtils.getFileName(path);
                    po.virtualName = CommonUtils.getReFileName(po.realName, 0, mAttachmentList);
                    po.filepath = path;
                    mAttachmentList.add(po);
                }
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
                break;
            //选择收入资金类型
            case REQUEST_INCOME_TYPE:
                FunTypeDisplayData typeData = (FunTypeDisplayData) data.getSerializableExtra("fun_type_data");
                mIncomeTypeTv.setText(typeData.name);
                mIncomeTypeTv.setTag(typeData.id);
                break;
            //项目名称
            case REQUEST_PROJECT_NAME:
                SelectProjectNameListActivity.IntentResult result = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
                mAmbProjectTv.setText(result.amountDesc);
                mAmbProjectTv.setTag(result.amountType);
                break;
            case REQUEST_PAY_CARD: {
                QueryDraweeRes.List list = (QueryDraweeRes.List) data.getSerializableExtra("result_data");
                // The uuid stored here is the receiving-account id that the btn_ok case checks and
                // getNewIncomeReq sends as req.uuid.
                mPayCardListTv.setTag(list.uuid);
                mIncomeBankTv.setText(list.bankName);
                if (TextUtils.equals("1", list.codeNameOnOff)) {
                    mIncomeNum = (TextView) initItemView(R.id.income_account_num, "收款账户代号", true);  //代号
                    mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户别名", true);  //别名
                    mIncomeNum.setText(list.codeName);
                    if (!TextUtils.equals("1", list.bankUKeyOnOff)) {
                        mIncomeNameTv.setText(list.userName);
                    } else {
                        mIncomeNameTv.setText(list.acctBankName);
                    }
                } else {
                    mIncomeNum = (TextView) initItemView(R.id.income_account_num, "收款账户卡号", true);  //卡号
                    mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户名称", true);  //户名
                    mIncomeNameTv.setText(list.userName);
                    mIncomeNum.setText(FormatUtils.formatBankCardCryptography(list.bankId));
                }

            }
            break;
            // Code 2 account result; when codeNameOnOff is "1" it shows the code name, and the
            // alias follows the same bankUKeyOnOff rule as bank accounts.
            case REQUEST_ZHIFUBAO: {
                QueryBankcardListRes.List list = (QueryBankcardListRes.List) data.getSerializableExtra("zhifubao_pay_data");
                mPayCardListTv.setTag(list.uuid);
                if (TextUtils.equals(list.codeNameOnOff, "1")) {
                    mIncomeNum = (TextView) initItemView(R.id.income_account_num, "支付宝收款代号", true);  //代号
                    mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "支付宝收款别名", true);  //别名
                    mIncomeNum.setText(list.codeName);

                    if (!"1".equals(list.bankUKeyOnOff)) {
                        mIncomeNameTv.setText(list.userName);
                    } else {
                        mIncomeNameTv.setText(list.acctBankName);
                    }

                } else {
                    mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "支付宝收款账户", true);
                    mIncomeNum = (TextView) initItemView(R.id.income_account_num, "支付宝收款户名", true);
                    mIncomeNum.setText(list.thirdAccount);
                    mIncomeNameTv.setText(list.userName);
                }
            }
            break;
            case REQUEST_INCOME_PATH: {
                QueryContractPathRes.ContractPath path = (QueryContractPathRes.ContractPath) data.getSerializableExtra(CONTRACT_PATH_DADA);
                mIncomePathTv.setText(path.name);
                mIncomePathTv.setTag(path.id);
            }
            break;
            case REQUEST_RE_CONTENT: {
                // An OK result with no data means the user cleared the related receivable, so both
                // the text and the tag are reset.
                if (data == null) {
                    mRSTv.setText(null);
                    mRSTv.setTag(null);
                    return;
                }
                RelatedShouldIncomeActivity.ItemClickData item = (RelatedShouldIncomeActivity.ItemClickData) data.getSerializableExtra("data");
                mRSTv.setText("应收序号:" + item.incomeId + "," + item.installmentsName);
                mRSTv.setTag(item);
            }
            break;
            case REQUEST_PIC_REAPPLY: {
                // Re-submit pictures: existing URLs and new local picks come back separately. The
                // count adds them as ints before appending the text, so 2 URLs and 3 picks show
                // "5张图片".
                mSelectPics = data.getStringArrayListExtra("request_select_image");
                mRes.imageUrls = data.getStringArrayListExtra("request_image_urls");
                mBackImageTv.setText(mRes.imageUrls.size() + mSelectPics.size() + "张图片");
                ArrayList<String> rimages = data.getStringArrayListExtra("need_remove_images");
                if (rimages != null) {
                    removeImages.addAll(rimages);
                }
            }
            break;
            case REQUEST_CODE_FLOW_PATH_APPLY: {
                QueryWorkerListRes res = (QueryWorkerListRes) data.getSerializableExtra("result_data");
                // An empty list clears the text but the empty result is still stored as the tag,
                // so the picker reopens with nothing selected.
                if (res.workers.size() > 0) {
                    if (res.workers.size() == 1) {
                        QueryWorkerListRes.Workers workers = res.workers.get(0);
                        mCcPersonTv.setText(workers.name);
                    } else {
                        mCcPersonTv.setText(res.workers.size() + "人");
                    }
                } else {
                    //说明用户删除了所有抄送人员
                    mCcPersonTv.setText("");
                }
                mCcPersonTv.setTag(res);
            }
            break;
            case REQUEST_AD_CO: {
                AdCoAppListRes.AdCoAppSubData subData = (AdCoAppListRes.AdCoAppSubData) data.getSerializableExtra("select_data");
                // A selection with an empty id means "no advance payment", which clears the field.
                if (TextUtils.isEmpty(subData.id)) {
                    mAdCoIdTv.setText(null);
                    mAdCoIdTv.setTag(null);
                } else {
                    mAdCoIdTv.setText("预收序号:" + subData.id);
                    mAdCoIdTv.setTag(subData.id);
                }
            }
            break;
            case REQUEST_CUSTOMER: {
                CurrentCustomerListRes.SubData subData = (CurrentCustomerListRes.SubData) data.getSerializableExtra("subdata");
                mCustomerTv.setText(subData.name);
                mCustomerTv.setTag(subData.id);
            }
            break;
            case REQUEST_SUPPLIER: {
                CurrentCustomerListRes.SubData subData = (CurrentCustomerListRes.SubData) data.getSerializableExtra("subdata");
                mSupplierTv.setText(subData.name);
                mSupplierTv.setTag(subData.id);
            }
            break;
            // The detail activity returns the list and its total. The total is shown both in the
            // detail row and in the read-only amount field that the submit checks.
            case REQUEST_INCOME_DETAIL_LIST:
                //添加收入明细后的返回数据
                mAddDetailTv.setTag(data.getSerializableExtra("amounts_detail_list_msg"));
                String moneyDetail = FormatUtils.saveTwoDecimalPlaces(data.getStringExtra("amounts_detail_msg_my")) + "元";
                mAddDetailTv.setText(moneyDetail);
                mIncomeMoneyEt.setText(moneyDetail);
                break;
            case REQUEST_DEPART_LIST:
                GetDepartListActivity.DepartValue value = (GetDepartListActivity.DepartValue) data.getSerializableExtra("depart_value");
                mDepartTv.setText(value.name);
                mDepartTv.setTag(value.id);
                break;
        }
    }

    /**
     * Removes local, unsaved entries (filepath set, empty id). The i-- keeps the index on the
     * element that shifted down; for example, [local A, local B, saved C] becomes [saved C].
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
     * Returns false so the EditText still handles the touch itself; only interception by the outer
     * scroll view is changed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 滑动时禁止外层ScrollView拦截事件
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    /**
     * Caps the remark at 400 characters. More than 402 characters (a paste, for example) is cut to
     * the first 400. 401 or 402 characters removes the range from one before the cursor up to the
     * selection end. The counter shows the current length after each change.
     */
    private void mEditListener(final EditText editText, final TextView tipTv) {
        editText.addTextChangedListener(new TextWatcher() {

            // Holds the text seen by onTextChanged; a nested setText below re-enters the watcher
            // and updates it before the counter line runs.
            private CharSequence temp;// 变化后的文本
            private int editStart;
            private int editEnd;// 光标开始位置、结束位置

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK) + 2) {// 当输入字符个数超过限制的大小时，进行截断操作
                    App.showToast("资金备注填写过长");
                    String data = editText.getText().toString().substring(0, Integer.parseInt(THE_NUM_OF_REMARK));
                    editText.setText(data);
                    int tempSelection = editText.getSelectionStart();
                    // 设置新光标所在的位置
                    editText.setSelection(tempSelection);
                } else if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK)) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                    App.showToast("资金备注填写过长");
                }
                tipTv.setText(temp.length() + "/" + THE_NUM_OF_REMARK);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In both grids the last cell is the add button. Any other cell opens that picture in the
        // viewer or the attachment in a file viewer.
        switch (parent.getId()) {
            case R.id.gv_pic: {
                if (position == (mPicAdapter.getCount() - 1)) {
                    startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 30, mSelectPics, 1), REQUEST_SELECT_IMAGES);
                } else {
                    startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
                }
            }

            break;
            case R.id.gv_attachment:
                if (position == (mAttachmentAdapter.getCount() - 1)) {
                    // The attachment picker is capped at 30; current paths are passed so the
                    // picker shows them as already chosen.
                    if (mAttachmentList.size() >= 30) {
                        App.showToast("最多只能上传30个附件,当前已选30个");
                        return;
                    }
                    ArrayList<String> filePaths = new ArrayList<>();
                    for (FileNamePO po : mAttachmentList) {
                        filePaths.add(po.filepath);
                    }
                    startActivityForResult(AttachmentListActivity.getLaunchIntent(this, filePaths, 30), REQUEST_FILE);
                } else {
                    FileNamePO po = mAttachmentAdapter.getItem(position);
                    CommonUtils.openFile(new File(po.filepath));
                }
                break;
        }
    }

    /**
     * Paths queued by the picture pickers for deletion; they are deleted only by removeImages when
     * the screen closes through a confirmed back press or a successful submit.
     */
    ArrayList<String> removeImages = new ArrayList<>();

    @Override
    public void delete(String picPath, PictureDisplayAdpter pictureDisplayAdpter) {
        mSelectPics.remove(picPath);
        mPicAdapter.notifyDataSetChanged();
    }

    /**
     * saveposition indexes mAttachmentList; the adapter is handed the updated list and
     * invalidated.
     */
    @Override
    public void deleteAttachPosition(int saveposition) {
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long totalSize, ImageUtil imageUtil) {
        if (isDestroyed()) return;
        fileModles.clear();
        fileModles.addAll(imageEncodes);
        dismissProgress();
        mHelper.setRightButton("清空", this);
        if (CommonUtils.getNetworkType(this)) {
            showDoAddProcessDialog("确定提交该收入吗？", ACTION_ADD);
            return;
        }

        StringBuffer stringBuffer = new StringBuffer();
        long totalSize1 = 0;
        if (mAttachmentList.size() > 0) {
            for (FileNamePO po : mAttachmentList) {
                totalSize1 += CommonUtils.getFileSize(po.filepath);
            }
        }

        totalSize1 += totalSize;

        if (totalSize1 > 0) {
            stringBuffer.append("当前使用的是流量，");
            stringBuffer.append("所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(totalSize1) + "流量，");
            stringBuffer.append("是否确定要上传？");
        } else {
            stringBuffer.append("确定提交该费用吗？");
        }
        showDoAddProcessDialog(stringBuffer.toString(), ACTION_ADD);
    }

    //格式化精确到位
    private void mTrantAmountTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            String mTrantAmount;

            private CharSequence temp;// 变化后的文本
            private int editStart;
            private int editEnd;// 光标开始位置、结束位置

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                //格式化单笔金额
                mTrantAmount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

                if (!TextUtils.isEmpty(mTrantAmount) && ".".equals(mTrantAmount.substring(0, 1))) {
                    editText.setText("0" + mTrantAmount);
                    editText.setSelection(mTrantAmount.length());
                }
                String[] str = mTrantAmount.replaceAll(",", "").split("\\.");
                if (str.length > 0) {
                    // For example, typing a tenth digit into "123456789" shows the limit toast and
                    // removes the digit just typed.
                    if (str[0].length() > 9) {
                        App.showToast("单笔金额不能超过十亿元");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
                    }
                }
                if (str.length > 1) {
                    if (str[1].length() > mDigitAfterPoint) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
                    }
                }
            }
        });
    }

    //精度监听
    private void incomeMoneySetOnFocusChangeListener(final EditText mIncomeMoneyEt) {
        mIncomeMoneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusable = hasFocus;
                String str = CommonUtils.getRealMoney(mIncomeMoneyEt.getText().toString());
                if (hasFocus == false) {
                    //失去焦点
                    mDigitAfterPoint = 3;
                    mIncomeMoneyEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(mIncomeMoneyEt.getText())) {
                        Double money = Double.parseDouble(str.replaceAll(",", "").replaceAll("元", ""));
                        String formatted = new DecimalFormat("#,##0.00").format(money);
                        if (formatted.equals("0.00")) {
                            mIncomeMoneyEt.setText("0.00元");
                        } else {
                            mIncomeMoneyEt.setText(formatted + "元");
                        }
                    }
                } else {
                    mDigitAfterPoint = 2;
                    mIncomeMoneyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    InputMethodManager toggle = (InputMethodManager) mIncomeMoneyEt.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    toggle.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    mIncomeMoneyEt.setText(str);
                    mIncomeMoneyEt.setSelection(str.length());
                }
            }
        });
    }

    /**
     * The popup is created once and reused. Its width comes from the label with the most
     * characters, measured at 20sp plus 10px. The x offset lines the popup's right edge up with
     * the view's right edge.
     */
    private void showAccountTypeChoosePop(final List<BankCardTypeHolderPO> accountTypes, final TextView displayView) {
        if (mBCCPopWindow2 == null) {
            mBCCPopWindow2 = new BankCardTypeChoosePopWindow(this);
        }
        mBCCPopWindow2.refreshData(accountTypes, 0);
        mBCCPopWindow2.setCustom(1);

        TextPaint p = new TextPaint();
        p.setTextSize(DensityUtils.sp2px(this, 20));
        String text = "";
        for (BankCardTypeHolderPO po : accountTypes) {
            if (text.length() < po.name.length()) {
                text = po.name;
            }
        }
        float textPixWidth = p.measureText(text);
        mBCCPopWindow2.setWidth((int) (textPixWidth + 10));
        mBCCPopWindow2.showAsDropDown(displayView, displayView.getWidth() - (int) (textPixWidth + 10), 0);
        mBCCPopWindow2.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO po) {
                // Only the payment-method view is handled; a selection for any other view is
                // ignored.
                if (displayView == mPaymethodTv) {
                    handlePayMethod(po);
                    return;
                }
            }
        });
    }

    /**
     * Choosing the current method again only refreshes the text and keeps the chosen account. A
     * different code stores the new code, drops the account uuid, and relabels and clears the
     * account rows. Codes other than 0 to 3 update the tag and leave the rows as they are.
     */
    private void handlePayMethod(BankCardTypeHolderPO po) {
        String paymentType = (String) mPaymethodTv.getTag();

        //付款方式
        mPaymethodTv.setText(po.name);

        //是否一样 不一样才重置 收款账户相关
        if (!TextUtils.equals(paymentType, po.id)) {
            mPaymethodTv.setTag(po.id);
            mPayCardListTv.setTag(null);

            switch (po.id) {
                case "0":
                case "3":
                    mPayMianV.setVisibility(View.GONE);
                    break;
                case "1":  //银行
                    mPayMianV.setVisibility(View.VISIBLE);
                    mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户名称", true);
                    mIncomeNum = (TextView) initItemView(R.id.income_account_num, "收款账户卡号", true);
                    findViewById(R.id.income_bank).setVisibility(View.VISIBLE);
                    mIncomeNum.setText(null);
                    mIncomeBankTv.setText(null);
                    mIncomeNameTv.setText(null);
                    break;
                case "2":  //支付宝
                    mPayMianV.setVisibility(View.VISIBLE);
                    mIncomeNum = (TextView) initItemView(R.id.income_account_num, "支付宝收款账户", true);
                    mIncomeNameTv = (TextView) initItemView(R.id.income_account_name, "支付宝收款户名", true);
                    findViewById(R.id.income_bank).setVisibility(View.GONE);
                    mIncomeNum.setText(null);
                    mIncomeBankTv.setText(null);
                    mIncomeNameTv.setText(null);
                    break;
            }
        }
    }

    //确认提示框
    private void showDoAddProcessDialog(String message, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_BACK:
                        removeImages();
                        finish();
                        break;
                    case ACTION_ADD:
                        // If there are any attachments or picked pictures, everything goes through
                        // the upload dialog, which also sends the request. Otherwise the request
                        // is posted directly.
                        if (mAttachmentList.size() > 0 || mSelectPics.size() > 0) {
                            dismissProgress();
                            mTotalFiles.clear();

                            for (ImageUtil.ImageFileModle fm : fileModles) {
                                FileNamePO po = new FileNamePO();
                                po.realName = fm.fileName;
                                po.type = "0";
                                po.encode = fm.imageEncode;
                                po.size = fm.fileSize;
                                po.fileType = fm.fileType;
                                mTotalFiles.add(po);
                            }

                            for (FileNamePO po : mAttachmentList) {
                                po.type = "1";
                            }
                            mTotalFiles.addAll(mAttachmentList);
                            // Progress starts at "1/N" for N files, with -1 as the initial
                            // progress value.
                            showAddPrgBarDialog("正在上传图片...", "1/" + (mTotalFiles.size()), mTotalFiles.size(), -1);
                        } else {
                            doAddShouldPay();
                        }
                        break;
                    // Clearing leaves the payment method, its row labels and the detail toggle as
                    // they are. It empties mRes.imageUrls so a re-submit no longer sends the old
                    // attachment ids.
                    case ACTION_DELETE:
                        //清空所有数据
                        mAddDetailTv.setText(null);
                        mAddDetailTv.setTag(null);
                        mDepartTv.setTag(null);
                        mDepartTv.setText(null);
                        mIncomePathTv.setText(null);
                        mIncomePathTv.setTag(null);
                        mIncomeTypeTv.setText(null);
                        mIncomeTypeTv.setTag(null);
                        mIncomeMoneyEt.setText(null);
                        mIncomeTimeTv.setText(null);
                        mIncomeBankTv.setText(null);
                        mIncomeBankTv.setTag(null);
                        mIncomeNameTv.setText(null);
                        mIncomeNum.setText(null);
                        mAmbProjectTv.setText(null);
                        mAmbProjectTv.setTag(null);
                        mRemarkEt.setText(null);
                        mRemarkTipTv.setText(updateRemarkTip(0));
                        mSelectPics.clear();
                        mPicAdapter.setPicList(mSelectPics);
                        mAttachmentList.clear();
                        mAttachmentAdapter.notifyDataSetInvalidated();
                        mSupplierTv.setText(null);
                        mSupplierTv.setTag(null);
                        mCustomerTv.setText(null);
                        mCustomerTv.setTag(null);
                        mBackImageTv.setText("无图片");
                        if (mRes != null) {
                            mRes.imageUrls.clear();
                        }
                        mAdCoIdTv.setText(null);
                        mAdCoIdTv.setTag(null);
                        mCcPersonTv.setText(null);
                        mCcPersonTv.setTag(null);
                        mRSTv.setText(null);
                        mRSTv.setTag(null);
                        break;
                }
            }
        });
        mPromptDialog.setMessage(message);
        mPromptDialog.show();
    }

    /**
     * 提交收入
     */
    private void doAddShouldPay() {
        showProgress2("正在提交收入...");
        mHelper.setRightButtonEnable("清空");
        NetworkTool.getInstance().generalServe60s(getNewIncomeReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mHelper.setRightButton("清空", AddNewIncomeActivity.this);
                dismissProgress();
                if (response.isSuccess()) {
                    App.showToast("提交收入成功");
                    setResult(RESULT_OK);
                    finish();
                    removeImages();
                } else {
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * Builds a new progress dialog per upload, handing it the file list, upload path, app id and a
     * request built at this moment, so edits made afterwards are not sent.
     */
    private void showAddPrgBarDialog(String title, String message, int pro_max, int upload_num_size) {
        ProcessAddAttachProgressDialog mUpdateProgressDialog = new ProcessAddAttachProgressDialog(this);
        mUpdateProgressDialog.setmDialog(mUpdateProgressDialog);
        mUpdateProgressDialog.setCancelable(false);
        mUpdateProgressDialog.setMessage(title);
        //显示上传进度条
        mUpdateProgressDialog.setUploadNum(message);
        mUpdateProgressDialog.setProgressMax(pro_max);  //进度条最大值
        mUpdateProgressDialog.setProgress(upload_num_size);   //进度条进度数（已上传数）
        mUpdateProgressDialog.setmAttachmentList(mTotalFiles);  //要上传的文件
        mUpdateProgressDialog.setFileId("");
        mUpdateProgressDialog.setUrl("/AppIncome/uploadFile/");  //url
        mUpdateProgressDialog.setAppId("0x1503"); //appId
        mUpdateProgressDialog.setGeneralReq(getNewIncomeReq()); //基类通用请求
        mUpdateProgressDialog.uploadAttachment();

        mUpdateProgressDialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            // Failure or cancel empties both file lists; since mSelectPics is untouched, the next
            // submit compresses the pictures again.
            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse res) {
                setResult(RESULT_OK);
                removeImages();
                finish();
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
            }
        });

        mUpdateProgressDialog.show();
    }

    /**
     * Builds the request from the view tags and texts. The amount is parsed from the displayed
     * text, flowId is sent only when the flow row is visible, and detail rows are sent only in
     * detail mode, with hasDetail set to "1" or "0" to match.
     */
    private AddNewIncomeReq getNewIncomeReq() {
        //是流程
        boolean isPathEmp = findViewById(R.id.income_path).getVisibility() == View.VISIBLE;
        AddNewIncomeReq req = new AddNewIncomeReq();
        req.departmentId = mDepartTv.getTag() == null ? null : mDepartTv.getTag().toString();  //部门id
        req.amount = CommonUtils.getRealMoney(mIncomeMoneyEt.getText().toString());  //收入金额
        req.amountType = mIncomeTypeTv.getTag() == null ? null : mIncomeTypeTv.getTag().toString();  //资金类型id
        req.incomeTime = mIncomeTimeTv.getText().toString();  //收入时间
        req.remark = mRemarkEt.getText().toString();  //备注
        req.projectID = mAmbProjectTv.getTag() == null ? "" : (String) mAmbProjectTv.getTag(); //项目Id
        req.payment = (String) mPaymethodTv.getTag();  //付款方式  0现金支付 1银行转账 2支付宝转账 3微信支付
        req.uuid = (String) mPayCardListTv.getTag(); //收款账户id
        req.supplier = mSupplierTv.getText().toString();  //供应商
        req.customer = mCustomerTv.getText().toString();  //客户
        if (mSupplierTv.getTag() != null) {
            req.supplierId = mSupplierTv.getTag().toString();
        }
        if (mCustomerTv.getTag() != null) {
            req.customerId = mCustomerTv.getTag().toString();
        }


        if (isPathEmp) {
            req.flowId = mIncomePathTv.getTag().toString();   //收入流程
        }

        //改单的时候需要加载上传的图片的ID
        if ((mRes != null) && mRes.imageUrls.size() > 0) {
            for (String path : mRes.imageUrls) {
                req.attachmentIds.add(CommonUtils.getFileNamePenultimateId(path));
            }
        }

        req.depositId = mAdCoIdTv.getTag() == null ? null : mAdCoIdTv.getTag().toString();
        QueryWorkerListRes res = null;
        if (mCcPersonTv.getTag() != null) {
            res = (QueryWorkerListRes) mCcPersonTv.getTag();
        }

        if ((res != null) && res.workers.size() > 0) {
            for (QueryWorkerListRes.Workers workers : res.workers) {
                req.ccPersonnel.add(workers.id);
            }
        }

        if (mOpenDetailBtn.isChecked() && mAddDetailTv.getTag() != null) {
            ArrayList<IncomeDetailSubData> details = (ArrayList<IncomeDetailSubData>) mAddDetailTv.getTag();
            for (IncomeDetailSubData subData : details) {
                AddNewIncomeReq.IncomeAmountType type = new AddNewIncomeReq.IncomeAmountType();
                type.id = subData.id;
                type.name = subData.name;
                type.tips = subData.remark;
                type.money = subData.money;
                req.amountTypeDetail.add(type);
            }
        }
        req.hasDetail = mOpenDetailBtn.isChecked() ? "1" : "0";
        return req;
    }

    /**
     * With input present, leaving needs confirmation, and the queued images are deleted only after
     * the user confirms. With nothing entered, queued images are deleted and the screen closes at
     * once.
     */
    @Override
    public void onBackPressed() {
        if (isHasData()) {
            showDoAddProcessDialog("新增收入申请未提交，是否退出", ACTION_BACK);
        } else {
            removeImages();
            super.onBackPressed();
        }
    }

    /**
     * Opens a date dialog preset to the field's current "y-M-d" value, or to today when the field
     * is empty. The chosen date is written back as "yyyy-MM-dd".
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;

        private FilterTimeValueListener(TextView timeView) {
            this.mView = timeView;
            this.mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String toDay = DateUtils.getToday();
            String[] toDays = toDay.split("-");
            DateCycleDialog dialog = new DateCycleDialog(AddNewIncomeActivity.this, Integer.parseInt(toDays[0]),
                    Integer.parseInt(toDays[1]),
                    Integer.parseInt(toDays[2]), 0);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.setTitle((String) mView.getTag());
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // The dialog gives a 1-based month while Calendar.MONTH is 0-based, so month 3
                    // is stored as 2.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    String str = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    mView.setText(str);
                }
            });
            if (!TextUtils.isEmpty(mView.getText().toString())) {

                String[] time = mView.getText().toString().split("-");
                dialog.setValue(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));
            } else {
                String toDay1 = DateUtils.getToday();
                String[] toDays1 = toDay1.split("-");
                dialog.setValue(Integer.parseInt(toDays1[0]),
                        Integer.parseInt(toDays1[1]),
                        Integer.parseInt(toDays1[2]));
            }
            dialog.show();
        }
    }

    /**
     * Launches the form for a new income record; mRes stays null.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AddNewIncomeActivity.class);
        return intent;
    }


    /**
     * Launches the form in re-submit mode with an existing record to pre-fill.
     */
    public static Intent getLaunchIntent(Context context, NewIncomeInfoRes res) {
        Intent intent = new Intent(context, AddNewIncomeActivity.class);
        intent.putExtra(AddNewIncomeActivity.INCOME_RES, res);
        return intent;
    }
}
