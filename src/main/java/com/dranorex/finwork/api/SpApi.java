/*
 * Wraps the app's SharedPreferences with typed getters and setters for login, push, update,
 * privacy and per-list sync timestamps. Keys fall into three scopes: global keys used as they are,
 * keys prefixed directly with the session user id, and keys prefixed with the user id and
 * department id joined by underscores. The scoped methods therefore need App's mSession and its
 * userPO populated first. Every setter calls commit(), which writes synchronously on the calling
 * thread. Passwords and the secret key pass through CommonUtils or SecretUtils before storage and
 * after reading.
 */
package com.dranorex.finwork.api;

import android.content.SharedPreferences;

import com.dranorex.finwork.App;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.SecretUtils;

public class SpApi {
    /**
     * These strings are the stored key names. Renaming one makes previously saved values
     * unreachable, so they must stay exactly as written, including the spelling of the timestamp
     * keys.
     */
    private static final String AGREE_PRIVACY = "agree_privacy";

    private static final String USER_ID = "user_id";

    private static final String PUSH_CLIENTID = "push_clientid";
    private static final String PUSH_LAST_MSGID = "push_last_msgid";
    private static final String PUSH_ENABLED = "push_enabled";

    private static final String IGNORE_UPDATE = "ignore_update";
    private static final String IGNORE_UPDATE_VERSION = "ignore_update_version";
    private static final String PUSH_IS_FINGERPRINT = "push_is_fingerprint";
    private static final String PUSH_AUZ_PWD = "push_auz_pwd";
    /**
     * The LAST_*_SAVE_TIME keys hold per-user, per-department timestamps. Each of their getters
     * falls back to the same fixed early timestamp string when nothing has been saved yet.
     */
    private static final String LAST_ACCOUNT_LIST_SAVE_TIME = "last_account_list_save_tiem";
    private static final String LAST_BANK_CARD_LIST_SAVE_TIME = "last_bank_card_list_save_tiem";
    private static final String LAST_BANK_NAME_LIST_SAVE_TIME = "last_bank_name_list_save_tiem";
    private static final String LAST_BANK_NAME_OFTEN_LIST_SAVE_TIME = "last_bank_name_often_list_save_tiem";
    private static final String LAST_PROVINCE_LIST_SAVE_TIME = "last_province_list_save_tiem";
    private static final String LAST_CITY_LIST_SAVE_TIME = "last_city_list_save_tiem";
    private static final String LAST_BANK_BRANCH_LIST_SAVE_TIME = "last_bank_branch_list_save_tiem";
    private static final String LAST_AMOUNT_TYPE_LIST_SAVE_TIME = "last_amount_type_list_save_tiem";
    private static final String LAST_PROJECT_NAME_LIST_SAVE_TIME = "last_project_name_list_save_tiem";
    private static final String LAST_PROCESS_TEMPLATE_LIST_SAVE_TIME = "last_process_template_list_save_tiem";

    private static final String ISSHOWPROMPTBOX = "is_show_prompt_box";
    private static final String LASTIP = "last_ip_input";
    private static final String SECRET_KEY_CIPHERTEXT = "secret_key_ciphertext";
    private static final String REMEMBER_PASSWORD = "remember_pwd";
    private static final String AUTOMATIC_LOGIN = "automatic_login";
    private static final String AUTO_USER_NAME = "auto_user_name";
    private static final String AUTO_USER_PASSWORD = "auto_user_password";
    private static final String LOGIN_DAGOU_CONTENT = "login_dagou_content";
    private static final String AUTOMATIC_UPDATE_APK_FILE_STR = "automatic_update_apk_file_str";

    private static final String VERSION = "version";

    private static SharedPreferences getSharedPreferences(){
        // Reads the preferences instance held by the App singleton, so these methods work only
        // once App has set mSharedPreferences.
        return App.getInstance().mSharedPreferences;
    }

    /**
     * 同意隐私协议
     */
    public static void setAgreePrivacy(boolean agree){
        getSharedPreferences().edit().putBoolean(AGREE_PRIVACY, agree).commit();
    }

    public static boolean isAgreePrivacy() {
        // Defaults to false, so privacy counts as not agreed until setAgreePrivacy(true) has been
        // committed.
        return getSharedPreferences().getBoolean(AGREE_PRIVACY, false);
    }

    /** 清除登录信息 */
    public static void clearLogin() {
        // Removes only the user id; the remembered name, password, auto-login flag and
        // user-prefixed keys stay stored.
        getSharedPreferences().edit().remove(USER_ID).commit();
    }

    public static void setVersion(int version) {
        getSharedPreferences().edit().putInt(VERSION, version).commit();
    }

    public static int getVersion() {
        // Returns 0 when no version was ever saved.
        return getSharedPreferences().getInt(VERSION, 0);
    }

