/*
 * Keeps a local SQLite cache of account data and of lookup lists used for payments. It covers the
 * logged-in user, bank cards, process templates, payees, banks, provinces, cities, branches,
 * amount types, projects, and three single-value preferences. Every method gets its connection
 * from the app-wide helper held by App, runs one or two SQL statements through DbHelper, and
 * closes any cursor before returning. Writers count matching rows, then update if at least one
 * exists and insert otherwise. Readers rebuild the network response item types from rows scoped by
 * userId and departId, and each delete method clears the same scope its reader reads.
 */
package com.dranorex.finwork.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.function.DbHelper;
import com.dranorex.finwork.model.net.GetProjectNameForAddRes;
import com.dranorex.finwork.model.net.QueryAllBankCardRes;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.model.net.QueryOftenUserBankRes;
import com.dranorex.finwork.model.net.QueryPayAmountTypeListRes;
import com.dranorex.finwork.model.net.QueryPayAndProvinceListRes;
import com.dranorex.finwork.model.net.QueryPayeeBankBranchListRes;
import com.dranorex.finwork.model.net.QueryPayeeCityListRes;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.model.net.QueryProcessTemplateRes;
import com.dranorex.finwork.model.po.TUserPO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods and no fields. All shared state is the database itself, reached again
 * through App.getInstance().mDbHelper on every call, so the methods can be called in any order
 * from any place that has the App instance.
 */
public class DbApi {
    // 保存用户
    public static void saveUser(String user_id, String account, String password,
                                String authType, String networkCode,String departId, String departName,String realname,String registerName) {
        // Upserts the user keyed by user_id. A null or empty user_id writes nothing and returns at
        // once, because every statement below needs it as the key.
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        if (db != null) {
            if (db.inTransaction()) {
                db.endTransaction();
                return;
            }
        }
        // Counts rows for this user_id to choose between update and insert. A count of 0 leads to
        // an insert; a count of 1 or more leads to an update of all matching rows.
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from t_user where user_id=?", new Object[]{user_id});
        boolean exist = false;
        // A count query normally yields exactly one row. The check still leaves exist false if the
        // cursor comes back empty, which then leads to an insert.
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        // The cursor is closed before any write, so it is not held open across the update or
        // insert that follows.
        cursor.close();
        // The PO only stages the values to bind. It is neither returned nor kept after the call.
        TUserPO po = new TUserPO();
        po.user_id = user_id;
        po.account = account;
        po.password = password;
        po.authtype = authType;
        po.networkcode = networkCode;
        po.departId = departId;
        po.departName = departName;
        po.realname = realname;
        po.registerName = registerName;
        // The current time is stamped on both paths. After this call, getLastLoginUser and
        // getLastLoginUserMsg, which order by last_login_date descending, pick this user first.
        po.last_login_date = new Date();
        // An existing row keeps its gesture_lock and notification settings, because the update
        // lists only the identity, department, name and login-time columns. Only a first save sets
        // the notification defaults below.
        if (exist) {
            DbHelper.execNonQuery(db, "update t_user set account=?, password=?, authtype=?, networkcode=?, departId=?, departName=?, realname=?, registername=?, last_login_date=? " +
                    "where user_id=?", new Object[]{po.account, po.password, po.authtype, po.networkcode, po.departId,po.departName,po.realname,po.registerName, po.last_login_date, po.user_id});
        } else {
            // Defaults for a new user: notifications, vibration and sound are on. The quiet-hours
            // window is off but preset to run from 22:00 to 08:00.
            po.notification_enabled = true;
            po.notification_avoid_enabled = false;
            po.notification_avoid_starttime = "22:00";
            po.notification_avoid_endtime = "08:00";
            po.notification_vibration_enabled = true;
            po.notification_sound_enabled = true;
            // gesture_lock is never assigned in this method, so it is bound as whatever a freshly
            // built TUserPO holds. The 17 column names, the 17 placeholders and the 17 array
            // entries must stay in the same order.
            DbHelper.execNonQuery(db,
                    "insert into t_user (user_id, account, password, authtype, networkcode, departId, departName, realname, registername, last_login_date, gesture_lock, " +
                            "notification_enabled, notification_avoid_enabled, notification_avoid_starttime, notification_avoid_endtime, notification_vibration_enabled, notification_sound_enabled) " +
                            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{po.user_id, po.account, po.password, po.authtype, po.networkcode, po.departId,po.departName,po.realname,po.registerName, po.last_login_date,
                            po.gesture_lock, po.notification_enabled, po.notification_avoid_enabled, po.notification_avoid_starttime, po.notification_avoid_endtime,
                            po.notification_vibration_enabled, po.notification_sound_enabled});
        }
        // Both branches end here with no result, so a caller cannot tell an insert from an update.
        // It would have to call getUser to see the stored row.
        return;
    }

