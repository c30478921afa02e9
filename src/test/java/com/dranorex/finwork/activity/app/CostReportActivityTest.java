/*
 * Books travel and office expenses for a new owner, opens CostReportActivity and reads the pages
 * of its ViewPager. Child 0 is the pie page, with a line chart of the yearly amounts by month;
 * child 1 is the bar page; a separate list holds the summary. Every figure comes from the test
 * server, so the tests wait until each page's progress_main is GONE, and the summary list has an
 * adapter, before reading anything.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.widget.CustomPieChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The expense report (支出报表): its pie, bar and summary pages, computed by the server from the approved expenses. */
@RunWith(RobolectricTestRunner.class)
public class CostReportActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void everyChartPageShowsTheTypesAndThisMonthsSum() {
        Money.owner("支出报表公司");
        Money.travelAndOfficeExpenses();

        // setupActivity runs the activity through its full lifecycle, and that starts the report's
        // loading.
        CostReportActivity report = Robolectric.setupActivity(CostReportActivity.class);
        ViewPager pages = report.findViewById(R.id.viewPager);
        // Pages are taken by position, so reordering the ViewPager's children would break these
        // lookups.
        View pie = pages.getChildAt(0), bar = pages.getChildAt(1);
        ListView summary = Steps.list(report, R.id.listView);
        TestServer.await(() -> pie.findViewById(R.id.progress_main).getVisibility() == View.GONE
                && bar.findViewById(R.id.progress_main).getVisibility() == View.GONE && summary.getAdapter() != null);

        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // 1,280.50 for travel plus 350.00 for office gives the 1,630.50 total.
        assertTrue(Views.texts(pie).toString(), Views.texts(pie).contains("总计: 1,630.50元"));
        assertEquals(List.of("差旅费=1280.50", "办公费=350.00"),
                Views.slices(((CustomPieChart) pie.findViewById(R.id.pie_chart)).getChart()));
        // The first line chart under the pie: this year's amounts by month, this month's point holds all.
        LineChart year = pie.findViewById(R.id.line_chart);
        // The MM part of the month string gives the entry index; for example, month 03 reads entry
        // 2 of data set 0, which is this year's line.
        assertEquals(1630.5f, year.getData().getDataSetByIndex(0).getEntryForIndex(Integer.parseInt(month.substring(5)) - 1).getY(), 0.001f);
        List<String> bars = Views.texts(bar);
        assertTrue(bars.toString(), bars.containsAll(List.of("总计: 1,630.50元", "差旅费:1,280.50元", "办公费:350.00元")));
        // On both the bar page and the summary list the amount follows the month text, so the text
        // right after the month is that month's sum.
        assertEquals("1,630.50元", bars.get(bars.indexOf(month) + 1));
        List<String> rows = Steps.rowTexts(summary);
        assertEquals("1,630.50元", rows.get(rows.indexOf(month) + 1));
    }

    @Test
    public void theTwoYearsAgoLineOfATypeHoldsNoneOfThisYearsExpenses() {
        Money.owner("支出报表前年公司");
        Money.travelAndOfficeExpenses();

        CostReportActivity report = Robolectric.setupActivity(CostReportActivity.class);
        View pie = ((ViewPager) report.findViewById(R.id.viewPager)).getChildAt(0);
        TestServer.await(() -> pie.findViewById(R.id.progress_main).getVisibility() == View.GONE);

        // Entry month minus 1 of data set 2, the line for the year before last, must be zero
        // because all expenses were booked this year.
        int month = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        LineChart year = pie.findViewById(R.id.line_chart);
        // this year's line, then last year's and the year before's
        assertEquals(0f, year.getData().getDataSetByIndex(2).getEntryForIndex(month - 1).getY(), 0.001f);
    }
}
