/*
 * Turns Chinese text into pinyin strings with the pinyin4j library. getPingYin builds a full
 * spelling with each syllable capitalised, getHeaderPingYin keeps only the first letter of each
 * character's reading, and compare orders string arrays by the full spelling of their first
 * element. Every method is stateless, and each call builds its own output format.
 */
package com.dranorex.finwork.util;

import android.text.TextUtils;

import com.android.myutils.util.LogUtils;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtils {

    /**
     * 获取汉字串拼音，每个汉字的拼音首字母大写，非汉字原样保留
     */
    public static String getPingYin(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Only leading and trailing whitespace is trimmed, so inner spaces pass through. For a
        // character with several readings only the first one, temp[0], is used.
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i],
                                                                          format);
                    // A character in the range that has no reading is dropped. For example, "中a"
                    // gives "zhong", which is capitalised to "Zhong", then "a" is appended, so the
                    // result is "Zhonga".
                    if (temp != null && !TextUtils.isEmpty(temp[0])) {
                        String temp_pingyin = temp[0];
                        String temp_word = temp_pingyin.substring(0, 1);
                        temp[0] = temp[0].replaceFirst(temp_word, temp_word.toUpperCase(Locale.getDefault()));
                        output += temp[0];
                    }
                } else {
                    output += Character.toString(input[i]);
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop, so the spelling built up to that character is returned
            // instead of an error.
            LogUtils.e(e);
        }
        return output;
    }

    /**
     * 获取汉字的首字母
     */
    public static String getHeaderPingYin(String chines) {
        if (TextUtils.isEmpty(chines)) {
            return "";
        }
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        String[] strings;
        for (int i = 0; i < nameChar.length; i++) {
            char singleChar = nameChar[i];
            // No format is passed, so the library defaults apply, but only the first character of
            // the first reading is kept. Unlike getPingYin, there is no range check and no trim.
            strings = PinyinHelper.toHanyuPinyinStringArray(singleChar);
            if (strings != null) {
                pinyinName += strings[0].charAt(0);
            } else {
                pinyinName += singleChar;
            }
        }
        return pinyinName;
    }

    /**
     * Both arguments are cast to String[], so any other type throws ClassCastException. The result
     * is plain String order on the capitalised spellings.
     */
    public int compare(Object o1, Object o2) {
        String[] es1 = (String[]) o1;
        String[] es2 = (String[]) o2;
        return getPingYin(es1[0]).compareTo(getPingYin(es2[0]));
    }
}
