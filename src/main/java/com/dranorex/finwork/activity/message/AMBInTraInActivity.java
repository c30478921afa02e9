/*
 * Shows the detail of one internal trade record, loaded by the id passed in the launch intent, and
 * lets the user approve it, reject it or withdraw it. onCreate reads the id, initView wires the
 * rows, grids and buttons, and initData sends the detail request. The reply arrives in
 * onCompleted, which fills the rows, the images, the attachment counts and the approval track, and
 * shows the header edit and withdraw buttons. Approve, reject and withdraw first pass fingerprint
 * or authorization-password checks, and isAgree, withrawSate and passWord carry the chosen action
 * across those asynchronous callbacks. After a check succeeds, handleApproval uploads any picked
 * images and attachments together with the approval, or sends the approval alone, while backReq
 * sends the withdrawal.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.widget.NestedScrollView;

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
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.MagnifierTextHelper;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.AMBInTraINReq;
import com.dranorex.finwork.model.net.AMBInTraINRes;
import com.dranorex.finwork.model.net.AmbInTraAPReq;
import com.dranorex.finwork.model.net.AmbInTraAPRes;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ConvertUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 阿米巴内部交易详情
 */
public class AMBInTraInActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ServerListener,
        PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {
    /**
     * Intent extra key for the record id; getLaunchIntent writes it and onCreate reads it into
     * payablesId.
     */
    public static final String ID = "id";
    /**
     * Adapter for images the user picks for this approval; onItemClick treats its last position as
     * the add cell that opens the picker.
     */
    protected PictureDisplayAdpter mSelectPicAdapter;
    /**
     * Adapter for local attachments added to this approval; as with images, its last position is
     * the add cell.
     */
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    /** 授权密码输入窗口 */
    private InputAuzPwdWindow mInputAuzPwdWindow;
    /**
     * Fingerprint prompt; it is created in initData only when an id is present, so fingerprint()
     * relies on initData having run past its early return.
     */
    private ProcessInfoFingptIdctDialog dialog;
    private FingerprintManagerCompat manager;
    /**
     * Passed to every authenticate call; the prompt's cancel button and the back key cancel it,
     * and fingerprint() replaces a canceled one before the next attempt.
     */
    private CancellationSignal mCancellationSignal;
    /** 头 */
    private BackHeaderHelper mHelper;
    /**
     * Static reference to the activity that built the launch intent; the edit and
     * withdraw-and-edit paths start TradeActivity from it, so that activity receives the result,
     * and finish() clears it.
     */
    private static Activity mAc;
    private TextView mIdTv;
    private TextView mReasonTv;
    private TextView mOldIdTv;
    private TextView mWorkNameTv;
    private TextView mTradeContentTv;
    private TextView mTradeMoneyTv;
    private TextView mCostAmbNameTv;
    private TextView mCostTypeNameTv;
    private TextView mIncomeAmbNmaeTv;
    private TextView mIncomeTypeNameTv;
    private TextView mAttachmentTv;
    private TextView mOverAttachmentView;
    private TextView mRemarkTv;
    /** 图片 */
    private TextView mPicTv;
    private NestedGridView mPicGridView;
    private View mPicMainV;
    private ProcessInfoPicGridAdapter mPicAdapter;
    /** 追踪 */
    private View mTrackHeadV;
    private EditText mResonEt;
    private NestedGridView mAddPicGv;
    private TextView mReasonTipTv;
    private NestedListView mTrackListView;
    private ProcessInfoTrackListAdapter mTrackAdapter;
    private NestedScrollView mScrollView;
    /**
     * Record id from the ID extra; when it is empty, initData returns at once, so no request is
     * sent and the fingerprint objects stay null.
     */
    private String payablesId;
    /**
     * Local paths of picked images; onActivityResult replaces this reference with the picker's
     * returned list, and delete() then removes from that new list.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();
    /**
     * Attachments chosen on the device; entries with a path and no id are dropped and rebuilt each
     * time the file picker returns.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    private ImageUtil picUtil;
    private static final int REQUEST_SELECT_IMAGES = 1001;
    private static final int REQUEST_FILE = 1002;
    /**
     * Results of image compression, kept until the upload dialog ends; every dialog outcome clears
     * it.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();
    /**
     * Files handed to the upload dialog: compressed images typed "0" first, then attachments typed
     * "1"; every dialog outcome clears it so the next attempt rebuilds it.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();
    /**
     * RSA-encrypted authorization password, set only after the fingerprint or password check
     * succeeds, then sent as priPassWd on approval and withdrawal.
     */
    private String passWord;
    private ChooseDialog mChooseDialog;
    /**
     * Approve or reject choice; it maps to status "1" or "2" in the approval request and picks the
     * success toast text.
     */
    private boolean isAgree;
    /**
     * Serves both as the withdraw-menu item id and as the withrawSate value for a plain
     * withdrawal, which closes the screen on success.
     */
    private static final int WITHDRAW = 2001;
    /**
     * Withdraw-then-edit code; on success the detail reloads and the edit screen opens, and later
     * onBackPressed returns RESULT_OK.
     */
    private static final int WITHDRAWUPDATE = 2002;
    /**
     * The action to run after authentication; -1 runs handleApproval and any other value runs
     * backReq.
     */
    private int withrawSate = -1;
    /**
     * Last successful detail response; it stays null until the first successful reply, and the
     * initiator handler checks it for null before dialing.
     */
    private AMBInTraINRes mRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, so the reason field stays
        // reachable; STATE_ALWAYS_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_amb_intra_info);
        // Read before initView and initData, because initData returns early and sends no request
        // when the id is empty.
        payablesId = getIntent().getStringExtra(ID);
        initView();
        initData();
    }

    private void initView() {
        // The edit and withdraw buttons in this header are shown later from the response flags and
        // toggled by enableRight while requests run.
        mHelper = BackHeaderHelper.init(this).setTitle("阿米巴内部交易详情");
        /** 作废原因 */
        mReasonTv = (TextView) initItemView(R.id.reason, "作废原因");
        /** 序号 */
        mIdTv = (TextView) initItemView(R.id.trade_id, "序号:");
        /** 旧内部交易序号 */
        mOldIdTv = (TextView) initItemView(R.id.old_id, "旧内部交易序号:");
        /** 发起人 */
        mWorkNameTv = (TextView) initItemView(R.id.work, "发起人:");
        /** 交易内容 */
        mTradeContentTv = (TextView) initItemView(R.id.trade_content, "交易内容:");
        /** 交易金额 */
        mTradeMoneyTv = (TextView) initItemView(R.id.trade_money, "交易金额:");
        /** 购买方阿米巴 */
        mCostAmbNameTv = (TextView) initItemView(R.id.cost_amb_name, "购买方阿米巴:");
        /** 购买方资金分类 */
        mCostTypeNameTv = (TextView) initItemView(R.id.cost_type_name, "购买方资金分类:");
        /** 售出方阿米巴 */
        mIncomeAmbNmaeTv = (TextView) initItemView(R.id.income_amb_name, "售出方阿米巴:");
        /** 售出方资金分类 */
        mIncomeTypeNameTv = (TextView) initItemView(R.id.income_type_name, "售出方资金分类:");
        /** 附件 */
        mAttachmentTv = (TextView) initItemView(R.id.inc_attachment_list, "附件列表");
        // Both list rows get the theme color and also get click listeners below, which open the
        // attachment list and the large-attachment list.
        mAttachmentTv.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        /** 超大附件 */
        mOverAttachmentView = (TextView) initItemView(R.id.inc_over_attachment_list, "超大附件列表");
        mOverAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));

        /** 备注 */
        mRemarkTv = (TextView) findViewById(R.id.remark_content);
        new MagnifierTextHelper(this, mRemarkTv);
        mRemarkTv.setHint("暂无备注");
        // The remark scrolls within its own bounds; onTouch keeps the outer NestedScrollView from
        // taking vertical moves so that inner scrolling works.
        mRemarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRemarkTv.setOnTouchListener(this);
        /** 滑动控制 */
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        /** 图片 */
        mPicTv = (TextView) findViewById(R.id.tv_pic);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mPicMainV = findViewById(R.id.pic_main);
        /** 追踪 */
        mTrackHeadV = findViewById(R.id.lyt_track_header);
        mResonEt = (EditText) findViewById(R.id.et_reason);
        mReasonTipTv = (TextView) findViewById(R.id.reason_tip);
        // The counter starts at 0 of 300; the text watcher registered below updates it as the
        // reason changes.
        mReasonTipTv.setText("0/" + 300);
        mTrackListView = (NestedListView) findViewById(R.id.lv_track);

        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);
        /** 同意 */
        findViewById(R.id.btn_agree).setOnClickListener(this);
        /** 拒绝 */
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        /** 超大附件 */
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);
        /** 附件 */
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        /** 发起人 */
        findViewById(R.id.work).setOnClickListener(this);

        // The hard input cap is 300 + 5 = 305 characters, while the counter and the watcher's
        // too-long message work with 300.
        mResonEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由"), new InputFilter.LengthFilter(300 + 5)});
        CommonUtils.generalEditTextChangedListentWithTv(mResonEt, 300, "审批理由填写过长",
                null, null, false, mReasonTipTv);

        // Every onClick makes the reason field unfocusable to close the keyboard; this listener
        // makes it focusable again on the next tap, requests focus and opens the keyboard.
        mResonEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mResonEt.isFocusable()) {// 如果不可编辑，再次点击时让编辑框可获得焦点为可编辑状态，并请求焦点弹出软件盘
                    mResonEt.setFocusable(true);
                    mResonEt.setFocusableInTouchMode(true);
                    mResonEt.requestFocus();
                    CommonUtils.showSoftInput2(mResonEt);
                }
            }
        });

        mAddPicGv = (NestedGridView) findViewById(R.id.add_gv_pic);
        // The adapter shares the mSelectPics list object until the picker result swaps in a new
        // list through setPicList.
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);
        NestedGridView gvAttachment = (NestedGridView) findViewById(R.id.gv_attachment);
        // The attachment adapter receives the grid itself as well as this activity, and this
        // activity also serves as its delete callback.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(gvAttachment, this);
        gvAttachment.setAdapter(mAttachmentAdapter);
        gvAttachment.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);
    }

    private void initData() {
        // No id means no detail request and no fingerprint setup, so the approve, reject and
        // withdraw paths have nothing to act on.
        if (TextUtils.isEmpty(payablesId)) return;
        manager = FingerprintManagerCompat.from(this);
        // A fresh signal; fingerprint() checks isCanceled and swaps in a new one, because a
        // canceled signal cannot start a new authentication.
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        queryShouldPayData();
    }

    /**
     * 查看详情
     */
    private void queryShouldPayData() {
        // Paired with dismissLoad in onCompleted's detail branch.
        showLoad();
        AMBInTraINReq req = new AMBInTraINReq();
        req.id = payablesId;
        // The reply comes back to this activity's onCompleted, which tells the detail reply from
        // the approval reply by its response type.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    /**
     * 显示进度条
     *
     * @param message       提示
     * @param uploadNum     上传数量
     * @param progressMax   最大进度
     * @param currrentIndex 当前进度
     */
    private void showAddPrgBarDialog(String message, String uploadNum, int progressMax, int currrentIndex) {
        // Runs the upload and the approval together: the dialog gets mTotalFiles plus the request
        // from getApprovalReq, so this path's success never reaches onCompleted. For example, 2
        // images and 1 attachment give uploadNum "1/3" and a maximum of 3.
        ProcessAddAttachProgressDialog mDialog = new ProcessAddAttachProgressDialog(this);
        mDialog.setmDialog(mDialog);
        mDialog.setCancelable(false);
        mDialog.setMessage(message);
        mDialog.setUploadNum(uploadNum);
        mDialog.setProgressMax(progressMax);
        mDialog.setProgress(currrentIndex);
        mDialog.setmAttachmentList(mTotalFiles);
        // These fixed values go to the upload dialog unchanged, and their meaning is defined by
        // the dialog and the server.
        mDialog.setFileId("");
        mDialog.setUrl("/AppReceivable/processUploadFile/");
        mDialog.setAppId("0x1915");
        // The request is built at this moment, so the reason text and passWord are read as they
        // stand when the upload starts.
        mDialog.setGeneralReq(getApprovalReq());
        mDialog.uploadAttachment();
        mDialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse res) {
                mTotalFiles.clear();
                fileModles.clear();
                // A successful upload also completes the approval, so the screen closes with
                // RESULT_OK.
                AMBInTraInActivity.this.setResult(RESULT_OK);
                AMBInTraInActivity.this.finish();
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
            }
        });
        mDialog.show();
    }

    /**
     * 审批请求参数
     */
    private BaseRequest getApprovalReq() {
        // Builds the same fields as the request sent directly in handleApproval; it is used when
        // files go with the approval.
        AmbInTraAPReq req = new AmbInTraAPReq();
        req.ids.add(payablesId);
        req.priPassWd = passWord;
        req.reason = mResonEt.getText().toString();
        // Approve sends "1" and reject sends "2"; backReq uses "3" for withdrawal.
        req.status = isAgree ? "1" : "2";
        return req;
    }

    /**
     * 审批处理
     */
    private void handleApproval() {
        // Three routes: images are compressed first and continue in imagesCompass; attachments
        // alone go straight to the upload dialog; with neither, the approval request is sent and
        // answered in onCompleted.
        if (mSelectPics.size() > 0) {// 处理附件，图片，照片
            showProgress2("正在压缩图片请稍等");
            picUtil = new ImageUtil();
            // Compression runs asynchronously with this activity as its callback, which is why the
            // progress shown here is dismissed in imagesCompass.
            picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
        } else {
            if (mAttachmentList.size() > 0) {
                for (FileNamePO fileNamePO : mAttachmentList) {
                    // Type "1" marks an attachment, as opposed to the "0" given to compressed
                    // images, in the combined upload list.
                    fileNamePO.type = "1";
                }
                mTotalFiles.addAll(mAttachmentList);
                showAddPrgBarDialog("正在上传附件/图片...", 1 + "/" + mTotalFiles.size(), mTotalFiles.size(), -1);// 总的进度条
            } else {
                showProgress2(R.string.waiting);
                // The header actions stay disabled until the approval branch of onCompleted turns
                // them back on.
                enableRight(false);
                AmbInTraAPReq req = new AmbInTraAPReq();
                req.ids.add(payablesId);
                req.priPassWd = passWord;
                req.reason = mResonEt.getText().toString();
                req.status = isAgree ? "1" : "2";
                NetworkTool.getInstance().generalServe60s(req, mModel, this);
            }
        }
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // Only the detail reply and the direct approval reply arrive here; the password check and
        // the withdrawal use their own listeners.
        if (response instanceof AMBInTraINRes) {
            dismissLoad();
            AMBInTraINRes res = (AMBInTraINRes) response;
            if (res.isSuccess()) {
                mRes = res;
                /** 作废原因 */
                if (!TextUtils.isEmpty(res.data.reason)) {
                    findViewById(R.id.reason).setVisibility(View.VISIBLE);
                    mReasonTv.setText(res.data.reason);
                }
                /** 撤回标识 */
                mHelper.isDisplayBack((res.data.withdraw || res.data.revocation), this);
                /** 编辑标识 */
                mHelper.isDisplayEdit(res.data.againApply, this);
                /** 发起人 */
                mWorkNameTv.setText(res.data.workerName);
                /** 序号 */
                mIdTv.setText(res.data.id);
                /** 交易内容 */
                mTradeContentTv.setText(res.data.tradingContent);
                /** 交易金额 */
                mTradeMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(res.data.tradingMoney)) + "元");
                /** 购买方阿米巴 */
                mCostAmbNameTv.setText(res.data.projectName);
                /** 购买方资金分类 */
                mCostTypeNameTv.setText(res.data.buyersMoneyClassName);
                /** 售出方阿米巴 */
                mIncomeAmbNmaeTv.setText(res.data.sellProjectName);
                /** 售出方资金分类 */
                mIncomeTypeNameTv.setText(res.data.sellMoneyClassName);
                /** 备注 */
                mRemarkTv.setText(res.data.remark);
                // 附件 超大附件
                if (res.data.attachmentIdsList.size() < 1) {
                    findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
                    findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
                } else {
                    mAttachmentTv.setText(res.data.attachmentIdsList.size() + "个附件");
                    findViewById(R.id.inc_attachment_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_attachment_list).setVisibility(View.VISIBLE);
                }
                if (res.data.ossUrl.size() < 1) {
                    findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
                    findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
                } else {
                    mOverAttachmentView.setText(res.data.ossUrl.size() + "个附件");
                    findViewById(R.id.inc_over_attachment_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_over_attachment_list).setVisibility(View.VISIBLE);
                }
                // Each full URL is stored twice, as both elements of a pair, because the picture
                // adapter takes pairs.
                List<String[]> picUrlList = new ArrayList<String[]>();
                for (int index = 0; index < res.data.imageUrls.size(); index++) {
                    String imgUrl = CommonUtils.getFullImageUrl(res.data.imageUrls.get(index));
                    picUrlList.add(new String[]{imgUrl, imgUrl});
                }
                /** 图片 */
                mPicAdapter = new ProcessInfoPicGridAdapter(this, picUrlList);
                mPicGridView.setAdapter(mPicAdapter);
                // An empty picture list hides the whole section; otherwise the title shows the
                // count, for example 4 images give "财务单据(共4张)".
                if (mPicAdapter.getCount() == 0) {
                    mPicMainV.setVisibility(View.GONE);
                } else {
                    /** 图片 */
                    mPicMainV.setVisibility(View.VISIBLE);
                    mPicTv.setText("财务单据(共" + mPicAdapter.getCount() + "张)");
                }
                /** 追踪 */
                mTrackAdapter = new ProcessInfoTrackListAdapter(this, res.data.completeAuthList);
                mTrackAdapter.type = 1;
                mTrackListView.setAdapter(mTrackAdapter);
                // Each track entry can open its own images, attachment list and large-attachment
                // list through these three callbacks.
                mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {
                    @Override
                    public void lookPic(GetProcessRes.AuthList authList) {
                        ArrayList<String> picUrlList = new ArrayList<String>();
                        for (String picUrl : authList.imageUrls) {
                            picUrlList.add(CommonUtils.getFullImageUrl(picUrl));
                        }
                        startActivity(LookPictureListActivity.getLaunchIntent(AMBInTraInActivity.this, picUrlList));
                    }

                    @Override
                    public void lookAttach(GetProcessRes.AuthList authList) {
                        startActivity(AttachmentListActivity.getLaunchIntent(AMBInTraInActivity.this,
                                ConvertUtils.getAttachmentPOByList(authList.attachmentsList)));
                    }

                    @Override
                    public void lookOverAttach(GetProcessRes.AuthList authList) {
                        startActivity(OverAttachmentActivity.getLaunchIntent(AMBInTraInActivity.this, authList.ossUrl));
                    }
                });
                // The header shown here depends only on the approval flag in the detail reply.
                if (res.data.approval) {
                    mTrackHeadV.setVisibility(View.VISIBLE);
                } else {
                    mTrackHeadV.setVisibility(View.GONE);
                }
            } else {
                // This exact error text sends the user to log in again; any other error is shown
                // as a toast.
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
                    CommonUtils.doLogin();
                else
                    App.showToast(res.getErrMsg());
            }
        } else if (response instanceof AmbInTraAPRes) {// 审批
            AmbInTraAPRes res = (AmbInTraAPRes) response;
            dismissProgress();
            enableRight(true);
            if (response.isSuccess()) {
                // A success flag with a non-empty errList still counts as failure: the first error
                // is shown and the screen stays open.
                if (res.errList.size() > 0) {
                    App.showToast(res.errList.get(0));
                } else {
                    // For example, an approval shows "授权成功" and a rejection shows "驳回成功", and then
                    // the screen closes with RESULT_OK.
                    App.showToast((isAgree ? "授权" : "驳回") + "成功");
                    this.setResult(RESULT_OK);
                    AMBInTraInActivity.this.finish();
                }
            } else {
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
                    CommonUtils.doLogin();
                else
                    App.showToast(response.getErrMsg());
            }
        }
    }

    /**
     * Only buttons that are currently displayed are touched, so a hidden edit or withdraw button
     * is never shown by re-enabling.
     */
    private void enableRight(boolean enable) {
        if (enable) {// 可用
            if (mHelper.isDisplayEdit()) {
                mHelper.isDisplayEdit(true, this);
            }
            if (mHelper.isDisplayBack()) {
                mHelper.isDisplayBack(true, this);
            }
        } else {// 不可用
            if (mHelper.isDisplayEdit()) {
                mHelper.displayEditFalse();
            }
            if (mHelper.isDisplayBack()) {
                mHelper.displayBackEnableFalse();
            }
        }
    }

    /**
     * init item layout view
     *
     * @param id    such as R.id.xxx
     * @param title such as "xxx"
     * @return the value TextView of the item
     */
    private View initItemView(int id, String title) {
        // Each row is an included layout with tv_title and tv_value; the title is set here, and
        // the value view is returned for callers to cast and fill.
        View view = findViewById(id);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText(title);
        return view.findViewById(R.id.tv_value);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false still lets the remark view handle the event, so it keeps scrolling its
        // own text.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves four views, so the parent id picks the branch.
        if (parent.getId() == R.id.gv_pic) {// 图片
            // A raw-type copy of the adapter's URL pairs is passed to the large-image viewer,
            // starting at the tapped position.
            ArrayList picList = new ArrayList<>();
            picList.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, picList, position));
        } else if (parent.getId() == R.id.lv_track) {// 追踪
            // Tapping a track entry dials that approver only when a phone number is present.
            String phone = mTrackAdapter.getItem(position).cellphone;
            if (!TextUtils.isEmpty(phone)) ProgramUtils.gotoDial(this, phone);
        } else if (parent.getId() == R.id.add_gv_pic) {// 审批图片拍照显示
            if (position == mSelectPicAdapter.getCount() - 1) {// 拍照
                // The picker gets a limit of 10 and the current selection, and it answers under
                // REQUEST_SELECT_IMAGES.
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {// 图片详情
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {// 审批附件
            if (position == mAttachmentAdapter.getCount() - 1) {// 添加附件
                ArrayList<String> pathList = new ArrayList<>();
                for (FileNamePO fileNamePO : mAttachmentList) {
                    pathList.add(fileNamePO.filepath);
                }

                // This is the attachment picker in the function.attachment package, not the
                // imported viewer of the same name; it gets the current paths and a limit of 10.
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, pathList, 10), REQUEST_FILE);
            } else {
                FileNamePO entity = mAttachmentAdapter.getItem(position);
                // Any other cell opens the local file at that entry's path.
                CommonUtils.openFile(new File(entity.filepath));
            }
        }
    }

    @Override
    public void onClick(View v) {
        /** 让输入框失去焦点，退起软键盘 */
        mResonEt.setFocusable(false);
        mResonEt.setFocusableInTouchMode(false);
        mResonEt.clearFocus();
        CommonUtils.hideSoftInput1(mResonEt);
        switch (v.getId()) {
            case R.id.btn_agree:// 同意
                isAgree = true;
                // Resetting the state makes a successful check continue to handleApproval instead
                // of a leftover withdrawal.
                withrawSate = -1;
                // The stored fingerprint setting chooses between the fingerprint prompt and the
                // password window.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_disagree:// 拒绝
                isAgree = false;
                withrawSate = -1;
                // 审批，理由不能为空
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
            case R.id.inc_attachment_list:// 附件
                startActivity(AttachmentListActivity.getLaunchIntent(this,
                        ConvertUtils.getAttachmentPOByList(mRes.data.attachmentIdsList)));
                break;
            case R.id.inc_over_attachment_list:// 超大附件
                startActivity(OverAttachmentActivity.getLaunchIntent(this, mRes.data.ossUrl));
                break;
            case R.id.work:// 拨打发起人电话
                if (mRes != null && !TextUtils.isEmpty(mRes.data.workerPhone)) {
                    ProgramUtils.gotoDial(this, mRes.data.workerPhone);
                }
                break;
            case R.id.edit:// 修改
                // The edit screen uses request code 1000, which this activity's onActivityResult
                // does not handle; it is started from the caller in mAc when that is set.
                Activity activity = mAc;
                if (activity == null) activity = this;
                activity.startActivityForResult(TradeActivity.getLaunchIntent(activity, mRes), 1000);
                break;
            case R.id.back_btn:// 撤回或者撤回并修改
                // withdraw offers both plain withdrawal and withdrawal with editing; revocation
                // alone offers only plain withdrawal.
                if (mRes.data.withdraw) {
                    showUpdateDialog(new String[]{"撤回", "撤回并修改"}, new int[]{WITHDRAW, WITHDRAWUPDATE});
                } else if (mRes.data.revocation) {
                    showUpdateDialog(new String[]{"撤回"}, new int[]{WITHDRAW});
                }
                break;
        }
    }

    /**
     * 显示撤回或者撤回并修改菜单
     *
     * @param names
     * @param valus
     */
    private void showUpdateDialog(String[] names, int[] valus) {
        // Pairs names and ids by index, so valus must be at least as long as names.
        ArrayList<DialogValueHolder> list = new ArrayList<>();
        for (int index = 0; index < names.length; index++) {
            DialogValueHolder holder = new DialogValueHolder();
            holder.id = valus[index];
            holder.name = names[index];
            list.add(holder);
        }
        // The dialog is created once, while its list and callback are replaced on every call.
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(list);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String name, int pos) {
                // Only the two action codes used as holder ids start authentication; any other
                // value leaves withrawSate unchanged.
                if (pos == WITHDRAW || pos == WITHDRAWUPDATE) {
                    withrawSate = pos;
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

    /**
     * 指纹验证
     */
    private void fingerprint() {
        // The prompt is shown before authentication starts; canceling the prompt cancels the
        // signal and ends the attempt.
        showFingerptIdctDialog();
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // Passes no crypto object, flags 0 and no handler; results come back in MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    /**
     * 指纹验证回调
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        // 出现错误时回调，errString是错误信息
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Errors come with a message from the system and are shown only when that message is
            // non-empty; the prompt stays open.
            if (!TextUtils.isEmpty(errString)) App.showToast(errString + "");
        }

        // 指纹验证失败时回调
        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        // 验证过程中的帮助信息，helpString是帮助消息的具体内容
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)) App.showToast(helpString + "");
        }

        // 指纹验证成功时回调
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // The prompt closes before the action runs, and the action uses the state set when the
            // button or menu item was chosen.
            dialog.dismiss();
            App.showToast("验证成功");
            // The fingerprint path sends the locally stored authorization password, RSA-encrypted
            // just as in the password path.
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            // withrawSate picks the action after auth. It is -1 for approve or reject, and
            // WITHDRAW or WITHDRAWUPDATE when set from the withdraw menu. The agree and reject
            // buttons reset it to -1.
            if (withrawSate == -1) {
                handleApproval();
            } else {
                backReq();
            }
        }
    }

    @Override
    public void delete(String path, PictureDisplayAdpter adapter) {
        // Removes the first entry equal to the path from the current list, which the adapter
        // shares after the last picker result.
        mSelectPics.remove(path);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        // Removes by index, then hands the list back to the adapter and invalidates it so the grid
        // is rebuilt.
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> result, long totalfileSize, ImageUtil imageUtil) {
        // Called once compression finishes; it builds the upload list as images typed "0" followed
        // by attachments typed "1". For example, 2 images and 1 attachment give 3 entries and
        // "1/3".
        fileModles.clear();
        fileModles.addAll(result);
        dismissProgress();
        // Starts the combined list from empty so that only this compression's images are uploaded.
        mTotalFiles.clear();
        for (ImageUtil.ImageFileModle modle : fileModles) {
            FileNamePO fileNamePO = new FileNamePO();
            fileNamePO.realName = modle.fileName;
            fileNamePO.type = "0";
            fileNamePO.encode = modle.imageEncode;
            fileNamePO.size = modle.fileSize;
            fileNamePO.fileType = modle.fileType;
            mTotalFiles.add(fileNamePO);
        }
        for (FileNamePO pic : mAttachmentList) {
            pic.type = "1";
        }
        mTotalFiles.addAll(mAttachmentList);
        showAddPrgBarDialog("正在上传附件/图片...", 1 + "/" + mTotalFiles.size(), mTotalFiles.size(), -1);// 总的进度条
    }

    /**
     * show finger print dialog
     */
    private void showFingerptIdctDialog() {
        // Canceling from the prompt's button or from the back key cancels the signal, and
        // fingerprint() then makes a new one for the next try.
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
                // Returning false leaves the back key's default handling to the dialog.
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 显示授权密码输入窗口
     */
    private void showInputAuzPwdWindow() {
        // The window and its callback are made once; reset clears the previous input each time the
        // window opens.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String pwd) {
                    // The typed password is checked on the server before any approval or
                    // withdrawal is sent.
                    doCheckAuzPwd(pwd);
                }

                @Override
                public void onForgetPwd() {
                    // Forgetting the password only closes the window; nothing is sent.
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    /**
     * 检测用户输入的授权密码(如果正确再继续)
     *
     * @param pwd
     */
    private void doCheckAuzPwd(final String pwd) {
        // The header actions are disabled during the check and turned back on when the reply
        // arrives, before the chosen action disables them again.
        showProgress2(R.string.waiting);
        enableRight(false);
        String userId = App.getInstance().mSession.userId;
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(pwd);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                enableRight(true);
                dismissProgress();
                // On success it stores the encrypted password and continues down the same branch
                // as a successful fingerprint check.
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    passWord = CommonUtils.encryptRSA(pwd);
                    if (withrawSate == -1) {
                        handleApproval();
                    } else {
                        backReq();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 单据撤回
     */
    private void backReq() {
        // Status "3" marks a withdrawal; when both flags are set, revocation wins and withdraw is
        // sent as false.
        enableRight(false);
        showProgress2(R.string.waiting);
        AmbInTraAPReq req = new AmbInTraAPReq();
        req.ids.add(payablesId);
        req.status = "3";
        if (mRes.data.revocation) {
            req.withdraw = false;
        } else if (mRes.data.withdraw) {
            req.withdraw = true;
        }
        req.priPassWd = passWord;
        // Uses its own listener, so the withdrawal reply never reaches onCompleted.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                enableRight(true);
                AmbInTraAPRes res = (AmbInTraAPRes) response;
                if (res.isSuccess()) {
                    if (res.errList.size() > 0) {
                        App.showToast(res.errList.get(0));
                    } else {
                        App.showToast("撤回成功");
                        // Withdraw-then-edit keeps the screen open, reloads the detail and opens
                        // the edit screen; a plain withdrawal closes the screen with RESULT_OK.
                        if (withrawSate == WITHDRAWUPDATE) {
                            queryShouldPayData();
                            Activity activity = mAc;
                            if (activity == null) activity = AMBInTraInActivity.this;
                            activity.startActivityForResult(TradeActivity.getLaunchIntent(activity, mRes), 1000);
                        } else if (withrawSate == WITHDRAW) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    // The error toast is shown first, and then the permission error also sends the
                    // user to log in.
                    App.showToast(response.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
                        CommonUtils.doLogin();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picker results are ignored, so the earlier selections stay.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGES) {
                // The picker returns the whole selection, so it replaces the list instead of
                // adding to it.
                mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                mSelectPicAdapter.setPicList(mSelectPics);
            } else if (requestCode == REQUEST_FILE) {
                ArrayList<String> pathList = data.getStringArrayListExtra("result_data");
                // The picker got the current paths and returns the full set, so entries added on
                // the device are removed first to avoid duplicates, while entries with an id are
                // kept.
                clearAttachmentList(mAttachmentList);

                for (String filepath : pathList) {
                    // Empty paths are skipped and produce no entry.
                    if (TextUtils.isEmpty(filepath)) continue;
                    FileNamePO fileNamePO = new FileNamePO();
                    fileNamePO.id = "";
                    fileNamePO.realName = CommonUtils.getFileName(filepath);
                    // The virtual name is computed against the entries already added in this loop
                    // and those kept by clearAttachmentList.
                    fileNamePO.virtualName = CommonUtils.getReFileName(fileNamePO.realName, 0, mAttachmentList);
                    fileNamePO.filepath = filepath;
                    mAttachmentList.add(fileNamePO);
                }

                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * 移除本地新增（有路径、无id）的附件
     */
    private void clearAttachmentList(ArrayList<FileNamePO> attachmentList) {
        // After a removal the index steps back, so the element that shifted into the slot is
        // checked too. For example, with a local A, a local B and an id-bearing C, A and then B
        // are removed at index 0 and C stays.
        for (int index = 0; index < attachmentList.size(); index++) {
            if (TextUtils.isEmpty(attachmentList.get(index).filepath) || !TextUtils.isEmpty(attachmentList.get(index).id))
                continue;
            attachmentList.remove(index--);
        }
    }

    @Override
    public void onBackPressed() {
        // After a withdrawal with editing, going back reports RESULT_OK to the caller even though
        // the screen stayed open.
        if (withrawSate == WITHDRAWUPDATE) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the static caller reference once this screen closes, so later launches start
        // without it.
        mAc = null;
    }

    /**
     * 构建启动 Intent
     *
     * @param context
     * @return
     */
    public static Intent getLaunchIntent(Context context, String id) {
        // Only an Activity context replaces the stored caller; any other context leaves the
        // earlier value in place.
        if (context instanceof Activity) mAc = (Activity) context;
        Intent intent = new Intent(context, AMBInTraInActivity.class);
        intent.putExtra(ID, id);
        return intent;
    }
}
