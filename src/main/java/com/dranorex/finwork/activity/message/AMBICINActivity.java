/*
 * Shows one income allocation record loaded by the id in the launching intent, and lets the user
 * approve, reject or withdraw it after a fingerprint or password check, optionally uploading
 * pictures and attachments with the decision. onCreate reads the id, builds the views and sends
 * the detail query; the AMBTraINRes reply fills every row and stores the record in mRes. Agree,
 * reject and the withdraw dialog all lead to verification. withrawSate then decides whether
 * handleApproval or backReq runs, using the encrypted password left in passWord. The static mAc,
 * set by getLaunchIntent and cleared in finish, hosts the edit screen.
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
import com.dranorex.finwork.model.net.AMBICINReq;
import com.dranorex.finwork.model.net.AMBTraINRes;
import com.dranorex.finwork.model.net.AmbICAPReq;
import com.dranorex.finwork.model.net.AmbICAPRes;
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
 * One instance serves as the listener for touches, list and grid item clicks, button clicks,
 * server replies, removal of picked pictures and attachments, and image compression results.
 */
public class AMBICINActivity extends BaseActivity implements View.OnTouchListener,
        AdapterView.OnItemClickListener, View.OnClickListener, ServerListener, PictureDisplayAdpter.OnDeleteListen,
        ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {

    /**
     * Intent extra key written by getLaunchIntent and read back in onCreate.
     */
    public static final String ID = "id";
    private BackHeaderHelper mHelper;
    private NestedScrollView mScrollView;
    private TextView mIdTv, mOldIdTv, mReasonTv, mWorkNameTv, mTypeTv, mIncomeIdTv, mNameTv, mTotalMoneyTv,
            mVirMoneyTv, mFenNameTv, mFenMeTv, mConMeTv, mFenInfoTv, mRemarkTv, mAttachmentTv,
            mOverAttachmentView, mClassTypeTv;
    /**
     * Last successful detail response. onClick's withdraw and edit branches and backReq read
     * mRes.data, so they depend on the detail load having succeeded.
     */
    private AMBTraINRes mRes;
    private NestedListView mFenContenLv;
    /**
     * Record id from the intent. It is the only entry placed in ids for every approval or withdraw
     * request.
     */
    private String payablesId;
    private ProcessInfoTrackListAdapter mTrackAdapter;
    private NestedListView mTrackListView;

    private static final String[] SHARETYPEPAYS = {
            "实际经营外部费用",
            "内部阿米巴费用分配"
    };

    /**
     * Indexed by the parsed res.data.type, so the server code must be 0 or 1; for example "1"
     * shows the second label.
     */
    private static final String[] SHARETYPEINCOMES = {
            "实际经营外部收入",
            "内部阿米巴收入分配"
    };

    /**
     * Indexed by the parsed apportionType code, which must be 0 or 1.
     */
    private static final String[] SHAREMETHODS = {
            "按金额分配",
            "按比例分配"
    };

    /**
     * Indexed by the parsed confirmType code, which must be 0 or 1.
     */
    private static final String[] CONFIRMMETHODS = {
            "会签(所有人都审批)",
            "或签(某个人审批)"
    };

    private View mTrackHeadV, mPicMainV;

    private EditText mResonEt;
    /**
     * Set by the agree or reject button. Requests map true to status "1" and false to "2", and the
     * success toast picks its verb from it.
     */
    private boolean isAgree;

    /**
     * Local paths of the pictures picked for this decision. A picker result replaces the whole
     * list, and handleApproval compresses them before upload.
     */
    private ArrayList<String> mSelectPics = new ArrayList<String>();

    /**
     * Locally picked attachments. Entries with a filepath and an empty id are dropped and rebuilt
     * on every file picker result.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<FileNamePO>();
    private NestedGridView mAddPicGv;
    protected PictureDisplayAdpter mSelectPicAdapter;
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    private InputAuzPwdWindow mInputAuzPwdWindow;
    /**
     * RSA-encrypted authorisation password set after a successful fingerprint or password check,
     * and sent as priPassWd.
     */
    private String passWord;
    private NestedGridView mPicGridView;
    private ProcessInfoPicGridAdapter mPicAdapter;
    private ImageUtil picUtil;
    private TextView mReasonTipTv;
    /**
     * Created in initData only when an id is present.
     */
    private FingerprintManagerCompat manager;
    /**
     * Passed to authenticate. fingerprint() replaces it once it has been cancelled.
     */
    private CancellationSignal mCancellationSignal;
    private ProcessInfoFingptIdctDialog dialog;
    /**
     * Compressed images from the latest compression run. Every outcome of the upload dialog clears
     * it.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<ImageUtil.ImageFileModle>();
    /**
     * Upload list handed to the progress dialog: compressed images with type "0" first, then
     * attachments with type "1". It is cleared on failure, cancel and success so the next attempt
     * builds it again.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<FileNamePO>();
    private TextView mPicTv;
    /**
     * Static, so it is shared by every instance. It holds the activity that built the launch
     * intent and is used to start the edit screen so that activity receives the result; finish
     * resets it to null.
     */
    private static Activity mAc;
    private static final int REQUEST_SELECT_IMAGES = 1001;
    private static final int REQUEST_FILE = 1002;
    private ChooseDialog mChooseDialog;

    /**
     * Item ids offered by the withdraw dialog and stored in withrawSate; WITHDRAWUPDATE also
     * reopens the edit screen.
     */
    private static final int WITHDRAW = 2001;
    private static final int WITHDRAWUPDATE = 2002;


    /**
     * -1 means the next successful verification submits an approval. WITHDRAW or WITHDRAWUPDATE
     * means it submits a withdrawal. The agree and reject buttons reset it to -1.
     */
    private int withrawSate = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and resizes the window when it opens, so the reason
        // field stays reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_amb_income_info);

        // Must be read before initData, which does nothing when the id is empty.
        payablesId = getIntent().getStringExtra(ID);
        initView();
        initData();
    }

    private void initView() {
        // Each initItemView call below labels an included row and returns that row's value
        // TextView.
        mHelper = BackHeaderHelper.init(this)
                .setTitle("阿米巴收入分配详情");
        mReasonTv = initItemView(R.id.reason, "作废原因");
        mIdTv = initItemView(R.id.content_id, "序号:");
        mOldIdTv = initItemView(R.id.old_id, "旧虚拟收入分配序号:");
        mWorkNameTv = initItemView(R.id.work, "发起人:");
        mTypeTv = initItemView(R.id.type, "收入类型:");
        mIncomeIdTv = initItemView(R.id.income_id, "收入序号:");
        mNameTv = initItemView(R.id.name, "分配名称:");
        mTotalMoneyTv = initItemView(R.id.total_money, "收入总金额");
        mVirMoneyTv = initItemView(R.id.vir_money, "本次分配金额");
        mClassTypeTv = initItemView(R.id.class_type, "收入资金分类");
        mFenNameTv = initItemView(R.id.fentan_name, "分配方案名字:");
        mFenNameTv.setHint("暂无");
        mFenMeTv = initItemView(R.id.fentan_method, "分配方式:");
        mConMeTv = initItemView(R.id.confirm_method, "确认方式:");
        mFenInfoTv = initItemView(R.id.fentan_info, "分配情况:");
        mAttachmentTv = initItemView(R.id.inc_attachment_list, "附件列表");
        mAttachmentTv.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mOverAttachmentView = initItemView(R.id.inc_over_attachment_list, "超大附件列表");
        mOverAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));

        mFenContenLv = findViewById(R.id.fen_content);
        mRemarkTv = findViewById(R.id.remark_content);
        new MagnifierTextHelper(this, mRemarkTv);
        mRemarkTv.setHint("暂无备注");
        // The remark text scrolls inside its own box. onTouch stops the outer scroll view from
        // taking its move events.
        mRemarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRemarkTv.setOnTouchListener(this);
        mScrollView = findViewById(R.id.scrollView);
        mPicTv = findViewById(R.id.tv_pic);
        mPicGridView = findViewById(R.id.gv_pic);
        mPicMainV = findViewById(R.id.pic_main);
        mTrackHeadV = findViewById(R.id.lyt_track_header);
        mResonEt = findViewById(R.id.et_reason);
        mReasonTipTv = findViewById(R.id.reason_tip);
        // Counter for the reason field, starting at zero of the 300 limit passed to the change
        // listener below.
        mReasonTipTv.setText("0/300");
        mTrackListView = findViewById(R.id.lv_track);
        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        findViewById(R.id.work).setOnClickListener(this);
        // The hard length cap of 305 sits above the 300 limit given to the change listener,
        // together with its too-long message and the counter view.
        mResonEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由"),
                new InputFilter.LengthFilter(305)});
        CommonUtils.generalEditTextChangedListentWithTv(mResonEt, 300, "审批理由填写过长",
                null, null, false, mReasonTipTv);
        // The activity's onClick turns the field's focusability off on every button press. This
        // handler turns it back on, takes focus and opens the keyboard only when it is off, so
        // taps on a field that already has focus add nothing.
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
        mAddPicGv = findViewById(R.id.add_gv_pic);
        // The adapter gets the current mSelectPics list. After a picker result, setPicList hands
        // it the replacement list.
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);
        NestedGridView nestedGridView = findViewById(R.id.gv_attachment);//add附件及显示
        // The grid's last cell acts as the add button, as onItemClick shows: position count - 1
        // opens the file picker.
        nestedGridView.setAdapter(mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(nestedGridView, this));
        nestedGridView.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);

    }

    private void initData() {
        // Without an id nothing is queried, and the fingerprint manager, signal and dialog stay
        // unset.
        if (TextUtils.isEmpty(payablesId)) return;
        manager = FingerprintManagerCompat.from(this);
        // A fresh signal. fingerprint() swaps in a new one once this has been cancelled, because a
        // cancelled signal stays cancelled.
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(AMBICINActivity.this);
        queryShouldPayData();

    }

    /**
     * The reply comes back to onCompleted as AMBTraINRes, which dismisses the loading view shown
     * here.
     */
    private void queryShouldPayData() {
        showLoad();
        AMBICINReq req = new AMBICINReq();
        req.id = payablesId;
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    /**
     * Builds a new progress dialog on each call, gives it mTotalFiles and an approval request
     * taken from the current reason, status and password, and starts the upload. It is called with
     * max equal to the file count and progress -1; for three files the upload text reads "1/3".
     */
    private void showAddPrgBarDialog(String message, String uploadText, int max, int progress) {
        ProcessAddAttachProgressDialog mProgressDialog = new ProcessAddAttachProgressDialog(this);
        mProgressDialog.setmDialog(mProgressDialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.setUploadNum(uploadText);
        mProgressDialog.setProgressMax(max);
        mProgressDialog.setProgress(progress);
        mProgressDialog.setmAttachmentList(mTotalFiles);
        mProgressDialog.setFileId("");
        mProgressDialog.setUrl("/AppReceivable/processUploadFile/");
        mProgressDialog.setAppId("0x1915");
        // The request is built here, so the reason text and status are fixed at the moment the
        // upload starts.
        mProgressDialog.setGeneralReq(getApprovalReq());
        mProgressDialog.uploadAttachment();
        mProgressDialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            // Failure and cancel only clear the lists, so the user stays on the screen and the
            // next attempt rebuilds them from mSelectPics and mAttachmentList.
            @Override
            public void onFail() {
                AMBICINActivity.this.mTotalFiles.clear();
                AMBICINActivity.this.fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                AMBICINActivity.this.mTotalFiles.clear();
                AMBICINActivity.this.fileModles.clear();
                AMBICINActivity.this.setResult(RESULT_OK);
                AMBICINActivity.this.finish();
            }

            @Override
            public void onCancel() {
                AMBICINActivity.this.mTotalFiles.clear();
                AMBICINActivity.this.fileModles.clear();
            }
        });
        mProgressDialog.show();
    }

    /**
     * Fills the same fields as the direct branch of handleApproval: this id, the encrypted
     * password, the reason text, and status "1" for agree or "2" for reject.
     */
    private BaseRequest getApprovalReq() {
        AmbICAPReq req = new AmbICAPReq();
        req.ids.add(payablesId);
        req.priPassWd = passWord;
        req.reason = mResonEt.getText().toString();
        req.status = isAgree ? "1" : "2";
        return req;
    }

    /**
     * Picks one of three paths. With two pictures and one attachment, the pictures are compressed
     * first and imagesCompass later uploads three entries. With no pictures and two attachments,
     * the upload dialog opens at once showing "1/2". With neither, the decision is sent directly
     * and answered in onCompleted.
     */
    private void handleApproval() {
        if (mSelectPics.size() > 0) {
            showProgress2("正在压缩图片请稍等");
            picUtil = new ImageUtil();
            // Runs asynchronously. The result arrives in imagesCompass because this activity
            // implements ImageCompassToModle.
            picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);

        } else if (mAttachmentList.size() > 0) {

            for (FileNamePO po : mAttachmentList) {
                // Type "1" marks attachments, while imagesCompass marks compressed images "0".
                po.type = "1";
            }
            mTotalFiles.addAll(mAttachmentList);
            showAddPrgBarDialog("正在上传附件/图片...", "1" + "/" + mTotalFiles.size(), mTotalFiles.size(), -1);

        } else {
            showProgress2("正在审批，请稍等");
            // The header buttons stay disabled until the AmbICAPRes branch of onCompleted enables
            // them again.
            enableRight(false);
            AmbICAPReq req = new AmbICAPReq();
            req.ids.add(payablesId);
            req.priPassWd = passWord;
            req.reason = mResonEt.getText().toString();
            req.status = isAgree ? "1" : "2";
            NetworkTool.getInstance().generalServe60s(req, mModel, this);
        }
    }

    @Override
    public void onCompleted(BaseResponse response) {

        // Only the detail reply and the direct approval reply arrive here. The password check and
        // withdraw replies use their own anonymous listeners.
        if (response instanceof AMBTraINRes) {
            dismissLoad();
            AMBTraINRes res = (AMBTraINRes) response;
            if (res.isSuccess()) {
                mRes = res;
                // The reason row is made visible only for a non-empty reason; otherwise it keeps
                // its layout visibility.
                if (!TextUtils.isEmpty(res.data.reason)) {
                    findViewById(R.id.reason).setVisibility(View.VISIBLE);
                    mReasonTv.setText(res.data.reason);
                }
                // The back header button appears when the record can be withdrawn or revoked, and
                // the edit button when it can be applied for again.
                mHelper.isDisplayBack(res.data.withdraw || res.data.revocation, this);
                mHelper.isDisplayEdit(res.data.againApply, this);
                mIdTv.setText(res.data.id);
                mWorkNameTv.setText(res.data.workerName);
                // An empty code leaves the row blank. Otherwise the code is parsed and used as an
                // array index.
                mTypeTv.setText(TextUtils.isEmpty(res.data.type) ? null :
                        SHARETYPEINCOMES[Integer.parseInt(res.data.type)]);

                mIncomeIdTv.setText(res.data.incomeId);
                mNameTv.setText(res.data.name);
                // Both amounts go through getRealMoney, are formatted to two decimals and get the
                // currency suffix.
                mTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(res.data.money)) + "元");
                mVirMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(res.data.apportionMoney)) + "元");

                mFenNameTv.setText(res.data.apportionName);
                mFenMeTv.setText(TextUtils.isEmpty(res.data.apportionType) ? null :
                        SHAREMETHODS[Integer.parseInt(res.data.apportionType)]);
                mConMeTv.setText(TextUtils.isEmpty(res.data.confirmType) ? null :
                        CONFIRMMETHODS[Integer.parseInt(res.data.confirmType)]);
                // Shows the number of allocation items, and the list below renders them.
                mFenInfoTv.setText("共" + res.data.apportionCase.size() + "项");
                mFenContenLv.setAdapter(new TraInFenAdapter(res.data.apportionCase));
                mRemarkTv.setText(res.data.remark);
                // The fund class row is shown only when a class id is present.
                if (!TextUtils.isEmpty(res.data.incomeTypeId)) {
                    mClassTypeTv.setText(res.data.incomeTypeName);
                    findViewById(R.id.class_type).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.class_type).setVisibility(View.GONE);

                }
                // The attachment row and its divider are hidden for an empty list. Otherwise the
                // row shows the count, and tapping it opens AttachmentListActivity.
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

                // Each image path becomes a full URL stored twice as a pair. onItemClick later
                // passes these pairs to the large image viewer.
                List<String[]> list = new ArrayList<String[]>();
                for (int i = 0; i < res.data.imageUrls.size(); i++) {
                    String url = CommonUtils.getFullImageUrl(res.data.imageUrls.get(i));
                    list.add(new String[]{url, url});
                }
                mPicAdapter = new ProcessInfoPicGridAdapter(this, list);
                mPicGridView.setAdapter(mPicAdapter);
                if (mPicAdapter.getCount() == 0) {
                    mPicMainV.setVisibility(View.GONE);
                } else {
                    mPicMainV.setVisibility(View.VISIBLE);
                    mPicTv.setText("财务单据(共" + mPicAdapter.getCount() + "张)");
                }
                // Approval steps already completed. The listener opens each step's pictures,
                // attachments or oversized attachments.
                mTrackAdapter = new ProcessInfoTrackListAdapter(this, res.data.completeAuthList);
                mTrackAdapter.type = 1;
                mTrackListView.setAdapter(mTrackAdapter);
                mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {

                    @Override
                    public void lookPic(GetProcessRes.AuthList authList) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (String imageUrl : authList.imageUrls) {
                            list.add(CommonUtils.getFullImageUrl(imageUrl));
                        }
                        startActivity(LookPictureListActivity.getLaunchIntent(AMBICINActivity.this, list));
                    }

                    @Override
                    public void lookAttach(GetProcessRes.AuthList authList) {
                        startActivity(AttachmentListActivity.getLaunchIntent(AMBICINActivity.this, ConvertUtils.getAttachmentPOByList(authList.attachmentsList)));
                    }

                    @Override
                    public void lookOverAttach(GetProcessRes.AuthList authList) {
                        startActivity(OverAttachmentActivity.getLaunchIntent(AMBICINActivity.this, authList.ossUrl));


                    }
                });

                // The track header shows only when the record's approval flag is set.
                if (res.data.approval) {
                    mTrackHeadV.setVisibility(View.VISIBLE);
                } else {
                    mTrackHeadV.setVisibility(View.GONE);
                }

            } else {
                // This permission error message sends the user to login; any other message is
                // shown as a toast.
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                } else
                    App.showToast(res.getErrMsg());
            }

        } else if (response instanceof AmbICAPRes) {
            AmbICAPRes res = (AmbICAPRes) response;
            dismissProgress();
            enableRight(true);
            // A successful reply that still carries errList entries shows only the first one and
            // keeps the screen open. Only an empty errList finishes with RESULT_OK.
            if (response.isSuccess()) {
                if (res.errList.size() > 0) {
                    App.showToast(res.errList.get(0));
                    return;
                }
                App.showToast((isAgree ? "授权" : "驳回") + "成功");
                setResult(RESULT_OK);
                finish();
            } else {
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                } else
                    App.showToast(response.getErrMsg());
            }
        }
    }

    /**
     * Touches only the header buttons already displayed, so a hidden button is never brought back.
     * Callers pass false before a request and true when its reply arrives.
     */
    private void enableRight(boolean isEnable) {
        if (isEnable) {
            if (mHelper.isDisplayEdit())
                mHelper.isDisplayEdit(true, this);
            if (mHelper.isDisplayBack())
                mHelper.isDisplayBack(true, this);
        } else {
            if (mHelper.isDisplayEdit())
                mHelper.displayEditFalse();
            if (mHelper.isDisplayBack())
                mHelper.displayBackEnableFalse();
        }
    }

    /**
     * Each id names an included row holding a tv_title label and a tv_value field; only the value
     * view is returned.
     */
    private TextView initItemView(int layoutId, String title) {
        View view = findViewById(layoutId);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        return view.findViewById(R.id.tv_value);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the finger moves, the scroll view is asked not to intercept, so the remark text
        // can scroll. Any other action releases this. Returning false lets the TextView still
        // handle the event.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 通知父VIEW 不要干扰
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the id of the list or grid that was tapped.
        if (parent.getId() == R.id.gv_pic) {
            // Copies the URL pairs so the viewer opens at the tapped picture.
            ArrayList list = new ArrayList();
            list.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, list, position));
        } else if (parent.getId() == R.id.lv_track) {
            // Tapping an approval step dials that approver when a phone number is present.
            String phone = mTrackAdapter.getItem(position).cellphone;
            if (!TextUtils.isEmpty(phone)) {
                ProgramUtils.gotoDial(this, phone);
            }

        } else if (parent.getId() == R.id.add_gv_pic) {
            // The last cell of the picked-picture grid is the add cell. It opens the picker with a
            // limit of 10 and the current selection; any other cell previews the chosen pictures.
            if (position == mSelectPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this,
                        10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics,
                        position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // The last attachment cell opens the file picker with the current paths and a limit of
            // 10. Any other cell opens that file.
            if (position == mAttachmentAdapter.getCount() - 1) {
                ArrayList<String> filepaths = new ArrayList<String>();
                for (FileNamePO po : mAttachmentList) {
                    filepaths.add(po.filepath);
                }
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(
                        this, filepaths, 10), REQUEST_FILE);
            } else {
                FileNamePO po = mAttachmentAdapter.getItem(position);
                CommonUtils.openFile(new File(po.filepath));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first removes focus and the keyboard from the reason field. The field's own
        // click handler restores them.
        mResonEt.setFocusable(false);
        mResonEt.setFocusableInTouchMode(false);
        mResonEt.clearFocus();
        CommonUtils.hideSoftInput1(mResonEt);

        switch (v.getId()) {

            // When the record can be withdrawn, two choices are offered; when it can only be
            // revoked, just the first. The choice is handled in showUpdateDialog's callback.
            case R.id.back_btn:
                //撤回
                if (mRes.data.withdraw) {
                    showUpdateDialog(new String[]{
                                    "撤回", "撤回并修改"},
                            new int[]{WITHDRAW, WITHDRAWUPDATE});
                } else if (mRes.data.revocation) {
                    showUpdateDialog(new String[]{
                                    "撤回"},
                            new int[]{WITHDRAW});
                }

                break;

            case R.id.btn_agree:
                // Agreeing needs no reason. Resetting withrawSate makes a successful verification
                // call handleApproval.
                isAgree = true;
                withrawSate = -1;
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();

                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_disagree:
                isAgree = false;
                withrawSate = -1;
                // Rejecting is refused until a reason has been typed.
                if (TextUtils.isEmpty(mResonEt.getText())) {
                    App.showToast("请填写审批意见.");
                } else {
                    if (SpApi.getFingerprintIdct()) {
                        fingerprint();

                    } else {
                        showInputAuzPwdWindow();
                    }
                }
                break;
            case R.id.edit:

                // Launches from the recorded caller when there is one, so request code 1000 is
                // answered to that activity rather than to this one.
                Activity activity = mAc != null ? mAc : AMBICINActivity.this;
                mRes.type = 1;
                activity.startActivityForResult(TradeActivity.getLaunchIntent
                        (activity, mRes), 1000);
                break;
            case R.id.inc_attachment_list:
                startActivity(AttachmentListActivity.getLaunchIntent(this,
                        ConvertUtils.getAttachmentPOByList(mRes.data.attachmentIdsList)));
                break;
            case R.id.inc_over_attachment_list:
                startActivity(OverAttachmentActivity.getLaunchIntent(this, mRes.data.ossUrl));
                break;
            // Dials the initiator when the record is loaded and has a phone number.
            case R.id.work:
                if (mRes != null && !TextUtils.isEmpty(mRes.data.workerPhone))
                    ProgramUtils.gotoDial(AMBICINActivity.this, mRes.data.workerPhone);
                break;
        }
    }

    /**
     * itemStrs and itemIds are parallel arrays, and each index becomes one holder. The dialog is
     * created once, but its list and callback are replaced on every call.
     */
    private void showUpdateDialog(String[] itemStrs, int[] itemIds) {
        ArrayList<DialogValueHolder> holders = new ArrayList<DialogValueHolder>();
        for (int i = 0; i < itemStrs.length; i++) {
            DialogValueHolder holder = new DialogValueHolder();
            holder.id = itemIds[i];
            holder.name = itemStrs[i];
            holders.add(holder);
        }
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(holders);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {

            @Override
            public void onItemClick(String itemStr, int itemId) {
                // 2001 and 2002 are WITHDRAW and WITHDRAWUPDATE. The choice is stored before
                // verification so the success path runs backReq.
                if (itemId == 2001 || itemId == 2002) {
                    withrawSate = itemId;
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
     * Shows the prompt, then starts authentication with no crypto object and flags 0. Results
     * arrive in MyCallBack, and cancelling the signal stops the scan.
     */
    private void fingerprint() {
        showFingerptIdctDialog();
        if (mCancellationSignal.isCanceled())
            mCancellationSignal = new CancellationSignal();
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    @Override
    public void delete(String path, PictureDisplayAdpter adpter) {
        // Removes the first entry equal to the path.
        mSelectPics.remove(path);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {

        // Removes by index, then hands the whole list back to the adapter.
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long totalSize, ImageUtil util) {

        // Starts from this compression's output only, then rebuilds mTotalFiles with images first.
        // For example, two images plus one attachment give three entries and an upload text of
        // "1/3".
        fileModles.clear();
        fileModles.addAll(imageEncodes);
        dismissProgress();
        mTotalFiles.clear();
        for (ImageUtil.ImageFileModle modle : fileModles) {
            FileNamePO po = new FileNamePO();
            po.realName = modle.fileName;
            po.type = "0";
            po.encode = modle.imageEncode;
            po.size = modle.fileSize;
            po.fileType = modle.fileType;
            mTotalFiles.add(po);
        }
        for (FileNamePO po : mAttachmentList) {
            po.type = "1";
        }
        mTotalFiles.addAll(mAttachmentList);
        showAddPrgBarDialog("正在上传附件/图片...", "1" + "/" + mTotalFiles.size(), mTotalFiles.size(), -1);

    }

    /**
     * Help and error callbacks show any non-empty message, and a failed match shows a fixed toast.
     * Only success continues to the request.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString))
                App.showToast("" + helpString);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString))
                App.showToast("" + errString);
        }

        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.dismiss();
            App.showToast("验证成功");
            // The fingerprint path asks for no password. It encrypts the stored authorisation
            // password the same way doCheckAuzPwd encrypts typed input, then branches on
            // withrawSate the same way.
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            if (withrawSate == -1) {
                handleApproval();
            } else {
                backReq();
            }
        }
    }

    private void showFingerptIdctDialog() {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        // The cancel callback and the back key both cancel the signal. onKey returns false, so the
        // dialog's own back handling still runs.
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
     * The window is built once. Each showing resets it, and "forget password" only closes it.
     */
    private void showInputAuzPwdWindow() {
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {

                @Override
                public void onInputCompleted(String pwd) {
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
     * Sends the typed password RSA-encrypted with the session user id. The parameter hides the
     * field of the same name, so the field is written through AMBICINActivity.this. Header buttons
     * stay disabled until the reply.
     */
    private void doCheckAuzPwd(final String passWord) {

        showProgress2(R.string.waiting);
        enableRight(false);
        String loginName = App.getInstance().mSession.userId;
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(passWord);
        req.userId = loginName;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                enableRight(true);
                dismissProgress();
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    AMBICINActivity.this.passWord = CommonUtils.encryptRSA(passWord);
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
     * Sends status "3" with the verified password. withdraw is false for a revocable record and
     * true for a withdrawable one; when neither flag is set it keeps the request's default.
     */
    private void backReq() {
        enableRight(false);
        showProgress2(R.string.waiting);
        AmbICAPReq req = new AmbICAPReq();
        req.ids.add(payablesId);
        req.status = "3";
        if (mRes.data.revocation) {
            req.withdraw = false;
        } else if (mRes.data.withdraw) {
            req.withdraw = true;

        }
        req.priPassWd = passWord;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                enableRight(true);
                AmbICAPRes res = (AmbICAPRes) response;
                if (res.isSuccess()) {
                    if (res.errList.size() > 0) {
                        App.showToast(res.errList.get(0));
                        return;
                    }
                    App.showToast("撤回成功");
                    // After withdraw-and-edit, the details are reloaded and the edit screen opens
                    // while this screen stays. A plain withdraw closes with RESULT_OK.
                    if (AMBICINActivity.this.withrawSate == AMBICINActivity.WITHDRAWUPDATE) {
                        queryShouldPayData();
                        Activity activity = mAc != null ? mAc : AMBICINActivity.this;
                        mRes.type = 1;
                        activity.startActivityForResult(TradeActivity.getLaunchIntent
                                (activity, mRes), 1000);
                    } else if (AMBICINActivity.this.withrawSate == AMBICINActivity.WITHDRAW) {
                        AMBICINActivity.this.setResult(RESULT_OK);
                        AMBICINActivity.this.finish();
                    }
                } else {
                    // The error is shown first; the permission message also sends the user to
                    // login.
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
        // Cancelled pickers change nothing, and data is read only for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case REQUEST_SELECT_IMAGES:
                // The picker returns the full selection, which replaces the list and is handed to
                // the adapter.
                mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                mSelectPicAdapter.setPicList(mSelectPics);
                break;
            case REQUEST_FILE:
                ArrayList<String> filePaths = data.getStringArrayListExtra("result_data");
                // Local-only entries are dropped and rebuilt from the returned paths, skipping
                // empty ones. Entries with a server id are kept.
                clearAttachmentList(mAttachmentList);
                for (String filepath : filePaths) {
                    if (TextUtils.isEmpty(filepath)) continue;
                    FileNamePO po = new FileNamePO();
                    po.id = "";
                    po.realName = CommonUtils.getFileName(filepath);
                    // getReFileName receives the entries added so far, so each new name is chosen
                    // against them.
                    po.virtualName = CommonUtils.getReFileName(po.realName, 0, mAttachmentList);
                    po.filepath = filepath;
                    mAttachmentList.add(po);
                }
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
                break;

        }

    }

    /**
     * Removes entries that have a local path and no id. The i-- compensates for the shift after
     * each removal. Example: [local A, local B, C with id] removes A at 0, steps back, removes B
     * at 0, and keeps C.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> pos) {
        for (int i = 0; i < pos.size(); i++) {
            if (!TextUtils.isEmpty(pos.get(i).filepath) &&
                    TextUtils.isEmpty(pos.get(i).id)) {
                pos.remove(i);
                i--;
            }
        }
    }

    /**
     * Records the caller in the static mAc when it is an Activity, and stores the record id under
     * ID.
     */
    public static Intent getLaunchIntent(Context from, String payablesId) {
        if (from instanceof Activity) {
            mAc = (Activity) from;
        }
        Intent intent = new Intent(from, AMBICINActivity.class);
        intent.putExtra(ID, payablesId);
        return intent;
    }


    /**
     * After a withdraw-and-edit, leaving by back still reports RESULT_OK to the caller.
     */
    @Override
    public void onBackPressed() {
        if (withrawSate == AMBICINActivity.WITHDRAWUPDATE) {
            this.setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every exit, including the success callbacks, clears the static caller reference.
     */
    @Override
    public void finish() {
        super.finish();
        mAc = null;
    }
}
