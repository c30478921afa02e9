/*
 * Shows one cost-apportionment record loaded by the id passed in the launch intent. The user can
 * approve or reject it with a reason, optional images and local attachments, or withdraw it. Every
 * action first passes a fingerprint check or a server-checked authorization password, which sets
 * passWord. `withrawSate` then decides whether handleApproval or backReq runs. handleApproval
 * takes one of three paths: images go through compression into imagesCompass and then an upload
 * dialog that also carries the approval request; attachments alone go straight to the upload
 * dialog; with neither, the request is sent directly. Detail and approval responses both return
 * through onCompleted.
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
import com.dranorex.finwork.model.net.AMBPAINReq;
import com.dranorex.finwork.model.net.AMBTraINRes;
import com.dranorex.finwork.model.net.AmbPaAPReq;
import com.dranorex.finwork.model.net.AmbPaAPRes;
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
 * 阿米巴费用分摊详情界面
 */
public class AMBPAINActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ServerListener, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {

    /**
     * Header helper whose edit and withdraw buttons are shown from the response flags and toggled
     * by enableRight while requests are pending.
     */
    private BackHeaderHelper mHelper;
    private TextView mReasonTv;
    private TextView mIdTv;
    private TextView mOldIdTv;
    private TextView mWorkNameTv;
    private TextView mTypeTv;
    private TextView mPayIdTv;
    private TextView mNameTv;
    private TextView mTotalMoneyTv;
    private TextView mVirMoneyTv;
    private TextView mFenNameTv;
    private TextView mFenMeTv;
    private TextView mConMeTv;
    private TextView mFenInfoTv;
    private TextView mAttachmentTv;
    private TextView mRemarkTv;
    private NestedListView mFenContenLv;
    private NestedGridView mPicGridView;
    private ProcessInfoPicGridAdapter mPicAdapter;
    private NestedListView mTrackListView;
    private ProcessInfoTrackListAdapter mTrackAdapter;
    /**
     * Last successful detail response. It stays null until the first query succeeds, yet the
     * attachment rows, edit and withdraw branches of onClick read mRes.data.
     */
    private AMBTraINRes mRes;
    private EditText mResonEt;
    private TextView mReasonTipTv;
    private View mPicMainV;
    private NestedScrollView mScrollView;
    private TextView mPicTv;

    public static final String ID = "id";
    /**
     * Static caller activity recorded by getLaunchIntent and cleared in finish. When set, the edit
     * screen is started from it instead of from this activity.
     */
    private static Activity mAc;
    /**
     * Record id from the intent extra. When it is empty, initData returns before querying or
     * setting up fingerprint objects.
     */
    private String payablesId;
    /**
     * Each array is indexed by a numeric code string from the response, so type "1" shows the
     * second entry of SHARETYPEPAYS.
     */
    private final static String[] SHARETYPEPAYS = new String[]{"实际经营外部费用", "内部阿米巴费用分配"};
    private final static String[] SHARETYPEINCOMES = new String[]{"实际经营外部收入", "内部阿米巴收入分配"};
    private final static String[] SHAREMETHODS = new String[]{"按金额分配", "按比例分配"};
    private final static String[] CONFIRMMETHODS = new String[]{"会签(所有人都审批)", "或签(某个人审批)"};
    private TextView mClassTypeTv;
    private TextView mOverAttachmentView;
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    /**
     * Set by the agree and reject buttons and turned into request status "1" or "2" when the
     * approval is built.
     */
    private boolean isAgree;
    /**
     * Paths of images picked for this approval. onActivityResult replaces the whole list, so
     * handleApproval always sees the latest selection.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();
    protected PictureDisplayAdpter mSelectPicAdapter;
    private NestedGridView mAddPicGv;
    private ImageUtil picUtil;

    /**
     * Attachments the user picked. Entries without an id are rebuilt from each picker result, and
     * every entry is marked type "1" before upload.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    private ChooseDialog mChooseDialog;
    private View mTrackHeadV;
    private InputAuzPwdWindow mInputAuzPwdWindow;
    /**
     * RSA-encrypted password stored after a successful fingerprint or password check, and sent as
     * priPassWd in approval and withdraw requests.
     */
    private String passWord;
    /**
     * Request codes that onActivityResult uses to tell the image picker result from the attachment
     * picker result.
     */
    private static final int REQUEST_SELECT_IMAGES = 0x3e9;
    private static final int REQUEST_FILE = 0x3ea;
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();
    /**
     * Upload queue handed to the progress dialog: compressed images as type "0" followed by
     * attachments as type "1". Every dialog outcome clears it together with fileModles.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();

    private FingerprintManagerCompat manager;//指纹功能管理
    /**
     * Passed to each fingerprint authentication and cancelled from the prompt dialog.
     * fingerprint() replaces it once it is cancelled, so a new attempt never starts with a
     * cancelled signal.
     */
    private CancellationSignal mCancellationSignal;//用于取消指纹认证
    private ProcessInfoFingptIdctDialog dialog;

