/*
 * Exercises worker management for a newly registered owner: adding a worker from the list, the
 * local checks on name and phone, the update offered when the phone already belongs to the
 * company, handing a worker's pending approval to another worker, and the prompt raised by an
 * unsaved salary change. Most flows open a screen from its parent's recorded intent, confirm a
 * prompt, wait for the server's toast, and hand the finished screen's result back before reading
 * the parent's list again.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Accounts;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.app.ProcessListByMyActivity;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.AddWorkerReq;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmployeesManagedActivityTest {
    /**
     * The owner's phone, kept so a test can try to add a worker whose phone the company already
     * has.
     */
    private String ownerPhone;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void owner() {
        ownerPhone = CompanyScreens.ownerLoggedIn("员工测试公司");
    }

    /**
     * Opens the add screen on its own with null for its four other arguments, which is enough for
     * the local checks and the duplicate case.
     */
    private static EmployeesAddActivity addScreen() {
        return CompanyScreens.open(EmployeesAddActivity.class,
                EmployeesAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), null, null, null, null));
    }

    /**
     * Types the name and phone into the two rows' value fields and presses 确定; validation runs on
     * that click, so a refused value shows its toast without any waiting.
     */
    private static void fill(EmployeesAddActivity add, String name, String phone) {
        ((TextView) add.findViewById(R.id.inc_employee_name).findViewById(R.id.tv_value)).setText(name);
        ((TextView) add.findViewById(R.id.inc_employee_phone).findViewById(R.id.tv_value)).setText(phone);
        add.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void addedWorkerShowsInTheWorkerList() {
        EmployeesManagedActivity managed = CompanyScreens.open(EmployeesManagedActivity.class,
                EmployeesManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "员工管理", null, null, null, null, true));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        // The owner's own row, 老板, marks the first page as loaded.
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("老板"));

        managed.findViewById(R.id.add_employee).performClick();
        EmployeesAddActivity add = CompanyScreens.openStarted(managed, EmployeesAddActivity.class);
        fill(add, "张三", Accounts.newPhone());
        CompanyScreens.confirmAndAwait(add);
        assertEquals("新建员工成功", ShadowToast.getTextOfLatestToast());

        CompanyScreens.returnResult(managed, add);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("张三"));
    }

    @Test
    public void shortNameAndWrongPhoneAreRefusedBeforeAnyPrompt() {
        EmployeesAddActivity add = addScreen();

        // A one-character name fails the 2 to 10 rule; the second fill keeps a valid name, so only
        // the phone can be refused there.
        fill(add, "张", Accounts.newPhone());
        assertEquals("请输入2~10位员工名称", ShadowToast.getTextOfLatestToast());

        fill(add, "张三", "12345");
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the confirmation prompt or close the screen.
        assertFalse(CompanyScreens.promptShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void workerAlreadyInTheCompanyIsOfferedAnUpdateInstead() {
        EmployeesAddActivity add = addScreen();
        // Reuses the owner's phone, so the server finds that worker already in the company.
        fill(add, "老板娘", ownerPhone);
        // This first confirmation ends on a second prompt rather than a toast, which is why
        // confirmAndAwait accepts either outcome.
        CompanyScreens.confirmAndAwait(add);
        assertTrue(CompanyScreens.promptShowing());
        assertFalse(add.isFinishing());

        // Confirming the update prompt sends the change, and the screen closes on success.
        CompanyScreens.confirmAndAwait(add);
        assertEquals("修改员工信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void handingAWorkersWorkToAnotherWorkerSucceedsAndTheReceiverThenHoldsIt() {
        Money.ownerAndApprover("工作交接公司", "1", "支出审批"); // 小李 approves the company's expenses
        // The receiver is created through a request rather than through the screens, because only
        // its row in the picker matters here.
        AddWorkerReq receiver = new AddWorkerReq();
        receiver.cellphone = Accounts.newPhone();
        receiver.workerName = "小王";
        Money.send(receiver);
        AddProcessReq claim = new AddProcessReq(); // the owner's claim, waiting for 小李
        claim.userId = App.getInstance().mSession.userId;
        // The last check reads only the claim's waiting approver, so these amounts and the remark
        // are arbitrary.
        claim.trantAmount = "100.00";
        claim.paymentMethod = "0";
        claim.remark = "打印纸";
        Money.send(claim);

        EmployeesManagedActivity managed = CompanyScreens.open(EmployeesManagedActivity.class,
                EmployeesManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "员工管理", null, null, null, null, true));
        ListView workers = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(workers).contains(Money.WORKER));
        // Opens the detail of Money.WORKER, the approver whose pending claim is to move.
        CompanyScreens.clickRow(workers, Money.WORKER);
        EmployeesDetailActivity detail = CompanyScreens.openStarted(managed, EmployeesDetailActivity.class);
        detail.findViewById(R.id.btn_handover).performClick();
        SelectWorkHandoverListActivity select = CompanyScreens.openStarted(detail, SelectWorkHandoverListActivity.class);
        ListView receivers = ((PtrPageListView) select.findViewById(R.id.listview)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(receivers).contains("小王"));
        CompanyScreens.clickRow(receivers, "小王");
        select.findViewById(R.id.header_right_button).performClick();
        CompanyScreens.confirm();
        // The toast count is taken after confirming and before the result goes back, so the
        // awaited toast is one raised after the detail screen has the receiver.
        int before = ShadowToast.shownToastCount();
        CompanyScreens.returnResult(detail, select);
        assertEquals("工作交接成功", Money.awaitToast(before));

        // Money.loadedList waits for the owner's own claim list; the claim must now show the
        // receiver as the one it waits for.
        ListView mine = Money.loadedList(Robolectric.setupActivity(ProcessListByMyActivity.class), R.id.listView);
        assertTrue(CompanyScreens.rowTexts(mine).toString(), CompanyScreens.rowTexts(mine).contains("等待小王审批"));
    }

    /** A saved salary whose 每日工作时长 is then cleared: back asks before leaving. */
    @Test
    public void clearingTheHoursOfASavedSalaryAndGoingBackAsksBeforeLeaving() {
        EmployeesManagedActivity managed = CompanyScreens.open(EmployeesManagedActivity.class,
                EmployeesManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "员工管理", null, null, null, null, true));
        ListView workers = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(workers).contains("老板"));
        CompanyScreens.clickRow(workers, "老板");
        EmployeesDetailActivity detail = CompanyScreens.openStarted(managed, EmployeesDetailActivity.class);
        // The detail's own loading must end before its salary row is clicked.
        TestServer.await(() -> !detail.isShowLoading());
        detail.findViewById(R.id.salary).performClick();
        SalaryEditActivity salary = CompanyScreens.openStarted(detail, SalaryEditActivity.class);
        // Amount and daily hours are both filled and saved first, so the second visit starts from
        // stored values.
        Money.value(salary, R.id.money).setText("5000");
        Money.value(salary, R.id.time).setText("8");
        salary.findViewById(R.id.sure).performClick();
        CompanyScreens.confirm();
        // The save prompt is confirmed before the result goes back, and only then is the salary
        // screen reopened.
        CompanyScreens.returnResult(detail, salary);

        detail.findViewById(R.id.salary).performClick();
        SalaryEditActivity again = CompanyScreens.openStarted(detail, SalaryEditActivity.class);
        // Clearing only the hours of a saved salary is the change that the back press must notice.
        Money.value(again, R.id.time).setText("");
        again.onBackPressed();

        // Back shows a prompt instead of finishing the screen.
        assertTrue(CompanyScreens.promptShowing());
        assertFalse(again.isFinishing());
    }
}
