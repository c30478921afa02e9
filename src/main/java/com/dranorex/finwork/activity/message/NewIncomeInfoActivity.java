/*
 * Loads one income record by id, shows it, and lets the user act on it: confirm or reject it with
 * a reason, pictures and attachments, or withdraw it and optionally reopen it in the apply form.
 * onCreate reads the id, initView wires the views and the password helper, and initData requests
 * the record; onCompleted then fills every row through showData and keeps the response in mRes for
 * later actions. Each action first sets isAgree and actionType and shows the password helper.
 * After the server check or the fingerprint path stores the encrypted password in passWord,
 * doAction either sends the approval or withdraws. An approval with files goes out through the
 * upload dialog after the files.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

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
import com.dranorex.finwork.model.net.NewIncomeApprovalReq;
import com.dranorex.finwork.model.net.NewIncomeApprovalRes;
import com.dranorex.finwork.model.net.NewIncomeInfoReq;
import com.dranorex.finwork.model.net.NewIncomeInfoRes;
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

/*
 * 收入详情
 * Loaded by the id extra. The approver can confirm or reject it, with pictures and attachments;
 * the applicant can withdraw it or apply again. Every action needs the authorization password or
 * a fingerprint first.
 */
public class NewIncomeInfoActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener,
        View.OnClickListener, ServerListener, ImageUtil.ImageCompassToModle, PictureDisplayAdpter.OnDeleteListen,
        ProcessAddAttachmentGridAdapter.DeleteAttachCallback {

    /**
     * Extra key that getLaunchIntent writes and onCreate reads back into incomeId.
     */
    public static final String ID = "id";
    /**
     * The list screen that opened this one; its callers set it before starting. Apply-again is
     * started from it, so that screen gets the result with request code 1000. finish clears it.
     */
    public static Activity mAc;

    /**
     * Request code for the picture chooser; onActivityResult replaces mSelectPics with the
     * chooser's result.
     */
    protected static final int REQUEST_SELECT_IMAGES = 1001;
    /**
     * Request code for the attachment chooser; onActivityResult merges its paths into
     * mAttachmentList.
     */
    protected static final int REQUEST_FILE = 1002;
    /**
     * Negative, so it never equals either withdraw id that showWithdrawDialog assigns to
     * actionType.
     */
    private static final int ACTION_APPROVAL = -1;
    /**
     * Also used as the chooser item id, so onItemClick can copy the picked id straight into
     * actionType.
     */
    private static final int WITHDRAW = 2001;
    /**
     * After this action, withdrawReq keeps the screen open and onBackPressed reports RESULT_OK.
     */
    private static final int WITHDRAWUPDATE = 2002;

    /**
     * The payment code indexes this array, so a payment of "2" shows the third entry.
     */
    private static final String[] PAY_LISTS = {"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    /**
     * Shown before every action; both of its callbacks end in doAction.
     */
    private PasswordManageHelper mPasswordHelper;
    private BackHeaderHelper mHelper;
    private NestedScrollView mScrollView;
    private TextView mReasonTv, mIdTv, mIncomePathTv, mIncomeTypeTv, mMoneyTv, mDetailTv, mTimeTv, mPayMethodTv,
            mPayBankTv, mPayNameTv, mPayAccountTv, mRelationTv, mProjectTv, mSupplierTv, mCustomerTv, mDepartTv,
            mCcPersonTv, mAttachmentTv, mOverAttachmentView, mRemarkTv, mPicTv, mReasonTipTv;
    /**
     * Shows the record's own pictures; onItemClick opens the large viewer from it.
     */
    private NestedGridView mPicGridView;
    /**
     * Approval track of the record; a tap dials the step's phone number when one is present.
     */
    private NestedListView mTrackListView;
    private View mPicMainV, mTrackHeadV;
    /**
     * Approval reason. Only onClick of this box makes it focusable, and any other click handled by
     * onClick takes the focus away again.
     */
    private EditText mResonEt;
    private ProcessInfoPicGridAdapter mPicAdapter;
    private ProcessInfoTrackListAdapter mTrackAdapter;
    private PictureDisplayAdpter mSelectPicAdapter;
    private ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    private ChooseDialog mChooseDialog;
    private ImageUtil picUtil;

    /**
     * Local picture paths for the decision. The list is shared with mSelectPicAdapter and is
     * replaced as a whole by the chooser result, which is then handed to the adapter.
     */
    private ArrayList<String> mSelectPics = new ArrayList<String>();
    /**
     * Attachments picked for the decision. Entries with a path and an empty id are dropped and
     * rebuilt on each new chooser result.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    /**
     * Upload queue that is built just before the upload dialog opens: compressed pictures with
     * type "0", then attachments with type "1". It is cleared whenever the dialog fails, succeeds
     * or is cancelled.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();
    /**
     * Compression results from imagesCompass; they are cleared together with mTotalFiles.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();

    /**
     * Sent as the record id in the detail, approval and withdraw requests; it is null when the
     * extra is missing.
     */
    private String incomeId;
    /**
     * Encrypted authorization password. getApprovalReq and withdrawReq read it, so doAction must
     * only run after doCheckAuzPwd or the fingerprint callback has set it.
     */
    private String passWord;
    /**
     * Set by the button that was pressed; it picks status "1" or "2" in the request and the
     * success toast.
     */
    private boolean isAgree;
    /**
     * Null until the detail loads. onClick returns early while it is null, and the seq, links and
     * apply-again form all read from it.
     */
    private NewIncomeInfoRes mRes;
    /**
     * What the password check leads to: ACTION_APPROVAL confirms or rejects, WITHDRAW and
     * WITHDRAWUPDATE withdraw the income.
     */
    private int actionType = ACTION_APPROVAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize keeps the reason box above the keyboard; the keyboard stays hidden on entry
        // because the box only gets focus through its own click.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_new_income_info);
        incomeId = getIntent().getStringExtra(ID);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("收入详情");
        // Each row is an included layout; initItemView sets its title and returns its value
        // TextView.
        mReasonTv = (TextView) initItemView(R.id.reason, "驳回原因:");
        mIdTv = (TextView) initItemView(R.id.income_id, "收入序号:");
        mIncomePathTv = (TextView) initItemView(R.id.income_path, "收入流程:");
        mIncomeTypeTv = (TextView) initItemView(R.id.income_type, "收入资金分类:");
        mMoneyTv = (TextView) initItemView(R.id.income_money, "收入金额:");
        mDetailTv = (TextView) initItemView(R.id.add_detail, "收入明细:");
        mTimeTv = (TextView) initItemView(R.id.income_time, "收入时间:");
        mPayMethodTv = (TextView) initItemView(R.id.pay_method, "付款方式:");
        mPayBankTv = (TextView) initItemView(R.id.income_bank, "收款账户银行:");
        mPayNameTv = (TextView) initItemView(R.id.income_account_name, "收款账户名称:");
        mPayAccountTv = (TextView) initItemView(R.id.income_account_num, "收款账户卡号:");
        mRelationTv = (TextView) initItemView(R.id.is_relation_should_pay_contract, "关联应收:");
        mProjectTv = (TextView) initItemView(R.id.project_path, "项目名称:");
        mSupplierTv = (TextView) initItemView(R.id.supplier, "供应商:");
        mCustomerTv = (TextView) initItemView(R.id.customer, "客户名称:");
        mDepartTv = (TextView) initItemView(R.id.depart_list, "所属部门:");
        mCcPersonTv = (TextView) initItemView(R.id.cc_person, "抄送人员:");
        // These rows show the hint when the response leaves the value empty. The CC row also keeps
        // its hint when the CC list is empty, because showData then sets no text.
        mProjectTv.setHint("暂无");
        mSupplierTv.setHint("暂无");
        mCustomerTv.setHint("暂无");
        mCcPersonTv.setHint("暂无");
        mAttachmentTv = (TextView) initItemView(R.id.inc_attachment_list, "附件列表:");
        mAttachmentTv.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mOverAttachmentView = (TextView) initItemView(R.id.inc_over_attachment_list, "超大附件列表:");
        mOverAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mRemarkTv = (TextView) findViewById(R.id.remark_content);
        new MagnifierTextHelper(this, mRemarkTv);
        mRemarkTv.setHint("暂无备注");
        // The remark scrolls inside itself; onTouch stops the outer scroll view from taking the
        // move gestures.
        mRemarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRemarkTv.setOnTouchListener(this);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mPicTv = (TextView) findViewById(R.id.tv_pic);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mPicMainV = findViewById(R.id.pic_main);
        mTrackHeadV = findViewById(R.id.lyt_track_header);
        mResonEt = (EditText) findViewById(R.id.et_reason);
        mReasonTipTv = (TextView) findViewById(R.id.reason_tip);
        // Start value of the counter that the changed listener set up just below keeps up to date.
        mReasonTipTv.setText("0/300");
        mTrackListView = (NestedListView) findViewById(R.id.lv_track);

        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);
        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        // The hard length cap is 5 characters above the 300 that the change listener below checks
        // against with its "too long" message.
        mResonEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由"), new InputFilter.LengthFilter(300 + 5)});
        CommonUtils.generalEditTextChangedListentWithTv(mResonEt, 300, "审批理由填写过长", null, null, false, mReasonTipTv);
        mResonEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reason box only becomes focusable through its own click; onClick takes the
                // focus away again for every other view.
                if (!mResonEt.isFocusable()) {
                    mResonEt.setFocusable(true);
                    mResonEt.setFocusableInTouchMode(true);
                    mResonEt.requestFocus();
                    CommonUtils.showSoftInput2(mResonEt);
                }
            }
        });
        // Grid of the pictures added with the decision. Its last cell adds more pictures, and the
        // other cells preview one.
        NestedGridView addPicGv = (NestedGridView) findViewById(R.id.add_gv_pic);
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        addPicGv.setAdapter(mSelectPicAdapter);
        addPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);
        NestedGridView gvAttachment = (NestedGridView) findViewById(R.id.gv_attachment);
        // The attachment adapter receives the grid itself as well; deletions come back through
        // deleteAttachPosition.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(gvAttachment, this);
        gvAttachment.setAdapter(mAttachmentAdapter);
        gvAttachment.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);

        mPasswordHelper = new PasswordManageHelper(this);
        mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String password) {
                // A typed password is checked on the server before doAction runs.
                doCheckAuzPwd(password);
            }

            @Override
            protected void onFingerprintSuccess() {
                App.showToast("验证成功");
                // The stored authorization password is encrypted and used as it is, so no server
                // check runs on this path.
                passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
                doAction();
            }
        });
    }

    /**
     * Starts the detail request; the loading view stays until onCompleted receives the detail
     * response.
     */
    private void initData() {
        // Without an id nothing is requested and mRes stays null, so onClick ignores the buttons.
        if (TextUtils.isEmpty(incomeId)) {
            return;
        }
        showLoad();
        queryIncomeData();
    }

    private void queryIncomeData() {
        NewIncomeInfoReq req = new NewIncomeInfoReq();
        req.receivableID = incomeId;
        // The response arrives in this activity's onCompleted, the same listener the plain
        // approval request uses.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    /**
     * Callers cast the returned view to TextView, so every row passed here must contain tv_title
     * and tv_value.
     */
    private View initItemView(int id, String title) {
        View v = findViewById(id);
        ((TextView) v.findViewById(R.id.tv_title)).setText(title);
        return v.findViewById(R.id.tv_value);
    }

    /**
     * Handles the detail response and the approval response, told apart by type. The password
     * check and withdraw requests use their own listeners and never reach this method.
     */
    @Override
    public void onCompleted(BaseResponse response) {
        if (response instanceof NewIncomeInfoRes) {
            // The detail request was started with showLoad, so dismissLoad matches it here;
            // approval uses the progress dialog instead.
            dismissLoad();
            NewIncomeInfoRes res = (NewIncomeInfoRes) response;
            if (res.isSuccess()) {
                mRes = res;
                showData(res);
            } else {
                App.showToast(res.getErrMsg());
                // The "user has no permission" error sends the user to log in again.
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        } else if (response instanceof NewIncomeApprovalRes) {
            NewIncomeApprovalRes res = (NewIncomeApprovalRes) response;
            // Only the plain approval request, without files, reaches this branch; with files the
            // upload dialog sends the approval and closes the screen in its onSuccess.
            dismissProgress();
            if (res.isSuccess()) {
                // The call can succeed as a whole and still fail for this income; then the first
                // error is shown and the screen stays open.
                if (res.errList.size() > 0) {
                    App.showToast(res.errList.get(0));
                    return;
                }
                App.showToast((isAgree ? "确认" : "驳回") + "成功");
                // Reports to the caller that the record changed.
                setResult(RESULT_OK);
                finish();
            } else {
                App.showToast(res.getErrMsg());
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        }
    }

    /**
     * Fills every row from the response and hides the rows that have no value, so calling it again
     * after a reload resets the screen to the new state.
     */
    private void showData(NewIncomeInfoRes res) {
        if (!TextUtils.isEmpty(res.reason)) {
            findViewById(R.id.reason).setVisibility(View.VISIBLE);
            mReasonTv.setText(res.reason);
        } else {
            findViewById(R.id.reason).setVisibility(View.GONE);
        }
        // The withdraw and againApply flags decide whether the header's back and edit buttons
        // appear; their clicks come to onClick as back_btn and edit.
        mHelper.isDisplayBack(res.withdraw, this);
        mHelper.isDisplayEdit(res.againApply, this);
        mIdTv.setText(res.id);
        mIncomePathTv.setText(res.flowName);
        findViewById(R.id.income_path).setVisibility(TextUtils.isEmpty(res.flowName) ? View.GONE : View.VISIBLE);
        mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.amount) + "元");
        mTimeTv.setText(res.incomeTime);
        // With details the amount is split into items, which are opened from the detail row;
        // otherwise the income has a single fund class.
        if (TextUtils.equals("1", res.hasDetail)) {
            findViewById(R.id.income_type).setVisibility(View.GONE);
            findViewById(R.id.add_detail).setVisibility(View.VISIBLE);
            // Shows the number of detail items; for example, three items read "共3项".
            mDetailTv.setText("共" + res.amountTypeDetail.size() + "项");
            findViewById(R.id.add_detail).setOnClickListener(this);
        } else {
            findViewById(R.id.add_detail).setVisibility(View.GONE);
            findViewById(R.id.income_type).setVisibility(View.VISIBLE);
            mIncomeTypeTv.setText(res.amountType);
        }
        showPayment(res);
        // A linked receivable is read from the first installment, as the apply form does.
        if (TextUtils.equals(res.relevanceReveivable, "1") && res.installmentsList.size() > 0) {
            findViewById(R.id.is_relation_should_pay_contract).setVisibility(View.VISIBLE);
            // For example, yingShouID "12" with a first installment named "一期" shows "应收序号:12,一期".
            mRelationTv.setText("应收序号:" + res.yingShouID + "," + res.installmentsList.get(0).installmentsName);
            findViewById(R.id.is_relation_should_pay_contract).setOnClickListener(this);
        } else {
            findViewById(R.id.is_relation_should_pay_contract).setVisibility(View.GONE);
        }
        mProjectTv.setText(res.projectName);
        mSupplierTv.setText(res.supplier);
        mCustomerTv.setText(res.customer);
        mDepartTv.setText(res.departmentName);
        // One name is shown as it is; several are joined with "、", for example "A、B、C".
        if (res.ccPersonnelList.size() == 1) {
            mCcPersonTv.setText(res.ccPersonnelList.get(0).ccPersonneName);
        } else if (res.ccPersonnelList.size() > 1) {
            StringBuilder names = new StringBuilder();
            for (NewIncomeInfoRes.CcPersonnel p : res.ccPersonnelList) {
                if (names.length() > 0) names.append("、");
                names.append(p.ccPersonneName);
            }
            mCcPersonTv.setText(names.toString());
        }
        mRemarkTv.setText(res.remark);

        // Normal and oversize attachments each show a count row with a divider, and both are
        // hidden when their list is empty.
        if (res.attachment.size() < 1) {
            findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
        } else {
            mAttachmentTv.setText(res.attachment.size() + "个附件");
            findViewById(R.id.inc_attachment_list).setVisibility(View.VISIBLE);
            findViewById(R.id.line_attachment_list).setVisibility(View.VISIBLE);
        }
        if (res.ossUrl.size() < 1) {
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
        } else {
            mOverAttachmentView.setText(res.ossUrl.size() + "个附件");
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.VISIBLE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.VISIBLE);
        }

        // Each small image URL is turned into a full URL and stored twice in the pair; the pair
        // list is what onItemClick later hands to the large image page.
        List<String[]> picUrls = new ArrayList<String[]>();
        for (int i = 0; i < res.imageSmUrls.size(); i++) {
            String picUrl = CommonUtils.getFullImageUrl(res.imageSmUrls.get(i));
            picUrls.add(new String[]{picUrl, picUrl});
        }
        // A new adapter is created on each showData, so a reload replaces the pictures instead of
        // adding to them.
        mPicAdapter = new ProcessInfoPicGridAdapter(this, picUrls);
        mPicGridView.setAdapter(mPicAdapter);
        if (mPicAdapter.getCount() == 0) {
            mPicMainV.setVisibility(View.GONE);
        } else {
            mPicMainV.setVisibility(View.VISIBLE);
            mPicTv.setText("财务单据(共" + mPicAdapter.getCount() + "张)");
        }

        mTrackAdapter = new ProcessInfoTrackListAdapter(this, res.completeAuthList);
        mTrackAdapter.type = 1;
        mTrackListView.setAdapter(mTrackAdapter);
        // Lets a past approval step open its own pictures, attachments and oversize attachments.
        mTrackAdapter.setPicOrAttachMentListen(new ProcessInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {

            @Override
            public void lookPic(GetProcessRes.AuthList auth) {
                ArrayList<String> result = new ArrayList<String>();
                for (String srcUrl : auth.imageUrls) {
                    result.add(CommonUtils.getFullImageUrl(srcUrl));
                }
                startActivity(LookPictureListActivity.getLaunchIntent(NewIncomeInfoActivity.this, result));
            }

            @Override
            public void lookAttach(GetProcessRes.AuthList auth) {
                startActivity(AttachmentListActivity.getLaunchIntent(NewIncomeInfoActivity.this, ConvertUtils.getAttachmentPOByList(auth.attachmentsList)));
            }

            @Override
            public void lookOverAttach(GetProcessRes.AuthList auth) {
                startActivity(OverAttachmentActivity.getLaunchIntent(NewIncomeInfoActivity.this, auth.ossUrl));
            }
        });

        // The approval area shows only when the user may confirm and the income is waiting ("0").
        if (res.canAuth && TextUtils.equals("0", res.status)) {
            mTrackHeadV.setVisibility(View.VISIBLE);
        } else {
            mTrackHeadV.setVisibility(View.GONE);
        }
    }

    /**
     * Bank ("1") and Alipay ("2") show the receiving account; with codeNameOnOff "1" the account
     * line shows its code name. Other methods show only the method.
     */
    private void showPayment(NewIncomeInfoRes res) {
        // An empty payment code leaves the method row blank; otherwise Integer.parseInt turns the
        // code into an index into PAY_LISTS.
        boolean hasPayment = !TextUtils.isEmpty(res.payment);
        mPayMethodTv.setText(hasPayment ? PAY_LISTS[Integer.parseInt(res.payment)] : null);
        boolean isBank = TextUtils.equals("1", res.payment);
        boolean isAlipay = TextUtils.equals("2", res.payment);
        // The receiving account block exists only for bank and Alipay; every other method stops
        // here with the block hidden.
        findViewById(R.id.pay_main).setVisibility(isBank || isAlipay ? View.VISIBLE : View.GONE);
        if (!isBank && !isAlipay) {
            return;
        }
        // Only a bank transfer has a bank name, so the bank row is hidden for Alipay.
        findViewById(R.id.income_bank).setVisibility(isBank ? View.VISIBLE : View.GONE);
        mPayBankTv.setText(res.payAddr);
        // The name and number rows serve both methods, so their titles are rewritten on every
        // call.
        if (isBank) {
            ((TextView) findViewById(R.id.income_account_name).findViewById(R.id.tv_title)).setText("收款账户名称:");
            ((TextView) findViewById(R.id.income_account_num).findViewById(R.id.tv_title)).setText("收款账户卡号:");
        } else {
            ((TextView) findViewById(R.id.income_account_name).findViewById(R.id.tv_title)).setText("收款支付宝户名:");
            ((TextView) findViewById(R.id.income_account_num).findViewById(R.id.tv_title)).setText("收款支付宝账户:");
        }
        // With the code name on, the number row shows the code name, and the name row shows the
        // bank account name when bankUKeyOnOff is "1" and the payer name otherwise.
        if (TextUtils.equals("1", res.codeNameOnOff)) {
            mPayAccountTv.setText(res.codeName);
            mPayNameTv.setText(TextUtils.equals("1", res.bankUKeyOnOff) ? res.acctBankName : res.payUserName);
        } else {
            mPayAccountTv.setText(res.payAccount);
            mPayNameTv.setText(res.payUserName);
        }
    }

    /**
     * Takes passWord, the reason text, isAgree and mRes.seq as they are at the time of the call,
     * so it is called only after the password is set and the record has loaded. Status "1"
     * confirms and "2" rejects.
     */
    private BaseRequest getApprovalReq() {
        NewIncomeApprovalReq req = new NewIncomeApprovalReq();
        req.confirmIncomeIds.add(incomeId);
        req.priPassWd = passWord;
        req.isWithdraw = "0";
        req.seq = mRes.seq;
        req.reason = mResonEt.getText().toString();
        req.status = isAgree ? "1" : "2";
        return req;
    }

    /**
     * Runs once a password or fingerprint check has succeeded; actionType, set before the helper
     * was shown, picks the path.
     */
    private void doAction() {
        if (actionType == ACTION_APPROVAL) {
            handleApproval();
        } else {
            withdrawReq();
        }
    }

    private void handleApproval() {
        // With pictures, they are compressed first and imagesCompass uploads them with any
        // attachments; with attachments only, they are uploaded at once; otherwise a plain
        // request is sent. The upload dialog sends the approval after the files.
        if (mSelectPics.size() > 0) {
            showProgress2("正在压缩图片请稍等");
            picUtil = new ImageUtil();
            // Compression reports back through imagesCompass on this activity, which then builds
            // the upload queue.
            picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
        } else if (mAttachmentList.size() > 0) {
            // Takes down the progress that the password check left on screen, because the upload
            // dialog shows its own progress.
            dismissProgress();
            for (FileNamePO f : mAttachmentList) {
                f.type = "1";
            }
            mTotalFiles.addAll(mAttachmentList);
            // For example, three attachments give "1/3" with a maximum of 3 and a starting
            // progress of -1.
            showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
        } else {
            showProgress2(R.string.waiting);
            NetworkTool.getInstance().generalServe60s(getApprovalReq(), mModel, this);
        }
    }

    /**
     * Builds and shows the dialog that uploads mTotalFiles to the receivable upload path and then
     * sends the approval request. That request is built here, so the reason and password it
     * carries are the ones at this moment.
     */
    private void showAddPrgBarDialog(String title, String text, int max, int twoProgress) {
        ProcessAddAttachProgressDialog progress = new ProcessAddAttachProgressDialog(this);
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
        progress.setGeneralReq(getApprovalReq());
        progress.uploadAttachment();
        progress.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                // The upload lists are rebuilt on the next try; the user's picks are kept.
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // After the files and the approval have gone through, the screen closes and
                // reports the change.
                mTotalFiles.clear();
                fileModles.clear();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                // A cancelled upload can be retried by pressing the button again; the queue is
                // rebuilt from the picks.
                mTotalFiles.clear();
                fileModles.clear();
            }
        });
        progress.show();
    }

    /**
     * Withdraws this income with the approval request marked isWithdraw "1". Withdraw-and-edit
     * then opens the apply-again form while this screen stays open.
     */
    private void withdrawReq() {
        showProgress2(R.string.waiting);
        NewIncomeApprovalReq req = new NewIncomeApprovalReq();
        req.confirmIncomeIds.add(incomeId);
        req.priPassWd = passWord;
        req.isWithdraw = "1";
        // A withdraw carries status "0" together with isWithdraw "1", in the same request type as
        // an approval.
        req.status = "0";
        req.seq = mRes.seq;
        // A separate listener keeps the withdraw outcome out of onCompleted, which would show the
        // approval toasts and always finish on success.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                NewIncomeApprovalRes res = (NewIncomeApprovalRes) response;
                if (res.isSuccess()) {
                    // As with approval, a successful call can still list a per-record error, and
                    // then the screen stays open.
                    if (res.errList.size() > 0) {
                        App.showToast(res.errList.get(0));
                        return;
                    }
                    App.showToast("撤回成功");
                    if (actionType == WITHDRAWUPDATE) {
                        // The screen stays open, so the record is reloaded to show its new state.
                        // The form opens right away with the mRes already held, and the reload's
                        // response replaces mRes later in onCompleted.
                        queryIncomeData();
                        startApplyAgain();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Opens the apply form filled from this income, from the opening list screen when known.
     */
    private void startApplyAgain() {
        // When mAc is null this screen starts the form itself; request code 1000 then comes back
        // to onActivityResult here, which only handles 1001 and 1002.
        Activity activity = mAc != null ? mAc : NewIncomeInfoActivity.this;
        activity.startActivityForResult(AddNewIncomeActivity.getLaunchIntent(activity, mRes), 1000);
    }

    /**
     * Sends the encrypted password with the session user id. On success the progress stays up and
     * doAction continues with the same encrypted value; on failure the progress closes and the
     * server's message is shown.
     */
    private void doCheckAuzPwd(final String password) {
        showProgress2(R.string.waiting);
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(password);
        req.userId = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    // The same encryption as the request is applied, so the stored value matches
                    // what the server just accepted.
                    passWord = CommonUtils.encryptRSA(password);
                    doAction();
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Offers "withdraw" and "withdraw and edit". Their item ids are the action constants, and one
     * dialog instance is reused across calls, with its list and callback reset each time.
     */
    private void showWithdrawDialog() {
        ArrayList<DialogValueHolder> holders = new ArrayList<DialogValueHolder>();
        String[] names = {"撤回", "撤回并修改"};
        int[] ids = {WITHDRAW, WITHDRAWUPDATE};
        for (int i = 0; i < names.length; i++) {
            DialogValueHolder holder = new DialogValueHolder();
            holder.id = ids[i];
            holder.name = names[i];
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
                if (itemId == WITHDRAW || itemId == WITHDRAWUPDATE) {
                    // The password helper comes next; after the check, doAction sees an actionType
                    // other than ACTION_APPROVAL and calls withdrawReq.
                    actionType = itemId;
                    mPasswordHelper.show();
                }
            }
        });
        mChooseDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Any click takes the focus and the keyboard from the reason box.
        mResonEt.setFocusable(false);
        mResonEt.setFocusableInTouchMode(false);
        mResonEt.clearFocus();
        CommonUtils.hideSoftInput1(mResonEt);
        // Before the record has loaded, a click only hides the keyboard.
        if (mRes == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_btn:
                showWithdrawDialog();
                break;
            case R.id.edit:
                startApplyAgain();
                break;
            case R.id.btn_agree:
                // Confirming goes straight to the password check, because a reason is optional for
                // it.
                isAgree = true;
                actionType = ACTION_APPROVAL;
                mPasswordHelper.show();
                break;
            case R.id.btn_disagree:
                isAgree = false;
                actionType = ACTION_APPROVAL;
                // Rejecting needs a reason; confirming does not.
                if (TextUtils.isEmpty(mResonEt.getText())) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                mPasswordHelper.show();
                break;
            case R.id.add_detail:
                // Copies each detail item into the list screen's own data type.
                ArrayList<IncomeDetailSubData> details = new ArrayList<>();
                for (NewIncomeInfoRes.IncomeAmountType type : mRes.amountTypeDetail) {
                    IncomeDetailSubData detail = new IncomeDetailSubData();
                    detail.remark = type.tips;
                    detail.id = type.id;
                    detail.money = type.money;
                    detail.name = type.name;
                    details.add(detail);
                }
                // Type "0" opens the list read-only.
                startActivity(IncomeDetailListActivity.getLaunchIntent(this, details, "0"));
                break;
            case R.id.is_relation_should_pay_contract:
                // Opens the linked receivable by the same yingShouID shown in the row.
                startActivity(ShouldIncomeInfoActivity.getLaunchIntent(this, mRes.yingShouID));
                break;
            case R.id.inc_attachment_list:
                startActivity(AttachmentListActivity.getLaunchIntent(this, ConvertUtils.getAttachmentPOByIncome(mRes)));
                break;
            case R.id.inc_over_attachment_list:
                startActivity(OverAttachmentActivity.getLaunchIntent(this, mRes.ossUrl));
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the finger moves the scroll view stops intercepting, so the remark scrolls itself.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }
        // Returning false lets the remark view handle the touch as well, so it can still scroll
        // itself.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the record's pictures in the large viewer at the tapped position.
        if (parent.getId() == R.id.gv_pic) {
            ArrayList<String[]> picList = new ArrayList<String[]>();
            picList.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, picList, position));
        } else if (parent.getId() == R.id.lv_track) {
            GetProcessRes.AuthList auth = mTrackAdapter.getItem(position);
            if (!TextUtils.isEmpty(auth.cellphone)) {
                ProgramUtils.gotoDial(this, auth.cellphone);
            }
        } else if (parent.getId() == R.id.add_gv_pic) {
            // The last cell adds pictures, up to 10; any other cell previews its picture.
            if (position == mSelectPicAdapter.getCount() - 1) {
                // The current picks are passed in, so the chooser starts with them selected; its
                // result replaces the whole list.
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // The last cell adds attachments, up to 10; any other cell opens its file.
            if (position == mAttachmentAdapter.getCount() - 1) {
                // The current local paths go to the chooser with a limit of 10; onActivityResult
                // rebuilds the local entries from what comes back.
                ArrayList<String> attachlist = new ArrayList<String>();
                for (FileNamePO f : mAttachmentList) {
                    attachlist.add(f.filepath);
                }
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, attachlist, 10), REQUEST_FILE);
            } else {
                FileNamePO file = mAttachmentAdapter.getItem(position);
                // Opens the local file that this entry points to.
                CommonUtils.openFile(new File(file.filepath));
            }
        }
    }

    /**
     * Called when compression ends; the pictures and attachments are then uploaded together in one
     * dialog.
     */
    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imagePaths, long totalSize, ImageUtil imageUtil) {
        // Compressed pictures go first in mTotalFiles, then the attachments.
        fileModles.clear();
        fileModles.addAll(imagePaths);
        dismissProgress();
        mTotalFiles.clear();
        for (ImageUtil.ImageFileModle imgModle : fileModles) {
            FileNamePO fNamePO = new FileNamePO();
            // Compressed pictures carry their encoding, size and type with them, and type "0"
            // marks them as pictures in the upload.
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
        showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
    }

    @Override
    public void delete(String imagePath, PictureDisplayAdpter adpter) {
        // Removes the path from the shared list, so the adapter only needs to be notified.
        mSelectPics.remove(imagePath);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        // The adapter keeps its own copy of the list, so the list is handed to it again after each
        // removal.
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the current picks as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_IMAGES:
                // The adapter receives the new list object, because the field now points to a list
                // other than the one the adapter was built with.
                mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                mSelectPicAdapter.setPicList(mSelectPics);
                break;
            case REQUEST_FILE:
                ArrayList<String> pathList = data.getStringArrayListExtra("result_data");
                // Locally picked files without an id are replaced by the new selection.
                for (int i = 0; i < mAttachmentList.size(); i++) {
                    if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath) && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                        mAttachmentList.remove(i);
                        // Stepping i back keeps the element that shifted into slot i from being
                        // skipped; for example, with two local files, index 0 is removed twice and
                        // the list ends empty.
                        i--;
                    }
                }
                for (String path : pathList) {
                    // Empty paths from the chooser are skipped.
                    if (TextUtils.isEmpty(path))
                        continue;
                    FileNamePO file = new FileNamePO();
                    file.id = "";
                    file.realName = CommonUtils.getFileName(path);
                    // The display name comes from CommonUtils.getReFileName, based on the real
                    // name and the files already in the list.
                    file.virtualName = CommonUtils.getReFileName(file.realName, 0, mAttachmentList);
                    file.filepath = path;
                    mAttachmentList.add(file);
                }
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After withdraw-and-edit the income has changed, so back reports RESULT_OK.
        if (actionType == WITHDRAWUPDATE) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Without withdraw-and-edit, back leaves the result as it is.
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Clearing the static mAc stops this screen from holding the list screen after it closes.
        super.finish();
        mAc = null;
    }

    /**
     * Builds the intent that carries the record id under ID; callers that want apply-again to
     * start from their own screen set mAc before they start it.
     */
    public static Intent getLaunchIntent(Context context, String id) {
        Intent intent = new Intent(context, NewIncomeInfoActivity.class);
        intent.putExtra(ID, id);
        return intent;
    }
}
