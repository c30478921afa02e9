/*
 * Builds and installs input filters on one EditText: create binds the field, the setters record
 * which checks to run, and apply turns that stored setup into a filter array set on the field.
 * Filters go in a fixed order (emoji strip, caller regex strip, length cap), and each shows its
 * tip as an app toast when it changes the input. Settings are read only in apply, so later setter
 * calls take effect only after apply runs again.
 */
package com.dranorex.finwork.help;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.dranorex.finwork.App;

import java.util.ArrayList;

public class ETFilterHelper {

    /**
     * Negated character class, so when passed to filterRegex every code point outside the listed
     * ranges is stripped from typed or pasted text.
     */
    public final static String NO_CHINESE_LETTER_NUM = "[^a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a]";

    private String regex;
    private String regexTip;
    private int maxLength;
    private String maxLengthTip;
    private EditText mEt;
    private boolean isFilterEmoji;


    private InputFilter getEmojiFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int
                    start, int end, Spanned dest, int dstart, int dend) {
                return regexFilterContent(source, "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", "不允许输入表情");
            }
        };
    }

    private InputFilter getRegexFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int
                    start, int end, Spanned dest, int dstart, int dend) {
                return regexFilterContent(source, regex, regexTip);
            }
        };
    }

    /**
     * Tests the whole source one code point at a time, so a surrogate pair is matched as one unit,
     * and keeps each code point the regex does not fully match. Null tells the framework to accept
     * the source unchanged, for empty input or when nothing matched; otherwise the tip shows and
     * the stripped text replaces the insertion, e.g. with a digits regex "a1b" becomes "ab".
     */
    private CharSequence regexFilterContent(CharSequence charSequence, String regex, String regexTip) {
        String content = charSequence.toString();
        if (TextUtils.isEmpty(content))
            return null;
        char[] words = content.toCharArray();
        StringBuffer buffer = new StringBuffer();
        boolean isMatch = false;
        for (int i = 0; i < content.length(); ) {
            String one = new String(Character.toChars(content.codePointAt(i)));
            i += one.length();
            if (!one.matches(regex)) {
                buffer.append(one);
                continue;
            }
            isMatch = true;
        }
        if (!isMatch)
            return null;
        showToast(regexTip);
        return buffer;
    }

    private InputFilter getLengthFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int
                    start, int end, Spanned dest, int dstart, int dend) {
                // Room left after the edit: maxLength minus the existing text that survives the
                // replacement. With maxLength 10, an 8-char field and 5 chars inserted over no
                // selection, keep is 2, so only the first 2 inserted chars are returned.
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    showToast(maxLengthTip);
                    return "";
                } else if (keep >= end - start) {
                    return null;
                } else {
                    keep += start;
                    showToast(maxLengthTip);
                    // Backs off one char rather than split a surrogate pair; if that leaves
                    // nothing, the insertion is rejected.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
        };
    }

    private ETFilterHelper() {
    }

    public static ETFilterHelper create(EditText et) {
        ETFilterHelper etFilterHelper = new ETFilterHelper();
        etFilterHelper.mEt = et;
        return etFilterHelper;
    }

    private void showToast(String toast) {
        if (TextUtils.isEmpty(toast))
            return;
        App.showToast(toast);
    }

    public ETFilterHelper setUpMaxTextLength(int maxLength, String maxLengthTip) {
        this.maxLength = maxLength;
        this.maxLengthTip = maxLengthTip;
        return this;
    }

    public ETFilterHelper filterEmoji(boolean isFilterEmoji) {
        if (mEt == null)
            return this;
        this.isFilterEmoji = isFilterEmoji;
        return this;
    }

    public ETFilterHelper filterRegex(String regex, String regexTip) {
        if (mEt == null)
            return this;
        this.regex = regex;
        this.regexTip = regexTip;
        return this;
    }

    public void apply() {
        if (mEt == null)
            return;
        ArrayList<InputFilter> inputFilters = new ArrayList<>();
        if (isFilterEmoji) {
            inputFilters.add(getEmojiFilter());
        }
        if (!TextUtils.isEmpty(regex)) {
            inputFilters.add(getRegexFilter());
        }
        // Zero, the default, installs no length cap.
        if (maxLength != 0) {
            inputFilters.add(getLengthFilter());
        }
        // Filters run in array order, so the cap counts text already stripped by the other
        // filters; setFilters replaces any filters the field had before.
        mEt.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
    }


}
