/*
 * Collects the fields of a receivable (应收) request, validates them, and submits them to the
 * server, uploading pictures and attachments when any are chosen. onCreate labels each form row,
 * wires the click handlers, and asks the server for flows so a single flow can be preselected.
 * Each picker screen is started from onClick with its own request code. onActivityResult puts the
 * chosen name in a TextView's text and the chosen id or stage list in its tag, and getShouldPayReq
 * later reads those tags. On submit, onClick validates the form and may compress pictures through
 * ImageUtil, whose callback imagesCompass continues the flow. A confirmation dialog then either
 * posts the request directly or hands the request and all files to an upload progress dialog.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ContractPathActivity;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.ProcessAddAttachmentGridAdapter;
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.AddShouldIncomeReq;
import com.dranorex.finwork.model.net.ContractListRes;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.GetCustomParameterReq;
import com.dranorex.finwork.model.net.GetCustomParameterRes;
import com.dranorex.finwork.model.net.QueryContractPathReq;
import com.dranorex.finwork.model.net.QueryContractPathRes;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own listener for remark touches, grid item clicks, button clicks, picture
 * deletion, attachment deletion and the image-compression result, so all of these callbacks share
 * the fields below.
 */
public class AddShouldIncomeActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {


    protected PictureDisplayAdpter mPicAdapter;
    protected TextView mShouldIncomePathTv;
    protected TextView mShouldIncomeTimeTv;
    protected EditText mShouldIncomeMoneyEt;
    protected EditText mShouldIncomeFundEt;
    protected TextView mStagesSateTv;
    protected TextView mAmbProjectTv;
    protected TextView mPersonTv;
    protected TextView mRemarkTipTv;
    protected EditText mRemarkEt;
    /**
     * Paths of the chosen pictures, shown by mPicAdapter. The picker result replaces this list
     * with a new one, and a non-empty list makes submission compress the pictures first.
     */
    protected ArrayList<String> mSelectPics = new ArrayList<>();
    protected BackHeaderHelper mHelper;
    /**
     * Extra key under which the contact picker returns the chosen ContactVO.
     */
    protected static final String PRINCIPAL_DATA = "principal_data";
    /**
     * The remark limit is kept as a string so it can be joined into the "n/400" counter text
     * directly. The remark watcher parses it to an int when it compares lengths.
     */
    protected static final String THE_NUM_OF_REMARK = "400";
    /**
     * Appended to the titles of required rows and rendered through Html.fromHtml as a red
     * asterisk.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Request codes for startActivityForResult; onActivityResult matches each returned code to the
     * row it fills, so the codes must stay distinct.
     */
    protected static final int REQUEST_SELECT_IMAGES = 1000;
    protected static final int REQUEST_FILE = 1001;
    protected static final int REQUEST_PAY_PATH = 1002;
    protected static final int REQUEST_PROJECT_NAME = 1003;
    protected static final int REQUEST_STAGE = 1006;
    protected static final int REQUEST_PRINCIPAL = 1005;
    protected static final int REQUEST_CONRACT_ID = 1007;
    protected static final int REQUEST_CUSTOMER = 1008;
    protected static final int REQUEST_SUPPLIER = 1009;

    /**
     * Action codes passed to showDoAddProcessDialog; they decide what the dialog's right button
     * does.
     */
    protected static final int ACTION_DELETE = 2000;
    protected static final int ACTION_ADD = 2001;
    protected static final int ACTION_BACK = 2002;
    protected static final int ACTION_STAGES_CLEAR = 2003;

