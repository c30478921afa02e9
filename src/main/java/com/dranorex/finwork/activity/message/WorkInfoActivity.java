/*
 * Shows one office work item loaded by id, and lets the user approve it, reject it, withdraw it,
 * or withdraw and edit it. onCreate reads the intent extras, initView binds the rows, and initData
 * starts queryCheckText. queryCheckText checks the company's encryption state and the saved key
 * before doGetWork fetches the detail, which showWorkMsg renders and which also drives the header
 * button. An approve, reject or withdraw choice goes through fingerprint or password entry into
 * doHandleProcess. That method either sends the approval at once or, when pictures or attachments
 * were added, compresses the pictures and passes every file to an upload dialog that carries the
 * approval request. mTempAgree and mPassword carry the user's choice and password across these
 * asynchronous steps.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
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
import com.dranorex.finwork.activity.app.AttachmentListActivity;
import com.dranorex.finwork.activity.app.CcPersonsListActivity;
import com.dranorex.finwork.activity.app.ContractManageDetailActivity;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.OverAttachmentActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.ProcessAddAttachmentGridAdapter;
import com.dranorex.finwork.activity.app.ProcessInfoFingptIdctDialog;
import com.dranorex.finwork.activity.app.ProcessInfoPicGridAdapter;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.MagnifierTextHelper;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.ApproveOfficeReq;
import com.dranorex.finwork.model.net.ApproveOfficeRes;
import com.dranorex.finwork.model.net.GetOfficeDetailstReq;
import com.dranorex.finwork.model.net.GetOfficeDetailstRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ConvertUtils;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is itself the click, item-click and touch listener for many views, so each handler
 * dispatches on the view id. It also receives picture-delete, attachment-delete and
 * image-compression callbacks from its adapters and ImageUtil.
 */
public class WorkInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback ,ImageUtil.ImageCompassToModle {

    /**
     * Intent extra keys written by the getLaunchIntent factories and read back in onCreate and
     * initView.
     */
    private static final String REQUEST_AUTHID = "intent_authid";
    private static final String REQUEST_BANKHANDLE = "intent_bankhandle";
    private static final String REQUEST_GOALTYPE = "intent_goaltype";
    private static final String REQUEST_ISSHOWHANDLEBT = "intent_isshowhandlebt";
    private static final String REQUEST_TITLE = "intent_title";
    /**
     * Ids placed on DialogValueHolder entries and matched in the showUpdateDialog callback; they
     * are not activity request codes.
     */
    private static final int ACTION_TYPE_WITHDRAW = 1000;
    private static final int ACTION_TYPE_WITHDRAW_UPDATE = 1001;
    /**
     * Request code for WorkAddActivity; an OK result makes this page finish with OK as well.
     */
    private static final int REQUEST_CODE_ITEM = 1002;

    /**
     * Used both as the id of the "修改" dialog entry and as the action argument passed to
     * SetEncryptionActivity.
     */
    private static final int ACTION_TYPE_MORE = 1003;
    /**
     * Request code for the communication-password screen; an OK result reloads the detail directly
     * through doGetWork.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 2001;
    /**
     * 选择图请求码
     */
    protected static final int REQUEST_SELECT_IMAGES = 2002;

    /**
     * Last successful detail response, null until doGetWork succeeds. onClick, setRightButton,
     * doHandleProcess and getApprovalWorkReq dereference it, so these paths must only run after a
     * load.
     */
    private GetOfficeDetailstRes mGetOfficeDetailstRes;

    /**
     * Sent as officeId in both the detail request and the approval request.
     */
    private String mAuthId;
    private String mBankHandle;
    private String mGoalType;
    //底部是否显示审批按钮
    private boolean isShowHandleBt;

    /**
     * Compressor created fresh for each submission that includes pictures; it reports back through
     * imagesCompass.
     */
    private ImageUtil picUtil;
    private boolean isSvToButtom;

    /**
     * Set only by the "撤回并修改" choice. A successful withdraw then reloads the detail instead of
     * finishing, doGetWork opens the edit screen, and back press returns OK.
     */
    private boolean isWithDrawAndUpdate = false;

    /**
     * 所有的图片
     */

    private ArrayList<String> mSelectPics = new ArrayList<String>();

    /**
     * 所有的附件
     */
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();

    /**
     * Header helper that owns the title and the right-hand withdraw or edit button configured in
     * setRightButton.
     */
    private BackHeaderHelper backHeaderHelper;

    /**
     * Outer scroll view whose touch interception onTouch switches off while the title or content
     * text is being dragged.
     */
    private ScrollView mScrollView;

    private TextView mScrapReasonView;// 失效原因
    private TextView mWorkCodeView; // 事务序号
    private TextView mPayeeNameView; // 申请员工
    private TextView mUsingAuthFlowName; // 审批流程
    private TextView mWorkTypeView; // 事务分类
    private TextView mWorkProjectNameView; // 项目名称
    private TextView mAttachmentView; // 附件列表
    private TextView mOverAttachmentView; // 超大附件列表
    private TextView mLinkValueTv; //关联选项：
    private TextView mLinkNameTv;
    private TextView mCcPersonTv; //抄送人员：
    private TextView mWorkTitleShowView; // 事务标题
    private TextView mWorkContentShowView; // 事务内容

    private TextView mTrackTips;// 审批提示
    private TextView mWorkTitleView;// 事务标题
    private TextView mWorkContentTitleView;// 事务内容
    private TextView mPicView;// 图片(共几张)
    private EditText mReasonEditText; // 审批意见
    /**
     * Shows the opinion length as "n/300" and is updated on every text change.
     */
    private TextView mReasonTipTv; // 审批意见（提示）
    private NestedGridView mPicGridView; // 图片
    private NestedListView mTrackListView; // 流程追踪

