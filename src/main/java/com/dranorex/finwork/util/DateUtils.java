/*
 * Converts between Date values and date text, computes period boundaries from the device clock,
 * measures spans between dates, and keeps picked dates inside allowed ranges. Every parse and
 * format uses a fresh non-lenient formatter in the Chinese locale. Text comes in through
 * formatStrDate or calendar and goes back out through formatDate. Bad input never throws: parsers
 * give null, re-writers return the original text, and calendar falls back to the current moment.
 * No state is shared between calls, so the methods can be called in any order.
 */
package com.dranorex.finwork.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates travel as text in "yyyy-MM-dd" unless a pattern is given; times as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    public static final String PATTERN_DAY = "yyyy-MM-dd";
    public static final String PATTERN_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Year and month written with Chinese unit characters; getMonth reads and writes it.
     */
    public static final String PATTERN_MONTH_CN = "yyyy年MM月";

    /** Earliest date the filters accept. */
    private static final String MIN_DAY = "2000-01-01";

    /**
     * A new formatter is built per call because SimpleDateFormat holds mutable parse state and is
     * not safe to share between threads. Turning leniency off makes an out-of-range field, such as
     * a thirtieth of February, fail instead of rolling into the next month.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setLenient(false);
        return sdf;
    }

    // -------------------------------------Formatting-------------------------------------//

    public static String formatDate(Date date, String pattern) {
        // Null in gives null out, so a failed parse passed straight in yields null rather than an
        // exception.
        if (date == null) {
            return null;
        }
        return format(pattern).format(date);
    }

    /** Same as formatDate. */
    public static String parseDate(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /** Same as formatStrDate. */
    public static Date parseDate(String date, String pattern) {
        return formatStrDate(date, pattern);
    }

    /** Parses the text; null when it is empty or does not fit the pattern. */
    public static Date formatStrDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed first. DateFormat.parse(String) stops at the end of
            // the match, so text after a complete date is ignored rather than rejected.
            return format(pattern).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Re-writes a date text from one pattern into another, e.g. "2024-03-05" to "2024年03月". */
    public static String formatDateForStr(String date, String fromPattern, String toPattern) {
        // Text that does not fit fromPattern comes back unchanged, still in the old pattern.
        Date d = formatStrDate(date, fromPattern);
        return d == null ? date : formatDate(d, toPattern);
    }

    // -------------------------------------Now-------------------------------------//

    public static String getToday() {
        return formatDate(new Date(), PATTERN_DAY);
    }

    public static String getTimeNow() {
        return formatDate(new Date(), PATTERN_TIME);
    }

    /** Today twelve years ahead. */
    public static String getTodayAdd12Year() {
        Calendar c = Calendar.getInstance();
        // Adding years to the twenty-ninth of February lands on the twenty-eighth when the target
        // year is not a leap year.
        c.add(Calendar.YEAR, 12);
        return formatDate(c.getTime(), PATTERN_DAY);
    }

    /** The day the given number of days from the date, e.g. today and -6 give the first day of the last 7. */
    public static String getForwardDays(String date, int days) {
        // An empty or unparseable date starts from now through calendar, so getForwardDays("", -6)
        // gives the first of the last seven days.
        Calendar c = calendar(date);
        c.add(Calendar.DATE, days);
        return formatDate(c.getTime(), PATTERN_DAY);
    }

    public static Date getCurrYearFirst() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so the result is midnight on the
        // first of January. The year is read from a second Calendar because clear wiped this one.
        c.clear();
        c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        return c.getTime();
    }

    public static Date getCurrYearLast() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        // roll changes the day of year without carrying into the year, so one step back from day 1
        // wraps to the last day of the same year.
        c.roll(Calendar.DAY_OF_YEAR, -1);
        return c.getTime();
    }

    public static Date getCurrMonthFirst() {
        // Only the day changes; the time of day stays at the current moment.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static String getThisMonthStart() {
        return formatDate(getCurrMonthFirst(), PATTERN_DAY);
    }

    public static String getThisMonthEnd() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDate(c.getTime(), PATTERN_DAY);
    }

    /** First day of the current quarter. */
    public static String getCurrentQuarterStartTime() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        // Integer division groups months in threes: month index 7 (August) gives 7 / 3 * 3 = 6,
        // July, the first month of its quarter.
        c.set(Calendar.MONTH, month / 3 * 3);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return formatDate(c.getTime(), PATTERN_DAY);
    }

    /** Last day of the current quarter. */
    public static String getCurrentQuarterEndTime() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        // The day goes to 1 first because getActualMaximum below forces a recompute; staying on
        // the 31st while moving to a 30-day month would overflow into the next month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Month index 7 gives 6 + 2 = 8, September, the last month of its quarter.
        c.set(Calendar.MONTH, month / 3 * 3 + 2);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDate(c.getTime(), PATTERN_DAY);
    }

    // -------------------------------------Months-------------------------------------//

    /** First day of the month; month counts from 0. */
    public static Date getMonthFirst(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time so the result is midnight. Month is zero-based, so (year,
        // 1) means February.
        c.clear();
        c.set(year, month, 1);
        return c.getTime();
    }

    /** Last day of the month; month counts from 0. */
    public static Date getMonthLast(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        // February of a leap year yields day 29 here.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /** Number of days of the month; month counts from 1. */
    public static int getDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The one-based month becomes Calendar's zero-based month here.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** First day of the month of the date, in the pattern. */
    public static String getDateFirstDay(String date, String pattern) {
        // Text that does not fit the pattern is returned as given.
        Date d = formatStrDate(date, pattern);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return formatDate(c.getTime(), pattern);
    }

    /** Last day of the month of the date, in the pattern. */
    public static String getDateEndDay(String date, String pattern) {
        // Text that does not fit the pattern is returned as given; otherwise the month's actual
        // length decides the last day.
        Date d = formatStrDate(date, pattern);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDate(c.getTime(), pattern);
    }

    public static boolean isLastDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH) == c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * A month "yyyy年MM月" moved by the offset; an empty month stands for the current one.
     */
    public static String getMonth(String month, int offset) {
        Calendar c = Calendar.getInstance();
        // An empty or unparseable month leaves the Calendar at now, so getMonth("", -1) gives last
        // month.
        Date d = formatStrDate(month, PATTERN_MONTH_CN);
        if (d != null) {
            c.setTime(d);
        }
        // The day is pinned to the first so only the year and month move; the pattern prints just
        // those.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return formatDate(c.getTime(), PATTERN_MONTH_CN);
    }

    /** The date moved by years, months and days. */
    public static String getDifferentWithDate(Date date, int years, int months, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The steps run in the order year, month, day, and each add clamps to the end of a shorter
        // month. From the 31st of January, one month gives the end of February before any days are
        // added.
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DATE, days);
        return formatDate(c.getTime(), PATTERN_DAY);
    }

    public static String getDifferentWithDateString(String date, int years, int months, int days) {
        Date d = formatStrDate(date, PATTERN_DAY);
        // Unparseable text falls back to now.
        return getDifferentWithDate(d == null ? new Date() : d, years, months, days);
    }

    // -------------------------------------Spans and comparison-------------------------------------//

    /** Months from the first to the second date, both months counted: Jan to Dec gives 12. */
    public static int getMonthSpace(String start, String end) {
        // Ends that cannot be parsed fall back to now. November to February of the next year gives
        // 1 * 12 + 1 - 10 + 1 = 4. A start after the end gives zero or less.
        Calendar c1 = calendar(start);
        Calendar c2 = calendar(end);
        return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
                + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH) + 1;
    }

    /** Years from the first to the second date, both years counted. */
    public static long getYearSpace(String start, String end) {
        // Only the year fields count, so the last day of one year to the first day of the next
        // already gives 2.
        return calendar(end).get(Calendar.YEAR) - calendar(start).get(Calendar.YEAR) + 1;
    }

    /** Whole hours from the first to the second time; no first time gives Long.MAX_VALUE. */
    public static long getHourSpace(String start, String end) {
        long ms = timeSpace(start, end);
        // Division truncates toward zero: 90 minutes gives 1 hour, and minus 90 minutes gives -1.
        // The MAX_VALUE marker passes through undivided so callers can tell it from a real span.
        return ms == Long.MAX_VALUE ? ms : ms / (60 * 60 * 1000);
    }

    /** Whole minutes from the first to the second time; no first time gives Long.MAX_VALUE. */
    public static long getMinuteSpace(String start, String end) {
        long ms = timeSpace(start, end);
        return ms == Long.MAX_VALUE ? ms : ms / (60 * 1000);
    }

    private static long timeSpace(String start, String end) {
        Date d1 = formatStrDate(start, PATTERN_TIME);
        Date d2 = formatStrDate(end, PATTERN_TIME);
        // Long.MAX_VALUE marks that either text failed PATTERN_TIME; a real difference between two
        // parsed times stays far below it.
        if (d1 == null || d2 == null) {
            return Long.MAX_VALUE;
        }
        return d2.getTime() - d1.getTime();
    }

    /** 1 when the second date is later than the first, 0 when equal, -1 when earlier. */
    public static int judgeDay(String start, String end) {
        return judgeDay(start, end, PATTERN_DAY);
    }

    public static int judgeDay(String start, String end, String pattern) {
        Date d1 = formatStrDate(start, pattern);
        Date d2 = formatStrDate(end, pattern);
        // An unparseable end reads as equal, so a bad date cannot be told apart from the same day.
        if (d1 == null || d2 == null) {
            return 0;
        }
        return Integer.signum(d2.compareTo(d1));
    }

    /** The later of two transaction times; an empty one does not count. */
    public static String getNewTransdate(String date1, String date2) {
        if (TextUtils.isEmpty(date1)) {
            return date2;
        }
        if (TextUtils.isEmpty(date2)) {
            return date1;
        }
        // Compares text, not parsed times. For fixed-width "yyyy-MM-dd HH:mm:ss" strings,
        // character order matches time order. Ties return date1.
        return date2.compareTo(date1) > 0 ? date2 : date1;
    }

    // -------------------------------------Linked range pickers-------------------------------------//

    /**
     * After one end of a range was picked (date), the other end (other) is kept when it lies
     * within count units on the side of the sign of count; else it becomes date moved by count
     * units, bounded by limit on that side.
     */
    private static String linked(String date, String other, String limit, int field, int count) {
        Calendar picked = calendar(date);
        Calendar moved = calendar(date);
        moved.add(field, count);
        Date o = formatStrDate(other, PATTERN_DAY);
        if (o != null) {
            Date p = picked.getTime();
            Date m = moved.getTime();
            // For a positive count, other is kept when it lies from picked through moved, both
            // ends included; for a negative count the window runs from moved up to picked. With
            // months, a count of 3 and a pick on the 15th, an end two months later is kept and one
            // five months later is not.
            boolean inside = count >= 0 ? !o.before(p) && !o.after(m) : !o.after(p) && !o.before(m);
            if (inside) {
                return other;
            }
        }
        // Otherwise the answer is moved. It is pulled back to limit only when limit lies on the
        // same side of the picked day and moved overshoots it. A limit one month out therefore
        // wins; a limit on the other side of the pick, or one that cannot be parsed, is ignored.
        Date l = formatStrDate(limit, PATTERN_DAY);
        Date result = moved.getTime();
        if (l != null) {
            if (count >= 0 && !l.before(picked.getTime()) && result.after(l)) {
                result = l;
            } else if (count < 0 && !l.after(picked.getTime()) && result.before(l)) {
                result = l;
            }
        }
        return formatDate(result, PATTERN_DAY);
    }

    /** Range of months: see the linked rule; count in months. */
    public static String getTodayLastMonth(String date, String other, String limit, int months) {
        return linked(date, other, limit, Calendar.MONTH, months);
    }

    /** Range of years. */
    public static String getTodayLastYear(String date, String other, String limit, int years) {
        return linked(date, other, limit, Calendar.YEAR, years);
    }

    /** Range of weeks. */
    public static String getDifWeek(String date, String other, String limit, int weeks) {
        // WEEK_OF_YEAR moves by whole weeks, so a count of 1 is seven days.
        return linked(date, other, limit, Calendar.WEEK_OF_YEAR, weeks);
    }

    /** Range of days. */
    public static String getDifDay(String date, String other, String limit, int days) {
        return linked(date, other, limit, Calendar.DATE, days);
    }

    /** "BEFORE" when the date is before start, "AFTER" when after end, else "". */
    public static String standardDayResult(String date, String start, String end) {
        Date d = formatStrDate(date, PATTERN_DAY);
        if (d == null) {
            // An unparseable date gives "", the same as an in-range one.
            return "";
        }
        Date s = formatStrDate(start, PATTERN_DAY);
        Date e = formatStrDate(end, PATTERN_DAY);
        // An empty or unparseable bound turns off the check on that side; the start check runs
        // first.
        if (s != null && d.before(s)) {
            return "BEFORE";
        }
        if (e != null && d.after(e)) {
            return "AFTER";
        }
        return "";
    }

    private static String bound(String date, String start, String end) {
        String result = standardDayResult(date, start, end);
        if ("BEFORE".equals(result)) {
            return start;
        } else if ("AFTER".equals(result)) {
            return end;
        }
        Date d = formatStrDate(date, PATTERN_DAY);
        // Inside the range the text is re-formatted, which drops surrounding spaces. Outside it,
        // the bound text is returned as given. Unparseable input comes back unchanged.
        return d == null ? date : formatDate(d, PATTERN_DAY);
    }

    /** A picked day kept between 2000-01-01 and today. */
    public static String standardDay(String date) {
        return bound(date, MIN_DAY, getToday());
    }

    /** A picked day kept between 2000-01-01 and the last day of this year. */
    public static String standardDay2(String date) {
        return bound(date, MIN_DAY, formatDate(getCurrYearLast(), PATTERN_DAY));
    }

    /** A picked day kept between 2000-01-01 and the last day of the year twelve years ahead. */
    public static String standardDay3(String date) {
        Calendar c = Calendar.getInstance();
        // The first of January thirteen years ahead, minus one day, is the last day of the twelfth
        // year ahead.
        c.set(c.get(Calendar.YEAR) + 13, Calendar.JANUARY, 1);
        c.add(Calendar.DATE, -1);
        return bound(date, MIN_DAY, formatDate(c.getTime(), PATTERN_DAY));
    }

    /** A day not before 2000-01-01. */
    public static String standardDay4(String date) {
        // A null end turns off the upper check in standardDayResult.
        return bound(date, MIN_DAY, null);
    }

    private static Calendar calendar(String date) {
        // An empty or unparseable date yields the current moment with its time of day, so callers
        // given bad text silently work from now.
        Calendar c = Calendar.getInstance();
        Date d = formatStrDate(date, PATTERN_DAY);
        if (d != null) {
            c.setTime(d);
        }
        return c;
    }
}
