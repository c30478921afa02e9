package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.widget.CustomPieChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The expense pie, column and line charts (支出资金饼状图, 柱状图, 折线图) draw each type of the approved expenses. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseChartsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void pieHasASliceForEachType() {
        Money.owner("支出饼图公司");
        Money.travelAndOfficeExpenses();

        ChartByPieActivity screen = Robolectric.setupActivity(ChartByPieActivity.class);
        CustomPieChart pie = screen.findViewById(R.id.pie_chart);
        GridView legend = screen.findViewById(R.id.chart_list_legend);
        TestServer.await(() -> legend.getAdapter() != null);

        assertEquals(List.of("差旅费=1280.50", "办公费=350.00"), Views.slices(pie.getChart()));
    }

    @Test
    public void pieByTimeUnitOfACompanyWithNoExpensesShowsNoSlices() {
        Money.owner("支出空饼图公司");

        ChartByPieActivity screen = Robolectric.setupActivity(ChartByPieActivity.class);
        CustomPieChart pie = screen.findViewById(R.id.pie_chart);
        GridView legend = screen.findViewById(R.id.chart_list_legend);
        TestServer.await(() -> legend.getAdapter() != null);
        screen.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View type = filter.findViewById(R.id.class_type);
        GridView options = type.findViewById(R.id.attr_list_grid);
        if (!Views.options(options).contains("按时间单位")) {
            type.findViewById(R.id.attr_list_title).performClick(); // a row shows its first options until unfolded
        }
        Views.choose(options, "按时间单位");
        filter.findViewById(R.id.filter_sure).performClick();
        TestServer.await(() -> !screen.isShowProgressing());

        assertEquals(List.of(), Views.slices(pie.getChart()));
    }

    @Test
    public void pieOfAllTypesKeptForAnEarlierYearOpensFromCommonStatisticsForThatYear() {
        Money.owner("常用支出饼图公司");
        Money.travelAndOfficeExpenses();
        View filter = Money.openChartFilter(Robolectric.setupActivity(ChartByPieActivity.class));
        Views.choose(filter.findViewById(R.id.class_type).findViewById(R.id.attr_list_grid), "全部资金分类");
        ((TextView) filter.findViewById(R.id.begin_time)).setText("2000-01-01");
        ((TextView) filter.findViewById(R.id.end_time)).setText("2000-12-31");
        ChartByPieActivity kept = Money.keepAndReopen(filter, "2000年饼图", ChartByPieActivity.class);
        GridView keptLegend = kept.findViewById(R.id.chart_list_legend);
        TestServer.await(() -> keptLegend.getAdapter() != null);

        // nothing was spent in 2000, so the pie draws its equal placeholder slices
        assertEquals(List.of("差旅费=5.00", "办公费=5.00"), Views.slices(((CustomPieChart) kept.findViewById(R.id.pie_chart)).getChart()));
    }

    @Test
    public void columnChartLegendSumsEachType() {
        Money.owner("支出柱图公司");
        Money.travelAndOfficeExpenses();

        ChartByPreColumnActivity screen = Robolectric.setupActivity(ChartByPreColumnActivity.class);
        GridView legendView = screen.findViewById(R.id.chart_list_legend);
        TestServer.await(() -> legendView.getAdapter() != null);

        List<String> legend = Views.texts(legendView);
        assertTrue(legend.toString(), legend.containsAll(List.of("差旅费:1,280.50元", "办公费:350.00元")));
    }

    @Test
    public void columnChartKeptForOneTypeOpensFromCommonStatisticsWithThatTypeOnly() {
        Money.owner("常用支出柱图公司");
        Money.travelAndOfficeExpenses();
        View filter = Money.openChartFilter(Robolectric.setupActivity(ChartByPreColumnActivity.class));
        Views.choose(filter.findViewById(R.id.class_type).findViewById(R.id.attr_list_grid), "按资金分类");
        GridView types = filter.findViewById(R.id.class_details).findViewById(R.id.attr_list_grid);
        TestServer.await(() -> Views.options(types).contains("差旅费"));
        Views.choose(types, "差旅费");
        GridView kept = Money.keepAndReopen(filter, "差旅费柱图", ChartByPreColumnActivity.class).findViewById(R.id.chart_list_legend);
        TestServer.await(() -> kept.getAdapter() != null);

        assertEquals(List.of("差旅费:1,280.50元"), Views.texts(kept));
    }

    @Test
    public void lineChartHasALineForEachType() {
        Money.owner("支出折线公司");
        Money.travelAndOfficeExpenses();

        ChartByLineActivity screen = Robolectric.setupActivity(ChartByLineActivity.class);
        LineChart chart = screen.findViewById(R.id.line_chart);
        GridView legend = screen.findViewById(R.id.chart_list_legend);
        TestServer.await(() -> legend.getAdapter() != null);

        assertEquals(List.of("差旅费=1280.50", "办公费=350.00"), Views.lines(chart));
    }
}