    /** 设置登录用户Id */
    public static void setUserId(String userId){
        // This stored id is separate from App's mSession.userId, which the scoped keys below read,
        // and setting it here does not change the session.
        getSharedPreferences().edit().putString(USER_ID, userId).commit();
    }

    public static String getUserId() {
        return getSharedPreferences().getString(USER_ID, null);
    }

    public static void setPushClientid(String clientId){
        getSharedPreferences().edit().putString(PUSH_CLIENTID, clientId).commit();
    }

    public static String getPushClientid() {
        return getSharedPreferences().getString(PUSH_CLIENTID, null);
    }

    public static void setPushLastMsgid(String msgid){
        getSharedPreferences().edit().putString(PUSH_LAST_MSGID, msgid).commit();
    }

    public static String getPushLastMsgid() {
        return getSharedPreferences().getString(PUSH_LAST_MSGID, null);
    }

    public static void setPushEnabled(boolean enabled){
        getSharedPreferences().edit().putBoolean(PUSH_ENABLED, enabled).commit();
    }

    public static boolean isPushEnabled() {
        // Push defaults to enabled, unlike the other boolean flags here, which all default to
        // false.
        return getSharedPreferences().getBoolean(PUSH_ENABLED, true);
    }

    public static void setIgnoreUpdate(boolean ignoreUpdate) {
        // The ignore flag and the ignored version are two independent keys that this class never
        // reads together.
        getSharedPreferences().edit().putBoolean(IGNORE_UPDATE, ignoreUpdate).commit();
    }

    public static boolean getIgnoreUpdate() {
        return getSharedPreferences().getBoolean(IGNORE_UPDATE, false);
    }

    public static void setIgnoreUpdateVersion(String ignoreUpdateVersion) {
        getSharedPreferences().edit().putString(IGNORE_UPDATE_VERSION, ignoreUpdateVersion).commit();
    }

    public static String getIgnoreUpdateVersion() {
        return getSharedPreferences().getString(IGNORE_UPDATE_VERSION, null);
    }

    //设置指纹登录
    public static void setFingerprintIdct(boolean agree){
        // The key is the session user id concatenated with the constant with no separator. For
        // example, user id u1 gives u1push_is_fingerprint, so each user has their own flag, and a
        // null user id makes the prefix the text null.
        getSharedPreferences().edit().putBoolean(App.getInstance().mSession.userId + PUSH_IS_FINGERPRINT, agree).commit();
    }

    //是否开启指纹登录
    public static boolean getFingerprintIdct() {
        // Reads the flag for whichever user is in the session now, so a change of session user
        // switches which stored flag is read.
        return getSharedPreferences().getBoolean(App.getInstance().mSession.userId + PUSH_IS_FINGERPRINT, false);
    }

    //保存密码
    public static void setAuzPwd(String pwd){
        // The password is RSA-encrypted through CommonUtils before storage under the same
        // user-id-prefixed key, and getAuzPwd decrypts it with the matching CommonUtils call.
        getSharedPreferences().edit().putString(App.getInstance().mSession.userId + PUSH_AUZ_PWD, CommonUtils.encryptRSA(pwd)).commit();
    }

    //获取保存的密码
    public static String getAuzPwd() {
        // If nothing is stored, null is passed straight to decryptRSA.
        return CommonUtils.decryptRSA(getSharedPreferences().getString(App.getInstance().mSession.userId + PUSH_AUZ_PWD, null));
    }


