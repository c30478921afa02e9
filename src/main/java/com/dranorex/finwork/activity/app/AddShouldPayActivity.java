/*
 * Collects and submits a payable request. Each picker row keeps its display text in the view and
 * its id in the view's tag (flow id, worker id, contract, supplier and customer ids, and the stage
 * list), all set from onActivityResult. The submit button validates the mandatory rows and that
 * the installments add up to the total, then either compresses pictures and waits for
 * imagesCompass or goes straight to the confirm prompt. Confirming sends the request directly or
 * through the upload dialog, and picture files queued in removeImages are deleted when the screen
 * is left or the submit succeeds.
 */
package com.dranorex.finwork.activity.app;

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
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.message.LinkContractListActivity;
import com.dranorex.finwork.activity.message.StageListActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.AddShouldIncomeReq;
import com.dranorex.finwork.model.net.AddShouldPayReq;
import com.dranorex.finwork.model.net.ContractListRes;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.QueryContractPathReq;
import com.dranorex.finwork.model.net.QueryContractPathRes;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 应付申请: flow, total amount, payable item, payment plan (installments), principal, and the
 * optional linked expense contract, supplier, customer, remark, pictures and attachments. It is
 * sent as an AddShouldPayReq, through ProcessAddAttachProgressDialog when files go along.
 */
public class AddShouldPayActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {

    /**
     * Shows mSelectPics; its last cell is the add button (see onItemClick).
     */
    protected PictureDisplayAdpter mPicAdapter;
    protected TextView mShouldPayPathTv;
    /**
     * After losing focus its text holds commas and 元, so every numeric read goes through
     * CommonUtils.getRealMoney first.
     */
    protected EditText mShouldPayMoneyEt;
    protected EditText mShouldPayFundEt;
    /**
     * Text shows the number of periods; the tag holds the ArrayList of StageInfo the request is
     * built from.
     */
    protected TextView mStagesSateTv;
    /**
     * Text is the display name; the tag is the workerId sent as headWorkerId.
     */
    protected TextView mPersonTv;
    protected TextView mRemarkTipTv;
    protected EditText mRemarkEt;
    /**
     * Local paths of the chosen pictures; replaced as a whole by the picker result.
     */
    protected ArrayList<String> mSelectPics = new ArrayList<>();
    protected BackHeaderHelper mHelper;
    /**
     * Extra key of the ContactVO returned by the contact picker.
     */
    protected static final String PRINCIPAL_DATA = "principal_data";
    /**
     * Remark limit, kept as text for the counter and parsed with Integer.parseInt where a number
     * is needed.
     */
    protected static final String THE_NUM_OF_REMARK = "400";
    /**
     * HTML appended to mandatory row titles; Html.fromHtml turns it into a red asterisk.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Request codes tell the picker results apart in onActivityResult, so each must be unique
     * within this screen.
     */
    protected static final int REQUEST_SELECT_IMAGES = 1000;
    protected static final int REQUEST_FILE = 1001;
    protected static final int REQUEST_PAY_PATH = 1002;
    protected static final int REQUEST_PRINCIPAL = 1005;
    protected static final int REQUEST_STAGE = 1006;
    protected static final int REQUEST_CONRACT_ID = 1007;
    protected static final int REQUEST_CUSTOMER = 1008;
    protected static final int REQUEST_SUPPLIER = 1009;

    /**
     * Actions passed to showDoAddDialog; they decide what the prompt's right button does.
     */
    protected static final int ACTION_DELETE = 2000;
    protected static final int ACTION_ADD = 2001;
    protected static final int ACTION_BACK = 2002;

