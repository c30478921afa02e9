package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.model.net.UpdateProjectReq;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmbProjectManagedActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void owner() {
        CompanyScreens.ownerLoggedIn("项目测试公司");
    }

    private static TextView value(Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.tv_value);
    }

    /** Picks the date the field's date dialog opens on (today) with its confirm button. */
    private static void pickDate(AmbProjectAddActivity add, int row) {
        value(add, row).performClick();
        CompanyScreens.confirm();
    }

    @Test
    public void addedProjectShowsInTheProjectList() {
        AmbProjectManagedActivity managed = CompanyScreens.open(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> rows.getAdapter() != null);

        managed.findViewById(R.id.btn_add).performClick();
        AmbProjectAddActivity add = CompanyScreens.openStarted(managed, AmbProjectAddActivity.class);
        TestServer.await(() -> !add.isShowProgressing());
        value(add, R.id.inc_amb_project_name).setText("新厂房");
        value(add, R.id.inc_amb_project_budget).setText("50000");
        pickDate(add, R.id.inc_amb_project_start_time);
        pickDate(add, R.id.inc_amb_project_end_time);
        add.findViewById(R.id.btn_ok).performClick();
        CompanyScreens.confirmAndAwait(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        CompanyScreens.returnResult(managed, add);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("新厂房"));
    }

    @Test
    public void projectWithoutNameOrDatesIsRefusedBeforeAnyPrompt() {
        AmbProjectAddActivity add = CompanyScreens.open(AmbProjectAddActivity.class,
                AmbProjectAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建项目", null, "-1"));
        TestServer.await(() -> !add.isShowProgressing());

        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请填写项目名", ShadowToast.getTextOfLatestToast());

        value(add, R.id.inc_amb_project_name).setText("新厂房");
        value(add, R.id.inc_amb_project_budget).setText("50000");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请填写计划开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(CompanyScreens.promptShowing());
        assertFalse(add.isFinishing());
    }

    /** A top-level project (as the project screens save it) of the state (1 on, 2 closed). */
    private static void project(String name, String state) {
        UpdateProjectReq req = new UpdateProjectReq();
        req.id = Amoeba.project(name);
        req.parentProjectId = "-1";
        req.projectStatus = state;
        Money.send(req);
    }

    @Test
    public void filterOpensThePopupAndAProjectStateKeepsOnlyItsProjects() {
        project("在建厂房", "1");
        project("停工仓库", "2");
        AmbProjectManagedActivity managed = CompanyScreens.open(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).containsAll(List.of("在建厂房", "停工仓库")));

        filter(managed, 0); // 全部
        TestServer.await(() -> !managed.isShowProgressing());
        assertTrue(CompanyScreens.rowTexts(rows).containsAll(List.of("在建厂房", "停工仓库")));
        filter(managed, 2);

        TestServer.await(() -> !CompanyScreens.rowTexts(rows).contains("在建厂房"));
        assertTrue(CompanyScreens.rowTexts(rows).contains("停工仓库"));
    }

    /** 筛选, the 项目状态 option at the position, 确定. */
    private static void filter(AmbProjectManagedActivity managed, int state) {
        Views.withText(managed.getWindow().getDecorView(), "筛选").performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) popup.findViewById(R.id.project_status).findViewById(R.id.attr_list_grid)).performItemClick(null, state, state);
        popup.findViewById(R.id.filter_sure).performClick();
    }

    /** With the company's communication encryption on, a project name stored encrypted shows in the clear. */
    @Test
    public void anEncryptedProjectNameShowsInTheClear() {
        Money.communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT, "mima2468");
        project(SecretUtils.encryptMode("mima2468", "新厂房".getBytes()), "1");
        AmbProjectManagedActivity managed = CompanyScreens.open(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> rows.getAdapter() != null);

        assertTrue(CompanyScreens.rowTexts(rows).toString(), CompanyScreens.rowTexts(rows).contains("新厂房"));
    }

    /** 项目名称 (the parent picked for a project): with communication encryption on, a name stored encrypted shows in the clear. */
    @Test
    public void anEncryptedParentProjectNameShowsInTheClear() {
        Money.communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT, "mima2468");
        project(SecretUtils.encryptMode("mima2468", "新厂房".getBytes()), "1");
        SelectParentProjectNameListActivity parents = CompanyScreens.open(SelectParentProjectNameListActivity.class,
                SelectParentProjectNameListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "项目名称", null));
        ListView rows = Money.loadedList(parents, R.id.listView);

        assertTrue(CompanyScreens.rowTexts(rows).toString(), CompanyScreens.rowTexts(rows).contains("新厂房"));
    }

    /** After a filter's 确定, tapping the crumb of the project opened from the list keeps the screen on it. */
    @Test
    public void theOpenProjectsCrumbTappedAfterAFilterKeepsTheScreen() {
        project("在建厂房", "1");
        AmbProjectManagedActivity managed = CompanyScreens.open(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("在建厂房"));
        ListAdapter before = rows.getAdapter();
        filter(managed, 0); // 全部
        TestServer.await(() -> rows.getAdapter() != before);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ic_subproject).performClick();

        CompanyScreens.clickText(managed.findViewById(R.id.ll_container), "在建厂房");
        assertEquals(List.of("全部项目", "在建厂房"), CompanyScreens.texts(managed.findViewById(R.id.ll_container)));
    }

    /** A top project planned over 2026-01 and 2026-02 with the budget warning on, its budget over the period (0 whole, 3 按月单独预算). */
    private static AddProjectReq budgeted(String name, String period) {
        AddProjectReq req = new AddProjectReq();
        req.name = name;
        req.parentProjectId = "-1";
        req.planStartTime = "2026-01-01";
        req.planEndTime = "2026-02-28";
        req.budgetState = "1";
        req.budgetTimePeriod = period;
        req.budgetBillingWay = "0";
        req.budgetHandling = "0";
        return req;
    }

    /** The editing screen of the project on the project list, once its detail is shown. */
    private static AmbProjectUpdateActivity edit(String name) {
        AmbProjectManagedActivity managed = CompanyScreens.open(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains(name));
        CompanyScreens.clickRow(rows, name);
        AmbProjectUpdateActivity edit = CompanyScreens.openStarted(managed, AmbProjectUpdateActivity.class);
        TestServer.await(() -> name.contentEquals(((TextView) edit.findViewById(R.id.inc_amb_project_name).findViewById(R.id.tv_value)).getText()));
        return edit;
    }

    @Test
    public void aProjectReopensWithItsBudgetItemsAndAnotherWithItsOwnMonths() {
        AddProjectReq items = budgeted("东区", "0");
        items.budget = "8000.50";
        items.budgetType = "1";
        for (List<String> item : List.of(List.of("差旅费", "5000"), List.of("办公费", "3000.50"))) {
            AddProjectReq.BudgetThreshold threshold = new AddProjectReq.BudgetThreshold();
            threshold.amuountType = item.get(0);
            threshold.amountTypeBudget = item.get(1);
            items.details.add(threshold);
        }
        Money.send(items);
        AddProjectReq monthly = budgeted("西区", "3");
        monthly.budget = "3000";
        for (String month : List.of("2026-01", "2026-02")) {
            AddProjectReq.Data data = new AddProjectReq.Data();
            data.time = month;
            data.type = "0";
            data.amountMoney = "1500";
            monthly.tempList.add(data);
        }
        Money.send(monthly);

        AmbProjectUpdateActivity east = edit("东区");
        east.findViewById(R.id.inc_amb_project_budget).findViewById(R.id.tv_value).performClick();
        AmbProjectDetailAmountsListActivity budget = CompanyScreens.openStarted(east, AmbProjectDetailAmountsListActivity.class);
        assertEquals("预算项: 2个", ((TextView) budget.findViewById(R.id.tv_amounts_num)).getText().toString());
        List<String> shown = CompanyScreens.rowTexts(budget.findViewById(R.id.listView));
        assertTrue(shown.toString(), shown.containsAll(List.of("差旅费", "办公费")));

        AmbProjectUpdateActivity west = edit("西区");
        west.findViewById(R.id.inc_amb_project_budget).performClick();
        AmbTimeCustomActivity months = CompanyScreens.openStarted(west, AmbTimeCustomActivity.class);
        shown = CompanyScreens.rowTexts(months.findViewById(R.id.listview));
        assertTrue(shown.toString(), shown.containsAll(List.of("2026-01", "2026-02")));
    }

    /** Saves a 办公费 item of 5,000 on the item screen the list's add button opens; the list shows it. */
    private static void addItem(Activity list, int addButton, int listId) {
        list.findViewById(addButton).performClick();
        AmbProjectAddAmountsDetailActivity item = CompanyScreens.openStarted(list, AmbProjectAddAmountsDetailActivity.class);
        item.findViewById(R.id.inc_amountType).performClick();
        Activity types = CompanyScreens.openStarted(item, SelectPayAmountTypeListByAmbActivity.class);
        Money.clickRow(Money.loadedList(types, R.id.listView), 0);
        CompanyScreens.returnResult(item, types);
        ((TextView) item.findViewById(R.id.inc_trantAmount).findViewById(R.id.tv_value)).setText("5000");
        item.findViewById(R.id.btn_ok).performClick();
        CompanyScreens.confirm();
        CompanyScreens.returnResult(list, item);
        List<String> rows = CompanyScreens.rowTexts(list.findViewById(listId));
        assertTrue(rows.toString(), rows.containsAll(List.of("办公费", "5,000.00元")));
    }

    @Test
    public void budgetItemSavedOnAWholeBudgetProjectOrAMonthsBudgetWarningIsListed() {
        Money.amountType("办公费");
        AmbProjectAddActivity add = CompanyScreens.open(AmbProjectAddActivity.class,
                AmbProjectAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建项目", null, "-1"));
        TestServer.await(() -> !add.isShowProgressing());
        value(add, R.id.inc_amb_project_budget_warning).performClick();
        assertEquals("项目总预算", value(add, R.id.inc_amb_project_cycle).getText().toString());
        value(add, R.id.inc_isAddProjectDetails).performClick();
        value(add, R.id.inc_amb_project_budget).performClick();
        AmbProjectAddAmountsListActivity list = CompanyScreens.openStarted(add, AmbProjectAddAmountsListActivity.class);
        addItem(list, R.id.add_amounts_type, R.id.listView);

        AddProjectReq.Data month = new AddProjectReq.Data();
        month.time = "2025-01";
        month.type = "0";
        month.amountMoney = "0";
        month.alreadyMoney = "0";
        BudgetWarnActivity warn = CompanyScreens.open(BudgetWarnActivity.class,
                BudgetWarnActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), month, 1));
        warn.findViewById(R.id.budget_detail_switch).performClick();
        addItem(warn, R.id.btn_add, R.id.listview);
    }

    @Test
    public void monthByMonthBudgetChosenOnTheEditScreenListsItsMonths() {
        AddProjectReq add = new AddProjectReq();
        add.name = "旧厂房";
        add.budget = "5000";
        add.planStartTime = "2025-01-01";
        add.planEndTime = "2025-03-31";
        Money.send(add);
        QueryProjectListRes.Projects project = new QueryProjectListRes.Projects();
        project.id = Amoeba.projectId("旧厂房");
        AmbProjectUpdateActivity edit = CompanyScreens.open(AmbProjectUpdateActivity.class,
                AmbProjectUpdateActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "编辑项目", project));
        TestServer.await(() -> !edit.isShowProgressing());
        value(edit, R.id.inc_amb_project_budget_warning).performClick();
        edit.findViewById(R.id.inc_amb_project_cycle).performClick();
        Steps.pickInPopup(2);
        assertEquals("按月单独预算", value(edit, R.id.inc_amb_project_cycle).getText().toString());

        edit.findViewById(R.id.inc_amb_project_budget).performClick();
        AmbTimeCustomActivity months = CompanyScreens.openStarted(edit, AmbTimeCustomActivity.class);
        assertEquals("3个", ((TextView) months.findViewById(R.id.month)).getText().toString());
        assertEquals("0.00元", ((TextView) months.findViewById(R.id.already_money)).getText().toString());
    }

    @Test
    public void aDraftWithBudgetItemsReopensWithTheirBudget() {
        Money.amountType("办公费");
        AmbProjectAddActivity add = CompanyScreens.open(AmbProjectAddActivity.class,
                AmbProjectAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建项目", null, "-1"));
        TestServer.await(() -> !add.isShowProgressing());
        value(add, R.id.inc_amb_project_name).setText("东区");
        value(add, R.id.inc_amb_project_budget_warning).performClick();
        value(add, R.id.inc_isAddProjectDetails).performClick();
        value(add, R.id.inc_amb_project_budget).performClick();
        AmbProjectAddAmountsListActivity list = CompanyScreens.openStarted(add, AmbProjectAddAmountsListActivity.class);
        addItem(list, R.id.add_amounts_type, R.id.listView);
        list.findViewById(R.id.header_right_button).performClick();
        CompanyScreens.returnResult(add, list);
        assertEquals("5,000.00元", value(add, R.id.inc_amb_project_budget).getText().toString());
        add.onBackPressed();
        assertEquals("阿米巴项目信息已保存", ShadowToast.getTextOfLatestToast());

        AmbProjectAddActivity again = CompanyScreens.open(AmbProjectAddActivity.class,
                AmbProjectAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建项目", null, "-1"));
        TestServer.await(() -> !again.isShowProgressing());

        assertEquals("东区", value(again, R.id.inc_amb_project_name).getText().toString());
        assertEquals("5,000.00元", value(again, R.id.inc_amb_project_budget).getText().toString());
    }

    @Test
    public void aMonthBudgetWhoseTotalPassesOneBillionIsRefusedAndTheFormStaysOpen() {
        AmbProjectAddActivity add = CompanyScreens.open(AmbProjectAddActivity.class,
                AmbProjectAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建项目", null, "-1"));
        TestServer.await(() -> !add.isShowProgressing());
        value(add, R.id.inc_amb_project_budget_warning).performClick();
        add.findViewById(R.id.inc_amb_project_cycle).performClick();
        Steps.pickInPopup(1);
        assertEquals("月份预算", value(add, R.id.inc_amb_project_cycle).getText().toString());
        pickDate(add, R.id.inc_amb_project_start_time);
        LocalDate next = LocalDate.parse(value(add, R.id.inc_amb_project_start_time).getText()).plusMonths(1);
        value(add, R.id.inc_amb_project_end_time).performClick();
        ((DateCycleDialog) ShadowDialog.getLatestDialog()).setValue(next.getYear(), next.getMonthValue(), 1);
        CompanyScreens.confirm();

        EditText month = (EditText) value(add, R.id.inc_amb_project_month_budget);
        month.requestFocus();
        month.setText("600000000");

        assertEquals("项目预算不能超过十亿元", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** Turns the date wheels the date row's tap opened to the day and confirms. */
    private static void pickDate(int year, int month, int day) {
        DateCycleDialog dates = (DateCycleDialog) ShadowDialog.getLatestDialog();
        dates.setValue(year, month, day);
        dates.findViewById(R.id.btn_right).performClick();
    }

    /**
     * On a 按月单独预算 project, an end date before the start is refused and emptied; picking the
     * end date again then asks before the months' budget is cleared.
     */
    @Test
    public void endDatePickedAgainAfterARefusedOneAsksBeforeClearingTheMonthsBudget() {
        AddProjectReq monthly = budgeted("南区", "3");
        monthly.planStartTime = "2026-01-10";
        monthly.planEndTime = "2026-01-20";
        monthly.budget = "1500";
        AddProjectReq.Data data = new AddProjectReq.Data();
        data.time = "2026-01";
        data.type = "0";
        data.amountMoney = "1500";
        monthly.tempList.add(data);
        Money.send(monthly);
        AmbProjectUpdateActivity edit = edit("南区");
        TextView end = value(edit, R.id.inc_amb_project_end_time);
        end.performClick();
        pickDate(2026, 1, 5);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", end.getText().toString());

        end.performClick();
        pickDate(2026, 1, 25);

        assertTrue(CompanyScreens.promptShowing());
    }
}