    /**
     * Created lazily and reused; each showUpdateDialog call replaces its entry list and callback.
     */
    private ChooseDialog mChooseDialog;

    /**
     * Request code for the attachment file picker, whose result comes back as the "result_data"
     * path list.
     */
    protected static final int REQUEST_FILE = 2003;
    /**
     * 选择的图片的适配器
     */
    protected PictureDisplayAdpter mSelectPicAdapter;
    /**
     * Grid of locally picked attachments; its last cell acts as the add button in onItemClick.
     */
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;

    /**
     * Created lazily and reused by showDialog for both encryption prompts.
     */
    private PromptDialog mPromptDialog;
    private ProcessInfoPicGridAdapter mPicAdapter;
    private WorkInfoTrackListAdapter mTrackAdapter;

    /**
     * Result of the encryption check in queryCheckText; decryptMode does nothing while it is
     * false.
     */
    private boolean encryptionState;
    /**
     * Grid of newly picked pictures for the opinion; its last cell opens the picture picker.
     */
    private NestedGridView mAddPicGv;



    /**
     * Created once. Its callback reads mTempAgree at completion time, so reusing the window always
     * submits the latest choice.
     */
    private InputAuzPwdWindow mInputAuzPwdWindow;
    /**
     * "1" for agree, "0" for disagree, "4" for withdraw. It is set before password or fingerprint
     * entry and read when that entry completes and when the upload dialog builds its request.
     */
    private String mTempAgree; //点击的同意或者不同意的按钮
    /**
     * Kept so the upload dialog, which may open only after image compression finishes, can still
     * build the approval request.
     */
    private String mPassword;
    private FingerprintManagerCompat manager;
    /**
     * A canceled signal cannot be reused, so fingerprint() replaces it whenever it has been
     * canceled.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Single fingerprint prompt created in initData and reused by showFingerptIdctDialog.
     */
    private ProcessInfoFingptIdctDialog dialog;

