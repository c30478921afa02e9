/*
 * Shows a progress dialog while a list of attachments is handled one by one, then sends one final
 * business request carrying the collected file ids. uploadAttachment() starts a background thread
 * for item 0. Each item is either reused by its existing id or uploaded, and each completion
 * advances attachCount and chains to the next item until the list ends. submitByKind() then picks
 * the request by addType or by generalReq's exact class and fills in fileId. Progress and status
 * text reach the views through mHandler, results reach the caller through Callback or ErrorBack,
 * and the cancel prompt stops the chain through isDownLoad.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AdInTraReq;
import com.dranorex.finwork.model.net.AddAdCoAppReq;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.model.net.AddNewIncomeReq;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.AddProcessRes;
import com.dranorex.finwork.model.net.AddShouldIncomeReq;
import com.dranorex.finwork.model.net.AddShouldPayReq;
import com.dranorex.finwork.model.net.AmbICAPReq;
import com.dranorex.finwork.model.net.AmbInTraAPReq;
import com.dranorex.finwork.model.net.AmbPaAPReq;
import com.dranorex.finwork.model.net.ApproveOfficeReq;
import com.dranorex.finwork.model.net.ContractApprovalReq;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.NewIncomeApprovalReq;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;
import com.dranorex.finwork.model.net.SendIncomeConfirmRes;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalReq;
import com.dranorex.finwork.model.net.ShouldPayApprovalReq;
import com.dranorex.finwork.model.net.SubmitOfficeReq;
import com.dranorex.finwork.model.net.SubmitOfficeRes;
import com.dranorex.finwork.model.net.TradeIncomeReq;
import com.dranorex.finwork.model.net.TradePayReq;
import com.dranorex.finwork.model.net.UploadAttachmentReq;
import com.dranorex.finwork.model.net.UploadAttachmentRes;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens only to its own button. The three ADD_TYPE values select the dedicated submit paths, and
 * any other addType leaves the choice to generalReq.
 */
public class ProcessAddAttachProgressDialog extends Dialog implements View.OnClickListener{
    /**
     * Values for addType. submitByKind tests these before looking at generalReq, so any other
     * value, including the default 0, falls through to the generalReq class tests.
     */
    public static final int ADD_TYPE_PROCESS=1000;
    public static final int ADD_TYPE_OFFICE=1001;
    public static final int ADD_TYPE_INCOME=1002;
    /**
     * Invoked without a null check on success and on most failures, so it is set before uploading;
     * only the cancel path checks it for null.
     */
    private Callback mCallback;                    //回调监听器
    private Button mCancelButton;
    private TextView mTitleView;
    private TextView mUploadMsgView;
    private TextView mUploadNumView;
    private ProgressBar mCustomProgressBar;

    /**
     * What codes for mHandler: 0 carries the current and total counts in arg1 and arg2, 1 carries
     * a status string in obj.
     */
    private static final int MESSAGE_WHAT_PROGRESSBAR = 0;
    private static final int MESSAGE_WHAT_TIPS = 1;

    private BaseActivity mContext;
    /**
     * Read by index with attachCount as the cursor. Its size is read again at every step, so
     * replacing the list mid-run changes both the total and the items visited.
     */
    private ArrayList<FileNamePO> mAttachmentList; //同步附件的列表
    private PromptDialog mPromptDialog;
    /**
     * The dialog that the cancel prompt's left button reopens. onClick dismisses this dialog
     * first, so it is given through setmDialog before the cancel button can be pressed.
     */
    private ProcessAddAttachProgressDialog mDialog;
    public StringBuffer attachment=new StringBuffer();
    /**
     * Default empty requests give doAddProcess and submitOffice an object to fill; the setters
     * replace them with the caller's prepared ones.
     */
    private AddProcessReq processReq=new AddProcessReq();
    private SubmitOfficeReq officeReq=new SubmitOfficeReq();
    /**
     * Counts finished items and also serves as the index of the next item, so a run from the first
     * item expects it at 0.
     */
    private int attachCount;                    //同步的附件数量
    /**
     * Static, so it is shared by all instances; the cancel path interrupts whichever upload thread
     * was started last.
     */
    private static Thread thread;
    /**
     * True from uploadAttachment() until the user confirms cancel. The network sends and the final
     * submits check it and stop when it is false.
     */
    private boolean isDownLoad;
    /**
     * Comma-joined ids of the non-voucher attachments in list order, e.g. "a,b". The submit
     * methods either use it as is or split it on commas.
     */
    private String fileId;
    private int addType;
    /**
     * Fallback url and appId for items whose own url or appId is empty.
     */
    private String url;
    private String appId;
    /**
     * Used only when addType is ADD_TYPE_INCOME.
     */
    private SendIncomeConfirmReq addIncomeReq;
    /**
     * Request for every other kind. Its exact runtime class picks the branch in both submitByKind
     * and submitGeneral.
     */
    private BaseRequest generalReq;

