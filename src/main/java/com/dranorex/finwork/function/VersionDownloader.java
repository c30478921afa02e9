package com.dranorex.finwork.function;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.myutils.util.LogUtils;
import com.android.myutils.util.StreamUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.util.MyFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file of the server on its own thread into the download folder, under the last part
 * of its url. The new version's install package is handed to the installer when it is complete.
 */
public class VersionDownloader {

    private final String mUrl;
    private String mDownloadDir;
    private Thread mThread;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    public VersionDownloader(String url) {
        mUrl = url;
        mDownloadDir = App.getInstance().getExternalCacheDir() == null
                ? App.getInstance().getCacheDir().getAbsolutePath()
                : App.getInstance().getExternalCacheDir().getAbsolutePath();
    }

    public void setDownloadDir(String dir) {
        mDownloadDir = dir;
    }

    /** Starts the download unless one is running. */
    public void startDownload() {
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        mThread.start();
    }

    public boolean isDownloading() {
        return mThread != null && mThread.isAlive();
    }

    private void download() {
        File dir = new File(mDownloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(dir, Uri.parse(mUrl).getLastPathSegment());
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            Response response = client.newCall(new Request.Builder().url(mUrl).get().build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                postFailure();
                return;
            }
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            StreamUtils.readStream(in, out);
            response.close();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloaded(file);
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
            file.delete();
            postFailure();
        } finally {
            StreamUtils.closeStream(in);
            StreamUtils.closeStream(out);
        }
    }

    private void postFailure() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailed();
            }
        });
    }

    /** Called on the main thread with the complete file: opens the installer. */
    protected void onDownloaded(File file) {
        App app = App.getInstance();
        Uri uri = MyFileProvider.getUriForFile(app, "com.dranorex.cloudcashier.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        app.startActivity(intent);
    }

    /** Called on the main thread when the download failed. */
    protected void onFailed() {
        App.showToast("下载失败，请重试");
    }
}
