/*
 * Tests for approving work requests. twoRequestsWaitingForTheWorker makes two requests by the
 * owner, then logs in the approving worker with an authorisation password. openWaitingRequest
 * opens the first waiting one on WorkInfoActivity, where Money.decide approves it or refuses it
 * with a reason. The results are checked as "title:state" rows on the handled, mine and operated
 * lists, and in WorkReportActivity's three chart tabs with their filters and detail lists. The
 * order matters: each decision removes a request from the waiting list, so the next open takes the
 * following one.
 */
package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.clickRow;
import static com.dranorex.finwork.activity.app.Money.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.app.OfficeDetailActivity;
import com.dranorex.finwork.activity.app.WorkListByHandledActivity;
import com.dranorex.finwork.activity.app.WorkListByMyActivity;
import com.dranorex.finwork.activity.app.WorkListByOperatedActivity;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.ApproveOfficeReq;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.activity.app.WorkReportActivity;
import com.dranorex.finwork.widget.CustomPieChart;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Approving work requests: the owner applies, the second worker approves or refuses them on
 * WorkInfoActivity (opened from the requests waiting for him) with the authorisation password;
 * the applicant's and the approver's lists then show them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The owner applies for 外出办事 and 年假; the second worker, who approves them, logged in with an authorisation password. Answers the owner's phone. */
    private static String twoRequestsWaitingForTheWorker() {
        // The helper returns the worker's user id, while the owner stays the session user until
        // the login below.
        String worker = Offices.ownerAndApprover("事务审批公司");
        String owner = App.getInstance().mSession.userId;
        Offices.apply("外出办事");
        Offices.apply("年假");
        Money.login(worker);
        // Set while the worker is logged in, so every approval below prompts for this password.
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        return owner;
    }

    /** The first request waiting for the logged-in worker, opened from the list of those. */
    private static WorkInfoActivity openWaitingRequest() {
        WorkListByUnhandledActivity list = Robolectric.setupActivity(WorkListByUnhandledActivity.class);
        clickRow(Money.loadedList(list, R.id.listView), 0);
        WorkInfoActivity info = next(list, WorkInfoActivity.class);
        // The detail loads from the server; the agree button shows once it can be decided.
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        return info;
    }

    /** Each row of the list screen as "title:state". */
    private static List<String> rows(Activity screen) {
        return rows(Money.loadedList(screen, R.id.listView));
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Rows are built for data positions only, each offset past the header views.
        for (int i = 0; i < Money.dataRows(list); i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_office_name)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.tv_office_state)).getText());
        }
        return out;
    }

    /**
     * The total each chart tab of the work report (饼状图, 柱状图, 汇总) counts, as its filter shows
     * it first (通过) or with the progress of that row of its filter chosen (0: 所有, 2: 拒绝) and the
     * office types at those places of its 事务分类 ticked.
     */
    private static List<String> reportTotals(int progress, int... types) {
        WorkReportActivity report = Robolectric.setupActivity(WorkReportActivity.class);
        ViewPager pages = report.findViewById(R.id.viewPager);
        List<String> out = new ArrayList<>();
        // The three chart tabs of the report's pager, each read in turn.
        for (int i = 0; i < 3; i++) {
            View page = pages.getChildAt(i);
            // Every tab first shows the default 通过 filter, so the test waits for it before reading
            // or filtering.
            TestServer.await(() -> Views.texts(page).contains("通过"));
            // Progress 1 is that default, so no filter is applied; otherwise the tab is made
            // current before the header button opens its filter popup.
            if (progress != 1) {
                pages.setCurrentItem(i);
                report.findViewById(R.id.header_right_button).performClick();
                View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                GridView grid = filter.findViewById(R.id.flow_type).findViewById(R.id.attr_list_grid);
                // The progress choice at that place is ticked, then each office type position in
                // types.
                grid.performItemClick(grid.getAdapter().getView(progress, null, grid), progress, progress);
                GridView typeGrid = filter.findViewById(R.id.office_type).findViewById(R.id.attr_list_grid);
                for (int type : types) {
                    typeGrid.performItemClick(typeGrid.getAdapter().getView(type, null, typeGrid), type, type);
                }
                filter.findViewById(R.id.filter_sure).performClick();
                // The tab reloads with the new filter, which is seen when 通过 no longer shows on
                // it.
                TestServer.await(() -> !Views.texts(page).contains("通过"));
            }
            // The tab's 总计 line, or an empty string if it has none.
            out.add(Views.texts(page).stream().filter(t -> t.startsWith("总计")).findFirst().orElse(""));
        }
        return out;
    }

    /**
     * The work orders the report's detail lists, under the filter the pie tab shows first (通过), when
     * its first slice is clicked (slice) or else its first line's 查看明细 (the year's orders of that type).
     */
    private static List<String> pieTabDetail(boolean slice) {
        WorkReportActivity report = Robolectric.setupActivity(WorkReportActivity.class);
        View pie = ((ViewPager) report.findViewById(R.id.viewPager)).getChildAt(0);
        TestServer.await(() -> Views.texts(pie).contains("通过"));
        if (slice) {
            ((CustomPieChart) pie.findViewById(R.id.pie_chart)).getChart().highlightValue(new Highlight(0, Float.NaN, 0), true);
        } else {
            pie.findViewById(R.id.look_detail).performClick();
        }
        return rows(next(report, OfficeDetailActivity.class));
    }

    @Test
    public void theWorkersDecisionsShowInTheApproversAndTheApplicantsListsAndTheWorkReport() {
        String owner = twoRequestsWaitingForTheWorker();
        WorkInfoActivity first = openWaitingRequest();
        assertEquals("外出办事", ((TextView) first.findViewById(R.id.work_title)).getText().toString());

        // A null reason approves the first request and a reason refuses the second, which is then
        // the first waiting row.
        Money.decide(first, null);
        Money.decide(openWaitingRequest(), "时间冲突");

        assertEquals(List.of("外出办事:审批通过", "年假:审批驳回"), rows(Robolectric.setupActivity(WorkListByHandledActivity.class)));
        Money.login(owner);
        assertEquals(List.of("外出办事:审批通过", "年假:审批驳回"), rows(Robolectric.setupActivity(WorkListByMyActivity.class)));
        // Under the default 通过 filter and under 拒绝, every tab counts one request.
        assertEquals(List.of("总计: 1个", "总计: 1个", "总计: 1个"), reportTotals(1));
        assertEquals(List.of("总计: 1个", "总计: 1个", "总计: 1个"), reportTotals(2));
        assertEquals(List.of("外出办事:审批通过"), pieTabDetail(true));
        assertEquals(List.of("外出办事:审批通过"), pieTabDetail(false));
    }

    @Test
    public void theWorkReportCountsOnlyTheOfficeTypesTickedInItsFilter() {
        Offices.owner("事务分类公司");
        Offices.type("外出");
        Offices.apply("年假");
        // The second request gets the type at position 1, so each type holds one request.
        Offices.apply("外出办事", 1);

        // Progress 0 (所有) with only the type at position 0 ticked counts one request on every tab.
        assertEquals(List.of("总计: 1个", "总计: 1个", "总计: 1个"), reportTotals(0, 0));
    }

    @Test
    public void theApplicantsFilterOffersTheCompanysOfficeTypesAndKeepsTheChosenTypesOrders() {
        Offices.owner("按事务分类公司");
        Offices.type("外出");
        Offices.apply("年假");
        Offices.apply("外出办事", 1);
        WorkListByMyActivity mine = Robolectric.setupActivity(WorkListByMyActivity.class);
        assertEquals(2, rows(mine).size());
        // the filter takes the types the screen holds when it is first opened: wait for them
        TestServer.await(() -> !ReflectionHelpers.<List<?>>getField(mine, "lists").isEmpty());

        mine.findViewById(R.id.header_right_button).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView types = filter.findViewById(R.id.class_type).findViewById(R.id.attr_list_grid);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            offered.addAll(Views.texts(types.getAdapter().getView(i, null, types)));
        }
        assertEquals(List.of("请假", "外出"), offered);
        // Position 1 is 外出, so only 外出办事 remains after confirming.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        filter.findViewById(R.id.filter_sure).performClick();
        TestServer.await(() -> Money.dataRows(Money.loadedList(mine, R.id.listView)) == 1);
        assertEquals(List.of("外出办事:等待老板审批"), rows(mine));
    }

    @Test
    public void refusalNeedsAReasonAndAWrongPasswordIsRefused() {
        twoRequestsWaitingForTheWorker();
        WorkInfoActivity info = openWaitingRequest();

        info.findViewById(R.id.btn_disagree).performClick();
        // A refusal without a reason is stopped before any password prompt.
        assertEquals("请填写审批意见.", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        // A password other than Money.AUTH_PASSWORD is refused by the server, and the request
        // stays open.
        Money.enterAuthPassword("135790");
        assertEquals("授权密码错误", awaitToast(toasts));

        assertFalse(info.isFinishing());
        // Both requests are still waiting for the worker, named by Money.WORKER.
        assertEquals(List.of("外出办事:等待" + Money.WORKER + "审批", "年假:等待" + Money.WORKER + "审批"), rows(Robolectric.setupActivity(WorkListByUnhandledActivity.class)));
    }

    @Test
    public void theWaitingListApprovesOneRequestAndThenRefusesTheOther() {
        twoRequestsWaitingForTheWorker();
        WorkListByUnhandledActivity screen = Robolectric.setupActivity(WorkListByUnhandledActivity.class);
        ListView list = Money.loadedList(screen, R.id.listView);
        // Ticks the first row; the screen's agree button then acts on the ticked rows, and the
        // list drops to one row once approved.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.checkbox_approval_layout).performClick();
        screen.findViewById(R.id.btn_agree).performClick();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        TestServer.await(() -> Money.dataRows(list) == 1);

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.checkbox_approval_layout).performClick();
        screen.findViewById(R.id.btn_disagree).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).setText("时间冲突");
        Money.confirm();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        TestServer.await(() -> Money.dataRows(list) == 0);

        assertEquals(List.of("外出办事:审批通过", "年假:审批驳回"), rows(Robolectric.setupActivity(WorkListByHandledActivity.class)));
    }

    /** The rows of 查询所有事务 once its filter's 按流程进度 is set to the choice at that place (1 通过, 2 驳回, 4 撤回成功). */
    private static List<String> inProgress(int choice) {
        WorkListByOperatedActivity screen = Robolectric.setupActivity(WorkListByOperatedActivity.class);
        View filter = Steps.openFilter(screen);
        // Ticks the choice at that place in the filter's progress group, then confirms and reads
        // the reloaded rows.
        Steps.tick(filter, R.id.affair_progress, choice);
        return rows(Steps.confirm(screen, filter));
    }

    @Test
    public void theProgressFilterOfAllWorkOrdersKeepsThePassedOrTheRefusedOnes() {
        Offices.owner("事务进度公司");
        for (String title : List.of("出差一", "出差二", "出差三", "出差四", "出差五", "出差六")) {
            Offices.apply(title);
        }
        List<GetOfficeListRes.List> mine = Offices.mine().list;
        for (int i = 0; i < 4; i++) {
            ApproveOfficeReq decision = new ApproveOfficeReq();
            decision.officeId = mine.get(i).officeId;
            // The first two are approved with state "1", the next two refused with "0", and the
            // last two stay waiting.
            decision.state = i < 2 ? "1" : "0";
            decision.reason = "时间冲突";
            Money.send(decision);
        }

        assertEquals(List.of("出差一:审批通过", "出差二:审批通过"), inProgress(1));
        assertEquals(List.of("出差三:审批驳回", "出差四:审批驳回"), inProgress(2));
        // No request was withdrawn, so choice 4 lists nothing.
        assertEquals(List.of(), inProgress(4));
    }
}