    public void setGeneralReq(BaseRequest generalReq) {
        this.generalReq = generalReq;
    }

    public void setAddIncomeReq(SendIncomeConfirmReq addIncomeReq) {
        this.addIncomeReq = addIncomeReq;
    }

    /**
     * When set, it replaces Callback.onFail for server errors in submitGeneral only, and it
     * receives the response.
     */
    private ErrorBack mErrorBack;

    public void setErrorBack(ErrorBack errorBack) {
        this.mErrorBack = errorBack;
    }

    /**
     * Uses the dim theme and closes on an outside touch. The window is sized after initView has
     * set the content view: 240 dp converted to pixels wide, with the height wrapping the content.
     */
    public ProcessAddAttachProgressDialog(BaseActivity context) {
        super(context, R.style.DimDialogTheme);

        this.setCanceledOnTouchOutside(true);

        mContext = context;

        this.initView(context);

        Window window = this.getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        // Inflated with no parent, so explicit layout params are attached before it becomes the
        // content view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_process_add_attach_progress, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTitleView = (TextView) view.findViewById(R.id.tv_title);
        mUploadMsgView = (TextView) view.findViewById(R.id.tv_upload_msg);
        mUploadNumView = (TextView) view.findViewById(R.id.tv_upload_num);
        mCustomProgressBar = (ProgressBar) view.findViewById(R.id.custom_progress_bar);

        // The layout's btn_ok acts as the cancel button, and its clicks go to onClick.
        mCancelButton = (Button) view.findViewById(R.id.btn_ok);
        mCancelButton.setOnClickListener(this);

        this.setContentView(view);
    }

    public ProcessAddAttachProgressDialog getmDialog() {
        return mDialog;
    }

    public void setmDialog(ProcessAddAttachProgressDialog mDialog) {
        this.mDialog = mDialog;
    }

    /**
     * These title setters write into the custom title view of the inflated layout, not into the
     * window title.
     */
    public void setTitle(CharSequence message) {
        mTitleView.setText(message);
    }

    public void setTitle(int messageId) {
        mTitleView.setText(messageId);
    }

    public void setMessage(CharSequence message) {
        mUploadMsgView.setText(message);
    }

    public void setMessage(CharSequence message, int gravity) {
        mUploadMsgView.setText(message);
        mUploadMsgView.setGravity(gravity);
    }

    public void setMessage(int messageId) {
        mUploadMsgView.setText(messageId);
    }

    public void setButton(String name){
        mCancelButton.setText(name);
    }

    public void setUploadNum(CharSequence message) {
        mUploadNumView.setText(message);
    }

    /**
     * The handler passes the raw finished count to setProgress, so a max equal to the list size
     * makes the bar full after the last item.
     */
    public void setProgressMax(int max) {
        mCustomProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mCustomProgressBar.setProgress(progress);
    }

    public StringBuffer getAttachment() {
        return attachment;
    }

    public void setAttachment(StringBuffer attachment) {
        this.attachment = attachment;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public ArrayList<FileNamePO> getmAttachmentList() {
        return mAttachmentList;
    }

    public void setmAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        this.mAttachmentList = mAttachmentList;
    }

    public AddProcessReq getProcessReq() {
        return processReq;
    }

    public void setProcessReq(AddProcessReq processReq) {
        this.processReq = processReq;
    }