    protected TextView mCustomerTv;
    /**
     * Extra key under which the flow picker returns the chosen ContractPath.
     */
    private static final String CONTRACT_PATH_DADA = "contract_path_dada";
    protected TextView mSupplierTv;
    protected NestedScrollView mScrollView;
    /**
     * Created on first use and then reused; every showDoAddProcessDialog call replaces its
     * callback, so the latest action wins.
     */
    protected PromptDialog mPromptDialog;

    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    /**
     * Attachments as FileNamePO entries. filepath is set for files picked on this device, and type
     * is set to "1" only when the upload list is built.
     */
    protected ArrayList<FileNamePO> mAttachmentList = new ArrayList<FileNamePO>();
    /**
     * Maximum number of digits the amount watcher allows after the decimal point. The focus
     * listener sets it to 2 while the box is focused and to 3 after focus is lost.
     */
    protected int mDigitAfterPoint = 3;
    protected TextView mContractIdTv;
    /**
     * Mirrors whether the amount box has focus; the focus listener sets it.
     */
    protected boolean isFocusable = false;
    //是否关联项目
    protected boolean isLinkAmb;
    /**
     * Compressed pictures followed by attachments, built in the ACTION_ADD branch and passed to
     * the upload dialog. It is cleared before each rebuild and when an upload fails or is
     * cancelled.
     */
    protected ArrayList<FileNamePO> mTotalFiles = new ArrayList<FileNamePO>();
    /**
     * Compression results delivered to imagesCompass. Submit clears the list when no pictures are
     * chosen, so earlier results are not uploaded again.
     */
    protected ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<ImageUtil.ImageFileModle>();
    private ImageUtil picUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window around the keyboard and starts with the keyboard hidden, so the long
        // form scrolls instead of opening with input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_should_income);
        // initView must run before initData, because the flow query callback writes into
        // mShouldIncomePathTv.
        initView();
        initData();
    }

    private void initView() {
        // Sets the header title and registers this activity as the handler of the "清空" (clear)
        // button.
        mHelper = BackHeaderHelper.init(this).setTitle("应收申请").setRightButton("清空", this);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);

        // Every row layout holds a tv_title and a tv_value. initItemView labels the row and
        // returns its value view, which is cast to the widget type the row actually uses.
        mShouldIncomePathTv = (TextView) initItemView(R.id.income_path, "应收流程", true);

        //应收总金额
        mShouldIncomeMoneyEt = (EditText) initItemView(R.id.shoul_income_money, "应收总金额", true);
        mShouldIncomeMoneyEt.setTextColor(ContextCompat.getColor(this,R.color.red_normal));

        //应收款项
        mShouldIncomeFundEt = (EditText) initItemView(R.id.should_income_path, "应收款项", true);
        // Caps the fund description at 50 characters and shows the given toast when the cap is
        // exceeded.
        CommonUtils.generalEditTextChangedListent(mShouldIncomeFundEt, 50, "输入的字数已经超过了限制！", null, null, false);

        //收款方案
        mStagesSateTv = (TextView) initItemView(R.id.aging_state, "收款方案", true);
        //项目名称
        mAmbProjectTv = (TextView) initItemView(R.id.project_path, "项目名称", false);
        // The project row starts hidden. getIsLinkAmb only relabels it as required and does not
        // change its visibility.
        findViewById(R.id.project_path).setVisibility(View.GONE);
        //负责人
        mPersonTv = (TextView) initItemView(R.id.principal, "负责人", true);
        //关联收入合同
        mContractIdTv = (TextView) initItemView(R.id.contract_id, "关联收入合同", false);
        //供应商
        mSupplierTv = (TextView) initItemView(R.id.supplier, "供应商", false);
        //客户
        mCustomerTv = (TextView) initItemView(R.id.customer, "客户名称", false);

        //备注
        mRemarkTipTv = (TextView) initItemView(R.id.remark, "备注", false);
        // The remark text box is in its own remark_edit row, while the value view of the remark
        // row acts as the character counter.
        mRemarkEt = (EditText) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
        mRemarkEt.setHint("请输入备注");
        mRemarkTipTv.setText(updateRemarkTip(0));
        // The touch listener lets the remark box scroll its own text inside the outer
        // NestedScrollView; see onTouch.
        mRemarkEt.setOnTouchListener(this);
        mRemarkEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mEditListener(mRemarkEt, mRemarkTipTv);

        NestedGridView gvPic = (NestedGridView) findViewById(R.id.gv_pic);
        // The adapter starts on the same list object as mSelectPics. onItemClick treats the last
        // grid cell as the add-picture cell.
        gvPic.setAdapter(mPicAdapter = new PictureDisplayAdpter(mSelectPics, false));
        gvPic.setOnItemClickListener(this);
        mPicAdapter.setDeleteListen(this);

        NestedGridView gvAttachment = (NestedGridView) findViewById(R.id.gv_attachment);
        // The attachment grid uses the same convention: its last cell adds attachments and the
        // other cells open files.
        gvAttachment.setAdapter(mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(gvAttachment, this));
        gvAttachment.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);

        // The watcher limits the digits while the user types; the focus listener switches between
        // raw and formatted display.
        mTrantAmountTextChangedListener(mShouldIncomeMoneyEt);
        //总金额编辑框失去焦点时，小数点前面显示每隔3位用,隔开，后面显示2位有效数字，焦点不同时小数点后面显示两位有效数字
        incomeMoneySetOnFocusChangeListener(mShouldIncomeMoneyEt);

        //应收款项输入特殊字符限制
        mShouldIncomeFundEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("应收款项")});
        // Taps on any of these rows go to onClick, which chooses the action by view id.
        findViewById(R.id.project_path).setOnClickListener(this);
        findViewById(R.id.principal).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.aging_state).setOnClickListener(this);
        findViewById(R.id.income_path).setOnClickListener(this);
        findViewById(R.id.contract_id).setOnClickListener(this);
        findViewById(R.id.supplier).setOnClickListener(this);
        findViewById(R.id.customer).setOnClickListener(this);
        // onClick makes both edit boxes unfocusable through clearFocs, so these click listeners
        // are what make them editable again.
        editClick(mShouldIncomeMoneyEt);
        editClick(mShouldIncomeFundEt);

    }

    /**
     * 点击不可编辑的输入框时恢复可编辑状态并弹出键盘
     */
    private void editClick(final EditText editText) {
        // After clearFocs an unfocusable EditText gets clicks but not focus. This listener
        // restores focusability, requests focus and opens the keyboard; it does nothing if the box
        // is already focusable.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editText.isFocusable()) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    CommonUtils.showSoftInput2(editText);
                }

            }
        });
    }

    protected String updateRemarkTip(int num) {
        // For example, 37 gives "37/400".
        return num + "/" + THE_NUM_OF_REMARK;
    }

    private View initItemView(int parentId, String text, boolean isMust) {
        // For a required row titled 负责人 the HTML becomes 负责人 followed by the red asterisk snippet
        // and a colon, and an optional row gets only the colon. It returns the row's tv_value
        // view.
        View view = findViewById(parentId);
        ((TextView) view.findViewById(R.id.tv_title))
                .setText(Html.fromHtml(isMust ? text + ASTERISK_COLOR + ":" : text + ":"));
        return view.findViewById(R.id.tv_value);
    }

    private void initData() {
         // Only the flow list is fetched at startup.
         queryShouldPayPathList();
    }

    @Override
    public void onClick(View v) {
        // Every click first removes focus from both edit boxes and hides the keyboard. Losing
        // focus also makes the amount box reformat itself through its focus listener.
        clearFocs(mShouldIncomeMoneyEt);
        clearFocs(mShouldIncomeFundEt);
        switch (v.getId()) {
            case R.id.btn_ok:
                //检查流程类型是否选择，应收总金额，检查收款方案，负责人是否完成选择
                if (TextUtils.isEmpty(mShouldIncomePathTv.getText())) {
                    App.showToast("请选择应收流程");
                    return;
                }
                if (TextUtils.isEmpty(mShouldIncomeMoneyEt.getText())) {
                    App.showToast("请输入应收总金额");
                    return;
                }

                // After losing focus the box may show separators and a 元 suffix, so the text is
                // converted with CommonUtils.getRealMoney before BigDecimal parses it.
                BigDecimal price = new BigDecimal(CommonUtils.getRealMoney(mShouldIncomeMoneyEt.getText().toString()));
                // compareTo is used rather than equals because BigDecimal.equals depends on scale,
                // so "0" and "0.00" would not be equal. With compareTo both count as zero.
                if (price.compareTo(BigDecimal.ZERO) == 0) {
                    App.showToast("应收的总金额必须大于0");
                    return;
                }

                if (TextUtils.isEmpty(mShouldIncomeFundEt.getText())) {
                    App.showToast("请输入应收款项");
                    return;
                }

                if (TextUtils.isEmpty(mStagesSateTv.getText())) {
                    App.showToast("请选择收款方案");
                    return;
                }

                // The tag holds the stage list stored in the REQUEST_STAGE result. The text was
                // checked to be non-empty above, and that text is only set together with this tag.
                ArrayList<StageListActivity.StageInfo> stageInfos = (ArrayList<StageListActivity.StageInfo>) mStagesSateTv.getTag();
                BigDecimal totalStagesMoney = new BigDecimal("0");
                for (StageListActivity.StageInfo stageinfo : stageInfos) {
                    // For example, stages of 300 and 700 sum to 1000, which passes against an
                    // amount of 1000.00 because compareTo ignores scale.
                    totalStagesMoney = totalStagesMoney.add(new BigDecimal(stageinfo.stageMoney));
                }
                if (totalStagesMoney.compareTo(price) != 0) {
                    App.showToast("收款方案的总金额必须等于应收的总金额");
                    return;
                }
                if (isLinkAmb) {
                    if (TextUtils.isEmpty(mAmbProjectTv.getText())) {
                        App.showToast("请选择项目名称");
                        return;
                    }
                }
                if (TextUtils.isEmpty(mPersonTv.getText())) {
                    App.showToast("请选择负责人");
                    return;
                }
                // With pictures chosen, they are compressed first and the clear button is
                // disabled. imagesCompass receives the result, enables the button again and shows
                // the confirmation.
                if (mSelectPics.size() > 0) {
                    showProgress2("正在压缩图片请稍等");
                    mHelper.setRightButtonEnable("清空");
                    picUtil = new ImageUtil();
                    picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);

                } else {
                    // Without pictures, earlier compression results are dropped so the ACTION_ADD
                    // branch does not add them to the upload.
                    fileModles.clear();
                    // A true result is treated as Wi-Fi, as imagesCompass also names it, and gets
                    // a plain confirmation. Otherwise the attachment sizes are summed for a
                    // mobile-data warning.
                    if (CommonUtils.getNetworkType(this)) {
                        showDoAddProcessDialog("确定提交该应收吗？", ACTION_ADD);
                    } else {
                        StringBuffer sb = new StringBuffer();
                        long netTotalSize = 0l;
                        if (mAttachmentList.size() > 0) {
                            for (FileNamePO po : mAttachmentList) {
                                long curFileSize = CommonUtils.getFileSize(po.filepath);
                                netTotalSize = netTotalSize + curFileSize;
                            }
                        }
                        // For example, attachments of 1 MB and 2 MB give a 3 MB figure, formatted
                        // by getFileSizeUnit, in the warning. A total of zero gives the plain
                        // confirmation.
                        if (netTotalSize > 0) {
                            sb.append("当前使用的是流量，");
                            sb.append("所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(netTotalSize) + "流量，");
                            sb.append("是否确定要上传？");
                        } else {
                            sb.append("确定提交该应收吗？");
                        }
                        showDoAddProcessDialog(sb.toString(), ACTION_ADD);
                    }
                }
                break;
            case R.id.header_right_button:
                //检查是否输入了数据
                if (isHasData()) {
                    showDoAddProcessDialog("您确定要清空全部已输入的应付信息吗?", ACTION_DELETE);
                } else {
                    App.showToast("您尚未输入应收信息,无需清空");
                }
                break;
            case R.id.income_path:
                // Opens the flow picker; the chosen ContractPath returns under CONTRACT_PATH_DADA.
                startActivityForResult(ContractPathActivity.getLaunchIntent(this, 7), REQUEST_PAY_PATH);
                break;
            case R.id.project_path:
                startActivityForResult(SelectProjectNameListActivity.getLaunchIntent(this, "项目名称", App.getInstance().mSession.userId), REQUEST_PROJECT_NAME);
                break;
            case R.id.aging_state:
                //应收总金额
                //先检查应收总金额，总金额不可以为0，否则不允许设置收款方案
                if (TextUtils.isEmpty(mShouldIncomeMoneyEt.getText())) {
                    App.showToast("请输入应收金额");
                    return;
                }
                BigDecimal totalPrice = new BigDecimal(CommonUtils.getRealMoney(mShouldIncomeMoneyEt.getText().toString()));
                if (totalPrice.compareTo(BigDecimal.ZERO) == 0) {
                    App.showToast("请输入的应收金额大于0");
                    return;
                }

                // The list stays null the first time, before any stage result has been stored in
                // the tag.
                ArrayList<StageListActivity.StageInfo> stageinfos = null;
                if (mStagesSateTv.getTag() != null) {
                    stageinfos = (ArrayList<StageListActivity.StageInfo>) mStagesSateTv.getTag();
                }
                startActivityForResult(
                        StageListActivity.getLaunchIntent(this, CommonUtils.getRealMoney(mShouldIncomeMoneyEt.getText().toString()), stageinfos, 1),
                        REQUEST_STAGE);
                break;
            case R.id.principal:
                // The contact picker returns a ContactVO under PRINCIPAL_DATA, or no data, which
                // onActivityResult treats as clearing the principal.
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 2, "7"), REQUEST_PRINCIPAL);
                break;
            case R.id.contract_id:
                startActivityForResult(LinkContractListActivity.getLaunchIntent(this, 1), REQUEST_CONRACT_ID);
                break;
            case R.id.customer:
                // The customer and supplier pickers are the same screen, told apart by the
                // "customer" or "supplier" argument, and each gets its own request code.
                startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "customer", "1"), REQUEST_CUSTOMER);
                break;
            case R.id.supplier:
                startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "supplier", "1"), REQUEST_SUPPLIER);
                break;
        }
    }

    /**
     * 焦点切换时，将焦点去除
     *
     * @param editText
     */
    private void clearFocs(EditText editText) {
        // Makes the box unfocusable as well as clearing its focus, so a later tap reaches the
        // editClick listener instead of focusing the box directly.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        CommonUtils.hideSoftInput1(editText);
    }


    /**
     * True when any row has text or any picture or attachment is chosen. The clear button and the
     * back key use it to decide whether to ask for confirmation.
     */
    private boolean isHasData() {
        boolean isHasData = TextUtils.isEmpty(mStagesSateTv.getText());
        return !TextUtils.isEmpty(mShouldIncomePathTv.getText()) || !TextUtils.isEmpty(mShouldIncomeMoneyEt.getText()) ||
                !TextUtils.isEmpty(mShouldIncomeFundEt.getText()) || !TextUtils.isEmpty(mAmbProjectTv.getText()) ||
                !TextUtils.isEmpty(mStagesSateTv.getText()) || !TextUtils.isEmpty(mPersonTv.getText()) ||
                !TextUtils.isEmpty(mSupplierTv.getText()) ||
                !TextUtils.isEmpty(mCustomerTv.getText()) ||
                !TextUtils.isEmpty(mRemarkEt.getText()) ||
                !TextUtils.isEmpty(mContractIdTv.getText()) ||
                !isHasData ||
                mSelectPics.size() > 0 || mAttachmentList.size() > 0;
    }


    protected void getIsLinkAmb() {
        // Asks the server for a custom parameter keyed by the session userId, and reads the
        // isLinkProject flag from the reply.
        GetCustomParameterReq req = new GetCustomParameterReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetCustomParameterRes resp = (GetCustomParameterRes) response;
                if (resp.isSuccess()) {
                    isLinkAmb = resp.isLinkProject;
                    if (isLinkAmb) {
                        // Relabels the project row with the required asterisk; the returned view
                        // replaces mAmbProjectTv.
                        mAmbProjectTv = (TextView) initItemView(R.id.project_path, "项目名称", true);
                    }
                } else {
                    App.showToast(resp.getErrMsg());
                }
            }
        });
    }

    /**
     * Picture paths that the picture picker reports for removal. They accumulate across picker
     * results and are deleted when the screen is left or the submission succeeds.
     */
    ArrayList<String> removeImages = new ArrayList<>();

    /**
     * For each path that still exists, deletes the MediaStore row whose DATA column matches the
     * path, then deletes the file itself.
     */
    void removeImages() {
        for (String remove : removeImages) {
            File file = new File(remove);
            if (file.exists()) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{remove});
                file.delete();
            }
        }
    }

    /**
     * 应收流程只有一条时默认选中
     */
    private void queryShouldPayPathList() {
        QueryContractPathReq req = new QueryContractPathReq();
        // A single flow is filled in only if the reply has exactly one flow and the row is still
        // empty, so a choice the user made before the reply arrived is kept.
        req.type = "7";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryContractPathRes resp = (QueryContractPathRes) response;
                if (resp.isSuccess()) {
                    if (resp.list.size() == 1) {
                        if (TextUtils.isEmpty(mShouldIncomePathTv.getText())) {
                            QueryContractPathRes.ContractPath contractPath = resp.list.get(0);
                            mShouldIncomePathTv.setText(contractPath.name);
                            mShouldIncomePathTv.setTag(contractPath.id);
                        }
                    }

                }
            }
        });
    }

    /***
     * 通用删除和提交Dialog
     *
     * @param action 动作 删除：ACTION_DELETE 提交：ACTION_ADD 返回：ACTION_BACK
     */
    private void showDoAddProcessDialog(String promptHint, final int action) {
        // One dialog instance is shared by all actions; the callback set next is bound to the
        // action of this call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                switch (action) {
                    case ACTION_ADD://提交应收
                        // When files exist, mTotalFiles is built with compressed pictures first
                        // (type "0", with encoded data) and attachments after them (type "1"). The
                        // upload dialog then sends the files along with the request; without files
                        // the request is posted directly.
                        if (mAttachmentList.size() > 0 || mSelectPics.size() > 0) {
                            dismissProgress();
                            // Cleared first so that confirming again does not add the same entries
                            // twice.
                            mTotalFiles.clear();
                            //转换传输文本文件类型以及附件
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
                                po.type = "1";//附件上传
                            }
                            mTotalFiles.addAll(mAttachmentList);
                            // The upload dialog starts with the counter "1/N", a maximum of N and
                            // a progress of -1, where N is the number of files.
                            showAddPrgBarDialog("正在上传附件/图片...", 1 + "/" + mTotalFiles.size(), mTotalFiles.size(), -1);
                        } else {

                            doAddShouldPay();
                        }
                        break;
                    case ACTION_DELETE://清空数据
                        // Clearing resets both the text and the tag of each picker row, because
                        // getShouldPayReq reads the tags. It also empties the pictures and
                        // attachments and resets the remark counter to "0/400".
                        mShouldIncomePathTv.setText(null);
                        mShouldIncomePathTv.setTag(null);
                        mShouldIncomeFundEt.setText(null);
                        mShouldIncomeMoneyEt.setText(null);
                        mStagesSateTv.setText(null);
                        mStagesSateTv.setTag(null);
                        mAmbProjectTv.setText(null);
                        mAmbProjectTv.setTag(null);
                        mPersonTv.setText(null);
                        mPersonTv.setTag(null);
                        mRemarkEt.setText(null);
                        mRemarkTipTv.setText(updateRemarkTip(0));
                        mSelectPics.clear();
                        mPicAdapter.setPicList(mSelectPics);
                        mAttachmentList.clear();
                        mAttachmentAdapter.notifyDataSetInvalidated();
                        mContractIdTv.setText(null);
                        mContractIdTv.setTag(null);
                        mSupplierTv.setText(null);
                        mSupplierTv.setTag(null);
                        mCustomerTv.setText(null);
                        mCustomerTv.setTag(null);

                        break;
                    case ACTION_BACK:
                        // Leaving deletes the picture files queued in removeImages before
                        // finishing.
                        removeImages();
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {
                // 取消操作，不作改动
            }
        });
        mPromptDialog.setMessage(promptHint);
        mPromptDialog.show();
    }

    private void doAddShouldPay() {
        // The clear button is disabled while the request is in flight and enabled again when it
        // completes, whatever the outcome.
        mHelper.setRightButtonEnable("清空");
        showProgress2("正在提交应收...");
        AddShouldIncomeReq req = getShouldPayReq();

        NetworkTool tool = NetworkTool.getInstance();
        tool.generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                mHelper.setRightButton("清空", AddShouldIncomeActivity.this);
                dismissProgress();
                if (response.isSuccess()) {
                    App.showToast("提交应收成功");
                    setResult(RESULT_OK);
                    // finish only schedules the activity to close, so removeImages still runs in
                    // this same callback.
                    finish();
                    removeImages();
                } else {
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    private void showAddPrgBarDialog(String message, String uploadNum, int mFileNum, int fileSize) {
        // Builds a new upload dialog for each submission, giving it the combined file list, the
        // upload path, an app id and a request built from the current form. The dialog cannot be
        // cancelled by the back key.
        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(AddShouldIncomeActivity.this);
        dialog.setmDialog(dialog);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setUploadNum(uploadNum);
        dialog.setProgressMax(mFileNum);
        dialog.setProgress(fileSize);
        dialog.setmAttachmentList(mTotalFiles);
        dialog.setFileId("");
        dialog.setUrl("/AppIncome/uploadFile/");
        dialog.setAppId("0x1503");
        dialog.setGeneralReq(getShouldPayReq());

        // On success the dialog result finishes the screen with RESULT_OK. Failure or cancel
        // clears both file lists so the next confirmation rebuilds them from scratch.
        dialog.uploadAttachment();
        dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {

            @Override
            public void onSuccess(BaseResponse response) {
                removeImages();
                setResult(RESULT_OK);
                finish();
            }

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

    private AddShouldIncomeReq getShouldPayReq() {
        // Builds the request from the row tags. The flow tag and the stage tag must be set, which
        // the submit validation ensures through their texts. The project id falls back to "", and
        // installments is always "1" whatever the number of stages.
        AddShouldIncomeReq req = new AddShouldIncomeReq();
        req.amount = CommonUtils.getRealMoney(mShouldIncomeMoneyEt.getText().toString());
        req.flowId = mShouldIncomePathTv.getTag().toString();
        req.headWorkerId = (String) mPersonTv.getTag();
        req.remark = mRemarkEt.getText().toString();
        req.projectID = mAmbProjectTv.getTag() != null ? mAmbProjectTv.getTag().toString() : "";
        req.installments = "1";
        req.receivableRemark = mShouldIncomeFundEt.getText().toString();
        ArrayList<StageListActivity.StageInfo> stages = (ArrayList<StageListActivity.StageInfo>) mStagesSateTv.getTag();
        AddShouldIncomeReq.Installment ins2;
        for (StageListActivity.StageInfo stage : stages) {
            ins2 = new AddShouldIncomeReq.Installment();
            // Each stage becomes one Installment; stageMoney is turned into a string by
            // concatenation, and stageTime is copied as the actual date.
            ins2.amount = stage.stageMoney + "";
            ins2.actualDate = stage.stageTime;
            req.installmentsList.add(ins2);
        }

        // A contract id is sent only when both the contract text and its tag are set.
        if (!TextUtils.isEmpty(mContractIdTv.getText())) {
            Object contracIdStr = mContractIdTv.getTag();
            if (contracIdStr != null) {
                req.contractId = contracIdStr.toString();
            }
        }
        // Supplier and customer names are always copied from the text, even when empty. Their ids
        // are sent only when a picker has set the tag.
        req.supplier = mSupplierTv.getText().toString();
        req.customer = mCustomerTv.getText().toString();

        if (mSupplierTv.getTag() != null) {
            req.supplierId = mSupplierTv.getTag().toString();
        }

        if (mCustomerTv.getTag() != null) {
            req.customerId = mCustomerTv.getTag().toString();
        }
        return req;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGES:
                    // mSelectPics now points to the picker's list, so the adapter must be given
                    // the new list through setPicList.
                    mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                    mPicAdapter.setPicList(mSelectPics);
                    ArrayList<String> removeImgs = data.getStringArrayListExtra("need_remove_images");
                    if (removeImgs != null) {
                        removeImages.addAll(removeImgs);
                    }
                    break;
                case REQUEST_FILE:
                    // The attachment picker returns the full selection. Local entries are removed
                    // first and rebuilt from the returned paths, while entries that have a server
                    // id stay, and blank paths are skipped.
                    ArrayList<String> tempList = data.getStringArrayListExtra("result_data");
                    clearAttachmentList(mAttachmentList);
                    for (String path : tempList) {
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        FileNamePO fileNamePO = new FileNamePO();
                        fileNamePO.id = "";
                        fileNamePO.realName = CommonUtils.getFileName(path);
                        // The virtual name is derived from the real name and the entries already
                        // in the list.
                        fileNamePO.virtualName = CommonUtils.getReFileName(fileNamePO.realName, 0, mAttachmentList);
                        fileNamePO.filepath = path;
                        mAttachmentList.add(fileNamePO);
                    }
                    mAttachmentAdapter.addDataList(mAttachmentList);
                    mAttachmentAdapter.notifyDataSetInvalidated();
                    break;
                case REQUEST_PAY_PATH:
                    QueryContractPathRes.ContractPath contractPath = (QueryContractPathRes.ContractPath) data
                            .getSerializableExtra(CONTRACT_PATH_DADA);
                    mShouldIncomePathTv.setText(contractPath.name);
                    mShouldIncomePathTv.setTag(contractPath.id);
                    break;
                case REQUEST_PROJECT_NAME:
                    SelectProjectNameListActivity.IntentResult intentResult = (SelectProjectNameListActivity.IntentResult) data
                            .getSerializableExtra("result_data");
                    mAmbProjectTv.setText(intentResult.amountDesc);
                    mAmbProjectTv.setTag(intentResult.amountType);
                    break;
                case REQUEST_STAGE:
                    @SuppressWarnings("unchecked")
                    ArrayList<StageListActivity.StageInfo> stageInfos = (ArrayList<StageListActivity.StageInfo>) data.getSerializableExtra("stages_info");
                    // For example, three stages show "共3期", and the list itself is stored in the
                    // tag for validation and for the request.
                    mStagesSateTv.setText("共" + stageInfos.size() + "期");
                    mStagesSateTv.setTag(stageInfos);
                    break;
                case REQUEST_PRINCIPAL:
                    // A null result clears the principal row's text and tag.
                    if (data == null) {
                        mPersonTv.setText(null);
                        mPersonTv.setTag(null);
                    } else {
                        ContactVO contatc = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                        mPersonTv.setText(contatc.displayName);
                        mPersonTv.setTag(contatc.workerId);
                    }

                    break;
                case REQUEST_CONRACT_ID:
                    if (data == null) {
                        mContractIdTv.setText(null);
                        mContractIdTv.setTag(null);
                    } else {
                        ContractListRes.ContractSubData info = (ContractListRes.ContractSubData) data.getSerializableExtra("contract_info");
                        // The row shows the contract id behind the "合同序号：" label, and the id is
                        // also kept in the tag for the request.
                        mContractIdTv.setText("合同序号：" + info.id);
                        mContractIdTv.setTag(info.id);
                    }
                    break;

                case REQUEST_CUSTOMER:
                    CurrentCustomerListRes.SubData subData = (CurrentCustomerListRes.SubData) data.getSerializableExtra("subdata");
                    mCustomerTv.setText(subData.name);
                    mCustomerTv.setTag(subData.id);
                    break;

                case REQUEST_SUPPLIER:
                    CurrentCustomerListRes.SubData supplier = (CurrentCustomerListRes.SubData) data.getSerializableExtra("subdata");
                    mSupplierTv.setText(supplier.name);
                    mSupplierTv.setTag(supplier.id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 清除一些已经删除的数据
     *
     * @param mAttachmentList
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        // Removes entries that have a local filepath and no id. i is stepped back after each
        // removal because the next element shifts into slot i. For example, [local A, local B,
        // server C] loses A and then B, which shifted into slot 0, and C remains.
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath) && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                mAttachmentList.remove(i);
                i--;
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger moves over the remark box, the NestedScrollView is told not to intercept
        // the touch, so the box scrolls its own text. Other touch actions give control back to the
        // outer scroll view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }
        // Returning false lets the EditText handle the touch as well, so cursor placement and
        // typing still work.
        return false;
    }

    /**
     * 监听备注编辑框，限制输入字数，显示已输入字数
     *
     * @param containEt 输入框
     * @param number    提示TextView
     */
    private void mEditListener(final EditText containEt, final TextView number) {
        // temp holds the text after each change. Because setText runs this watcher again, the
        // nested call updates temp before the counter line below runs.
        containEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;// 监听前的文本
            private int editStart;// 光标开始位置

            private int editEnd;// 光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = containEt.getSelectionStart();
                editEnd = containEt.getSelectionEnd();
                {
                    // 超过限制字数时截取前面限制字数的内容
                    if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK) + 2) {// 当输入字符个数超过限制的大小时，进行截断操作
                        App.showToast("资金备注填写过长");
                        String str = containEt.getText().toString().substring(0, Integer.parseInt(THE_NUM_OF_REMARK));
                        containEt.setText(str);

                        editStart = containEt.getSelectionStart();
                        containEt.setSelection(editStart);

                    } else if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK)) {
                        // One or two characters over the limit: the character before the cursor is
                        // deleted and the cursor is restored to its old index.
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        containEt.setText(s);
                        containEt.setSelection(tempSelection);
                        App.showToast("资金备注填写过长");
                    }

                }
                number.setText(temp.length() + "/" + THE_NUM_OF_REMARK);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In the picture grid, the last cell opens the picture chooser with a maximum of 30 and
        // the current selection. Any other cell opens the full-screen viewer at that picture.
        if (parent.getId() == R.id.gv_pic) {
            if (position == mPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 30, mSelectPics, 1), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // In the attachment grid, the last cell opens the attachment picker unless 30
            // attachments are already chosen. Any other cell opens that attachment's file.
            if (position == mAttachmentAdapter.getCount() - 1) {
                if (mAttachmentList.size() >= 30) {
                    App.showToast("最多只能上传30个附件,当前已选30个");
                } else {
                    // The current paths are passed so the picker starts from the existing
                    // selection.
                    ArrayList<String> attachments = new ArrayList<String>();
                    for (FileNamePO po : mAttachmentList) {
                        attachments.add(po.filepath);
                    }
                    startActivityForResult(AttachmentListActivity.getLaunchIntent(this, attachments, 30), REQUEST_FILE);
                }
            } else {
                FileNamePO po = mAttachmentAdapter.getItem(position);
                File file = new File(po.filepath);
                CommonUtils.openFile(file);
            }
        }
    }

    @Override
    public void delete(String path, PictureDisplayAdpter pictureAdapter) {
        // Removes the picture by path and redraws the grid.
        mSelectPics.remove(path);
        mPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        // 将position位置的删除
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }


    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long totalSize, ImageUtil imageUtil) {
        // The compression result is ignored if the activity has already been destroyed, so no
        // dialog is shown on a dead window.
        if (isDestroyed()) {
            return;
        }
        // The results are stored for the ACTION_ADD branch, and the progress and clear button are
        // restored before the confirmation is shown.
        fileModles.clear();
        fileModles.addAll(imageEncodes);
        dismissProgress();
        mHelper.setRightButton("清空", this);
        boolean isWifi = CommonUtils.getNetworkType(this);
        if (isWifi) {
            showDoAddProcessDialog("确定提交该应收吗？", ACTION_ADD);
        } else {
            StringBuffer sb = new StringBuffer();
            long netTotalSize = 0l;
            if (mAttachmentList.size() > 0) {
                for (FileNamePO po : mAttachmentList) {
                    long curFileSize = CommonUtils.getFileSize(po.filepath);
                    netTotalSize = netTotalSize + curFileSize;
                }
            }
            // The compressed picture total is added to the attachment sizes. For example, 2 MB of
            // attachments plus 1 MB of pictures gives a 3 MB mobile-data warning.
            netTotalSize = netTotalSize + totalSize;
            if (netTotalSize > 0) {
                sb.append("当前使用的是流量，");
                sb.append("所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(netTotalSize) + "流量，");
                sb.append("是否确定要上传？");
            } else {
                sb.append("确定提交该费用吗？");
            }
            showDoAddProcessDialog(sb.toString(), ACTION_ADD);
        }
    }

    /**
     * Registers itself as the click handler of the given TextView. A click opens a date dialog
     * titled with the view's tag and preset to the shown yyyy-MM-dd date, or to today when the
     * view is empty; the chosen date is written back to the view.
     */
    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;

        private FilterTimeValueListener(TextView value) {
            mView = value;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String today = DateUtils.getToday();
            String[] time = today.split("-");
            DateCycleDialog dialog = new DateCycleDialog(AddShouldIncomeActivity.this, Integer.parseInt(time[0]), Integer
                    .parseInt(time[1]), Integer.parseInt(time[2]), 0);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.setTitle((String) mView.getTag());
            dialog.setCallback(new DateCycleDialog.Callback() {

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    // The dialog gives a month from 1 to 12, while Calendar months count from 0,
                    // so for example month 3 is stored as index 2.
                    cal.set(Calendar.MONTH, month - 1);
                    cal.set(Calendar.DAY_OF_MONTH, day);
                    String date = FormatUtils.formatDate(cal.getTime(), "yyyy-MM-dd");
                    mView.setText(date);
                }

                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }

            });
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] value = mView.getText().toString().split("-");
                dialog.setValue(Integer.parseInt(value[0]), Integer.parseInt(value[1]), Integer.parseInt(value[2]));
            } else {
                String[] value = DateUtils.getToday().split("-");
                dialog.setValue(Integer.parseInt(value[0]), Integer.parseInt(value[1]), Integer.parseInt(value[2]));
            }
            dialog.show();
        }
    }

    private void mTrantAmountTextChangedListener(final EditText mTrantAmountEt) {
        // Checks the amount on every change, after stripping commas, spaces and 元 from the text.
        mTrantAmountEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;

            private int editEnd;
            String mTrantAmount;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mTrantAmountEt.getSelectionStart();
                editEnd = mTrantAmountEt.getSelectionEnd();
                String amountText = mTrantAmountEt.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                mTrantAmount = amountText;
                if (!TextUtils.isEmpty(mTrantAmount)) {
                    // A leading dot gets a zero, so ".5" becomes "0.5", and the cursor is placed
                    // at the old text length.
                    if (".".equals(mTrantAmount.substring(0, 1))) {
                        String amount = "0" + mTrantAmount;
                        mTrantAmountEt.setText(amount);
                        mTrantAmountEt.setSelection(mTrantAmount.length());
                    }
                }
                //单笔金额不能超过十亿元
                String[] tempStr = amountText.replaceAll(",", "").split("\\.");
                // An integer part longer than nine digits removes the character just typed. For
                // example, typing a tenth digit after "123456789" deletes it.
                if (tempStr.length > 0 && tempStr[0].length() > 9) {
                    App.showToast("单笔金额不能超过十亿元");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mTrantAmountEt.setText(s);
                    mTrantAmountEt.setSelection(tempSelection);
                }

                // A fractional part longer than mDigitAfterPoint removes the character just typed.
                // While the box has focus the limit is 2, so "1.234" goes back to "1.23".
                if (tempStr.length > 1 && tempStr[1].length() > mDigitAfterPoint) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mTrantAmountEt.setText(s);
                    mTrantAmountEt.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * 总金额编辑框失去焦点时，小数点前面显示每隔3位用,隔开，后面显示2位有效数字，焦点不同时小数点后面显示两位有效数字
     *
     * @param mTrantAmount
     */
    private void incomeMoneySetOnFocusChangeListener(final EditText mTrantAmount) {
        // Switches the amount box between an editable raw number while focused and a formatted
        // display after focus is lost.
        mTrantAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusable = hasFocus;
                String str = mTrantAmount.getText().toString();
                str = CommonUtils.getRealMoney(str);
                String tempValue;
                // On losing focus the box becomes plain text and shows the value with "#,##0.00"
                // and 元. For example, "1234567.5" becomes "1,234,567.50元" and "0" becomes "0.00元".
                if (!hasFocus) {
                    mDigitAfterPoint = 3;//失去焦点时，小数点后面只显示两位有效数字
                    mTrantAmount.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(mTrantAmount.getText())) {
                        Double value = Double.parseDouble(str
                                .replaceAll(",", "")
                                .replaceAll("元", ""));
                        DecimalFormat format = new DecimalFormat("#,##0.00");
                        tempValue = format.format(value);
                        if (tempValue.equals("0.00")) {
                            mTrantAmount.setText("0.00元");
                        } else {
                            mTrantAmount.setText(tempValue + "元");
                        }
                    }
                } else {
                    // On gaining focus the box takes decimal number input, toggles the keyboard,
                    // and replaces the text with the getRealMoney value with the cursor at its
                    // end.
                    mDigitAfterPoint = 2;//获取到焦点时，小数点后面只显示两位有效数字
                    mTrantAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    InputMethodManager imm = (InputMethodManager) mTrantAmount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    mTrantAmount.setText(str);
                    mTrantAmount.setSelection(str.length());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With unsaved input, leaving must be confirmed through ACTION_BACK. Otherwise the queued
        // pictures are deleted and the normal back handling runs.
        if (isHasData()) {
            showDoAddProcessDialog("新增应收申请未提交，是否退出", ACTION_BACK);
        } else {
            removeImages();
            super.onBackPressed();
        }

    }


    /**
     * Builds an explicit intent for this screen with no extras; callers read RESULT_OK to learn
     * that a submission succeeded.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AddShouldIncomeActivity.class);
        return intent;
    }

}
