/*
 * Shows the expense lines, total and voucher pictures of one process record passed in through the
 * intent, and, when the record is pending and the user may act, an approval area for an opinion,
 * extra pictures and attachments. A click goes through onClick's checks (bank account, budget
 * state, finance parameters), then to fingerprint or authorization-password entry. Both end in
 * doCheckEncryptHandleProcess, which calls doHandleProcess. That method compresses selected
 * pictures first (continuing in imagesCompass), or uploads attachments through a progress dialog
 * that carries the same request, or sends the request directly. Fields such as mTempAgree,
 * mPassword, mBudget, isWithdrawStr and openYuShe carry the user's choices across dialogs and
 * retries, and the screen closes through finishForResult with a result type and the possibly
 * edited record.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.weldera.widget.NestedGridView;
import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.LargeImagePageActivity;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.HandleProcessRes;
import com.dranorex.finwork.model.net.QueryBudgetUsageRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ConvertUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ProcessBudgetUtil;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//支出明细
public class ProcessInfoAmountsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback, ImageUtil.ImageCompassToModle {

    /**
     * Intent extra keys: getLaunchIntent writes them and onCreate reads them back.
     */
    private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
    //是否需要显示审批按钮
    private static final String REQUEST_ISSHOWHANDLEBT = "intent_isshowhandlebt";
    private static final String REQUEST_IS_EDITORBANK = "intent_is_editorBank";
    private static final String REQUEST_IS_WITH_DRAW = "intent_is_withdraw";
    private final static String REQUEST_BANK_ID = "intent_bankId";

    private final static String REQUEST_PAYMENT = "request_payment";

    /**
     * Request code for the detail-edit screen; its result replaces mReq's detail lines and sets
     * isNeedSave.
     */
    private static final int REQUEST_AMOUNTS_DETAILS = 0x7eb;//2027

    private ProcessInfoAmountsListAdapter mAdapter;
    private NestedListView mListView;
    private TextView mMoneyView;
    private BackHeaderHelper backHeaderHelper;
    private NestedGridView mPicGridView;
    private ProcessInfoPicGridAdapter mPicAdapter;
    //审批区
    private EditText mReasonEditText;
    private TextView mReasonTipTv;
    private NestedGridView mAddPicGv;
    protected PictureDisplayAdpter mSelectPicAdapter;
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    /**
     * Request codes for the picture chooser and the attachment list, both handled in
     * onActivityResult.
     */
    protected static final int REQUEST_SELECT_IMAGES = 4000;
    protected static final int REQUEST_FILE = 4001;

    /**
     * Payment account bank id from the intent. Agree is refused while isEditorBank is set and this
     * is empty, and it is sent as req.bankId.
     */
    private String bankId;
    /**
     * Needed together with procStatus "2" and canAuth for showApproval to show the approval area.
     */
    private boolean isShowHandleBt;
    private boolean isEditorBank;
    private boolean isWithdraw;
    /**
     * The record being shown. setProcessDetails edits it in place, and finishForResult returns it
     * as "param_data".
     */
    private GetProcessRes mReq;
    //回调请求码 1003为修改或重新申请
    private static final int REQUEST_CODE_ITEM_PROCESS = 0x3eb;
    /**
     * Created lazily and reused, so each showUpdateDialog call replaces its list and callback.
     */
    private ChooseDialog mChooseDialog;
    /**
     * Ids stored in DialogValueHolder.id and matched in showUpdateDialog's callback.
     */
    private static final int ACTION_TYPE_WITHDRAW = 1001;
    private static final int ACTION_TYPE_WITHDRAW_UPDATE = 1002;
    private static final int ACTION_TYPE_UPDATE_ZHENG = 1003;
    private static final int ACTION_TYPE_UPDATE = 1004;
    /**
     * One shared prompt dialog. Every showDialog call installs a new callback, so the most recent
     * type decides what its buttons do.
     */
    private PromptDialog mPromptDialog;
    /**
     * Last submitted choice and password. ACTION_REAPPROVAL resends with them without asking
     * again, and the upload request reads mPassword.
     */
    private boolean mAgree;
    private String mPassword;
    /**
     * Prompt dialog types, routed in showDialog's button callbacks.
     */
    private static final int ACTION_REAPPROVAL = 0xbb9;
    /**
     * Sent as req.budget. It is "1" by default and becomes "0" only once the user confirms
     * spending past the project budget. It goes back to "1" when the reapproval prompt is
     * cancelled or the refusal dialog closes.
     */
    private String mBudget = "1";
    private static final int ACTION_FORCE_APPROVAL = 0xbba;
    private static final int ACTION_SET_ENTRY = 0xbbb;
    private static final int ACTION_GENERAL_APPROVAL = 0xbbc;
    /**
     * Built once on first use, with a callback that reads mTempAgree rather than a captured
     * argument.
     */
    private InputAuzPwdWindow mInputAuzPwdWindow;
    // 判断撤回或修改后是撤回还是修改后通过
    private String isWithdrawStr = "0";
    /**
     * Request code for the communication-password screen opened from ACTION_SET_ENTRY's confirm
     * button.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 0x7d1;
    /**
     * True only after "撤回并修改" is chosen. A successful submission then opens ProcessAddActivity
     * instead of finishing, and back press returns 2003.
     */
    private boolean isWithDrawAndUpdate = false;
    /**
     * Set after the detail lines were edited, so back press returns 2002 together with the edited
     * record.
     */
    private boolean isNeedSave = false;

    /**
     * Paths of pictures chosen for the approval. When the list is non-empty, they are compressed
     * before anything is sent.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();
    /**
     * Attachments picked on this screen. Entries with a local filepath and an empty id are rebuilt
     * each time the attachment list returns.
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    /**
     * Approve/disagree choice pending while the password window or fingerprint dialog is open;
     * their callbacks read it.
     */
    private boolean mTempAgree;
    private FingerprintManagerCompat manager;
    /**
     * Fingerprint prompt dialog, created once in initData and reconfigured by
     * showFingerptIdctDialog before each show.
     */
    private ProcessInfoFingptIdctDialog dialog;
    /**
     * Compressed picture results from imagesCompass. They are cleared when the upload dialog
     * fails, succeeds or is cancelled.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();
    /**
     * Upload queue handed to the progress dialog: pictures typed "0" first, then attachments typed
     * "1". It is cleared on every upload outcome so a retry rebuilds it.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();
    private ImageUtil picUtil;

    /**
     * A cancelled signal stays cancelled, so fingerprint() swaps in a new one before
     * authenticating again.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Budget usage recomputed by setProcessDetails after the lines are edited.
     */
    private QueryBudgetUsageRes budgetUsageRes;

    /**
     * Request code for PayUpdateActivity; its OK result closes this screen with 2005.
     */
    private static final int REQUEST_UPDTE_PAY = 0x7ed;

    /**
     * Sent as req.preinstall. It is "1" only when the user accepts system-generated finance
     * parameters, and onClick resets it on every click.
     */
    private String openYuShe = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止软键盘弹出界面变形
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_process_info_amounts_list);
        //从参数获取需要的数据
        mReq = (GetProcessRes) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
        isShowHandleBt = getIntent().getBooleanExtra(REQUEST_ISSHOWHANDLEBT, false);
        isEditorBank = getIntent().getBooleanExtra(REQUEST_IS_EDITORBANK, false);
        isWithdraw = getIntent().getBooleanExtra(REQUEST_IS_WITH_DRAW, false);
        bankId = getIntent().getStringExtra(REQUEST_BANK_ID);

        // initView has to run first because initData fills the views it finds.
        initView();
        initData();
    }

    /**
     * Finds views and wires listeners. This activity is the item listener for the detail list,
     * both picture grids and the attachment grid, and onItemClick tells them apart by parent id.
     */
    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this).setTitle("支出明细");
        mListView = (NestedListView) findViewById(R.id.listView);
        mMoneyView = (TextView) findViewById(R.id.tv_amounts_all);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mReasonEditText = (EditText) findViewById(R.id.et_reason);
        mListView.setOnItemClickListener(this);
        mPicGridView.setOnItemClickListener(this);
        findViewById(R.id.btn_update_funds).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);

        //意见提示框字数处理
        mReasonTipTv = (TextView) findViewById(R.id.reason_tip);
        // The counter starts at 0/300, and the shared helper keeps it in step with the
        // 300-character limit.
        mReasonTipTv.setText("0/300");
        mReasonEditText.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批理由")});
        CommonUtils.generalEditTextChangedListentWithTv(mReasonEditText, 300, "审批理由填写过长", null, null, false, mReasonTipTv);
        //选择凭证图片区
        mAddPicGv = (NestedGridView) findViewById(R.id.add_gv_pic);
        // The adapter is built on the mSelectPics list itself, which is why delete() only needs
        // notifyDataSetChanged.
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);

        NestedGridView mAddPicTv = (NestedGridView) findViewById(R.id.gv_attachment);
        // The last cell of this grid acts as the add button, as onItemClick relies on.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(mAddPicTv, this);
        mAddPicTv.setAdapter(mAttachmentAdapter);
        mAddPicTv.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);
    }

    private void initData() {
        if (mReq != null) {
            // Passing true shows the header buttons enabled; doHandleProcess later passes false
            // while work is in progress.
            setRightButton(mReq.isAgainApply, mReq.info.procStatus, mReq.isWithdraw, true);
            //初始化列表
            showList(mReq.info.details);
            //初始化图片
            showPic();
            //显示是否有审批
            showApproval();
            // The total is taken from the adapter's summed money string, parsed, rounded by
            // doubleFormat2 and formatted. A non-numeric string makes parseDouble throw
            // NumberFormatException.
            double d = CommonUtils.doubleFormat2(Double.parseDouble(mAdapter.getMoney()));
            mMoneyView.setText("总金额：" + CommonUtils.formatBudget2(CommonUtils.setFloatShow(d)) + "元");
        }
        // Fingerprint objects are created even without a record, since fingerprint() and
        // MyCallBack use them.
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
    }

    /**
     * setProcessDetails later changes mReq.info.details in place and calls notifyDataSetChanged on
     * this adapter.
     */
    private void showList(List<GetProcessRes.Detail> list) {
        mAdapter = new ProcessInfoAmountsListAdapter(this, list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Each small image path is expanded to a full URL and stored twice as a pair, which
     * LargeImagePageActivity receives from onItemClick. mReq.imageSmUrls has to be non-null. With
     * no images, the grid and its title are hidden.
     */
    private void showPic() {
        List<String[]> picUrls = new ArrayList<>();
        for (int i = 0; i < mReq.imageSmUrls.size(); i++) {
            String picUrl = CommonUtils.getFullImageUrl(mReq.imageSmUrls.get(i));
            picUrls.add(new String[]{picUrl, picUrl});
        }
        mPicAdapter = new ProcessInfoPicGridAdapter(this, picUrls);
        mPicGridView.setAdapter(mPicAdapter);
        if (mPicAdapter.getCount() == 0) {
            mPicGridView.setVisibility(View.GONE);
            findViewById(R.id.tv_pic).setVisibility(View.GONE);
        } else {
            mPicGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_pic).setVisibility(View.VISIBLE);
        }
    }


    /**
     * The approval area needs status "2", isShowHandleBt and canAuth all at once. For example,
     * status "3" hides it whatever the other flags are. If the screen was opened for handling but
     * canAuth is false, a tip appears only when checkUsetID matches the user against
     * completeAuthList.
     */
    private void showApproval() {

        boolean isToHandle;
        String procStatus = mReq.info.procStatus;
        if ("2".equals(procStatus) && isShowHandleBt)
            isToHandle = true;
        else
            isToHandle = false;

        if (isToHandle && mReq.canAuth) {
            findViewById(R.id.lyt_unhandled).setVisibility(View.VISIBLE);
            findViewById(R.id.line1_track_header).setVisibility(View.VISIBLE);
            //审批
            showDitorType();
        } else {
            findViewById(R.id.lyt_unhandled).setVisibility(View.GONE);
            findViewById(R.id.line1_track_header).setVisibility(View.GONE);

            if (isShowHandleBt && !mReq.canAuth) {       //应该审批，但是没权限
                boolean isMatchUser = CommonUtils.checkUsetID(App.getInstance().mSession.userId, mReq.completeAuthList);
                if (isMatchUser)
                    findViewById(R.id.track_tips).setVisibility(View.VISIBLE);
            }
        }
    }

    //  处理报账单填写过的相关信息
    private void showDitorType() {
        // 报账单
        if (mReq.isDitorType) {
            findViewById(R.id.btn_update_funds).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_update_funds).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Reset on every click, so an earlier acceptance of system-generated parameters is not
        // carried into a later submission.
        openYuShe = "0";
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_update_funds:
                // A fresh record carries the old amount and the detail lines to the edit screen. A
                // record without lines gets one line built from its header fields, so the editor
                // always receives at least one.
                GetProcessRes processDetailRes = new GetProcessRes();
                processDetailRes.info.transAmountOld = mReq.info.transAmountOld;
                if (mReq.info.details.size() > 0) {
                    processDetailRes.info.details.addAll(mReq.info.details);
                } else {
                    GetProcessRes.Detail detail = new GetProcessRes.Detail();
                    detail.money = mReq.info.transAmount;
                    detail.name = mReq.info.amountType;
                    detail.tips = mReq.info.tips;
                    //凭证号码
                    detail.summary = mReq.info.summary;
                    //借方会计科目编码id
                    detail.debitCode = mReq.info.debitCode;
                    //借方会计科目
                    detail.debitName = mReq.info.debitName;
                    //贷方会计科目编码id
                    detail.lenderCode = mReq.info.lenderCode;
                    //贷方会计科目
                    detail.lenderName = mReq.info.lenderName;
                    processDetailRes.info.details.add(detail);
                }

                startActivityForResult(ProcessInfoAmountsListUpdActivity.getLaunchIntent(this, processDetailRes), REQUEST_AMOUNTS_DETAILS);
                break;
            // The header back button opens the withdraw menu. "撤回并修改" is offered only when
            // showButton is false.
            case R.id.back_btn:
                List<DialogValueHolder> list = new ArrayList<>();
                DialogValueHolder bean;
                bean = new DialogValueHolder();
                bean.name = "撤回";
                bean.id = ACTION_TYPE_WITHDRAW;
                list.add(bean);
                if (!mReq.showButton) {
                    bean = new DialogValueHolder();
                    bean.name = "撤回并修改";
                    bean.id = ACTION_TYPE_WITHDRAW_UPDATE;
                    list.add(bean);
                }

                showUpdateDialog(list);

                break;
            case R.id.header_right_button:
                // isAgainApply "1" opens reapplication directly; otherwise the choice dialog opens
                // with no actions.
                if ("1".equals(mReq.isAgainApply)) {
                    intent = ProcessAddActivity.getLaunchIntent(this, mReq,
                            CommonUtils.checkState(mReq.info.procStatus, "6"),
                            "重新申请");
                    startActivityForResult(intent, REQUEST_CODE_ITEM_PROCESS);
                } else {
                    showUpdateDialog(null);
                }
                break;
            case R.id.more_btn:
                // Offers "修改" when isAgainApply is "1", else "修正" when updateOnOff is set; with
                // neither, the dialog shows an empty list.
                List<DialogValueHolder> updateList = new ArrayList<>();
                if ("1".equals(mReq.isAgainApply)) {
                    DialogValueHolder holder = new DialogValueHolder();
                    holder.name = "修改";
                    holder.id = ACTION_TYPE_UPDATE;
                    updateList.add(holder);
                } else if (mReq.updateOnOff) {
                    DialogValueHolder holder = new DialogValueHolder();
                    holder.name = "修正";
                    holder.id = ACTION_TYPE_UPDATE_ZHENG;
                    updateList.add(holder);
                }

                showUpdateDialog(updateList);

                break;
            case R.id.btn_agree:
                // Agree runs its gates in order: bank account, project budget, finance parameters,
                // then authentication. Each gate returns early. The budget and finance dialogs
                // restart authentication themselves when the user confirms.
                if (isEditorBank && TextUtils.isEmpty(bankId)) {
                    App.showToast("请先选择付款账户银行");
                    return;
                }
                // checkHandle returning false has already shown either the forced-approval prompt
                // or a refusal toast.
                if (!checkHandle(mReq.budgetState, mReq.projectBudgetParam.budgetHandling))
                    return;
                // Finance parameters are checked only for isDitorType records handled by a finance
                // user. Header fields count when there are no detail lines, otherwise each line
                // counts. Invoice entries count only when their moneyType is set.
                if (mReq.isDitorType && App.getInstance().mSession.isFinance) {
                    boolean isNull = false;
                    if (mReq.info.details.size() == 0) {
                        if (TextUtils.isEmpty(mReq.info.summary)
                                || TextUtils.isEmpty(mReq.info.debitCode)
                                || TextUtils.isEmpty(mReq.info.lenderCode)) {
                            isNull = true;
                        }
                    } else {
                        for (GetProcessRes.Detail detail :
                                mReq.info.details) {
                            if (TextUtils.isEmpty(detail.summary)
                                    || TextUtils.isEmpty(detail.debitCode)
                                    || TextUtils.isEmpty(detail.lenderCode)) {
                                isNull = true;
                                break;
                            }
                        }
                    }

                    if (!isNull) {
                        for (GetProcessRes.InvoiceDetail detail :
                                mReq.info.invoiceList) {
                            if (!TextUtils.isEmpty(detail.moneyType)) {
                                if (TextUtils.isEmpty(detail.summary)
                                        || TextUtils.isEmpty(detail.debitCode)
                                        || TextUtils.isEmpty(detail.lenderCode)) {
                                    isNull = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Either button of this prompt continues the approval. Confirm sends openYuShe
                    // "1" for system generation, and cancel sends "0".
                    if (isNull) {
                        showDialog("提示", "检查到有财务软件参数未填写，是否使用系统生成?", Gravity.CENTER,
                                "确定", ACTION_GENERAL_APPROVAL);
                        return;
                    }
                }
                hideSoftInput(mReasonEditText);
                isWithdrawStr = "0";
                // Fingerprint mode is a saved preference. Both branches end in
                // doCheckEncryptHandleProcess with agree true.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(true);
                } else {
                    showInputAuzPwdWindow(true);
                }
                break;
            case R.id.btn_disagree:
                // Disagree needs an opinion but skips the bank, budget and finance checks.
                if (TextUtils.isEmpty(mReasonEditText.getText())) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                hideSoftInput(mReasonEditText);
                isWithdrawStr = "0";
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(false);
                } else {
                    showInputAuzPwdWindow(false);
                }
                break;
        }
    }

    /**
     * Budget state "2" (would go over) and "3" (already over) always block the direct path.
     * Handling "0" offers ACTION_FORCE_APPROVAL, which sets mBudget "0" and restarts
     * authentication, and handling "1" only shows a toast. For example, state "3" with handling
     * "1" shows the toast and returns false. Any other state returns true.
     */
    private boolean checkHandle(String budgetState, String budgetHandling) {
        //0不对项目预算做控 1对项目预算做控
        if ("2".equals(budgetState)) {//项目预算超标
            if ("0".equals(budgetHandling)) {
                StringBuffer sb = new StringBuffer();
                sb.append("授权后将会使项目预算超支，是否确定要授权？" + "\n");
                showDialog("提示", sb.toString(), Gravity.CENTER,
                        "是的，确定", ACTION_FORCE_APPROVAL);
            } else if ("1".equals(budgetHandling)) {//不允许超支
                App.showToast("由于项目预算不允许超支，授权失败");
            }
            return false;
        } else if ("3".equals(budgetState)) {//已超支
            if ("0".equals(budgetHandling)) {
                StringBuffer sb = new StringBuffer();
                sb.append("项目预算已超支，是否确定要授权？" + "\n");
                showDialog("提示", sb.toString(), Gravity.CENTER,
                        "是的，确定", ACTION_FORCE_APPROVAL);
            } else if ("1".equals(budgetHandling)) {//不允许超支
                App.showToast("由于项目预算不允许超支，授权失败");
            }
            return false;
        }
        return true;
    }


    private void showInputAuzPwdWindow(boolean agree) {
        // Stored in a field because the window's callback is created only once and reads this
        // field on later uses.
        mTempAgree = agree;
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckEncryptHandleProcess(mTempAgree, password);
                }

                @Override
                public void onForgetPwd() {
                    //弹出忘记授权密码界面
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(ProcessInfoAmountsListActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        // reset clears the previous entry before the window is shown again.
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckEncryptHandleProcess(boolean agree, String password) {
        // Kept for ACTION_REAPPROVAL's resend and for the request that the upload dialog builds.
        mAgree = agree;
        mPassword = password;
        doHandleProcess(agree, password);
    }

    private void doHandleProcess(boolean agree, String password) {
        //检查图片压缩
        if (mSelectPics.size() > 0) {
            showProgress2("正在压缩图片请稍等");
            setRightButton(mReq.isAgainApply, mReq.info.procStatus, mReq.isWithdraw, false);

            //图片压缩
            picUtil = new ImageUtil();
            picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);

            return;
        }
        // Attachments without pictures are marked "1" and uploaded by the progress dialog, which
        // also sends the approval request. The label starts at "1/N" for N files.
        if (mAttachmentList.size() > 0) {
            for (FileNamePO po : mAttachmentList) {
                po.type = "1";
            }
            mTotalFiles.addAll(mAttachmentList);
            showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
            return;
        }


        // Buttons are disabled so the request cannot be sent twice, and the callback enables them
        // again.
        findViewById(R.id.btn_agree).setEnabled(false);
        findViewById(R.id.btn_disagree).setEnabled(false);
        setRightButton(mReq.isAgainApply, mReq.info.procStatus, mReq.isWithdraw, false);
        showProgress2(R.string.waiting);

        HandleProcessReq req = new HandleProcessReq();
        // 通过 1 拒绝 0
        req.state = agree ? "1" : "0";
        req.reason = mReasonEditText.getText().toString();
        req.authId = mReq.info.transCode;
        req.transCode = mReq.info.transCode;
        // 授权密码加密
        req.priPassWd = CommonUtils.encryptRSA(password);
        req.userId = App.getInstance().mSession.userId;
        // "0" only after the user has accepted going over budget.
        req.budget = mBudget;
        req.isWithdraw = isWithdrawStr;
        req.bankId = bankId;
        req.details.addAll(ConvertUtils.convertHandleProcessReqDetail(mReq.info.details));
        req.seq = mReq.seq;
        req.paymentMethod = mReq.info.paymentMethod;
        // isInvoice is true whenever the record has any invoice entries.
        req.isInvoice = mReq.info.invoiceList.size() > 0;
        req.invoiceDetails.addAll(ConvertUtils.convertHandleProcessReqInvoice(mReq.info.invoiceList));
        req.preinstall = openYuShe;

        ServerApi.handleProcess(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Controls come back before the response is examined, so they are usable after any
                // outcome.
                findViewById(R.id.btn_agree).setEnabled(true);
                findViewById(R.id.btn_disagree).setEnabled(true);
                setRightButton(mReq.isAgainApply, mReq.info.procStatus, mReq.isWithdraw, true);
                dismissProgress();
                HandleProcessRes res = (HandleProcessRes) response;
                if (res.isSuccess()) {
                    //预算超支
                    if (res.prompt.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("审批失败，" + "当前费用的项目预算已超限," + "是否继续授权这笔费用？" + "\n");
                        showDialog("审批结果", sb.toString(), Gravity.CENTER, "是的，确定", ACTION_REAPPROVAL);
                    } else if (res.refused.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("审批失败，" + "当前费用的项目预算已超限!" + "\n");
                        showLoginFaileDialog("审批结果", sb.toString(), "确   定");
                    } else {
                        if ("1".equals(isWithdrawStr)) {
                            App.showToast("申请撤回成功");
                        } else {
                            App.showToast("审批操作成功");
                        }
                        if (isWithDrawAndUpdate) {
                            startActivityForResult(ProcessAddActivity.getLaunchIntent(
                                    ProcessInfoAmountsListActivity.this, mReq,
                                    CommonUtils.checkState(mReq.info.procStatus, "6"),
                                    "重新申请"), REQUEST_CODE_ITEM_PROCESS);
                        } else
                            finishForResult(2004);
                    }
                } else {
                    // This exact error text sends the user to log in again instead of showing a
                    // toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    // Return code "90005" in fingerprint mode turns the mode off, so the next
                    // attempt asks for the password instead of the saved one.
                    if ("90005".equals(res.returnCode) && SpApi.getFingerprintIdct()) {
                        App.showToast("指纹与授权密码不匹配");
                        SpApi.setFingerprintIdct(false);
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * The dialog uploads mTotalFiles and then sends the request built by getApprovalPayReq from
     * mTempAgree and mPassword. Both callers pass -1 as the starting progress. Its success path
     * handles prompt and refused entries the same way as doHandleProcess's callback.
     */
    private void showAddPrgBarDialog(String title, String mInitMsgText, int max, int type) {
        ProcessAddAttachProgressDialog mProgressDialog = new ProcessAddAttachProgressDialog(this);
        mProgressDialog.setmDialog(mProgressDialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(title);
        mProgressDialog.setUploadNum(mInitMsgText);
        mProgressDialog.setProgressMax(max);
        mProgressDialog.setProgress(type);
        mProgressDialog.setmAttachmentList(mTotalFiles);
        mProgressDialog.setFileId("");
        mProgressDialog.setUrl("/AppReceivable/processUploadFile/");
        mProgressDialog.setAppId("0x1915");
        mProgressDialog.setGeneralReq(getApprovalPayReq(mTempAgree, mPassword));
        mProgressDialog.uploadAttachment();
        mProgressDialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                // Clearing on failure or cancel lets a retry rebuild the queue from mSelectPics
                // and mAttachmentList.
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                mTotalFiles.clear();
                fileModles.clear();
                HandleProcessRes res = (HandleProcessRes) response;
                //预算超支
                if (res.prompt.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("审批失败，" + "当前费用的项目预算已超限,是否继续授权这笔费用？" + "\n");
                    showDialog("审批结果", sb.toString(), Gravity.CENTER, "是的，确定", ACTION_REAPPROVAL);
                } else if (res.refused.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("审批失败，" + "当前费用的项目预算已超限!" + "\n");
                    showLoginFaileDialog("审批结果", sb.toString(), "确   定");
                } else {
                    if ("1".equals(isWithdrawStr)) {
                        App.showToast("申请撤回成功");
                    } else {
                        App.showToast("审批操作成功");
                    }
                    if (isWithDrawAndUpdate) {
                        startActivityForResult(ProcessAddActivity.getLaunchIntent(
                                ProcessInfoAmountsListActivity.this, mReq,
                                CommonUtils.checkState(mReq.info.procStatus, "6"),
                                "重新申请"), REQUEST_CODE_ITEM_PROCESS);
                    } else
                        finishForResult(2004);
                }
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
            }
        });
        mProgressDialog.show();
    }

    /**
     * Builds the same fields as doHandleProcess. A field added to one must be added to the other,
     * or the upload path and direct path will send different requests.
     */
    private BaseRequest getApprovalPayReq(boolean agree, String password) {

        HandleProcessReq req = new HandleProcessReq();
        // 通过 1 拒绝 0
        req.state = agree ? "1" : "0";
        req.reason = mReasonEditText.getText().toString();
        req.authId = mReq.info.transCode;
        req.transCode = mReq.info.transCode;
        // 授权密码加密
        req.priPassWd = CommonUtils.encryptRSA(password);
        req.userId = App.getInstance().mSession.userId;
        req.budget = mBudget;
        req.isWithdraw = isWithdrawStr;
        req.bankId = bankId;
        req.details.addAll(ConvertUtils.convertHandleProcessReqDetail(mReq.info.details));
        req.seq = mReq.seq;
        req.paymentMethod = mReq.info.paymentMethod;

        req.isInvoice = mReq.info.invoiceList.size() > 0;
        req.invoiceDetails.addAll(ConvertUtils.convertHandleProcessReqInvoice(mReq.info.invoiceList));
        req.preinstall = openYuShe;
        return req;
    }


    /**
     * Reuses one dialog and replaces its list and callback each time, so the callback always
     * matches the list just set.
     */
    private void showUpdateDialog(List<DialogValueHolder> actions) {
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(actions);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String key, int value) {
                if (ACTION_TYPE_WITHDRAW == value) {
                    withDraw();
                } else if (ACTION_TYPE_WITHDRAW_UPDATE == value) {
                    // Flag set before withDraw, so a successful withdrawal opens
                    // ProcessAddActivity instead of finishing.
                    isWithDrawAndUpdate = true;
                    withDraw();
                } else if (ACTION_TYPE_UPDATE_ZHENG == value) {
                    //到修改界面
                    try {
                        ProcessInfoActivity.PayUpdateNeedData payUpdateNeedData = new ProcessInfoActivity.PayUpdateNeedData();
                        GetProcessRes processInfoRes = new GetProcessRes();
                        // "修正" reads from a new record parsed from mReq.mJsonStr, so detail edits
                        // made on this screen are not used here. A missing first completeAuthList
                        // entry or bad JSON throws into the catch, which only prints the trace and
                        // opens nothing.
                        processInfoRes.contentFromJson(new JSONObject(mReq.mJsonStr));
                        payUpdateNeedData.transId = processInfoRes.info.transId;
                        // A record without lines gets one line built from its header fields, as
                        // the update-funds path does.
                        if (processInfoRes.info.details.size() == 0) {
                            GetProcessRes.Detail detail = new GetProcessRes.Detail();
                            detail.name = processInfoRes.info.amountType;
                            detail.money = processInfoRes.info.transAmount;
                            detail.tips = processInfoRes.info.tips;
                            detail.debitCode = processInfoRes.info.debitCode;
                            detail.debitName = processInfoRes.info.debitName;
                            detail.lenderCode = processInfoRes.info.lenderCode;
                            detail.lenderName = processInfoRes.info.lenderName;
                            //凭证号码
                            detail.summary = processInfoRes.info.summary;
                            payUpdateNeedData.details.add(detail);
                        } else {
                            payUpdateNeedData.details.addAll(processInfoRes.info.details);
                        }
                        payUpdateNeedData.paymentMethod = processInfoRes.info.paymentMethod;
                        payUpdateNeedData.projectName = processInfoRes.info.projectName;
                        payUpdateNeedData.projectId = processInfoRes.info.projectId;
                        payUpdateNeedData.telPhone = processInfoRes.completeAuthList.get(0).cellphone;
                        startActivityForResult(PayUpdateActivity.getLaunchIntent(ProcessInfoAmountsListActivity.this, payUpdateNeedData), REQUEST_UPDTE_PAY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ACTION_TYPE_UPDATE == value) {
                    //到修改或重新申请界面
                    Intent intent = ProcessAddActivity.getLaunchIntent(
                            ProcessInfoAmountsListActivity.this, mReq,
                            CommonUtils.checkState(mReq.info.procStatus, "6"),
                            "重新申请");
                    startActivityForResult(intent, REQUEST_CODE_ITEM_PROCESS);
                }
            }
        });
        mChooseDialog.show();
    }

    /**
     * A withdrawal goes out as state "0" with isWithdrawStr "1", after the same fingerprint or
     * password step.
     */
    private void withDraw() {

        isWithdrawStr = "1";
        if (SpApi.getFingerprintIdct()) {
            fingerprint(false);
        } else {
            showInputAuzPwdWindow(false);
        }
    }


    /**
     * type is captured per call. Cancel still acts for two types: ACTION_REAPPROVAL restores
     * mBudget "1", and ACTION_GENERAL_APPROVAL goes ahead without system generation.
     * ACTION_FORCE_APPROVAL's cancel does nothing.
     */
    private void showDialog(String title, String message, int gravity, String rightTxt, final int type) {
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);
        mPromptDialog.setTitle(title);
        mPromptDialog.setMessage(message, gravity);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightTxt);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                switch (type) {
                    case ACTION_REAPPROVAL://重新审批
                        // Restored so a later submission does not carry consent to overspend.
                        mBudget = "1";
                        break;
                    case ACTION_GENERAL_APPROVAL:
                        // 普通审批
                        openYuShe = "0";
                        hideSoftInput(mReasonEditText);
                        isWithdrawStr = "0";
                        if (SpApi.getFingerprintIdct()) {
                            fingerprint(true);
                        } else {
                            showInputAuzPwdWindow(true);
                        }
                        break;
                    case ACTION_SET_ENTRY://设置通讯密码
                        dismissProgress();
                        break;
                }
            }

            @Override
            public void onRightButtonClick() {
                switch (type) {
                    case ACTION_REAPPROVAL://重新审批
                        //点击确认按钮
                        mBudget = "0";
                        // Resends with the stored choice and password, without authenticating
                        // again.
                        doHandleProcess(mAgree, mPassword);
                        break;
                    case ACTION_FORCE_APPROVAL://审批
                        hideSoftInput(mReasonEditText);
                        isWithdrawStr = "0";
                        // Set before authentication so the request sent afterwards carries the
                        // consent.
                        mBudget = "0";
                        if (SpApi.getFingerprintIdct()) {
                            fingerprint(true);
                        } else {
                            showInputAuzPwdWindow(true);
                        }
                        break;
                    case ACTION_SET_ENTRY:
                        //设置通讯密码
                        startActivityForResult(SetEncryptionActivity.getLaunchIntent(
                                ProcessInfoAmountsListActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
                        break;
                    case ACTION_GENERAL_APPROVAL:
                        //普通审批
                        openYuShe = "1";
                        hideSoftInput(mReasonEditText);
                        isWithdrawStr = "0";
                        if (SpApi.getFingerprintIdct()) {
                            fingerprint(true);
                        } else {
                            showInputAuzPwdWindow(true);
                        }
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * Used for the final over-budget refusal. An empty message falls back to a default text.
     */
    private void showLoginFaileDialog(String title, String message, String rightTxt) {
        int color = ContextCompat.getColor(this, R.color.text_black);
        int gravity = Gravity.CENTER;

        if (TextUtils.isEmpty(message)) {
            message = "未知错误，请稍后再试";
        }

        LoginFailedDialog loginFailedDialog = new LoginFailedDialog(this);
        loginFailedDialog.setTitle(title);
        loginFailedDialog.setLoginDesc(message, color, gravity);
        loginFailedDialog.setButton(rightTxt);
        loginFailedDialog.setCanceledOnTouchOutside(false);
        loginFailedDialog.setCallback(new LoginFailedDialog.Callback() {

            @Override
            public void onCancel() {
                //当预算超支时不选择提交重新申请，
                mBudget = "1";
                finishForResult(2004);
            }
        });
        loginFailedDialog.show();
    }


    @Override
    public void delete(String url, PictureDisplayAdpter adpter) {
        mSelectPics.remove(url);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> fileModles, long byteSize, ImageUtil compressed) {
        this.fileModles.clear();
        setRightButton(mReq.isAgainApply, mReq.info.procStatus, mReq.isWithdraw, true);
        this.fileModles.addAll(fileModles);
        dismissProgress();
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
        for (FileNamePO po : mAttachmentList) {
            po.type = "1";
        }
        mTotalFiles.addAll(mAttachmentList);
        showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
    }


    /**
     * Error and help messages show the system text. A failure leaves the dialog open for another
     * try. Success closes it and submits with mTempAgree and the password saved through SpApi.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "MyCallBack";

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {//当出现错误的时候回调此函数，比如多次尝试都失败了的时候，errString是错误信息
            Log.d(TAG, "onAuthenticationError: " + errString);
            if (!TextUtils.isEmpty(errString)) {
                App.showToast("" + errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {// 指纹验证失败，可再验，
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {//验证过程中的提示信息
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast("" + helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded: 验证成功");
            dialog.dismiss();
            App.showToast("验证成功");
            //验证成功
            doCheckEncryptHandleProcess(mTempAgree, SpApi.getAuzPwd());
        }
    }

    private void fingerprint(boolean b) {
        // The choice is stored before authentication, because MyCallBack reads mTempAgree when it
        // succeeds.
        mTempAgree = b;
        showFingerptIdctDialog(b);
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // No crypto object, flags 0 and no handler are passed; results arrive in a new MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    /**
     * Cancelling the dialog or pressing back cancels the signal. onKey returns false so back still
     * closes the dialog.
     */
    private void showFingerptIdctDialog(final boolean b) {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        //设置点击事件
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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.listView) {
            startActivity(ProcessInfoAmountsDetailActivity.getLaunchIntent(this, mAdapter.getItem(position)));
        } else if (parent.getId() == R.id.gv_pic) {
            ArrayList<String[]> picUrls = new ArrayList<>();
            picUrls.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, picUrls, position));
        } else if (parent.getId() == R.id.add_gv_pic) {
            // The last picture cell opens the chooser with the current selection, and the other
            // cells open a preview at that position.
            if (position == mSelectPicAdapter.getCount() - 1) {
                Intent intent = PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics);
                startActivityForResult(intent, REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) {
            // The last attachment cell opens the attachment list with the current file paths, and
            // the other cells open the file itself.
            if (position != mAttachmentAdapter.getCount() - 1) {
                FileNamePO po = mAttachmentAdapter.getItem(position);
                CommonUtils.openFile(new File(po.filepath));
            } else {
                ArrayList<String> fileNames = new ArrayList<>();
                for (FileNamePO fileNamePO : mAttachmentList) {
                    fileNames.add(fileNamePO.filepath);
                }
                Intent intent = AttachmentListActivity.getLaunchIntent(this, fileNames, 10);
                startActivityForResult(intent, REQUEST_FILE);
            }
        }
    }

    /**
     * 隐藏键盘
     *
     * @param editText
     */
    private void hideSoftInput(EditText editText) {
        // Hides the keyboard for the window that the reason box belongs to.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_UPDTE_PAY:
                    // After a successful pay correction or reapplication, this screen closes and
                    // passes the outcome code on.
                    finishForResult(2005);
                    break;
                case REQUEST_CODE_ITEM_PROCESS:
                    finishForResult(2004);
                    break;
                case REQUEST_AMOUNTS_DETAILS:
                    // Edited lines come back as "result_data". Applying them also marks the record
                    // to be returned on back press.
                    isNeedSave = true;
                    ProcessInfoAmountsListUpdActivity.IntentResult result = (ProcessInfoAmountsListUpdActivity.IntentResult) (data.getSerializableExtra("result_data"));
                    setProcessDetails(result.detail, result.moneyAll);
                    break;
                case REQUEST_SELECT_IMAGES://附件图片
                    // The chooser returns the whole selection, which replaces the list and is
                    // pushed to the adapter.
                    mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                    mSelectPicAdapter.setPicList(mSelectPics);
                    break;
                case REQUEST_FILE://附件文件
                    // The returned list holds every chosen path. Earlier local entries are removed
                    // first so they are not added twice, while entries with an id stay. Empty
                    // paths are skipped, and virtualName is derived against the current list.
                    ArrayList<String> fileNames = data.getStringArrayListExtra("result_data");
                    //去除未上传的数据
                    clearAttachmentList(mAttachmentList);

                    for (String str : fileNames) {
                        if (TextUtils.isEmpty(str)) continue;
                        FileNamePO po = new FileNamePO();
                        po.id = "";
                        po.realName = CommonUtils.getFileName(str);
                        po.virtualName = CommonUtils.getReFileName(po.realName, 0, mAttachmentList);
                        po.filepath = str;
                        mAttachmentList.add(po);
                    }

                    mAttachmentAdapter.addDataList(mAttachmentList);
                    mAttachmentAdapter.notifyDataSetInvalidated();
                    break;
            }

        }
    }

    /**
     * Removes entries that have a local filepath and no id. i-- keeps the index on the element
     * that shifts into place. For example, [A local, B local, C with id] removes A, then B, and
     * keeps C.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> poList) {
        for (int i = 0; i < poList.size(); i++) {
            if (!TextUtils.isEmpty(poList.get(i).filepath) && TextUtils.isEmpty(poList.get(i).id)) {
                poList.remove(i);
                i--;
            }
        }
    }

    /**
     * Replaces the lines in place and updates the amount and its text form. The budget state is
     * recomputed only when it is not "0" and a project name exists, and checkHandle uses the new
     * state on the next agree. The total is shown from the money string without doubleFormat2.
     */
    private void setProcessDetails(List<GetProcessRes.Detail> list, String money) {
        mReq.info.details.clear();
        mReq.info.details.addAll(list);
        mReq.info.transAmount = money;
        mReq.info.transAmountCn = FormatUtils.cleanZero(FormatUtils.splitNum(FormatUtils.roundString(money)));
        mAdapter.notifyDataSetChanged();
        if (!"0".equals(mReq.budgetState) && !TextUtils.isEmpty(mReq.info.projectName)) {
            budgetUsageRes = ProcessBudgetUtil.getDetailProjectBudgetWarning(mReq.projectBudgetParam, mReq.projectBudgetUsageList, mReq.info.details,
                    mReq.info.transAmount, mReq.info.projectName);
            mReq.budgetState = ProcessBudgetUtil.getbudgetUsageState(mReq.projectBudgetParam, budgetUsageRes, mReq.info.transAmount);
        }
        mMoneyView.setText("总金额：" + CommonUtils.formatBudget2(money) + "元");
    }


    @Override
    public void onBackPressed() {
        if (isWithDrawAndUpdate) {
            finishForResult(2003);
        } else if (isNeedSave) {
            finishForResult(2002);
        } else {
            super.onBackPressed();
        }
    }

    private void setRightButton(String againApply, String status, boolean isWithDraw, boolean enable) {
        // The header back button, which opens the withdraw menu, is shown when isWithDraw or
        // showButton holds. The more button is shown when againApply is "1" or updateOnOff is set.
        // Passing false greys both out during work.
        if (isWithDraw || mReq.showButton) {
            if (enable)
                backHeaderHelper.isDisplayBack(true, ProcessInfoAmountsListActivity.this);
            else
                backHeaderHelper.displayBackEnableFalse();
        }

        if (TextUtils.equals("1", againApply) || mReq.updateOnOff) {
            if (enable)
                backHeaderHelper.isDisplayMore(true, this);
            else
                backHeaderHelper.displayMoreEnableFalse();
        }
    }

    /**
     * The caller receives one of the codes 2002–2005 under "result_type", along with the current
     * record.
     */
    private void finishForResult(int type) {
        Intent intent = new Intent();
        intent.putExtra("result_type", type);
        intent.putExtra("param_data", mReq);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Packs the record and flags under the keys that onCreate reads.
     */
    public static Intent getLaunchIntent(Context context, GetProcessRes item, boolean isShowHandleBt, boolean isEditorBank, boolean isWithDraw, String bankId) {
        Intent intent = new Intent(context, ProcessInfoAmountsListActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, item);
        intent.putExtra(REQUEST_ISSHOWHANDLEBT, isShowHandleBt);
        intent.putExtra(REQUEST_IS_EDITORBANK, isEditorBank);
        intent.putExtra(REQUEST_IS_WITH_DRAW, isWithDraw);
        intent.putExtra(REQUEST_BANK_ID, bankId);
        return intent;
    }

    /**
     * Same as the six-argument version, plus a payment string under REQUEST_PAYMENT.
     */
    public static Intent getLaunchIntent(Context context, GetProcessRes item, boolean isShowHandleBt, boolean isEditorBank, boolean isWithDraw, String bankId, String payemnt) {
        Intent intent = new Intent(context, ProcessInfoAmountsListActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, item);
        intent.putExtra(REQUEST_ISSHOWHANDLEBT, isShowHandleBt);
        intent.putExtra(REQUEST_IS_EDITORBANK, isEditorBank);
        intent.putExtra(REQUEST_IS_WITH_DRAW, isWithDraw);
        intent.putExtra(REQUEST_BANK_ID, bankId);
        intent.putExtra(REQUEST_PAYMENT, payemnt);
        return intent;
    }

}