    /**
     * Upserts one bank card for the (userId, departId) pair, looked up by those two plus uuid.
     * Object fields and column names differ: bankId goes to card_id and cardLoginName to
     * card_name, and getBankCard maps them back the same way.
     */
    public static void saveBankCard(String userId,String departId,QueryBankcardListRes.List po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        // The existence check uses all three of userId, departId and uuid, so the same uuid under
        // another user or department counts as absent here.
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from bankCardListMsg where userId=? and departId=? and uuid=?", new Object[]{userId, departId,po.uuid});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        // The update's where clause matches on uuid alone, so every row holding that uuid receives
        // these values, including the userId and departId given here.
        if (exist) {
            DbHelper.execNonQuery(db, "update bankCardListMsg set userId=?, departId=?, uuid=?, bank_name=?, card_id=?, card_name=?, card_type=?, " +
                            "state=?, bank_type=?, ukey_num=?, user_name=?, acct_bank_name=?, apply_login_name=?, " +
                            "auth_login_name=?, code_name_on_off=?, bank_ukey_on_off=?, code_name=? where uuid=?",
                    new Object[]{userId, departId, po.uuid, po.bankName, po.bankId, po.cardLoginName, po.cardType, po.state, po.bankType, po.uKeyNum, po.userName, po.acctBankName, po.applyLoginname, po.authLoginname, po.codeNameOnOff, po.bankUKeyOnOff, po.codeName, po.uuid});
        } else {
            // The 17 columns, placeholders and array entries line up one to one; adding a column
            // means extending all three in the same position.
            DbHelper.execNonQuery(db,
                    "insert into bankCardListMsg (userId, departId, uuid, bank_name, card_id, card_name, card_type, state, bank_type, " +
                            "ukey_num, user_name, acct_bank_name, apply_login_name, auth_login_name, code_name_on_off, bank_ukey_on_off, code_name) " +
                            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{userId, departId, po.uuid, po.bankName, po.bankId, po.cardLoginName, po.cardType, po.state, po.bankType, po.uKeyNum, po.userName, po.acctBankName, po.applyLoginname, po.authLoginname, po.codeNameOnOff, po.bankUKeyOnOff, po.codeName});
        }
    }

    /**
     * Upserts a process template, found by userId, departId and templateId. templateName is the
     * only non-key value stored from the item.
     */
    public static void saveProcessTemplate(String userId,String departId,QueryProcessTemplateRes.List po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from processTemplateListMsg where userId=? and departId=? and templateId=?", new Object[]{userId, departId, po.templateId});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        // The update matches by templateId alone, so any row with that templateId takes this
        // userId, departId and name.
        if (exist) {
            DbHelper.execNonQuery(db, "update processTemplateListMsg set userId=?, departId=?, templateId=?, templateName=? " +
                            "where templateId=?",
                    new Object[]{userId, departId, po.templateId, po.templateName, po.templateId});
        } else {
            // A first save of this template for the pair adds one row holding the four values.
            DbHelper.execNonQuery(db,
                    "insert into processTemplateListMsg (userId, departId, templateId, templateName) " +
                            "values (?,?,?,?)",
                    new Object[]{userId, departId, po.templateId, po.templateName});
        }
    }


