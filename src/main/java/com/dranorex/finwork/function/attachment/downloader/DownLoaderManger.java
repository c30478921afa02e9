/*
 * Starts attachment downloads and turns their progress into percentages shown on the matching list
 * row. doInBackground calls start, which builds a fresh FileInfo that resumes from any file
 * already on disk, files it in the map under its URL and runs a DownLoadTask that reports to this
 * object's handler. The handler converts bytes into a percent and publishes it; onProgressUpdate
 * then finds the view in viewList whose R.id.listView tag equals viewId, updates its bar and icon,
 * and notifies the callback. stop, restart and getCurrentState look the URL up in the map, so
 * start or addTask must have run for that URL first.
 */
package com.dranorex.finwork.function.attachment.downloader;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AttachmentListAdapter;
import com.dranorex.finwork.model.po.FileInfo;
import com.dranorex.finwork.util.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoaderManger extends AsyncTask<FileInfo, Integer, Void> {

    private static DownLoaderManger instance;

    /**
     * Keyed by URL; a later start for the same URL replaces the entry, so stop and state queries
     * reach the newest task.
     */
    private Map<String, FileInfo> map = new HashMap<String, FileInfo>();

    public int progress = -1;//失败时是-1；成功时是100；下载过程中是0~100
    public FileInfo fileInfo;

    @Override
    protected Void doInBackground(FileInfo... params) {
        // Only name, path and URL are taken from the argument; start builds its own FileInfo for
        // the actual download.
        fileInfo = params[0];
        start(fileInfo.getFileName(),fileInfo.getFilePath(), fileInfo.getUrl());
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        View view = null;
        // setViewList must be called before any progress arrives, because the loop reads viewList
        // unconditionally.
        for (int i = 0;i<viewList.size();i++) {
            Object tag = viewList.get(i).getTag(R.id.listView);
            // Comparing with equals as well as == matches boxed Integer ids that are equal but not
            // the same object, and == also covers both being null.
            if (tag == viewId || (viewId != null && viewId.equals(tag))) {
                view = viewList.get(i);
                break;
            }
        }
        if (view != null) {
            // The matched row's plain tag must be the row holder from the activity's
            // AttachmentListAdapter.
            AttachmentListAdapter.ViewHolder holder = (AttachmentListAdapter.ViewHolder) view.getTag();
            holder.mCustomProgressBar.setProgress(values[0]);

            // The handler only produces -1 for a negative value, which covers failure, stop and
            // unknown length; that state gets the download icon back.
            if (values[0] < 0) {
                    holder.mImageEditView.setImageResource(R.mipmap.attachment_download);
                    if (mCallBack != null) {
                        mCallBack.downLoad(values[0], "");
                    }
                } else if (values[0] == 100) {
                    holder.mImageEditView.setImageResource(R.mipmap.attachment_open);
                    if (mCallBack != null) {
                        mCallBack.downLoad(values[0], "");
                    }
                } else {
                    holder.mImageEditView.setImageResource(R.mipmap.attachment_download_cancle);
                    if (mCallBack != null) {
                        mCallBack.downLoadIng(values[0], "");
                    }
                }


        }
        // Stored even when no row matched, so callers can poll the last value.
        progress = values[0];
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // doInBackground returns right after the download thread starts, so this reset to 0 runs
        // while bytes may still be arriving.
        progress = 0;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4660) {
                // Stays -1 whenever the length is unknown or the byte count is zero or negated by
                // a stop or failure.
                int progress = -1;
                // Integer percent, e.g. 500000 of 2000000 bytes gives 25. arg2*100 is long math, so
                // it stays exact for any int arg2.
                if (msg.arg1 > 0 && msg.arg2 > 0) {
                    progress = (int) ((long) msg.arg2 * 100 / msg.arg1);
                }
                publishProgress(progress);
            }
        }
    };

    private List<View> viewList;
    private Integer viewId;

    public List<View> getViewList() {
        return viewList;
    }

    public void setViewList(List<View> viewList) {
        this.viewList = viewList;
    }

    public Integer getViewId() {
        return viewId;
    }

    public void setViewId(Integer viewId) {
        this.viewId = viewId;
    }

    public interface CallBack {
        void downLoad(int progress, String message);
        void downLoadIng(int progress, String message);
    }

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Each call builds a new manager with an empty map; the static field only holds the latest
     * one.
     */
    public static DownLoaderManger getInstance() {

        instance = new DownLoaderManger();

        return instance;
    }

    public void start(String fileName,String filePath, String url) {

        File file = new File(filePath, fileName);
        FileInfo fileInfo = new FileInfo(); //每次都new一个新的
        fileInfo.setStop(false);
        fileInfo.setFileName(fileName);
        fileInfo.setUrl(url);
        fileInfo.setFilePath(filePath);
        // Bytes already on disk become the resume offset, e.g. a 40960-byte file makes the next
        // request start at byte 40960.
        if (file.exists()) {
            long fileSize = CommonUtils.getFileSize(file);
            fileInfo.setFinished((int) fileSize);
        }

        map.put(url, fileInfo);

        // The task gets the very object stored in the map, so stop and getCurrentState act on what
        // the thread is updating.
        new DownLoadTask(map.get(url), handler).start();

    }

    public void stop(String url) {

        // The running thread only sees this after its current chunk finishes.
        map.get(url).setStop(true);

    }

    public void restart(String fileName,String filePath,String url) {

        // Deleting the file after stopping means start finds nothing on disk and downloads from
        // byte 0.
        stop(url);

        try {
            File file = new File(filePath, map.get(url).getFileName());
            if (file.exists()) {
                file.delete(); //先删除
            }
            // Gives the old thread 100 ms to notice the stop flag, which it checks only between
            // chunks.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        start(fileName,filePath,url);

    }

    /**
     * Reports the flag of the newest task filed under this URL.
     */
    public boolean getCurrentState(String url) {
        return map.get(url).isDownLoading();
    }

    /**
     * Registers a FileInfo without starting it; the resume offset and stop flag are reset only
     * when the file already exists.
     */
    public void addTask(FileInfo fileInfo) {

        File file = new File(fileInfo.getFilePath(), fileInfo.getFileName());

        if (file.exists()) {
            long fileSize = CommonUtils.getFileSize(file);
            fileInfo.setFinished((int) fileSize);
            fileInfo.setStop(false);
        }
        map.put(fileInfo.getUrl(), fileInfo);
    }


}
