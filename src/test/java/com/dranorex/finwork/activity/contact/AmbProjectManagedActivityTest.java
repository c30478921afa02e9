package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
}
