/*
 * Holds the state of one attachment download as plain fields with getters and setters. The
 * three-argument constructor sets the source and target; length and finished start at 0, and both
 * flags start false. A downloader sets downLoading while it runs and checks stop to end early.
 */
package com.dranorex.finwork.model.po;

import java.io.Serializable;

/**
 * One attachment download: where it comes from (url), where it goes (filePath/fileName), its size
 * (length) and the bytes saved so far (finished). stop asks a running download to end; downLoading
 * tells whether one runs.
 */
public class FileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileName;
    private String filePath;
    private String url;
    /**
     * Sizes are int, so they top out near 2 GB; progress is finished / length, e.g. 512 of 2048 is
     * 25%, and length stays 0 until set, so divide only after setLength.
     */
    private int length;
    private int finished;
    private boolean stop;
    private boolean downLoading;

    public FileInfo() {
    }

    /**
     * Only the source and target are set; size and progress stay 0.
     */
    public FileInfo(String fileName, String filePath, String url) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }
}
