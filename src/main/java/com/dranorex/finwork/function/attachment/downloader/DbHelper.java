/*
 * Keeps one row per download in the download_info table so that a download can resume. The url
 * column is the primary key, so a url has at most one row, holding its file name, path, total
 * length and finished byte count.
 */
package com.dranorex.finwork.function.attachment.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the attachment downloads: per url the target file and how many bytes of how many
 * are on disk, so that a download can resume.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists download_info (url text primary key, file_name text, "
                + "file_path text, length integer, finished integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only re-runs the create step, and because of "if not exists" an existing table
        // and its rows stay as they are.
        onCreate(db);
    }
}
