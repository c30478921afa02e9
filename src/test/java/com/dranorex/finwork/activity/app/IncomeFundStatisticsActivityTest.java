package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AdCoChartRes;
import com.dranorex.finwork.model.net.GetStatisticsChartDataReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;
import com.dranorex.finwork.widget.CustomPieChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fund statistics screens show the sums the server computes: the expense statistics
 * (FundStatisticsActivity) from the approved expenses, the income statistics (its subclass
 * IncomeFundStatisticsActivity) from the company's incomes; the income pies' type slices and
 * filter; the rows of 预收统计报表.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeFundStatisticsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Books an income of the type through the app's income request. */
    private static void income(String typeId, String amount) {
        SendIncomeConfirmReq req = new SendIncomeConfirmReq();
        req.amountType = typeId;
        req.amount = amount;
        req.customerName = "东方贸易";
        Money.send(req);
    }

    @Test
    public void thisMonthsRowShowsTheSumOfTheIncomesBooked() {
        Money.owner("收入统计公司");
        Money.incomeType("服务费");
        GetStatisticsChartDataReq types = new GetStatisticsChartDataReq();
        types.classType = "AMOUNT_TYPE";
        String typeId = ((GetStatisticsChartDataRes) Money.send(types)).list.get(0).id;
        income(typeId, "1200.50");
        income(typeId, "800");

        IncomeFundStatisticsActivity screen = Robolectric.setupActivity(IncomeFundStatisticsActivity.class);
        ListView rows = Steps.list(screen, R.id.listView);
        TestServer.await(() -> Money.dataRows(rows) > 0);

        List<String> texts = Steps.rowTexts(rows);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int at = texts.indexOf(month);
        assertTrue(texts.toString(), at >= 0);
        assertEquals("2,000.50元", texts.get(at + 1));
        assertEquals("全部", ((TextView) screen.findViewById(R.id.query_content)).getText().toString());
    }

    @Test
    public void expenseStatisticsShowThisMonthsSumOfAllTypes() {
        Money.owner("支出统计公司");
        Money.travelAndOfficeExpenses();

        FundStatisticsActivity screen = Robolectric.setupActivity(FundStatisticsActivity.class);
        ListView rows = Steps.list(screen, R.id.listView);
        TestServer.await(() -> rows.getAdapter() != null);

        List<String> texts = Steps.rowTexts(rows);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertTrue(texts.toString(), texts.contains(month));
        assertEquals("1,630.50元", texts.get(texts.indexOf(month) + 1));
    }

    @Test
    public void expenseStatisticsOfTheTenLargestTypesKeepBothTypes() {
        Money.owner("支出前十公司");
        Money.travelAndOfficeExpenses();
        FundStatisticsActivity screen = Robolectric.setupActivity(FundStatisticsActivity.class);
        ListView rows = Steps.list(screen, R.id.listView);
        TestServer.await(() -> rows.getAdapter() != null);

        screen.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView classTypes = filter.findViewById(R.id.class_type).findViewById(R.id.attr_list_grid);
        for (int i = 0; i < classTypes.getAdapter().getCount(); i++) {
            View option = classTypes.getAdapter().getView(i, null, classTypes);
            if (Views.texts(option).contains("资金分类前10")) {
                classTypes.performItemClick(option, i, i);
            }
        }
        filter.findViewById(R.id.filter_sure).performClick();
        TestServer.await(() -> !screen.isShowProgressing());

        List<String> texts = Steps.rowTexts(rows);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertTrue(texts.toString(), texts.contains(month));
        assertEquals("1,630.50元", texts.get(texts.indexOf(month) + 1));
    }

    @Test
    public void expenseStatisticsKeptForOneTypeOpenFromCommonStatisticsWithThatTypeOnly() {
        Money.owner("常用支出统计公司");
        Money.travelAndOfficeExpenses();
        FundStatisticsActivity screen = Robolectric.setupActivity(FundStatisticsActivity.class);
        View filter = Money.openChartFilter(screen);
        Views.choose(filter.findViewById(R.id.class_type).findViewById(R.id.attr_list_grid), "按资金分类");
        GridView types = filter.findViewById(R.id.class_details).findViewById(R.id.attr_list_grid);
        TestServer.await(() -> Views.options(types).contains("差旅费"));
        Views.choose(types, "差旅费");
        ListView rows = Steps.list(Money.keepAndReopen(filter, "差旅费统计", FundStatisticsActivity.class), R.id.listView);
        TestServer.await(() -> rows.getAdapter() != null);

        List<String> texts = Steps.rowTexts(rows);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertTrue(texts.toString(), texts.contains(month));
        assertEquals("1,280.50元", texts.get(texts.indexOf(month) + 1));
    }

    @Test
    public void expenseStatisticsAndChartsOpenedFromCommonStatisticsWithNothingKeptShowThisYear() throws Exception {
        Money.owner("常用统计未收藏公司");
        Money.travelAndOfficeExpenses();
        Amoeba.project("东区");
        App app = App.getInstance();
        String yearEnd = Calendar.getInstance().get(Calendar.YEAR) + "-12-31";

        // nothing was kept (收藏) for these screens, so each falls back to its default filter: the
        // company's (本企业) paid (已付款) expenses of this year
        for (Intent intent : List.of(FundStatisticsActivity.getLaunchIntent(app, true), ChartByPieActivity.getLaunchIntent(app, true),
                ChartByPreColumnActivity.getLaunchIntent(app, true), ProjectChartByPieActivity.getLaunchIntent(app, true),
                ProjectChartByPreColumnActivity.getLaunchIntent(app, true), ProjectFundStatisticsActivity.getLaunchIntent(app, true))) {
            View screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get().getWindow().getDecorView();
            TestServer.await(() -> Views.texts(screen).stream().anyMatch(text -> text.equals("本企业、已付款") || text.contains(yearEnd)));
        }
    }

    @Test
    public void aTypesSliceListsThePassedIncomesOfTheTypeOnTheCompanyAndTheProjectPie() {
        Money.owner("收入明细公司");
        String service = Money.incomeType("服务费");
        String advice = Money.incomeType("咨询费");
        String east = Amoeba.project("东区");
        Amoeba.passedIncome(east, service, "300.00");
        Amoeba.passedIncome(east, service, "200.50");
        Amoeba.passedIncome(east, advice, "90.00");
        Amoeba.passedIncome(null, service, "150.00");

        assertEquals(3, Money.dataRows(sliceDetail(Robolectric.setupActivity(NewIncomePieActivity.class), NewIncomeChartListActivity.class)));
        // the project pie opens on the first project, 东区
        assertEquals(2, Money.dataRows(sliceDetail(Robolectric.setupActivity(AmbIncomePieActivity.class), AmbIncomeChartListActivity.class)));
    }

    /** The list the pie's 服务费 slice opens. */
    private static ListView sliceDetail(BaseActivity pie, Class<? extends BaseActivity> list) {
        CustomPieChart chart = pie.findViewById(R.id.pie_chart);
        TestServer.await(() -> Views.slices(chart.getChart()).stream().anyMatch(slice -> slice.startsWith("服务费=")));
        int at = 0;
        while (!Views.slices(chart.getChart()).get(at).startsWith("服务费=")) {
            at++;
        }
        chart.getChart().highlightValue(new Highlight(at, Float.NaN, 0), true);
        return Money.loadedList(Money.next(pie, list), R.id.listView);
    }

    @Test
    public void theIncomePiesFiltersOfferTheIncomeTypes() {
        Money.owner("收入类型筛选公司");
        Money.amountType("差旅费");
        Money.incomeType("服务费");
        Money.incomeType("咨询费");
        Amoeba.project("东区");

        assertEquals(List.of("服务费", "咨询费"), typeOptions(Robolectric.setupActivity(AmbIncomePieActivity.class)));
        assertEquals(List.of("服务费", "咨询费"), typeOptions(Robolectric.setupActivity(NewIncomePieActivity.class)));
    }

    /** The types the pie's filter offers under 按资金分类. */
    private static List<String> typeOptions(BaseActivity pie) {
        TestServer.await(() -> !pie.isShowProgressing());
        pie.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Views.choose(filter.findViewById(R.id.static_type).findViewById(R.id.attr_list_grid), "按资金分类");
        return Views.options(filter.findViewById(R.id.type_class_sub).findViewById(R.id.attr_list_grid));
    }

    /** 收入报表's 汇总 tab: a filter that leaves no income empties the list and its total. */
    @Test
    public void theIncomeReportsSummaryTotalFallsToZeroWhenTheFilterLeavesNoIncome() {
        Money.owner("收入汇总公司");
        Amoeba.passedIncome(null, Money.incomeType("服务费"), "300.00");
        IncomeReportActivity report = Robolectric.setupActivity(IncomeReportActivity.class);
        ((ViewGroup) report.findViewById(R.id.shaixuan_top)).getChildAt(2).performClick();
        ViewGroup pages = report.findViewById(R.id.viewPager);
        View summary = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.findViewById(R.id.listView) != null && page.findViewById(R.id.total_amount) != null) {
                summary = page;
            }
        }
        TextView total = summary.findViewById(R.id.total_amount);
        TestServer.await(() -> "总计: 300.00元".contentEquals(total.getText()));

        report.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Views.choose(filter.findViewById(R.id.income_state).findViewById(R.id.attr_list_grid), "已驳回");
        filter.findViewById(R.id.filter_sure).performClick();
        ListView rows = ((PtrPageListView) summary.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> Money.dataRows(rows) == 0);

        assertEquals("总计: 0.00元", total.getText().toString());
    }

    @Test
    public void aProjectPieKeptWithTwoTypesKeepsBothWhenItsFilterIsConfirmedAgain() {
        Money.owner("常用收入饼图公司");
        String service = Money.incomeType("服务费");
        String advice = Money.incomeType("咨询费");
        String training = Money.incomeType("培训费");
        String east = Amoeba.project("东区");
        Amoeba.passedIncome(east, service, "300.00");
        Amoeba.passedIncome(east, advice, "90.00");
        Amoeba.passedIncome(east, training, "40.00");

        AmbIncomePieActivity pie = Robolectric.setupActivity(AmbIncomePieActivity.class);
        View filter = Money.openChartFilter(pie);
        Views.choose(filter.findViewById(R.id.static_type).findViewById(R.id.attr_list_grid), "按资金分类");
        Views.choose(filter.findViewById(R.id.type_class_sub).findViewById(R.id.attr_list_grid), "服务费");
        Views.choose(filter.findViewById(R.id.type_class_sub).findViewById(R.id.attr_list_grid), "咨询费");
        assertEquals("总计: 390.00元", confirmFilter(pie, filter));
        AmbIncomePieActivity kept = Money.keepAndReopen(Money.openChartFilter(pie), "东区两类收入", AmbIncomePieActivity.class);
        TestServer.await(() -> "总计: 390.00元".equals(((TextView) kept.findViewById(R.id.total_amount)).getText().toString()));
        assertEquals("总计: 390.00元", confirmFilter(kept, Money.openChartFilter(kept)));
    }

    /** The total the pie shows once the filter is confirmed. */
    private static String confirmFilter(BaseActivity pie, View filter) {
        filter.findViewById(R.id.filter_sure).performClick();
        TestServer.await(() -> !pie.isShowProgressing());
        return ((TextView) pie.findViewById(R.id.total_amount)).getText().toString();
    }

    @Test
    public void aCompanyWithoutIncomesGetsNoRows() {
        Money.owner("收入统计空公司");

        IncomeFundStatisticsActivity screen = Robolectric.setupActivity(IncomeFundStatisticsActivity.class);
        ListView rows = Steps.list(screen, R.id.listView);
        TestServer.await(() -> rows.getAdapter() != null);

        assertEquals(0, Money.dataRows(rows));
    }

    /** 预收统计报表: a row's five columns (客户名称, 预收金额, 已确认收入, 已退款, 预收余额) share its width. */
    @Test
    public void eachAdvanceReportRowSharesItsWidthAmongItsFiveColumns() {
        AdCoChartRes.AdCoChartSubData data = new AdCoChartRes.AdCoChartSubData();
        data.customerName = "东方贸易";
        data.depositAmount = "5000";
        data.confirmAmount = "1200";
        data.refundAmount = "500";
        data.balanceAmount = "3300";
        View screen = View.inflate(RuntimeEnvironment.getApplication(), R.layout.activity_adco_chart, null);
        // a data row, the pinned title row and the total row
        for (View row : List.of(new AdCoChartAdapter(new ArrayList<>(List.of(data))).getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())),
                screen.findViewById(R.id.header_top), screen.findViewById(R.id.bottom_total))) {
            row.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            row.layout(0, 0, 1000, row.getMeasuredHeight());
            for (int i = 0; i < 5; i++) {
                assertEquals(200, ((ViewGroup) row).getChildAt(i).getWidth());
            }
        }
    }
}