    public static void setLastBankcardSaveTime(String time){
        // Builds the user-and-department scope: userId u1 and departId d2 give the key
        // u1_d2_last_bank_card_list_save_tiem. Every timestamp and secret key method below builds
        // the same prefix the same way.
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_BANK_CARD_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastBankcardSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        // A different department for the same user reads a separate value, because departId is
        // part of the key.
        return getSharedPreferences().getString(userDepartId+"_"+LAST_BANK_CARD_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastProcessTemplateSaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        // Uses the same prefix scheme as the bank card time. Only the constant after userDepartId
        // differs between these timestamp pairs, and each setter and getter must use the same one.
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_PROCESS_TEMPLATE_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastProcessTemplateSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_PROCESS_TEMPLATE_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastAccountSaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_ACCOUNT_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastAccountSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_ACCOUNT_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastBankNameSaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_BANK_NAME_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastBankNameSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_BANK_NAME_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastBankNameOftenSaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_BANK_NAME_OFTEN_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastBankNameOftenSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_BANK_NAME_OFTEN_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastProvinceSaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_PROVINCE_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastProvinceSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_PROVINCE_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastCitySaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_CITY_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastCitySaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_CITY_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastBankBranchSaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_BANK_BRANCH_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastBankBranchSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_BANK_BRANCH_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastAmountTypeSaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_AMOUNT_TYPE_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastAmountTypeSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_AMOUNT_TYPE_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //保存time
    public static void setLastProjectNameSaveTime(String time){
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        getSharedPreferences().edit().putString(userDepartId+"_"+LAST_PROJECT_NAME_LIST_SAVE_TIME, time).commit();
    }

    //获取保存的time
    public static String getLastProjectNameSaveTime() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        return getSharedPreferences().getString(userDepartId+"_"+LAST_PROJECT_NAME_LIST_SAVE_TIME, "2000-01-01 00:00:00");
    }

    //提示框
    public static void setShowPromptBox(boolean agree){
        // The prompt-box flag is global and reads as false until it is set.
        getSharedPreferences().edit().putBoolean(ISSHOWPROMPTBOX, agree).commit();
    }

    //是否显示
    public static boolean getShowPromptBox() {
        return getSharedPreferences().getBoolean(ISSHOWPROMPTBOX, false);
    }

    //保存IP地址
    public static void setLastIP(String ip){
        getSharedPreferences().edit().putString(LASTIP, ip).commit();
    }

    //获取保存的IP地址
    public static String getLastIP() {
        // The IP key is global, so it survives a user switch and clearLogin.
        return getSharedPreferences().getString(LASTIP, null);
    }

    //保存密钥
    public static void setSecterKey(String key){
        // The key text is converted with the platform default charset and encrypted by SecretUtils
        // with this literal, and getSecterKey passes the identical literal to decrypt.
        String data = SecretUtils.encryptMode("20180108", key.getBytes());
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        // The ciphertext is stored under the user-and-department prefix, so each department of a
        // user keeps its own secret key.
        getSharedPreferences().edit().putString(userDepartId+"_"+SECRET_KEY_CIPHERTEXT, data).commit();
    }

    //获取密钥
    public static String getSecterKey() {
        String userDepartId = App.getInstance().mSession.userId + "_" + App.getInstance().mSession.userPO.departId;
        // getString returns null when this user and department never stored a key, and that null
        // is handed to decryptMode as it is.
        String key = getSharedPreferences().getString(userDepartId+"_"+SECRET_KEY_CIPHERTEXT, null);
        return SecretUtils.decryptMode("20180108", key);
    }

    //记住密码
    public static void setRememberPwd(boolean ischeck){
        getSharedPreferences().edit().putBoolean(REMEMBER_PASSWORD, ischeck).commit();
    }

    //记住密码
    public static boolean getRememberPwd() {
        // Remember-password and auto-login are global flags, not per user, and both default to
        // false.
        return getSharedPreferences().getBoolean(REMEMBER_PASSWORD, false);
    }

    //自动登录
    public static void setAutomaticLogin(boolean ischeck){
        getSharedPreferences().edit().putBoolean(AUTOMATIC_LOGIN, ischeck).commit();
    }

    //自动登录
    public static boolean getAutomaticLogin() {
        return getSharedPreferences().getBoolean(AUTOMATIC_LOGIN, false);
    }

    // 自动更新Apk
    public static void setAutomaticUpdateApkFileStr(String apkStr) {
        getSharedPreferences().edit().putString(AUTOMATIC_UPDATE_APK_FILE_STR, apkStr).commit();
    }

    public static String getAutomaticUpdateApkFileStr() {
        // Defaults to an empty string rather than null, unlike the nullable string getters here.
        return getSharedPreferences().getString(AUTOMATIC_UPDATE_APK_FILE_STR, "");
    }

    public static void setLoginDaGouContent(boolean ischeck){
        // Stored as a global flag that getLoginDaGouContent reads back with a default of false.
        getSharedPreferences().edit().putBoolean(LOGIN_DAGOU_CONTENT, ischeck).commit();
    }

    public static boolean  getLoginDaGouContent() {
        return getSharedPreferences().getBoolean(LOGIN_DAGOU_CONTENT, false);
    }

    /**  保存用户信息 */
    public static void saveUserInfo(String userName, String userPassword) {
        // Each value is committed through its own edit. A null password is written as null, which
        // SharedPreferences treats as removing the key, so getUsePassword then returns null.
        getSharedPreferences().edit().putString(AUTO_USER_NAME, userName).commit();
        getSharedPreferences().edit().putString(AUTO_USER_PASSWORD,
                userPassword == null ? null : CommonUtils.encryptRSA(userPassword)).commit();
    }

    //获取保存的用户名
    public static String getUseName() {
        // Returns the plain name written by saveUserInfo, or null if none was saved.
        return getSharedPreferences().getString(AUTO_USER_NAME, null);
    }

    public static String getUsePassword() {
        // The null check returns null before decryptRSA is reached when no password is stored.
        // Otherwise the RSA ciphertext written by saveUserInfo is decrypted.
        String stored = getSharedPreferences().getString(AUTO_USER_PASSWORD, null);
        if (stored == null) {
            return null;
        }
        return CommonUtils.decryptRSA(stored);
    }
}
