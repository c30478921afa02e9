/*
 * Shows one receivable fetched by the id passed in the launch intent, and lets the user approve
 * it, reject it with a reason, or close it. A detail request fills the rows, picture grid and
 * approval track in onCompleted, and that response is kept for later clicks. Approve, reject and
 * close all open the same password or fingerprint prompt first. That prompt sets passWord and then
 * calls reqNode when isNode is set, or handleApproval otherwise. handleApproval either sends the
 * approval directly or compresses the chosen pictures, merges them with the picked files into
 * mTotalFiles and uploads them together with the approval request.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.NestedGridView;
import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.LargeImagePageActivity;
import com.dranorex.finwork.activity.app.AttachmentListActivity;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.OverAttachmentActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.ProcessAddAttachmentGridAdapter;
import com.dranorex.finwork.activity.app.ProcessInfoPicGridAdapter;
import com.dranorex.finwork.activity.app.ProcessInfoTrackListAdapter;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.MagnifierTextHelper;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.ShouldIcNodeReq;
import com.dranorex.finwork.model.net.ShouldIcNodeRes;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalReq;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalRes;
import com.dranorex.finwork.model.net.ShouldIncomeInfoReq;
import com.dranorex.finwork.model.net.ShouldIncomeInfoRes;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ConvertUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 * 应收详情
 * **/