    /**
     * Extra key of the flow returned by ContractPathActivity.
     */
    private static final String CONTRACT_PATH_DADA = "contract_path_dada";
    protected TextView mCustomerTv;
    protected TextView mSupplierTv;
    protected TextView mContractIdTv;
    protected NestedScrollView mScrollView;
    protected PromptDialog mPromptDialog;

    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    /**
     * Entries picked on this device have a filepath and an empty id; clearAttachmentList relies on
     * that.
     */
    protected ArrayList<FileNamePO> mAttachmentList = new ArrayList<FileNamePO>();
    /**
     * Decimals allowed in the total amount: 2 while the field has focus, 3 when it has not (so the
     * formatted "0.00元" text passes).
     */
    protected int mDigitAfterPoint = 3;
    /**
     * Upload list built on confirm: compressed pictures first with type "0", then the attachments
     * with type "1".
     */
    protected ArrayList<FileNamePO> mTotalFiles = new ArrayList<FileNamePO>();
    /**
     * The latest compression result, turned into upload entries on submit.
     */
    protected ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<ImageUtil.ImageFileModle>();
    private ImageUtil picUtil;
    /**
     * Picture files queued for deletion when the screen is left or submitted.
     */
    ArrayList<String> removeImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize keeps the form reachable above the keyboard; the keyboard stays hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_should_pay);
        initView();
        initData();
    }

    private void initView() {
        // The right header button starts the ACTION_DELETE prompt through onClick.
        mHelper = BackHeaderHelper.init(this).setTitle("应付申请").setRightButton("清空", this);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);

        mShouldPayPathTv = (TextView) initItemView(R.id.should_pay_path, "应付流程", true);

        //应付总金额
        mShouldPayMoneyEt = (EditText) initItemView(R.id.should_pay_money, "应付总金额", true);
        mShouldPayMoneyEt.setTextColor(ContextCompat.getColor(this, R.color.red_normal));

        //应付款项
        mShouldPayFundEt = (EditText) initItemView(R.id.should_pay_fund, "应付款项", true);
        CommonUtils.generalEditTextChangedListent(mShouldPayFundEt, 50, "输入的字数已经超过了限制！", null, null, false);

        //打款方案
        mStagesSateTv = (TextView) initItemView(R.id.should_pay_agent, "打款方案", true);
        //负责人
        mPersonTv = (TextView) initItemView(R.id.principal, "负责人", true);
        //关联支出合同
        mContractIdTv = (TextView) initItemView(R.id.contract_id, "关联支出合同", false);
        //供应商
        mSupplierTv = (TextView) initItemView(R.id.supplier, "供应商", false);
        //客户
        mCustomerTv = (TextView) initItemView(R.id.customer, "客户名称", false);

        //备注
        mRemarkTipTv = (TextView) initItemView(R.id.remark, "备注", false);
        // The remark text lives in its own row, remark_edit; the value view of the remark row only
        // shows the counter.
        mRemarkEt = (EditText) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
        mRemarkEt.setHint("请输入备注");
        mRemarkTipTv.setText(updateRemarkTip(0));
        // The touch listener lets the multi-line remark scroll its own text inside the scroll
        // view.
        mRemarkEt.setOnTouchListener(this);
        mRemarkEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mEditListener(mRemarkEt, mRemarkTipTv);

        NestedGridView gvPic = (NestedGridView) findViewById(R.id.gv_pic);
        gvPic.setAdapter(mPicAdapter = new PictureDisplayAdpter(mSelectPics, false));
        gvPic.setOnItemClickListener(this);
        mPicAdapter.setDeleteListen(this);

        NestedGridView gvAttachment = (NestedGridView) findViewById(R.id.gv_attachment);
        gvAttachment.setAdapter(mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(gvAttachment, this));
        gvAttachment.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);

        // The focus listener changes mDigitAfterPoint before each of its setText calls, so this
        // watcher checks the rewritten text against the limit of the new state.
        mTrantAmountTextChangedListener(mShouldPayMoneyEt);
        payMoneySetOnFocusChangeListener(mShouldPayMoneyEt);

        //应付款项输入特殊字符限制
        mShouldPayFundEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("应付款项")});
        findViewById(R.id.principal).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.should_pay_agent).setOnClickListener(this);
        findViewById(R.id.should_pay_path).setOnClickListener(this);
        findViewById(R.id.contract_id).setOnClickListener(this);
        findViewById(R.id.supplier).setOnClickListener(this);
        findViewById(R.id.customer).setOnClickListener(this);
        // Both fields start focusable; clearFocs in onClick makes them unfocusable, and this
        // listener makes them editable again on the next tap.
        editClick(mShouldPayMoneyEt);
        editClick(mShouldPayFundEt);
    }

    /**
     * 点击不可编辑的输入框时恢复可编辑状态并弹出键盘
     */
    private void editClick(final EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts after clearFocs made the field unfocusable; a focusable field handles
                // the tap itself.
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
        // e.g. 12 gives "12/400".
        return num + "/" + THE_NUM_OF_REMARK;
    }

    /**
     * Titles the row (a red asterisk for mandatory rows) and returns its value view.
     */
    private View initItemView(int parentId, String text, boolean isMust) {
        // The row layout must contain tv_title and tv_value; callers cast the returned tv_value to
        // TextView or EditText as the layout declares it.
        View view = findViewById(parentId);
        ((TextView) view.findViewById(R.id.tv_title))
                .setText(Html.fromHtml(isMust ? text + ASTERISK_COLOR + ":" : text + ":"));
        return view.findViewById(R.id.tv_value);
    }

    private void initData() {
        // The only start-up load is the flow list, which may pre-select a flow.
        queryShouldPayPathList();
    }

    @Override
    public void onClick(View v) {
        // Every click first takes focus and keyboard away from both edit fields; when the amount
        // field had focus, its focus listener reformats it at this point.
        clearFocs(mShouldPayMoneyEt);
        clearFocs(mShouldPayFundEt);
        switch (v.getId()) {
            case R.id.btn_ok:
                //检查应付流程，应付总金额，应付款项，打款方案，负责人是否完成选择
                if (TextUtils.isEmpty(mShouldPayPathTv.getText())) {
                    App.showToast("请选择应付流程");
                    return;
                }
                if (TextUtils.isEmpty(mShouldPayMoneyEt.getText())) {
                    App.showToast("请输入应付总金额");
                    return;
                }
                // The display form must be turned into a plain number before parsing; compareTo
                // ignores scale, so a total of 0.00 is rejected as well as 0.
                BigDecimal price = new BigDecimal(CommonUtils.getRealMoney(mShouldPayMoneyEt.getText().toString()));
                if (price.compareTo(BigDecimal.ZERO) == 0) {
                    App.showToast("应付的总金额必须大于0");
                    return;
                }
                if (TextUtils.isEmpty(mShouldPayFundEt.getText())) {
                    App.showToast("请输入应付款项");
                    return;
                }
                if (TextUtils.isEmpty(mStagesSateTv.getText())) {
                    App.showToast("请选择打款方案");
                    return;
                }
                // The row text checked just above is set together with this tag in
                // onActivityResult, so the tag is present here.
                ArrayList<StageListActivity.StageInfo> stageInfos = (ArrayList<StageListActivity.StageInfo>) mStagesSateTv.getTag();
                BigDecimal totalStagesMoney = new BigDecimal("0");
                // The installment amounts must add up to the total exactly; since compareTo
                // ignores scale, a sum of 100.00 matches a total of 100.
                for (StageListActivity.StageInfo stageinfo : stageInfos) {
                    totalStagesMoney = totalStagesMoney.add(new BigDecimal(stageinfo.stageMoney));
                }
                if (totalStagesMoney.compareTo(price) != 0) {
                    App.showToast("打款方案的总金额必须等于应付的总金额");
                    return;
                }
                if (TextUtils.isEmpty(mPersonTv.getText())) {
                    App.showToast("请选择负责人");
                    return;
                }
                // Pictures are compressed first; imagesCompass then shows the confirm prompt.
                if (mSelectPics.size() > 0) {
                    showProgress2("正在压缩图片请稍等");
                    mHelper.setRightButtonEnable("清空");
                    // A new compressor per submit, with quality 100 and the application context;
                    // this activity receives the result in imagesCompass, which then shows the
                    // confirm prompt.
                    picUtil = new ImageUtil();
                    picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
                } else {
                    // Without pictures, results of an earlier compression are dropped so the
                    // upload list holds only attachments.
                    fileModles.clear();
                    showDoAddDialog(getConfirmMessage(0), ACTION_ADD);
                }
                break;
            case R.id.header_right_button:
                if (isHasData()) {
                    showDoAddDialog("您确定要清空全部已输入的应付信息吗?", ACTION_DELETE);
                } else {
                    App.showToast("您尚未输入应付信息,无需清空");
                }
                break;
            case R.id.should_pay_path:
                // Type 6 is the same flow type that queryShouldPayPathList sends as "6".
                startActivityForResult(ContractPathActivity.getLaunchIntent(this, 6), REQUEST_PAY_PATH);
                break;
            case R.id.should_pay_agent:
                //先检查应付总金额，总金额不可以为0，否则不允许设置打款方案
                if (TextUtils.isEmpty(mShouldPayMoneyEt.getText())) {
                    App.showToast("请输入应付金额");
                    return;
                }
                BigDecimal totalPrice = new BigDecimal(CommonUtils.getRealMoney(mShouldPayMoneyEt.getText().toString()));
                if (totalPrice.compareTo(BigDecimal.ZERO) == 0) {
                    App.showToast("请输入的应付金额大于0");
                    return;
                }
                ArrayList<StageListActivity.StageInfo> stageinfos = null;
                if (mStagesSateTv.getTag() != null) {
                    stageinfos = (ArrayList<StageListActivity.StageInfo>) mStagesSateTv.getTag();
                }
                // The stage picker gets the plain total and the current stages, so it reopens with
                // the earlier plan.
                startActivityForResult(
                        StageListActivity.getLaunchIntent(this, CommonUtils.getRealMoney(mShouldPayMoneyEt.getText().toString()), stageinfos, 0),
                        REQUEST_STAGE);
                break;
            case R.id.principal:
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 2, "6"), REQUEST_PRINCIPAL);
                break;
            case R.id.contract_id:
                startActivityForResult(LinkContractListActivity.getLaunchIntent(this, 0), REQUEST_CONRACT_ID);
                break;
            case R.id.customer:
                // Customer and supplier use the same list screen, told apart by the type text and
                // by the request code.
                startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "customer", "1"), REQUEST_CUSTOMER);
                break;
            case R.id.supplier:
                startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "supplier", "1"), REQUEST_SUPPLIER);
                break;
        }
    }

    /**
     * On mobile data the prompt names the total upload size (attachments plus compressed
     * pictures) before asking to submit.
     */
    private String getConfirmMessage(long imageSize) {
        // When getNetworkType returns true no size is shown; otherwise the prompt names the bytes
        // of the pictures and attachments together.
        if (CommonUtils.getNetworkType(this)) {
            return "确定提交该应付吗？";
        }
        // Example: 1,500,000 bytes of compressed pictures plus one 500,000-byte attachment gives
        // 2,000,000, turned into a size text by getFileSizeUnit.
        long netTotalSize = imageSize;
        for (FileNamePO po : mAttachmentList) {
            netTotalSize = netTotalSize + CommonUtils.getFileSize(po.filepath);
        }
        // With nothing to upload the plain prompt is used on any network.
        if (netTotalSize > 0) {
            return "当前使用的是流量，所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(netTotalSize) + "流量，是否确定要上传？";
        }
        return "确定提交该应付吗？";
    }

    /**
     * 焦点切换时，将焦点去除
     */
    private void clearFocs(EditText editText) {
        // While unfocusable the field cannot be edited, until editClick restores focus on the next
        // tap.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        CommonUtils.hideSoftInput1(editText);
    }

    private boolean isHasData() {
        // Any filled row, picture or attachment counts; it decides between the clear prompt and
        // the nothing-to-clear toast, and whether back needs a confirmation.
        return !TextUtils.isEmpty(mShouldPayPathTv.getText()) || !TextUtils.isEmpty(mShouldPayMoneyEt.getText()) ||
                !TextUtils.isEmpty(mShouldPayFundEt.getText()) ||
                !TextUtils.isEmpty(mStagesSateTv.getText()) || !TextUtils.isEmpty(mPersonTv.getText()) ||
                !TextUtils.isEmpty(mSupplierTv.getText()) ||
                !TextUtils.isEmpty(mCustomerTv.getText()) ||
                !TextUtils.isEmpty(mRemarkEt.getText()) ||
                !TextUtils.isEmpty(mContractIdTv.getText()) ||
                mSelectPics.size() > 0 || mAttachmentList.size() > 0;
    }

    /**
     * Each queued path is removed from the MediaStore index and then deleted from disk.
     */
    void removeImages() {
        for (String remove : removeImages) {
            File file = new File(remove);
            // Missing files are skipped, so a second call does nothing for paths already deleted.
            if (file.exists()) {
                // The MediaStore row is matched on the DATA column with the exact path.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{remove});
                file.delete();
            }
        }
    }

    /**
     * 应付流程只有一条时默认选中
     */
    private void queryShouldPayPathList() {
        QueryContractPathReq req = new QueryContractPathReq();
        req.type = "6";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryContractPathRes resp = (QueryContractPathRes) response;
                if (resp.isSuccess()) {
                    // A single flow is pre-selected, and only while the row is still empty, so a
                    // reply that arrives after a manual choice leaves that choice in place.
                    if (resp.list.size() == 1) {
                        if (TextUtils.isEmpty(mShouldPayPathTv.getText())) {
                            QueryContractPathRes.ContractPath contractPath = resp.list.get(0);
                            mShouldPayPathTv.setText(contractPath.name);
                            mShouldPayPathTv.setTag(contractPath.id);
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
    private void showDoAddDialog(String promptHint, final int action) {
        // One dialog per screen, reused; each call replaces its callback and message, so the right
        // button acts only on the latest action.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                switch (action) {
                    case ACTION_ADD://提交应付
                        // With files to send, the upload list is built and the progress dialog
                        // uploads them along with the request; without files the request is sent
                        // directly.
                        if (mAttachmentList.size() > 0 || mSelectPics.size() > 0) {
                            dismissProgress();
                            // Rebuilt from scratch on each confirm, so a confirm after a failed
                            // upload does not duplicate entries.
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
                            // The attachment entries are tagged in place, so mAttachmentList
                            // itself changes.
                            for (FileNamePO po : mAttachmentList) {
                                po.type = "1";//附件上传
                            }
                            mTotalFiles.addAll(mAttachmentList);
                            // Progress starts at the first file out of all of them, e.g. two
                            // pictures and one attachment give "1/3" with a maximum of 3.
                            showAddPrgBarDialog("正在上传附件/图片...", 1 + "/" + mTotalFiles.size(), mTotalFiles.size(), -1);
                        } else {
                            doAddShouldPay();
                        }
                        break;
                    case ACTION_DELETE://清空数据
                        // Text and tag are cleared together on each row, because the request reads
                        // the ids from the tags.
                        mShouldPayPathTv.setText(null);
                        mShouldPayPathTv.setTag(null);
                        mShouldPayFundEt.setText(null);
                        mShouldPayMoneyEt.setText(null);
                        mStagesSateTv.setText(null);
                        mStagesSateTv.setTag(null);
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
                        // Leaving discards the form, so the queued picture files are deleted
                        // before finish.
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
        mHelper.setRightButtonEnable("清空");
        showProgress2("正在提交应付...");
        // getShouldPayReq reads the flow and stage tags without null checks; the btn_ok checks ran
        // before any path reaches this point.
        AddShouldPayReq req = getShouldPayReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                // The clear button gets its listener back whether or not the call succeeded.
                mHelper.setRightButton("清空", AddShouldPayActivity.this);
                dismissProgress();
                if (response.isSuccess()) {
                    App.showToast("提交应付成功");
                    setResult(RESULT_OK);
                    finish();
                    // Picture files are deleted only on success; after a failure the form keeps
                    // them for another submit.
                    removeImages();
                } else {
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    private void showAddPrgBarDialog(String message, String uploadNum, int mFileNum, int fileSize) {
        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(AddShouldPayActivity.this);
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
        // The request is built from the form as it is now; later edits do not reach the dialog.
        dialog.setGeneralReq(getShouldPayReq());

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
                // Failure and cancel both empty the upload and compression lists, so the next
                // submit compresses and builds them again; the form's pictures and attachments are
                // kept.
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
     * The flow tag and the stage tag are set, as btn_ok checks. Optional ids (contract, supplier,
     * customer) are sent only when their tag is set.
     */
    private AddShouldPayReq getShouldPayReq() {
        AddShouldPayReq req = new AddShouldPayReq();
        // Same plain amount that btn_ok validated and compared with the installments.
        req.amount = CommonUtils.getRealMoney(mShouldPayMoneyEt.getText().toString());
        req.flowId = mShouldPayPathTv.getTag().toString();
        req.headWorkerId = (String) mPersonTv.getTag();
        req.remark = mRemarkEt.getText().toString();
        // installments is always sent as "1"; the actual plan travels in installmentsList.
        req.installments = "1";
        req.payeeName = mShouldPayFundEt.getText().toString();
        ArrayList<StageListActivity.StageInfo> stages = (ArrayList<StageListActivity.StageInfo>) mStagesSateTv.getTag();
        AddShouldIncomeReq.Installment ins;
        // Each stage becomes one Installment with its amount as text and its date, in the order of
        // the stage list.
        for (StageListActivity.StageInfo stage : stages) {
            ins = new AddShouldIncomeReq.Installment();
            ins.amount = stage.stageMoney + "";
            ins.actualDate = stage.stageTime;
            req.installmentsList.add(ins);
        }
        // A contract id is sent only when the row shows text and also has a tag.
        if (!TextUtils.isEmpty(mContractIdTv.getText())) {
            Object contracIdStr = mContractIdTv.getTag();
            if (contracIdStr != null) {
                req.contractId = contracIdStr.toString();
            }
        }
        // Supplier and customer names are sent even when empty; their ids only when a picker set
        // the tag.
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
        // Cancelled pickers change nothing; only RESULT_OK results are applied.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGES:
                    // The picker returns the full selection, which replaces the list; the paths it
                    // reports for removal are only queued, and deleted when the screen is left or
                    // the submit succeeds.
                    mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                    mPicAdapter.setPicList(mSelectPics);
                    ArrayList<String> removeImgs = data.getStringArrayListExtra("need_remove_images");
                    if (removeImgs != null) {
                        removeImages.addAll(removeImgs);
                    }
                    break;
                case REQUEST_FILE:
                    ArrayList<String> tempList = data.getStringArrayListExtra("result_data");
                    // Locally picked entries are dropped first because the picker result lists all
                    // of them again; entries with an id stay.
                    clearAttachmentList(mAttachmentList);
                    // Empty paths in the picker result are skipped.
                    for (String path : tempList) {
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        FileNamePO fileNamePO = new FileNamePO();
                        fileNamePO.id = "";
                        fileNamePO.realName = CommonUtils.getFileName(path);
                        // virtualName is computed against the entries already in the list, so each
                        // new entry is checked against those added before it.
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
                    mShouldPayPathTv.setText(contractPath.name);
                    mShouldPayPathTv.setTag(contractPath.id);
                    break;
                case REQUEST_STAGE:
                    @SuppressWarnings("unchecked")
                    ArrayList<StageListActivity.StageInfo> stageInfos = (ArrayList<StageListActivity.StageInfo>) data.getSerializableExtra("stages_info");
                    // e.g. three stages show "共3期".
                    mStagesSateTv.setText("共" + stageInfos.size() + "期");
                    mStagesSateTv.setTag(stageInfos);
                    break;
                case REQUEST_PRINCIPAL:
                    // A RESULT_OK with no data intent means the principal was cleared.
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
                    // A RESULT_OK with no data intent clears the linked contract.
                    if (data == null) {
                        mContractIdTv.setText(null);
                        mContractIdTv.setTag(null);
                    } else {
                        ContractListRes.ContractSubData info = (ContractListRes.ContractSubData) data.getSerializableExtra("contract_info");
                        // The row shows the contract id as text and keeps the same id as the tag.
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
     * Drops entries picked locally (a path but no id), so the picker's full result can be re-added.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        // i-- after a removal keeps the index on the element that moved into that place, so
        // adjacent matches are all removed.
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath) && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                mAttachmentList.remove(i);
                i--;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the finger drags, the scroll view leaves the remark field to scroll its own text.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }
        // Returning false lets the EditText still handle the touch itself.
        return false;
    }

    /**
     * 监听备注编辑框，限制输入字数，显示已输入字数
     */
    private void mEditListener(final EditText containEt, final TextView number) {
        containEt.addTextChangedListener(new TextWatcher() {
            // The text as of the last change; afterTextChanged uses its length for the limit
            // checks and the counter.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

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
                // The limit parses to 400, so this branch takes texts of 403 or more characters,
                // e.g. a long paste, and keeps the first 400.
                if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK) + 2) {
                    App.showToast("资金备注填写过长");
                    String str = containEt.getText().toString().substring(0, Integer.parseInt(THE_NUM_OF_REMARK));
                    containEt.setText(str);
                    editStart = containEt.getSelectionStart();
                    containEt.setSelection(editStart);
                } else if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK)) {
                    // 401 or 402 characters: the text just before the cursor is deleted, e.g.
                    // typing one character at the end of a 400-character remark deletes the range
                    // 400 to 401.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // setText runs this watcher again with the shortened text, which then passes
                    // the checks.
                    containEt.setText(s);
                    containEt.setSelection(tempSelection);
                    App.showToast("资金备注填写过长");
                }
                // e.g. 25 characters show "25/400".
                number.setText(temp.length() + "/" + THE_NUM_OF_REMARK);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pic) {
            // The last cell is the add button; the others preview pictures.
            if (position == mPicAdapter.getCount() - 1) {
                // At most 30 pictures; the current selection is passed so the picker starts with
                // it.
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 30, mSelectPics, 1), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // The last attachment cell is the add button; 30 attachments is the cap.
            if (position == mAttachmentAdapter.getCount() - 1) {
                if (mAttachmentList.size() >= 30) {
                    App.showToast("最多只能上传30个附件,当前已选30个");
                } else {
                    // The current paths are passed to the picker, whose result then replaces the
                    // locally picked entries (see REQUEST_FILE).
                    ArrayList<String> attachments = new ArrayList<String>();
                    for (FileNamePO po : mAttachmentList) {
                        attachments.add(po.filepath);
                    }
                    startActivityForResult(AttachmentListActivity.getLaunchIntent(this, attachments, 30), REQUEST_FILE);
                }
            } else {
                FileNamePO po = mAttachmentAdapter.getItem(position);
                // Any other cell opens the attachment file itself.
                CommonUtils.openFile(new File(po.filepath));
            }
        }
    }

    @Override
    public void delete(String path, PictureDisplayAdpter pictureAdapter) {
        // List.remove by value removes only the first equal path.
        mSelectPics.remove(path);
        mPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        // Removes by index, then hands the list to the adapter again and redraws it.
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long totalSize, ImageUtil imageUtil) {
        // Compression may report after the screen is gone.
        if (isDestroyed()) {
            return;
        }
        // The results replace those of any earlier compression, so a second submit does not add to
        // the first.
        fileModles.clear();
        fileModles.addAll(imageEncodes);
        dismissProgress();
        // The clear button gets its click listener back once compression has finished.
        mHelper.setRightButton("清空", this);
        showDoAddDialog(getConfirmMessage(totalSize), ACTION_ADD);
    }

    private void mTrantAmountTextChangedListener(final EditText mTrantAmountEt) {
        mTrantAmountEt.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read before any change, because the deletes below use it to
                // remove the characters just typed.
                editStart = mTrantAmountEt.getSelectionStart();
                editEnd = mTrantAmountEt.getSelectionEnd();
                // Commas, spaces and 元 are stripped, so the unfocused display form is measured as
                // a plain number.
                String amountText = mTrantAmountEt.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                if (!TextUtils.isEmpty(amountText)) {
                    // ".5" becomes "0.5".
                    if (".".equals(amountText.substring(0, 1))) {
                        // setText runs this watcher again with the leading 0 added.
                        mTrantAmountEt.setText("0" + amountText);
                        mTrantAmountEt.setSelection(amountText.length());
                    }
                }
                //单笔金额不能超过十亿元
                String[] tempStr = amountText.split("\\.");
                // More than nine integer digits (1,000,000,000 or more) is over the limit; the
                // characters before the cursor are deleted, e.g. typing a tenth digit at the end
                // removes it.
                if (tempStr.length > 0 && tempStr[0].length() > 9) {
                    App.showToast("单笔金额不能超过十亿元");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mTrantAmountEt.setText(s);
                    mTrantAmountEt.setSelection(tempSelection);
                }
                // Decimals beyond mDigitAfterPoint are removed the same way: with 2 allowed,
                // typing the 4 of "1.234" deletes it.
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
     * 总金额编辑框失去焦点时，小数点前面每隔3位用,隔开，后面显示2位小数并加"元"；获得焦点时恢复为纯数字
     */
    private void payMoneySetOnFocusChangeListener(final EditText mTrantAmount) {
        mTrantAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The plain number is read before either branch changes the text.
                String str = CommonUtils.getRealMoney(mTrantAmount.getText().toString());
                if (!hasFocus) {
                    mDigitAfterPoint = 3;
                    // Text input type while unfocused, so the formatted text with commas and 元 can
                    // be shown.
                    mTrantAmount.setInputType(InputType.TYPE_CLASS_TEXT);
                    // An empty field stays empty instead of showing 0.00元.
                    if (!TextUtils.isEmpty(mTrantAmount.getText())) {
                        // e.g. 1234.5 is formatted as "1,234.50" and shown as "1,234.50元";
                        // Locale.US keeps comma grouping and a decimal point on any device locale.
                        Double value = Double.parseDouble(str.replaceAll(",", "").replaceAll("元", ""));
                        String tempValue = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
                        mTrantAmount.setText(tempValue + "元");
                    }
                } else {
                    // Two decimals while editing; the number input type asks for a numeric
                    // keyboard.
                    mDigitAfterPoint = 2;
                    mTrantAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    InputMethodManager imm = (InputMethodManager) mTrantAmount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput switches the keyboard's visibility as focus arrives.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // The field goes back to the plain number with the cursor at its end.
                    mTrantAmount.setText(str);
                    mTrantAmount.setSelection(str.length());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unsaved input needs confirmation before leaving.
        if (isHasData()) {
            showDoAddDialog("新增应付申请未提交，是否退出", ACTION_BACK);
        } else {
            removeImages();
            super.onBackPressed();
        }
    }

    /**
     * Plain intent with no extras; the screen opens with an empty form.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AddShouldPayActivity.class);
    }
}
