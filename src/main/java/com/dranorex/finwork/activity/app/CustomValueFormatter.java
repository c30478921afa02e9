/*
 * Formats chart values. Values of magnitude at least 1 are shortened with engineering notation,
 * the exponent is turned into a letter suffix, the decimals are trimmed, and mText is appended.
 */
package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CustomValueFormatter extends ValueFormatter {

    /**
     * The suffix is picked by exponent / 3, so the default five entries cover exponents 0 to 14.
     */
    private String[] mSuffix = new String[]{"", "k", "m", "b", "t"};
    private int mMaxLength = 5;
    private String mText = "";


    private DecimalFormat mFormat;


    public CustomValueFormatter() {
        // "###E00" gives a two-digit exponent that is a multiple of three, which makePretty reads
        // back from the last two characters.
        mFormat = new DecimalFormat("###E00");
    }

    public CustomValueFormatter(String appendix) {
        this();
        this.mText = appendix;
    }

    public int getDecimalDigits() { return 0; }

    @Override
    public String getFormattedValue(float value) {
        return makePretty(value) + mText;
    }

    public void setAppendix(String appendix) {
        this.mText = appendix;
    }

    public void setSuffix(String[] suff) {
        this.mSuffix = suff;
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    private String makePretty(double number) {
        // Values with magnitude below 1 get one or two decimals and no suffix; for example, 0.456
        // becomes "0.46".
        if (Math.abs(number) < 1) {
            DecimalFormat format = new DecimalFormat("0.0#");
            return format.format(number);
        }

        DecimalFormat format = new DecimalFormat("0.0#");
        String formatString = format.format(number);
        BigDecimal bigDecimal = new BigDecimal(formatString);

        String r = mFormat.format(bigDecimal);
        // The last two characters are the exponent digits. For example, an ending of "E06" gives
        // combined = 6, and the replace below puts mSuffix[2] ("m") in place of "E06".
        int numericValue1 = Character.getNumericValue(r.charAt(r.length() - 1));
        int numericValue2 = Character.getNumericValue(r.charAt(r.length() - 2));
        int combined = Integer.valueOf(numericValue2 + "" + numericValue1);

        r = r.replaceAll("E[0-9][0-9]", mSuffix[combined / 3]);


        // Trims the decimal part. When it ends in a suffix letter and has more than three
        // characters, two digits plus the letter are kept; otherwise it is left as is.
        String[] numberList = r.split("\\.");
        if (numberList.length == 2) {
            String string = numberList[1];
            //小数部分是否带有单位后缀
            if (string.matches("[0-9]+[a-z]")) {
                String s = string.substring(string.length() - 1);
                if (string.length() > 3) {
                    String s1 = string.substring(0, 2);
                    r = numberList[0] + "." + s1 + s;
                } else {
                    r = numberList[0] + "." + string;
                }
            } else {
                // Without a suffix, FormatUtils cuts the value to two decimals.
                if (string.length() > 2) {
                    //只保留2位小数点后的数
                    r = FormatUtils.saveTwoDecimalPlaces(r);
                }
            }
        }
        return r;
    }
}