    /**
     * 图片压缩后的容器
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();
    /**
     * Combined upload list, with compressed pictures as type "0" followed by attachments as type
     * "1". It is cleared on every upload-dialog outcome so a retry starts empty.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window for the keyboard so the opinion box stays reachable, and
        // the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_work_info);
        mAuthId = getIntent().getStringExtra(REQUEST_AUTHID);
        mBankHandle = getIntent().getStringExtra(REQUEST_BANKHANDLE);
        mGoalType = getIntent().getStringExtra(REQUEST_GOALTYPE);
        // Defaults to false when the extra is absent, as with the three-argument factory, so the
        // approval panel then never shows.
        isShowHandleBt = getIntent().getBooleanExtra(REQUEST_ISSHOWHANDLEBT, false);

        // initView must come first because the responses started by initData write into the views
        // it binds.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are reported under the same page name so the analytics can pair
        // them.
        MobclickAgent.onPageStart("事务详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("事务详情页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Binds each labelled row with initItemView, registers this activity as a listener, and builds
     * the two adapters for newly added pictures and attachments.
     */
    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this).setTitle(getIntent().getStringExtra(REQUEST_TITLE));
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mScrapReasonView = initItemView(R.id.inc_invalid_reason, "失效原因:");
        mWorkCodeView = initItemView(R.id.inc_work_code, "事务序号:");
        mPayeeNameView = initItemView(R.id.inc_payee_Name, "申请员工:");
        mUsingAuthFlowName = initItemView(R.id.inc_using_auth_flow_name, "审批流程:");
        mWorkTypeView = initItemView(R.id.inc_work_type, "事务分类:");
        mWorkProjectNameView = initItemView(R.id.inc_work_project_name, "项目名称:");
        // The project row is always hidden here, so the project name that showWorkMsg sets is
        // never visible.
        findViewById(R.id.inc_work_project_name).setVisibility(View.GONE);
        mAttachmentView = initItemView(R.id.inc_attachment_list, "附件列表");
        mOverAttachmentView = initItemView(R.id.inc_over_attachment_list, "超大附件列表");
        mOverAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mLinkValueTv = initItemView(R.id.is_relation_pay_contract, "关联选项:");
        // Title view of the contract row. Its value is fixed to "不关联" with no arrow drawable.
        mLinkNameTv = (TextView) findViewById(R.id.is_relation_pay_contract).findViewById(R.id.tv_title);
        mLinkValueTv.setText("不关联");
        mLinkValueTv.setCompoundDrawables(null, null, null, null);
        mCcPersonTv = initItemView(R.id.cc_person, "抄送人员:");
        mWorkTitleShowView = findViewById(R.id.work_title);
        mWorkContentShowView = findViewById(R.id.work_content);
        MagnifierTextHelper mMagnifierTextHelper = new MagnifierTextHelper(this, mWorkContentShowView);
        MagnifierTextHelper mMagnifierTitleTextHelper = new MagnifierTextHelper(this, mWorkTitleShowView);
        mTrackTips = findViewById(R.id.track_tips);
        mWorkTitleView = findViewById(R.id.inc_work_title);
        mWorkContentTitleView = findViewById(R.id.inc_work_content);
        mPicView = findViewById(R.id.tv_pic);
        mReasonEditText = findViewById(R.id.et_reason);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mTrackListView = findViewById(R.id.lv_track);
        mAttachmentView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));

        editTextChangedListener(mReasonEditText);
        mReasonTipTv = findViewById(R.id.reason_tip);
        // The counter starts at "0/300", matching the limit enforced in editTextChangedListener.
        mReasonTipTv.setText("0/"+300);

        // Both grids and the track list share onItemClick, which tells them apart by the parent
        // id.
        mPicGridView.setOnItemClickListener(this);
        mTrackListView.setOnItemClickListener(this);

        findViewById(R.id.inc_attachment_list).setOnClickListener(this);
        findViewById(R.id.inc_over_attachment_list).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);

        // Scrolling movement lets long content scroll inside the TextView. onTouch stops the outer
        // ScrollView from taking over the drag.
        mWorkContentShowView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mWorkContentShowView.setOnTouchListener(this);

        mWorkTitleShowView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mWorkTitleShowView.setOnTouchListener(this);
        mWorkTitleView.setText("事务标题");
        mWorkContentTitleView.setText("事务内容");

        // The input rule comes from CommonUtils.inputFilter, labelled with the field name.
        mReasonEditText.setFilters(new InputFilter[]{CommonUtils.inputFilter("审批意见")});

        mAddPicGv = findViewById(R.id.add_gv_pic);
        mSelectPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        mAddPicGv.setAdapter(mSelectPicAdapter);
        mAddPicGv.setOnItemClickListener(this);
        mSelectPicAdapter.setDeleteListen(this);

        // The grid is also passed to the adapter, and the adapter reports deletions back through
        // deleteAttachPosition.
        NestedGridView mAddAttachmentGv = findViewById(R.id.gv_attachment);
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(mAddAttachmentGv,this);
        mAddAttachmentGv.setAdapter(mAttachmentAdapter);
        mAddAttachmentGv.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);


    }

    /**
     * Also the reload entry point through onReload. Each run creates a new cancellation signal and
     * reruns the encryption check before the detail is fetched.
     */
    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);

        // The loading view is dismissed in queryCheckText on failure, in doGetWork, or by the
        // prompt dialog's cancel button.
        showLoad();
        queryCheckText();
    }

    @Override
    public void onReload() {
        // After a connection failure the whole chain reruns, including the encryption check.
        super.onReload();
        initData();
    }

    /**
     * Each included row layout holds a tv_title and a tv_value. For example,
     * initItemView(R.id.inc_work_code, "事务序号:") labels that row and returns its value view.
     */
    private TextView initItemView(int parentid, String title) {
        ((TextView) findViewById(parentid).findViewById(R.id.tv_title)).setText(title);
        return findViewById(parentid).findViewById(R.id.tv_value);
    }


    /**
     * Caps the approval opinion at 300 characters, shows a toast when the text runs over, and
     * keeps the counter in step with the field.
     */
    private void editTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Captures the whole current text, which afterTextChanged measures.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                // Large overruns, such as a paste, are cut to the first 300 characters, dropping
                // everything after them.
                if( temp.length() >302){
                    App.showToast("审批意见填写过长");
                    String str = editText.getText().toString().substring(0,300);
                    editText.setText(str);
                    editEnd = editText.getSelectionStart();
                    editText.setSelection(editEnd);
                }else if(temp.length() > 300 ){
                    App.showToast("审批意见填写过长");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
                // Shows the final length after any trimming, for example "300/300".
                mReasonTipTv.setText(editText.getText().length()+"/"+300);
            }
        });
    }


    /**
     * Only projectName is decrypted, in place on the response with the saved key, before the
     * response is stored and shown.
     */
    private void decryptMode(GetOfficeDetailstRes res) {
        if (!encryptionState) { //如果没有加密则直接返回
            return;
        }

        res.projectName = SecretUtils.decryptMode(SpApi.getSecterKey(), res.projectName);
    }

    /**
     * Decides whether the detail may be loaded. Unencrypted goes straight to doGetWork. Encrypted
     * with no saved key prompts the user to set one. A saved key that passes checkEncryptPsd loads
     * the detail. Any other key prompts that the password has changed.
     */
    private void queryCheckText() {
        QueryCheckTextReq req = new QueryCheckTextReq();
        ServerApi.queryCheckText(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if (res.isSuccess()) {
                    // How stateNew and state map to the encryption flag is decided inside
                    // CommonUtils.
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if (!encryptionState) {
                        doGetWork();
                        return;
                    }
                    //加密状态，判断本地保存的加密密码是否正确
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", "去设置");
                    } else if (CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doGetWork();
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", "去设置");
                    }
                } else {
                    // A failed check removes the loading view and shows the server message,
                    // leaving the page empty.
                    dismissLoad();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Reuses one PromptDialog and overwrites its message and callback on each call. The loading
     * view stays up while the prompt is shown.
     */
    private void showDialog(String content, String rightBtnName) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightBtnName);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancelling only clears the loading view; the detail is never requested.
                dismissLoad();
            }

            @Override
            public void onRightButtonClick() {
                // An OK result from this screen is handled in onActivityResult under
                // REQUEST_CODE_ENCRYPTION, which reloads the detail without repeating the check.
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(WorkInfoActivity.this, "设置通讯密码", ACTION_TYPE_MORE), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    /**
     * Fetches the detail through NetworkTool's generalServe60s and dismisses the loading view
     * before handling any outcome. A connection error shows the reload view, and other errors only
     * show a toast.
     */
    private void doGetWork() {
        GetOfficeDetailstReq req = new GetOfficeDetailstReq();
        req.officeId = mAuthId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetOfficeDetailstRes res = (GetOfficeDetailstRes) response;
                if (res.isSuccess()) {
                    //如果加密了,则对加密的字段进行解密
                    decryptMode(res);
                    // Stored before showWorkMsg because setRightButton, called from it, reads the
                    // field rather than its argument.
                    mGetOfficeDetailstRes = res;
                    showWorkMsg(res);
                    // After a successful withdraw-and-update, the refreshed detail goes straight
                    // to WorkAddActivity for a new application.
                    if (isWithDrawAndUpdate) {
                        startActivityForResult(WorkAddActivity.getLaunchIntent(WorkInfoActivity.this, mGetOfficeDetailstRes,
                               CommonUtils.checkState(mGetOfficeDetailstRes.procStatus,"6"), "重新申请"), REQUEST_CODE_ITEM);
                    }

                } else if (res.isConnectionError()) {
                    showLoadFailedView();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Fills every section from the response and decides which optional sections, header button and
     * approval panel are visible.
     */
    private void showWorkMsg(GetOfficeDetailstRes res) {
        // One copy person shows the name with no arrow and no click. Several show a count such as
        // "3人" and make the row open the list. None shows "无".
        if (res.ccPersonnelList.size()>0){
                if (res.ccPersonnelList.size()==1){
                    GetOfficeDetailstRes.CcPersonnel ccPersonnel=res.ccPersonnelList.get(0);
                    mCcPersonTv.setText(ccPersonnel.ccPersonneName);
                    mCcPersonTv.setCompoundDrawables(null, null, null, null);

                }else {
                    mCcPersonTv.setText(res.ccPersonnelList.size() + "人");
                    findViewById(R.id.cc_person).setOnClickListener(this);
                }

        }else {
            mCcPersonTv.setCompoundDrawables(null, null, null, null);
            mCcPersonTv.setText("无");
        }

        // Only status "7" reveals the reason row and its divider, in red. Other statuses leave the
        // layout's own visibility unchanged.
        if ("7".equals(res.procStatus)) {
            mScrapReasonView.setText(res.scrapReason);
            mScrapReasonView.setTextColor(ContextCompat.getColor(this, R.color.text_red));
            findViewById(R.id.inc_invalid_reason).setVisibility(View.VISIBLE);
            findViewById(R.id.line_invalid_reason).setVisibility(View.VISIBLE);
        }

        // editVisibility true shows an enabled withdraw or edit button when the response allows
        // one.
        setRightButton(mGetOfficeDetailstRes.isAgainApply, mGetOfficeDetailstRes.procStatus,mGetOfficeDetailstRes.canWithdraw, true);

        mWorkCodeView.setText(String.valueOf(res.officeId));
        mPayeeNameView.setText(res.workerName);
        mUsingAuthFlowName.setText(res.authFlowName);
        mWorkTypeView.setText(res.officeTypeName);
        if (TextUtils.isEmpty(res.projectName)) {
            mWorkProjectNameView.setText("未关联阿米巴项目");

        } else {
            mWorkProjectNameView.setText(res.projectName);
        }

        //小于1个附件
        if (res.attachment.size() < 1) {
            findViewById(R.id.inc_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_attachment_list).setVisibility(View.GONE);
        } else {
            mAttachmentView.setText(res.attachment.size() + "个附件");
        }

        // Same rule for the oversized-attachment URLs, but this branch also makes the row visible
        // again.
        if (res.ossUrl.size() < 1) {
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.GONE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.GONE);
        } else {
            mOverAttachmentView.setText(res.ossUrl.size() + "个附件");
            findViewById(R.id.inc_over_attachment_list).setVisibility(View.VISIBLE);
            findViewById(R.id.line_over_attachment_list).setVisibility(View.VISIBLE);
        }

        mWorkTitleShowView.setText(res.officeTitle);
        if (TextUtils.isEmpty(res.officeDesc)) {
            mWorkContentShowView.setText("未填写事务内容");
            mWorkContentShowView.setTextColor(Color.parseColor("#ababab"));
        } else {
            mWorkContentShowView.setText(res.officeDesc);
        }
        // Each entry is a pair of small and full image URLs completed by getFullImageUrl.
        // LargeImagePageActivity later receives this list.
        List<String[]> picList = new ArrayList<String[]>();
        for (int i = 0; i < res.imageUrls.size(); i++) {
            picList.add(new String[]{CommonUtils.getFullImageUrl(res.imageUrls.get(i).imageSmUrls), CommonUtils.getFullImageUrl(res.imageUrls.get(i).imageUrls)});
        }
        mPicAdapter = new ProcessInfoPicGridAdapter(this, picList);
        mPicGridView.setAdapter(mPicAdapter);
        // Hides the picture section when it is empty; otherwise the title shows the count, for
        // example "图片(共3张)".
        if (mPicAdapter.getCount() == 0) {
            mPicGridView.setVisibility(View.GONE);
            findViewById(R.id.line_pic).setVisibility(View.GONE);
            findViewById(R.id.tv_pic).setVisibility(View.GONE);

        } else {
            mPicGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.line_pic).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_pic).setVisibility(View.VISIBLE);
            mPicView.setText("图片(共" + mPicAdapter.getCount() + "张)");
        }


        // The approval panel needs all three of status "2", the caller's isShowHandleBt and the
        // server's canAuth.
        boolean isShowAuditOperation = false; // 是否显示审批操作
        String status = res.procStatus;
        if ("2".equals(status) && isShowHandleBt) {

            isShowAuditOperation = true;
        }
        if (isShowAuditOperation && res.canAuth) {
            findViewById(R.id.lyt_track_header).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_unhandled).setVisibility(View.VISIBLE);
            findViewById(R.id.line1_track_header).setVisibility(View.VISIBLE);
            findViewById(R.id.line2_track_header).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lyt_track_header).setVisibility(View.GONE);
            findViewById(R.id.lyt_unhandled).setVisibility(View.GONE);
            findViewById(R.id.line1_track_header).setVisibility(View.GONE);
            findViewById(R.id.line2_track_header).setVisibility(View.GONE);

            // When the server refuses approval, the tip shows only if checOfficekUsetID matches
            // the current user against the process list. It falls back to a default text when
            // canAuthDesc is empty.
            if ("2".equals(status) && !res.canAuth && isShowHandleBt) {
                if (CommonUtils.checOfficekUsetID(App.getInstance().mSession.userId,res.processList)){
                    findViewById(R.id.track_tips).setVisibility(View.VISIBLE);
                    mTrackTips.setText(TextUtils.isEmpty(res.canAuthDesc)?"该笔事务不能审批!":res.canAuthDesc);
                }
            }
        }


        // Each process step can open its own pictures, converted to full URLs, its attachments, or
        // its oversized attachments.
        mTrackAdapter = new WorkInfoTrackListAdapter(this, res.processList);
        mTrackAdapter.setPicOrAttachMentListen(new WorkInfoTrackListAdapter.OnLookApprovalPicOrAttachMentListen() {
            @Override
            public void lookPic(GetOfficeDetailstRes.AuthList authList) {
                ArrayList<String> picData=new ArrayList<>();
                for (String url:authList.imageUrls
                        ) {
                    picData.add(CommonUtils.getFullImageUrl(url));

                }
                startActivity(LookPictureListActivity.getLaunchIntent(WorkInfoActivity.this,picData));
            }

            @Override
            public void lookAttach(GetOfficeDetailstRes.AuthList authList) {
                startActivity(AttachmentListActivity.getLaunchIntent(WorkInfoActivity.this, ConvertUtils.getAttachmentPOWorkByList(authList.attachmentsList)));

            }

            @Override
            public void lookOverAttach(GetOfficeDetailstRes.AuthList authList) {
                startActivity(OverAttachmentActivity.getLaunchIntent(WorkInfoActivity.this, authList.ossUrl));
            }
        });
        mTrackListView.setAdapter(mTrackAdapter);

    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or screen leaves the current selection and
     * state as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ENCRYPTION) {
                showLoad();
                doGetWork();
            }  else if (requestCode == REQUEST_CODE_ITEM) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == REQUEST_SELECT_IMAGES) {
                //  从图片选择器返回后，获得返回值
                mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                mSelectPicAdapter.setPicList(mSelectPics);
            } else if (requestCode == REQUEST_FILE) {
                // Locally picked entries are dropped first and rebuilt from the returned paths, so
                // the new pick replaces the old one. Empty paths are skipped.
                ArrayList<String> files = data.getStringArrayListExtra("result_data");
                clearAttachmentList(mAttachmentList);
                for (String file : files) {
                    if (TextUtils.isEmpty(file)) {
                        continue;
                    }
                    FileNamePO item = new FileNamePO();
                    item.id = "";
                    item.realName = CommonUtils.getFileName(file);
                    // The virtual name comes from CommonUtils.getReFileName, using the real name
                    // and the entries already added in this loop.
                    item.virtualName = CommonUtils.getReFileName(item.realName, 0, mAttachmentList);
                    item.filepath = file;
                    mAttachmentList.add(item);
                }
                mAttachmentAdapter.addDataList(mAttachmentList);
                mAttachmentAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Removes entries that have a file path but no id, which are the ones added from the file
     * picker. The parameter shadows the field, and the caller passes the field.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath) && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                mAttachmentList.remove(i);
                // Stepping i back makes the element that shifted into slot i get checked. For
                // example, with [a, b] both local, i=0 removes a, and the next pass at i=0 removes
                // b.
                i--;
            }
        }
    }

    /**
     * Approve needs no opinion, while reject requires one. Both hide the keyboard and then use
     * fingerprint entry if it is enabled in settings, otherwise the password window. The other
     * branches depend on the loaded detail.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_agree) {//同意
            CommonUtils.hideSoftInput(mReasonEditText);
            if (SpApi.getFingerprintIdct()) {
                fingerprint("1");
            } else {
                showInputAuzPwdWindow("1");
            }
        } else if (v.getId() == R.id.btn_disagree) {//不同意
            if (TextUtils.isEmpty(mReasonEditText.getText())) {
                App.showToast("请填写审批意见.");
                return;
            }
            CommonUtils.hideSoftInput(mReasonEditText);
            if (SpApi.getFingerprintIdct()) {
                fingerprint("0");
            } else {
                showInputAuzPwdWindow("0");
            }
        } else if (v.getId() == R.id.header_right_button) {
            // isAgainApply "1" goes straight to the edit screen. Any other value opens the choice
            // dialog with a null list.
            if ("1".equals(mGetOfficeDetailstRes.isAgainApply)) {
                startActivityForResult(WorkAddActivity.getLaunchIntent(this,mGetOfficeDetailstRes,
                        CommonUtils.checkState(mGetOfficeDetailstRes.procStatus,"6"), "重新申请"), REQUEST_CODE_ITEM);
            } else {
                showUpdateDialog(null);
            }


        } else if (v.getId() == R.id.inc_attachment_list) {
            startActivity(AttachmentListActivity.getLaunchIntent(this, ConvertUtils.getAttachmentPOByWork(mGetOfficeDetailstRes)));
        } else if (v.getId() == R.id.back_btn) {
            List<DialogValueHolder> res = new ArrayList<>();
            DialogValueHolder item = new DialogValueHolder();
            item.name = "撤回";
            item.id = ACTION_TYPE_WITHDRAW;
            res.add(item);
            // "撤回并修改" is offered only when showButton is false; "撤回" is always offered.
            if (!mGetOfficeDetailstRes.showButton) {
                DialogValueHolder item2 = new DialogValueHolder();
                item2.name = "撤回并修改";
                item2.id = ACTION_TYPE_WITHDRAW_UPDATE;
                res.add(item2);
            }
            showUpdateDialog(res);

        } else if (v.getId() == R.id.edit) {
            List<DialogValueHolder> res = new ArrayList<>();
            DialogValueHolder item = new DialogValueHolder();
            item.name = "修改";
            item.id = ACTION_TYPE_MORE;
            res.add(item);
            showUpdateDialog(res);
        } else if (v.getId() == R.id.is_relation_pay_contract) {
            startActivity(ContractManageDetailActivity.getLaunchIntent(this, null, null, null, "收入合同管理详情", true, mGetOfficeDetailstRes.relevanceID));
        } else if (v.getId() == R.id.inc_over_attachment_list) {
            startActivity(OverAttachmentActivity.getLaunchIntent(this, mGetOfficeDetailstRes.ossUrl));
        }else if (v.getId()==R.id.cc_person){
            // The copy-person row gets this listener only when there are several people, as set in
            // showWorkMsg.
            if (!mGetOfficeDetailstRes.ccPersonnelList.isEmpty()){
                ArrayList<CcPersonsListActivity.PersonData> list=new ArrayList<>();
                for (int i=0;i<mGetOfficeDetailstRes.ccPersonnelList.size();i++){
                    GetOfficeDetailstRes.CcPersonnel ccPersonnel=mGetOfficeDetailstRes.ccPersonnelList.get(i);
                    CcPersonsListActivity.PersonData person=new CcPersonsListActivity.PersonData();
                    person.name=ccPersonnel.ccPersonneName;
                    person.phone=ccPersonnel.phone;
                    list.add(person);
                }
                startActivity(CcPersonsListActivity.getLaunchIntent(this,list));
            }
        }
    }

    /**
     * Dispatches by grid or list id. In the two add grids, the last position is the add cell and
     * every other position previews its item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pic) {
            ArrayList<String[]> pictures = new ArrayList<String[]>();
            pictures.addAll(mPicAdapter.getDataList());
            startActivity(LargeImagePageActivity.getLaunchIntent(this, pictures, position));
        } else if (parent.getId() == R.id.lv_track) {
            // Tapping a process step dials that person's phone number when one is present.
            String mobile = mTrackAdapter.getItem(position).cellphone;
            if (!TextUtils.isEmpty(mobile)) {
                ProgramUtils.gotoDial(this, mobile);
            }
        } else if (parent.getId() == R.id.add_gv_pic) {
            if (position == mSelectPicAdapter.getCount() - 1) {
                // Opens the picker with a limit argument of 10 and the current selection.
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 10, mSelectPics), REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        }else if (parent.getId() == R.id.gv_attachment){
            if (position == mAttachmentAdapter.getCount() - 1) {
                ArrayList<String> filePath = new ArrayList<>();
                for (FileNamePO po : mAttachmentList) {
                    filePath.add(po.filepath);
                }
                // Fully qualified because the AttachmentListActivity imported at the top is a
                // different class.
                startActivityForResult(com.dranorex.finwork.function.attachment.AttachmentListActivity.getLaunchIntent(this, filePath, 10), REQUEST_FILE);
            } else {
                FileNamePO item = mAttachmentAdapter.getItem(position);
                // 打开文件
                CommonUtils.openFile(new File(item.filepath));

            }
        }
    }

    /**
     * Returns false so the TextView still receives the touch and scrolls its own text.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.work_content:
            case R.id.work_title: {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 滑动时禁止ScrollView拦截事件，让文本自身滚动
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                } else {   // 放开
                    // Every non-move action, including the first down, lets the ScrollView
                    // intercept again, so only an active drag blocks it.
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // After a withdraw-and-update the item has changed, so backing out still reports OK to the
        // caller.
        if (isWithDrawAndUpdate) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void doCheckEncryptHandleProcess(String agree,String password){
        // Called by the password window and passes the choice and password straight to
        // doHandleProcess.
        doHandleProcess(agree, password);
    }

    /**
     * Withdraw, or a decision with nothing added, sends ApproveOfficeReq at once. Otherwise
     * pictures are compressed first and imagesCompass opens the upload dialog, or attachments
     * alone go straight to that dialog.
     */
    private void doHandleProcess(final String agree, final String password) {
        // Kept for showAddPrgBarDialog, which may run later from the compression callback.
        mPassword = password;
        // 检查是否有附件以及图片
        if (!TextUtils.equals("4", agree) && (mSelectPics.size() >0 ||mAttachmentList.size()>0)  ){
            if (mSelectPics.size() > 0) {
                showProgress2("正在压缩图片请稍等");
                // The header button is disabled during compression and enabled again in
                // imagesCompass.
                setRightButton(mGetOfficeDetailstRes.isAgainApply, mGetOfficeDetailstRes.procStatus,mGetOfficeDetailstRes.canWithdraw, false);
                picUtil = new ImageUtil();
                // Passing this as the callback makes compression results arrive in imagesCompass.
                picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);// 压缩图片，只有压缩完成后才会去执行请求网络
            }else {
                //没有图片,只提交附件
                for (FileNamePO fileNamePO : mAttachmentList) {
                    fileNamePO.type = "1";
                }
                mTotalFiles.addAll(mAttachmentList);

                // Opens the upload dialog with 3 files, for example, as "1/3", a maximum of 3 and
                // a starting progress of -1.
                showAddPrgBarDialog("正在上传附件/图片...", 1 + "/" + mTotalFiles.size(), mTotalFiles.size(), -1);
            }
        } else  {
            // Both decision buttons and the header button stay disabled until the response
            // callback runs, which blocks double submission.
            findViewById(R.id.btn_agree).setEnabled(false);
            findViewById(R.id.btn_disagree).setEnabled(false);
            setRightButton(mGetOfficeDetailstRes.isAgainApply, mGetOfficeDetailstRes.procStatus,mGetOfficeDetailstRes.canWithdraw, false);
            showProgress(R.string.waiting);
            ApproveOfficeReq req = new ApproveOfficeReq();
            req.officeId = String.valueOf(mGetOfficeDetailstRes.officeId);
            req.state = agree;
            req.reason = mReasonEditText.getText().toString();

            // The password is sent encrypted through CommonUtils.encryptRSA; the direct path and
            // getApprovalWorkReq build the same fields.
            req.priPassWd = CommonUtils.encryptRSA(password);

            ServerApi.approveOffice(mHttpClient, req, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    findViewById(R.id.btn_agree).setEnabled(true);
                    findViewById(R.id.btn_disagree).setEnabled(true);
                    setRightButton(mGetOfficeDetailstRes.isAgainApply, mGetOfficeDetailstRes.procStatus,mGetOfficeDetailstRes.canWithdraw, true);
                    dismissProgress();
                    ApproveOfficeRes res = (ApproveOfficeRes) response;
                    if (res.isSuccess()) {
                        if ("4".equals(agree)) {
                            App.showToast("撤回操作成功");
                        } else {
                            App.showToast("审批操作成功");
                        }
                        // A withdraw-and-update reloads the detail, which then opens
                        // WorkAddActivity. Any other success returns OK and closes.
                        if (isWithDrawAndUpdate) {
                            doGetWork();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        // This server message is matched literally and sends the user to log in
                        // again.
                        if ("该用户无此权限".equals(res.getErrMsg())) { //登录异常,这里是特殊处理
                            CommonUtils.doLogin();
                        } else if ("90005".equals(res.returnCode) && SpApi.getFingerprintIdct()) {
                            App.showToast("指纹与授权密码不匹配");
                            SpApi.setFingerprintIdct(false);
                        } else {
                            App.showToast(res.getErrMsg());
                        }
                    }
                }
            });
        }



    }

    /**
     * Records the choice, then shows the shared password window. reset clears any earlier input
     * before each showing.
     */
    private void showInputAuzPwdWindow(String agree) {
        this.mTempAgree = agree;
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String pwd) {
                    doCheckEncryptHandleProcess(mTempAgree, pwd);
                }

                @Override
                public void onForgetPwd() {
                    // Forgot password closes the window and opens the reset screen without
                    // submitting.
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(WorkInfoActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    /**
     * Shows the prompt, then starts scanning with no crypto object, zero flags and the default
     * handler. Results go to MyCallBack.
     */
    private void fingerprint(String agree) {
        this.mTempAgree = agree;
        showFingerptIdctDialog(agree);
        // The signal is canceled by the prompt's cancel button or the back key; a fresh one is
        // needed before authenticating again.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }



    @Override
    public void delete(String path, PictureDisplayAdpter pictureDisplayAdpter) {
        // Removes the first entry equal to the path, then refreshes the grid.
        mSelectPics.remove(path);
        mSelectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteAttachPosition(int deleteposition) {
        // Removes by adapter position and hands the updated list back to the adapter.
        mAttachmentList.remove(deleteposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> fileModles, long totalSize, ImageUtil util) {
        this.fileModles.clear();
        setRightButton(mGetOfficeDetailstRes.isAgainApply, mGetOfficeDetailstRes.procStatus,mGetOfficeDetailstRes.canWithdraw, true);

        this.fileModles.addAll(fileModles);
        dismissProgress();
        mTotalFiles.clear();
        for (ImageUtil.ImageFileModle modle : this.fileModles) {
            FileNamePO fileNamePO = new FileNamePO();
            fileNamePO.realName = modle.fileName;
            fileNamePO.type = "0";
            fileNamePO.encode = modle.imageEncode;
            fileNamePO.size = modle.fileSize;
            fileNamePO.fileType = modle.fileType;
            mTotalFiles.add(fileNamePO);
        }

        for (FileNamePO fileNamePO : mAttachmentList) {
            fileNamePO.type = "1";
        }
        mTotalFiles.addAll(mAttachmentList);
        showAddPrgBarDialog("正在上传附件/图片...", 1 + "/" + mTotalFiles.size(), mTotalFiles.size(), -1);
    }

    /**
     * Builds a new non-cancelable upload dialog each time. It gives the dialog the shared file
     * list and an approval request built now from mTempAgree and mPassword, then starts the
     * upload.
     */
    private void showAddPrgBarDialog(String msg, String uploadNum, int maxProgress, int progress) {
        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(this);
        dialog.setmDialog(dialog);
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        dialog.setUploadNum(uploadNum);
        dialog.setProgressMax(maxProgress);
        dialog.setProgress(progress);
        dialog.setmAttachmentList(mTotalFiles);
        dialog.setFileId(""); //在审批管理中传为空
        dialog.setUrl("/AppReceivable/processUploadFile/");// 上传附件接口
        dialog.setAppId("0x1915");
        dialog.setGeneralReq(getApprovalWorkReq(mTempAgree,mPassword));

        dialog.uploadAttachment();
        dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
            @Override
            public void onFail() {
                // Failure and cancel clear both lists so a retry through doHandleProcess does not
                // add the same files twice.
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                mTotalFiles.clear();
                fileModles.clear();

                // A completed upload closes the page with OK, as a direct approval does.
                setResult(RESULT_OK);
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
     * Reads the opinion text at call time, so it reflects the field when the upload dialog is
     * created.
     */
    private BaseRequest getApprovalWorkReq(String agree,String password) {
        ApproveOfficeReq req = new ApproveOfficeReq();
        req.officeId = String.valueOf(mGetOfficeDetailstRes.officeId);
        req.state = agree;
        req.reason = mReasonEditText.getText().toString();
        req.priPassWd = CommonUtils.encryptRSA(password);
        return req;
    }

    /**
     * Shows a toast and logs every fingerprint event. Only success dismisses the prompt and
     * continues, so after an error or mismatch the prompt stays open.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {//可用于显示验证信息.
        private static final String TAG = "MyCallBack";

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {//当出现错误的时候回调此函数，比如多次尝试都失败了的时候，errString是错误信息.
            Log.d(TAG, "onAuthenticationError: " + errString);
            if (!TextUtils.isEmpty(errString)) {
                App.showToast("" + errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {//当验证的指纹不是录入的指纹时，此函数被回调.
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {//指纹操作失败时，给出帮助信息.
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast("" + helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {//当指纹验证成功的时候回调此函数.
            Log.d(TAG, "onAuthenticationSucceeded: 验证成功");
            dialog.dismiss();
            App.showToast("验证成功");
            // Fingerprint success submits with the auth password saved in settings in place of a
            // typed one.
            doHandleProcess(mTempAgree, SpApi.getAuzPwd());
        }
    }

    /**
     * Configures the shared prompt. Both its cancel button and the back key cancel the current
     * signal, which fingerprint() replaces before the next scan.
     */
    private void showFingerptIdctDialog(String agree) {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();
            }
        });

        // 监听返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键取消指纹验证
                    mCancellationSignal.cancel();
                }
                // Returning false lets the dialog still handle the back key itself after the
                // signal is canceled.
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Reuses one choice dialog. The list passed in replaces the previous entries, and the callback
     * maps each id to its action.
     */
    private void showUpdateDialog(List<DialogValueHolder> res) {
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(res);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String name, int id) {
                if (ACTION_TYPE_WITHDRAW == id) {
                    withDraw();
                } else if (ACTION_TYPE_WITHDRAW_UPDATE == id) {
                    // The flag is set before withDraw so that the later success handling reloads
                    // the detail and reopens it for editing.
                    isWithDrawAndUpdate = true;
                    withDraw();
                }else if ( ACTION_TYPE_MORE == id){
                    // Opens the edit screen, passing checkState for status "6", with an OK result
                    // closing this page.
                    startActivityForResult(WorkAddActivity.getLaunchIntent(WorkInfoActivity.this,mGetOfficeDetailstRes,
                            CommonUtils.checkState(mGetOfficeDetailstRes.procStatus,"6"), "重新申请"),REQUEST_CODE_ITEM);
                }
            }
        });
        mChooseDialog.show();
    }


    /**
     * Picks the header button from the status: "6" or "3" gives the edit button, and any other
     * status gives the withdraw button. editVisibility true shows the button and false disables it
     * while work is in progress.
     */
    private void setRightButton(String isAgainApply, String procStatus, boolean canWithdraw, boolean editVisibility) {
        String value;
        if ("6".equals(procStatus) ||"3".equals(procStatus)){
            value ="修改";
        }else {
            value ="撤回";
        }

        // Nothing changes unless showButton, canWithdraw or an isAgainApply other than "0" allows
        // a button. For example, status "3" with canWithdraw true shows the edit button.
        if (mGetOfficeDetailstRes.showButton || canWithdraw || !"0".equals(isAgainApply)) {
            if(editVisibility){
                if("撤回".equals(value)){
                    backHeaderHelper.isDisplayBack(true, this);
                }else {
                    backHeaderHelper.isDisplayEdit(true, this);
                }

            }else {
                if("撤回".equals(value)){
                    backHeaderHelper.displayBackEnableFalse();
                }else {
                    backHeaderHelper.displayEditFalse();
                }
            }
        }
    }

    /**
     * Withdraw uses the same fingerprint or password path with "4"; doHandleProcess then skips any
     * pending uploads.
     */
    private void withDraw() {
        if (SpApi.getFingerprintIdct()) {
            fingerprint("4");
        } else {
            showInputAuzPwdWindow("4");
        }
    }

    /**
     * Full launch that sets every extra, including whether the approval panel may show.
     */
    public static Intent getLaunchIntent(Context context, String authId, String bankHandle, String goalType,
                                         String title, boolean isShowHandleBt) {
        Intent intent = new Intent(context, WorkInfoActivity.class);
        intent.putExtra(REQUEST_AUTHID, authId);
        intent.putExtra(REQUEST_BANKHANDLE, bankHandle);
        intent.putExtra(REQUEST_GOALTYPE, goalType);
        intent.putExtra(REQUEST_ISSHOWHANDLEBT, isShowHandleBt);
        intent.putExtra(REQUEST_TITLE, title);
        return intent;
    }

    /**
     * Short launch without isShowHandleBt, so onCreate reads false and the approval panel stays
     * hidden.
     */
    public static Intent getLaunchIntent(Context context, String authId, String title) {
        Intent intent = new Intent(context, WorkInfoActivity.class);
        intent.putExtra(REQUEST_AUTHID, authId);
        intent.putExtra(REQUEST_TITLE, title);
        return intent;
    }
}