    /**
     * Upserts a payee for the (userId, departId) pair keyed by payeeaccount. The same account
     * number under another user or department is a separate row.
     */
    public static void savePayeeNameList(String userId, String departId,QueryPayeeListRes.List po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from payeeNameListMsg where userId=? and departId=? and payeeaccount=?", new Object[]{userId, departId, po.payeeaccount});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        // Here both the existence check and the update use the full three-part key, so only the
        // rows found by the count are rewritten. The argument array repeats userId, departId and
        // payeeaccount at its end for the where clause.
        if (exist) {
            DbHelper.execNonQuery(db, "update payeeNameListMsg set userId=?, departId=?, payeeaccount=?, collectionprovince=?, collectioncity=?, payeesubbrach=?, payeeaddr=?, payeename=?, telNo=?, cardType=?, " +
                            "payeeId=? where userId=? and departId=? and payeeaccount=?",
                    new Object[]{userId, departId, po.payeeaccount, po.collectionprovince, po.collectioncity, po.payeesubbrach, po.payeeaddr, po.payeename, po.telNo, po.cardType,
                            po.payeeId, userId, departId, po.payeeaccount});
        } else {
            // Eleven columns and eleven placeholders, bound in the order of the column list.
            DbHelper.execNonQuery(db,
                    "insert into payeeNameListMsg (userId, departId, payeeaccount, collectionprovince, collectioncity, payeesubbrach, payeeaddr, payeename, telNo, cardType, " +
                            "payeeId) " +
                            "values (?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{userId, departId, po.payeeaccount, po.collectionprovince, po.collectioncity, po.payeesubbrach, po.payeeaddr, po.payeename, po.telNo, po.cardType,
                            po.payeeId});
        }
    }

    /**
     * Upserts a bank into bankListMsg, which holds both bank lists, told apart by isOftenBank.
     * getBankNameOften reads only rows with isOftenBank "0", so a caller must pass "0" here for
     * the bank to be read back by it.
     */
    public static void saveBankNameOften(String userId, String departId, String isOftenBank, QueryOftenUserBankRes.Banks po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        // The key is the pair plus isOftenBank and bankCode. The same bankCode can therefore sit
        // in the often list and the all-banks list at once, as two rows.
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from bankListMsg where userId=? and departId=? and isOftenBank=? and bankCode=?", new Object[]{userId, departId,isOftenBank,po.bankCode});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        // The set values repeat the key except bankName, so an update can only change the stored
        // bankName.
        if (exist) {
            DbHelper.execNonQuery(db, "update bankListMsg set userId=?, departId=?, isOftenBank=?, bankName=?, bankCode=? " +
                            "where userId=? and departId=? and isOftenBank=? and bankCode=?",
                    new Object[]{userId, departId, isOftenBank,po.bankName,po.bankCode, userId, departId,isOftenBank,po.bankCode});
        } else {
            DbHelper.execNonQuery(db,
                    "insert into bankListMsg (userId, departId, isOftenBank, bankName, bankCode) " +
                            "values (?,?,?,?,?)",
                    new Object[]{userId, departId, isOftenBank,po.bankName,po.bankCode});
        }
    }

    /**
     * Same upsert as saveBankNameOften, but fed from the all-banks item type. getBankName reads
     * back only rows saved with isOftenBank "1".
     */
    public static void saveBankName(String userId,String departId,String isOftenBank,QueryAllBankCardRes.Banks po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from bankListMsg where userId=? and departId=? and isOftenBank=? and bankCode=?", new Object[]{userId, departId,isOftenBank,po.bankCode});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        // As in the often list, only bankName can differ after this update; the other four set
        // values equal the where clause values.
        if (exist) {
            DbHelper.execNonQuery(db, "update bankListMsg set userId=?, departId=?, isOftenBank=?, bankName=?, bankCode=? " +
                            "where userId=? and departId=? and isOftenBank=? and bankCode=?",
                    new Object[]{userId, departId, isOftenBank,po.bankName,po.bankCode, userId, departId,isOftenBank,po.bankCode});
        } else {
            DbHelper.execNonQuery(db,
                    "insert into bankListMsg (userId, departId, isOftenBank, bankName, bankCode) " +
                            "values (?,?,?,?,?)",
                    new Object[]{userId, departId, isOftenBank,po.bankName,po.bankCode});
        }
    }

    /**
     * Upserts a province for the (userId, departId) pair; the province text itself is the key.
     */
    public static void saveProvince(String userId,String departId,QueryPayAndProvinceListRes.Province po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from provinceListMsg where userId=? and departId=? and province=?", new Object[]{userId, departId,po.province});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        // Every set column also appears in the where clause with the same value, so a match is
        // rewritten unchanged. The net effect is that a province is stored once per user and
        // department.
        if (exist) {
            DbHelper.execNonQuery(db, "update provinceListMsg set userId=?, departId=?, province=? " +
                            "where userId=? and departId=? and province=?",
                    new Object[]{userId, departId, po.province, userId, departId,po.province});
        } else {
            DbHelper.execNonQuery(db,
                    "insert into provinceListMsg (userId, departId, province) " +
                            "values (?,?,?)",
                    new Object[]{userId, departId, po.province});
        }
    }

    /**
     * Upserts a city under a province and payee bank name supplied by the caller, because the City
     * item carries only cityName and cityCode. getCity must be given the same province and
     * payeeBankName to find it again.
     */
    public static void saveCity(String userId,String departId, String province,String payeeBankName, QueryPayeeCityListRes.City po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from cityListMsg where userId=? and departId=? and province=? and payeeBankName=? and cityCode=?", new Object[]{userId, departId,province,payeeBankName,po.cityCode});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        // Only cityName can change on update; the other five set values equal the values in the
        // where clause.
        if (exist) {
            DbHelper.execNonQuery(db, "update cityListMsg set userId=?, departId=?, province=?, payeeBankName=?, cityName=?, cityCode=? " +
                            "where userId=? and departId=? and province=? and payeeBankName=? and cityCode=?",
                    new Object[]{userId, departId,province,payeeBankName, po.cityName, po.cityCode,userId, departId,province,payeeBankName,po.cityCode});
        } else {
            DbHelper.execNonQuery(db,
                    "insert into cityListMsg (userId, departId, province, payeeBankName, cityName, cityCode) " +
                            "values (?,?,?,?,?,?)",
                    new Object[]{userId, departId,province,payeeBankName, po.cityName, po.cityCode});
        }
    }

    /**
     * Upserts a branch name under the caller's cityCode, bankCode and payeeBankName. The subbranch
     * text is the last key part and the only value taken from the item.
     */
    public static void saveSubbranch(String userId, String departId, String cityCode, String bankCode, String payeeBankName,QueryPayeeBankBranchListRes.Subbranch po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from subbranchListMsg where userId=? and departId=? and cityCode=? and bankCode=? and payeeBankName=? and subbranch=?"
                    , new Object[]{userId, departId,cityCode,bankCode,payeeBankName,po.subbranch});
        boolean exist = false;
        if (cursor.moveToNext()) {
                exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        // Every set value repeats the where clause, so an existing match is left as it was. A
        // branch is therefore stored only once per full key.
        if (exist) {
            DbHelper.execNonQuery(db, "update subbranchListMsg set userId=?, departId=?, cityCode=?, bankCode=?, payeeBankName=?, subbranch=? " +
                            "where userId=? and departId=? and cityCode=? and bankCode=? and payeeBankName=? and subbranch=?",
                    new Object[]{userId, departId, cityCode,bankCode,payeeBankName, po.subbranch, userId, departId,cityCode,bankCode,payeeBankName,po.subbranch});
            } else {
                DbHelper.execNonQuery(db,
                        "insert into subbranchListMsg (userId, departId, cityCode, bankCode, payeeBankName, subbranch) " +
                                "values (?,?,?,?,?,?)",
                        new Object[]{userId, departId,cityCode,bankCode,payeeBankName, po.subbranch});
            }
        }

        /**
         * Upserts an amount type. The item's id is stored in the column cityid, and the item's own
         * departId in departIdres, separate from the departId argument that scopes the row.
         */
        public static void saveAmountType(String userId,String departId,QueryPayAmountTypeListRes.List po){
            SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
            // Existence is checked on userId, departId and the item's id held in cityid.
            Cursor cursor = DbHelper.execQuery(db, "select count(*) from amountTypeListMsg where userId=? and departId=? and cityid=?", new Object[]{userId, departId, po.id});
            boolean exist = false;
            if (cursor.moveToNext()) {
                exist = cursor.getInt(0) > 0;
            }
            cursor.close();
            if (exist) {
                // The update keeps the same three-part key and refreshes departIdres, amountType
                // and amountDesc.
                DbHelper.execNonQuery(db, "update amountTypeListMsg set userId=?, departId=?, cityid=?, departIdres=?, amountType=?, amountDesc=? " +
                        "where userId=? and departId=? and cityid=?",
                        new Object[]{userId, departId, po.id, po.departId, po.amountType,po.amountDesc, userId, departId,po.id});
            } else {
                DbHelper.execNonQuery(db,
                        "insert into amountTypeListMsg (userId, departId, cityid, departIdres, amountType, amountDesc) " +
                                "values (?,?,?,?,?,?)",
                        new Object[]{userId, departId, po.id, po.departId, po.amountType,po.amountDesc});
            }
        }

        /**
         * Upserts a project with its projectAmount and projectHaveAmount, looked up by userId,
         * departId and projectId.
         */
        public static void saveProjectName(String userId,String departId,GetProjectNameForAddRes.Project po) {
            SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
            Cursor cursor = DbHelper.execQuery(db, "select count(*) from projectNameListMsg where userId=? and departId=? and projectId=?", new Object[]{userId, departId, po.projectId});
            boolean exist = false;
            if (cursor.moveToNext()) {
                exist = cursor.getInt(0) > 0;
            }
            cursor.close();
            // The update matches by projectId alone, so every row with that projectId takes this
            // userId, departId and both amounts.
            if (exist) {
                DbHelper.execNonQuery(db, "update projectNameListMsg set userId=?, departId=?, projectId=?, projectName=?,projectAmount=?,projectHaveAmount=? " +
                                "where projectId=?",
                        new Object[]{userId, departId, po.projectId, po.projectName, po.projectAmount,po.projectHaveAmount, po.projectId});
            } else {
                DbHelper.execNonQuery(db,
                        "insert into projectNameListMsg (userId, departId, projectId, projectName, projectAmount, projectHaveAmount) " +
                                "values (?,?,?,?,?,?)",
                        new Object[]{userId, departId, po.projectId, po.projectName, po.projectAmount, po.projectHaveAmount});
            }
    }

        /**
         * Stamps the current time on the user's row, so this user sorts first for both last-login
         * readers. An unknown user_id matches no row and nothing changes.
         */
        public static void updateUserLastLoginDate(String user_id) {
            SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
            DbHelper.execNonQuery(db, "update t_user set last_login_date = ? where user_id=?", new Object[]{new Date(), user_id});
        }

        /**
         * Returns only the account and password of the user with the latest last_login_date; all
         * other fields stay at a new TUserPO's values. Returns null when t_user has no rows.
         */
        public static TUserPO getLastLoginUser() {
            SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
            Cursor cursor = DbHelper.execQuery(db, "select " +
                            "account, password, last_login_date from t_user order by last_login_date desc",
                    null);
            TUserPO po = null;
            // Only the first row of the descending order is read. Ties on last_login_date follow
            // whatever order SQLite returns them in.
            if (cursor.moveToNext()) {
                po = new TUserPO();
                po.account = DbHelper.getString(cursor, 0);
                po.password = DbHelper.getString(cursor, 1);
            }
            cursor.close();
            return po;
        }

        /**
         * Loads the full user row for user_id into a new TUserPO.
         */
        public static TUserPO getUser(String user_id) {
            // A null or empty user_id gives a new empty TUserPO rather than null, while an unknown
            // non-empty id gives null at the end. Callers therefore see two different results for
            // a missing user.
            if (TextUtils.isEmpty(user_id)) {
                return new TUserPO();
            }
            SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
            // The column order of this select fixes the indexes 0 to 17 read below. Adding or
            // moving a column means renumbering every getter after it.
            Cursor cursor = DbHelper.execQuery(db,
                    "select id, user_id, account, password, authtype, networkcode, departId, departName, realname, registername, last_login_date, gesture_lock, " +
                            "notification_enabled, notification_avoid_enabled, notification_avoid_starttime, notification_avoid_endtime, notification_vibration_enabled, notification_sound_enabled " +
                            "from t_user where user_id=?",
                    new Object[]{user_id});
            TUserPO po = null;
            if (cursor.moveToNext()) {
                po = new TUserPO();
                // id is the table's own row key, which updateUser uses in its where clause. A PO
                // meant for updateUser should therefore come from this method or
                // getLastLoginUserMsg.
                po.id = DbHelper.getInt(cursor, 0);
                po.user_id = DbHelper.getString(cursor, 1);
                po.account = DbHelper.getString(cursor, 2);
                po.password = DbHelper.getString(cursor, 3);
                po.authtype = DbHelper.getString(cursor, 4);
                po.networkcode = DbHelper.getString(cursor, 5);
                po.departId = DbHelper.getString(cursor, 6);
                po.departName = DbHelper.getString(cursor, 7);
                po.realname = DbHelper.getString(cursor, 8);
                po.registerName = DbHelper.getString(cursor, 9);
                po.last_login_date = DbHelper.getDate(cursor, 10);

                po.gesture_lock = DbHelper.getString(cursor, 11);
                // The notification flags are read through DbHelper.getBoolean, the counterpart of
                // the boolean values bound by saveUser and updateUser.
                po.notification_enabled = DbHelper.getBoolean(cursor, 12);
                po.notification_avoid_enabled = DbHelper.getBoolean(cursor, 13);
                po.notification_avoid_starttime = DbHelper.getString(cursor, 14);
                po.notification_avoid_endtime = DbHelper.getString(cursor, 15);
                po.notification_vibration_enabled = DbHelper.getBoolean(cursor, 16);
                po.notification_sound_enabled = DbHelper.getBoolean(cursor, 17);
            }
            cursor.close();
            return po;
        }

        /**
         * Same full mapping as getUser, but of the row with the latest last_login_date instead of
         * a given user_id. Returns null when t_user has no rows.
         */
        public static TUserPO getLastLoginUserMsg(){
            SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
            Cursor cursor = DbHelper.execQuery(db,
                    "select id, user_id, account, password, authtype, networkcode, departId, departName, realname, registername, last_login_date, gesture_lock, " +
                            "notification_enabled, notification_avoid_enabled, notification_avoid_starttime, notification_avoid_endtime, notification_vibration_enabled, notification_sound_enabled " +
                            "from t_user order by last_login_date desc",
                    new Object[]{});
            TUserPO po = null;
            // Only the first row of the descending order is mapped, so this is the most recently
            // saved or stamped user.
            if (cursor.moveToNext()) {
                po = new TUserPO();
                po.id = DbHelper.getInt(cursor, 0);
                po.user_id = DbHelper.getString(cursor, 1);
                po.account = DbHelper.getString(cursor, 2);
                po.password = DbHelper.getString(cursor, 3);
                po.authtype = DbHelper.getString(cursor, 4);
                po.networkcode = DbHelper.getString(cursor, 5);
                po.departId = DbHelper.getString(cursor, 6);
                po.departName = DbHelper.getString(cursor, 7);
                po.realname = DbHelper.getString(cursor, 8);
                po.registerName = DbHelper.getString(cursor, 9);
                po.last_login_date = DbHelper.getDate(cursor, 10);

                po.gesture_lock = DbHelper.getString(cursor, 11);
                po.notification_enabled = DbHelper.getBoolean(cursor, 12);
                po.notification_avoid_enabled = DbHelper.getBoolean(cursor, 13);
                po.notification_avoid_starttime = DbHelper.getString(cursor, 14);
                po.notification_avoid_endtime = DbHelper.getString(cursor, 15);
                po.notification_vibration_enabled = DbHelper.getBoolean(cursor, 16);
                po.notification_sound_enabled = DbHelper.getBoolean(cursor, 17);
            }
            cursor.close();
            return po;
        }

        /**
         * Returns every cached bank card of the (userId, departId) pair in the order SQLite yields
         * them. The result is an empty list, never null, when none are stored.
         */
        public static List<QueryBankcardListRes.List> getBankCard(String userId,String departId){
            List<QueryBankcardListRes.List> pos = new ArrayList<>();
            SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
            Cursor cursor = DbHelper.execQuery(db,
                    "select id, uuid, bank_name, card_id, card_name, card_type, state, bank_type, ukey_num, user_name, acct_bank_name, " +
                            "apply_login_name, auth_login_name, code_name_on_off, bank_ukey_on_off, code_name from bankCardListMsg where userId=? and departId=?",
                    new Object[]{userId, departId});
            // Each row becomes a new item; the loop stops when moveToNext returns false after the
            // last row.
            while (cursor.moveToNext()){
                QueryBankcardListRes.List po = new QueryBankcardListRes.List();
                int id = DbHelper.getInt(cursor, 0);
                po.uuid = DbHelper.getString(cursor, 1);
                po.bankName = DbHelper.getString(cursor, 2);
                // card_id and card_name map back to bankId and cardLoginName, the reverse of the
                // mapping in saveBankCard.
                po.bankId = DbHelper.getString(cursor, 3);
                po.cardLoginName = DbHelper.getString(cursor, 4);
                po.cardType = DbHelper.getString(cursor, 5);
                po.state = DbHelper.getString(cursor, 6);
                po.bankType = DbHelper.getString(cursor, 7);
                po.uKeyNum = DbHelper.getString(cursor, 8);
                po.userName = DbHelper.getString(cursor, 9);
                po.acctBankName = DbHelper.getString(cursor, 10);
                po.applyLoginname = DbHelper.getString(cursor, 11);
                po.authLoginname = DbHelper.getString(cursor, 12);
                po.codeNameOnOff = DbHelper.getString(cursor, 13);
                po.bankUKeyOnOff = DbHelper.getString(cursor, 14);
                po.codeName = DbHelper.getString(cursor, 15);
                pos.add(po);
            }
            cursor.close();
            return pos;
        }

        /**
         * Returns the cached templates of the pair with templateId and templateName only, or an
         * empty list when none are stored.
         */
        public static List<QueryProcessTemplateRes.List> getProceTempalte(String userId,String departId){
            List<QueryProcessTemplateRes.List> pos = new ArrayList<>();
            SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
            Cursor cursor = DbHelper.execQuery(db,
                    "select id, templateId, templateName from processTemplateListMsg where userId=? and departId=?",
                    new Object[]{userId,departId});
            while (cursor.moveToNext()){
                QueryProcessTemplateRes.List po = new QueryProcessTemplateRes.List();
                int id = DbHelper.getInt(cursor, 0);
                po.templateId = DbHelper.getString(cursor, 1);
                po.templateName = DbHelper.getString(cursor, 2);
                pos.add(po);
            }
            cursor.close();
            return pos;
        }

        /**
         * Returns the cached payees of the pair with all ten stored fields, or an empty list when
         * none are stored.
         */
        public static List<QueryPayeeListRes.List> getPayeeNameList(String userId,String departId){
            List<QueryPayeeListRes.List> pos = new ArrayList<>();
            SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
            Cursor cursor = DbHelper.execQuery(db,
                    "select id, payeeaccount, collectionprovince, collectioncity, payeesubbrach, payeeaddr, payeename, telNo, cardType, payeeId from payeeNameListMsg where userId=? and departId=?",
                    new Object[]{userId,departId});
            while (cursor.moveToNext()){
                QueryPayeeListRes.List po = new QueryPayeeListRes.List();
                int id = DbHelper.getInt(cursor, 0);
                po.payeeaccount = DbHelper.getString(cursor, 1);
                po.collectionprovince = DbHelper.getString(cursor, 2);
                po.collectioncity = DbHelper.getString(cursor, 3);
                po.payeesubbrach = DbHelper.getString(cursor, 4);
                po.payeeaddr = DbHelper.getString(cursor, 5);
                po.payeename = DbHelper.getString(cursor, 6);
                po.telNo = DbHelper.getString(cursor, 7);
                po.cardType = DbHelper.getString(cursor, 8);
                po.payeeId = DbHelper.getString(cursor, 9);
                pos.add(po);
            }
            cursor.close();
            return pos;
        }

    /**
     * Reads only bankListMsg rows stored with isOftenBank "0", the same value deleteBankNameOften
     * clears.
     */
    public static List<QueryOftenUserBankRes.Banks> getBankNameOften(String userId,String departId){
        List<QueryOftenUserBankRes.Banks> pos = new ArrayList<>();
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        Cursor cursor = DbHelper.execQuery(db,
                "select id, bankName, bankCode from bankListMsg where userId=? and departId=? and isOftenBank=?",
                new Object[]{userId,departId,"0"});
        while (cursor.moveToNext()){
            QueryOftenUserBankRes.Banks po = new QueryOftenUserBankRes.Banks();
            int id = DbHelper.getInt(cursor, 0);
            po.bankName = DbHelper.getString(cursor, 1);
            po.bankCode = DbHelper.getString(cursor, 2);
            pos.add(po);
        }
        cursor.close();
        return pos;
    }

    /**
     * Reads only rows stored with isOftenBank "1". A row saved with any other flag value is
     * returned by neither bank reader.
     */
    public static List<QueryAllBankCardRes.Banks> getBankName(String userId,String departId){
        List<QueryAllBankCardRes.Banks> pos = new ArrayList<>();
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        Cursor cursor = DbHelper.execQuery(db,
                "select id, bankName, bankCode from bankListMsg where userId=? and departId=? and isOftenBank=?",
                new Object[]{userId,departId,"1"});
        while (cursor.moveToNext()){
            QueryAllBankCardRes.Banks po = new QueryAllBankCardRes.Banks();
            int id = DbHelper.getInt(cursor, 0);
            po.bankName = DbHelper.getString(cursor, 1);
            po.bankCode = DbHelper.getString(cursor, 2);
            pos.add(po);
        }
        cursor.close();
        return pos;
    }

    /**
     * Returns the cached province names of the pair, or an empty list when none are stored.
     */
    public static List<QueryPayAndProvinceListRes.Province> getProvince(String userId,String departId){
        List<QueryPayAndProvinceListRes.Province> pos = new ArrayList<>();
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        Cursor cursor = DbHelper.execQuery(db,
                "select id, province from provinceListMsg where userId=? and departId=?",
                new Object[]{userId,departId});
        while (cursor.moveToNext()){
            QueryPayAndProvinceListRes.Province po = new QueryPayAndProvinceListRes.Province();
            int id = DbHelper.getInt(cursor, 0);
            po.province = DbHelper.getString(cursor, 1);
            pos.add(po);
        }
        cursor.close();
        return pos;
    }

    /**
     * Returns cities stored under this exact province and payeeBankName. Any other spelling of
     * either value finds nothing.
     */
    public static List<QueryPayeeCityListRes.City> getCity(String userId,String departId,String province,String payeeBankName){
        List<QueryPayeeCityListRes.City> pos = new ArrayList<>();
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        Cursor cursor = DbHelper.execQuery(db,
                "select id, cityName, cityCode from cityListMsg where userId=? and departId=? and province=? and payeeBankName=?",
                new Object[]{userId,departId, province,payeeBankName});
        while (cursor.moveToNext()){
            QueryPayeeCityListRes.City po = new QueryPayeeCityListRes.City();
            int id = DbHelper.getInt(cursor, 0);
            po.cityName = DbHelper.getString(cursor, 1);
            po.cityCode = DbHelper.getString(cursor, 2);
            pos.add(po);
        }
        cursor.close();
        return pos;
    }

    /**
     * Returns branch names stored under this exact cityCode, bankCode and payeeBankName for the
     * pair.
     */
    public static List<QueryPayeeBankBranchListRes.Subbranch> getSubbranch(String userId, String departId, String cityCode, String bankCode, String payeeBankName){
    List<QueryPayeeBankBranchListRes.Subbranch> pos = new ArrayList<>();
    SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
    Cursor cursor = DbHelper.execQuery(db,
            "select id, subbranch from subbranchListMsg where userId=? and departId=? and cityCode=? and bankCode=? and payeeBankName=?",
            new Object[]{userId,departId, cityCode,bankCode,payeeBankName});
    while (cursor.moveToNext()){
        QueryPayeeBankBranchListRes.Subbranch po = new QueryPayeeBankBranchListRes.Subbranch();
        int id = DbHelper.getInt(cursor, 0);
        po.subbranch = DbHelper.getString(cursor, 1);
        pos.add(po);
    }
    cursor.close();
    return pos;
}

    /**
     * Puts cityid back into id and departIdres back into departId, so each item carries the same
     * values saveAmountType was given.
     */
    public static List<QueryPayAmountTypeListRes.List> getAmountType(String userId,String departId){
        List<QueryPayAmountTypeListRes.List> pos = new ArrayList<>();
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        Cursor cursor = DbHelper.execQuery(db,
                "select id, cityid, departIdres, amountDesc, amountType from amountTypeListMsg where userId=? and departId=?",
                new Object[]{userId,departId});
        while (cursor.moveToNext()){
            QueryPayAmountTypeListRes.List po = new QueryPayAmountTypeListRes.List();
            int id = DbHelper.getInt(cursor, 0);
            po.id = DbHelper.getString(cursor, 1);
            po.departId = DbHelper.getString(cursor, 2);
            po.amountDesc = DbHelper.getString(cursor, 3);
            po.amountType = DbHelper.getString(cursor, 4);
            pos.add(po);
        }
        cursor.close();
        return pos;
    }

    /**
     * Returns projectId and projectName only. projectAmount and projectHaveAmount are stored by
     * saveProjectName but are not read back here.
     */
    public static List<GetProjectNameForAddRes.Project> getProjectNameList(String userId,String departId){
        List<GetProjectNameForAddRes.Project> pos = new ArrayList<>();
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        Cursor cursor = DbHelper.execQuery(db,
                "select id, projectId, projectName from projectNameListMsg where userId=? and departId=?",
                new Object[]{userId,departId});
        while (cursor.moveToNext()){
            GetProjectNameForAddRes.Project po = new GetProjectNameForAddRes.Project();
            int id = DbHelper.getInt(cursor, 0);
            po.projectId = DbHelper.getString(cursor, 1);
            po.projectName = DbHelper.getString(cursor, 2);
            pos.add(po);
        }
        cursor.close();
        return pos;
    }

        /**
         * Writes every listed field of po to the row whose id equals po.id, including user_id
         * itself. registername is not among the columns set, so it keeps its stored value. A po
         * whose id matches no row changes nothing.
         */
        public static void updateUser(TUserPO po) {
            SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
            DbHelper.execNonQuery(db,
                    "update t_user set user_id=?, account=?, password=?, authtype=?, networkcode=?, departId=?, departName=?, realname=?, last_login_date=?, gesture_lock=?, " +
                            "notification_enabled=?, notification_avoid_enabled=?, notification_avoid_starttime=?, notification_avoid_endtime=?, notification_vibration_enabled=?, notification_sound_enabled=? " +
                            "where id=?",
                    new Object[]{po.user_id, po.account, po.password, po.authtype, po.networkcode, po.departId,po.departName,po.realname, po.last_login_date, po.gesture_lock,
                            po.notification_enabled, po.notification_avoid_enabled, po.notification_avoid_starttime, po.notification_avoid_endtime, po.notification_vibration_enabled,
                            po.notification_sound_enabled, po.id});
        }

    /**
     * Rewrites the card found by userId, departId and uuid. apply_login_name and auth_login_name
     * are not set and keep their stored values. Unlike saveBankCard, it never inserts, so a card
     * not yet stored stays absent.
     */
    public static void updateBankCard(String userId,String departId,QueryBankcardListRes.List po){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,
                "update bankCardListMsg set userId=?, departId=?, uuid=?, bank_name=?, card_id=?, card_name=?, card_type=?," +
                        " state=?, bank_type=?, ukey_num=?, user_name=?, acct_bank_name=?, code_name_on_off=?, bank_ukey_on_off=?, code_name=? " +
                        "where userId=? and departId=? and uuid=?",
                new Object[]{userId,departId,po.uuid,po.bankName,po.bankId,po.cardLoginName,po.cardType,
                        po.state,po.bankType,po.uKeyNum,po.userName,po.acctBankName,po.codeNameOnOff,po.bankUKeyOnOff,po.codeName,
                        userId,departId,po.uuid});
    }

    /**
     * Removes every cached card of the pair, the same scope getBankCard reads.
     */
    public static void deleteBankCard(String userId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from bankCardListMsg where  userId=? and departId=?",new Object[]{userId,departId});
    }

    /**
     * Removes every cached template of the pair, the scope getProceTempalte reads.
     */
    public static void deleteProcessTemplate(String userId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from processTemplateListMsg where  userId=? and departId=?",new Object[]{userId,departId});
    }

    /**
     * Removes every cached payee of the pair, the scope getPayeeNameList reads.
     */
    public static void deletePayeeNameList(String userId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from payeeNameListMsg where  userId=? and departId=?",new Object[]{userId,departId});
    }

    /**
     * Clears only the isOftenBank "0" rows and leaves the pair's all-banks list in place.
     */
    public static void deleteBankNameOften(String userId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from bankListMsg where  userId=? and departId=? and isOftenBank=?",new Object[]{userId,departId,"0"});
    }

    /**
     * Clears only the isOftenBank "1" rows and leaves the pair's often list in place.
     */
    public static void deleteBankName(String userId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from bankListMsg where  userId=? and departId=? and isOftenBank=?",new Object[]{userId,departId,"1"});
    }

    /**
     * Removes every cached province of the pair.
     */
    public static void deleteProvince(String userId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from provinceListMsg where  userId=? and departId=?",new Object[]{userId,departId});

    }

    /**
     * Clears only the cities under the given province and payee bank name, not the pair's whole
     * city cache.
     */
    public static void deleteCity(String userId,String departId,String province,String payeeBankName){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from cityListMsg where  userId=? and departId=? and province=? and payeeBankName=?",new Object[]{userId,departId,province,payeeBankName});

    }

    /**
     * Clears the branches of one city, bank code and payee bank name for the pair.
     */
    public static void deleteSubbranch(String userId, String departId, String cityCode, String bankCode, String payeeBankName){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from subbranchListMsg where  userId=? and departId=? and cityCode=? and bankCode=? and payeeBankName=?",new Object[]{userId,departId,cityCode,bankCode,payeeBankName});

    }

    /**
     * Removes every cached amount type of the pair.
     */
    public static void deleteAmountType(String userId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from amountTypeListMsg where  userId=? and departId=?",new Object[]{userId,departId});

    }

    /**
     * Removes every cached project of the pair, amounts included.
     */
    public static void deleteProjectName(String userId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        DbHelper.execNonQuery(db,"delete from projectNameListMsg where  userId=? and departId=?",new Object[]{userId,departId});

    }

    /**
     * Stores one classType per (userId, departId) pair. The count decides between overwriting the
     * value and inserting the first row, so repeated calls keep a single row.
     */
    public static void saveOftenAutnType(String userId,String departId,String classType){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from oftenListMsg where userId=? and departId=?", new Object[]{userId, departId});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        if (exist) {
            DbHelper.execNonQuery(db, "update oftenListMsg set classType=? " +
                            "where userId=? and departId=?",
                    new Object[]{classType, userId, departId});
        } else {
            DbHelper.execNonQuery(db,
                    "insert into oftenListMsg (userId, departId, classType) " +
                            "values (?,?,?)",
                    new Object[]{userId, departId, classType});
        }
    }

    /**
     * Returns the stored classType for the pair, or null when none has been saved. If several rows
     * matched, the first one returned wins.
     */
    public static String getClassType(String useId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        String classType = null;
        Cursor cursor = DbHelper.execQuery(db, "select classType from oftenListMsg where userId=? and departId=?",
                new Object[]{useId,departId});
        if (cursor.moveToNext()) {
            classType = DbHelper.getString(cursor, 0);
        }
        cursor.close();
        return classType;
    }

    /**
     * Same single-value upsert as saveOftenAutnType, applied to applyPay.payType for the pair.
     */
    public static void savePayType(String userId,String departId,String payType){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from applyPay where userId=? and departId=?", new Object[]{userId, departId});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        if (exist) {
            DbHelper.execNonQuery(db, "update applyPay set payType=? where userId=? and departId=?",
                    new Object[]{payType, userId, departId});
        } else {
            DbHelper.execNonQuery(db, "insert into applyPay (userId, departId, payType) values (?,?,?)",
                    new Object[]{userId, departId, payType});
        }
    }

    /**
     * Returns the pair's payType from applyPay, or null when unset. The local variable named
     * classType holds that payType.
     */
    public static String getPayType(String useId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        String classType = null;
        Cursor cursor = DbHelper.execQuery(db, "select payType from applyPay where userId=? and departId=?",
                new Object[]{useId,departId});
        if (cursor.moveToNext()) {
            classType = DbHelper.getString(cursor, 0);
        }
        cursor.close();
        return classType;
    }

    /**
     * Same single-value upsert, on applyIncome. It is kept in a separate table from savePayType's
     * value, so the two never overwrite each other.
     */
    public static void saveIncomePayType(String userId,String departId,String payType){
        SQLiteDatabase db = App.getInstance().mDbHelper.getWritableDatabase();
        Cursor cursor = DbHelper.execQuery(db, "select count(*) from applyIncome where userId=? and departId=?", new Object[]{userId, departId});
        boolean exist = false;
        if (cursor.moveToNext()) {
            exist = cursor.getInt(0) > 0;
        }
        cursor.close();
        if (exist) {
            DbHelper.execNonQuery(db, "update applyIncome set payType=? where userId=? and departId=?",
                    new Object[]{payType, userId, departId});
        } else {
            DbHelper.execNonQuery(db, "insert into applyIncome (userId, departId, payType) values (?,?,?)",
                    new Object[]{userId, departId, payType});
        }
    }

    /**
     * Returns the pair's payType from applyIncome, or null when none has been saved.
     */
    public static String getIncomePayType(String useId,String departId){
        SQLiteDatabase db = App.getInstance().mDbHelper.getReadableDatabase();
        String classType = null;
        Cursor cursor = DbHelper.execQuery(db, "select payType from applyIncome where userId=? and departId=?",
                new Object[]{useId,departId});
        if (cursor.moveToNext()) {
            classType = DbHelper.getString(cursor, 0);
        }
        cursor.close();
        return classType;
    }


    }
