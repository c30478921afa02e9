/*
 * Holds the header totals and date lists for one account group, and derives through handeData the
 * values the header row shows. handeData must run after the counts and date lists are filled and
 * before the row is bound. It sets the zjb count to auto plus water, and turns each *EndTime field
 * into the newest or oldest date among its current value and its list. The zjb dates are worked
 * out from both lists together, and only when both are valid; otherwise they keep their old
 * values.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;

import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class AccountListHeadData {
    public String name;
    public String bankAutoMy;
    public String bankWaMy;
    public String zjbMy;
    public int banAuTototalSize;
    public int banWaTotalSize;
    public int banZjbTotalSize;
    public String accountType;
    public ArrayList<String> allAutoDates = new ArrayList<>();
    public ArrayList<String> allWaDates = new ArrayList<>();
    public String costType;
    public String autoNewEndTime;
    public String autoOldEndTime;
    public String waNewEndTime;
    public String waOldEndTime;
    public String zjbNewEndTime;
    public String zjbOldEndTime;

    public void handeData() {
        banZjbTotalSize = banAuTototalSize + banWaTotalSize;
        autoNewEndTime = calAutoNewEndTime(autoNewEndTime, allAutoDates);
        autoOldEndTime = calAutoOldEndTime(autoOldEndTime, allAutoDates);
        waNewEndTime = calAutoNewEndTime(waNewEndTime, allWaDates);
        waOldEndTime = calAutoOldEndTime(waOldEndTime, allWaDates);
        if (!(allAutoDates.isEmpty()
                || allAutoDates.contains(null)
                || allAutoDates.contains(""))
                && !(allWaDates.isEmpty()
                || allWaDates.contains(null)
                || allWaDates.contains(""))) {
            ArrayList<String> list = new ArrayList<>();
            list.addAll(allAutoDates);
            list.addAll(allWaDates);
            zjbNewEndTime = calAutoNewEndTime(zjbNewEndTime, list);
            zjbOldEndTime = calAutoOldEndTime(zjbOldEndTime, list);
        }
    }


    /**
     * Starts from noSureTime and moves to any entry that parses to a later yyyy-MM-dd date; ties
     * keep the earlier value. With a null seed and entries A before B, the result is B,
     * reformatted as yyyy-MM-dd. An empty list, or one holding null or "", returns null and drops
     * the seed, which clears the matching header view.
     */
    private String calAutoNewEndTime(String noSureTime, ArrayList<String> times) {
        if (!times.isEmpty() && !times.contains(null) && !times.contains("")) {
            for (String time : times) {
                Date date = DateUtils.formatStrDate(time, "yyyy-MM-dd");
                if (TextUtils.isEmpty(noSureTime)) {
                    noSureTime = time;
                } else {
                    Date noSureDate = DateUtils.formatStrDate(noSureTime, "yyyy-MM-dd");
                    if (date.getTime() > noSureDate.getTime()) {
                        noSureTime = time;
                    }
                }
            }
            return DateUtils.parseDate(DateUtils.formatStrDate(noSureTime, "yyyy-MM-dd"), "yyyy-MM-dd");
        } else {
            return null;
        }
    }

    /**
     * Mirrors calAutoNewEndTime with the comparison flipped, so for A before B the result is A.
     */
    private String calAutoOldEndTime(String noSureTime, ArrayList<String> times) {
        if (!times.isEmpty() && !times.contains(null) && !times.contains("")) {
            for (String time : times) {
                Date date = DateUtils.formatStrDate(time, "yyyy-MM-dd");
                if (TextUtils.isEmpty(noSureTime)) {
                    noSureTime = time;
                } else {
                    Date noSureDate = DateUtils.formatStrDate(noSureTime, "yyyy-MM-dd");
                    if (date.getTime() < noSureDate.getTime()) {
                        noSureTime = time;
                    }
                }
            }
            return DateUtils.parseDate(DateUtils.formatStrDate(noSureTime, "yyyy-MM-dd"), "yyyy-MM-dd");
        } else {
            return null;
        }
    }
}
