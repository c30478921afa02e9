package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.widget.CustomPieChart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The amoeba reports the server computes from the expenses, the confirmed apportionments and
 * internal trades: the project profit board (AmbIncomeProfitActivity), the virtual-cost pie
 * (AmbCostSharePieActivity), the virtual-income detail (AmbIncomeShareDetailActivity) and the business
 * report (AmbFinanceChartActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AmbIncomeProfitActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void boardShowsEachProjectsCostIncomeAndProfitAfterApportionmentAndTrade() {
        Money.owner("利润看板公司");
        String lab = Amoeba.project("研发中心");
        String sales = Amoeba.project("销售部");
        Amoeba.costShare(lab, Amoeba.passedExpense(lab, "1000.00"), sales, "400.00");
        Amoeba.trade(sales, lab, "300.00");
        Amoeba.approveAll();

        AmbIncomeProfitActivity board = Robolectric.buildActivity(AmbIncomeProfitActivity.class,
                AmbIncomeProfitActivity.getLaunchIntent(App.getInstance())).setup().get();
        ListView rows = board.findViewById(R.id.lv);
        TestServer.await(() -> rows.getAdapter() != null && Money.dataRows(rows) > 0);

        List<String> texts = Steps.rowTexts(rows);
        // 研发中心: 1000 spent, 400 of it apportioned away, 300 sold to 销售部.
        assertRow(texts, "研发中心", "600.00", "300.00", "-300.00");
        // 销售部: 400 apportioned to it and 300 bought.
        assertRow(texts, "销售部", "700.00", "0.00", "-700.00");
    }

    /** In the board's filter, the amoeba list closed by 返回 and opened again still takes a pick. */
    @Test
    public void theAmoebaListReopenedAfterBackTakesThePick() {
        Money.owner("阿米巴筛选公司");
        Amoeba.project("研发中心");
        Amoeba.project("销售部");
        AmbIncomeProfitActivity board = Robolectric.buildActivity(AmbIncomeProfitActivity.class,
                AmbIncomeProfitActivity.getLaunchIntent(App.getInstance())).setup().get();
        ListView rows = board.findViewById(R.id.lv);
        TestServer.await(() -> rows.getAdapter() != null && Money.dataRows(rows) > 0);

        board.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.project_name).performClick();
        filter.findViewById(R.id.back).performClick();
        filter.findViewById(R.id.project_name).performClick();
        ListView projects = filter.findViewById(R.id.project_lv);
        assertEquals(2, projects.getAdapter().getCount());
        for (int i = 0; i < projects.getAdapter().getCount(); i++) {
            View row = projects.getAdapter().getView(i, null, projects);
            if (Views.texts(row).contains("研发中心")) {
                row.performClick();
            }
        }
        filter.findViewById(R.id.amb_sure).performClick();

        assertEquals("销售部", ((TextView) filter.findViewById(R.id.project_name).findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void virtualCostPieShowsWhatWasApportionedToTheProject() {
        Money.owner("分摊饼图公司");
        String lab = Amoeba.project("研发中心");
        String sales = Amoeba.project("销售部");
        Amoeba.costShare(sales, Amoeba.passedExpense(sales, "1000.00"), lab, "550.00");
        Amoeba.approveAll();

        // The pie opens on the first project, 研发中心, which received the share.
        AmbCostSharePieActivity pie = Robolectric.setupActivity(AmbCostSharePieActivity.class);
        CustomPieChart chart = pie.findViewById(R.id.pie_chart);
        TestServer.await(() -> !pie.isShowProgressing());

        assertEquals("总计: 550.00元", ((TextView) pie.findViewById(R.id.total_amount)).getText().toString());
        assertEquals(List.of("未分类=550.00"), Views.slices(chart.getChart()));
    }

    @Test
    public void virtualIncomeDetailOfAllTypesShowsWhatWasAllottedToTheProject() {
        Money.owner("分配收入公司");
        String lab = Amoeba.project("研发中心");
        String sales = Amoeba.project("销售部");
        Amoeba.incomeShare(sales, Amoeba.passedIncome(sales, "1000.00"), lab, "300.00");
        Amoeba.approveAll();

        // The detail opens on the first project, 研发中心, and asks for all types with the value "ALL".
        AmbIncomeShareDetailActivity detail = Robolectric.setupActivity(AmbIncomeShareDetailActivity.class);
        TestServer.await(() -> !detail.isShowProgressing());

        assertEquals("总计: 300.00元", ((TextView) detail.findViewById(R.id.total_amount)).getText().toString());
    }

    @Test
    public void incomeDetailsFilteredToNoIncomeShowAZeroTotal() {
        Money.owner("收入详单筛选公司");
        String lab = Amoeba.project("研发中心");
        String sales = Amoeba.project("销售部");
        Amoeba.passedIncome(lab, "1000.00");
        Amoeba.incomeShare(sales, Amoeba.passedIncome(sales, "1000.00"), lab, "300.00");
        Amoeba.approveAll();

        AmbIncomeDetailListActivity real = Robolectric.setupActivity(AmbIncomeDetailListActivity.class);
        TestServer.await(() -> !real.isShowProgressing());
        assertEquals("总计: 1,000.00元", ((TextView) real.findViewById(R.id.total_amount)).getText().toString());
        TestServer.await(() -> real.findViewById(R.id.header_right_button).isEnabled());
        assertEquals("总计: 0.00元", filtered(real, R.id.income_state, "已驳回"));

        AmbIncomeShareDetailActivity allotted = Robolectric.setupActivity(AmbIncomeShareDetailActivity.class);
        TestServer.await(() -> !allotted.isShowProgressing());
        assertEquals("总计: 300.00元", ((TextView) allotted.findViewById(R.id.total_amount)).getText().toString());
        TestServer.await(() -> allotted.findViewById(R.id.header_right_button).isEnabled());
        assertEquals("总计: 0.00元", filtered(allotted, R.id.income_state, "已驳回"));
    }

    @Test
    public void businessReportOfTheYearChosenInTheFilterShowsTheProfitsOfTheBoard() {
        Money.owner("经营报表公司");
        String sales = Amoeba.project("销售部E");
        String lab = Amoeba.project("研发中心E");
        Amoeba.incomeShare(sales, Amoeba.passedIncome(sales, "2000.00"), lab, "800.00");
        Amoeba.incomeShare(sales, Amoeba.passedIncome(sales, "600.00"), lab, "100.00");
        Amoeba.costShare(lab, Amoeba.passedExpense(lab, "1000.00"), sales, "400.00");
        Amoeba.costShare(lab, Amoeba.passedExpense(lab, "500.00"), sales, "150.00");
        Amoeba.trade(sales, lab, "300.00");
        Amoeba.approveAll();

        AmbFinanceChartActivity report = Robolectric.buildActivity(AmbFinanceChartActivity.class,
                AmbFinanceChartActivity.getLaunchIntent(App.getInstance(), "-1")).setup().get();
        TestServer.await(() -> !report.isShowProgressing());
        report.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.year).performClick();
        Money.confirm(); // the year picker opens on this year
        filter.findViewById(R.id.filter_sure).performClick();
        TestServer.await(() -> !report.isShowProgressing());

        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month.substring(0, 4) + "年度利润趋势", ((TextView) report.findViewById(R.id.year_name)).getText().toString());
        // The report opens on the first project, 销售部E: 2,600 earned less 900 allotted away, 550 apportioned to it and 300 bought.
        assertEquals("850.00", monthProfit(report, month));
        List<String> detail = monthDetail(report, month);
        assertEquals("850.00元", detail.get(detail.indexOf("-月实际利润") + 1));

        report.findViewById(R.id.header_right_button).performClick();
        ListView projects = filter.findViewById(R.id.project_lv);
        for (int i = 0; i < projects.getAdapter().getCount(); i++) {
            View row = projects.getAdapter().getView(i, null, projects);
            if (Views.texts(row).contains("研发中心E")) {
                row.performClick();
            }
        }
        filter.findViewById(R.id.filter_sure).performClick();
        TestServer.await(() -> !report.isShowProgressing());
        // 研发中心E: 1,500 spent less 550 apportioned away; 900 allotted to it and 300 sold.
        assertEquals("250.00", monthProfit(report, month));
    }

    @Test
    public void virtualCostDetailShowsTheWaitingSharesUnderWaitingAndTheRefusedUnderRefused() {
        Money.owner("分摊状态公司");
        String east = Amoeba.project("东区");
        String west = Amoeba.project("西区");
        String cost = Amoeba.passedExpense(west, "2000.00");
        Amoeba.costShare(west, cost, east, "360.00");
        Amoeba.approveAll();
        Amoeba.costShare(west, cost, east, "90.00");
        Amoeba.decideAll("2");
        Amoeba.costShare(west, cost, east, "345.00");

        // 虚拟支出明细 opens on the first project, 东区.
        AmbCostShareDetailActivity detail = Robolectric.setupActivity(AmbCostShareDetailActivity.class);
        TestServer.await(() -> !detail.isShowProgressing());
        assertEquals("总计: 345.00元", filtered(detail, R.id.cost_state, "待付款"));
        assertEquals("总计: 90.00元", filtered(detail, R.id.cost_state, "拒付款"));
    }

    @Test
    public void virtualCostDetailOfAStateWithNoSharesShowsAZeroTotal() {
        Money.owner("分摊清零公司");
        String east = Amoeba.project("东区");
        String west = Amoeba.project("西区");
        Amoeba.costShare(west, Amoeba.passedExpense(west, "2000.00"), east, "360.00");
        Amoeba.approveAll();

        AmbCostShareDetailActivity detail = Robolectric.setupActivity(AmbCostShareDetailActivity.class);
        TestServer.await(() -> !detail.isShowProgressing());
        assertEquals("总计: 360.00元", ((TextView) detail.findViewById(R.id.total_amount)).getText().toString());
        assertEquals("总计: 0.00元", filtered(detail, R.id.cost_state, "待付款"));
    }

    @Test
    public void innerTradeDetailOfThePurchaserShowsWhatTheProjectBought() {
        Money.owner("内部交易方公司");
        String east = Amoeba.project("东区");
        String west = Amoeba.project("西区");
        Amoeba.trade(west, east, "123.00");
        Amoeba.trade(east, west, "113.00");
        Amoeba.approveAll();

        // 内部交易明细 opens on the first project, 东区, as the seller.
        AmbInnerDetailActivity detail = Robolectric.setupActivity(AmbInnerDetailActivity.class);
        TestServer.await(() -> !detail.isShowProgressing());
        assertEquals("总计: 123.00元", ((TextView) detail.findViewById(R.id.total_amount)).getText().toString());
        assertEquals("总计: 113.00元", filtered(detail, R.id.trade, "购买方"));
    }

    @Test
    public void profitMonthDrillDownsListTheMonthsPassedExpensesAndIncomes() {
        Money.owner("经营利润明细公司");
        Amoeba.passedExpense(null, "400.00");
        Amoeba.passedExpense(null, "120.00");
        Amoeba.passedIncome(null, "2000.00");
        Amoeba.passedIncome(null, "110.50");

        ChartByManageProfitLineActivity board = Robolectric.setupActivity(ChartByManageProfitLineActivity.class);
        ListView units = board.findViewById(R.id.lv);
        TestServer.await(() -> Steps.rowTexts(units).contains("经营利润明细公司"));
        Views.tapSegment(row(units, "经营利润明细公司").findViewById(R.id.name), 0, 1);
        ProfitTimeListActivity months = Money.next(board, ProfitTimeListActivity.class);
        row(months.findViewById(R.id.lv), new SimpleDateFormat("yyyy-MM").format(new Date())).findViewById(R.id.name).performClick();
        ProfitTimeSingleActivity month = Money.next(months, ProfitTimeSingleActivity.class);
        ListView amounts = month.findViewById(R.id.lv);

        Money.clickRow(amounts, 0);
        List<String> paid = Steps.rowTexts(Money.loadedList(Money.next(month, PayListActivity.class), R.id.listView));
        Money.clickRow(amounts, 1);
        List<String> earned = Steps.rowTexts(Money.loadedList(Money.next(month, NewIncomeChartListActivity.class), R.id.listView));
        assertTrue(paid.toString(), paid.containsAll(List.of("400.00元", "120.00元")));
        assertTrue(earned.toString(), earned.containsAll(List.of("2,000.00元", "110.50元")));
    }

    /** The total the screen shows once the option is chosen on the row of its filter. */
    private static String filtered(BaseActivity screen, int row, String option) {
        screen.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView options = filter.findViewById(row).findViewById(R.id.attr_list_grid);
        if (!Views.options(options).contains(option)) {
            filter.findViewById(row).findViewById(R.id.btn_up_down).performClick(); // a row shows its first three options until unfolded
        }
        Views.choose(options, option);
        filter.findViewById(R.id.filter_sure).performClick();
        TestServer.await(() -> !screen.isShowProgressing());
        return ((TextView) screen.findViewById(R.id.total_amount)).getText().toString();
    }

    /** The row of the list that shows the text. */
    private static View row(ListView rows, String text) {
        for (int i = 0; i < Money.dataRows(rows); i++) {
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
            if (Views.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + Steps.rowTexts(rows));
    }

    /** The profit the business report shows for the month. */
    private static String monthProfit(AmbFinanceChartActivity report, String month) {
        ListView rows = report.findViewById(R.id.lv);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + monthRow(rows, month), null, rows);
        return ((TextView) row.findViewById(R.id.fact_money)).getText().toString();
    }

    /** The texts of the profit section of the month's detail (AnalyzeChartActivity), opened by clicking the month on the report. */
    private static List<String> monthDetail(AmbFinanceChartActivity report, String month) {
        ListView rows = report.findViewById(R.id.lv);
        Money.clickRow(rows, monthRow(rows, month));
        AnalyzeChartActivity detail = Money.next(report, AnalyzeChartActivity.class);
        TestServer.await(() -> !detail.isShowProgressing());
        return Views.texts(detail.findViewById(R.id.profit_content));
    }

    /** The data row of the month on the business report's list. */
    private static int monthRow(ListView rows, String month) {
        for (int i = 0; i < Money.dataRows(rows); i++) {
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
            if (month.equals(((TextView) row.findViewById(R.id.date)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + month + " in " + Steps.rowTexts(rows));
    }

    private static void assertRow(List<String> texts, String name, String pay, String income, String profit) {
        int at = texts.indexOf(name);
        assertTrue(name + " not shown in " + texts, at >= 0);
        assertTrue(name + ": " + texts, texts.subList(at, at + 4).equals(List.of(name, pay, income, profit)));
    }

    @Test
    public void innerTradeColumnChartKeptAmongTheCommonStatisticsOpensWithItsTrades() {
        Money.owner("常用内部交易公司");
        String east = Amoeba.project("东区");
        String west = Amoeba.project("西区");
        Amoeba.trade(west, east, "123.00");
        Amoeba.approveAll();

        AmbInnerChartColumActivity chart = Robolectric.setupActivity(AmbInnerChartColumActivity.class);
        TestServer.await(() -> !chart.isShowProgressing());
        assertEquals("总计: 123.00元", ((TextView) chart.findViewById(R.id.total_amount)).getText().toString());
        chart.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AmbInnerChartColumActivity kept = Money.keepAndReopen(filter, "内部交易柱状图", AmbInnerChartColumActivity.class);
        TestServer.await(() -> !kept.isShowProgressing());
        assertEquals("总计: 123.00元", ((TextView) kept.findViewById(R.id.total_amount)).getText().toString());
    }
}
