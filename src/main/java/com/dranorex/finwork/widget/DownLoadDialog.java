/*
 * Shows a dialog that cannot be cancelled by touch or back press while it downloads a file from a
 * given URL with OkHttp, saves it under the app's "versions" directory and shows percent progress.
 * Calling show resets the progress views and starts the download. The OkHttp callback runs off the
 * UI thread and posts text updates, the result callback and dismiss back through the owning
 * activity's runOnUiThread. On success the saved path is stored via SpApi and passed to onSuccess.
 * An unsuccessful HTTP status or an IOException leads to onFailure and dismissal.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载APK的dialog
 */
public class DownLoadDialog extends Dialog implements View.OnClickListener {
    private ProgressBar mBar;
    private TextView mDetailTv;
    private TextView mTopTv;
    private Button mOkBtn;
    /**
     * Optional listener; every use checks it for null, so the dialog also runs without one.
     */
    private DownLoadCallBack mBack;
    /**
     * Kept as BaseActivity so the background callbacks can use runOnUiThread.
     */
    private BaseActivity mAc;
    private String mApkUrl;
    /**
     * When true, pressing the button also ends the process through System.exit.
     */
    private boolean mIsForceUpdate;

    /**
     * Assigned on the network thread before writing starts and read on the UI thread when success
     * is reported.
     */
    private File mSaveFile;

    public void setBack(DownLoadCallBack back) {
        mBack = back;
    }

    /**
     * @param context         必须是BaseActivity的context
     * @param apkUrl
     * @param isForceUpdate
     */
    public DownLoadDialog(BaseActivity context, String apkUrl, boolean isForceUpdate) {
        // Both cancel settings are off, so the dialog closes only through the button or when the
        // download finishes.
        super(context, R.style.DimDialogTheme);
        mAc = context;
        mApkUrl = apkUrl;
        mIsForceUpdate = isForceUpdate;
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // initView must run before initData, because initData writes to mTopTv.
        initView(context);
        initData();

        Window window = getWindow();
        // Width is 240dp converted to pixels, and the height wraps the content.
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);

    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_down_load, null);
        mTopTv = layout.findViewById(R.id.tv_title);
        mDetailTv = layout.findViewById(R.id.tv_detail);
        mBar = layout.findViewById(R.id.custom_progress_bar);
        mOkBtn = layout.findViewById(R.id.btn_ok);
        mOkBtn.setOnClickListener(this);

        setContentView(layout);
    }


    /**
     * okhttp
     */
    private final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(300000L, TimeUnit.MILLISECONDS)
            .readTimeout(300000L, TimeUnit.MILLISECONDS)
            .writeTimeout(300000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .build();

    /**
     * 初始化数据
     */
    private void initData() {
        if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
            mTopTv.setText("正在下载最新资金保");
        } else {
            mTopTv.setText("正在下载最新云出纳");

        }
    }

    private void downLoad() {
        Request request = new Request.Builder()
                .url(mApkUrl)
                .build();
        // enqueue runs this callback on an OkHttp worker thread, so the text updates, listener
        // calls and dismiss below are posted through mAc.runOnUiThread.
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mAc.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mBack != null) {
                            mBack.onFailure();
                        }
                        dismiss();
                    }
                });
            }

            private String getSaveFileUrl() {
                // Timestamp to the second, so the name has the form
                // Cloudcashier_yyyyMMddHHmmss.apk with fourteen digits of local time.
                String format = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
                StringBuffer saveFileStr = new StringBuffer();
                saveFileStr.append("Cloudcashier").append("_").append(format).append(".apk");
                return saveFileStr.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    // The declared body size, used below as the denominator of the percentage.
                    long len = response.body().contentLength();

                    String saveFileStr = getSaveFileUrl();
                    File file = DownLoadDialog.getAppFilesDirectory(getContext(), "versions");
                    file = new File(file, saveFileStr);
                    // Removes any leftover file with the same name before the new one is created.
                    if (file.exists()) {
                        file.delete();
                    }
                    mSaveFile = file;
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // The buffer holds 4 MB (4,194,304 bytes). A read may return fewer bytes, so
                    // only len2 bytes are written each time.
                    byte[] buffer = new byte[1024 * 1024 * 4];
                    int len2 = 0;
                    long sum = 0;
                    try {
                        while ((len2 = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len2);
                            sum += len2;
                            // Integer percent of the bytes read so far. For example, 3,000,000 of
                            // 12,000,000 bytes gives 3,000,000*100/12,000,000 = 25, shown as
                            // "25/100". Multiplying before dividing keeps small fractions from
                            // truncating to 0.
                            final long realProgress = sum * 100 / len;
                            mBar.setProgress((int) realProgress);
                            mAc.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDetailTv.setText(realProgress + "/100");
                                }
                            });
                        }
                    } catch (IOException e) {
                        // An I/O error in the middle of the stream goes through the same path as a
                        // network failure, and the finally block still closes both streams.
                        onFailure(call, e);
                        return;
                    } finally {
                        inputStream.close();
                        fileOutputStream.close();
                    }
                    // Reached only after the whole body is written and both streams are closed;
                    // saves the absolute path for later use.
                    SpApi.setAutomaticUpdateApkFileStr(file.getAbsolutePath());
                    mAc.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBack != null) {
                                mBack.onSuccess(mSaveFile);
                            }
                            dismiss();
                        }
                    });
                } else {
                    mAc.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (mBack != null) {
                                mBack.onFailure();
                            }
                            dismiss();
                        }
                    });
                }
                // Releases the response once the status branches have finished.
                response.close();
            }
        });
    }

    /**
     * 获取指定目录的文件夹路径
     */
    public static File getAppFilesDirectory(Context context, String type) {
        File fileDir;
        boolean hasExternalStorage = DownLoadDialog.hasExternalStorage();
        // Uses the app-specific external directory for type when external storage is mounted.
        // Otherwise it uses the internal file path named type, and callers add a file name to the
        // result.
        if (hasExternalStorage) {
            fileDir = context.getExternalFilesDir(type);
        } else {
            fileDir = context.getFileStreamPath(type);
        }
        return fileDir;
    }

    /**
     * 是否挂载外部存储
     */
    public static boolean hasExternalStorage() {
        // TextUtils.equals accepts null, so a null state string yields false instead of throwing.
        return TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                // Cancels every queued and running call on this dialog's own client, and OkHttp
                // reports a cancelled call through onFailure.
                mHttpClient.dispatcher().cancelAll();
                if (mIsForceUpdate) {
                    // 强制更新，退出app
                    System.exit(0);
                }
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show resets the progress views and starts a new download.
        mBar.setProgress(0);
        mDetailTv.setText("0/100");
        downLoad();
    }

    /**
     * Both methods are called on the UI thread, just before the dialog dismisses itself.
     */
    public interface DownLoadCallBack {
        void onSuccess(File file);

        void onFailure();
    }
}
