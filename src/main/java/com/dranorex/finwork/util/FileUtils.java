/*
 * Static helpers that move bytes between files and memory, clear a folder's files, and extract zip
 * and gzip archives. Writing to disk goes through bytesToFile, which creates missing parent
 * folders, and gzip extraction reuses it after inflating the whole stream into memory. The read,
 * write and extract methods catch their own exceptions, log them through LogUtils, and report
 * failure as false or a null array instead of throwing. Their outer streams are closed in finally
 * blocks through StreamUtils.closeStream, so those handles are released even when a step fails.
 */
package com.dranorex.finwork.util;

import com.android.myutils.util.LogUtils;
import com.android.myutils.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * 清空一个文件夹，并不删除文件夹
     */
    public static void clearFolder(File folder) {
        // A path that is not a directory (including one that does not exist) is left untouched.
        if (!folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        // Only direct children are deleted; File.delete fails on a non-empty subfolder, so
        // subfolders with content stay behind, and each delete result is ignored.
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * 字节数组保存成文件
     */
    public static boolean bytesToFile(byte[] bytes, File file) {
        File folder = file.getParentFile();
        // Parent folders are created first because FileOutputStream cannot create missing
        // directories and would throw.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        boolean result = false;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bufferOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferOutputStream.write(bytes);
            result = true;
        } catch (Exception e) {
            LogUtils.e(e);
            result = false;
        } finally {
            // The buffered stream is closed before the file stream so its buffered bytes are
            // flushed into the still-open file.
            StreamUtils.closeStream(bufferOutputStream);
            StreamUtils.closeStream(fileOutputStream);
        }

        return result;
    }

    /**
     * 文件转byte[]
     */
    public static byte[] fileToBytes(File file) {
        // Stays null when the file cannot be opened or read, so callers must check for null rather
        // than expect an empty array.
        byte[] bytes = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byteArrayOutputStream = new ByteArrayOutputStream();
            StreamUtils.readStream(fileInputStream, byteArrayOutputStream);
            bytes = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            StreamUtils.closeStream(fileInputStream);
            StreamUtils.closeStream(byteArrayOutputStream);
        }
        return bytes;
    }

    /**
     * 解压zip文件
     */
    public static boolean unZipFile(File srcFile) {
        // Extracts next to the archive, into the folder that contains srcFile.
        return unZipFile(srcFile, srcFile.getParentFile());
    }

    /**
     * 解压zip文件
     */
    public static boolean unZipFile(File srcFile, File tarFolder) {
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            fileInputStream = new FileInputStream(srcFile);
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry;
            String szName = "";
            // Canonical paths resolve ".." and symbolic links, so the checks below compare where
            // each entry really lands.
            String folderPath = tarFolder.getCanonicalPath();
            // The prefix carries a trailing separator so that a sibling such as /data/output does
            // not pass as lying inside /data/out.
            String folderPrefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                File tarFile = new File(tarFolder, szName);
                String tarPath = tarFile.getCanonicalPath();
                // Example: with target /data/out, the entry "../x" resolves to /data/x, matches
                // neither form, and the whole extraction stops with false; entries written before
                // it remain on disk.
                if (!tarPath.equals(folderPath) && !tarPath.startsWith(folderPrefix)) {
                    throw new IOException("Zip entry is outside of the target folder: " + szName);
                }
                if (zipEntry.isDirectory()) {
                    tarFile.mkdirs();
                } else {
                    // ZipInputStream reports end of data at the close of the current entry, so the
                    // copy below fills this file with just this entry's bytes; an existing file is
                    // overwritten.
                    tarFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(tarFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    StreamUtils.readStream(zipInputStream, bufferedOutputStream);
                    bufferedOutputStream.close();
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        } finally {
            StreamUtils.closeStream(zipInputStream);
            StreamUtils.closeStream(fileInputStream);
        }
        return true;
    }

    // 解压.gz文件
    public static boolean unGZipFile(File file) {
        // Strips only the last extension, e.g. "logs.tar.gz" becomes "logs.tar", written in the
        // same folder as the source.
        String name = file.getName();
        int i = name.lastIndexOf('.');
        if (i > -1) {
            name = name.substring(0, i);
        }
        File tarFile = new File(file.getParentFile(), name);
        return unGZipFile(file, tarFile);
    }

    // 解压.gz文件
    public static boolean unGZipFile(File srcFile, File tarFile) {
        FileInputStream fileInputStream = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            fileInputStream = new FileInputStream(srcFile);
            gzipInputStream = new GZIPInputStream(fileInputStream);

            outputStream = new ByteArrayOutputStream();
            // The whole decompressed content is held in memory before writing, so memory use grows
            // with the uncompressed size.
            StreamUtils.readStream(gzipInputStream, outputStream);
            if (!bytesToFile(outputStream.toByteArray(), tarFile)) {
                return false;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        } finally {
            StreamUtils.closeStream(gzipInputStream);
            StreamUtils.closeStream(fileInputStream);
            StreamUtils.closeStream(outputStream);
        }
        return true;
    }
}
