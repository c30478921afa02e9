package com.dranorex.finwork.function;

import com.dranorex.finwork.App;

import java.io.File;

/**
 * Downloads an Excel template of the server into the chosen folder and tells the user where it
 * was saved.
 */
public class ExcelTemplateDownloader extends VersionDownloader {

    public ExcelTemplateDownloader(String url) {
        super(url);
    }

    @Override
    protected void onDownloaded(File file) {
        App.showToast("模板已下载到:" + file.getAbsolutePath());
    }

    @Override
    protected void onFailed() {
        App.showToast("模板下载失败，请重试");
    }
}
