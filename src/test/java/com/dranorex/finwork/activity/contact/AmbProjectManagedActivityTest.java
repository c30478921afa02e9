package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.AddProjectReq;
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

    private static TextView value(AmbProjectAddActivity add, int row) {
        return add.findViewById(row).findViewById(R.id.tv_value);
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
}
