/*
 * A worker thread that downloads one FileInfo's URL into filePath/fileName, resuming from the byte
 * count already stored in the FileInfo. run first calls getLength, a separate GET that records the
 * server's content length. It then issues a second GET with a Range header starting at the stored
 * offset and writes the body into the file at that offset. After each chunk it updates the
 * FileInfo and posts a progress message (what 4660, arg1 total length, arg2 bytes done, negated on
 * stop or failure) to the handler. The FileInfo is shared with the caller: the caller sets its
 * stop flag and this thread reads it after each chunk.
 */
package com.dranorex.finwork.function.attachment.downloader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dranorex.finwork.App;
import com.dranorex.finwork.model.po.FileInfo;
import com.dranorex.finwork.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask extends Thread {

    private FileInfo info;
    private Handler handler;
    /**
     * Running total of bytes on disk; it starts at 0 and gets the resume offset added before the
     * first write, so it counts earlier bytes too.
     */
    private int finished = 0;

    /**
     * No handler is set through this constructor, so sendMessage posts nothing for such a task.
     */
    public DownLoadTask(FileInfo info, DbHelper db) {
        this.info = info;
        // Marked as downloading at construction, so a state query before the thread runs already
        // reports true.
        info.setDownLoading(true);
    }

    public DownLoadTask(FileInfo info, Handler handler) {
        this.info = info;
        this.handler = handler;
        info.setDownLoading(true);
    }

    /**
     * Only creates the directory; the target path still comes from info.getFilePath().
     */
    public void setDownloadDir(String dir) {
        File downloadDir = new File(dir);
        if (!downloadDir.exists())
            downloadDir.mkdirs();
    }

    @Override
    public void run() {
        // Must run before the ranged request so info.getLength() holds the server size; if it
        // fails, the length keeps whatever value info already had.
        this.getLength();
        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        try {
            URL url = new URL(info.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            int start = info.getFinished();
            // With 1000 bytes already saved and a length of 5000, this sends "bytes=1000-5000".
            connection.setRequestProperty("Range", "bytes=" + start + "-" + info.getLength());
            File dir = new File(info.getFilePath());
            if (!dir.exists()) {
                dir.mkdirs();
            } else if (dir.isFile()) {
                dir.delete();
                dir.mkdirs();
            }
            File file = new File(info.getFilePath(), info.getFileName());
            // "rwd" writes each chunk's content through to storage; seeking to the resume offset
            // makes new bytes follow those already on disk.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(start);
            finished += info.getFinished();

            // A download that was already complete reports full progress before the response is
            // even read.
            if (info.getLength() == info.getFinished()) {
                sendMessage(info.getLength(), info.getFinished());
            }


            int code = connection.getResponseCode();

            // Only 200 and 206 bodies are written; any other code ends the run without a message
            // and leaves the downloading flag set.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {

                InputStream inputStream = connection.getInputStream();

                byte[] buffer = new byte[1024 * 50];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    finished += len;
                    info.setFinished(finished);
                    // The stop flag is checked only after a chunk is written, so a stop takes
                    // effect after at most one 50 KB buffer. Progress goes out negated, e.g.
                    // -30000 after 30000 bytes, or -1 if nothing was saved.
                    if (info.isStop()) {
                        info.setDownLoading(false);
                        sendMessage(info.getLength(), info.getFinished() > 0 ? 0 - info.getFinished() : -1);
                        break;
                    }
                    sendMessage(info.getLength(), info.getFinished());
                }

                // the stream was read to its end rather than stopped
                if (len == -1) {
                    // Resetting finished to 0 on completion means a later resume does not start
                    // from this run's count; the file is then passed to
                    // CommonUtils.getFilesContentUri and the result is discarded.
                    info.setDownLoading(false);
                    info.setFinished(0);

                    CommonUtils.getFilesContentUri(App.getInstance(), file);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            info.setDownLoading(false);
            // Failures report the same negated byte count as a user stop.
            sendMessage(info.getLength(), info.getFinished() > 0 ? 0 - info.getFinished() : -1);

        } finally {

            if (connection != null)
                connection.disconnect();
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getLength() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(info.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            // Asking for identity encoding makes Content-Length the raw byte count rather than a
            // compressed size.
            connection.setRequestProperty("Accept-Encoding", "identity");
            int length = -1;

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                length = connection.getContentLength();
            }
            // A non-200 reply or an unknown length (-1) returns early and leaves info's length
            // untouched.
            if (length <= 0)
                return;

            File dir = new File(info.getFilePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            info.setLength(length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * arg1 carries the total and arg2 the progress, and the URL in the bundle lets the receiver
     * tell concurrent downloads apart.
     */
    private void sendMessage(int fileSize, int progress) {
        Message msg = new Message();
        msg.what = 4660; // download status message
        msg.arg1 = fileSize;
        msg.arg2 = progress;
        Bundle bundle = new Bundle();
        bundle.putString("url", info.getUrl());
        msg.setData(bundle);
        if (handler != null)
            handler.sendMessage(msg);
    }

}
