/*
 * Turns numbers, dates, money amounts, bank card numbers and phone numbers into display strings,
 * and keeps a card-number input grouped in fours as the user types. The decimal helpers parse
 * their argument's toString() into a BigDecimal, apply a DecimalFormat pattern, and return null
 * when parsing fails or the value is null. The amount-in-words path runs splitNum, which spells
 * every digit with its unit through the private numFormat, and then cleanZero, which collapses the
 * zeros that spelling leaves behind. The card helpers build on each other: the masking form stars
 * out the middle digits first and then groups the result.
 */
package com.dranorex.finwork.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 * 功能描述：格式化工具类 <br>
 **/

public class FormatUtils {

    /**
     * 保留两位小数，小数位两位不足auto填充0，且缺失几位补几个0
     * 例如：传入Object 200，返回值：200.00
     *
     * @param value
     * @return String
     */
    public static String saveTwoDecimalPlaces(Object value) {
        if (value == null) return null;
        String data = null;
        try {
            // DecimalFormat rounds half-even and uses the default locale's separators, e.g. 1234.5
            // gives "1,234.50" and 0.125 gives "0.12".
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            data = decimalFormat.format(new BigDecimal(value.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 保留1位小数，小数位一位不足auto填充0，且缺失几位补几个0
     * 例如：传入Object 0.1234 返回0.1
     *
     * @param value
     * @return String
     */
    public static String saveOneDecimalPlaces(Object value) {
        String data = null;
        try {
            // A null value throws inside the try and yields null, like unparseable text; half-even
            // rounding makes 0.25 give "0.2".
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.0");
            data = decimalFormat.format(new BigDecimal(value.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 最多保留4位小数，至少保留2位小数，不足2位时用0填充
     * 例如：传入Object 0.12 返回0.12
     *
     * @param value
     * @return String
     */
    public static String saveFourDecimalPlaces(Object value) {
        String data = null;
        try {
            // Two to four fraction digits: 1.5 gives "1.50", 1.23456 gives "1.2346".
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00##");
            data = decimalFormat.format(new BigDecimal(value.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 格式化数字，具体要保留几位小数请自行定制DecimalFormat类的format方法
     * 例如：传入format为"#,##0.00"即保留两位小数，点位不足用0填充，且缺失几位补几个0
     *
     * @param value
     * @param format
     * @return String
     */
    public static String numFormat(Object value, String format) {
        String data = null;
        try {
            // An invalid pattern throws IllegalArgumentException, which is caught like a parse
            // failure and gives null.
            DecimalFormat decimalFormat = new DecimalFormat(format);
            data = decimalFormat.format(new BigDecimal(value.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 保留两位小数，小数位两位不足则不填充0
     *
     * @param value
     * @return String
     */
    public static String saveTwoDecimalPlaces2(Object value) {
        String data = null;
        try {
            // With no required digits, 1200 gives "1,200", 1200.5 gives "1,200.5" and 0.5 gives
            // ".5".
            DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
            data = decimalFormat.format(new BigDecimal(value.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能描述：格式化日期 <br>
     *
     * @param dateTime 日期
     * @param pattern  格式化格式
     * @return String
     **/
    public static String formatDate(Date dateTime, String pattern) {
        /* 格式化显示 */
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
                Locale.getDefault());
        // The pattern is compiled on every call; a new SimpleDateFormat each time also avoids
        // sharing that non-thread-safe class.
        return simpleDateFormat.format(dateTime);
    }

    /***
     * 保留两位小数，如果不足自动补0
     *
     * @param money
     * @return
     */
    public static String formatMoneyKeepFen(double money) {
        // BigDecimal.valueOf uses the double's shortest decimal form, e.g. 1.005 rounds to "1.01".
        BigDecimal bigDecimal = BigDecimal.valueOf(money);
        // HALF_UP on the decimal form gives 2.5 as "2.50" and 2.345 as "2.35"; toPlainString
        // avoids exponent notation for small or large values.
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString();
    }

    /***
     * 格式化人民币显示
     *
     * @param moneyStr
     * @return
     */
    public static String formatMoney(String moneyStr) {
        try {
            // Unparseable or null input skips formatting and the original string (or null) is
            // returned as is.
            Double money = Double.parseDouble(moneyStr);
            // The China currency format adds a yen sign and thousands separators, e.g. "1234.5"
            // becomes "¥1,234.50" with two decimals.
            moneyStr = NumberFormat.getCurrencyInstance(Locale.CHINA).format(money);
        } catch (Exception e) {
        }
        return moneyStr;
    }

    /**
     * 格式化金额，去掉货币符号和括号
     *
     * @param moneyStr
     * @return
     */
    public static String formatMoneyNoWithRMBTip(String moneyStr) {
        moneyStr = formatMoney(moneyStr);
        // Both the half-width and full-width yen signs are removed, since the currency format may
        // produce either one.
        moneyStr = moneyStr.replaceAll("¥", "");
        moneyStr = moneyStr.replaceAll("￥", "");
        moneyStr = moneyStr.replaceAll("\\(", "");
        moneyStr = moneyStr.replaceAll("\\)", "");
        return moneyStr;
    }

    /***
     * 保留两位小数，如果整格为元那么因去掉小数位
     *
     * @param money
     * @return
     */
    public static String formatMoneyKeepYuanOrFen(double money) {
        // new BigDecimal(double) keeps the exact binary value, so 1.005, stored just below that,
        // rounds to 1.00 here and prints as "1", unlike formatMoneyKeepFen.
        BigDecimal bigDecimal = new BigDecimal(money);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        bigDecimal = bigDecimal.stripTrailingZeros();//去掉末尾的0，如果有的话
        // toPlainString undoes the exponent that stripTrailingZeros can leave, e.g. 100.00 strips
        // to 1E+2 and prints as "100".
        String string = bigDecimal.toPlainString();
        if (string.indexOf('.') > 0) {
            string = string.replaceAll("0+?$", "");
            string = string.replaceAll("[.]$", "");
        }
        return string;
    }

    /***
     * 以“4位数字隔开”的方式显示银行卡号
     *
     * @param et
     */
    public static void formatBankAccount(final TextView et) {
        formatBankAccount(et, null);
    }

    /***
     * 以“4位数字隔开”的方式显示银行卡号 具体的方式为：4位数字后面增加1个空格
     *
     * @param et
     */
    public static void formatBankAccount(final TextView et, final ImageView clearBtn) {
        // The clear button is wired only when given; it empties the field and hides itself, and is
        // shown only while the field has focus and text.
        if (clearBtn != null) {
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et.setText(null);
                    clearBtn.setVisibility(View.GONE);
                }
            });
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !TextUtils.isEmpty(et.getText())) {
                        clearBtn.setVisibility(View.VISIBLE);
                    } else {
                        clearBtn.setVisibility(View.GONE);
                    }
                }
            });
        }
        et.addTextChangedListener(new TextWatcher() {
            // State shared across the three callbacks of one edit: beforeTextChanged records the
            // old length and space count, onTextChanged copies the new text and decides whether to
            // regroup, and afterTextChanged rewrites it.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0; // 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                if (onTextLength != beforeTextLength) {
                    // 在预编辑下不作处理
                    if (onTextLength > 3) {
                        // isChanged stays true through the et.setText call below, so the nested
                        // callbacks that setText fires land on the else path, reset it to false
                        // and skip regrouping, which stops endless recursion.
                        if (!isChanged) {
                            isChanged = true;
                            return;
                        }
                    }
                }
                isChanged = false;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = et.getSelectionEnd();
                    int index = 0;
                    // All spaces are dropped first so the grouping is recomputed from the bare
                    // digits wherever the user typed or deleted.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Each group takes 4 digits plus 1 space, so the positions step by 5;
                        // "123456789" becomes "1234 5678 9". Only five spaces are ever inserted,
                        // so characters past the 24th stay ungrouped.
                        if (index == 4 || index == 9 || index == 14 || index == 19 || index == 24) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right by the spaces added in this edit; when spaces are
                    // removed, it is left where it was.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    et.setText(str);
                    // The cast requires the view to hold an Editable, as an EditText does.
                    Editable etable = (Editable) et.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                if (clearBtn != null) {
                    if (et.isFocused() && !TextUtils.isEmpty(s)) {
                        clearBtn.setVisibility(View.VISIBLE);
                    } else {
                        clearBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 格式化银行卡号，返回格式是xxxx xxxx xxxx xxxx
     *
     * @param bankCardno
     * @return String
     */
    public static String formatBankCardno(String bankCardno) {
        if (!TextUtils.isEmpty(bankCardno)) {
            // A space follows every 4 characters except at the very end: "12345678" becomes "1234
            // 5678" with no trailing space.
            return bankCardno.replaceAll(".{4}(?!$)", "$0 ");
        } else {
            return bankCardno;
        }
    }

    /**
     * 模糊处理银行卡，保留前4位和后3位，中间固定用8个星号*代替
     *
     * @param bankCardno
     * @return String
     */
    public static String plusStarBankCardno(String bankCardno) {
        if (TextUtils.isEmpty(bankCardno)) {
            return "";
        }
        if (bankCardno.length() < 7) {
            return bankCardno;
        }
        // Always exactly 8 stars whatever the length: "6222021234567890" gives "6222********890";
        // inputs shorter than 7 characters are returned unmasked.
        return bankCardno.substring(0, 4) + "********" + bankCardno.substring(bankCardno.length() - 3, bankCardno.length());
    }

    /**
     * 每4个字符后增加一个制表符
     */
    public static String bankPulsKongGe(String bankCardno) {
        if (TextUtils.isEmpty(bankCardno)) {
            return "";
        }
        if (bankCardno.length() < 5) {
            return bankCardno;
        }
        // Unlike formatBankCardno, every full group gets a tab, including the last one: "12345678"
        // gives "1234\t5678\t".
        return bankCardno.replaceAll("(.{4})", "$1\t");
    }

    /**
     * 加密并格式化银行卡号，返回格式是xxxx xxxx xxxx xxxx
     *
     * @param bankCardno
     * @return String
     */
    public static String formatBankCardCryptography(String bankCardno) {
        if (TextUtils.isEmpty(bankCardno)) {
            return "";
        }
        // Masking comes before grouping so the stars are grouped too: "6222021234567890" ends as
        // "6222 **** **** 890".
        bankCardno = plusStarBankCardno(bankCardno);
        bankCardno = formatBankCardno(bankCardno);
        return bankCardno;
    }

    /**
     * 清除字符串开头及多余的零
     *
     * @param str
     * @return
     */
    public static String cleanZero(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Input is expected in the digit-then-unit form built by splitNum, so each leading zero is
        // dropped with its unit (2 characters). "零元零角零分" empties completely here and returns "零".
        while (str.charAt(0) == '零') {
            str = str.substring(2);

            if (str.length() == 0) {
                return "零";
            }
        }

        String[] strIgnore = {"零仟", "零佰", "零拾"}; // 忽略的字符串
        String[] strIn = {"零亿", "零万", "零元"}; // 字符串当中的替先字符串
        String[] strOut = {"亿", "万", "元"}; // 替换成的字符串
        String[] reg = {"零角", "零分"}; // 加要删除的字符

        // Example for "1005.00": splitNum gives "壹仟零佰零拾伍元零角零分"; this step makes "壹仟零零伍元零角零分", the
        // next step makes "壹仟零伍元零角零分", and the last removes 零角零分 to leave "壹仟零伍元".
        for (int i = 0; i < 3; i++) { // 进行第一步过滤
            str = str.replaceAll(strIgnore[i], "零");
        }

        for (int i = 0; i < 3; i++) { // 进行第二步过滤
            str = str.replaceAll("零零零", "零");
            str = str.replaceAll("零零", "零");
            // 零亿, 零万 and 零元 become their bare unit, so a zero digit just before a group unit is
            // not spoken.
            str = str.replaceAll(strIn[i], strOut[i]);
        }

        for (int i = 0; i < 2; i++) { // 进行第三步过加
            str = str.replaceAll(reg[i], "");
        }

        // 最后将“亿万”字符串改为“亿”
        str = str.replaceAll("亿万", "亿");
        return str;
    }

    /**
     * 四舍五入保留两位小数，效果如：4.445 返回：4.45
     *
     * @param x
     * @return
     */
    public static String roundString(String x) {
        // Null or empty input gives ""; text that is not a number makes new BigDecimal throw
        // NumberFormatException to the caller.
        if (TextUtils.isEmpty(x)) {
            return "";
        }
        String yString = "";
        // The exact decimal value is rounded half up to two places, e.g. 1.235 becomes "1.24".
        BigDecimal y = new BigDecimal(x.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        yString = y.toPlainString();
        // After setScale(2) the plain string always has a dot and exactly two fraction digits.
        int indexOf = yString.indexOf(".");
        String integerPart = yString.substring(0, indexOf);
        String decimalPart = yString.substring(indexOf + 1);
        if (decimalPart.length() > 2) {
            yString = integerPart + "." + decimalPart.substring(0, 2);
        }
        return yString;
    }

    /**
     * Splits at the first dot and spells each side: "305.50" gives "叁佰零拾伍元伍角零分", which cleanZero
     * can then tidy. The fraction must have exactly two digits for 角 and 分 to line up, and an
     * integer part longer than 13 digits or a fraction longer than 2 indexes past the unit tables.
     */
    public static String splitNum(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        int indexOf = number.indexOf(".");
        String stringOne = indexOf < 0 ? number : number.substring(0, indexOf);  // 元以前的数字
        String stringTwo = indexOf < 0 ? "" : number.substring(indexOf + 1);  // 角以后的数字
        stringOne = numFormat(1, stringOne);
        stringTwo = numFormat(2, stringTwo);
        return  stringOne + stringTwo;
    }

    /**
     * @param flag   标记，如果为1，表示整数处理，2表示小数位处理
     * @param number 数值字符串
     * @return num 数字转中文后的字符串
     */
    private static String numFormat(int flag, String number) {
        int length = number.length();
        String num = "";
        String[] a1 = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
        String[] a2 = {"元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "万"};
        String[] a3 = {"分", "角"};
        for (int i = 0; i < length; i++) {
            if (flag == 1) {
                // Subtracting 48 ('0') turns a digit character into its index; the unit comes from
                // the position counted from the right, so in "305" the 3 gets 佰 (index 2).
                num += a1[number.charAt(i) - 48] + a2[length - i - 1];
            } else if (flag == 2) {
                num += a1[number.charAt(i) - 48] + a3[length - i - 1];
            }
        }

        return num;
    }

    /**
     * 功能描述：byte转G，且保留2位小数
     *
     * @param value
     * @return java.lang.String
     **/
    public static String byteToG(long value) {
        // Divides by 1024 three times, e.g. 1610612736 bytes gives 1.5; printing through
        // doubleValue drops trailing zeros, so this shows "1.5GB" rather than "1.50GB".
        BigDecimal bigDecimal = new BigDecimal(((double) value / 1024 / 1024 / 1024));
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);//保留两位小数
        return bigDecimal.doubleValue() + "GB";
    }


    /**
     * @desc 阿拉伯数字转中文数字
     */
    public static String toChinese(String string) {
        String[] s1 = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] s2 = {"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};

        String result = "";
        int n = string.length();
        for (int i = 0; i < n; i++) {
            // e.g. "305" gives "三百零五". Nonzero digits other than the last get a unit, a zero is
            // written once before a nonzero digit, and 万 or 亿 is kept when its group has a digit.
            // At most 12 digits fit the unit table.
            int num = string.charAt(i) - '0';
            // The unit index n-2-i counts from the tens place, so the last digit never takes a
            // unit.
            if (i != n - 1 && num != 0) {
                result += s1[num] + s2[n - 2 - i];
            } else if (num != 0) {
                result += s1[num];
            } else if (i != n - 1 && (n - 2 - i == 3 || n - 2 - i == 7)
                    && !string.substring(Math.max(0, i - 3), i + 1).matches("0+")) {
                result += s2[n - 2 - i];
            } else if (n == 1 || (i != n - 1 && string.charAt(i + 1) != '0')) {
                result += s1[num];
            }
        }
        return result;
    }

    /**
     * 格式化电话号码
     *
     * @param phone
     * @return
     */
    public static String formaterPhone(String phone) {
        // Removes dashes, brackets, plus signs, hashes, asterisks and spaces, then a leading 86
        // country code: "+86 (10) 1234-5678" becomes "1012345678".
        phone = phone.replaceAll("[-\\(\\)\\+\\#\\* ]+", "");
        if (phone.startsWith("86")) {
            phone = phone.substring(2, phone.length());
        }
        return phone;
    }
}
