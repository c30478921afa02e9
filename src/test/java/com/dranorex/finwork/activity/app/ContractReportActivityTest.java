/*
 * Drives the contract report screens in Robolectric against the test server. Each test books
 * contracts through Money, builds a report and clicks its 查看详情 buttons to open the trend, state
 * and percent reports, then reads their table rows and clicks through to
 * ContractStaticListActivity. The private helpers form one chain: laidOutRows forces a layout so
 * the RecyclerView has row views, rowView finds the row whose first text matches, row reads that
 * row's texts, and listed clicks it and keeps only the booked contract names. Before reading any
 * view, each test waits for a progress indicator to clear or a button to become enabled, because
 * data arrives from the server asynchronously.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractApprovalReq;
import com.dranorex.finwork.model.net.ContractListReq;
import com.dranorex.finwork.model.net.ContractListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** 全企业总体 and 与我相关 contract reports with their three detail reports (查看详情 on the line, bar and pie), down to their contract lists; 合同支出. */
@RunWith(RobolectricTestRunner.class)
public class ContractReportActivityTest {
    /**
     * Contract names the tests book. listed and the payment check keep only these texts from a
     * list's rows, so amounts, dates and headings in the same rows never affect the comparisons,
     * while the names keep the list's order.
     */
    private static final List<String> NAMES = List.of("设备采购", "维保服务", "年度审计");

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class. Each test then books under its own freshly named owner
        // company.
        TestServer.start();
    }

    @Test
    public void eachDetailReportShowsTheContractsUnderTheirSeriesAndListsThem() {
        Money.owner("合同报表公司");
        Money.flow("8", "合同审批");
        Money.contract("设备采购", "50000", "0", null);
        // Approves the first listed contract before the second one is booked, so the two contracts
        // end up in different states: 设备采购 approved, 维保服务 booked afterwards and not approved.
        ContractApprovalReq approve = new ContractApprovalReq();
        approve.confirmContractIds.add(((ContractListRes) Money.send(new ContractListReq())).mData.list.get(0).id);
        approve.status = "1";
        Money.send(approve);
        Money.contract("维保服务", "12000.50", "1", null);
        // Month rows are named in this year-and-month pattern, and both contracts fall in the
        // current month.
        String month = new SimpleDateFormat("yyyy年MM月").format(new Date());

        // The second launch argument here is 1; the related-contracts test below passes 0.
        ContractReportActivity report = Robolectric.buildActivity(ContractReportActivity.class,
                ContractReportActivity.getLaunchIntent(App.getInstance(), 1)).setup().get();
        // Detail buttons are clicked only after the report's loading indicator is gone.
        TestServer.await(() -> !report.isShowProgressing());

        report.findViewById(R.id.line_detail).performClick();
        ContractTrendReportActivity trend = Money.next(report, ContractTrendReportActivity.class);
        // 起草, 签订, 结项, 审批
        assertEquals(List.of("全部", "2", "1", "0", "1"), row(trend, "全部"));
        // Both contracts sit in the current month, and listed returns them in the list's order.
        assertEquals(List.of("设备采购", "维保服务"), listed(trend, month));

        report.findViewById(R.id.bar_detail).performClick();
        ContractStateReportActivity state = Money.next(report, ContractStateReportActivity.class);
        // 审批, 履约, 结项
        assertEquals(List.of(month, "1", "1", "0"), row(state, month));
        assertEquals(List.of("设备采购", "维保服务"), listed(state, month));

        report.findViewById(R.id.pie_detail).performClick();
        ContractPercentReportActivity percent = Money.next(report, ContractPercentReportActivity.class);
        // Unlike the trend and state reports, the percent report is awaited on its own progress
        // indicator before its row is read.
        TestServer.await(() -> !percent.isShowProgressing());
        // 支出 (the purchase), 收入 (the sale)
        assertEquals(List.of(month, "50,000.00", "12,000.50"), row(percent, month));
        ((View) Views.withText(percent.findViewById(R.id.status_main), "审批中").getParent()).performClick();
        // Filtering to 审批中 through status_main keeps only 设备采购: its 50,000.00 stays, and the other
        // amount column drops to 0.00.
        assertEquals(List.of(month, "50,000.00", "0.00"), row(percent, month));
        assertEquals(List.of("设备采购"), listed(percent, month));

        // ContractPerformActivity is built directly from its launch intent, not opened from the
        // report, and only 设备采购 is expected among the booked names in its list.
        ContractPerformActivity pay = Robolectric.buildActivity(ContractPerformActivity.class,
                ContractPerformActivity.getLaunchIntent(App.getInstance(), 1)).setup().get();
        TestServer.await(() -> !pay.isShowProgressing());
        List<String> paid = Steps.rowTexts(pay.findViewById(R.id.listview));
        // retainAll drops every row text that is not one of the three contract names.
        paid.retainAll(NAMES);
        assertEquals(List.of("设备采购"), paid);
    }

    @Test
    public void relatedReportShowsTheCallersContractsOfTheYearChosen() {
        // The owner books 设备采购, then the worker logs in and books the other two, so the caller's
        // report can only hold the worker's contracts.
        String worker = Money.ownerWithWorker("与我相关合同公司");
        Money.flow("8", "合同审批");
        Money.contract("设备采购", "50000", "0", null);
        Money.login(worker);
        Money.contract("维保服务", "12000.50", "1", null);
        // Dated 15 June of the previous calendar year, so it falls outside this year's report and
        // inside 上年.
        Money.contract("年度审计", "8000", "1", (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-06-15");

        ContractReportActivity report = Robolectric.buildActivity(ContractReportActivity.class,
                ContractReportActivity.getLaunchIntent(App.getInstance(), 0)).setup().get();
        TestServer.await(() -> !report.isShowProgressing());
        report.findViewById(R.id.line_detail).performClick();
        // Only this year's worker contract is listed: both the owner's 设备采购 and last year's 年度审计
        // are left out.
        assertEquals(List.of("维保服务"), listed(Money.next(report, ContractTrendReportActivity.class), "全部"));

        // Switching the year reloads the report, so the progress indicator is awaited again before
        // the trend detail is opened.
        Views.withText(report.findViewById(R.id.choose_time), "上年").performClick();
        TestServer.await(() -> !report.isShowProgressing());
        report.findViewById(R.id.line_detail).performClick();
        assertEquals(List.of("年度审计"), listed(Money.next(report, ContractTrendReportActivity.class), "全部"));
    }

    @Test
    public void thePieDetailOfAYearWithoutContractsListsNoneOfTheYearBefore() {
        Money.owner("合同占比公司");
        Money.contract("设备采购", "50000", "0", null);
        String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
        // Opened directly from its launch intent rather than through the pie detail button of a
        // report.
        ContractPercentReportActivity percent = Robolectric.buildActivity(ContractPercentReportActivity.class,
                ContractPercentReportActivity.getLaunchIntent(App.getInstance(), 1, "3", null, "", "")).setup().get();
        TestServer.await(() -> !percent.isShowProgressing());
        // The single 50000 contract gives this month 50,000.00 in the first amount column and 0.00
        // in the second.
        assertEquals(List.of(month, "50,000.00", "0.00"), row(percent, month));

        Views.withText(percent.findViewById(R.id.choose_time), "上年").performClick();
        TestServer.await(() -> !percent.isShowProgressing());
        // laidOutRows is used instead of rowView because rowView throws when no row matches, while
        // this test expects the month to be absent.
        List<String> shown = Views.texts(laidOutRows(percent));
        assertFalse(shown.toString(), shown.contains(month));
    }

    @Test
    public void resettingTheContractCollectionFilterKeepsItsDates() {
        Money.owner("合同回款筛选公司");
        ContractStateStatisticsActivity screen = Robolectric.buildActivity(ContractStateStatisticsActivity.class,
                ContractStateStatisticsActivity.getLaunchIntent(App.getInstance())).setup().get();
        View button = screen.findViewById(R.id.header_right_button);
        // The filter button is clicked only once it is both shown and enabled.
        TestServer.await(() -> button.isShown() && button.isEnabled());
        button.performClick();
        // The filter opens as a popup window, and Robolectric's application shadow returns the
        // latest one.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The dates shown before the reset are captured so they can be compared with those shown
        // after it.
        List<String> dates = List.of(text(filter, R.id.begin_time), text(filter, R.id.end_time));

        filter.findViewById(R.id.filter_reset).performClick();
        assertEquals(dates, List.of(text(filter, R.id.begin_time), text(filter, R.id.end_time)));
    }

    @Test
    public void theContractCollectionStatisticsCountAPassedReceivableIncomeStillToBeReceived() {
        Money.owner("合同回款统计公司");
        // One income is booked and then passed; the statistics must count it as receivable but not
        // yet received.
        Money.incomes("0", 1);
        Money.passWaitingIncome();

        ContractStateStatisticsActivity screen = Robolectric.buildActivity(ContractStateStatisticsActivity.class,
                ContractStateStatisticsActivity.getLaunchIntent(App.getInstance())).setup().get();
        View button = screen.findViewById(R.id.header_right_button);
        TestServer.await(() -> button.isShown() && button.isEnabled());
        // Each total card holds its figure in a child warn_value. Read in this order, the figures
        // are project count, receivable, received and not yet received.
        List<String> totals = List.of(R.id.contract_project_total, R.id.contract_receive_total_money, R.id.contract_already_receive_total_money,
                R.id.contract_no_receive_total_money).stream().map(id -> text(screen.findViewById(id), R.id.warn_value)).collect(Collectors.toList());
        // 500.00元 receivable with 0.00元 received leaves 500.00元 still to be received.
        assertEquals(List.of("1", "500.00元", "0.00元", "500.00元"), totals);
    }

    /**
     * Returns the text of the view with this id under root; the cast fails if that view is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the report's table row that starts with the name (a month, or 全部). */
    private static List<String> row(BaseActivity screen, String name) {
        return Views.texts(rowView(screen, name));
    }

    /** The report's table row that starts with the name, once the screen is laid out. */
    private static View rowView(BaseActivity screen, String name) {
        // Only the children the RecyclerView has attached are scanned, so a row lying outside the
        // 1920-pixel-high layout cannot be found.
        RecyclerView rows = laidOutRows(screen);
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = Views.texts(rows.getChildAt(i));
            // A row with no texts is skipped, so get(0) is never called on an empty list.
            if (!texts.isEmpty() && name.equals(texts.get(0))) {
                return rows.getChildAt(i);
            }
        }
        // The message names both the missing row and the screen, so a failure shows which report
        // lacked the row.
        throw new AssertionError("no row " + name + " on " + screen.getClass().getSimpleName());
    }

    /** The report's table, once the screen is laid out. */
    private static RecyclerView laidOutRows(BaseActivity screen) {
        View root = screen.getWindow().getDecorView();
        // RecyclerView creates its row views only during layout, so the whole window is measured
        // and laid out at a fixed 1080×1920 before the table's children are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return screen.findViewById(R.id.recycler_view);
    }

    /** The contract names ContractStaticListActivity lists for the report's row. */
    private static List<String> listed(BaseActivity screen, String name) {
        // The click opens ContractStaticListActivity, and the activity returned by Money.next is
        // then read for its loaded list.
        rowView(screen, name).performClick();
        Activity list = Money.next(screen, ContractStaticListActivity.class);
        ListView rows = Money.loadedList(list, R.id.listView);
        List<String> names = Steps.rowTexts(rows);
        // Keeps only the three booked names, in the list's order.
        names.retainAll(NAMES);
        return names;
    }
}
