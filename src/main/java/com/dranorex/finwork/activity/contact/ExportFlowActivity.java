/*
 * Exports one of three kinds of flow as an Excel file and lists the files already exported.
 * Choosing a flow type stores its id in the type view's tag and its directory in the path view's
 * tag. The add button checks the storage permission, asks for confirmation, grows a progress
 * overlay, and only then starts the network request. The response is streamed on an OkHttp worker
 * thread into a new file in that directory, with UI updates posted through runOnUiThread. The File
 * being written is kept in the overlay's tag, so that closing the overlay, a network failure or
 * leaving the screen can delete it, and a finished export can be opened.
 */
package com.dranorex.finwork.activity.contact;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.model.net.ExportFlowReq;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 导出流转页
 */

public class ExportFlowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action codes that showDialog and showTypePop use to choose what a button or list selection
     * does.
     */
    private static final int ACTION_FLOW_TYPE = 1000;
    private static final int ACTION_SAVE = 1001;
    private static final int ACTION_BACK = 1002;
    private static final int ACTION_OPEN_FILE = 1003;

    /**
     * Request codes that onRequestPermissionsResult uses to resume the action that needed the
     * permission: saving or opening the list.
     */
    private static final int PERMISSION_READ_STORAGE = 2000;
    private static final int PERMISSION_READ_STORAGE_LIST = 2001;

    /**
     * Red asterisk appended to the titles of required items, rendered through Html.fromHtml in
     * initItemView.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private static final String[] PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Export directory for each flow type, indexed by flow id minus one: id "1" maps to
     * EXCEL_PATHS[0]. The order must follow FLOW_TYPES_VALUE.
     */
    private static final String[] EXCEL_PATHS = new String[]{
            Constant.EXPORT_PAY_FLOW_EXCEL,
            Constant.EXPORT_WORK_FLOW_EXCEL,
            Constant.EXPORT_ORDER_FLOW_EXCEL,
    };

    /**
     * Parallel arrays: titles are shown in the popup and written to the type view, values become
     * its tag and the index into EXCEL_PATHS.
     */
    private static final String[] FLOW_TYPES_TITLE = new String[]{"支出流程", "事务流程", "汇款流程"};
    private static final String[] FLOW_TYPES_VALUE = new String[]{"1", "2", "3"};

    /**
     * Empty text in mFlowTypeTv means no type is chosen yet; its tag holds the chosen id.
     * mPathTv's tag holds the chosen directory path.
     */
    private TextView mFlowTypeTv, mPathTv, mProgressTv;

    /**
     * Created once and reused; its callback is replaced on every showDialog call.
     */
    private PromptDialog mPromptDialog;

    private BankCardTypeChoosePopWindow mTypePop;
    /**
     * Progress overlay. Its tag holds the File being written, or last written, by an export.
     */
    private View mTipMainV;
    private ProgressBar mProgressBar;
    private BackHeaderHelper mHelper;

    /**
     * A single client is shared so that dispatcher().cancelAll() can stop the export. Each timeout
     * is 60 seconds.
     */
    private OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .callTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS).build();

    /**
     * The OkHttp worker thread that streams the response body. Close and finish interrupt it.
     */
    private Thread subThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_flow);

        // finish() only schedules the screen to close, so initView below still runs when storage
        // is not mounted.
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            App.showToast("没有安装SD卡，不能导出文件");
            finish();
        }

        initView();
    }

    private void initView() {

        mHelper = BackHeaderHelper.init(this)
                .setTitle("导出流程");

        // Passing true gives the flow type title the red asterisk that marks it as required.
        mFlowTypeTv = (TextView) initItemView(R.id.flow_type, "流程类型", true);

        mPathTv = findViewById(R.id.export_file_path);

        findViewById(R.id.flow_type).setOnClickListener(this);

        // The overlay starts at zero scale and stays hidden until an export grows it to full size.
        mTipMainV = findViewById(R.id.tip_main);
        mTipMainV.setScaleX(0f);
        mTipMainV.setScaleY(0f);
        mProgressTv = (TextView) findViewById(R.id.progress_tv);
        mProgressBar = findViewById(R.id.progressbar);
        findViewById(R.id.btn_close).setOnClickListener(this);

        findViewById(R.id.export_list).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
    }

    /**
     * Sets the item's title to "title:" (with the asterisk when required) and returns the item's
     * tv_value child, or its btn_toggle child when it has no tv_value.
     */
    private View initItemView(int viewId, CharSequence str, boolean isMust) {
        View view = findViewById(viewId);
        TextView titleV = view.findViewById(R.id.tv_title);
        titleV.setText(isMust ? Html.fromHtml(str + ASTERISK_COLOR + ":") : str + ":");

        View targetView = view.findViewById(view.findViewById(R.id.tv_value) == null ? R.id.btn_toggle : R.id.tv_value);
        return targetView;
    }

    /**
     * Returns true only when every entry in PERMISSION is granted; at present that is the single
     * storage permission.
     */
    private boolean checkPermissionAllow() {
        for (String permission : PERMISSION) {
            int result = ActivityCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_btn:
                // From API 23 the permission is checked at runtime. If it is missing, it is
                // requested and the click ends here; onRequestPermissionsResult calls saveData
                // once it is granted. Older versions grant it at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermissionAllow()) {
                        App.showToast("对存储空间权限申请说明：便于您使用该功能添加文件，请您确认授权，否则将无法使用该功能");
                        PermissionManager.requestPermissionsWithExplanation(
                                this,
                                PERMISSION,
                                "对存储空间权限申请说明：便于您使用该功能添加文件，请您确认授权，否则将无法使用该功能",
                                PERMISSION_READ_STORAGE);
                        return;
                    }
                    saveData();
                } else {
                    saveData();
                }

                break;

            // Close hides the overlay, interrupts the streaming thread, deletes the partly written
            // file and cancels every OkHttp call.
            case R.id.btn_close:
                mTipMainV.animate().scaleY(0f).scaleX(0f).setDuration(500).start();
                mTipMainV.setClickable(false);
                if (subThread != null && subThread.isAlive()) {
                    subThread.interrupt();
                    subThread = null;
                }

                Object tag = mTipMainV.getTag();
                // The tag is a File only after onResponse has started writing. Before that it is
                // null and nothing is deleted.
                if (tag != null && tag instanceof File) {
                    File file = (File) tag;
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // A call cancelled before its response arrives reports through onFailure, which
                // also tries to hide the overlay.
                mHttpClient.dispatcher().cancelAll();
                break;

            case R.id.export_list:
                // A type is required because the list's directory comes from mPathTv's tag, which
                // is set together with the type.
                if (TextUtils.isEmpty(mFlowTypeTv.getText())) {
                    App.showToast("请选择流程类型");
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermissionAllow()) {
                        App.showToast("对存储空间权限申请说明：便于您使用该功能添加文件，请您确认授权，否则将无法使用该功能\"");
                        PermissionManager.requestPermissionsWithExplanation(
                                this,
                                PERMISSION,
                                "对存储空间权限申请说明：便于您使用该功能添加文件，请您确认授权，否则将无法使用该功能",
                                PERMISSION_READ_STORAGE_LIST);
                        return;
                    }
                    jumpLookList();
                } else {
                    jumpLookList();
                }
                break;

            case R.id.flow_type:
                showTypePopData(R.id.flow_type, FLOW_TYPES_TITLE, FLOW_TYPES_VALUE, ACTION_FLOW_TYPE);
                break;
        }
    }

    /**
     * Opens the list screen for the chosen type's directory, creating the directory first if it is
     * absent. Does nothing while no type is chosen and the tag is null.
     */
    private void jumpLookList() {
        Object tag = mPathTv.getTag();
        if (tag != null) {
            File file = new File(tag.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            startActivity(ExportExcelsActivity.getLaunchIntent(this, file.getAbsolutePath()));
        }
    }

    private void saveData() {
        if (TextUtils.isEmpty(mFlowTypeTv.getText())) {
            App.showToast("请选择流程类型");
            return;
        }

        // The export itself starts only from the dialog's right button, in the ACTION_SAVE branch.
        showDialog("您确定导出当前文件吗?", ACTION_SAVE);
    }

    /**
     * The shared dialog gets a new callback on each call, so actionType decides what its buttons
     * do. The left button only clears the remembered file after an ACTION_OPEN_FILE prompt.
     */
    private void showDialog(String content, final int actionType) {

        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                if (actionType == ACTION_OPEN_FILE) {
                    mTipMainV.setTag(null);
                }
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_BACK:
                        finish();
                        break;

                    case ACTION_SAVE:
                        // Progress is reset and the request starts only when the grow animation
                        // ends, so the overlay is fully shown before any data arrives.
                        mProgressTv.setText("正在下载文件(0/100)");
                        subThread = null;
                        mProgressBar.setProgress(0);
                        mTipMainV.animate().scaleX(1f).scaleY(1f).setDuration(500).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mTipMainV.setClickable(true);
                                // A ViewPropertyAnimator keeps its listener for later animations
                                // on the same view, so it is removed to stop the close animation
                                // from starting another export.
                                mTipMainV.animate().setListener(null);

                                exportFileUrl();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
                        break;
                    case ACTION_OPEN_FILE:
                        // The tag is the File stored in onResponse; toString gives its path.
                        String path = mTipMainV.getTag().toString();
                        CommonUtils.openFile(new File(path));
                        // Clearing the tag stops a later close from deleting a file that finished
                        // downloading.
                        mTipMainV.setTag(null);
                        break;
                }
            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    /**
     * Pairs dataTitls[i] with dataValues[i] into popup items; dataValues must be at least as long
     * as dataTitls.
     */
    private void showTypePopData(int showVId, String[] dataTitls, String[] dataValues, int type) {
        ArrayList<BankCardTypeHolderPO> pos = new ArrayList<>();
        for (int i = 0; i < dataTitls.length; i++) {
            pos.add(new BankCardTypeHolderPO(dataTitls[i], dataValues[i]));
        }

        final View showV = findViewById(showVId);
        showTypePop(pos, showV, type);
    }

    /**
     * Reuses one popup, matches its width to the anchor view and replaces its callback for each
     * showing.
     */
    private void showTypePop(final ArrayList<BankCardTypeHolderPO> pos, final View showV, final int type) {
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }
        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO bankType) {
                if (type == ACTION_FLOW_TYPE) {
                    // On the first choice the path line becomes visible. Later choices update the
                    // views only when the name differs, so picking the current type again changes
                    // nothing. Example: "事务流程" has id "2", giving EXCEL_PATHS[1], which is
                    // Constant.EXPORT_WORK_FLOW_EXCEL.
                    if (TextUtils.isEmpty(mFlowTypeTv.getText())) {
                        mPathTv.setVisibility(View.VISIBLE);
                        mFlowTypeTv.setText(bankType.name);
                        mFlowTypeTv.setTag(bankType.id);

                        mPathTv.setText("导出文件路径:" + EXCEL_PATHS[Integer.parseInt(bankType.id) - 1]);
                        mPathTv.setTag(EXCEL_PATHS[Integer.parseInt(bankType.id) - 1]);

                    } else if (!TextUtils.equals(bankType.name, mFlowTypeTv.getText())) {

                        mFlowTypeTv.setText(bankType.name);
                        mFlowTypeTv.setTag(bankType.id);
                        mPathTv.setText("导出文件路径:" + EXCEL_PATHS[Integer.parseInt(bankType.id) - 1]);
                        mPathTv.setTag(EXCEL_PATHS[Integer.parseInt(bankType.id) - 1]);
                    }
                }

            }
        });
        mTypePop.setType(type);
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(pos, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);
    }


    /**
     * POSTs an ExportFlowReq whose type is the chosen id. The call is enqueued, so both callbacks
     * run on an OkHttp thread and post view changes to the UI thread.
     */
    private void exportFileUrl() {
        ExportFlowReq req = new ExportFlowReq();
        req.type = mFlowTypeTv.getTag().toString();
        try {
            Request request = new Request.Builder().url(req.getUrl()).post(req.toOkHttpRequestParams()).build();
            mHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure a toast is shown; unless the screen is finishing, the cleanup
                    // matches the close button: hide, interrupt, delete the partial file.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.showToast("当前网络异常请重试");
                            if (isFinishing()) {
                                return;
                            }
                            mTipMainV.animate().scaleX(0f).scaleY(0f).setDuration(500).start();
                            mTipMainV.setClickable(false);
                            if (subThread != null && subThread.isAlive()) {
                                subThread.interrupt();
                                subThread = null;
                            }

                            Object tag = mTipMainV.getTag();
                            if (tag != null && tag instanceof File) {
                                File file = (File) tag;
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {

                        // Records the streaming thread so that close or finish can interrupt it.
                        subThread = Thread.currentThread();
                        InputStream inputStream = response.body().byteStream();
                        long dataLength = -1;
                        try {
                            // The total size comes from the DataLength response header. If that
                            // header is missing or not a number, dataLength stays -1.
                            dataLength = Long.parseLong(response.header("DataLength"));
                        } catch (Exception e) {
                        }
                        String savePath = mPathTv.getTag().toString();
                        File file = new File(savePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The file name is timestamp_typeName(n).xlsx, where n is the number of
                        // entries already in the directory plus one. With two existing files and
                        // type "支出流程" it becomes yyyyMMddHHmmss_支出流程(3).xlsx.
                        String dateStr = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
                        int fileSize = file.listFiles().length;//导出文件的个数
                        StringBuffer sbr = new StringBuffer();
                        sbr.append(dateStr);
                        sbr.append("_");
                        sbr.append(mFlowTypeTv.getText());
                        sbr.append("(");
                        sbr.append(fileSize + 1);
                        sbr.append(")");
                        sbr.append(".");
                        sbr.append("xlsx");
                        File fileNew = new File(file, sbr.toString());
                        // A file with the same name is replaced.
                        if (fileNew.exists()) {
                            fileNew.delete();
                        }
                        // The File is stored before writing begins, so close or a failure can
                        // delete a partly written file.
                        mTipMainV.setTag(fileNew);
                        FileOutputStream outputStream = new FileOutputStream(fileNew);
                        byte[] buffers = new byte[10240];
                        int size;
                        int loadSize = 0;
                        while ((size = inputStream.read(buffers)) != -1) {
                            outputStream.write(buffers, 0, size);  //写到本地
                            loadSize += size;
                            // The percentage is computed in long so that loadSize*100 cannot
                            // overflow int. Example: 5120 of 20480 bytes gives 25.
                            final long realProgress = ((long) loadSize * 100 / dataLength);
                            mProgressBar.setProgress((int) realProgress);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressTv.setText("正在下载文件(" + realProgress + "/" + 100 + ")");
                                }
                            });
                        }
                        CommonUtils.getFilesContentUri(ExportFlowActivity.this, fileNew);
                        outputStream.close();
                        inputStream.close();
                        // After the streams close, the overlay shrinks and then offers to open the
                        // file. This is skipped if the screen is finishing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }

                                mTipMainV.setClickable(false);
                                mTipMainV.animate().scaleX(0f).scaleY(0f).setDuration(500)
                                        .setDuration(500)
                                        .setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                mTipMainV.animate().setListener(null);
                                                showDialog("您是否想打开文件看一下？", ACTION_OPEN_FILE);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {
                                            }
                                        }).start();

                            }
                        });

                    } else {
                        // A non-success status of 1000 is reported as the company having no flows
                        // to export; any other status is reported as a failed download.
                        if (response.code() == 1000) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    App.showToast("该企业无可导出流程");
                                    mTipMainV.setClickable(false);
                                    mTipMainV.animate().scaleX(0f).scaleY(0f).setDuration(500).start();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    App.showToast("下载文件失败，请重试");
                                    mTipMainV.setClickable(false);
                                    mTipMainV.animate().scaleX(0f).scaleY(0f).setDuration(500).start();
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions raised while building or enqueuing the request are only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code resumes its own action only if the permission is now granted;
        // otherwise a toast is shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case PERMISSION_READ_STORAGE:
                if (!checkPermissionAllow()) {
                    App.showToast("无法使用存储权限，请到系统中设置");
                    return;
                }
                saveData();
                break;

            case PERMISSION_READ_STORAGE_LIST:
                if (!checkPermissionAllow()) {
                    App.showToast("无法使用存储权限，请到系统中设置");
                    return;
                }
                jumpLookList();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Once a type has been chosen, leaving the screen asks for confirmation; the dialog's
        // right button calls finish.
        if (!TextUtils.isEmpty(mFlowTypeTv.getText())) {
            showDialog("您已经修改了导出文件，是否要退出?", ACTION_BACK);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Finishing also stops any streaming thread and cancels network calls, so no download goes
        // on after the screen closes.
        super.finish();
        if (subThread != null && subThread.isAlive()) {
            subThread.interrupt();
            subThread = null;
        }
        mHttpClient.dispatcher().cancelAll();
    }

    public static Intent getLaunchIntent(Context ctx) {
        // The intent carries no extras; the flow type is chosen on this screen.
        Intent intent = new Intent(ctx, ExportFlowActivity.class);
        return intent;
    }
}
