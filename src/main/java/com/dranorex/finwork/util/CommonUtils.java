/*
 * Static helpers shared by the screens. All edit-field watchers run through addLimitListener or
 * addAmountListener, undo a refused keystroke with deleteLastInput, and set the shared
 * isTextChanged flag. Money moves as display text: getRealMoney strips the grouping and the 元
 * suffix, BigDecimal does the arithmetic, and formatBudget2 formats the result back. Passwords go
 * through encryptRSA, decryptRSA and encryptMD5. The communication password is checked by
 * decrypting a check string built from CHECK_TEXT. The remaining helpers cover keyboard focus, QR
 * bitmaps, name sorting with pinyin, contact lists, and file and uri lookups.
 */
package com.dranorex.finwork.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.api.ContentApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.bean.ContactBean;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.model.net.GetOfficeDetailstRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.GetProjectBudgetRes;
import com.dranorex.finwork.model.net.GetProjectFeeRes;
import com.dranorex.finwork.model.net.LoginRes;
import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.model.net.QueryContactListRes;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.widget.BubblePopupWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.weldera.widget.page.Page;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Helpers shared by the screens: permissions of the session user, money formatting, input
 * checks and listeners, files, contacts and the password encryption.
 */
public class CommonUtils {

    /** Set by the input listeners below whenever the user edits a field; screens clear it after filling fields from code. */
    public static boolean isTextChanged = false;

    /** RSA key pair of the app: passwords are sent and stored encrypted with the public key. */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7aug+0EM0m3EuLGy8u4Dv8Y4kzaF+PsYvmm0eXJBViWvJIBXHa95cGiJWajCVVWN8tquFeeHcDTWl9TYY/2vb1MwwJiOBRkOeiQV03sI7/CAgi310rZRRIDcSiyJK7nR0TtZCQ9Kx6Z8t/ZYmdz0hE94hsCrwDTqJT10orYVgxQIDAQAB";
    /**
     * decryptRSA uses this key to reverse encryptRSA. It must stay the matching half of
     * RSA_PUBLIC_KEY; otherwise every decryption fails and returns null.
     */
    private static final String RSA_PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgBXCzMGYRly2V7DGuIhdC3ljQu8rU/qtmDEeH4+ka+gtS3isOAUd5xlUxuz9dazVfYlTYDCV4n5j4D19loPUqI3Yjp/n2oEfNAhA2BOP73APJKzfkw1NRJBpVOwpBVjDeRAXhttkFQP7pYY1lWzsz62yvP9TXWK5aNgNbXMRmsGXDixcUZIJhOOBHJGfWRSg0ooiUxTcBxLbHt36a+ftUrmEKf6+NFVRfQ/kQNC2T6jEw4csuWby/0HJpd4u7j2BhQjGQGrxxFeMcoaLr9owYM4trjjmsdUI0EJ+NheJeqz9KL7SWFKa9SaxkK3h+tCSBkDlBPTRFZAlYVi5xd6Gbg6L/OG/AvywT3OTS3gSZMBEVVzqdWQpK2H+0MyH4NmNQPhaOQugFr6YGLgg7Oti214AqLEA0dUQ+DU+p/UiDUOKEiUATuLHkMaz0R2/TCXtaM3JnKC4pV9CqxgoF9FbOAtwk1f8OH8y0dxmNyP6NT9ilh9JbKoEXFs/jx8ydb6f0u73WBI77O8bnSOhQL2/fVS1GzKaQLLVUQuZfqI9nPihp0BvcGFxJzhZISxDgCY3nfIQ0L7NyTRhIKMmTotT3OkCkNjhpGWxj2gWgLI/Z4UPcrBrP1gcq6YOHMtDPQ4EiaOrb5KlhoHOpGlgaExIdUl1pwG3tgIQuYx4q5NabxnlXWCDMVgopOj/fp1Xzor1tSYtppPXR0J5nLIIUJXNf8bkaraeGOf29CilYUzV/89dZopJaGYMPHh721fjMSKR23grrvD0XgUq1Fc70KUoazLlK061Xmg8VHFxbUl";
    /**
     * encryptRSA and decryptRSA share this transformation, so both sides always use the same
     * padding.
     */
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** Plain text of the check string of the communication password. */
    private static final String CHECK_TEXT = "您已输入正确的通信密码!";
    /**
     * Separates the message from the timestamp in a check string. parseCheckText cuts at the first
     * occurrence, so CHECK_TEXT must not itself contain "|".
     */
    private static final String CHECK_TEXT_SEPARATOR = "|";

    /**
     * Toast text shown by addAmountListener when the integer part of an amount passes nine digits.
     */
    private static final String MONEY_OVER_LIMIT = "单笔金额不能超过十亿元";

    // -------------------------------------Login and permissions-------------------------------------//

    /**
     * The session is no longer valid: the stored login and the session are dropped, every open
     * screen is closed and the login screen opens in a new task.
     */
    public static void doLogin() {
        App app = App.getInstance();
        // Clears the stored login and the in-memory session before navigating, so the login screen
        // starts with no user.
        SpApi.clearLogin();
        App.clearSession();
        Intent intent = LoginActivity.getLaunchIntent(app);
        // CLEAR_TASK together with NEW_TASK starts the login screen in a fresh task with the old
        // activities cleared. NEW_TASK is also required because the start comes from the
        // application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        // Also finishes every activity still tracked in mActivityList.
        for (Activity activity : app.mActivityList) {
            activity.finish();
        }
    }

    /** The codes of the user, joined with "," as stored in TUserPO.authtype. */
    public static String getAuthtypesByNew(GetAuthTypeRes res) {
        // Joins the codes, e.g. ["A1", "B2"] gives "A1,B2"; hasAuthtype splits this format back.
        return TextUtils.join(",", res.auths);
    }

    /**
     * The same join for the codes delivered with the login response.
     */
    public static String getLoginesByNew(LoginRes res) {
        return TextUtils.join(",", res.auths);
    }

