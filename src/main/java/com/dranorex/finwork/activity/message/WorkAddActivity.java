/*
 * Drives a form for filing an affair request, either new (possibly restoring a per-user draft from
 * CompanyManagerApi) or prefilled from an existing GetOfficeDetailstRes for re-application.
 * Pickers for approval flow, affair type, project, cc persons, income contract, pictures and
 * attachments are opened with startActivityForResult, and onActivityResult writes each result back
 * as display text in a TextView with the matching ID in that view's tag. Submitting runs
 * validation, then optional picture compression, then a Wi-Fi or mobile-data confirmation, and
 * finally either a direct SubmitOfficeReq call or an attachment upload dialog that carries the
 * same request. Pressing back compares the form with a baseline request to decide whether to save
 * a draft, ask for confirmation or just leave. Local image files queued in removeImages are
 * deleted after a successful submit or when an empty form is abandoned.
 */
package com.dranorex.finwork.activity.message;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.AddPictureGridAdapter;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.MyApplyIncomeActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.PictureListActivity;
import com.dranorex.finwork.activity.app.ProcessAddAttachmentGridAdapter;
import com.dranorex.finwork.activity.app.ProcessAddPicGridAdapter;
import com.dranorex.finwork.activity.app.ProcessAddPicHelper;
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.GetCustomParameterReq;
import com.dranorex.finwork.model.net.GetCustomParameterRes;
import com.dranorex.finwork.model.net.GetOfficeAuthFolwListReq;
import com.dranorex.finwork.model.net.GetOfficeAuthFolwListRes;
import com.dranorex.finwork.model.net.GetOfficeDetailstRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.net.SubmitOfficeReq;
import com.dranorex.finwork.model.net.SubmitOfficeRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.ConfirmDialog;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*申请事务*/
public class WorkAddActivity extends BaseActivity implements View.OnClickListener, ProcessAddPicGridAdapter.DeleteCallback,
    AdapterView.OnItemClickListener, View.OnTouchListener, ProcessAddAttachmentGridAdapter.DeleteAttachCallback,
    ImageUtil.ImageCompassState, PictureDisplayAdpter.OnDeleteListen {

    private ScrollView mScrollView;
    private TextView mWorkTemplate;
    private ProcessAddPicGridAdapter mPicGridAdapter;
    private AddPictureGridAdapter mAddPicAdapter;
    private TextView mPicChooseView;
    private TextView mWorkTitleNum;
    private TextView mWorkContentNum;
    private NestedGridView mPicGridView;
    private Button applyBtn;
    private EditViewHolder mWorkTitle;
    private EditViewHolder mWorkContent;
    private BackHeaderHelper helper;
    private String applyBtnName;
    private View mLineMainV;
    /**
     * Holds the ImageUtil while compression runs; its result comes back through imagesCompass.
     */
    private ImageUtil compressPicUtil;

    /**
     * Attachments shown in the attachment grid; entries picked locally have a filepath and an
     * empty id, and clearAttachmentList relies on that split.
     */
    private ArrayList<FileNamePO> mAttachmentList;
    private ProcessAddAttachmentGridAdapter mAttachmentGridAdapter;
    private NestedGridView mAttachGridView;

    private TextView mWorkProjectName;
    /**
     * Makes the project name mandatory in doJudgeAddProcessCondition; it stays false unless set
     * from a server response.
     */
    private boolean isLinkProject;

    private PictureDisplayAdpter chooseAdpter;
    /**
     * Local picture paths chosen in new-request mode; the same list object is handed to
     * chooseAdpter, the picture chooser and the draft, so whenever the field is reassigned the
     * adapter must get setPicList again.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();
    private TextView mWorkType;//申请事务类型也是事务分类
    /**
     * HTML fragment appended to row titles; initItemView renders titles with Html.fromHtml, so it
     * shows as a red star marking a required field.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    private ArrayList<String> mBitmapList;
    private ProcessAddPicHelper mPicHelper;
    private ArrayList<ProcessAddPicGridViewBean> mDataList;
    private ConfirmDialog mcConfirmDialog;
    private List<File> mPicFile;
    private List<String> mPicStr;

    /**
     * Non-null means re-apply mode; it switches initData, adds the old-office fields on submit,
     * and changes what back does with unsaved edits.
     */
    private GetOfficeDetailstRes mDetailstRes;

    /**
     * Set whenever pictures or attachments change, because onBackPressed compares only text and ID
     * fields against the baseline and would otherwise miss those edits.
     */
    private boolean isNeedSave = false;
    private static final String REQUEST_OFFICE_DETAILE = "request_office_detail";
    /**
     * Baseline for change detection on back: an empty request for a new form, replaced by the
     * cached draft in showCache or filled from the detail in showDetail.
     */
    private SubmitOfficeReq mSubmitOfficeReq = new SubmitOfficeReq();
    private String isWithdraw;
    private static final String REQUEST_IS_WITHDRAW = "request_is_withdraw";
    private static final String REQUEST_APPLY_BUTTON_NAME = "request_apply_button_name";

    /**
     * Request codes keep picker results apart in onActivityResult; the camera and album codes are
     * handed on to ProcessAddPicHelper.
     */
    private static final int REQUEST_OFFICE_TEMPLATEID = 3001;
    private static final int REQUEST_OFFICE_TYPE = 3002;
    private static final int REQUEST_OFFICE_PROJECT_NAME = 3003;
    private static final int REQUEST_FILE = 3004;
    private static final int REQUEST_PIC_REAPPLY = 3005;//更新图片
    private static final int REQUEST_RELATION_LIST_INCOME_CONTRACT = 3006;//关联收入合同
    private static final int REQUEST_CODE_FLOW_PATH_APPLY = 3007;//抄送人员
    private static final int REQUEST_CAMERA = 4001;
    private static final int REQUEST_ALBUM = 4002;
    private static final int REQUEST_PICTURE = 4003;

    /**
     * Limits are kept as strings so they can be joined into the counter text; the text watchers
     * parse them with Integer.parseInt.
     */
    private static final String THE_NUM_OF_TITLE = "150";
    private static final String THE_NUM_OF_CONTENT = "5000";
    private TextView mLinkNameTv;
    private TextView mLinkValueTv;
    private TextView mCcPersonTv;
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_work_add);

        // Extras are read before initView because initView sets the button text from applyBtnName
        // and initData branches on mDetailstRes.
        mDetailstRes = (GetOfficeDetailstRes) getIntent().getSerializableExtra(REQUEST_OFFICE_DETAILE);
        isWithdraw = getIntent().getStringExtra(REQUEST_IS_WITHDRAW);
        applyBtnName = getIntent().getStringExtra(REQUEST_APPLY_BUTTON_NAME);
        // initView must run before initData: showCache and showDetail write into the views and
        // adapters created there.
        initView();
        initData();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Page name is paired with onPageEnd in onPause so analytics counts the time spent on this
        // screen.
        MobclickAgent.onPageStart("申请事务");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("申请事务");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The right header button clears the form; its clicks reach onClick under
        // header_right_button.
        helper = BackHeaderHelper.init(this).setTitle("申请事务").setRightButton("清空", this);
        mScrollView = findViewById(R.id.inc_scrollView);
        //事务审批流程
        mWorkTemplate = (TextView) initItemView(R.id.inc_work_template, "事务审批流程"+ASTERISK_COLOR+":", true);
        //申请事务分类
        mWorkType = (TextView) initItemView(R.id.inc_work_type, "申请事务分类"+ASTERISK_COLOR+":", true);
        // 项目名称
        mWorkProjectName = (TextView) initItemView(R.id.inc_work_project_name, "项目名称:", false);
        findViewById(R.id.inc_work_project_name).setVisibility(View.GONE);
        //图片列表标题
        mPicChooseView = (TextView) initItemView(R.id.inc_pics, "图片列表", false);
        //申请事务标题 标志总字数
        mWorkTitleNum = (TextView) initItemView(R.id.inc_work_title, "申请事务标题"+ASTERISK_COLOR, true);
        mWorkContentNum = (TextView) initItemView(R.id.inc_work_content, "申请事务内容", false);
        //边框
        mWorkTitle = initEditTextView(R.id.inc_work_edit_title, "请输入申请事务标题...", "0/150");
        mWorkContent = initEditTextView(R.id.inc_work_edit_content, "请输入申请事务内容...", "0/5000");

        // The relation row starts as "not linked" with tag "0"; that tag is what submitOffice
        // sends as relevanceType and what validation compares with "3".
        mLinkNameTv = (TextView) initItemView(R.id.is_relation_pay_contract, "是否关联收入合同"+ASTERISK_COLOR+":", false);
        mLinkNameTv.setText("不关联");
        mLinkNameTv.setTag("0");
        mLinkValueTv =  (TextView)initItemView(R.id.income_contract, "收入合同"+ASTERISK_COLOR+":", false);
        mLineMainV = findViewById(R.id.income_contract_main);
        // Contract value text is drawn in red (ARGB 0xffff0000).
        mLinkValueTv.setTextColor(0xffff0000);

        mCcPersonTv = (TextView) initItemView(R.id.cc_person, "抄送人员", false);

        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mAttachGridView = (NestedGridView) findViewById(R.id.gv_attachment);

        applyBtn = (Button) findViewById(R.id.btn_ok);

        findViewById(R.id.inc_work_template).setOnClickListener(this);
        findViewById(R.id.inc_work_type).setOnClickListener(this);
        findViewById(R.id.inc_work_project_name).setOnClickListener(this);
        findViewById(R.id.inc_pics).setOnClickListener(this);
        // Lets a long content field scroll its own text inside the outer ScrollView; see onTouch.
        mWorkContent.mEditText.setOnTouchListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.is_relation_pay_contract).setOnClickListener(this);
        findViewById(R.id.income_contract).setOnClickListener(this);
        findViewById(R.id.cc_person).setOnClickListener(this);

        // chooseAdpter shares mSelectPics; onItemClick treats its last cell as the add cell.
        chooseAdpter = new PictureDisplayAdpter(mSelectPics, false);
        chooseAdpter.setDeleteListen(this);
        mPicGridView.setAdapter(chooseAdpter);
        mPicGridView.setOnItemClickListener(this);

        mAttachmentGridAdapter = new ProcessAddAttachmentGridAdapter(mAttachGridView, this);
        mAttachmentGridAdapter.setDeleteAttachCallback(this);
        mAttachGridView.setAdapter(mAttachmentGridAdapter);
        mAttachGridView.setOnItemClickListener(this);

        mWorkTitleNum.setText("0/150");
        mWorkContentNum.setText("0/5000");
        applyBtn.setText(applyBtnName);
        //设置字体颜色
        mWorkTemplate.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mWorkType.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mWorkProjectName.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        mPicChooseView.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));
        //过滤空格

        mWorkTitle.mEditText.setFilters(new InputFilter[]{CommonUtils.inputFilter("事务标题")});
        // setFilters replaces any filters already on the fields, so the length limits are enforced
        // by the text watchers registered next.
        mWorkContent.mEditText.setFilters(new InputFilter[]{CommonUtils.inputFilter("事务内容")});

        mTitleEditListener();
        mContentEditListener();

        // The picture helper must exist before any camera or album result arrives, since
        // onActivityResult forwards those codes to mPicHelper.
        choosePicture();
        // Fetches the available approval flows so a single one can be preselected.
        doQueryProcessTemplate();
    }

	private void initData() {
		mPicFile = new ArrayList<File>();
		mPicStr = new ArrayList<String>();
		mDataList = new ArrayList<ProcessAddPicGridViewBean>();
		mBitmapList = new ArrayList<String>();

		mAttachmentList = new ArrayList<>();
        // Detail mode shows the server-picture summary row and hides the local picture grid; new
        // mode does the reverse and then tries to restore a draft.
        if(mDetailstRes != null){
            picItemVisibility(true);
            picLayoutVisibility(false);
            showDetail();
        } else {
            picItemVisibility(false);
            picLayoutVisibility(true);
            showCache();
        }
	}

    private void showCache(){
        SubmitOfficeReq cache = CompanyManagerApi.getSubmitOfficeReq();
        // A draft is restored only for the user who saved it; otherwise the baseline stays an
        // empty request.
        if(cache == null || !App.getInstance().mSession.userId.equals(cache.userId)){
            return;
        }
        mWorkTemplate.setText(cache.officeAuthFolwName);
        mWorkTemplate.setTag(cache.officeAuthFolwId);
        mWorkType.setText(cache.officeTypeName);
        mWorkType.setTag(cache.officeTypeId);
        mWorkProjectName.setText(cache.projectName);
        mWorkProjectName.setTag(cache.projectId);
        mWorkTitle.mEditText.setText(cache.officeTitle);
        mWorkContent.mEditText.setText(cache.officeDesc);

        ArrayList<String> arrayList = new ArrayList<>();
        for(String path: cache.mBitmapList){
            File file = new File(path);
            if(!file.exists()){ //来源与服务器的图片
                arrayList.add(path);
            }
        }

        // The cached list can hold server paths as well as local files; all of them become the
        // current selection.
        mSelectPics.addAll(cache.mBitmapList);
        chooseAdpter.setPicList(mSelectPics);
        mPicGridView.setAdapter(chooseAdpter);

        // Deletions queued in the earlier session are carried over so those files are still
        // removed after submit or abandonment.
        removeImages.addAll(cache.mImageRemoves);

        mAttachmentList.addAll(cache.mAttachmentList);
        mAttachmentGridAdapter.addDataList(mAttachmentList);
        mAttachmentGridAdapter.notifyDataSetInvalidated();

        // One cc person shows the name, several show a count, e.g. 3 workers give "3人"; the result
        // object goes into the tag for the picker and submit.
        if(cache.worker != null && !cache.worker.workers.isEmpty()){
            if(cache.worker.workers.size() == 1){
                QueryWorkerListRes.Workers workers = cache.worker.workers.get(0);
                mCcPersonTv.setText(workers.name);
            } else {
                mCcPersonTv.setText(cache.worker.workers.size()+"人");
            }
            mCcPersonTv.setTag(cache.worker);
        }
        // The cached request becomes the baseline, so leaving straight away is seen as no change.
        mSubmitOfficeReq = cache;
    }

    private void showDetail() {
        mWorkTemplate.setText(mDetailstRes.authFlowName);
        mWorkTemplate.setTag(mDetailstRes.authFlowId);
        mWorkType.setText(mDetailstRes.officeTypeName);
        mWorkType.setTag(mDetailstRes.officeTypeId);
        mWorkProjectName.setText(mDetailstRes.projectName);
        mWorkProjectName.setTag(mDetailstRes.projectId);
        mWorkTitle.mEditText.setText(mDetailstRes.officeTitle);
        mWorkContent.mEditText.setText(mDetailstRes.officeDesc);
        if(mDetailstRes.imageUrls.size()>0){
            // The row only summarizes server pictures, e.g. 2 URLs give "2张图片"; tapping it opens
            // PictureListActivity.
            mPicChooseView.setText(mDetailstRes.imageUrls.size()+"张图片");
        }else{
            mPicChooseView.setText("无图片");
        }
        // The baseline is built from the detail so backing out without edits leaves without a
        // prompt.
        mSubmitOfficeReq.userId = App.getInstance().mSession.userId;
        mSubmitOfficeReq.officeAuthFolwName = mDetailstRes.authFlowName;
        mSubmitOfficeReq.officeAuthFolwId = mDetailstRes.authFlowId;
        mSubmitOfficeReq.officeTypeName = mDetailstRes.officeTypeName;
        mSubmitOfficeReq.officeTypeId = mDetailstRes.officeTypeId;
        mSubmitOfficeReq.projectName = mDetailstRes.projectName;
        mSubmitOfficeReq.projectId = mDetailstRes.projectId;
        mSubmitOfficeReq.officeTitle = mDetailstRes.officeTitle;
        mSubmitOfficeReq.officeDesc = mDetailstRes.officeDesc;

        // Small-image URLs are later joined into reserveImg on submit; large URLs are passed to
        // PictureListActivity.
        imageSmUrlList.clear();
        imageUrlList.clear();
        for(GetOfficeDetailstRes.Picture picture: mDetailstRes.imageUrls){
            imageSmUrlList.add(picture.imageSmUrls);
            imageUrlList.add(picture.imageUrls);// imageUrls 大图
        }

        if(mDetailstRes.ccPersonnelList.size()>0){
            if(mDetailstRes.ccPersonnelList.size() == 1){
                GetOfficeDetailstRes.CcPersonnel ccPersonnel = mDetailstRes.ccPersonnelList.get(0);
                mCcPersonTv.setText(ccPersonnel.ccPersonneName);
            } else {
                mCcPersonTv.setText(mDetailstRes.ccPersonnelList.size()+"人");
            }
            // Cc persons are converted into a QueryWorkerListRes so the tag has the same type as
            // the cc picker's result, which MultiCcListActivity and submit both read.
            QueryWorkerListRes worksRes = new QueryWorkerListRes();
            for(GetOfficeDetailstRes.CcPersonnel ccPersonnel: mDetailstRes.ccPersonnelList){
                QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
                workers.id = ccPersonnel.ccPersonneId;
                workers.name = ccPersonnel.ccPersonneName;
                worksRes.workers.add(workers);
            }
            mCcPersonTv.setTag(worksRes);
        }
    }

    private ArrayList<FileNamePO> getFileNameList(ArrayList<GetOfficeDetailstRes.Attachment> attachments){
        ArrayList<FileNamePO> fileNamePOs = new ArrayList<>();
        for(GetOfficeDetailstRes.Attachment attachment: attachments){
            FileNamePO fileNamePO = new FileNamePO();
            fileNamePO.id = CommonUtils.getFileNameId(attachment.fileUrl);
            fileNamePO.realName = attachment.fileName;
            fileNamePO.virtualName = attachment.fileName;
            fileNamePO.filepath = "";
            fileNamePOs.add(fileNamePO);
        }
        return fileNamePOs;
    }

    /**
     * Finds the included row by id, sets its title as HTML, and returns its tv_value view for the
     * caller to cast.
     */
    private View initItemView(int parentid, String title, boolean isShowTip) {
        View pluginView = findViewById(parentid);
        TextView titleView = (TextView) pluginView.findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(title));
        View valueView = pluginView.findViewById(R.id.tv_value);
        return valueView;
    }

    /**
     * Pairs an edit field with its word counter inside one included layout.
     */
    class EditViewHolder {
        public TextView mTextView;
        public EditText mEditText;
    }

    private EditViewHolder initEditTextView(int parentid, String hint, String wordPrompt) {
        View pluginView = findViewById(parentid);
        EditViewHolder holder = new EditViewHolder();
        // The edit field reuses the id tv_value; onTouch switches on that id.
        holder.mEditText = (EditText) pluginView.findViewById(R.id.tv_value);
        holder.mTextView = (TextView) pluginView.findViewById(R.id.edit_words_num);
        holder.mEditText.setHint(hint);
        holder.mTextView.setText(wordPrompt);

        return holder;
    }

    @Override
    public void deletePosition(int saveposition) {

        //将相关的位置的item删除
        isNeedSave = true;
        mDataList.remove(saveposition);
        mBitmapList.remove(saveposition);
        mPicFile.remove(saveposition);
        mPicStr.remove(saveposition);

        mPicGridAdapter.addDataList(mDataList);
        mPicGridAdapter.notifyDataSetInvalidated();
        App.getInstance().mImageStr.remove(saveposition);//图片编码
        App.getInstance().mDataList.remove(saveposition);
        App.getInstance().mBitmapList.remove(saveposition);
        App.getInstance().mPicFile.remove(saveposition);
        App.getInstance().mPicStr.remove(saveposition);
        App.getInstance().mTempImageStr.remove(saveposition);
    }

    //删除附件信息
    @Override
    public void deleteAttachPosition(int saveposition) {
        isNeedSave = true;
        // saveposition indexes mAttachmentList; the adapter is then given the list again and
        // redrawn.
        mAttachmentList.remove(saveposition);

        mAttachmentGridAdapter.addDataList(mAttachmentList);
        mAttachmentGridAdapter.notifyDataSetInvalidated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the App-wide image counter when this screen is gone.
        App.getInstance().imageCount = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        if (parentId == R.id.gv_pic) {
            // Position count-1 is the add cell: the chooser gets a 30-picture limit and the
            // current selection, and answers under REQUEST_PICTURE.
            if (position == chooseAdpter.getCount() - 1) {
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 30, mSelectPics,1), REQUEST_PICTURE);
            } else {
                // Any other cell opens the full-screen viewer at that picture.
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if(parentId == R.id.gv_attachment){
            if (position == mAttachmentGridAdapter.getCount() - 1) {
                // The 30-attachment cap is checked before the picker opens; with 30 already
                // attached only a toast is shown.
                if(mAttachmentList.size()>=30){
                    App.showToast("最多只能上传30个附件,当前已选"+mAttachmentList.size()+"个");
                    return;
                }
                // The picker gets the current file paths as its preselection; its result list
                // replaces the locally picked entries under REQUEST_FILE.
                ArrayList<String> arrayList = new ArrayList<>();
                for(FileNamePO fileNamePO: mAttachmentList){
                    arrayList.add(fileNamePO.filepath);
                }
                startActivityForResult(AttachmentListActivity.getLaunchIntent(this, arrayList, 30), REQUEST_FILE);
            } else {
                FileNamePO fileNamePO = mAttachmentGridAdapter.getItem(position);
                // Opens the tapped attachment as a local file by its filepath.
                CommonUtils.openFile(new File(fileNamePO.filepath));
            }
        }
    }

    private void chooseFile() {
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("file/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(target, "选择文件"),
                REQUEST_FILE);
        } catch (ActivityNotFoundException e) {
            App.showToast("没有找到文件管理器!");
        }
    }

    private void choosePicture() {
        // The helper launches the camera or album with the two request codes; their results are
        // routed back to it from onActivityResult.
        mPicHelper = ProcessAddPicHelper.init(this, REQUEST_CAMERA, REQUEST_ALBUM, new ProcessAddPicHelper.Callback() {

            @Override
            public void onChoosePhotoSuccess(File picUploadFile, Bitmap bitmap, Uri path) {
                isNeedSave = true;
                mDataList.clear();
                mBitmapList.clear();
                mPicFile.clear();
                mPicStr.clear();
                App.getInstance().mImageStr.clear();

                ProcessAddPicGridViewBean itemBean = new ProcessAddPicGridViewBean();
                itemBean.picUploadFile = picUploadFile;
                itemBean.picShowBitmap = bitmap;
                App.getInstance().mDataList.add(itemBean);
                mDataList.addAll(App.getInstance().mDataList);
                mBitmapList.addAll(App.getInstance().mBitmapList);
                mPicGridAdapter.addDataList(mDataList);
                mPicGridAdapter.notifyDataSetChanged();
                mPicFile.addAll(App.getInstance().mPicFile);
                mPicStr.addAll(App.getInstance().mPicStr);
                App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
            }

            @Override
            public void onChoosePhotoViewBean() {
                isNeedSave = true;
                mDataList.clear();
                mBitmapList.clear();
                mPicFile.clear();
                mPicStr.clear();
                App.getInstance().mImageStr.clear();

                mDataList.addAll(App.getInstance().mDataList);
                mBitmapList.addAll(App.getInstance().mBitmapList);
                mPicGridAdapter.addDataList(mDataList);
                mPicGridAdapter.notifyDataSetChanged();
                mPicFile.addAll(App.getInstance().mPicFile);
                mPicStr.addAll(App.getInstance().mPicStr);
                App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
            }
        });
    }

    private void doQueryProcessTemplate() {
        GetOfficeAuthFolwListReq req = new GetOfficeAuthFolwListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The loading indicator is dismissed whatever the outcome.
                dismissLoad();
                GetOfficeAuthFolwListRes res = (GetOfficeAuthFolwListRes) response;
                if (res.isSuccess()) {
                    // Only when exactly one flow is offered is it preselected; with none or
                    // several the user must pick one.
                    if (res.list.size() == 1) {
                        mWorkTemplate.setText(res.list.get(0).templateName);
                        mWorkTemplate.setTag(res.list.get(0).templateId);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // A permission-denied message sends the user to login again.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    protected void getCustomParam() {
        GetCustomParameterReq req = new GetCustomParameterReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetCustomParameterRes res = (GetCustomParameterRes) response;
                if (res.isSuccess()) {
                    isLinkProject = res.isLinkProject;
                    setProjectName();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void setProjectName() {
        if (isLinkProject) {
            mWorkProjectName = (TextView) initItemView(R.id.inc_work_project_name, "项目名称"+ASTERISK_COLOR+":", false);
        } else {
            mWorkProjectName = (TextView) initItemView(R.id.inc_work_project_name, "项目名称:", false);
        }
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_ok:
			doJudgeAddProcessCondition();
			break;
		case R.id.inc_work_template:

			startActivityForResult(
					SelectOfficeAuthFolwListActivity.getLaunchIntent(getSelf(),"流程模板"),
					REQUEST_OFFICE_TEMPLATEID);
			break;
		case R.id.inc_work_type:
			startActivityForResult(
                SelectOfficeTypeListActivity.getLaunchIntent(getSelf(), "事务分类"),
                REQUEST_OFFICE_TYPE);
			break;
		case R.id.inc_work_project_name:
			startActivityForResult(
					SelectProjectNameListActivity.getLaunchIntent(getSelf(), "项目名称", App.getInstance().mSession.userId),
					REQUEST_OFFICE_PROJECT_NAME);
			break;
        case R.id.inc_pics:
            startActivityForResult(PictureListActivity.getLaunchIntent(this, imageUrlList, mSelectPics), REQUEST_PIC_REAPPLY);
            break;

        // Confirmation is asked only when something is entered; type 1 makes the dialog call
        // clear().
        case R.id.header_right_button:
            if (isChage()) {
                showDoAddProcessDialog("您确定要清空全部已输入的事务信息吗?", 1);
            }else {
                App.showToast("您尚未输入事务信息,无需清空");
            }
            break;
        case R.id.is_relation_pay_contract:
            // Two choices: id "0" means not linked and id "3" links an income contract; the chosen
            // id becomes the relation row's tag.
            List<BankCardTypeHolderPO> mBankNamesList = new ArrayList<>();
            String[] strings = new String[]{"不关联", "关联收入合同"};
            String[] ids = new String[]{"0", "3"};

            for(int index = 0; index<strings.length; index++){
                String name = strings[index];
                String id = ids[index];
                mBankNamesList.add(new BankCardTypeHolderPO(name, id));
            }
            showActionSheet(mBankNamesList, mLinkNameTv);
            break;
        case R.id.income_contract:
            startActivityForResult(MyApplyIncomeActivity.getLaunchIntent(this, 9), REQUEST_RELATION_LIST_INCOME_CONTRACT);
            break;
        case R.id.cc_person:
            // The current cc result is passed so the picker can show it preselected; null when
            // nothing was chosen.
            startActivityForResult(
                MultiCcListActivity.getLaunchIntent(this, "选择抄送人员", "没有可抄送人员", mCcPersonTv.getTag() == null ? null : (QueryWorkerListRes) mCcPersonTv.getTag(), false),
                REQUEST_CODE_FLOW_PATH_APPLY);
            break;
		default:
			break;
		}
	}
    private void showActionSheet(List<BankCardTypeHolderPO> mBankNamesList, View locationView) {
        BankCardTypeChoosePopWindow bankCardTypeChoosePopWindow = new BankCardTypeChoosePopWindow(this);

        // The longest option, by character count, is measured in pixels at 20sp to size the popup.
        TextPaint paint = new TextPaint(); //获取自带的画笔对象
        paint.setTextSize(DensityUtils.sp2px(WorkAddActivity.this,20f));//传入TextView的尺寸
        String tempStr = "";
        for (BankCardTypeHolderPO cardTypeHolderPO : mBankNamesList) {
            if (tempStr.length() < cardTypeHolderPO.name.length()) {
                tempStr = cardTypeHolderPO.name;
            }
        }
        float v = paint.measureText(tempStr);//获取到TextView中的文本占用的长度，结果是像素值
        bankCardTypeChoosePopWindow.setCustom(1);
        bankCardTypeChoosePopWindow.refreshData(mBankNamesList, 0);
        bankCardTypeChoosePopWindow.setWidth((int) v + 10);
        // Popup width is v+10 and its x offset is anchorWidth-10-v, so its right edge lines up
        // with the anchor's, e.g. anchor 600 px and v 200 give x 390, width 210, right edge 600.
        bankCardTypeChoosePopWindow.showAsDropDown(locationView, locationView.getWidth() - 10 - (int) v, 0);
        bankCardTypeChoosePopWindow.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            // A new popup and callback are made per click, so lastStr starts empty each time;
            // choosing the option already chosen in this popup is ignored.
            String lastStr;

            @Override
            public void onItemClick(BankCardTypeHolderPO bankCardTypeHolderPO) {
                if (TextUtils.isEmpty(lastStr)) {
                    lastStr = bankCardTypeHolderPO.id;
                } else {
                    if (TextUtils.equals(lastStr, bankCardTypeHolderPO.id)) {
                        return;
                    } else {
                        lastStr = bankCardTypeHolderPO.id;
                    }
                }
                mLinkNameTv.setText(bankCardTypeHolderPO.name);
                mLinkNameTv.setTag(bankCardTypeHolderPO.id);
                // "0" hides the contract row and clears its text; "3" shows the row so the user
                // can tap it to pick a contract.
                switch (bankCardTypeHolderPO.id) {
                    case "0":
                        mLineMainV.setVisibility(View.GONE);
                        mLinkValueTv.setText(null);
                        break;
                    case "3":
                        mLineMainV.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
	/**
	 * True when any field or list holds content; decides whether the clear button needs a
	 * confirmation.
	 */
	private boolean isChage(){
		return !TextUtils.isEmpty(mWorkTemplate.getText()) || !TextUtils.isEmpty(mWorkType.getText())
		|| !TextUtils.isEmpty(mWorkProjectName.getText()) || !TextUtils.isEmpty(mWorkTemplate.getText())
		|| !TextUtils.isEmpty(mWorkTemplate.getText()) || !TextUtils.isEmpty(mWorkTemplate.getText())
		|| !TextUtils.isEmpty(mWorkTemplate.getText()) || !TextUtils.isEmpty(mWorkTitle.mEditText.getText())
		|| !TextUtils.isEmpty(mWorkContent.mEditText.getText()) || mSelectPics.size()!=0
		|| mAttachmentList.size()!=0 || !TextUtils.isEmpty(mLinkValueTv.getText());
	}

	/**
	 * Tags are reset to "" together with the text; the cc person and the relation choice are left
	 * as they are.
	 */
	private void clear() {
		mWorkTemplate.setText("");
		mWorkTemplate.setTag("");
		mWorkType.setText("");
		mWorkType.setTag("");
		mWorkProjectName.setText("");
		mWorkProjectName.setTag("");
		mWorkTitle.mEditText.setText("");
		mWorkContent.mEditText.setText("");
        mSelectPics.clear();
        chooseAdpter.setPicList(mSelectPics);
        mAttachmentList.clear();
        mAttachmentGridAdapter.notifyDataSetInvalidated();
        // The contract text is cleared only while the relation is set to linked.
        if(TextUtils.equals((String) mLinkNameTv.getTag(), "3")){
            if(!TextUtils.isEmpty(mLinkValueTv.getText())){
                mLinkValueTv.setText(null);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.tv_value:
                // Only when content exceeds 5 lines: during MOVE the scroll view is told not to
                // intercept so the field scrolls its own text, and any other action hands
                // interception back.
                if (mWorkContent.mEditText.getLineCount() > 5){
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }else {
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets the EditText handle the event normally.
        return false;
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_OFFICE_TEMPLATEID:
				// Pickers return under "result_data"; the name is shown and the id goes into the
				// tag that submitOffice reads.
				SelectOfficeAuthFolwListActivity.IntentResult iResult = (SelectOfficeAuthFolwListActivity.IntentResult) data.getSerializableExtra("result_data");
				mWorkTemplate.setText(iResult.templateName);
				mWorkTemplate.setTag(iResult.templateId);
				break;
			case REQUEST_OFFICE_TYPE:
                SelectOfficeTypeListActivity.IntentResult typeResult = (SelectOfficeTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
				mWorkType.setText(typeResult.templateName);
				mWorkType.setTag(typeResult.templateId);
				break;
			case REQUEST_OFFICE_PROJECT_NAME:
				SelectProjectNameListActivity.IntentResult pnResult = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
				// The project picker returns the name as amountDesc and the id as amountType.
				mWorkProjectName.setText(pnResult.amountDesc);
				mWorkProjectName.setTag(pnResult.amountType);
				break;
			case REQUEST_FILE:
			    isNeedSave = true;
				ArrayList<String> arrayList = data.getStringArrayListExtra("result_data");
                // Locally picked entries are dropped first, so the picker's list replaces rather
                // than appends; entries with a server id are kept.
                clearAttachmentList(mAttachmentList);
                for(String filepath: arrayList){
                    if(TextUtils.isEmpty(filepath)){
                        continue;
                    }
                    FileNamePO fileNamePO = new FileNamePO();
                    fileNamePO.id = "";
                    fileNamePO.realName = CommonUtils.getFileName(filepath);
                    // The virtual name is derived against the list as built so far, so it accounts
                    // for names already added in this loop.
                    fileNamePO.virtualName = CommonUtils.getReFileName(fileNamePO.realName, 0, mAttachmentList);
                    fileNamePO.filepath = filepath;

                    mAttachmentList.add(fileNamePO);
                }
                mAttachmentGridAdapter.addDataList(mAttachmentList);
				mAttachmentGridAdapter.notifyDataSetInvalidated();
				break;
			case REQUEST_PIC_REAPPLY:
			    isNeedSave = true;
				mSelectPics = data.getStringArrayListExtra("request_select_image");
                imageSmUrlList = imageUrlList = data.getStringArrayListExtra("request_image_urls");
				// The count covers new local picks plus remaining server pictures, e.g. 2 local
				// and 3 server give "5张图片".
				mPicChooseView.setText((mSelectPics.size()+imageUrlList.size())+"张图片");
			    // The local variable shadows the field, hence this.removeImages; deletions
			    // accumulate across returns.
			    ArrayList<String> removeImages = data.getStringArrayListExtra("need_remove_images");
			    if(removeImages != null){
			        this.removeImages.addAll(removeImages);
                }
				break;
			case REQUEST_RELATION_LIST_INCOME_CONTRACT:
                QueryProcessPageListRes.List pageList =
                    (QueryProcessPageListRes.List) data.getSerializableExtra("pay_contract_list");
                // The contract id is shown with a prefix and kept as the tag sent as relevanceID.
                mLinkValueTv.setText("合同序号:" + pageList.id);
                mLinkValueTv.setTag(pageList.id);
                break;
			case REQUEST_CODE_FLOW_PATH_APPLY:
                QueryWorkerListRes mWorkersResult = (QueryWorkerListRes) data.getSerializableExtra("result_data");
                // An empty selection clears the label, but the empty result is still stored in the
                // tag so submit adds no cc persons.
                if(mWorkersResult.workers.size()>0){
                    if(mWorkersResult.workers.size() == 1){
                        QueryWorkerListRes.Workers workers = mWorkersResult.workers.get(0);
                        mCcPersonTv.setText(workers.name);
                    } else {
                        mCcPersonTv.setText(mWorkersResult.workers.size()+"人");
                    }
                } else {
                    mCcPersonTv.setText("");
                }
                mCcPersonTv.setTag(mWorkersResult);
                break;
			case REQUEST_CAMERA:
			case REQUEST_ALBUM:
				mPicHelper.onActivityResult(requestCode, resultCode, data);
				break;
            case REQUEST_PICTURE:
                isNeedSave = true;

                // The selection is replaced wholesale, so the adapter must be given the new list
                // object.
                mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                chooseAdpter.setPicList(mSelectPics);

                ArrayList<String> arrayList1 = data.getStringArrayListExtra("need_remove_images");
                if(arrayList1 != null){
                    this.removeImages.addAll(arrayList1);
                }
                break;
			default:
				break;
			}
		}
	}

	/**
	 * Paths queued for deletion, filled by the picture pickers and the restored draft.
	 */
	ArrayList<String> removeImages = new ArrayList<>();
	/**
	 * For each path that still exists, the MediaStore row whose DATA column equals the path is
	 * deleted, then the file itself; missing files are skipped.
	 */
	void removeImages() {
		for (String string : removeImages) {
			File file = new File(string);
			if (file.exists()) {
				ContentResolver mResolver = getContentResolver();
				mResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[] { string });

				file.delete();
			}
		}
	}

	ContentObserver mObserver;
	private void observePictureChange() {
		if(mObserver != null){
		    return;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        mObserver = new ContentObserver(new Handler()){
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                if(findViewById(R.id.inc_pics).getVisibility() == View.VISIBLE){
                    if(isHasNoExsit()){
                        deletePhontoExsit();
                        mPicChooseView.setText((imageUrlList.size()+mSelectPics.size())+"张图片");
                    }
                } else {
                    if(isHasNoExsit()){
                        deletePhontoExsit();
                        chooseAdpter.setPicList(mSelectPics);
                    }
                }
            }
        };
        getContentResolver().registerContentObserver(uri, false, mObserver);
    }

	private void deletePhontoExsit() {
        if(mSelectPics.size() == 0){
            return;
        }
	    ArrayList<String> nones = new ArrayList<>();
		for(String string: mSelectPics){
			File file = new File(string);
			if(!file.exists()){
                nones.add(string);
			}
		}
		mSelectPics.removeAll(nones);
    }

    private boolean isHasNoExsit() {
	    for(String string: mSelectPics){
	        File file = new File(string);
	        if(!file.exists()){
	            return true;
            }
        }
	    return false;
    }

    private void showDoAddProcessDialog(String content, final int type) {
        // The dialog is reused but its callback is replaced on each call, so type reflects the
        // latest request: 0 finishes the screen, 1 clears the form.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                if (type == 0){
                    finish();
                }
                if (type == 1) {
                    clear();
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    private void showDoAddWorkDialog(String tips) {
        // Dialog and callback are created once; the callback reads fields at click time, so only
        // the message needs updating on later calls.
        if (mcConfirmDialog == null) {
            mcConfirmDialog = new ConfirmDialog(this);
            mcConfirmDialog.setLeftButton("取消");
            mcConfirmDialog.setRightButton("确定");
            mcConfirmDialog.setCallback(new ConfirmDialog.Callback() {

                @Override
                public void onRightButtonClick() {
                    // With attachments, the upload dialog uploads them and submits the request;
                    // without, submitOffice is called directly.
                    if (mAttachmentList.size() > 0) {
                        String message = "正在上传附件...";
                        // Progress starts as "1/N" with max N, e.g. 4 attachments give "1/4", max
                        // 4 and progress -1 before the first upload.
                        String percent = "1/" + mAttachmentList.size();
                        int max = mAttachmentList.size();
                        int proGress = -1;
                        showAddPrgBarDialog(message, percent, max, proGress);

                    } else {
                        submitOffice();
                    }
                }

                @Override
                public void onLeftButtonClick() {
                }
            });
        }
        mcConfirmDialog.setMessage(tips);
        mcConfirmDialog.show();
    }

    private void showAddPrgBarDialog(String message, String percent, int max, int proGress) {
        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(this);
        dialog.setmDialog(dialog);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setUploadNum(percent);

        dialog.setProgressMax(max);
        dialog.setProgress(proGress);
        // The dialog uploads mAttachmentList and carries the request built by setOffice.
        dialog.setmAttachmentList(mAttachmentList);
        dialog.setFileId("");
        dialog.setAddType(1001);
        dialog.setUrl("/AppDataWs/uploadAttachmentOffice/");
        dialog.setAppId("0x1101");
        dialog.setOfficeReq(setOffice());
        dialog.uploadAttachment();
        dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {

            @Override
            public void onFail() {
                // Compressed pictures are dropped; a new submit compresses again through
                // checkNetwork.
                compressEncodeImgs.clear();
            }

            @Override
            public void onSuccess(BaseResponse res) {
                // On success queued local images are deleted, the draft is cleared only in
                // new-request mode, and RESULT_OK is returned.
                removeImages();
                compressEncodeImgs.clear();
                if (mDetailstRes != null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CompanyManagerApi.clearSubmitOfficeReq();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

	private void doJudgeAddProcessCondition() {
		// Checks run in order and the first missing value shows a toast and stops.
		if (TextUtils.isEmpty(mWorkTemplate.getText())) {
			App.showToast("请先填写事务审批流程");
			return;
		}
		if (TextUtils.isEmpty(mWorkType.getText())) {
			App.showToast("请先填写申请事务分类");
			return;
		}
        // The project is required only when isLinkProject is set.
        if(TextUtils.isEmpty(mWorkProjectName.getText()) && isLinkProject){
        	App.showToast("请先填写项目名称");
        	findViewById(R.id.inc_scrollView).scrollTo(0, 1080);
        	return;
        }
        if (TextUtils.isEmpty(mWorkTitle.mEditText.getText())) {
        	App.showToast("请先填写事务标题");
        	return;
        }
        // A contract must be picked when the relation tag is "3".
        if(TextUtils.equals("3", (CharSequence) mLinkNameTv.getTag())){
        	if(TextUtils.isEmpty(mLinkValueTv.getText())){
        		App.showToast("请选择关联的收入合同");
        		return;
        	}
        }
		checkNetwork();
	}

    private void checkNetwork() {
        // With pictures, compression runs first and the confirmation is shown from imagesCompass;
        // the clear button is disabled meanwhile.
        if(mSelectPics.size()>0){
            showProgress2("正在压缩图片请稍等");
            helper.setRightButtonEnable("清空");
            compressPicUtil = new ImageUtil();
            compressPicUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
        } else {
            StringBuffer buffer = new StringBuffer();
            // A true result is handled as Wi-Fi; on mobile data the attachment sizes are summed to
            // warn about traffic.
            if(CommonUtils.getNetworkType(WorkAddActivity.this)){
                //Wi-Fi状态
                buffer.append("确定提交该事务吗？");
                showDoAddWorkDialog(buffer.toString());
            } else {
                //手机流量或者其他网络状态
                long totalSizeInUnit = 0;
                if(mAttachmentList.size()>0){
                    long totalSize = 0;
                    for(FileNamePO fileNamePO: mAttachmentList){
                        long size = CommonUtils.getFileSize(fileNamePO.filepath);
                        totalSize += size;
                    }
                    totalSizeInUnit = totalSize;
                }
                // With a total above zero the message states the size, e.g. 1 MB plus 2 MB
                // attachments give 3 MB via getFileSizeUnit; otherwise a plain confirmation is
                // shown.
                if(totalSizeInUnit>0){
                    buffer.append("当前使用的是流量，");
                    buffer.append("所有文件总共需要耗用"+CommonUtils.getFileSizeUnit(totalSizeInUnit)+"流量，");
                    buffer.append("是否确定要上传？");
                } else {
                    buffer.append("确定提交该事务吗？");
                }
                showDoAddWorkDialog(buffer.toString());
            }
        }
    }

    /**
     * Compression results, sent as picStrList; cleared after every submit outcome.
     */
    private ArrayList<String> compressEncodeImgs = new ArrayList<>();
    @Override
    public void imagesCompass(ArrayList<String> arrayList, long totalSize, ImageUtil imageUtil) {
        // The compression callback can arrive after the activity is destroyed, in which case it is
        // ignored.
        if(isDestroyed()){
            return;
        }
        dismissProgress();
        helper.setRightButton("清空", this);
        compressEncodeImgs = arrayList;
        StringBuffer buffer = new StringBuffer();
        if(CommonUtils.getNetworkType(WorkAddActivity.this)){
            //Wi-Fi状态
            buffer.append("确定提交该事务吗？");
            showDoAddWorkDialog(buffer.toString());
        } else {
            //手机流量或者其他网络状态
            long totalSizeInUnit = 0;
            if(mAttachmentList.size()>0){
                long allSize = 0;
                for(FileNamePO fileNamePO: mAttachmentList){
                    long size = CommonUtils.getFileSize(fileNamePO.filepath);
                    allSize += size;
                }
                totalSizeInUnit = allSize;
            }
            // Image and attachment sizes are added, e.g. 2 MB of compressed pictures plus 3 MB of
            // attachments give 5 MB in the warning.
            totalSize = totalSizeInUnit+totalSize;
            if(totalSize>0){
                buffer.append("当前使用的是流量，");
                buffer.append("所有文件总共需要耗用"+CommonUtils.getFileSizeUnit(totalSize)+"流量，");
                buffer.append("是否确定要上传？");
            } else {
                buffer.append("确定提交该事务吗？");
            }
            showDoAddWorkDialog(buffer.toString());
        }
    }

    private void submitOffice() {
        showProgress2("正在提交事务请稍等");
        // The clear button stays disabled while the request is in flight and is restored in the
        // callback.
        helper.setRightButtonEnable("清空");

        SubmitOfficeReq req = new SubmitOfficeReq();
        // Validation ensured the text is present, and every path that sets these texts also sets
        // the tags.
        req.officeAuthFolwId = mWorkTemplate.getTag().toString();
        req.officeTypeId = mWorkType.getTag().toString();
        // The project is optional: an empty name sends a null id.
        req.projectId = TextUtils.isEmpty(mWorkProjectName.getText()) ? null : mWorkProjectName.getTag().toString();
        req.officeTitle = mWorkTitle.mEditText.getText().toString();
        req.officeDesc = mWorkContent.mEditText.getText().toString();

        req.picStrList = compressEncodeImgs;

        // Re-apply mode also sends the old id, the withdraw flag, the kept small-image URLs
        // comma-joined, and ossUrl.
        if(mDetailstRes != null){
            req.oldOfficeId = String.valueOf(mDetailstRes.officeId);
            req.isWithdraw = isWithdraw;
            req.reserveImg = getReserveImg(imageSmUrlList);
            req.ossUrl = mDetailstRes.ossUrl;
        }


        // relevanceType is "0" or "3"; relevanceID is the contract id tag, null until a contract
        // was picked.
        req.relevanceType = (String)mLinkNameTv.getTag();
        req.relevanceID = (String)mLinkValueTv.getTag();

        QueryWorkerListRes mWorkersResult = mCcPersonTv.getTag() == null ? null : (QueryWorkerListRes) mCcPersonTv.getTag();
        if(mWorkersResult != null && mWorkersResult.workers.size()>0){
            for(QueryWorkerListRes.Workers workers: mWorkersResult.workers){
                req.ccPersonnel.add(workers.id);
            }
        }

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
			    // Compressed data is cleared whatever the outcome.
			    compressEncodeImgs.clear();
				helper.setRightButton("清空", WorkAddActivity.this);
				dismissProgress();
				SubmitOfficeRes res = (SubmitOfficeRes) response;
				if (res.isSuccess()) {
					App.showToast("提交申请事务成功");
					if(mDetailstRes != null){
                        setResult(RESULT_OK);
						finish();
					} else {
                        setResult(RESULT_OK);
						CompanyManagerApi.clearSubmitOfficeReq();
						finish();
					}
				    // removeImages still runs after finish(), since finish only schedules the
				    // activity to close.
				    removeImages();
				} else {
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	private SubmitOfficeReq setOffice() {
		// Builds the request carried by the upload dialog from the current form, following
		// submitOffice's mapping for flow, type, project, text, pictures, re-apply data and cc
		// persons.
		SubmitOfficeReq req = new SubmitOfficeReq();
        req.officeAuthFolwId = mWorkTemplate.getTag().toString();
        req.officeTypeId = mWorkType.getTag().toString();
        req.projectId = TextUtils.isEmpty(mWorkProjectName.getText()) ? null : mWorkProjectName.getTag().toString();
        req.officeTitle = mWorkTitle.mEditText.getText().toString();
        req.officeDesc = mWorkContent.mEditText.getText().toString();

        req.picStrList = compressEncodeImgs;

        if(mDetailstRes != null){
            req.oldOfficeId = String.valueOf(mDetailstRes.officeId);
            req.isWithdraw = isWithdraw;
            req.reserveImg = getReserveImg(imageSmUrlList);
        }
        QueryWorkerListRes mWorkersResult = mCcPersonTv.getTag() == null ? null : (QueryWorkerListRes) mCcPersonTv.getTag();
        if(mWorkersResult != null && mWorkersResult.workers.size()>0){
            for(QueryWorkerListRes.Workers workers: mWorkersResult.workers){
                req.ccPersonnel.add(workers.id);
            }
        }
        return req;
	}

	private void mTitleEditListener() {
		mWorkTitle.mEditText.addTextChangedListener(new TextWatcher() {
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
				editStart = mWorkTitle.mEditText.getSelectionStart();
				editEnd = mWorkTitle.mEditText.getSelectionEnd();
				// Past 150 characters the character before the cursor is removed and a toast
				// shown, e.g. typing a 151st character at the end removes it again.
				if (temp.length() > Integer.parseInt(THE_NUM_OF_TITLE)) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mWorkTitle.mEditText.setText(s);
					mWorkTitle.mEditText.setSelection(tempSelection);
					App.showToast("申请事务标题填写过长");
				}
				// The counter shows the current length, e.g. "42/150".
				mWorkTitleNum.setText(temp.length() + "/" + THE_NUM_OF_TITLE);
			}
		});
	}

	private void mContentEditListener() {
		mWorkContent.mEditText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				editStart = mWorkContent.mEditText.getSelectionStart();
				editEnd = mWorkContent.mEditText.getSelectionEnd();
				// Same rule as the title with a 5000-character limit.
				if (temp.length() > Integer.parseInt(THE_NUM_OF_CONTENT)) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mWorkContent.mEditText.setText(s);
					mWorkContent.mEditText.setSelection(tempSelection);
					App.showToast("申请事务内容填写过长");
				}
				// The counter shows the current length, e.g. "120/5000".
				mWorkContentNum.setText(temp.length() + "/" + THE_NUM_OF_CONTENT);
			}
		});
	}

    @Override
    public void onBackPressed() {
        // Snapshot of the form as a draft; empty texts map to "" so they compare equal to an empty
        // baseline.
        SubmitOfficeReq req = new SubmitOfficeReq();
        req.mImageRemoves = removeImages;
		req.userId = App.getInstance().mSession.userId;
        req.officeAuthFolwName = TextUtils.isEmpty(mWorkTemplate.getText()) ? "" : mWorkTemplate.getText().toString();
        req.officeAuthFolwId = TextUtils.isEmpty(mWorkTemplate.getText()) ? "" : mWorkTemplate.getTag().toString();
        req.officeTypeName = TextUtils.isEmpty(mWorkType.getText()) ? "" : mWorkType.getText().toString();
        req.officeTypeId = TextUtils.isEmpty(mWorkType.getText()) ? "" : mWorkType.getTag().toString();
        req.projectName = TextUtils.isEmpty(mWorkProjectName.getText()) ? "" : mWorkProjectName.getText().toString();
        req.projectId = TextUtils.isEmpty(mWorkProjectName.getText()) ? "" : mWorkProjectName.getTag().toString();
        req.officeTitle = TextUtils.isEmpty(mWorkTitle.mEditText.getText()) ? "" : mWorkTitle.mEditText.getText().toString();
        req.officeDesc = TextUtils.isEmpty(mWorkContent.mEditText.getText()) ? "" : mWorkContent.mEditText.getText().toString();
        req.mBitmapList = mSelectPics;

        req.mAttachmentList.addAll(mAttachmentList);

        req.ccPersonnelName = mCcPersonTv.getText().toString();
        req.worker = mCcPersonTv.getTag() == null ? null : (QueryWorkerListRes) mCcPersonTv.getTag();

        // A fully empty form discards any draft, deletes queued images and leaves.
        if(TextUtils.isEmpty(mWorkTemplate.getText()) && TextUtils.isEmpty(mWorkType.getText())
                && TextUtils.isEmpty(mWorkProjectName.getText()) && TextUtils.isEmpty(mWorkTitle.mEditText.getText())
                && TextUtils.isEmpty(mWorkContent.mEditText.getText()) && mSelectPics.size()<1 && mAttachmentList.size()<1
                && TextUtils.isEmpty(mLinkValueTv.getText())){
            CompanyManagerApi.clearSubmitOfficeReq();
            //将选在成功的图片也删除了
            removeImages();
            super.onBackPressed();
            return;
        }
        // Changed means isNeedSave is set or any text or ID field differs from the baseline.
        if(this.isNeedSave || !CommonUtils.checkEquals(mSubmitOfficeReq.userId, req.userId) || !CommonUtils.checkEquals(mSubmitOfficeReq.officeAuthFolwName, req.officeAuthFolwName)
                || !CommonUtils.checkEquals(mSubmitOfficeReq.officeAuthFolwId, req.officeAuthFolwId) || !CommonUtils.checkEquals(mSubmitOfficeReq.officeTypeName, req.officeTypeName)
                || !CommonUtils.checkEquals(mSubmitOfficeReq.officeTypeId, req.officeTypeId) || !CommonUtils.checkEquals(mSubmitOfficeReq.projectName, req.projectName)
                || !CommonUtils.checkEquals(mSubmitOfficeReq.projectId, req.projectId) || !CommonUtils.checkEquals(mSubmitOfficeReq.officeTitle, req.officeTitle)
                || !CommonUtils.checkEquals(mSubmitOfficeReq.officeDesc, req.officeDesc)) {
            //有数据改变

            if(mDetailstRes != null){
                // Re-apply mode asks before leaving (type 0 finishes) and never saves a draft; new
                // mode saves the draft for this user and leaves.
                showDoAddProcessDialog("当前修改未提交，是否确定要返回？", 0);
            } else {
                CompanyManagerApi.setSubmitOfficeReq(req);
                App.showToast("事务信息已保存");
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Joins with commas, e.g. ["a","b","c"] give "a,b,c"; an empty list gives "".
     */
    private String getReserveImg(ArrayList<String> arrayList) {
        String img = "";
        for(String sm: arrayList){
            if(TextUtils.isEmpty(img)){
                img = sm;
            } else {
                img = img + "," +sm;
            }
        }
        return img;
    }

    private void clearAttachmentList(ArrayList<FileNamePO> fileNamePOS){
        // Removes entries with a filepath and no server id; i-- keeps the element shifted into
        // slot i from being skipped, e.g. [A(id), B, C] removes B at index 1, then C also at index
        // 1.
        for (int i = 0; i < fileNamePOS.size(); i++) {
            FileNamePO fileNamePO = fileNamePOS.get(i);
            if(!TextUtils.isEmpty(fileNamePO.filepath) && TextUtils.isEmpty(fileNamePO.id)){
                fileNamePOS.remove(i);
                i--;
            }
        }
    }

    private void picItemVisibility(boolean isDetail) {
        // Shows or hides the server-picture summary row and its divider.
        findViewById(R.id.inc_pics).setVisibility(isDetail?View.VISIBLE:View.GONE);
        findViewById(R.id.line_pics).setVisibility(isDetail?View.VISIBLE:View.GONE);
    }

    private void picLayoutVisibility(boolean isDetail) {
        // Shows or hides the local picture grid and its label; initData always passes the opposite
        // flag of picItemVisibility.
        findViewById(R.id.tv_add_pic).setVisibility(isDetail?View.VISIBLE:View.GONE);
        findViewById(R.id.tv_add_pic_layout).setVisibility(isDetail?View.VISIBLE:View.GONE);
    }

    public static Intent getLaunchIntent(Context context, String applyButtonName){
        // New-request launch: no detail is passed, so initData tries to restore the draft.
        Intent intent = new Intent(context, WorkAddActivity.class);
        intent.putExtra(REQUEST_APPLY_BUTTON_NAME, applyButtonName);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, GetOfficeDetailstRes res, String isWithdraw, String applyButtonName){
        // Re-apply launch: the detail prefills the form and isWithdraw is passed through to the
        // request.
        Intent intent = new Intent(context, WorkAddActivity.class);
        intent.putExtra(REQUEST_OFFICE_DETAILE, res);
        intent.putExtra(REQUEST_APPLY_BUTTON_NAME, applyButtonName);
        intent.putExtra(REQUEST_IS_WITHDRAW, isWithdraw);
        return intent;
    }

    /**
     * Small URLs feed reserveImg on submit; large URLs are shown by PictureListActivity.
     */
    private ArrayList<String> imageSmUrlList = new ArrayList<>();
    private ArrayList<String> imageUrlList = new ArrayList<>();

    @Override
    public void delete(String path, PictureDisplayAdpter adpter) {
        // Removes the picture by path and gives the adapter the list again.
        mSelectPics.remove(path);
        chooseAdpter.setPicList(mSelectPics);
    }

    @Override
    public void finish() {
        super.finish();
        // The observer is unregistered only when one was registered.
        if(mObserver != null){
            getContentResolver().unregisterContentObserver(mObserver);
        }
    }
}
