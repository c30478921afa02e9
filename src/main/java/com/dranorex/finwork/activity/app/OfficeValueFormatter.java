/*
 * Turns chart values into labels. A magnitude under 1000 is rounded to a whole number with no
 * decimals, so 12.6 shows as 13 and -999.4 as -999. A value of 1000 or more, positive or negative,
 * goes to a CustomValueFormatter.
 */
package com.dranorex.finwork.activity.app;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Formatter for charts that count things (office items, contracts, work items) rather than money.
 * Counts below a thousand show as whole numbers; larger ones use the same k / m / b / t suffixes as
 * CustomValueFormatter, which the charts' unit hint explains.
 */
public class OfficeValueFormatter extends ValueFormatter {

    private DecimalFormat mFormat = new DecimalFormat("0");

    private CustomValueFormatter mLargeFormatter = new CustomValueFormatter();

    @Override
    public String getFormattedValue(float value) {
        if (Math.abs(value) < 1000) {
            return mFormat.format(value);
        }
        return mLargeFormatter.getFormattedValue(value);
    }
}
