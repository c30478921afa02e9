/*
 * Shows the details of one payable record, fetched by the id in the launch intent, and lets the
 * user approve it, reject it with a reason, or close it out, each only after a password or
 * fingerprint check. onCreate reads the id and sends the detail query. onCompleted fills the views
 * and keeps the response in mGetContractRes, and onClick ignores every tap until that is set. The
 * approve, reject and close-out buttons set isAgree and isNode and then open PasswordManageHelper.
 * Its callback stores the encrypted password in passWord and calls either reqNode or
 * handleApproval. handleApproval compresses any chosen images, merges them with the picked
 * attachments into mTotalFiles and sends the approval through an upload dialog, or sends it
 * directly when there is nothing to upload.
 */
package com.dranorex.finwork.activity.app;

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
import com.dranorex.finwork.activity.message.ContractInfoActivity;
import com.dranorex.finwork.activity.message.LookPictureListActivity;
import com.dranorex.finwork.activity.message.PayInfoListActivity;
import com.dranorex.finwork.activity.message.SPStageDetailListActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.MagnifierTextHelper;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.ShouldPayApprovalReq;
import com.dranorex.finwork.model.net.ShouldPayApprovalRes;
import com.dranorex.finwork.model.net.ShouldPayInfoReq;
import com.dranorex.finwork.model.net.ShouldPayNodeReq;
import com.dranorex.finwork.model.net.ShouldPayNodeRes;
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

/**
 * The activity is its own touch, item-click, click, server, picture-delete, attachment-delete and
 * image-compression listener, so onItemClick and onClick dispatch on the id of the view that
 * fired.
 */
