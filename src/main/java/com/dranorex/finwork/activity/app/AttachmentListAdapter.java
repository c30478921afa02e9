/*
 * Shows a list of attachments, one row each, with a type icon, name, size, progress bar and an
 * action icon whose image and click behaviour depend on the item's fileState string ("0" paused,
 * "1" downloading, "2" done). getView builds the download target from filePath and the item, gives
 * the item a fresh DownLoaderManger, and derives the bar's progress from the bytes already on
 * disk. A click on a row or its icon opens a finished file, or pauses a running download and asks
 * for confirmation, or goes through checkNetwork, which may show a PromptDialog before download
 * starts. download and downloadContinue hand viewList and the row position to the downloader and
 * update fileState through its callback. setFilePath has to be called before rows are bound.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.function.attachment.downloader.DownLoaderManger;
import com.dranorex.finwork.model.po.AttachmentPO;
import com.dranorex.finwork.model.po.FileInfo;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * describe: 文件列表适配器
 */

public class AttachmentListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AttachmentPO.Attachment> mDataList;
    /**
     * Every view returned by getView is appended, recycled ones included, so one view can appear
     * more than once; the list is handed to each downloader together with the row position.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Directory that attachments are saved into; if it is still null, new File(null, name)
     * resolves to the bare file name.
     */
    private String filePath;
    /**
     * Created on first use and reused; each showDialog call replaces its message and callback.
     */
    private PromptDialog mPromptDialog;
    /**
     * Action codes passed to showDialog; they decide what the dialog's two buttons do.
     */
    private static final int ACTION_DOWNLOAD_CANCLE = 1000;
    private static final int ACTION_DOWNLOAD = 1001;

    public AttachmentListAdapter(Context context, List<AttachmentPO.Attachment> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Appends to the current list, creating it if the adapter was built with null; the caller must
     * refresh the list view itself.
     */
    public void addDataList(List<AttachmentPO.Attachment> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public AttachmentPO.Attachment getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attachment_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AttachmentPO.Attachment item = getItem(position);
        // Only the last path segment is kept, so a fileName of "docs/a.pdf" is saved as "a.pdf"
        // under filePath.
        final String localFileName = new File(item.fileName).getName();
        final File mSaveFile = new File(getFilePath(), localFileName);//设置文件存储
        final String fullUrl = App.getInstance().mHost + item.fileUrl;
        // A fileUrl containing "http" is used as is; otherwise it is appended to the app host,
        // e.g. "/f/1.pdf" becomes host + "/f/1.pdf".
        String url = item.fileUrl.contains("http") ? item.fileUrl : fullUrl;
        final FileInfo info = new FileInfo(
                localFileName,
                getFilePath(),
                url);
        // Each bind replaces the item's downloader, so the one used by later clicks is the one
        // created here.
        item.downLoader = new DownLoaderManger();
        item.downLoader.addTask(info);//初始化
        long size = CommonUtils.getFileSize(mSaveFile);
        // Percentage of bytes on disk over the declared size, e.g. 512 of 2048 gives 25; a size of
        // 0 yields 0 instead of dividing by zero, and a non-numeric fileSize makes parseLong
        // throw.
        final int progress = Long.parseLong(item.fileSize) == 0 ? 0 : (int) (size * 100 / Long.parseLong(item.fileSize));
        holder.mImageStatusView.setImageResource(CommonUtils.getAttachmentLogo(CommonUtils.getFileType(item.fileName)));
        holder.mAttachmentNameView.setText(item.fileName);
        holder.mAttachmentSizeView.setText(CommonUtils.getFileSizeUnit(Long.parseLong(item.fileSize)));
        // Any state other than "2" or "0" is drawn as downloading.
        if ("2".equals(item.fileState)) {//已下载
            holder.mImageEditView.setImageResource(R.mipmap.attachment_open);
            holder.mCustomProgressBar.setProgress(100);
        } else if ("0".equals(item.fileState)) {//"0"：暂停。
            holder.mImageEditView.setImageResource(R.mipmap.attachment_download);
            holder.mCustomProgressBar.setProgress(progress);
        } else {//  "1"：下载中
            holder.mCustomProgressBar.setProgress(progress);
            holder.mImageEditView.setImageResource(R.mipmap.attachment_download_cancle);
        }
        // Final copy so the anonymous click listeners can capture the holder.
        final ViewHolder finalHolder = holder;

        // The stop call comes before the dialog, so the download is halted while the user decides;
        // choosing to keep it resumes through downloadContinue.
        holder.mImageEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("2".equals(item.fileState)) {//已下载
                    CommonUtils.openFile(mSaveFile);
                } else if ("1".equals(item.fileState)) {
                    item.downLoader.stop(info.getUrl());
                    showDialog("请确认是否取消下载", item, mSaveFile, finalHolder, info, position, ACTION_DOWNLOAD_CANCLE);
                } else {
                    checkNetwork(item, mSaveFile, finalHolder, info, position);
                }
            }
        });
        // The whole row repeats the icon's click logic.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("2".equals(item.fileState)) {//已下载
                    CommonUtils.openFile(mSaveFile);
                } else if ("1".equals(item.fileState)) {
                    item.downLoader.stop(info.getUrl());
                    showDialog("请确认是否取消下载", item, mSaveFile, finalHolder, info, position, ACTION_DOWNLOAD_CANCLE);
                } else {
                    checkNetwork(item, mSaveFile, finalHolder, info, position);
                }
            }
        });
        //设置标题滚动
        CommonUtils.setTextMarquee(holder.mAttachmentNameView);
        //替换TAG 用来添加view
        convertView.setTag(R.id.listView, position);
        // The position tag set just above identifies the row inside viewList.
        viewList.add(convertView);
        return convertView;
    }

    /**
     *   0：暂停。  1：下载中     2：下载完成
     *   暂停下载继续下载，继续请求文件开始点
     */
    private void downloadContinue(final AttachmentPO.Attachment item, final ViewHolder holder, FileInfo info, final int position) {
        // Same sequence as download; it is reached from the cancel dialog's left button after the
        // transfer was stopped.
        item.downLoader.setViewList(viewList);
        //当前view
        item.downLoader.setViewId(position);
        //开始下载
        item.downLoader.start(info.getFileName(), info.getFilePath(), info.getUrl());
        holder.mImageEditView.setImageResource(R.mipmap.attachment_download_cancle);//恢复
        item.fileState = "1";//下载中
        item.downLoader.setCallBack(new DownLoaderManger.CallBack() {
            @Override
            public void downLoadIng(int progress, String url) {
                item.progress = progress;
                item.fileState = "1";//下载中
            }

            @Override
            public void downLoad(int progress, String url) {
                item.progress = progress;
                if (progress > 0) {
                    item.fileState = "2";//完成
                } else {
                    item.fileState = "0";//暂停
                }
            }
        });
    }

    /**
     * Deletes the partial file and resets state and progress, so the next click starts over
     * through checkNetwork.
     */
    private void downloadCancle(AttachmentPO.Attachment item, File mSaveFile, ViewHolder holder) {
        mSaveFile.delete();
        item.fileState = "0";
        item.progress = 0;
        holder.mImageEditView.setImageResource(R.mipmap.attachment_download);//恢复
        holder.mCustomProgressBar.setProgress(0);
    }

    /**
     * desc:经过判断后下载选项
     */
    private void download(final AttachmentPO.Attachment item, final ViewHolder holder, FileInfo info, final int position) {
        // State is set to "1" before the callback is attached, so a click during the transfer is
        // treated as a cancel request.
        item.downLoader.setViewList(viewList);
        //当前view
        item.downLoader.setViewId(position);
        //开始下载
        item.downLoader.start(info.getFileName(), info.getFilePath(), info.getUrl());
        holder.mImageEditView.setImageResource(R.mipmap.attachment_download_cancle);//恢复
        item.fileState = "1";//下载中
        item.downLoader.setCallBack(new DownLoaderManger.CallBack() {
            @Override
            public void downLoadIng(int progress, String url) {
                item.progress = progress;
                item.fileState = "1";//下载中
            }

            @Override
            public void downLoad(int progress, String url) {
                item.progress = progress;
                if (progress > 0) {
                    item.fileState = "2";//完成
                } else {
                    item.fileState = "0";//暂停
                }
            }
        });
    }


    /**
     * When getNetworkType returns true, only rar and zip files need confirmation; when it returns
     * false, a confirmation is shown for every file. For example, a zip on mobile data gets the
     * mobile-data warning plus the may-not-open warning before the closing question.
     */
    private void checkNetwork(final AttachmentPO.Attachment item, final File mSaveFile, final ViewHolder holder, final FileInfo info, final int position) {
        StringBuffer sbf = new StringBuffer();
        //判断网络
        if (CommonUtils.getNetworkType(mContext)) {
            //判断下载文件类型
            if ("rar".equalsIgnoreCase(CommonUtils.getFileType(item.fileName)) || "zip".equalsIgnoreCase(CommonUtils.getFileType(item.fileName))) {
                showDialog(sbf.append("此文件可能无法在此系统中打开,请确认是否下载?").toString(), item, mSaveFile, holder, info, position, ACTION_DOWNLOAD);
            } else {
                download(item, holder, info, position);
            }
        } else {
            sbf.append("您当前正在使用流量,");
            if ("rar".equalsIgnoreCase(CommonUtils.getFileType(item.fileName)) || "zip".equalsIgnoreCase(CommonUtils.getFileType(item.fileName))) {
                sbf.append("并且此文件可能无法在此系统中打开,");
            }
            showDialog(sbf.append("请确认是否下载?").toString(), item, mSaveFile, holder, info, position, ACTION_DOWNLOAD);
        }
    }

    /**
     * The left button, "cancel", acts only for a cancel confirmation, where it resumes the
     * download; the right button, "confirm", either cancels or starts the download, depending on
     * action.
     */
    private void showDialog(String content, final AttachmentPO.Attachment item, final File mSaveFile, final ViewHolder holder, final FileInfo info, final int position, final int action) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mContext);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                switch (action) {
                    case ACTION_DOWNLOAD_CANCLE:
                        downloadContinue(item, holder, info, position);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRightButtonClick() {
                switch (action) {
                    case ACTION_DOWNLOAD_CANCLE:
                        downloadCancle(item, mSaveFile, holder);
                        break;
                    case ACTION_DOWNLOAD:
                        download(item, holder, info, position);
                        break;
                    default:
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * Looks up the row's child views once per inflated view so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView mImageStatusView;
        public TextView mAttachmentNameView;
        public TextView mAttachmentSizeView;
        public ImageView mImageEditView;
        public ProgressBar mCustomProgressBar;

        public ViewHolder(View v) {
            mImageStatusView = (ImageView) v.findViewById(R.id.iv_status);
            mAttachmentNameView = (TextView) v.findViewById(R.id.tv_attachment_name);
            mAttachmentSizeView = (TextView) v.findViewById(R.id.tv_attachment_size);
            mImageEditView = (ImageView) v.findViewById(R.id.ic_edit);
            mCustomProgressBar = v.findViewById(R.id.custom_progress_bar);
        }
    }
}
