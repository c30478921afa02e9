/*
 * Imports salary details from an Excel file into a chosen process template. The user first picks a
 * template through SelectProcessTemplateListActivity; its name goes into the text of mTemplateView
 * and its id into the view's tag. The user then picks a file, either through ExcelFilesActivity
 * or, after rejecting a non-Excel choice, through the system chooser. onActivityResult stores the
 * picked file in file, fileName and mFileModel, and addWages later reads these fields to build an
 * ImportExcelReq. The OK button validates the form, asks for confirmation, and uses flag so only
 * one upload is in flight at a time. A separate button downloads a blank template once storage
 * permission is granted.
 */
package com.dranorex.finwork.activity.app;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.contact.ExcelFilesActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ExcelTemplateDownloader;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.function.attachment.AttachmentListAdapter.FileModel;
import com.dranorex.finwork.model.net.AddProcessRes;
import com.dranorex.finwork.model.net.ImportExcelReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ConfirmDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class WagesAddActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_TEMPLATEID = 2001;

    /**
     * HTML fragment that Html.fromHtml renders as a red asterisk, marking a field as required. It
     * only works in strings that pass through fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private TextView mTemplateView;
    private TextView mFileTitleView;
    private TextView mFilePathView;
    private TextView mTemplateDownPath;
    private Button mChooseFileBtn;
    /**
     * Checked by checkPermissionAllow and requested together with request code 3000.
     * onRequestPermissionsResult matches on that same code.
     */
    private static final String[] PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_READ_STORAGE = 3000;
    private ExcelTemplateDownloader mVersionDownloader;
    private static final int REQUEST_AMOUNT_TYPE = 2012;
    private static final int REQUEST_FILE = 2013;
    private static final int REQUEST_NEW__FILE = 2014;
    private PromptDialog mPromptDialog;
    private ConfirmDialog mcConfirmDialog;

    private File file;
    private String fileName;
    private boolean isEcxcel = false;
    /**
     * Submission gate. The confirm dialog clears it before calling addWages, and the server
     * callback sets it back to true on both success and failure. A second confirm while the
     * request is running therefore only shows a toast.
     */
    private boolean flag = true;
    private FileModel mFileModel;

    public  static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, WagesAddActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_wages_add);
        initView();
        initData();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics library can pair the start
        // and end of this page.
        MobclickAgent.onPageStart("导入工资");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("导入工资");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("导入工资");
        // The title goes through fromHtml inside initItemView, so the asterisk shows in red. The
        // returned value view is where the chosen template name and id are later written.
        mTemplateView = (TextView) initItemView(R.id.inc_template, "流程列表" + ASTERISK_COLOR + ":");
        mFileTitleView = (TextView) findViewById(R.id.tv_file_title);
        mFilePathView = (TextView) findViewById(R.id.tv_file_path);
        mTemplateDownPath = (TextView) findViewById(R.id.tv_template_down_path);
        mChooseFileBtn = (Button) findViewById(R.id.choose_file);
        findViewById(R.id.inc_template).setOnClickListener(this);
        findViewById(R.id.choose_file).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        mFileTitleView.setText(Html.fromHtml("工资明细" + ASTERISK_COLOR + ":"));
        mTemplateDownPath.setText(Constant.EXCEL_DIR);
        CommonUtils.setTextMarquee(mFilePathView);
    }

    private void initData() {

    }

    private View initItemView(int parentId, String title) {
        View parentV = findViewById(parentId);
        TextView titleView = parentV.findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(title));
        TextView valueView = parentV.findViewById(R.id.tv_value);
        return valueView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_template:
                Intent intentProcess = SelectProcessTemplateListActivity.getLaunchIntent(getSelf(), "流程模板");
                startActivityForResult(intentProcess, REQUEST_TEMPLATEID);
                break;
            case R.id.btn_download:
                // Runtime permission prompts exist only from Android 6.0 (API 23). Older versions
                // grant the permission at install and download at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermissionAllow()) {
                        App.showToast("对存储空间权限申请说明：便于您使用该功能下载、导入文件，请您确认授权，否则将无法使用该功能");
                        PermissionManager.requestPermissionsWithExplanation(this, PERMISSION, "对存储空间权限申请说明：便于您使用该功能下载、导入文件，请您确认授权，否则将无法使用该功能", PERMISSION_READ_STORAGE);
                    } else {
                        excelTemplateDownLoad();
                    }
                } else {
                    excelTemplateDownLoad();
                }
                break;
            case R.id.choose_file:
                startActivityForResult(ExcelFilesActivity.getLaunchIntent(this), REQUEST_NEW__FILE);
                break;
            case R.id.btn_ok:
                // Three checks run in order, and each stops at the first empty value. Note that
                // only a file returned from ExcelFilesActivity sets mFileModel. A file taken from
                // the system chooser alone fills the path text but still stops at the third check.
                if (TextUtils.isEmpty(mTemplateView.getText())) {
                    App.showToast("请选择流程列表");
                    return;
                }

                if (TextUtils.isEmpty(mFilePathView.getText())) {
                    App.showToast("请选择工资明细");
                    return;
                }

                if (mFileModel == null) {
                    App.showToast("请选择EXCEL");
                    return;
                }
                showDoAddProcessDialog();

                break;
            default:
                break;
        }
    }

    private void addWages(){
        // The progress dialog shows before the request is built and is dismissed first thing in
        // the callback, whatever the result.
        showProgress2(R.string.loading);
        ImportExcelReq mReq = new ImportExcelReq();
        // The tag is set together with the template text in onActivityResult. The non-empty text
        // check in onClick is what stands in for a null check here.
        mReq.flowId = mTemplateView.getTag().toString();
        mReq.fileName = fileName;
        mReq.file = file;
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse model) {
                dismissProgress();
                AddProcessRes mRes = (AddProcessRes) model;
                if (mRes.isSuccess()) {
                    App.showToast("导入成功");
                    flag = true;
                    finish();
                } else {
                    App.showToast(mRes.getErrMsg());
                    flag = true;
                    // The server error text is compared exactly. Only this message sends the user
                    // back to login; any other error just shows its message.
                    if ("该用户无此权限".equals(mRes.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Returns true only if every entry in PERMISSION is granted and stops at the first denied one.
     * With the one-entry array this is simply that permission's state. An empty array would return
     * false, because b starts false.
     */
    private boolean checkPermissionAllow() {
        boolean b = false;
        for (String per : PERMISSION) {
            if (ActivityCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                b = true;
            } else {
                b = false;
                break;
            }
        }
        return b;
    }

    private void excelTemplateDownLoad() {
        // The downloader is created once and reused, built from the app host plus the fixed
        // template path. The download folder is set again on every call before starting.
        if (mVersionDownloader == null)
            mVersionDownloader = new ExcelTemplateDownloader(App.getInstance().mHost + "/dataMining/temp/salaryTemplate.xls");
        mVersionDownloader.setDownloadDir(Constant.EXCEL_DIR);
        mVersionDownloader.startDownload();
    }

    private void chooseFile(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // If no app can handle this intent, createChooser throws ActivityNotFoundException. The
        // catch turns that into a toast instead of a crash.
        intent.setType("file/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE);
        } catch (ActivityNotFoundException ex) {
            App.showToast("没有找到文件管理器!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so earlier selections stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TEMPLATEID: {
                    SelectProcessTemplateListActivity.IntentResult result = (SelectProcessTemplateListActivity.IntentResult) data.getSerializableExtra("result_data");
                    mTemplateView.setText(result.templateName);
                    mTemplateView.setTag(result.templateId);
                    break;
                }
                case REQUEST_FILE:
                    String filePath = CommonUtils.getRealFilePath(this, data.getData());
                    filePath.split("\\.");
                    // The file name is the last path segment. For example, "/sdcard/pay/june.xlsx"
                    // gives "june.xlsx". This is set before the type check, so a rejected file's
                    // name still ends up in fileName and in the dialog message.
                    String[] split0 = filePath.split("/");
                    fileName = split0[split0.length - 1];
                    // The extension match is case-sensitive. A name ending in ".XLS" is rejected
                    // and the user is offered the system chooser again.
                    if (filePath.endsWith(".xlsx") || filePath.endsWith(".xls")){
                        isEcxcel = true;
                        file = new File(filePath);
                        mFilePathView.setText(file.toString());
                    }else {
                        isEcxcel = false;
                        showDialog("您当前选择的文件("+ fileName +")格式有误，是否重新选择");
                    }
                    break;
                case REQUEST_NEW__FILE:
                    // This is the only branch that sets mFileModel, which the submit check
                    // requires. It replaces file and fileName with the model's path.
                    mFileModel = (FileModel) data.getSerializableExtra("result_data");
                    fileName = CommonUtils.getFileName(mFileModel.filePath);
                    file = new File(mFileModel.filePath);
                    mFilePathView.setText(file.toString());
                    break;
            }
        }
    }

    private void showDialog(String message) {
        // One dialog is reused. The message and callback are replaced on each call, so the right
        // button always reopens the chooser for the latest rejection.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                chooseFile();
            }
        });
        mPromptDialog.show();
    }

    private void showDoAddProcessDialog() {
        if (mcConfirmDialog == null)
            mcConfirmDialog = new ConfirmDialog(this);
        // The confirm text uses the current fileName, which is the name of the most recently
        // picked file.
        mcConfirmDialog.setMessage("确定导入 "+fileName+" 吗？");
        mcConfirmDialog.setLeftButton("取消");
        mcConfirmDialog.setRightButton("确定");
        mcConfirmDialog.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                if (flag) {
                    flag = false;
                    addWages();
                } else {
                    App.showToast("请勿重复申请");
                }
            }
        });
        mcConfirmDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_READ_STORAGE:
                // The permission is checked again rather than reading grantResults. The download
                // starts only if the permission is now actually granted, and a denial leaves a
                // toast pointing to system settings.
                if (!checkPermissionAllow()) {
                    App.showToast("无法使用存储权限，请到系统中设置");
                } else {
                    excelTemplateDownLoad();
                }
                break;
        }
    }
}