public class ShouldIncomeInfoActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ServerListener ,
        ImageUtil.ImageCompassToModle, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback{
    /**
     * Shared by approve, reject and close; its callbacks set passWord and then route by isNode.
     */
    private PasswordManageHelper mPasswordHelper;
    /**
     * Intent extra key: getLaunchIntent writes the receivable id under it and onCreate reads it
     * back.
     */
    public static final String ID = "id";
    /**
     * Request codes that onActivityResult uses to tell the picture chooser result from the file
     * picker result.
     */
    protected static final int REQUEST_SELECT_IMAGES = 1001;
    protected static final int REQUEST_FILE = 1002;
    /**
     * Holds the compression utility while Luban compression runs; results come back through
     * imagesCompass.
     */
    private ImageUtil picUtil;
    private ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    private NestedGridView mAddPicGv;
    private PictureDisplayAdpter mSelectPicAdapter;
    /**
     * Compressed image results from imagesCompass; cleared on every upload outcome so each submit
     * starts empty.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();

    /**
     * Combined upload list handed to the progress dialog: compressed images first, then the picked
     * attachments.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();
    private BackHeaderHelper mHelper;
    private TextView mShouldPayIdTv, mShouldPayFundTv, mShouldPayPathTv;
    private TextView mMoneyTv, mAlMoneyTv, mNoMoneyTv,mReason;
    private TextView mProjectTv;
    private TextView mReasonTipTv;
    private TextView mPersonTv;
    private TextView mContractIdTv;
    private TextView mSupplierTv;
    private TextView mCustomerTv;
    private TextView mAttachmentTv;
    private TextView mOverAttachmentView;
    /**
     * Action tag that handleJieXiang passes to showDialog.
     */
    protected static final int ACTION_NODE = 2000;
    private TextView mRemarkTv,mPicTv;
    private TextView mAgingStateTv;
    private NestedScrollView mScrollView;
    private NestedGridView mPicGridView;
    private NestedListView mTrackListView;
    private EditText mResonEt;
    private Button mJieXiangBtn;
    /**
     * Set by the agree or reject button before the password prompt; becomes status "1" or "2" in
     * the approval request.
     */
    private boolean isAgree;
    /**
     * True only after the close confirmation is accepted; the agree and reject buttons reset it to
     * false.
     */
    private boolean isNode;
    /**
     * Receivable id from the intent; every request carries it, and initData loads nothing when it
     * is empty.
     */
    private String payablesId;
    /**
     * RSA-encrypted password, set after the server check or a fingerprint match and sent as
     * priPassWd.
     */
    private String passWord;
    /**
     * Files picked on this page; entries that have an id survive clearAttachmentList when a new
     * pick replaces the local ones.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    private ProcessInfoPicGridAdapter mPicAdapter;
    private View mPicMainV,mJieXiangLy;
    private ProcessInfoTrackListAdapter mTrackAdapter;
    private View mTrackHeadV;
    /**
     * Last successful detail response; it stays null until loading succeeds, and onClick ignores
     * every button while it is null.
     */
    private ShouldIncomeInfoRes mGetContractRes;
    /**
     * Created once and reused; showDialog replaces its callback on each call.
     */
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode lets the reason field stay visible above the keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_should_income_info);
        // The id must be read before initData, which stops early without it.
        payablesId = getIntent().getStringExtra(ID);
        initView();
        initData();
    }
    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("应收详情");

        // Each row is an included layout; initItemView sets its title and returns the value
        // TextView that later gets the data.
        mShouldPayIdTv = (TextView) initItemView(R.id.should_pay_id, "应收序号:");
        mReason = (TextView) initItemView(R.id.reason, "失效原因:");
        mShouldPayFundTv = (TextView) initItemView(R.id.should_pay_fund, "应收款项:");
        mShouldPayPathTv = (TextView) initItemView(R.id.should_pay_path, "应收流程:");
        mMoneyTv = (TextView) initItemView(R.id.should_pay_money, "应收总金额:");
        mAlMoneyTv = (TextView) initItemView(R.id.should_income_already_money, "已收金额:");
        mNoMoneyTv = (TextView) initItemView(R.id.should_income_no_money, "未收金额:");
        mAgingStateTv = (TextView) initItemView(R.id.aging_state, "回款方案:");
        mProjectTv = (TextView) initItemView(R.id.project_name, "项目名称:");
        // The project row is hidden, but mProjectTv still receives text in onCompleted.
        findViewById(R.id.project_name).setVisibility(View.GONE);
        mProjectTv.setHint("暂无");
        mPersonTv = (TextView) initItemView(R.id.principal, "负责人:");
        mContractIdTv = (TextView) initItemView(R.id.contract_id, "关联收入合同:");
        mContractIdTv.setHint("暂无关联合同");
        mSupplierTv = (TextView) initItemView(R.id.supplier, "供应商:");
        mSupplierTv.setHint("暂无");
        mCustomerTv = (TextView) initItemView(R.id.customer, "客户名称:");
        mCustomerTv.setHint("暂无");
        mAttachmentTv = (TextView) initItemView(R.id.inc_attachment_list, "附件列表:");
        // Theme colour marks the two attachment rows as tappable; their click listeners are set
        // below.
        mAttachmentTv.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mOverAttachmentView = (TextView) initItemView(R.id.inc_over_attachment_list, "超大附件列表:");
        mOverAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mRemarkTv = (TextView) findViewById(R.id.remark_content);
        new MagnifierTextHelper(this, mRemarkTv);
        mRemarkTv.setHint("暂无备注");
        // Scrolling movement together with the onTouch listener lets a long remark scroll inside
        // the outer NestedScrollView.
        mRemarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRemarkTv.setOnTouchListener(this);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mPicTv = (TextView) findViewById(R.id.tv_pic);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mPicMainV = findViewById(R.id.pic_main);
        mTrackHeadV = findViewById(R.id.lyt_track_header);
        mResonEt = (EditText) findViewById(R.id.et_reason);
        mReasonTipTv = (TextView) findViewById(R.id.reason_tip);
        // Counter starts at 0 of the 300 allowed characters and is updated by the listener set up
        // below.
        mReasonTipTv.setText("0/300");
        mTrackListView = (NestedListView) findViewById(R.id.lv_track);

        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        mJieXiangLy = findViewById(R.id.jiexiang_main);
        mJieXiangBtn = (Button) findViewById(R.id.jiexiang);
        mJieXiangBtn.setOnClickListener(this);
        //禁止输入表情,且限制长度
        mResonEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由"), new InputFilter.LengthFilter(300 + 5)});
        //监听长度的同时,检查表情
        CommonUtils.generalEditTextChangedListentWithTv(mResonEt, 300, "审批理由填写过长", null, null, false, mReasonTipTv);

        // onClick makes the reason field non-focusable on every button tap; tapping the field
        // itself restores focus and shows the keyboard again.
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
        // Grid of newly chosen pictures; onItemClick treats its last cell as the picker and every
        // other cell as a preview.
        mAddPicGv = (NestedGridView) findViewById(R.id.add_gv_pic);
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);
        //附件列表
        NestedGridView gv_Attachment = (NestedGridView) findViewById(R.id.gv_attachment);
        // Attachment grid; its last cell opens the file picker and the other cells open the file.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(gv_Attachment, this);
        gv_Attachment.setAdapter(mAttachmentAdapter);
        gv_Attachment.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);
        //密码控件
        mPasswordHelper = new PasswordManageHelper(this);
        // Both callbacks finish by calling reqNode or handleApproval, depending on isNode.
        mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String password) {
                // A typed password is first checked by the server in doCheckAuzPwd before anything
                // is submitted.
                doCheckAuzPwd(password);
            }

            @Override
            protected void onFingerprintSuccess() {
                App.showToast("验证成功");
                // On a fingerprint match the stored authorisation password is encrypted the same
                // way as a typed one.
                passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
                // The same password dialog serves approve, reject and close; the branch depends
                // on which button opened it.
                if (isNode){
                    reqNode();
                }else {
                    handleApproval();
                }
            }
        });
    }
    /**
     * With no id nothing loads, mGetContractRes stays null, and so every button is ignored.
     */
    private void initData() {
        if (TextUtils.isEmpty(payablesId)) {
            return;
        }
        showLoad();
        queryShouldPayData();
    }

    /**
     * The reply arrives in onCompleted as a ShouldIncomeInfoRes.
     */
    private void queryShouldPayData() {
        ShouldIncomeInfoReq req = new ShouldIncomeInfoReq();
        req.receivableID = payablesId;
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }
    /**
     * Builds a non-cancelable dialog that uploads mTotalFiles together with the approval request.
     * Max is the file count and the label starts at the first file, so 2 pictures plus 1 file give
     * max 3 and the text "1/3".
     */
    private void showAddPrgBarDialog(String title, String
            text, int max, int twoProgress) {
        ProcessAddAttachProgressDialog progress = new
                ProcessAddAttachProgressDialog(this);
        progress.setmDialog(progress);
        progress.setCancelable(false);
        progress.setMessage(title);
        progress.setUploadNum(text);
        progress.setProgressMax(max);
        progress.setProgress(twoProgress);
        progress.setmAttachmentList(mTotalFiles);
        progress.setFileId("");
        progress.setUrl("/AppReceivable/processUploadFile/");
        progress.setAppId("0x1915");
        // The request is built here, so passWord, the reason and isAgree must already be set; the
        // password step always runs before this point.
        progress.setGeneralReq(getApprovalReq());
        progress.uploadAttachment();
        progress.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            // Only the upload lists are cleared; mSelectPics and mAttachmentList are kept so the
            // user can submit again.
            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
            }

            // Same ending as the plain approval path: report RESULT_OK to the caller and close.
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
        progress.show();
    }
    /**
     * Status "1" means agree and "2" means reject; isWithdraw is always "0" here.
     */
    private BaseRequest getApprovalReq() {
        ShouldIncomeApprovalReq req = new ShouldIncomeApprovalReq();
        req.confirmReceivableIds.add(payablesId);
        req.priPassWd = passWord;
        req.isWithdraw = "0";
        req.reason = mResonEt.getText().toString();
        req.status = isAgree ? "1" : "2";
        return req;
    }
    /**
     * Chooses one of three submit paths: pictures (compress, then upload), attachments only
     * (upload now), or nothing to attach (a plain request).
     */
    private void handleApproval() {
        // Compression runs asynchronously; imagesCompass continues from there and also adds the
        // picked attachments.
        if (mSelectPics.size() > 0) {
            showProgress2("正在压缩图片请稍等");
            picUtil = new ImageUtil();
            picUtil.compressImagsByQualityLuban(100, mSelectPics,
                    App.getInstance(), this);
        } else if (mAttachmentList.size() > 0) {
            dismissProgress();
            for (FileNamePO f : mAttachmentList) {
                // Type "1" marks files and type "0" marks images in the upload list.
                f.type = "1";
            }
            mTotalFiles.addAll(mAttachmentList);
            //显示上传进度条
            showAddPrgBarDialog("正在上传附件/图片...",
                    "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
        } else {
            // Carries the same fields as getApprovalReq; the reply is handled in onCompleted as a
            // ShouldIncomeApprovalRes.
            showProgress2(R.string.waiting);
            ShouldIncomeApprovalReq req = new ShouldIncomeApprovalReq();
            req.confirmReceivableIds.add(payablesId);
            req.priPassWd = passWord;
            req.isWithdraw = "0";
            req.reason = mResonEt.getText().toString();
            req.status = isAgree ? "1" : "2";
            NetworkTool.getInstance().generalServe60s(req, mModel, this);
        }
    }
    /**
     * Only detail and approval replies come here; the close and password requests use their own
     * listeners.
     */
    @Override
    public void onCompleted(BaseResponse response) {
        if (response instanceof ShouldIncomeInfoRes) {
            dismissLoad();
            ShouldIncomeInfoRes res = (ShouldIncomeInfoRes) response;
            if (res.isSuccess()) {
                mGetContractRes = res;
                mShouldPayIdTv.setText(res.id);
                mShouldPayFundTv.setText(res.receivableRemark);
                mShouldPayPathTv.setText(res.flowName);
                // Amounts go through saveTwoDecimalPlaces and get the "元" suffix.
                mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(
                        res.amount) + "元");
                mProjectTv.setText(res.projectName);
                mPersonTv.setText(res.headName);
                mRemarkTv.setText(res.remark);
                mAlMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(
                        res.receivableAmount) + "元");
                mNoMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(
                        res.NoReceivableAmount) + "元");
                // The failure reason row is made visible only when status is "4".
                if (TextUtils.equals("4", res.status)) {
                    findViewById(R.id.reason).setVisibility(View.VISIBLE);
                    mReason.setText(res.reason);
                }
                mSupplierTv.setText(res.supplier);
                mCustomerTv.setText(res.customer);
                // The repayment plan row becomes clickable only after a successful load; the
                // installment count is shown as "共N期".
                findViewById(R.id.aging_state).setOnClickListener(this);
                mAgingStateTv.setText("共" + res.installmentsList.size() + "期");
                // With no attachments, the row and its divider are hidden; otherwise the row shows
                // the count, e.g. "3个附件".
                if (res.attachment.size()<1){
                    findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
                    findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
                }else {
                    mAttachmentTv.setText(res.attachment.size() + "个附件");
                    findViewById(R.id.inc_attachment_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_attachment_list).setVisibility(View.VISIBLE);
                }

                // Same rule for oversized attachments, counted from ossUrl.
                if (res.ossUrl.size()<1){
                    findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
                    findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
                }else {
                    mOverAttachmentView.setText(res.ossUrl.size() + "个附件");
                    findViewById(R.id.inc_over_attachment_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_over_attachment_list).setVisibility(View.VISIBLE);
                }

                // Each small image url is expanded to a full url and stored twice in the pair that
                // the grid and LargeImagePageActivity use.
                List<String[]> picUrls = new ArrayList<String[]>();
                for (int i = 0; i < res.imageSmUrls.size(); i++) {
                    String picUrl = CommonUtils.getFullImageUrl(res.imageSmUrls.get(i));
                    picUrls.add(new String[]{picUrl, picUrl});
                }
                mPicAdapter = new ProcessInfoPicGridAdapter(this, picUrls);
                mPicGridView.setAdapter(mPicAdapter);
                if (mPicAdapter.getCount() == 0) {
                    mPicMainV.setVisibility(View.GONE);
                } else {
                    mPicMainV.setVisibility(View.VISIBLE);
                    mPicTv.setText("财务单据(共" + mPicAdapter.getCount() + "张)");
                }

                // The approval track comes from completeAuthList; the listener opens one step's
                // pictures, attachments or oversized attachments.
                mTrackAdapter = new ProcessInfoTrackListAdapter(this, res.completeAuthList);
                mTrackAdapter.type = 1;
                mTrackListView.setAdapter(mTrackAdapter);
                mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {

                    @Override
                    public void lookPic(GetProcessRes.AuthList auth) {
                        ArrayList<String> result = new ArrayList<String>();
                        for (String srcUrl : auth.imageUrls) {
                            result.add(CommonUtils.getFullImageUrl(srcUrl));
                        }
                        startActivity(LookPictureListActivity.getLaunchIntent(ShouldIncomeInfoActivity.this, result));
                    }

                    @Override
                    public void lookAttach(GetProcessRes.AuthList auth) {
                        startActivity(AttachmentListActivity.getLaunchIntent(ShouldIncomeInfoActivity.this, ConvertUtils.getAttachmentPOByList(auth.attachmentsList)));
                    }

                    @Override
                    public void lookOverAttach(GetProcessRes.AuthList auth) {
                        startActivity(OverAttachmentActivity.getLaunchIntent(ShouldIncomeInfoActivity.this, auth.ossUrl));
                    }
                });

                // The close button area follows the conclusion flag.
                if (res.conclusion){
                    mJieXiangLy.setVisibility(View.VISIBLE);
                }else {
                    mJieXiangLy.setVisibility(View.GONE);
                }

                // The approval header is shown only when the user may approve and status is "0".
                if (res.canAuth && res.status.equals("0")) {
                    mTrackHeadV.setVisibility(View.VISIBLE);
                } else {
                    mTrackHeadV.setVisibility(View.GONE);
                }
                // Only a linked contract gets the arrow, the contract text and a click listener;
                // otherwise the hint "暂无关联合同" stays.
                if (!TextUtils.isEmpty(res.contractId)) {
                    initAddTipImage(mContractIdTv, R.mipmap.ic_arrow_right);
                    mContractIdTv.setText("合同序号：" + res.contractId);
                    findViewById(R.id.contract_id).setOnClickListener(this);
                }
            } else {
                App.showToast(res.getErrMsg());
                // A "user has no permission" message sends the user to log in again.
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        } else if (response instanceof ShouldIncomeApprovalRes) {
            ShouldIncomeApprovalRes res = (ShouldIncomeApprovalRes) response;
            dismissProgress();
            if (response.isSuccess()) {
                // A successful reply with entries in errList still counts as failure: the first
                // error is shown and the page stays open.
                if (res.errList.size() > 0) {
                    App.showToast(res.errList.get(0));
                    return;
                }
                App.showToast((isAgree ? "授权" : "驳回") + "成功");
                setResult(RESULT_OK);
                finish();
            } else {
                App.showToast(response.getErrMsg());
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        }
    }

    /**
     * Returns the value TextView inside the included row after setting the row's title TextView.
     */
    private View initItemView(int id, String title) {
        View v = findViewById(id);
        ((TextView) v.findViewById(R.id.tv_title)).setText(title);
        return v.findViewById(R.id.tv_value);
    }
    /**
     * setCompoundDrawables uses the drawable's current bounds, so they are set to its intrinsic
     * size first; the padding is 5dp.
     */
    private void initAddTipImage(TextView tv, int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        tv.setCompoundDrawables(null, null, drawable, null);
        tv.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
    }
    /**
     * While the finger moves, the scroll view is told not to intercept, so the remark text scrolls
     * itself. Returning false leaves the event to the TextView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }
    /**
     * Clicks are told apart by the id of the list or grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pic) {
            ArrayList<String[]> picList = new ArrayList<String[]>();
            picList.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, picList, position));
        } else if (parent.getId() == R.id.lv_track) {
            GetProcessRes.AuthList auth = mTrackAdapter.getItem(position);
            // Dials only when the approver step has a phone number.
            if (!TextUtils.isEmpty(auth.cellphone)) {
                ProgramUtils.gotoDial(this, auth.cellphone);
            }
        } else if (parent.getId() == R.id.add_gv_pic) {
            // The last cell opens the chooser with a limit of 10 and the current selection; other
            // positions open a preview.
            if (position == mSelectPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(ShouldIncomeInfoActivity.this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // The last cell passes the current file paths to the picker; other cells open the
            // local file at their path.
            if (position == mAttachmentAdapter.getCount() - 1) {
                ArrayList<String> attachlist = new ArrayList<String>();
                for (FileNamePO f : mAttachmentList) {
                    attachlist.add(f.filepath);
                }
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, attachlist, 10), REQUEST_FILE);//10为限制附件最大数量
            } else {
                FileNamePO file = mAttachmentAdapter.getItem(position);
                CommonUtils.openFile(new File(file.filepath));
            }
        }
    }
    /**
     * Every click first removes focus and the keyboard from the reason field; the field's own
     * click listener gives focus back.
     */
    @Override
    public void onClick(View v) {
        mResonEt.setFocusable(false);
        mResonEt.setFocusableInTouchMode(false);
        mResonEt.clearFocus();
        CommonUtils.hideSoftInput1(mResonEt);
        if (mGetContractRes == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.aging_state:
                startActivity(StageDetailListActivity.getLaunchIntent(this, mGetContractRes.installmentsList));
                break;
            // Approve needs no reason; it only opens the password prompt.
            case R.id.btn_agree:
                isAgree = true;
                isNode = false;
                mPasswordHelper.show();
                break;
            case R.id.btn_disagree:
                isAgree = false;
                isNode = false;
                // Reject needs a reason, so the prompt is not shown while the field is empty.
                if (TextUtils.isEmpty(mResonEt.getText())) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                mPasswordHelper.show();
                break;
            case R.id.jiexiang:
                handleJieXiang();
                break;
            case R.id.contract_id:
                startActivity(ContractInfoActivity.getLaunchIntent(ShouldIncomeInfoActivity.this, mGetContractRes.contractId));
                break;
            case R.id.inc_attachment_list:
                startActivity(AttachmentListActivity.getLaunchIntent(this, ConvertUtils.getAttachmentPOByIncome(mGetContractRes)));
                break;
            case R.id.inc_over_attachment_list:
                startActivity(OverAttachmentActivity.getLaunchIntent(this,mGetContractRes.ossUrl));
                break;
        }
    }

    /**
     * Builds the close confirmation text. A warning about the outstanding amount comes first when
     * NoReceivableAmount is non-empty and not zero. compareTo ignores scale, so "0.00" counts as
     * zero, while "150.5" produces the warning.
     */
    private void handleJieXiang() {
        StringBuffer sb = new StringBuffer();
        BigDecimal bigAmount = new BigDecimal("0");
        if (!TextUtils.isEmpty(mGetContractRes.NoReceivableAmount)&&bigAmount.compareTo(new BigDecimal(mGetContractRes.NoReceivableAmount)) != 0) {
            sb.append("该应收账款还有" + FormatUtils.saveTwoDecimalPlaces(mGetContractRes.NoReceivableAmount) + "元账款未到账,");
        }
        sb.append("结项后将不能再添加收款情况，是否立即结项?");
        showDialog(sb.toString(),ACTION_NODE,null);
    }
    /**
     * The callback is replaced on each call, so the latest nodeType decides what confirming does.
     */
    private void showDialog(String msg,final int nodeType,final Object data){
        if (mPromptDialog==null){
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                // Only ACTION_NODE acts on confirm; it asks for the password, which then leads to
                // reqNode.
                if (nodeType==ACTION_NODE){
                    isNode = true;
                    mPasswordHelper.show();
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }
    /**
     * Sends the receivable id and the encrypted password to close the item; on success it reports
     * RESULT_OK and finishes.
     */
    private void reqNode(){
        showProgress2(R.string.waiting);
        ShouldIcNodeReq req = new ShouldIcNodeReq();
        req.id.add(payablesId);
        req.priPassWd = passWord ;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                ShouldIcNodeRes res = (ShouldIcNodeRes) response;
                dismissProgress();
                if (res.isSuccess()) {
                    App.showToast("结项成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(response.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    /**
     * Called when compression finishes; rebuilds mTotalFiles from scratch. Images come first as
     * type "0" with encoding, size and file type, then the attachments as type "1". For example, 2
     * pictures and 1 file give 3 entries.
     */
    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> iamgePaths, long totalSise,ImageUtil imageUtil) {
        fileModles.clear();
        fileModles.addAll(iamgePaths);
        dismissProgress();
        mTotalFiles.clear();
        for (ImageUtil.ImageFileModle imgModle : fileModles) {
            FileNamePO fNamePO = new FileNamePO();
            fNamePO.realName = imgModle.fileName;
            fNamePO.type = "0";
            fNamePO.encode = imgModle.imageEncode;
            fNamePO.size = imgModle.fileSize;
            fNamePO.fileType = imgModle.fileType;
            mTotalFiles.add(fNamePO);
        }
        for (FileNamePO f : mAttachmentList) {
            f.type = "1";
        }
        mTotalFiles.addAll(mAttachmentList);
        //显示上传进度条
        showAddPrgBarDialog("正在上传附件/图片...",
                "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
    }
    private ArrayList<String> mSelectPics = new ArrayList<String>();

    /**
     * Removes the first path equal to the given one, then refreshes the grid.
     */
    @Override
    public void delete(String imagePath, PictureDisplayAdpter adpter) {
        mSelectPics.remove(imagePath);
        mSelectPicAdapter.notifyDataSetChanged();
    }
    /**
     * Removes by index, then reloads the adapter with the shortened list.
     */
    @Override
    public void deleteAttachPosition(int saveposition) {
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }
    /**
     * Verifies the typed password with the server using its RSA-encrypted form and the session
     * user id. On success the spinner stays up for the next step; on failure it is closed and the
     * server message is shown.
     */
    private void doCheckAuzPwd(final String password) {
        final String userId = App.getInstance().mSession.userId;
        showProgress2(R.string.waiting);
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(password);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener(){

            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if(res.isSuccess()){
                    passWord =CommonUtils.encryptRSA(password);
                    // Same branch as the fingerprint path: a close prompt closes the item,
                    // otherwise the approval is submitted.
                    if (isNode){
                        reqNode();
                    }else {
                        handleApproval();
                    }
                }else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }
    /**
     * Only RESULT_OK results are handled; a cancel keeps the current selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGES:
                    // The new selection replaces the list object, and the adapter gets the new
                    // list.
                    mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                    mSelectPicAdapter.setPicList(mSelectPics);
                    break;
                case REQUEST_FILE:
                    // Local picks are replaced: entries without an id are cleared, then each
                    // non-empty path is appended. virtualName is computed against the entries
                    // already in the list.
                    ArrayList<String> pathList = data.getStringArrayListExtra("result_data");
                    clearAttachmentList(mAttachmentList);
                    for (String path : pathList) {
                        if (TextUtils.isEmpty(path))
                            continue;
                        FileNamePO file = new FileNamePO();
                        file.id= "";
                        file.realName = CommonUtils.getFileName(path);
                        file.virtualName = CommonUtils.getReFileName(file.realName, 0, mAttachmentList);
                        file.filepath = path;
                        mAttachmentList.add(file);
                    }
                    mAttachmentAdapter.addDataList(mAttachmentList);
                    mAttachmentAdapter.notifyDataSetInvalidated();
                    break;
            }
        }
    }
    /*清除本地选择（有路径且无id）的附件*/
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        // i is stepped back after each removal so the element shifted into slot i is checked too;
        // for example, two local files at 0 and 1 are both removed.
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (TextUtils.isEmpty(mAttachmentList.get(i).filepath) || !TextUtils.isEmpty(mAttachmentList.get(i).id))
                continue;
            mAttachmentList.remove(i);
            i--;
        }
    }
    /**
     * Builds the intent with the receivable id under ID, which onCreate reads.
     */
    public static Intent getLaunchIntent(Context context, String id) {
        Intent intent = new Intent(context, ShouldIncomeInfoActivity.class);
        intent.putExtra(ID, id);
        return intent;
    }
}