    /** Whether the authtype string (codes joined with ",") holds the code. */
    public static boolean hasAuthtype(String authtype, String code) {
        // An empty code string or an empty code means no permission.
        if (TextUtils.isEmpty(authtype) || TextUtils.isEmpty(code)) {
            return false;
        }
        for (String s : authtype.split(",")) {
            // trim lets "A1, B2" match "B2". Matching is exact per code, so "A1" never matches
            // "A10".
            if (code.equals(s.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Same test for the codes written by getAuthtypesByNew and getLoginesByNew. */
    public static boolean hasAuthtypeNew(String authtype, String code) {
        return hasAuthtype(authtype, code);
    }

    /** Whether the user (phone) is one of the approvers in the list. */
    public static boolean checkUsetID(String userId, ArrayList<GetProcessRes.AuthList> list) {
        if (list == null || TextUtils.isEmpty(userId)) {
            return false;
        }
        for (GetProcessRes.AuthList auth : list) {
            // Approvers are matched by cellphone, so userId must be the phone number exactly as
            // the list stores it.
            if (userId.equals(auth.cellphone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same phone lookup as checkUsetID, over the approvers of an office detail response.
     */
    public static boolean checOfficekUsetID(String userId, ArrayList<GetOfficeDetailstRes.AuthList> list) {
        if (list == null || TextUtils.isEmpty(userId)) {
            return false;
        }
        for (GetOfficeDetailstRes.AuthList auth : list) {
            if (userId.equals(auth.cellphone)) {
                return true;
            }
        }
        return false;
    }

    /** "1" when the state is the given one, else "0". */
    public static String checkState(String state, String value) {
        // TextUtils.equals counts two nulls as equal, so a null state with a null value gives "1".
        return TextUtils.equals(state, value) ? "1" : "0";
    }

    /** Whether the device can read fingerprints and has one enrolled. */
    public static boolean isFinger(Activity activity, FingerprintManagerCompat manager) {
        try {
            // Both checks must pass. A SecurityException from the manager is treated as "no
            // fingerprint" instead of crashing.
            return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    // -------------------------------------Encryption-------------------------------------//

    public static String encryptRSA(String text) {
        // Null passes through as null. Every failure also gives null, including a bad key or a
        // text too long for one RSA block.
        if (text == null) {
            return null;
        }
        try {
            // The key is decoded and parsed on every call. NO_WRAP matches the single-line key
            // text.
            byte[] keyBytes = android.util.Base64.decode(RSA_PUBLIC_KEY, android.util.Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The UTF-8 bytes are encrypted in one doFinal. PKCS#1 padding is random, so the same
            // password gives a different result on each call. Results can therefore not be
            // compared as strings; they must be decrypted first.
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encryptRSA: the Base64 ciphertext is decoded, decrypted with RSA_PRIVATE_KEY and
     * read as UTF-8.
     */
    public static String decryptRSA(String text) {
        // Empty or null input gives null, and so does any decryption failure, e.g. text not made
        // by encryptRSA.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] keyBytes = android.util.Base64.decode(RSA_PRIVATE_KEY, android.util.Base64.NO_WRAP);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(android.util.Base64.decode(text, android.util.Base64.NO_WRAP));
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
    public static String encryptMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null text throws inside the try and is caught, so the method returns null for it.
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x with b & 0xff writes two digits per byte, e.g. -1 gives "ff" and 10 gives
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Plain check string that is encrypted with the communication password. */
    public static String getCheckEncryptText() {
        // The current milliseconds after "|" make each check string different, while
        // parseCheckText still recovers the fixed message.
        return CHECK_TEXT + CHECK_TEXT_SEPARATOR + System.currentTimeMillis();
    }

    /** The message part of a decrypted check string. */
    public static String parseCheckText(String checkText) {
        if (checkText == null) {
            return null;
        }
        // Cuts at the first "|", so the timestamp is dropped; a text without "|" is returned
        // whole.
        int index = checkText.indexOf(CHECK_TEXT_SEPARATOR);
        return index < 0 ? checkText : checkText.substring(0, index);
    }

    /**
     * Whether the stored communication password decrypts the company's current check string.
     * State "0" means the new check string is the current one.
     */
    public static boolean checkEncryptPsd(String secretKey, String checkText, String checkTextNew, String state) {
        // State "0" selects checkTextNew; any other value, null included, selects checkText.
        String text = "0".equals(state) ? checkTextNew : checkText;
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(text)) {
            return false;
        }
        // The password is right only when the message part of the decrypted text equals
        // CHECK_TEXT. If decryption yields null, parseCheckText returns null and the result is
        // false.
        return CHECK_TEXT.equals(parseCheckText(SecretUtils.decryptMode(secretKey, text)));
    }

    /** Whether the company has communication encryption turned on. */
    public static boolean checkEncryptState(String stateNew, String state) {
        // A stateNew of "3" or "-3" always means encryption is off, whatever state holds.
        if ("3".equals(stateNew) || "-3".equals(stateNew)) {
            return false;
        }
        // Otherwise encryption is off only when both values are "0", e.g. stateNew "1" with state
        // "0" gives true.
        return !("0".equals(stateNew) && "0".equals(state));
    }

    // -------------------------------------Money-------------------------------------//

    /** Removes grouping commas, spaces and the 元 suffix from a shown amount. */
    public static String getRealMoney(String money) {
        if (money == null) {
            return null;
        }
        // The three patterns have no special regex meaning, so each is removed literally, e.g.
        // "1,234.50元" gives "1234.50". A null input is returned as null.
        return money.replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
    }

    /** Amount grouped by thousands with two decimals, e.g. "1234.5" gives "1,234.50"; a placeholder such as "-" stays as it is. */
    public static String formatBudget2(String money) {
        try {
            // Only NumberFormatException is caught. Any text BigDecimal cannot read, such as "-"
            // or "", is returned exactly as given.
            BigDecimal value = new BigDecimal(getRealMoney(money));
            // DecimalFormat rounds half-even by default, so "0.125" gives "0.12". The setScale
            // helpers below round half-up and would give "0.13".
            return new DecimalFormat("#,##0.00").format(value);
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /** formatBudget2 with the 元 suffix; an empty amount stays empty. */
    public static String formatBudget3(String money) {
        // Returning "" before formatting avoids a lone "元". A placeholder such as "-" still
        // becomes "-元".
        if (TextUtils.isEmpty(money)) {
            return "";
        }
        return formatBudget2(money) + "元";
    }

    /** Amount with two decimals, grouped by the given number of digits. */
    public static String formatBudget4(String money, int groupingSize) {
        // Unlike formatBudget2, a non-number here throws NumberFormatException to the caller. The
        // digits are grouped by groupingSize, e.g. 4 turns 12345678.9 into "1234,5678.90".
        BigDecimal value = new BigDecimal(getRealMoney(money));
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setGroupingSize(groupingSize);
        return format.format(value);
    }

    /** A sum kept in fen as yuan with two decimals, e.g. 1234 gives "12.34". */
    public static String getLong(long fen) {
        // Dividing by 100 always terminates, so the plain divide cannot throw. setScale pads the
        // result, e.g. 5 gives "0.05" and -150 gives "-1.50".
        return new BigDecimal(fen).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Rounds to two decimals. */
    public static double doubleFormat2(double value) {
        // Going through Double.toString rounds the shown digits: 2.675 gives 2.68. new
        // BigDecimal(2.675) would hold 2.67499… and give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The number with two decimals and no grouping, so it can be parsed again. */
    public static String setFloatShow(double value) {
        // The same rounding as doubleFormat2, returned as text. toPlainString avoids exponents,
        // e.g. 1.0E7 gives "10000000.00".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Rounds a chart maximum up to its two leading digits, e.g. 34567 gives 35000; used for the
     * top of the y axis.
     */
    public static long getNumRounding(double max) {
        // Rounds up first, e.g. 12.1 becomes 13. Zero or negative maxima return 0.
        long value = (long) Math.ceil(max);
        if (value <= 0) {
            return 0;
        }
        int digits = String.valueOf(value).length();
        // Values of one or two digits are already their own two leading digits, so they are
        // returned unchanged.
        if (digits <= 2) {
            return value;
        }
        // unit is 10^(digits - 2), e.g. 34567 has 5 digits, so unit is 1000.
        long unit = (long) Math.pow(10, digits - 2);
        // Integer ceiling to a multiple of unit: (34567 + 999) / 1000 * 1000 = 35000. An exact
        // multiple such as 35000 stays as it is.
        return (value + unit - 1) / unit * unit;
    }

    /** Equal texts, null counting as "". */
    public static boolean checkEquals(String a, String b) {
        // Treats null as "", so null and "" compare equal.
        return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
    }

    /** Equal amounts whatever their scale, e.g. "100" and "100.00"; two empty amounts are equal. */
    public static boolean checkEqualsMoney(String a, String b) {
        String x = getRealMoney(a);
        String y = getRealMoney(b);
        // If exactly one side is empty after stripping, the result is false.
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
            return TextUtils.isEmpty(x) && TextUtils.isEmpty(y);
        }
        try {
            // compareTo ignores scale, whereas BigDecimal.equals would call "100" and "100.00"
            // different.
            return new BigDecimal(x).compareTo(new BigDecimal(y)) == 0;
        } catch (NumberFormatException e) {
            // Text that is not a number is compared as plain stripped strings.
            return x.equals(y);
        }
    }

    /** Same strings in the same order, null counting as empty. */
    public static boolean checkEqualsList(List<String> a, List<String> b) {
        List<String> x = a == null ? new ArrayList<String>() : a;
        List<String> y = b == null ? new ArrayList<String>() : b;
        // List.equals compares element by element in order, so ["a", "b"] and ["b", "a"] differ.
        return x.equals(y);
    }

    /** Whether the amount is empty or zero. */
    public static boolean checkZero(String money) {
        String value = getRealMoney(money);
        if (TextUtils.isEmpty(value)) {
            // Empty or null counts as zero.
            return true;
        }
        try {
            // compareTo also treats "0.00" and "-0" as zero.
            return new BigDecimal(value).compareTo(BigDecimal.ZERO) == 0;
        } catch (NumberFormatException e) {
            // Text that is not a number is not zero.
            return false;
        }
    }

    /** a - b as a plain amount. */
    public static String stringSub(String a, String b) {
        // Empty or null sides count as zero; a non-number throws NumberFormatException. E.g.
        // stringSub("1,000.00元", "250.5") gives "749.50".
        return toDecimal(a).subtract(toDecimal(b)).toPlainString();
    }

    /** a + b as a plain amount. */
    public static String stringAdd(String a, String b) {
        // The result keeps the larger scale of the two inputs, e.g. "1.5" plus "2" gives "3.5".
        return toDecimal(a).add(toDecimal(b)).toPlainString();
    }

    /**
     * Shared parser for the arithmetic helpers. Display text is stripped by getRealMoney first,
     * and null or empty text (TextUtils.isEmpty covers both) becomes zero.
     */
    private static BigDecimal toDecimal(String money) {
        String value = getRealMoney(money);
        return TextUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value);
    }

    /** A budget usage with two decimals; it cannot fall below zero. */
    public static String getUsage(String usage) {
        BigDecimal value = toDecimal(usage);
        // A negative usage is raised to zero, e.g. "-3" gives "0.00". A positive one is rounded
        // half-up, e.g. "12.345" gives "12.35".
        if (value.compareTo(BigDecimal.ZERO) < 0) {
            value = BigDecimal.ZERO;
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The budget per month, e.g. 1200 over 12 gives "100.00". */
    public static String getAverageByBudget(String budget, int months) {
        // Zero or negative months return the whole budget undivided, which also avoids the
        // ArithmeticException a division by zero would throw.
        if (months <= 0) {
            return setFloatShow(toDecimal(budget).doubleValue());
        }
        // Rounds to two decimals half-up, e.g. "1000" over 3 gives "333.33".
        return toDecimal(budget).divide(new BigDecimal(months), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Text of the project budget bubble. */
    public static String showProjectBudget(GetProjectBudgetRes res) {
        StringBuilder sb = new StringBuilder();
        // An empty budget or fee shows the "not set" label. budgetTimeperiod is shown as given,
        // without formatting.
        sb.append("项目预算: ").append(TextUtils.isEmpty(res.budget) ? "未设置" : formatBudget2(res.budget) + "元");
        sb.append("\n费用预算: ").append(TextUtils.isEmpty(res.fee) ? "未设置" : formatBudget2(res.fee) + "元");
        sb.append("\n费用限额: ").append(TextUtils.isEmpty(res.budgetTimeperiod) ? "未设置" : res.budgetTimeperiod);
        return sb.toString();
    }

    // -------------------------------------Descriptions-------------------------------------//

    /** Label of the payee type of an expense: "0" company, "1" personal card. */
    public static String getPayeeTypeDesc(String goalType) {
        // Any other value, null included, gives "".
        if ("0".equals(goalType)) {
            return "对公";
        } else if ("1".equals(goalType)) {
            return "对私";
        }
        return "";
    }

    /** Label of the account type of a bank card: "1" personal, "2" company. */
    public static String getBankTypeDesc(String cardType) {
        if ("1".equals(cardType)) {
            return "个人账户";
        } else if ("2".equals(cardType)) {
            return "企业账户";
        }
        return "";
    }

    /** Short label of the account type in the account list. */
    public static String getBankTypeDesc2(String cardType) {
        if ("1".equals(cardType)) {
            return "个人";
        } else if ("2".equals(cardType)) {
            return "企业";
        }
        return "";
    }

    /** Phone number with the middle four digits hidden, e.g. 138****5678. */
    public static String passwordTelephone(String phone) {
        // Null or shorter than 11 characters is returned unchanged. Otherwise the first 3
        // characters are kept, then "****", then everything from index 7, e.g. "13812345678" gives
        // "138****5678".
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" for a list row: the time for today, else the date.
     */
    public static String getServerDatetimeStringInList(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return "";
        }
        String value = datetime.trim();
        try {
            // Parsing first means a malformed value falls into the catch and is shown unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value);
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            // Today is matched by text prefix in the device's time zone, which works because the
            // server format starts with yyyy-MM-dd. Today's rows show "HH:mm", e.g. "09:05"; older
            // rows show the date.
            if (value.startsWith(today)) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            }
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        } catch (Exception e) {
            return value;
        }
    }

    // -------------------------------------Text checks-------------------------------------//

    /** Digits, letters and Chinese characters only (empty passes). */
    public static boolean judgeString(String text) {
        return text == null || text.matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]*$");
    }

    /** As judgeString, and the slash "/" is allowed. */
    public static boolean judgeStringSlant(String text) {
        return text == null || text.matches("^[a-zA-Z0-9/\\u4e00-\\u9fa5]*$");
    }

    /** As judgeString, with Chinese and English brackets and hyphens. */
    public static boolean judgeStringBrackets(String text) {
        // Accepts both the ASCII and the full-width forms of brackets and hyphens.
        return text == null || text.matches("^[a-zA-Z0-9()（）\\-－\\u4e00-\\u9fa5]*$");
    }

    /** As judgeString, with Chinese and English hyphens. */
    public static boolean judgeStringLine2(String text) {
        return text == null || text.matches("^[a-zA-Z0-9\\-－\\u4e00-\\u9fa5]*$");
    }

    /** Letters and digits only. */
    private static boolean judgeStringDuty(String text) {
        // The check behind editTextChangedDutyListent; null and "" pass.
        return text == null || text.matches("^[a-zA-Z0-9]*$");
    }

    /** Whether the text is Chinese characters. */
    public static boolean judgeStringIsChinese(String text) {
        // Unlike the judge methods above, empty or null text gives false.
        return !TextUtils.isEmpty(text) && text.matches("^[\\u4e00-\\u9fa5]+$");
    }

    public static boolean isMobileNO(String mobile) {
        // Exactly 11 digits, starting with 1 and with a second digit from 3 to 9.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String email) {
        // The part after the last dot of the domain must be at least two letters.
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /** Tax number: 15, 18 or 20 letters and digits. */
    public static boolean isDuty(String duty) {
        // Only these three exact lengths pass, e.g. 16 characters are refused.
        return duty != null && duty.matches("^([A-Za-z0-9]{15}|[A-Za-z0-9]{18}|[A-Za-z0-9]{20})$");
    }

    /** Empty or only blanks. */
    public static boolean isActualEmpty(CharSequence text) {
        // trim removes every character up to ' ', so tabs and newlines also count as blank.
        return text == null || text.toString().trim().length() == 0;
    }

    // -------------------------------------Input filters and listeners-------------------------------------//

    /** Refuses emoji and other symbol characters while typing. */
    public static InputFilter inputFilter(final String title) {
        // Returning "" drops the whole inserted chunk, so a paste with one emoji is refused
        // entirely. Returning null keeps the input unchanged.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Emoji outside the basic plane arrive as surrogate pairs (type SURROGATE),
                    // and many symbols inside it have type OTHER_SYMBOL.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        App.showToast(title + "不能输入表情符号");
                        return "";
                    }
                }
                return null;
            }
        };
    }

    /** Lets through only what judgeStringSlant accepts. */
    public static InputFilter inputFilterSlant(final String title) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted part is checked, not the existing text, e.g. pasting "a/b"
                // passes and "a b" is refused.
                if (!judgeStringSlant(source.subSequence(start, end).toString())) {
                    App.showToast(title + "请输入数字、字母、汉字！");
                    return "";
                }
                return null;
            }
        };
    }

    /** Removes the character just typed (before the cursor). */
    private static void deleteLastInput(EditText editText, Editable s) {
        // The selection marks where the last input ended. From one character before the selection
        // start to its end is removed, so a selected range goes too.
        int editStart = editText.getSelectionStart();
        int editEnd = editText.getSelectionEnd();
        // With the cursor at the start there is nothing before it, so nothing is removed.
        if (editStart <= 0) {
            return;
        }
        // Both this delete and the setText below fire the text watchers again, so the checks rerun
        // on the shortened text. An over-long paste is cut back one character per pass until it
        // fits.
        s.delete(editStart - 1, editEnd);
        int tempSelection = editStart - 1;
        editText.setText(s);
        // setText moves the cursor to the start, hence the new selection. min keeps it inside the
        // text.
        editText.setSelection(Math.min(tempSelection, editText.getText().length()));
    }

    /**
     * The test a limit listener applies to the whole text of the field; false means the last input
     * is removed.
     */
    private interface CharCheck {
        boolean check(String text);
    }

    /**
     * Watches the length (over maxLength shows overMsg and removes the last input) and, when
     * check is set, the characters (a refused text shows checkMsg and removes the last input).
     */
    private static void addLimitListener(final EditText editText, final int maxLength, final String overMsg,
                                         final String checkMsg, final boolean check, final CharCheck charCheck) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit sets the flag, including text set from code.
                isTextChanged = true;
                // Length is checked before characters, so an over-long text only shows overMsg.
                if (s.length() > maxLength) {
                    App.showToast(overMsg);
                    deleteLastInput(editText, s);
                    return;
                }
                // The whole text is checked, not only the new character. With check false, only
                // the length applies.
                if (check && !charCheck.check(s.toString())) {
                    // An empty checkMsg removes the input silently.
                    if (!TextUtils.isEmpty(checkMsg)) {
                        App.showToast(checkMsg);
                    }
                    deleteLastInput(editText, s);
                }
            }
        });
    }

    /** Digits, letters and Chinese characters. */
    public static void editTextChangedListent(EditText editText, int maxLength, String overMsg, String checkMsg, boolean check) {
        addLimitListener(editText, maxLength, overMsg, checkMsg, check, new CharCheck() {
            @Override
            public boolean check(String text) {
                return judgeString(text);
            }
        });
    }

    /** As editTextChangedListent; blanks are allowed as well. */
    public static void editTextChangedListent2(EditText editText, int maxLength, String overMsg, String checkMsg, boolean check) {
        addLimitListener(editText, maxLength, overMsg, checkMsg, check, new CharCheck() {
            @Override
            public boolean check(String text) {
                // Plain spaces are removed before the check, so "a b" passes; tabs are still
                // refused.
                return judgeString(text.replaceAll(" ", ""));
            }
        });
    }

    /** Digits, letters, Chinese characters and "/". */
    public static void editTextChangedListentSlant(EditText editText, int maxLength, String overMsg, String checkMsg, boolean check) {
        addLimitListener(editText, maxLength, overMsg, checkMsg, check, new CharCheck() {
            @Override
            public boolean check(String text) {
                return judgeStringSlant(text);
            }
        });
    }

    /** Names of clients: also brackets and hyphens. */
    public static void editTextChangedClientNameListent(EditText editText, int maxLength, String overMsg, String checkMsg, boolean check) {
        addLimitListener(editText, maxLength, overMsg, checkMsg, check, new CharCheck() {
            @Override
            public boolean check(String text) {
                return judgeStringBrackets(text);
            }
        });
    }

    /** Tax numbers and codes: letters and digits. */
    public static void editTextChangedDutyListent(EditText editText, int maxLength, String overMsg, String checkMsg, boolean check) {
        addLimitListener(editText, maxLength, overMsg, checkMsg, check, new CharCheck() {
            @Override
            public boolean check(String text) {
                return judgeStringDuty(text);
            }
        });
    }

    /** Card code names: digits, letters, Chinese characters and hyphens. */
    public static void editTextChangedCardCodeListen(EditText editText, int maxLength, String overMsg, String checkMsg, boolean check) {
        addLimitListener(editText, maxLength, overMsg, checkMsg, check, new CharCheck() {
            @Override
            public boolean check(String text) {
                return judgeStringLine2(text);
            }
        });
    }

    /**
     * As editTextChangedCardCodeListen; the first time the field gets the focus its text is
     * cleared.
     */
    public static void editTextChangedCardCodeWithFirstClearListen(final EditText editText, int maxLength, String overMsg, String checkMsg, boolean check) {
        // mCleared belongs to this listener instance. Only the first focus clears the preset text;
        // later focuses keep what was typed. A later setOnFocusChangeListener on the field
        // replaces this listener.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            private boolean mCleared;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !mCleared) {
                    mCleared = true;
                    editText.setText("");
                }
            }
        });
        // The clearing setText also passes through these watchers, and empty text passes them.
        editTextChangedCardCodeListen(editText, maxLength, overMsg, checkMsg, check);
    }

    /**
     * Length limit, and with check set a regular expression the whole text must match
     * (checkMsg shown otherwise).
     */
    public static void generalEditTextChangedListent(EditText editText, int maxLength, String overMsg,
                                                     String checkMsg, final String regex, boolean check) {
        // An empty regex turns the character check off, so text.matches is never called with an
        // empty pattern.
        addLimitListener(editText, maxLength, overMsg, checkMsg, check && !TextUtils.isEmpty(regex), new CharCheck() {
            @Override
            public boolean check(String text) {
                // Empty text always passes, so the field can be cleared. matches needs the whole
                // text to fit, e.g. "\\d{0,4}" refuses "12a".
                return text.length() == 0 || text.matches(regex);
            }
        });
    }

    /** As generalEditTextChangedListent, and the counter view shows "length/maxLength". */
    public static void generalEditTextChangedListentWithTv(final EditText editText, final int maxLength, String overMsg,
                                                           String checkMsg, String regex, boolean check, final TextView countView) {
        generalEditTextChangedListent(editText, maxLength, overMsg, checkMsg, regex, check);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // min keeps the counter at maxLength in the pass where the text is still over the
                // limit before it is cut back.
                countView.setText(Math.min(s.length(), maxLength) + "/" + maxLength);
            }
        });
        // Shows the counter for text already in the field before any edit.
        countView.setText(Math.min(editText.getText().length(), maxLength) + "/" + maxLength);
    }

    /**
     * The value may not exceed max: a larger value shows msg and removes the last input. The
     * clear button shows while there is text and empties the field.
     */
    public static void numLimit(final EditText editText, final BigDecimal max, final String msg, final ImageView cleanView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cleanView != null) {
                    // The clear button shows only while the field has text and the focus.
                    cleanView.setVisibility(s.length() > 0 && editText.hasFocus() ? View.VISIBLE : View.GONE);
                }
                if (s.length() == 0) {
                    return;
                }
                try {
                    // compareTo ignores scale: with max 100, "100.0" passes and "100.01" is
                    // refused with msg.
                    if (new BigDecimal(s.toString()).compareTo(max) > 0) {
                        App.showToast(msg);
                        deleteLastInput(editText, s);
                    }
                } catch (NumberFormatException e) {
                    // Text BigDecimal cannot read, such as "." alone or "1.2.", loses its last
                    // character without a toast.
                    deleteLastInput(editText, s);
                }
            }
        });
        if (cleanView != null) {
            cleanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing runs the watcher, which then hides the clear button.
                    editText.setText("");
                }
            });
        }
    }

    /**
     * Amount field: while typing at most 9 integer digits and 2 decimals ("." first becomes
     * "0."); without the focus the amount is shown grouped with two decimals and 元, e.g. 1234.5
     * as "1,234.50元", and with the focus as the plain number.
     */
    public static void trantAmountTextWithMoneyChangedListener(final EditText editText) {
        addAmountListener(editText, null, null);
    }

    /** As trantAmountTextWithMoneyChangedListener, with a clear button shown while editing. */
    public static void trantAmountTextWithMoneyCleanChangedListener(EditText editText, ImageView cleanView) {
        addAmountListener(editText, cleanView, null);
    }

    /** As above; the listener also hears every focus change of the field. */
    public static void trantAmountTextWithMoneyCleanChangedListener(EditText editText, ImageView cleanView, OnEditTextChangeListen listen) {
        addAmountListener(editText, cleanView, listen);
    }

    /**
     * The focus listener switches the field between two forms: unfocused, a formatted amount with
     * 元; focused, the plain number. The text watcher enforces the digit limits only while the
     * field has the focus. Both share the same EditText and optional clear button. Setting this
     * replaces any other focus listener on the field.
     */
    private static void addAmountListener(final EditText editText, final ImageView cleanView, final OnEditTextChangeListen listen) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The shown text is stripped first, so both the plain and the formatted forms can
                // be read.
                String money = getRealMoney(editText.getText().toString());
                if (!hasFocus) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(money)) {
                        try {
                            // E.g. "1234.5" becomes "1,234.50元". A value formatBudget2 cannot
                            // parse is kept as it is, with 元 appended.
                            editText.setText(formatBudget2(money) + "元");
                        } catch (NumberFormatException e) {
                            editText.setText(money);
                        }
                    }
                    if (cleanView != null) {
                        cleanView.setVisibility(View.GONE);
                    }
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // This setText runs while the field has the focus, so the watcher checks the
                    // plain amount again.
                    editText.setText(money);
                    editText.setSelection(editText.getText().length());
                    if (cleanView != null) {
                        cleanView.setVisibility(TextUtils.isEmpty(money) ? View.GONE : View.VISIBLE);
                    }
                }
                if (listen != null) {
                    // The listener is told after the text has been switched to the new form.
                    listen.onFocusChange(hasFocus);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is also set when the focus listener rewrites the text.
                isTextChanged = true;
                if (cleanView != null) {
                    cleanView.setVisibility(editText.hasFocus() && s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                // Rewrites made while unfocused, such as "1,234.50元", skip the digit checks.
                if (!editText.hasFocus()) {
                    return;
                }
                String amount = getRealMoney(s.toString());
                // E.g. ".5" becomes "0.5". The setText reruns this watcher on the new text, so the
                // return skips checking the old one.
                if (amount.startsWith(".")) {
                    editText.setText("0" + amount);
                    editText.setSelection(editText.getText().length());
                    return;
                }
                // split drops trailing empty parts, so "12." gives ["12"] and a trailing point is
                // allowed.
                String[] m = amount.split("\\.");
                // Ten integer digits are refused, e.g. "1234567890" loses its last digit, so
                // amounts stay below one billion yuan.
                if (m.length > 0 && m[0].length() > 9) {
                    App.showToast(MONEY_OVER_LIMIT);
                    deleteLastInput(editText, s);
                    return;
                }
                // A third decimal is removed without a toast, e.g. "1.234" becomes "1.23" when the
                // cursor is at the end.
                if (m.length > 1 && m[1].length() > 2) {
                    deleteLastInput(editText, s);
                }
            }
        });
        if (cleanView != null) {
            cleanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        }
    }

    // -------------------------------------Focus and keyboard-------------------------------------//

    /** Moves the focus to the view (so an edited field loses it). */
    public static void getFocusable(View view, boolean focusable) {
        // Both flags are set because requestFocus in touch mode only succeeds on a view that is
        // focusable in touch mode.
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (focusable) {
            view.requestFocus();
        }
    }

    /** The root layout takes the focus and the keyboard is hidden. */
    public static void rootLyFocs(View root) {
        // The root takes the focus first, so an edited field loses it and its focus listener can
        // format the value. Then the keyboard is hidden.
        getFocusable(root, true);
        InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    /** Every field of the screen loses the focus and the keyboard is hidden. */
    public static void allEtsloseFocus(Activity activity, ViewGroup root) {
        // If nothing has the focus, the keyboard is left alone and only the root takes the focus.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        getFocusable(root, true);
    }

    /**
     * Hides the keyboard unconditionally, using the field's window token.
     */
    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard unless the user opened it explicitly. */
    public static void hideSoftInput1(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves open a keyboard shown with SHOW_FORCED, such as the one
            // showSoftInput2 opens.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * SHOW_IMPLICIT may be ignored when the field is not yet focused or laid out; showSoftInput2
     * waits and forces instead.
     */
    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the keyboard once the field is laid out (after a short delay). */
    public static void showSoftInput2(final EditText editText) {
        // The 200 ms delay lets the field attach and take the focus before the request.
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 200);
    }

    // -------------------------------------Views-------------------------------------//

    /** Single line that scrolls when the text is too long. */
    public static void setTextMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        textView.setMarqueeRepeatLimit(-1);
        // A marquee only runs on a selected view; selecting it starts the scroll without the
        // focus.
        textView.setSelected(true);
        // Not focusable, so the label never takes the focus from input fields.
        textView.setFocusable(false);
    }

    public static int dip2px(int dp, Context context) {
        // The cast truncates, e.g. 10dp at density 1.33 gives 13px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A bubble with the message below the anchor, two thirds of the screen wide. */
    public static void bubblePop(Activity activity, View anchor, String msg) {
        BubblePopupWindow popup = new BubblePopupWindow(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.pop_bunnle_view, null);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        tvContent.setText(msg);
        // Integer division comes first, e.g. a 1080px screen gives 360 * 2 = 720.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 3 * 2;
        popup.setParam(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBubbleView(v);
        popup.show(anchor, Gravity.BOTTOM, anchor.getWidth() / 2);
    }

    /**
     * QR code of the content in the given colours, with the logo in the middle taking logoPercent
     * of the width.
     */
    public static Bitmap createQRCodeBitmap(String content, int size, int colorBlack, int colorWhite, Bitmap logo, float logoPercent) {
        // Empty content or a non-positive size gives null, as does any encoding failure below.
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H tolerates the most damaged modules, which is what lets the logo cover the
            // centre and the code still scan.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of one module leaves a narrow quiet border inside the bitmap.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Fills the pixels row by row; a set matrix bit is a dark module and gets
                    // colorBlack.
                    pixels[y * size + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            // logoPercent must lie strictly between 0 and 1. E.g. size 400 with 0.2 gives logoSize
            // 80 and left 160, so the logo fills 160..240 on both axes.
            if (logo != null && logoPercent > 0 && logoPercent < 1) {
                int logoSize = (int) (size * logoPercent);
                int left = (size - logoSize) / 2;
                Canvas canvas = new Canvas(bitmap);
                // A null source rect draws the whole logo, scaled into the target square.
                canvas.drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // -------------------------------------Pages and lists-------------------------------------//

    public static String getRequestPage(Page page) {
        // Page number as text for the request parameters.
        return String.valueOf(page.getCurrentPage());
    }

    /**
     * Page size as text for the request parameters.
     */
    public static String getRequestRows(Page page) {
        return String.valueOf(page.getPageSize());
    }

    /** Compares names letter by letter, Chinese characters by their pinyin. */
    private static int compareName(String a, String b) {
        // Null names sort like "".
        String name1 = a == null ? "" : a;
        String name2 = b == null ? "" : b;
        int count = Math.min(name1.length(), name2.length());
        for (int i = 0; i < count; i++) {
            String c1 = String.valueOf(name1.charAt(i));
            String c2 = String.valueOf(name2.charAt(i));
            if (c1.equals(c2)) {
                continue;
            }
            // Only when both characters are Chinese are they replaced by their pinyin. A Latin
            // character against a Chinese one compares raw code points, so Latin letters come
            // first.
            if (judgeStringIsChinese(c1) && judgeStringIsChinese(c2)) {
                c1 = PinyinUtils.getPingYin(c1);
                c2 = PinyinUtils.getPingYin(c2);
            }
            int num = c1.compareTo(c2);
            // If both pinyin are equal, the loop moves on to the next character, so two
            // same-sounding characters count as equal at that position.
            if (num != 0) {
                return num;
            }
        }
        // When one name is a prefix of the other, the shorter one sorts first, e.g. "AB" before
        // "ABC".
        return name1.length() - name2.length();
    }

    /** Projects sorted by name. */
    public static ArrayList<QueryProjectListRes.Projects> doSortAMBProjectList(ArrayList<QueryProjectListRes.Projects> list) {
        // Sorts in place and returns the same list. Collections.sort is stable, so equal names
        // keep their order.
        Collections.sort(list, new Comparator<QueryProjectListRes.Projects>() {
            @Override
            public int compare(QueryProjectListRes.Projects o1, QueryProjectListRes.Projects o2) {
                return compareName(o1.name, o2.name);
            }
        });
        return list;
    }

    /** Project fees sorted by project name. */
    public static <T extends List<GetProjectFeeRes.ProjectFee>> T doSortProjectFee(T list) {
        // Sorts the given list in place and returns it with its own type.
        Collections.sort(list, new Comparator<GetProjectFeeRes.ProjectFee>() {
            @Override
            public int compare(GetProjectFeeRes.ProjectFee o1, GetProjectFeeRes.ProjectFee o2) {
                return compareName(o1.projectName, o2.projectName);
            }
        });
        return list;
    }

    /** Departments sorted by name. */
    public static ArrayList<GetGroupListRes.Groups> doSortDepartmentList(ArrayList<GetGroupListRes.Groups> list) {
        // Sorts in place by compareName, the same ordering as the project list.
        Collections.sort(list, new Comparator<GetGroupListRes.Groups>() {
            @Override
            public int compare(GetGroupListRes.Groups o1, GetGroupListRes.Groups o2) {
                return compareName(o1.name, o2.name);
            }
        });
        return list;
    }

    /** The role names joined with "、". */
    public static String getRoleNames(ArrayList<GetGroupListRes.Roles> roles) {
        StringBuilder sb = new StringBuilder();
        // A null list gives "". Empty names are skipped, so "、" never appears twice in a row or at
        // the ends.
        if (roles != null) {
            for (GetGroupListRes.Roles role : roles) {
                if (TextUtils.isEmpty(role.name)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(role.name);
            }
        }
        return sb.toString();
    }

    // -------------------------------------Contacts-------------------------------------//

    /** A contact of the phone book. */
    public static class Contact implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized Contact objects readable as long as the fields
         * stay compatible.
         */
        private static final long serialVersionUID = 1L;
        public String name;
        public String phone;
    }

    /**
     * Receives the phone book read by getContacts.
     */
    public interface OnGetContactListen {
        void getContact(ArrayList<Contact> list);
    }

    /**
     * Told about every focus change of an amount field, after its text was switched.
     */
    public interface OnEditTextChangeListen {
        void onFocusChange(boolean hasFocuse);
    }

    /** Reads the phone book off the UI thread; the listener is called on that thread. */
    public static void getContacts(final OnGetContactListen listen) {
        // Each call starts a new thread. The listener runs on that worker thread, so any view
        // update must be posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Contact> list = new ArrayList<>();
                for (ContactBean bean : ContentApi.queryContactList()) {
                    Contact contact = new Contact();
                    // A missing display name becomes "".
                    contact.name = bean.displayName == null ? "" : bean.displayName;
                    // Spaces and hyphens are removed, e.g. "138 1234-5678" becomes "13812345678";
                    // a null phone stays null.
                    contact.phone = bean.phone == null ? null : bean.phone.replaceAll(" ", "").replaceAll("-", "");
                    list.add(contact);
                }
                listen.getContact(list);
            }
        }).start();
    }

    /**
     * Collects the phone-book numbers in the same normalized form as getContacts. The set makes
     * each lookup in markPhoneContacts constant time.
     */
    private static Set<String> localPhones(List<ContactBean> localList) {
        Set<String> phones = new HashSet<>();
        if (localList != null) {
            for (ContactBean bean : localList) {
                if (bean.phone != null) {
                    // Entries without a phone are skipped.
                    phones.add(bean.phone.replaceAll(" ", "").replaceAll("-", ""));
                }
            }
        }
        return phones;
    }

    /** Company contacts; those also in the phone book are marked. */
    public static List<ContactVO> mergeServerAndLocalContact(ArrayList<QueryContactListRes.List> serverList, List<ContactBean> localList) {
        // Converts the server list, then marks the entries whose phone is in the phone book.
        return markPhoneContacts(serverContact(serverList), localList);
    }

    /**
     * The same marking for applicants, which carry no roles.
     */
    public static List<ContactVO> mergeServerAndLocalContactbyOperated(ArrayList<QueryApplicantListRes.List> serverList, List<ContactBean> localList) {
        return markPhoneContacts(serverApplicant(serverList), localList);
    }

    /**
     * Marks the entries in place and returns the same list. A null phone is never marked.
     */
    private static List<ContactVO> markPhoneContacts(List<ContactVO> result, List<ContactBean> localList) {
        Set<String> phones = localPhones(localList);
        for (ContactVO vo : result) {
            vo.isPhoneContact = vo.phone != null && phones.contains(vo.phone);
        }
        return result;
    }

    /**
     * Copies id, phone, name and roles of each server contact into a ContactVO. A null list gives
     * an empty result.
     */
    public static List<ContactVO> serverContact(ArrayList<QueryContactListRes.List> serverList) {
        List<ContactVO> result = new ArrayList<>();
        if (serverList != null) {
            for (QueryContactListRes.List item : serverList) {
                ContactVO vo = new ContactVO();
                vo.workerId = item.id;
                vo.phone = item.cellphone;
                vo.displayName = item.name;
                vo.roles.addAll(item.roles);
                vo.roleDetail = item.roleDetail;
                result.add(vo);
            }
        }
        return result;
    }

    /**
     * Like serverContact for workers; it also copies the director flag.
     */
    public static List<ContactVO> serverContact2(ArrayList<QueryWorkerListRes.Workers> workers) {
        List<ContactVO> result = new ArrayList<>();
        if (workers != null) {
            for (QueryWorkerListRes.Workers item : workers) {
                ContactVO vo = new ContactVO();
                vo.workerId = item.id;
                vo.phone = item.cellphone;
                vo.displayName = item.name;
                vo.roles.addAll(item.roles);
                vo.roleDetail = item.roleDetail;
                vo.isDirector = item.director;
                result.add(vo);
            }
        }
        return result;
    }

    /**
     * Only workerId, phone and name are copied for applicants.
     */
    public static List<ContactVO> serverApplicant(ArrayList<QueryApplicantListRes.List> serverList) {
        List<ContactVO> result = new ArrayList<>();
        if (serverList != null) {
            for (QueryApplicantListRes.List item : serverList) {
                ContactVO vo = new ContactVO();
                vo.workerId = item.workerId;
                vo.phone = item.cellphone;
                vo.displayName = item.name;
                result.add(vo);
            }
        }
        return result;
    }

    /** The contacts without the user himself. */
    public static List<ContactVO> dContactVOs(List<ContactVO> list, String userId) {
        List<ContactVO> result = new ArrayList<>();
        if (list != null) {
            for (ContactVO vo : list) {
                // Matches by phone, as checkUsetID does. A null userId keeps every contact.
                if (userId == null || !userId.equals(vo.phone)) {
                    result.add(vo);
                }
            }
        }
        return result;
    }

    // -------------------------------------Files-------------------------------------//

    public static String getUUID() {
        // 32 hex characters without dashes.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /** The file at the path, or null when there is none. */
    public static File getFile(String path) {
        // An empty path, or a path with no file behind it, gives null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /** The last part of a path or url. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Backslashes count as separators, e.g. "a\\b\\c.pdf" gives "c.pdf"; a path ending in "/"
        // gives "".
        String value = path.replace('\\', '/');
        return value.substring(value.lastIndexOf('/') + 1);
    }

    /** The extension of a file name without the point, or "" when there is none. */
    public static String getFileType(String fileName) {
        if (fileName == null) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        // The last dot counts, e.g. "a.tar.gz" gives "gz". Lower-casing with Locale.ROOT gives the
        // same result on every device locale.
        return index < 0 ? "" : fileName.substring(index + 1).toLowerCase(Locale.ROOT);
    }

    /** The id of an attachment url: its last part without the extension. */
    public static String getFileNameId(String url) {
        String name = getFileName(url);
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf('.');
        // E.g. "x/123.jpg" gives "123"; a name without a dot is returned whole.
        return index < 0 ? name : name.substring(0, index);
    }

    /** The id of an attachment url kept in its last but one part. */
    public static String getFileNamePenultimateId(String url) {
        if (url == null) {
            return null;
        }
        String[] parts = url.replace('\\', '/').split("/");
        // E.g. "a/123/file.jpg" gives "123"; a url with a single part returns that part.
        return parts.length >= 2 ? parts[parts.length - 2] : parts[parts.length - 1];
    }

    /**
     * A name not yet used as virtualName in the list: the real name, else "name(1).ext",
     * "name(2).ext", ...
     */
    public static String getReFileName(String realName, int index, ArrayList<FileNamePO> list) {
        String name = realName;
        if (index > 0) {
            int dot = realName.lastIndexOf('.');
            // The number goes before the last dot, e.g. ("report.pdf", 2) gives "report(2).pdf";
            // without a dot it is appended at the end.
            name = dot < 0 ? realName + "(" + index + ")" : realName.substring(0, dot) + "(" + index + ")" + realName.substring(dot);
        }
        if (list != null) {
            for (FileNamePO po : list) {
                if (name.equals(po.virtualName)) {
                    // On any clash the method retries with index + 1, rescanning the whole list
                    // each time; the first free number wins.
                    return getReFileName(realName, index + 1, list);
                }
            }
        }
        return name;
    }

    /**
     * Delegates to the File version; an empty path gives 0.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getFileSize(new File(path));
    }

    /**
     * A null or missing file gives 0.
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * Recurses into subfolders. A null from listFiles (not a folder, or unreadable) adds 0.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /** Size with its unit, e.g. "1.50MB". */
    public static String getFileSizeUnit(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Steps by 1024: 1536 gives "1.50KB" and 1572864 gives "1.50MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024) + "MB";
        }
        return df.format(size / 1024.0 / 1024 / 1024) + "GB";
    }

    /** Size with its unit and one decimal, e.g. "1.5M". */
    public static String fileSizeName(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        // The same steps with one decimal and a one-letter unit, e.g. 1536 gives "1.5K".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024) + "M";
        }
        return df.format(size / 1024.0 / 1024 / 1024) + "G";
    }

    /**
     * State of a downloaded attachment: "2" complete, "0" not (completely) there yet.
     */
    public static String checkFile(String dir, String fileName, long size) {
        File file = new File(dir, fileName);
        // Only an exact size match counts as complete; a file of any other length gives "0".
        if (file.exists() && file.length() == size) {
            return "2";
        }
        return "0";
    }

    /** Deletes what is in the folder; with deleteThisPath the folder (or file) itself too. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Children are removed first, because a directory can only be deleted once it is empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are always removed together with themselves.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        // With deleteThisPath false, the emptied folder itself is kept. The result of delete is
        // not checked.
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /** The file contents as Base64. */
    public static String getFileToString(File file) {
        byte[] bytes = FileUtils.fileToBytes(file);
        // If FileUtils gives no bytes, the result is null.
        if (bytes == null) {
            return null;
        }
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /**
     * The address of an image on the server: a path (backslashes removed) is put after mHost, a
     * full http(s) address stays as it is.
     */
    public static String getFullImageUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Every backslash is removed, not turned into a slash, e.g. "img\\/a.png" becomes
        // "img/a.png".
        String url = path.replace("\\", "");
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = App.getInstance().mHost;
        // A "/" is added only when neither mHost ends with one nor the path starts with one, e.g.
        // "img/a.png" becomes mHost + "/img/a.png".
        if (!url.startsWith("/") && !host.endsWith("/")) {
            url = "/" + url;
        }
        return host + url;
    }

    /** Icon of an attachment by its file type. */
    public static int getAttachmentLogo(String fileType) {
        // Matching ignores case, so "PDF" gets the pdf icon; null gets the unknown icon.
        String type = fileType == null ? "" : fileType.toLowerCase(Locale.ROOT);
        switch (type) {
            case "doc":
            case "docx":
                return R.mipmap.ic_file_doc;
            case "xls":
            case "xlsx":
                return R.mipmap.ic_file_xls;
            case "pdf":
                return R.mipmap.ic_file_pdf;
            case "ppt":
            case "pptx":
                return R.mipmap.ic_file_ppt;
            case "zip":
            case "rar":
            case "7z":
                return R.mipmap.ic_file_zip;
            case "txt":
                return R.mipmap.ic_file_txt;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.mipmap.ic_file_image;
            default:
                return R.mipmap.ic_file_unknown;
        }
    }

    /** Opens the file with an app that shows its type. */
    public static void openFile(File file) {
        App app = App.getInstance();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(file.getName()));
        if (type == null) {
            type = "*/*";
        }
        // Passes a FileProvider content uri instead of the file path.
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read it, and NEW_TASK is needed to start
        // from the application context.
        Uri uri = MyFileProvider.getUriForFile(app, "com.dranorex.cloudcashier.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        try {
            app.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // If no app can open the type, a toast is shown instead of a crash.
            App.showToast("没有可以打开此文件的应用");
        }
    }

    /** The media store uri of an image file; the image is added to the store when missing. */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks the image up by its absolute path in the DATA column.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                // A found row gives the store's uri with its id appended.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Not in the store but on disk: a new row is inserted and its uri returned. A missing file
        // gives null.
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /** A content uri of the file that other apps may open, given by the app's FileProvider. */
    public static Uri getFilesContentUri(Context context, File file) {
        // Uses the same provider authority as openFile.
        return MyFileProvider.getUriForFile(context, "com.dranorex.cloudcashier.fileprovider", file);
    }

    /** The file path of a file or content uri. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is treated as a plain file path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if ("content".equals(scheme)) {
            // For content uris the DATA column is read. Providers without that column give null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, leaving path null.
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    // -------------------------------------Network-------------------------------------//

    /** true when the device is on wifi, as its callers read it (false: mobile data, or no network). */
    public static boolean getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only for a connected wifi network. A missing manager, no active network, or any
        // other network type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
