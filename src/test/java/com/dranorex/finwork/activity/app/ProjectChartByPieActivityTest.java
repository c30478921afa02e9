/*
 * Two Robolectric tests drive the project pie chart against the test server. The first adds a
 * sub-project under 研发中心 and books a passed expense of 1200.00 to it. It then opens the chart and
 * reads that fee from the dialog behind the sub-project button. The second stores a chart filter
 * as a 常用统计 entry, then opens the chart from CommonStatisticsActivity's list and waits for the
 * type view. Each test first sets up its own owner company.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.widget.GetProjectFeeDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** 项目支出资金饼状图: the fees of the project's sub-projects (子阿米巴) under the chart's filter. */
@RunWith(RobolectricTestRunner.class)
public class ProjectChartByPieActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, since both tests send requests to it.
        TestServer.start();
    }

    @Test
    public void subProjectFeesOfAllTypesSumTheirExpenses() {
        Money.owner("子阿米巴费用公司");
        AddProjectReq sub = new AddProjectReq();
        sub.name = "测试组";
        // The sub-project hangs under 研发中心, the project the chart opens on, so its fee is what the
        // dialog lists.
        sub.parentProjectId = Amoeba.project("研发中心");
        Money.send(sub);
        // The expense is booked to the sub-project by its own id, not to the parent.
        Amoeba.passedExpense(Amoeba.projectId("测试组"), "1200.00");

        // The chart opens on the first project, 研发中心, with all types ("QUxM"); the sub-projects' fees are asked with those.
        ProjectChartByPieActivity chart = Robolectric.buildActivity(ProjectChartByPieActivity.class,
                ProjectChartByPieActivity.getLaunchIntent(App.getInstance())).setup().get();
        // The sub-project button is checked only once the progress indicator is gone.
        TestServer.await(() -> !chart.isShowProgressing());
        assertEquals("the project has a sub-project", View.VISIBLE, chart.findViewById(R.id.btn_show_amb_child).getVisibility());
        chart.findViewById(R.id.btn_show_amb_child).performClick();
        // The wait also asks for the list's adapter, so the rows read below exist when they are
        // read.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof GetProjectFeeDialog
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter() != null);

        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Only the first two texts are compared: the sub-project's name, and its 1200.00 fee shown
        // with a thousands separator and the 元 unit.
        assertEquals(List.of("测试组", "1,200.00元"), Steps.rowTexts(rows).subList(0, 2));
    }

    /** A chart of the first level of fund types kept in 常用统计 (as its filter's 收藏 keeps it) opens from there. */
    @Test
    public void aKeptChartOfTheFirstLevelOfFundTypesOpensFromCommonStatistics() throws Exception {
        Money.owner("常用统计饼图公司");
        Money.amountType("办公用品");
        String project = Amoeba.project("研发中心");
        Amoeba.passedExpense(project, "300.00");
        // The kept filter asks for grade 1 of AMOUNT_TYPE, with the same all-types string the
        // chart opens with. It is monthly, for PASSED expenses only, with includeSub at "0".
        GetProjectCountDataReq kept = new GetProjectCountDataReq();
        kept.projectId = project;
        kept.projectName = "研发中心";
        kept.classType = "AMOUNT_TYPE";
        kept.grade = "1";
        kept.classTypeDetailList.add("QUxM");
        kept.granularity = "MONTH";
        kept.requestSource = "DEPART";
        kept.procStatus = "PASSED";
        // Both dates come from the year the test runs in, so the range is always 1 January to 31
        // December of that year.
        kept.startDate = Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
        kept.endDate = Calendar.getInstance().get(Calendar.YEAR) + "-12-31";
        kept.includeSub = "0";
        SetOftenStatisticsReq often = new SetOftenStatisticsReq();
        // The filter is stored as JSON in information, under this module string, with the project
        // name as explain.
        often.module = "getProjectCountData-1";
        often.machine = "android";
        often.statisticsOnOff = "1";
        often.explain = "研发中心";
        often.information = kept.toJson();
        Money.send(often);

        CommonStatisticsActivity common = Robolectric.setupActivity(CommonStatisticsActivity.class);
        Money.clickRow(Money.loadedList(common, R.id.listView), 0);
        ProjectChartByPieActivity chart = Money.next(common, ProjectChartByPieActivity.class);
        // This wait is the test's only check: loading has ended and type_main is visible.
        TestServer.await(() -> !chart.isShowProgressing() && chart.findViewById(R.id.type_main).getVisibility() == View.VISIBLE);
    }
}
