/*
 * Creates the app's SQLite schema and provides static helpers for running SQL with bound values
 * and for reading cursor columns. onCreate runs every statement in CREATE_TABLES. Each table has
 * an autoincrement id, and every table except t_user also has userId and departId columns that
 * scope its cached rows. The exec helpers pass their arguments through toBindArgs and the get
 * helpers reverse that mapping, so a Date or boolean written with execNonQuery comes back through
 * getDate or getBoolean.
 */
package com.dranorex.finwork.function;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/**
 * The app's local database: the users who logged in on this device and the lists cached per user
 * and department. Dates are kept as milliseconds and booleans as 1/0.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising DB_VERSION makes onUpgrade run on installs that already have a database.
     */
    private static final String DB_NAME = "finwork.db";
    private static final int DB_VERSION = 1;

    /**
     * Every statement uses "if not exists", so running the list again adds only missing tables. A
     * column added to a statement here does not change a table that already exists.
     */
    private static final String[] CREATE_TABLES = new String[]{
            "create table if not exists t_user (id integer primary key autoincrement, user_id text, account text, "
                    + "password text, authtype text, networkcode text, departId text, departName text, realname text, "
                    + "registername text, last_login_date integer, gesture_lock text, notification_enabled integer, "
                    + "notification_avoid_enabled integer, notification_avoid_starttime text, notification_avoid_endtime text, "
                    + "notification_vibration_enabled integer, notification_sound_enabled integer)",
            "create table if not exists bankCardListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "uuid text, bank_name text, card_id text, card_name text, card_type text, state text, bank_type text, "
                    + "ukey_num text, user_name text, acct_bank_name text, apply_login_name text, auth_login_name text, "
                    + "code_name_on_off text, bank_ukey_on_off text, code_name text)",
            "create table if not exists processTemplateListMsg (id integer primary key autoincrement, userId text, "
                    + "departId text, templateId text, templateName text)",
            "create table if not exists payeeNameListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "payeeaccount text, collectionprovince text, collectioncity text, payeesubbrach text, payeeaddr text, "
                    + "payeename text, telNo text, cardType text, payeeId text)",
            "create table if not exists bankListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "isOftenBank text, bankName text, bankCode text)",
            "create table if not exists provinceListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "province text)",
            "create table if not exists cityListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "province text, payeeBankName text, cityName text, cityCode text)",
            "create table if not exists subbranchListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "cityCode text, bankCode text, payeeBankName text, subbranch text)",
            "create table if not exists amountTypeListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "cityid text, departIdres text, amountDesc text, amountType text)",
            "create table if not exists projectNameListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "projectId text, projectName text, projectAmount text, projectHaveAmount text)",
            "create table if not exists oftenListMsg (id integer primary key autoincrement, userId text, departId text, "
                    + "classType text)",
            "create table if not exists applyPay (id integer primary key autoincrement, userId text, departId text, "
                    + "payType text)",
            "create table if not exists applyIncome (id integer primary key autoincrement, userId text, departId text, "
                    + "payType text)",
    };

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order does not matter, because no table refers to another.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only creates the tables missing at the old version; nothing is dropped or
        // altered.
        onCreate(db);
    }

    /** Runs a statement with its ? values. */
    public static void execNonQuery(SQLiteDatabase db, String sql, Object[] args) {
        // execSQL binds the converted values directly, so Long and Integer keep their numeric
        // types here, unlike in execQuery.
        db.execSQL(sql, toBindArgs(args));
    }

    /** Runs a query with its ? values (null for none). */
    public static Cursor execQuery(SQLiteDatabase db, String sql, Object[] args) {
        // rawQuery takes only strings, so each converted value goes in as its String.valueOf text:
        // a Date becomes its milliseconds written as digits, true becomes "1", and null stays
        // null.
        Object[] bind = toBindArgs(args);
        String[] selectionArgs = new String[bind.length];
        for (int i = 0; i < bind.length; i++) {
            selectionArgs[i] = bind[i] == null ? null : String.valueOf(bind[i]);
        }
        return db.rawQuery(sql, selectionArgs);
    }

    /** Dates become milliseconds and booleans 1/0. */
    private static Object[] toBindArgs(Object[] args) {
        if (args == null) {
            // Null args mean there are no ? values, so an empty array is returned rather than
            // null.
            return new Object[0];
        }
        Object[] bind = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Date) {
                // Example: a Date 1500 ms after the epoch binds as the long 1500.
                bind[i] = ((Date) arg).getTime();
            } else if (arg instanceof Boolean) {
                bind[i] = ((Boolean) arg) ? 1 : 0;
            } else {
                // Other values, including null, are bound unchanged.
                bind[i] = arg;
            }
        }
        return bind;
    }

    public static String getString(Cursor cursor, int index) {
        // The getters turn SQL NULL into null, 0, false or null, so callers need no isNull check;
        // as a result, getInt cannot tell NULL from a stored 0.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static int getInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    public static boolean getBoolean(Cursor cursor, int index) {
        // Any non-zero value reads as true, which matches the 1 and 0 written by toBindArgs.
        return !cursor.isNull(index) && cursor.getInt(index) != 0;
    }

    public static Date getDate(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