    private static final int WITHDRAW = 0x7d1;// 撤回
    private static final int WITHDRAWUPDATE = 0x7d2;// 撤回并修改
    /**
     * After authentication, -1 routes to handleApproval and any other value routes to backReq.
     * WITHDRAWUPDATE also changes back-key behaviour.
     */
    private int withrawSate = -1;// -1 表示审批，否则为所选的撤回操作


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE resizes the layout when the keyboard opens so the reason field stays
        // reachable; ALWAYS_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_amb_pay_info);
        // The id must be read before initData, which uses it both to gate and to build the detail
        // query.
        payablesId = getIntent().getStringExtra(ID);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("阿米巴费用分摊详情");
        // Each row is an included layout, and initItemView sets its title and returns the row's
        // value TextView.
        mReasonTv = (TextView) initItemView(R.id.reason, "作废原因");
        mIdTv = (TextView) initItemView(R.id.content_id, "序号:");
        mOldIdTv = (TextView) initItemView(R.id.old_id, "旧费用分摊序号:");
        mWorkNameTv = (TextView) initItemView(R.id.work, "发起人:");
        mTypeTv = (TextView) initItemView(R.id.type, "费用类型:");
        mPayIdTv = (TextView) initItemView(R.id.pay_id, "费用序号:");
        mNameTv = (TextView) initItemView(R.id.name, "分摊名称:");
        mTotalMoneyTv = (TextView) initItemView(R.id.total_money, "费用总金额");
        mVirMoneyTv = (TextView) initItemView(R.id.vir_money, "本次分摊金额");
        mClassTypeTv = (TextView) initItemView(R.id.class_type, "费用资金分类");
        mFenNameTv = (TextView) initItemView(R.id.fentan_name, "分摊方案名字:");
        mFenNameTv.setHint("暂无");
        mFenMeTv = (TextView) initItemView(R.id.fentan_method, "分摊方式:");
        mConMeTv = (TextView) initItemView(R.id.confirm_method, "确认方式:");
        mFenInfoTv = (TextView) initItemView(R.id.fentan_info, "分摊情况:");
        mAttachmentTv = (TextView) initItemView(R.id.inc_attachment_list, "附件列表");
        mAttachmentTv.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mOverAttachmentView = (TextView) initItemView(R.id.inc_over_attachment_list, "超大附件列表");
        mOverAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mFenContenLv = (NestedListView) findViewById(R.id.fen_content);
        mRemarkTv = (TextView) findViewById(R.id.remark_content);
        MagnifierTextHelper magnifierTextHelper = new MagnifierTextHelper(this, mRemarkTv);
        mRemarkTv.setHint("暂无备注");
        // The remark scrolls inside itself; onTouch stops the outer scroll view from taking over
        // its drag gestures.
        mRemarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRemarkTv.setOnTouchListener(this);
        mScrollView = findViewById(R.id.scrollView);
        mPicTv = findViewById(R.id.tv_pic);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mPicMainV = findViewById(R.id.pic_main);
        mTrackHeadV = findViewById(R.id.lyt_track_header);
        mResonEt = (EditText) findViewById(R.id.et_reason);
        mReasonTipTv = (TextView) findViewById(R.id.reason_tip);
        // The counter starts at zero out of the 300 limit given to the text listener below.
        mReasonTipTv.setText("0/300");
        mTrackListView = (NestedListView) findViewById(R.id.lv_track);


        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);

        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        findViewById(R.id.work).setOnClickListener(this);
        // The length filter accepts up to 305 characters, while the change listener is given 300
        // as its limit, the overlong-reason message and the counter view to update.
        mResonEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由"), new InputFilter.LengthFilter(305)});
        CommonUtils.generalEditTextChangedListentWithTv(mResonEt, 300, "审批理由填写过长", null, null, false, mReasonTipTv);
        // The activity's onClick makes this field unfocusable on every click, so tapping the field
        // itself restores focus and opens the keyboard.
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


        mAddPicGv = (NestedGridView) findViewById(R.id.add_gv_pic);

        // The picked-image grid is built over mSelectPics; deleting a picture calls back into
        // delete.
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);
        NestedGridView fileView = findViewById(R.id.gv_attachment);
        // The attachment grid reports deletions to deleteAttachPosition, and its clicks go to
        // onItemClick under gv_attachment.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(fileView, this);
        fileView.setAdapter(mAttachmentAdapter);
        fileView.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);
    }


    /**
     * Fingerprint manager, cancellation signal and prompt dialog are created only when an id is
     * present, just before the first detail query.
     */
    private void initData() {
        if (TextUtils.isEmpty(payablesId)) {
            return;
        }
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        queryShouldPayData();
    }

    private void queryShouldPayData() {
        showLoad();
        AMBPAINReq req = new AMBPAINReq();
        req.id = payablesId;
        // The reply arrives in this activity's onCompleted as an AMBTraINRes.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }


    /**
     * Builds a non-cancelable progress dialog that uploads every entry of mTotalFiles and carries
     * the approval request from getApprovalReq. Only a successful upload closes the activity with
     * RESULT_OK; failure or cancel just empties the queues so a later attempt starts clean.
     */
    private void showAddPrgBarDialog(String messge, String num, int totalSize, int currentSize) {
        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(this);
        dialog.setmDialog(dialog);
        dialog.setCancelable(false);
        dialog.setMessage(messge);
        dialog.setUploadNum(num);
        dialog.setProgressMax(totalSize);
        dialog.setProgress(currentSize);
        dialog.setmAttachmentList(mTotalFiles);
        dialog.setFileId("");
        dialog.setUrl("/AppReceivable/processUploadFile/");
        dialog.setAppId("0x1915");
        dialog.setGeneralReq(getApprovalReq());
        dialog.uploadAttachment();
        dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse res) {
                mTotalFiles.clear();
                fileModles.clear();
                setResult(Activity.RESULT_OK);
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

    /**
     * Builds the same request that handleApproval sends directly, so passWord, the reason and
     * isAgree must already be set when it is called.
     */
    private BaseRequest getApprovalReq() {
        AmbPaAPReq req = new AmbPaAPReq();
        req.ids.add(payablesId);
        req.priPassWd = passWord;
        req.reason = mResonEt.getText().toString();
        req.status = isAgree ? "1" : "2";
        return req;
    }

    /**
     * Images take priority: they are compressed first, and imagesCompass later merges the
     * attachments. Attachments alone skip compression, and with neither the approval is sent
     * directly.
     */
    private void handleApproval() {
        if (mSelectPics.size() > 0) {
            showProgress2("正在压缩图片请稍等");
            picUtil = new ImageUtil();
            // Quality is set to 100. The result comes back asynchronously through imagesCompass,
            // so this method returns here and the attachments are added there.
            picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
            return;
        }
        if (mAttachmentList.size() > 0) {
            // 上传附件和图片
            for (FileNamePO fileNamePO : mAttachmentList) {
                // Type "1" marks an attachment in the upload queue, while compressed images use
                // "0".
                fileNamePO.type = "1";
            }
            mTotalFiles.addAll(mAttachmentList);
            // With three attachments the dialog starts at "1/3" with a maximum of 3; the current
            // value passed is -1.
            showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
            return;
        }
        showProgress2(R.string.waiting);
        // Header buttons stay disabled until the AmbPaAPRes branch of onCompleted re-enables them.
        enableRight(false);
        AmbPaAPReq req = new AmbPaAPReq();
        req.ids.add(payablesId);
        req.priPassWd = passWord;
        req.reason = mResonEt.getText().toString();
        req.status = isAgree ? "1" : "2";//1表示同意，2表示驳回
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }


    @Override
    public void onCompleted(BaseResponse res) {
        // The detail query and the direct approval share this listener, so the response class
        // decides the branch. Password checks and withdrawals use their own listeners.
        if (res instanceof AMBTraINRes) {
            dismissLoad();
            AMBTraINRes result = (AMBTraINRes) res;
            if (result.isSuccess()) {
                mRes = result;
                if (!TextUtils.isEmpty(result.data.reason)) {
                    findViewById(R.id.reason).setVisibility(View.VISIBLE);
                    mReasonTv.setText(result.data.reason);
                }

                mHelper.isDisplayBack(result.data.withdraw || result.data.revocation, this); // 根据返回数据判断标题栏撤回按钮是否显示
                // The edit button is shown only when the response allows applying again.
                mHelper.isDisplayEdit(result.data.againApply, this);

                mIdTv.setText(result.data.id);
                mWorkNameTv.setText(result.data.workerName);
                // An empty code leaves the field blank; otherwise the parsed code picks the label,
                // so "0" gives the first entry.
                mTypeTv.setText(TextUtils.isEmpty(result.data.type) ? null : SHARETYPEPAYS[Integer.parseInt(result.data.type)]);
                mPayIdTv.setText(result.data.costId);
                mNameTv.setText(result.data.name);
                // The amount passes through getRealMoney, is formatted to two decimals, and then
                // gets the currency suffix appended.
                mTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(result.data.money)) + "元");
                mVirMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(result.data.apportionMoney)) + "元");
                mFenNameTv.setText(result.data.apportionName);
                mFenMeTv.setText(TextUtils.isEmpty(result.data.apportionType) ? null : SHAREMETHODS[Integer.parseInt(result.data.apportionType)]);
                mConMeTv.setText(TextUtils.isEmpty(result.data.confirmType) ? null : CONFIRMMETHODS[Integer.parseInt(result.data.confirmType)]);
                // The count of apportion entries, e.g. three entries give "共3项", and the same list
                // feeds the nested list below.
                mFenInfoTv.setText("共" + result.data.apportionCase.size() + "项");
                mFenContenLv.setAdapter(new TraInFenAdapter(result.data.apportionCase));
                mRemarkTv.setText(result.data.remark);

                // The row is shown only when a category id exists, but it displays the category
                // name.
                if (!TextUtils.isEmpty(result.data.costTypeId)) {
                    mClassTypeTv.setText(result.data.costTypeName);
                    findViewById(R.id.class_type).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.class_type).setVisibility(View.GONE);
                }
                // With no attachments the row and its divider line are hidden; otherwise the row
                // reads like "2个附件".
                if (result.data.attachmentIdsList.size() < 1) {
                    findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
                    findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
                } else {
                    mAttachmentTv.setText(result.data.attachmentIdsList.size() + "个附件");
                    findViewById(R.id.inc_attachment_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_attachment_list).setVisibility(View.VISIBLE);
                }
                if (result.data.ossUrl.size() < 1) {
                    findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
                    findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
                } else {
                    mOverAttachmentView.setText(result.data.ossUrl.size() + "个附件");
                    findViewById(R.id.inc_over_attachment_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_over_attachment_list).setVisibility(View.VISIBLE);
                }
                // Each image URL is expanded to a full URL and stored as a two-element pair, which
                // is the form the grid adapter and LargeImagePageActivity take.
                List<String[]> picList = new ArrayList<>();
                for (int i = 0; i < result.data.imageUrls.size(); i++) {
                    String url = CommonUtils.getFullImageUrl(result.data.imageUrls.get(i));
                    picList.add(new String[]{url, url});
                }
                mPicAdapter = new ProcessInfoPicGridAdapter(this, picList);
                mPicGridView.setAdapter(mPicAdapter);
                if (mPicAdapter.getCount() == 0) {
                    mPicMainV.setVisibility(View.GONE);
                } else {
                    mPicMainV.setVisibility(View.VISIBLE);
                    mPicTv.setText("财务单据" + "(共" + mPicAdapter.getCount() + "张" + ")");
                }
                mTrackAdapter = new ProcessInfoTrackListAdapter(this, result.data.completeAuthList);
                mTrackAdapter.type = 1;
                mTrackListView.setAdapter(mTrackAdapter);
                // Approval-track entries can carry their own images, attachments and large
                // attachments, each opened in its own viewer.
                mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {
                    @Override
                    public void lookPic(GetProcessRes.AuthList item) {
                        ArrayList<String> picList = new ArrayList<>();
                        for (String url : item.imageUrls) {
                            picList.add(CommonUtils.getFullImageUrl(url));
                        }
                        startActivity(LookPictureListActivity.getLaunchIntent(AMBPAINActivity.this, picList));
                    }

                    @Override
                    public void lookAttach(GetProcessRes.AuthList item) {
                        startActivity(AttachmentListActivity.getLaunchIntent(AMBPAINActivity.this, ConvertUtils.getAttachmentPOByList(item.attachmentsList)));
                    }

                    @Override
                    public void lookOverAttach(GetProcessRes.AuthList item) {
                        startActivity(OverAttachmentActivity.getLaunchIntent(AMBPAINActivity.this, item.ossUrl));
                    }
                });
                // The track header is shown only when the response's approval flag is set.
                if (result.data.approval) {
                    mTrackHeadV.setVisibility(View.VISIBLE);
                } else {
                    mTrackHeadV.setVisibility(View.GONE);
                }
            } else {
                // One specific no-permission message sends the user to login instead of showing a
                // toast.
                if (!TextUtils.equals(result.getErrMsg(), "该用户无此权限")) {
                    App.showToast(result.getErrMsg());
                } else {
                    CommonUtils.doLogin();
                }
            }
        } else if (res instanceof AmbPaAPRes) {
            // Approval result: even when the call succeeds, a non-empty errList shows its first
            // entry and keeps the screen open.
            AmbPaAPRes result = (AmbPaAPRes) res;
            dismissProgress();
            enableRight(true);
            if (res.isSuccess()) {
                if (result.errList.size() > 0) {
                    App.showToast(result.errList.get(0));
                    return;
                }
                App.showToast((isAgree ? "授权" : "驳回") + "成功");
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                if (!TextUtils.equals(result.getErrMsg(), "该用户无此权限")) {
                    App.showToast(res.getErrMsg());
                } else {
                    CommonUtils.doLogin();
                }
            }
        }
    }

    /**
     * Touches only the header buttons the helper reports as displayed. true shows them again with
     * this activity as listener; false disables them.
     */
    private void enableRight(boolean trueOrFalse) {
        if (trueOrFalse) {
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
     * Finds the included row, writes the title into its tv_title, and returns its tv_value for the
     * caller to cast and fill.
     */
    private View initItemView(int viewId, String title) {
        View v = findViewById(viewId);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return v.findViewById(R.id.tv_value);
    }

    /**
     * Blocks the outer scroll view from intercepting only during ACTION_MOVE, and returns false so
     * the remark view still handles the touch and scrolls.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same listener serves four views, so the parent's id picks the behaviour.
        if (parent.getId() == R.id.gv_pic) {
            ArrayList<String[]> picList = new ArrayList<>();
            picList.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, picList, position));
        } else if (parent.getId() == R.id.lv_track) {
            // Tapping a track entry dials that approver, but only when a phone number is present.
            String phone = mTrackAdapter.getItem(position).cellphone;
            if (!TextUtils.isEmpty(phone)) {
                ProgramUtils.gotoDial(this, phone);
            }
        } else if (parent.getId() == R.id.add_gv_pic) {
            // The last cell of the picked-image grid is treated as the add tile and opens the
            // picker with a limit of 10 and the current selection. Other cells open a preview at
            // their position.
            if (position == mSelectPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // The fully qualified AttachmentListActivity here is a different class from the
            // imported viewer. It receives the current local paths and 10 and returns the chosen
            // paths under REQUEST_FILE.
            if (position == mAttachmentAdapter.getCount() - 1) {// 点击最后一个加号
                ArrayList<String> attachmentListFile = new ArrayList<>();
                for (FileNamePO fileNamePO : mAttachmentList) {
                    attachmentListFile.add(fileNamePO.filepath);
                }
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, attachmentListFile, 10), REQUEST_FILE);
            } else {
                FileNamePO fileNamePO = mAttachmentAdapter.getItem(position);
                String filePath = fileNamePO.filepath;
                // A non-add cell opens the attachment's local file from its stored path.
                File file = new File(filePath);
                CommonUtils.openFile(file);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first drops focus from the reason field and hides the keyboard, which is why
        // the field's own click listener has to restore focus.
        mResonEt.setFocusable(false);
        mResonEt.setFocusableInTouchMode(false);
        mResonEt.clearFocus();
        CommonUtils.hideSoftInput1(mResonEt);
        switch (v.getId()) {
            // Reject requires a non-empty reason; approve does not check it.
            case R.id.btn_disagree:// 驳回
                isAgree = false;
                withrawSate = -1;
                if (TextUtils.isEmpty(mResonEt.getText())) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                // The stored fingerprint preference decides between the fingerprint prompt and the
                // password window. Both end in the same continuation, chosen by withrawSate.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_agree:// 授权
                isAgree = true;
                withrawSate = -1;
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.inc_attachment_list:
                startActivity(AttachmentListActivity.getLaunchIntent(this, ConvertUtils.getAttachmentPOByList(mRes.data.attachmentIdsList)));
                break;
            case R.id.inc_over_attachment_list:
                startActivity(OverAttachmentActivity.getLaunchIntent(this, mRes.data.ossUrl));
                break;
            case R.id.work:
                if (mRes != null && !TextUtils.isEmpty(mRes.data.workerPhone)) {
                    ProgramUtils.gotoDial(this, mRes.data.workerPhone);
                }
                break;
            case R.id.edit:// 修改
                // Starts the edit screen from the recorded caller when there is one, so the caller
                // receives its result.
                Activity activity = mAc != null ? mAc : this;
                activity.startActivityForResult(TradeActivity.getLaunchIntent(activity, mRes), 0x3e8);
                break;
            case R.id.back_btn:// 撤回(撤回分两种，撤回和撤回并修改)
                // withdraw offers both withdraw and withdraw-and-edit; revocation offers only
                // plain withdraw. When both flags are false, nothing happens.
                if (mRes.data.withdraw) {
                    showUpdateDialog(new String[]{"撤回", "撤回并修改"}, new int[]{WITHDRAW, WITHDRAWUPDATE});
                } else if (mRes.data.revocation) {
                    showUpdateDialog(new String[]{"撤回",}, new int[]{WITHDRAW});
                }
                break;
        }
    }


    /**
     * 撤销对话框样式
     */
    private void showUpdateDialog(String[] title, int[] id) {
        // Titles and ids are parallel arrays; each index becomes one choice in a dialog that is
        // created once and reused.
        ArrayList<DialogValueHolder> valueHolders = new ArrayList<>();
        for (int i = 0; i < title.length; i++) {
            DialogValueHolder holder = new DialogValueHolder();
            holder.id = id[i];
            holder.name = title[i];
            valueHolders.add(holder);
        }
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(valueHolders);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String name, int id) {
                // Only the two withdraw ids are handled; the choice is stored before
                // authentication so the continuation runs backReq.
                if (id == WITHDRAW || id == WITHDRAWUPDATE) {
                    withrawSate = id;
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
     * Shows the prompt first, then starts authentication with no crypto object, flags 0 and no
     * handler. Outcomes arrive in MyCallBack.
     */
    private void fingerprint() {
        //弹出指纹认证提示框
        showFingerptIdctDialog();
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        manager.authenticate(null, 0, mCancellationSignal, new AMBPAINActivity.MyCallBack(), null);
    }

    @Override
    public void delete(String path, PictureDisplayAdpter pictureDisplayAdpter) {
        mSelectPics.remove(path);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> fileModles, long totalLength, ImageUtil imageUtil) {
        this.fileModles.clear();
        this.fileModles.addAll(fileModles);
        dismissProgress();
        // Cleared before rebuilding so entries left from an earlier attempt are not uploaded
        // twice.
        mTotalFiles.clear();
        for (ImageUtil.ImageFileModle fileModle : this.fileModles) {
            FileNamePO po = new FileNamePO();
            po.realName = fileModle.fileName;
            po.type = "0";
            po.encode = fileModle.imageEncode;
            po.size = fileModle.fileSize;
            po.fileType = fileModle.fileType;
            mTotalFiles.add(po);
        }

        for (FileNamePO fileNamePO : mAttachmentList) {
            fileNamePO.type = "1";
        }
        mTotalFiles.addAll(mAttachmentList);
        showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
    }

    /**
     * 展示当前指纹验证提示框
     */
    private void showFingerptIdctDialog() {

        // Outside touches are ignored so the prompt can be dismissed only by its cancel callback
        // or the back key. Both cancel the running authentication.
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();//取消指纹认证过程
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        mCancellationSignal.cancel();//取消指纹认证过程
                        break;
                }
                // Returning false lets the dialog still handle the back key itself after the
                // signal is cancelled.
                return false;
            }
        });

        dialog.show();
    }

    /**
     * The password window is created once with its callbacks and reset before each display so
     * earlier input does not carry over.
     */
    private void showInputAuzPwdWindow() {
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(final String pwd) {
                    doCheckAuzPwd(pwd);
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
     * Sends the RSA-encrypted password with the user id to the server. On success it stores an
     * encrypted copy in passWord and continues with approval or withdrawal according to
     * withrawSate; on failure it only shows the error.
     */
    private void doCheckAuzPwd(final String pwd) {
        showProgress2(R.string.waiting);
        enableRight(false);
        String userId = App.getInstance().mSession.userId;
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(pwd);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                enableRight(true);
                dismissProgress();
                CheckAuzPwdRes result = (CheckAuzPwdRes) res;
                if (result.isSuccess()) {
                    passWord = CommonUtils.encryptRSA(pwd);
                    if (withrawSate == -1) {
                        handleApproval();
                    } else {
                        backReq();
                    }
                } else {
                    App.showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * Sends status "3" with the stored password. revocation is checked first, so when both flags
     * are true, withdraw is sent as false.
     */
    private void backReq() {
        enableRight(false);
        showProgress2(R.string.waiting);
        AmbPaAPReq req = new AmbPaAPReq();
        req.ids.add(payablesId);
        // 撤销
        req.status = "3";
        if (mRes.data.revocation) { // true表示撤回不修改
            req.withdraw = false;
        } else if (mRes.data.withdraw) {// true表示撤回修改
            req.withdraw = true;
        }
        req.priPassWd = passWord;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                dismissProgress();
                enableRight(true);
                AmbPaAPRes result = (AmbPaAPRes) res;
                if (result.isSuccess()) {
                    if (result.errList.size() > 0) {
                        App.showToast(result.errList.get(0));
                        return;
                    }
                    App.showToast("撤回成功");
                    // For withdraw-and-edit the details are queried again, but the edit screen
                    // opens at once with the mRes held before that asynchronous reload returns.
                    if (withrawSate == WITHDRAWUPDATE) {// 撤回并修改
                        queryShouldPayData();
                        Activity activity = mAc == null ? AMBPAINActivity.this : mAc;
                        activity.startActivityForResult(TradeActivity.getLaunchIntent(activity, mRes), 0x3e8);
                    } else if (withrawSate == WITHDRAW) {// 撤回
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(result.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers leave the current selections untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_IMAGES:
                ArrayList<String> mList = data.getStringArrayListExtra("select_ok_imgs");
                // The returned list replaces the field itself and is also handed to the adapter.
                mSelectPics = mList;
                mSelectPicAdapter.setPicList(mList);
                break;
            case REQUEST_FILE:
                ArrayList<String> attachmentFile = data.getStringArrayListExtra("result_data");
                // Local entries, meaning a path but no id, are dropped before the returned paths
                // are added, so the picker result replaces them. Entries that have an id are kept.
                clearAttachmentList(mAttachmentList);
                for (String filePath : attachmentFile) {
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    FileNamePO po = new FileNamePO();
                    po.id = "";
                    po.realName = CommonUtils.getFileName(filePath);
                    // The display name is computed against the list before this entry is added, so
                    // duplicate names among earlier entries are taken into account.
                    po.virtualName = CommonUtils.getReFileName(po.realName, 0, mAttachmentList);
                    po.filepath = filePath;
                    mAttachmentList.add(po);
                }
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
                break;
        }
    }

    /**
     * 清除 都没有id的附件
     *
     * @param attachmentList
     */
    private void clearAttachmentList(ArrayList<FileNamePO> attachmentList) {
        // Stepping i back after each removal re-checks the element that shifted into that slot.
        // For [a, b] with both local, removing a at index 0 makes the next pass examine b at index
        // 0.
        for (int i = 0; i < attachmentList.size(); i++) {
            if (!TextUtils.isEmpty(attachmentList.get(i).filepath)) {
                if (TextUtils.isEmpty(attachmentList.get(i).id)) {
                    attachmentList.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        mAc = null;
    }

    /**
     * 指纹解锁类
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        // 当出现错误的时候回调此函数
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString)) {
                App.showToast(errString + "");
            }
        }

        // 当指纹验证失败时会回调此函数
        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        // 验证过程中出现提示信息时回调此函数
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast(helpString + "");
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.dismiss();
            App.showToast("验证成功");
            // Uses the password saved in SpApi, encrypted, rather than anything typed on screen.
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            if (withrawSate == -1) {
                handleApproval();
            } else {
                backReq();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (withrawSate == WITHDRAWUPDATE) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Records the calling Activity in mAc, which is used to start the edit screen, and puts the id
     * under ID.
     */
    public static Intent getLaunchIntent(Context context, String id) {
        if (context instanceof Activity) {
            mAc = (Activity) context;
        }
        Intent intent = new Intent(context, AMBPAINActivity.class);
        intent.putExtra(ID, id);
        return intent;
    }
}