public class ShouldPayInfoActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener,
        View.OnClickListener, ServerListener, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback,ImageUtil.ImageCompassToModle {
    /**
     * Intent extra key written by getLaunchIntent and read in onCreate.
     */
    public static final String ID = "id";
    /**
     * 选择图片
     */
    protected static final int REQUEST_SELECT_IMAGES = 1001;
    /**
     * 选择附件
     */
    protected static final int REQUEST_FILE = 1002;

    /**
     * Type tag passed to showDialog; the dialog's right button only acts when the tag equals this
     * value.
     */
    protected static final int ACTION_NODE = 2000;
    private BackHeaderHelper mHelper;

    private TextView mReason;
    private TextView mShouldPayIdTv;
    private TextView mShouldPayFundTv;
    private TextView mShouldPayPathTv;
    private TextView mMoneyTv;
    private TextView mProjectTv;
    private TextView mShouldPayAgentTv;
    private TextView mPersonTv;
    private TextView mRemarkTv;

    private TextView mAlMoneyTv;
    private TextView mNoMoneyTv;
    private TextView mAttachmentTv;
    private TextView mOverAttachmentView;

    private TextView mContractIdTv;
    private TextView mSupplierTv;
    private TextView mCustomerTv;

    private View mJieXiangLy;
    private Button mJieXiangBtn;

    private NestedScrollView mScrollView;

    private TextView mPicTv;
    private NestedGridView mPicGridView;
    private View mPicMainV;
    private TextView mReasonTipTv;
    private NestedListView mTrackListView;
    private View mTrackHeadV;

    private ProcessInfoPicGridAdapter mPicAdapter;
    private ProcessInfoTrackListAdapter mTrackAdapter;

    private EditText mResonEt;

    private PromptDialog mPromptDialog;
    private PasswordManageHelper mPasswordHelper;

    /**
     * Last successful detail response. It stays null until the first load succeeds, and onClick
     * returns early while it is null.
     */
    private ShouldPayInfoRes mGetContractRes;

    /**
     * Payable id from the launch intent, sent in the detail, approval and close-out requests.
     */
    private String payablesId;

    /**
     * true for approve and false for reject; getApprovalReq and handleApproval turn it into status
     * "1" or "2".
     */
    private boolean isAgree;
    /**
     * Chooses what runs after the password check: true sends the close-out request, false sends
     * the approval.
     */
    private boolean isNode;
    /**
     * RSA-encrypted password, set only after a successful fingerprint or server check, and sent as
     * priPassWd.
     */
    private String passWord;
    private NestedGridView mAddPicGv;
    protected PictureDisplayAdpter mSelectPicAdapter;
    /**
     * Paths of the chosen images. onActivityResult replaces this list with a new one, so it then
     * calls setPicList to point the adapter at it again.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();

    /**
     * Attachment files picked through the attachment picker, shown in the gv_attachment grid.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();

    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    private ImageUtil picUtil;
    /**
     * Results of the last image compression, copied in imagesCompass and cleared by every upload
     * dialog callback.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();

    /**
     * Combined upload list: compressed images with type "0" first, then attachments with type "1".
     * Each dialog callback clears it so that a retry builds it again from the start.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window when the soft keyboard opens, so the layout shrinks instead of being
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_should_pay_info);
        // May be null; initData then skips the query, and onClick stays inert because
        // mGetContractRes never gets set.
        payablesId = getIntent().getStringExtra(ID);
        initView();
        initData();
    }

    /**
     * Binds each labelled row through initItemView and sets its title. It then wires the click
     * listeners, the reason editor with its counter, the image and attachment pickers, and the
     * password helper.
     */
    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("应付详情");
        mReason = (TextView) initItemView(R.id.reason, "失效原因:");
        mShouldPayIdTv = (TextView) initItemView(R.id.should_pay_id, "应付序号:");
        mShouldPayFundTv = (TextView) initItemView(R.id.should_pay_fund, "应付款项:");
        mShouldPayPathTv = (TextView) initItemView(R.id.should_pay_path, "应付流程:");
        mMoneyTv = (TextView) initItemView(R.id.should_pay_money, "应付总金额:");
        mAlMoneyTv = (TextView) initItemView(R.id.should_pay_al_money, "已付金额:");
        mNoMoneyTv = (TextView) initItemView(R.id.should_pay_no_money, "未付金额:");
        mProjectTv = (TextView) initItemView(R.id.project_name, "项目名称:");
        // The project row is hidden, but onCompleted still fills its value view.
        findViewById(R.id.project_name).setVisibility(View.GONE);
        mProjectTv.setHint("暂无");
        mShouldPayAgentTv = (TextView) initItemView(R.id.should_pay_agent, "打款方案:");
        mPersonTv = (TextView) initItemView(R.id.principal, "负责人:");

        mContractIdTv = (TextView) initItemView(R.id.contract_id, "关联支出合同:");
        mContractIdTv.setHint("暂无关联支出合同");

        mSupplierTv = (TextView) initItemView(R.id.supplier, "供应商:");
        mSupplierTv.setHint("暂无");

        mCustomerTv = (TextView) initItemView(R.id.customer, "客户名称:");
        mCustomerTv.setHint("暂无");

        mAttachmentTv = (TextView) initItemView(R.id.inc_attachment_list, "附件列表:");
        // Both attachment rows use the theme colour because tapping them opens the matching
        // attachment list in onClick.
        mAttachmentTv.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mOverAttachmentView = (TextView) initItemView(R.id.inc_over_attachment_list, "超大附件列表:");
        mOverAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));

        mJieXiangLy = findViewById(R.id.jiexiang_main);
        mJieXiangBtn = findViewById(R.id.jiexiang);
        mJieXiangBtn.setOnClickListener(this);

        mRemarkTv = findViewById(R.id.remark_content);
        // The remark view scrolls within itself. onTouch keeps the outer NestedScrollView from
        // taking its move gestures.
        new MagnifierTextHelper(this, mRemarkTv);
        mRemarkTv.setHint("暂无备注");
        mRemarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRemarkTv.setOnTouchListener(this);

        mScrollView = findViewById(R.id.scrollView);

        mPicTv = findViewById(R.id.tv_pic);
        mPicGridView = findViewById(R.id.gv_pic);
        mPicMainV = findViewById(R.id.pic_main);

        mTrackHeadV = findViewById(R.id.lyt_track_header);

        mResonEt = findViewById(R.id.et_reason);
        mReasonTipTv = findViewById(R.id.reason_tip);
        // Starting value of the counter that the text-change listener set up below keeps up to
        // date.
        mReasonTipTv.setText("0/300");
        mTrackListView = findViewById(R.id.lv_track);

        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);

        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);

        // The hard length cap of 305 is above the 300 limit given to the change listener below,
        // which also gets the counter view and the too-long message.
        mResonEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由"),
                new InputFilter.LengthFilter(305)});
        CommonUtils.generalEditTextChangedListentWithTv(mResonEt, 300, "审批理由填写过长",
                null, null, false, mReasonTipTv);

        // onClick makes this field unfocusable before every action, so this tap handler is what
        // makes it focusable again and opens the keyboard.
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
        // onItemClick treats the last cell of this grid as the add cell and every other cell as a
        // preview.
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);

        NestedGridView lv = findViewById(R.id.gv_attachment);
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(lv, this);
        lv.setAdapter(mAttachmentAdapter);
        lv.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);

        // Both password routes below end in the same choice between reqNode and handleApproval,
        // made from isNode.
        mPasswordHelper = new PasswordManageHelper(this);
        mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String password) {
                // A typed password is first checked by the server in doCheckAuzPwd before it is
                // used.
                doCheckAuzPwd(password);
            }

            @Override
            protected void onFingerprintSuccess() {
                App.showToast("验证成功");
                // The fingerprint route skips the server check and encrypts the password stored
                // through SpApi.
                passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
                // The same password prompt serves both close-out and approve/reject. The branch
                // depends on which button opened the prompt.
                if (isNode) {
                    reqNode();
                }else {
                    handleApproval();
                }
            }
        });
    }

    /**
     * With no id, no loading indicator is shown and no request is sent.
     */
    private void initData() {
        if (TextUtils.isEmpty(payablesId)) {
            return;
        }
        // The loading indicator is dismissed in the ShouldPayInfoRes branch of onCompleted.
        showLoad();
        queryShouldPayData();
    }

    private void queryShouldPayData() {
        ShouldPayInfoReq req = new ShouldPayInfoReq();
        req.payablesId = payablesId;
        // The reply arrives in onCompleted, which tells it apart from the approval reply by its
        // response type.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    /**
     * Builds a non-cancelable dialog that uploads mTotalFiles and carries the approval request
     * from getApprovalReq, so the approval is sent with the upload. With 3 files it starts at
     * "1/3" with a maximum of 3. All three callbacks clear mTotalFiles and fileModles, and only
     * success sets RESULT_OK and finishes.
     */
    private void showAddPrgBarDialog(String message,String uploadNum,int maxNum,int progress) {
        ProcessAddAttachProgressDialog progressDg = new ProcessAddAttachProgressDialog(this);
        progressDg.setmDialog(progressDg);
        progressDg.setCancelable(false);
        progressDg.setMessage(message);
        progressDg.setUploadNum(uploadNum);
        progressDg.setProgressMax(maxNum);
        progressDg.setProgress(progress);

        progressDg.setmAttachmentList(mTotalFiles);
        progressDg.setFileId("");
        progressDg.setUrl("/AppReceivable/processUploadFile/");
        progressDg.setAppId("0x1915");

        // The request is built now, so it captures isAgree, passWord and the reason text as they
        // are when the upload starts.
        progressDg.setGeneralReq(getApprovalReq());
        progressDg.uploadAttachment();
        progressDg.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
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
        progressDg.show();
    }

    /**
     * Holds the same fields as the direct request in handleApproval's last branch: the single
     * payable id, the encrypted password, isWithdraw "0", the reason, and status "1" to approve or
     * "2" to reject.
     */
    private BaseRequest getApprovalReq() {
        ShouldPayApprovalReq req = new ShouldPayApprovalReq();
        req.confirmPayablesId.add(payablesId);
        req.priPassWd = passWord;
        req.isWithdraw = "0";
        req.reason = mResonEt.getText().toString();
        req.status = isAgree ? "1" : "2";
        return req;
    }

    /**
     * Has three cases. With images it compresses them and continues in imagesCompass. With only
     * attachments it uploads them straight away. With neither it sends a plain approval request.
     * For example, no images and 2 attachments opens the upload dialog at "1/2", while an empty
     * selection leads to the ShouldPayApprovalRes branch of onCompleted.
     */
    private void handleApproval() {
        if (mSelectPics.size() > 0) {
            showProgress2("正在压缩图片请稍等");
            picUtil = new ImageUtil();
            // Compression runs asynchronously and reports to imagesCompass, because this activity
            // implements ImageCompassToModle.
            picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
        } else if (mAttachmentList.size() > 0) {
            // Closes the spinner left open by doCheckAuzPwd before the upload dialog takes over.
            dismissProgress();
            for(FileNamePO po :mAttachmentList){
                // Marks every picked file as an attachment; compressed images are marked "0" in
                // imagesCompass.
                po.type ="1";
            }
            mTotalFiles.addAll(mAttachmentList);
            showAddPrgBarDialog("正在上传附件/图片...","1/"+mTotalFiles.size(),mTotalFiles.size(),-1);
        } else {
            showProgress2(R.string.waiting);
            ShouldPayApprovalReq req = new ShouldPayApprovalReq();
            req.confirmPayablesId.add(payablesId);
            req.priPassWd = passWord;
            req.isWithdraw = "0";
            req.reason = mResonEt.getText().toString();
            req.status = isAgree ? "1" : "2";
            NetworkTool.getInstance().generalServe60s(req, mModel, this);
        }
    }

    /**
     * Handles only the detail and approval replies; the password check and the close-out use their
     * own listeners.
     */
    @Override
    public void onCompleted(BaseResponse res) {
        if (res instanceof ShouldPayInfoRes) {
            dismissLoad();
            ShouldPayInfoRes resp = (ShouldPayInfoRes) res;
            if (resp.isSuccess()) {
                mGetContractRes = resp;
                mShouldPayIdTv.setText(resp.id);
                mShouldPayFundTv.setText(resp.payeeName);
                mShouldPayPathTv.setText(resp.flowName);
                mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(resp.amount) + "元");
                mProjectTv.setText(resp.projectName);
                mShouldPayAgentTv.setText(resp.payableTime);
                mSupplierTv.setText(resp.supplier);
                mCustomerTv.setText(resp.customer);
                // This overwrites the value set two lines earlier, so the payment-plan row shows
                // the number of installments, such as "共3期" for 3. Tapping it opens the
                // installment detail list.
                mShouldPayAgentTv.setText("共" + resp.installmentsList.size() + "期");
                findViewById(R.id.should_pay_agent).setOnClickListener(this);
                mPersonTv.setText(resp.headName);
                mRemarkTv.setText(resp.remark);

                mAlMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(resp.paid) + "元");
                mNoMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(resp.unPaid) + "元");
                // The paid row opens the payment list only when the paid amount is not zero. For
                // "0.00" the value is 0, so the row gets no listener and its arrow drawable is
                // removed.
                if (Double.parseDouble(resp.paid)!=0){
                    findViewById(R.id.should_pay_al_money).setOnClickListener(this);
                }else {
                    mAlMoneyTv.setCompoundDrawables(null,null,null,null);
                }

                if (TextUtils.isEmpty(resp.flowName)) {
                    findViewById(R.id.should_pay_path).setVisibility(View.GONE);
                }

                // The reason row appears only in this state, with the label set in initView.
                if (TextUtils.equals("4", resp.status)) {//已失效
                    findViewById(R.id.reason).setVisibility(View.VISIBLE);
                    mReason.setText(resp.reason);
                }
                if (resp.attachment.size() < 1) {
                    findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
                    findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
                } else {
                    mAttachmentTv.setText(resp.attachment.size()+"个附件");
                    findViewById(R.id.inc_attachment_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_attachment_list).setVisibility(View.VISIBLE);
                }

                if (resp.ossUrl.size() < 1) {
                    findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
                    findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
                } else {
                    mOverAttachmentView.setText(resp.ossUrl.size()+"个附件");
                    findViewById(R.id.inc_over_attachment_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_over_attachment_list).setVisibility(View.VISIBLE);
                }

                // Each small-image URL is expanded to a full URL and stored twice as a pair, and
                // onItemClick passes these pairs on to LargeImagePageActivity.
                List<String[]> mImgs = new ArrayList<>();
                String imgUrl;
                for (int i = 0; i < resp.imageSmUrls.size(); i++) {
                    imgUrl = CommonUtils.getFullImageUrl(resp.imageSmUrls.get(i));
                    mImgs.add(new String[]{imgUrl, imgUrl});
                }
                mPicAdapter = new ProcessInfoPicGridAdapter(this, mImgs);
                mPicGridView.setAdapter(mPicAdapter);
                // The whole picture section is hidden when the record has no images; otherwise its
                // title shows the count.
                if (mPicAdapter.getCount() == 0) {
                    mPicMainV.setVisibility(View.GONE);
                } else {
                    mPicMainV.setVisibility(View.VISIBLE);
                    mPicTv.setText("财务单据(共" + mPicAdapter.getCount() + "张)");
                }

                mTrackAdapter = new ProcessInfoTrackListAdapter(this, resp.completeAuthList);
                mTrackAdapter.type = 1;
                mTrackListView.setAdapter(mTrackAdapter);

                // Lets each approval-track entry open that approver's images, attachments or
                // oversized attachments.
                mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {
                    @Override
                    public void lookPic(GetProcessRes.AuthList authList) {
                        ArrayList<String> imgs = new ArrayList<>();
                        for (String img : authList.imageUrls) {
                            imgs.add(CommonUtils.getFullImageUrl(img));
                        }
                        startActivity(LookPictureListActivity.getLaunchIntent(ShouldPayInfoActivity.this, imgs));
                    }

                    @Override
                    public void lookAttach(GetProcessRes.AuthList authList) {
                        startActivity(AttachmentListActivity.getLaunchIntent(ShouldPayInfoActivity.this, ConvertUtils.getAttachmentPOByList(authList.attachmentsList)));
                    }
                    @Override
                    public void lookOverAttach(GetProcessRes.AuthList authList) {
                        startActivity(OverAttachmentActivity.getLaunchIntent(ShouldPayInfoActivity.this,authList.ossUrl));
                    }
                });

                // The header is shown only when the response allows authorizing and the status is
                // "0"; otherwise it is hidden.
                if (resp.canAuth && resp.status.equals("0")) {
                    mTrackHeadV.setVisibility(View.VISIBLE);
                } else {
                    mTrackHeadV.setVisibility(View.GONE);
                }

                // The close-out section follows the conclusion flag of the response.
                if (resp.conclusion) {
                    mJieXiangLy.setVisibility(View.VISIBLE);
                } else {
                    mJieXiangLy.setVisibility(View.GONE);
                }

                // Without a contract id the row keeps its hint and gets no arrow and no click
                // listener.
                if (!TextUtils.isEmpty(resp.contractId)) {
                    initAddTipImage(mContractIdTv, R.mipmap.ic_arrow_right);
                    mContractIdTv.setText("合同序号：" + resp.contractId);
                    findViewById(R.id.contract_id).setOnClickListener(this);
                }
            } else {
                App.showToast(resp.getErrMsg());
                // An error message equal to the no-permission text sends the user to log in.
                if (TextUtils.equals(resp.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        } else if (res instanceof ShouldPayApprovalRes) {
            ShouldPayApprovalRes resp = (ShouldPayApprovalRes) res;
            dismissProgress();
            if (res.isSuccess()) {
                // A successful reply that has entries in errList is still shown as an error: the
                // first entry is shown and the screen stays open.
                if (resp.errList.size() > 0) {
                    App.showToast(resp.errList.get(0));
                    return;
                }
                // Shows approve success or reject success, depending on isAgree.
                App.showToast((isAgree ? "授权" : "驳回") + "成功");
                setResult(RESULT_OK);
                finish();
            } else {
                App.showToast(res.getErrMsg());
                if (TextUtils.equals(resp.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        }
    }

    /**
     * Each row is an included layout with a tv_title and a tv_value view. This sets the title and
     * returns the value view, which callers cast to TextView.
     */
    private View initItemView(int id, String tv) {
        View v = findViewById(id);
        ((TextView) v.findViewById(R.id.tv_title)).setText(tv);
        return v.findViewById(R.id.tv_value);
    }

    /**
     * setCompoundDrawables draws nothing until bounds are set, so the drawable is first given its
     * intrinsic size and then placed on the right with 5dp padding.
     */
    private void initAddTipImage(TextView textView, int res) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
    }

    /**
     * While a finger moves over the remark, the parent may not intercept, so the remark scrolls.
     * Any other action releases the parent. Returning false lets the TextView handle the event as
     * usual.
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
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        if (parent.getId() == R.id.gv_pic) {
            ArrayList datas = new ArrayList<>();
            datas.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, datas, pos));
        } else if (parent.getId() == R.id.lv_track) {
            // Tapping an approval-track entry dials that approver's phone, but only if a number is
            // present.
            String phone = mTrackAdapter.getItem(pos).cellphone;
            if (!TextUtils.isEmpty(phone)) {
                ProgramUtils.gotoDial(this, phone);
            }
        } else if (parent.getId() == R.id.add_gv_pic) {
            // The last cell opens the picker with a limit of 10 and the current selection; any
            // other cell previews the chosen images from that position.
            if (pos == mSelectPicAdapter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, pos));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // The current paths are passed so the picker starts from them, and its result replaces
            // the list in onActivityResult.
            if (pos == mAttachmentAdapter.getCount() - 1) {//添加 附件
                ArrayList<String> addPathList = new ArrayList<>();
                for (FileNamePO po : mAttachmentList) {
                    addPathList.add(po.filepath);
                }
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, addPathList, 10), REQUEST_FILE);
            } else {
                FileNamePO po = mAttachmentAdapter.getItem(pos);
                // Opens the picked local file at that position.
                CommonUtils.openFile(new File(po.filepath));
            }
        }
    }

    /**
     * Until the details have loaded, taps do nothing. After that, every action first takes focus
     * and the keyboard away from the reason field.
     */
    @Override
    public void onClick(View v) {
        if (mGetContractRes == null) {
            return;
        }
        mResonEt.setFocusable(false);
        mResonEt.setFocusableInTouchMode(false);
        mResonEt.clearFocus();
        CommonUtils.hideSoftInput1(mResonEt);
        switch (v.getId()) {
            case R.id.btn_agree:
                // isNode is cleared so that the password callback sends the approval and not a
                // close-out left over from an earlier prompt.
                isAgree = true;
                isNode = false;
                mPasswordHelper.show();
                break;
            case R.id.btn_disagree:
                isAgree = false;
                isNode = false;
                // A rejection needs a reason; an approval may be sent without one.
                if (TextUtils.isEmpty(mResonEt.getText())) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                mPasswordHelper.show();
                break;
            case R.id.contract_id:
                startActivity(ContractInfoActivity.getLaunchIntent(this, mGetContractRes.contractId));
                break;
            case R.id.inc_attachment_list:
                startActivity(AttachmentListActivity.getLaunchIntent(this, ConvertUtils.getAttachmentPOByIncome(mGetContractRes)));
                break;
            case R.id.inc_over_attachment_list:
                startActivity(OverAttachmentActivity.getLaunchIntent(this, mGetContractRes.ossUrl));
                break;
            case R.id.jiexiang:
                handleJieXiang();
                break;
            case R.id.should_pay_agent:
                startActivity(SPStageDetailListActivity.getLaunchIntent(this, mGetContractRes.installmentsList,mGetContractRes.amount));
                break;
            case R.id.should_pay_al_money:
                startActivity(PayInfoListActivity.getLaunchIntent(this, mGetContractRes.id));
                break;
        }
    }

    @Override
    public void delete(String position, PictureDisplayAdpter adpter) {
        mSelectPics.remove(position);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    /**
     * 删除附件
     */
    @Override
    public void deleteAttachPosition(int saveposition) {
        // Removes by index, then rebinds the adapter to the updated list.
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long totalImageLoclSize, ImageUtil iu) {
        fileModles.clear();
        fileModles.addAll(imageEncodes);
        dismissProgress();//图片压缩结束
        // Cleared first so that entries from an earlier attempt are not uploaded twice.
        mTotalFiles.clear();
        for (ImageUtil.ImageFileModle mo:fileModles){
            FileNamePO po = new FileNamePO();
            po.realName = mo.fileName;
            po.type = "0";
            po.encode = mo.imageEncode;
            po.size = mo.fileSize;
            po.fileType = mo.fileType;
            mTotalFiles.add(po);
        }
        for(FileNamePO po :mAttachmentList){
            po.type ="1";
        }
        mTotalFiles.addAll(mAttachmentList);
        showAddPrgBarDialog("正在上传附件/图片...","1/"+mTotalFiles.size(),mTotalFiles.size(),-1);
    }

    /**
     * Sends the encrypted typed password with the session user id. On success it stores the
     * encrypted password and continues to the close-out or the approval. On failure it shows the
     * server message.
     */
    private void doCheckAuzPwd(final String password) {
        showProgress2(R.string.waiting);
        String uid = App.getInstance().mSession.userId;
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(password);
        req.userId = uid;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse res) {
                // The cast assumes this listener only receives the password-check reply.
                CheckAuzPwdRes resp = (CheckAuzPwdRes) res;
                if (resp.isSuccess()) {
                    passWord = CommonUtils.encryptRSA(password);
                    // Same routing as the fingerprint path. A close-out prompt sends the close-out
                    // request, otherwise the approve/reject request.
                    if (isNode) {
                        reqNode();
                    } else {
                        handleApproval();
                    }
                } else {
                    App.showToast(resp.getErrMsg());
                    // The spinner is dismissed here only on failure. On success the next step
                    // shows its own progress or dismisses it.
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Builds the close-out confirmation text. When unPaid is non-empty and not numerically zero, a
     * warning with the formatted unpaid amount comes first. compareTo ignores scale, so "0.00"
     * counts as zero and adds no warning, while "120.5" adds one.
     */
    private void handleJieXiang() {
        StringBuffer str = new StringBuffer();
        if (!TextUtils.isEmpty(mGetContractRes.unPaid) && !(new BigDecimal("0").compareTo(
                new BigDecimal(mGetContractRes.unPaid)) == 0)) {

            str.append("该应付账款还有" + FormatUtils.saveTwoDecimalPlaces(mGetContractRes.unPaid)
                    + "元账款未支付,");
        }
        str.append("结项后将不能再添加付款情况，是否立即结项?");
        showDialog(str.toString(), ACTION_NODE, null);
    }

    /**
     * Reuses a single PromptDialog and replaces its callback on each call. The right button starts
     * the close-out password prompt only for ACTION_NODE, and the left button does nothing.
     */
    private void showDialog(String content, final int type, final Object data) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                if (type == ACTION_NODE) {
                    // isNode is set before the prompt opens, because both password callbacks read
                    // it.
                    isNode = true;
                    mPasswordHelper.show();
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    /**
     * Sends the close-out for this payable with the encrypted password. Success finishes with
     * RESULT_OK, and a no-permission error sends the user to log in.
     */
    private void reqNode() {
        showProgress2(R.string.waiting);
        ShouldPayNodeReq req = new ShouldPayNodeReq();
        req.payablesId.add(payablesId);
        req.priPassWd = passWord;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse res) {
                ShouldPayNodeRes resp = (ShouldPayNodeRes) res;
                dismissProgress();
                if (res.isSuccess()) {
                    App.showToast("结项成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(resp.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGES) {
                mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                mSelectPicAdapter.setPicList(mSelectPics);
            } else if (requestCode == REQUEST_FILE) {
                ArrayList<String> paths = data.getStringArrayListExtra("result_data");
                clearAttachmentList(mAttachmentList);
                for (String path : paths) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    final String fileName = CommonUtils.getFileName(path);
                    FileNamePO po = new FileNamePO();
                    po.id = "";
                    po.realName = fileName;
                    // The display name is derived with the entries already added in this loop in
                    // view.
                    po.virtualName = CommonUtils.getReFileName(po.realName, 0, mAttachmentList);
                    po.filepath = path;
                    mAttachmentList.add(po);
                }
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Removes entries that have a local path and no id. The i-- keeps the index on the element
     * that shifted down. For example, with two local entries, i=0 removes the first, goes back to
     * -1 and then 0, and the second is then removed at index 0.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath)
                    && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                mAttachmentList.remove(i);
                i--;
            }
        }
    }

    /**
     * Builds the intent that carries the payable id under ID, which onCreate reads back.
     */
    public static Intent getLaunchIntent(Context context, String id) {
        Intent it = new Intent(context, ShouldPayInfoActivity.class);
        it.putExtra(ID, id);
        return it;
    }
}