    public String getFileId() {
        return fileId;
    }

    public SubmitOfficeReq getOfficeReq() {
        return officeReq;
    }

    public void setOfficeReq(SubmitOfficeReq officeReq) {
        this.officeReq = officeReq;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Starts a new run by enabling sending and processing item 0 on a new thread; later items are
     * chained from each completion. With an empty list, nothing is uploaded or submitted and the
     * dialog stays as it is.
     */
    public void uploadAttachment() {
        isDownLoad=true;
        thread=new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAttachmentList.size() > 0) {
                    // fileId is cleared just before the first item, so ids from an earlier run are
                    // dropped.
                    fileId="";
                    uploadAttachment(mAttachmentList.get(0));
                }
            }
        });
        thread.start();
    }

    /**
     * Dismisses on any click. The cancel button then opens a confirmation prompt: its left button
     * reopens mDialog and its right button stops the run.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
        if (v == mCancelButton) {
            this.showDialog("请确认是否取消申请?", "确定");
        }
    }

    /**
     * Handles one item and chains to the next. Items whose type is not "0" come from a local file.
     * If the file is missing and there is no id, the run fails; if an id exists, the item is
     * reused without a request. Type "0" items are sent from their stored name, type, size and
     * encoded content. Example with three items (a reused id a, an upload returning b, and a
     * voucher with a url): fileId ends as "a,b", progress reads 1/3, 2/3, 3/3, and the voucher's
     * id goes into its InvoiceDetail.
     */
    private void uploadAttachment(final FileNamePO fileNamePo ) {
        UploadAttachmentReq req;
        req = new UploadAttachmentReq();
        // Every request is tagged with the department of the logged-in user from the app session.
        req.departId = App.getInstance().mSession.userPO.departId;
        if(!TextUtils.equals("0", fileNamePo.type)){
            req.fileName = CommonUtils.getFileName(fileNamePo.virtualName);
            req.fileType = CommonUtils.getFileType(fileNamePo.virtualName);
            req.fileSize = "" + CommonUtils.getFileSize(fileNamePo.filepath);
            File f = new File(fileNamePo.filepath);
            req.file = new File(fileNamePo.filepath);
            // Only a missing file with no existing id fails. An item that already has an id is
            // accepted even when its local file is gone.
            if(!f.exists() && TextUtils.isEmpty(fileNamePo.id)) {
                this.dismiss();
                mCallback.onFail();
                App.showToast("文件\"" + fileNamePo.virtualName + "\"不存在,请重新选择!");
                return;
            }
            // Reused item: its id is appended without any upload.
            if (!TextUtils.isEmpty(fileNamePo.id)) {
                if (TextUtils.isEmpty(fileId)) {
                    fileId = fileNamePo.id;
                } else {
                    fileId = fileId + "," + fileNamePo.id;
                }
                // Pre-increment, so the first reused item reports 1/total and the check below sees
                // the finished count.
                sendMessage(++attachCount, mAttachmentList.size(), MESSAGE_WHAT_PROGRESSBAR);
                // This recursion runs synchronously on the current thread, so a run of reused
                // items is handled in one call stack with no network wait.
                if(attachCount != mAttachmentList.size()){
                    uploadAttachment(mAttachmentList.get(attachCount));
                    return;
                }else {
                    // The final request is submitted from here when the last item was reused.
                    submitByKind();
                    return;
                }
            }
        }else{
            req.fileName=fileNamePo.realName;
            req.fileType=fileNamePo.fileType;
            req.fileSize=fileNamePo.size+"";
            req.encode=fileNamePo.encode;
        }
        // Per-item url and appId win over the dialog-level ones; an item with an empty url is sent
        // to the url given through setUrl.
        req.url=!TextUtils.isEmpty(fileNamePo.url)?fileNamePo.url:url;
        req.appId=!TextUtils.isEmpty(fileNamePo.appId)?fileNamePo.appId:appId;
        req.type=fileNamePo.type;
        // A cancelled run stops here, before the next upload. Reused items above never reach this
        // check, but the submit methods test the flag again.
        if(!isDownLoad) return;
        // Sent with the 60 s request variant bound to the activity's destroy model; the listener
        // continues the chain.
        NetworkTool.getInstance().generalServe60s(req, mContext.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                UploadAttachmentRes uploadAttachmentRes = (UploadAttachmentRes) res;
                if (uploadAttachmentRes.isSuccess()) {
                    // Incremented first, so it both reports the finished count and points at the
                    // next item.
                    attachCount++;
                    // A non-empty item url marks a voucher. The returned id is written into its
                    // InvoiceDetail when the item carries one, and is not added to fileId.
                    if(!TextUtils.isEmpty(fileNamePo.url)){
                        //凭证
                        if(fileNamePo.data !=null && fileNamePo.data instanceof AddProcessReq.InvoiceDetail){
                            ((AddProcessReq.InvoiceDetail)fileNamePo.data).url=uploadAttachmentRes.fileId;
                        }
                    }else{
                        if(TextUtils.isEmpty(fileId)){
                            fileId=uploadAttachmentRes.fileId;
                        }else{
                            fileId =fileId+","+uploadAttachmentRes.fileId;
                        }
                    }
                    sendMessage(attachCount, mAttachmentList.size(), MESSAGE_WHAT_PROGRESSBAR);
                    // The chain stops at the list size, and the last success hands over to
                    // submitByKind.
                    if (attachCount < mAttachmentList.size()) {
                        uploadAttachment( mAttachmentList.get(attachCount));
                    } else {
                        submitByKind();
                    }
                } else {
                    // A failed upload ends the whole run: later items are not attempted and no
                    // final request is sent.
                    ProcessAddAttachProgressDialog.this.dismiss();
                    mCallback.onFail();
                    App.showToast(uploadAttachmentRes.getErrMsg());
                }
            }
        });
    }

    /**
     * Copies the split fileId into generalReq's id list, then sends it and shows a result toast
     * chosen by the same class tests. Each type uses either attachmentIds or processAttachmentIds.
     * The comparison is by exact class, so a subclass matches no branch here or in submitByKind.
     */
    private void submitGeneral() {
        // Stops if the user confirmed cancel while the last item was still being handled.
        if(!isDownLoad) return;
        if (AddShouldPayReq.class==generalReq.getClass()){
            AddShouldPayReq req= (AddShouldPayReq) generalReq;
            // For example, "a,b" becomes two entries, a then b.
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.attachmentIds.add(id);
            }
        }else if (AddShouldIncomeReq.class==generalReq.getClass()){
          AddShouldIncomeReq req=(AddShouldIncomeReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.attachmentIds.add(id);
            }
        }else if (AddNewIncomeReq.class==generalReq.getClass()){
            AddNewIncomeReq req=(AddNewIncomeReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.attachmentIds.add(id);
            }
        }else if (HandleProcessReq.class==generalReq.getClass()){
            HandleProcessReq req=(HandleProcessReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (ApproveOfficeReq.class==generalReq.getClass()){
            ApproveOfficeReq req=(ApproveOfficeReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (HandleApproveIncomeReq.class==generalReq.getClass()){
            HandleApproveIncomeReq req=(HandleApproveIncomeReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (ShouldPayApprovalReq.class==generalReq.getClass()){
            ShouldPayApprovalReq req=(ShouldPayApprovalReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (ShouldIncomeApprovalReq.class==generalReq.getClass()){
            ShouldIncomeApprovalReq req=(ShouldIncomeApprovalReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (TradePayReq.class==generalReq.getClass()){
            TradePayReq req=(TradePayReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.attachmentIds.add(id);
            }
        }else if (AmbPaAPReq.class==generalReq.getClass()){
            AmbPaAPReq req=(AmbPaAPReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (TradeIncomeReq.class==generalReq.getClass()){
            TradeIncomeReq req=(TradeIncomeReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.attachmentIds.add(id);
            }
        }else if (AmbICAPReq.class==generalReq.getClass()){
            AmbICAPReq req=(AmbICAPReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (AdInTraReq.class==generalReq.getClass()){
            AdInTraReq req=(AdInTraReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.attachmentIds.add(id);
            }
        }else if (AmbInTraAPReq.class==generalReq.getClass()){
            AmbInTraAPReq req=(AmbInTraAPReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (AddContractReq.class==generalReq.getClass()){
            AddContractReq req=(AddContractReq) generalReq;
            req.attachmentIds.clear();//先清空已有的附件id再重新添加
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.attachmentIds.add(id);
            }
        }else if (ContractApprovalReq.class==generalReq.getClass()){
            ContractApprovalReq req=(ContractApprovalReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (NewIncomeApprovalReq.class==generalReq.getClass()){
            NewIncomeApprovalReq req=(NewIncomeApprovalReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.processAttachmentIds.add(id);
            }
        }else if (AddAdCoAppReq.class==generalReq.getClass()){
            AddAdCoAppReq req=(AddAdCoAppReq) generalReq;
            String[] ids=fileId.split(",");
            for (String id :ids){
                req.attachmentIds.add(id);
            }
        }
        // Sends the same object that was just filled, with the 60 s timeout tied to the activity's
        // destroy model.
        NetworkTool.getInstance().generalServe60s(generalReq, mContext.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (response.isSuccess()) {
                    if(AddShouldPayReq.class==generalReq.getClass()){
                        App.showToast("提交应付成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if(AddShouldIncomeReq.class==generalReq.getClass()){
                        App.showToast("提交应收成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if(AddNewIncomeReq.class==generalReq.getClass()){
                        App.showToast("提交收入成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if(HandleProcessReq.class==generalReq.getClass()){
                        App.showToast("审批支出成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if(ApproveOfficeReq.class==generalReq.getClass()){
                        App.showToast("审批事务成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if(HandleApproveIncomeReq.class==generalReq.getClass()){
                        // A type of 1 picks one toast text and any other value picks the other;
                        // submitByKind uses the same test for its status text.
                        if(((HandleApproveIncomeReq)generalReq).type==1){
                            App.showToast("审批支出合同成功");
                        }else {
                            App.showToast("审批收入合同成功");
                        }
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if(ShouldPayApprovalReq.class==generalReq.getClass()){
                        App.showToast("审批应付成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (ShouldIncomeApprovalReq.class==generalReq.getClass()){
                        App.showToast("审批应收成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if(TradeIncomeReq.class==generalReq.getClass()){
                        App.showToast("提交阿米巴收入分配成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if(TradePayReq.class==generalReq.getClass()){
                        App.showToast("提交阿米巴费用分摊成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (AmbPaAPReq.class==generalReq.getClass()){
                        App.showToast("审批阿米巴费用分摊成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (AmbICAPReq.class==generalReq.getClass()){
                        App.showToast("审批阿米巴收入分配成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (AdInTraReq.class==generalReq.getClass()){
                        App.showToast("提交阿米巴内部交易成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (AmbInTraAPReq.class==generalReq.getClass()){
                        App.showToast("审批阿米巴内部交易成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (AddContractReq.class==generalReq.getClass()){
                        App.showToast("提交合同起草成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (ContractApprovalReq.class==generalReq.getClass()){
                        // This type shows the server's message rather than a fixed text.
                        App.showToast(response.getErrMsg());
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (NewIncomeApprovalReq.class==generalReq.getClass()){
                        App.showToast("审批收入成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }else if (AddAdCoAppReq.class==generalReq.getClass()){
                        App.showToast("提交预收成功");
                        ProcessAddAttachProgressDialog.this.dismiss();
                        mCallback.onSuccess(response);
                    }
                } else {
                    // The server message is always shown. For the exact permission-error text
                    // compared next, the app goes to login, and the dialog is not dismissed and no
                    // callback is called.
                    App.showToast(response.getErrMsg());
                    if("该用户无此权限".equals(response.getErrMsg())){
                        CommonUtils.doLogin();
                        return;
                    }
                    ProcessAddAttachProgressDialog.this.dismiss();
                    // ErrorBack takes precedence over Callback.onFail and receives the full
                    // response.
                    if (mErrorBack!=null){
                        mErrorBack.onFail(response);
                    }else{
                        mCallback.onFail();
                    }
                }
            }
        });
    }

    /**
     * Appends the split fileId to addIncomeReq's attachment ids and sends it. Both outcomes
     * dismiss the dialog; a failure shows the server message in a long toast.
     */
    private void submitIncome() {
        if(!isDownLoad) return;
        String[] ids=fileId.split(",");
        for (String id :ids){
            addIncomeReq.attachmentIds.add(id);
        }
        NetworkTool.getInstance().generalServe60s(addIncomeReq, mContext.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                SendIncomeConfirmRes subRes= (SendIncomeConfirmRes) res;
                if (subRes.isSuccess()) {
                    App.showToast("提交申请合同管理成功");
                    ProcessAddAttachProgressDialog.this.dismiss();
                    mCallback.onSuccess(res);
                } else {
                    App.showToast(subRes.getErrMsg(), Toast.LENGTH_LONG);
                    ProcessAddAttachProgressDialog.this.dismiss();
                    mCallback.onFail();
                }
            }
        });
    }

    /**
     * Sends the final request once every attachment is uploaded or reused.
     */
    private void submitByKind() {
        // addType is tested first, so ADD_TYPE_PROCESS uses processReq even if generalReq is also
        // set. Each branch posts a status text before submitting. If nothing matches, no request
        // is sent and the dialog stays open.
        if(ADD_TYPE_PROCESS ==addType){
            sendMessage("正在提交支出...",MESSAGE_WHAT_TIPS);
            doAddProcess();
        }else if(ADD_TYPE_OFFICE==addType){
            sendMessage("正在提交事务...",MESSAGE_WHAT_TIPS);
            submitOffice();
        }else if(ADD_TYPE_INCOME==addType){
            sendMessage("正在提交合同管理...",MESSAGE_WHAT_TIPS);
            submitIncome();
        }else if(generalReq!=null && generalReq.getClass()== AddShouldPayReq.class){
            sendMessage("正在提交应付...",MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== AddShouldIncomeReq.class){
            sendMessage("正在提交应收...",MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== AddNewIncomeReq.class){
            sendMessage("正在提交收入...",MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== HandleProcessReq.class){
            sendMessage("正在审批支出...",MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== ApproveOfficeReq.class){
            sendMessage("正在审批事务...",MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== HandleApproveIncomeReq.class){
            if(((HandleApproveIncomeReq)generalReq).type==1){
                sendMessage("正在审批支出合同...", MESSAGE_WHAT_TIPS);
            }else {
                sendMessage("正在审批收入合同...", MESSAGE_WHAT_TIPS);
            }
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== ShouldPayApprovalReq.class){
            sendMessage("正在审批应付...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== ShouldIncomeApprovalReq.class){
            sendMessage("正在审批应收...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== TradePayReq.class){
            sendMessage("正在提交阿米巴费用分摊...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== AmbPaAPReq.class){
            sendMessage("正在审批阿米巴费用分摊...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== TradeIncomeReq.class){
            sendMessage("正在提交阿米巴收入分配...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== AmbICAPReq.class){
            sendMessage("正在审批阿米巴收入分配...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== AdInTraReq.class){
            sendMessage("正在提交阿米巴内部交易...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== AmbInTraAPReq.class){
            sendMessage("正在审批阿米巴内部交易...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== AddContractReq.class){
            sendMessage("正在提交合同起草...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== ContractApprovalReq.class){
            sendMessage("正在审批合同...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== NewIncomeApprovalReq.class){
            sendMessage("正在审批收入...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }else if(generalReq!=null && generalReq.getClass()== AddAdCoAppReq.class){
            sendMessage("正在提交预收...", MESSAGE_WHAT_TIPS);
            submitGeneral();
        }
    }

    /**
     * Puts the comma-joined ids into processReq.attachment as one string and sends it.
     */
    private void doAddProcess() {
        if(!isDownLoad) return;
        processReq.attachment=fileId;
        NetworkTool.getInstance().generalServe60s(processReq, mContext.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                AddProcessRes subRes = (AddProcessRes) res;
                if (subRes.isSuccess()) {
                    // On success only, the process request kept by CompanyManagerApi is cleared.
                    // When isAddPayee is "1", the last-account save time is reset to a fixed early
                    // timestamp.
                    CompanyManagerApi.clearAddProcessReq();
                    if ("1".equals(processReq.isAddPayee)) SpApi.setLastAccountSaveTime("2000-01-01 00:00:00");//上次保存账号的清空
                    App.showToast("提交申请支出成功");
                    ProcessAddAttachProgressDialog.this.dismiss();
                    mCallback.onSuccess(res);
                } else {
                    App.showToast(subRes.getErrMsg(), Toast.LENGTH_LONG);
                    ProcessAddAttachProgressDialog.this.dismiss();
                    mCallback.onFail();
                }
            }
        });
    }

    //事务申请
    private void submitOffice() {
        if(!isDownLoad) return;
        // Unlike submitGeneral, officeReq takes the joined string as one attachmentId value.
        officeReq.attachmentId=fileId;

        NetworkTool.getInstance().generalServe60s(officeReq, mContext.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                SubmitOfficeRes res1=(SubmitOfficeRes)res;
                if(res1.isSuccess()){
                    // Called only on success.
                    CompanyManagerApi.clearSubmitOfficeReq();
                    App.showToast("提交申请事务成功");
                    ProcessAddAttachProgressDialog.this.dismiss();
                    mCallback.onSuccess(res);
                }else{
                    ProcessAddAttachProgressDialog.this.dismiss();
                    App.showToast(res1.getErrMsg());
                    mCallback.onFail();
                }
            }
        });
    }

    /**
     * Reuses one PromptDialog per instance and registers a fresh callback on each call.
     */
    private void showDialog(String msg,String rightText) {

        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mContext);
        }

        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightText);
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onLeftButtonClick() {
                // Reopens the dialog given by setmDialog, which onClick dismissed; the upload
                // chain kept running meanwhile.
                mDialog.show();
            }

            @Override
            public void onRightButtonClick() {
                // The flag is what blocks later uploads and submits, because chained steps run
                // from network callbacks as well as from the thread.
                isDownLoad=false;
                if(thread!=null){
                    if(thread.isAlive()) {
                        thread.interrupt();
                    }
                    thread=null;
                }
                // Fires the destroy listener of the activity's destroy model, if one is set. This
                // is the same model passed to every request.
                if(mContext.getDestoryModel().getOnDestoryListener()!=null)
                    mContext.getDestoryModel().getOnDestoryListener().onDestory();
                // fileId is reset so a later run starts from an empty id list; attachCount is not
                // reset here.
                fileId="";
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });

        mPromptDialog.show();
    }

    /**
     * Posts to mHandler so the views change on the handler's thread, because this is called from
     * the upload thread and from request callbacks.
     */
    private void sendMessage(int current, int total, int what) {
        Message msg = new Message();
        msg.arg1 = current;
        msg.arg2 = total;
        msg.what = what;

        mHandler.sendMessage(msg);
    }

    private void sendMessage(String msg, int what) {
        Message message = new Message();
        message.obj = msg;
        message.what = what;

        mHandler.sendMessage(message);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the dialog. All view updates from the upload chain pass through it.
     */
    Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_PROGRESSBAR:
                    int current = msg.arg1;
                    int total = msg.arg2;
                    // For example, current 2 and total 3 show "2/3" and set the bar to 2, relative
                    // to the max from setProgressMax.
                    setUploadNum(current + "/" + total);
                    setProgress(current);
                    break;
                // The tip text replaces the upload message view; falling into default does nothing
                // further.
                case MESSAGE_WHAT_TIPS:
                    String tips = (String) msg.obj;
                    setMessage(tips);
                default:
                    break;
            }
        }

    };

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * onSuccess follows a successful final request. onFail follows a missing file, a failed upload
     * or a failed submit, unless ErrorBack is set for submitGeneral. onCancel follows a confirmed
     * cancel. The permission-error path calls none of them.
     */
    public static interface Callback {
        public void onSuccess(BaseResponse res);

        public void onFail();

        public void onCancel();

    }

    /**
     * Optional alternative to Callback.onFail for submitGeneral failures that need the response.
     */
    public interface ErrorBack {
        public void onFail(BaseResponse res);
    }
}
