package com.dranorex.finwork.activity.app;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.clickRow;
import static com.dranorex.finwork.activity.app.Money.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Approving an expense: from the list of expenses waiting for me to ProcessInfoActivity, confirmed with the authorisation password. */
@RunWith(RobolectricTestRunner.class)
public class ProcessInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * An owner with an authorisation password and one expense of 66.00 waiting for the owner's
     * approval; answers the expense's detail screen opened from the unhandled list.
     */
    private static ProcessInfoActivity openWaitingExpense() {
        Money.owner("审批测试公司");
        Money.flow("1", "支出审批");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        AddProcessReq req = new AddProcessReq();
        req.userId = App.getInstance().mSession.userId;
        req.trantAmount = "66.00";
        req.amountType = "办公用品";
        req.paymentMethod = "0";
        req.remark = "打印纸";
        Money.send(req);

        ProcessListByUnhandledActivity list = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        clickRow(Money.loadedList(list, R.id.listView), 0);
        ProcessInfoActivity info = next(list, ProcessInfoActivity.class);
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        return info;
    }

    private static String myExpenseStatus() {
        QueryProcessPageListReq req = new QueryProcessPageListReq();
        req.userId = App.getInstance().mSession.userId;
        req.state = "0";
        QueryProcessPageListRes res = (QueryProcessPageListRes) Money.send(req);
        return res.list.get(0).status;
    }

    @Test
    public void ownerApprovesTheWaitingExpenseWithTheAuthorisationPassword() {
        ProcessInfoActivity info = openWaitingExpense();

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);

        assertEquals("审批操作成功", awaitToast(toasts));
        assertTrue(info.isFinishing());
        assertEquals("1", myExpenseStatus());
    }

    @Test
    public void wrongAuthorisationPasswordIsRefusedAndTheExpenseStaysWaiting() {
        ProcessInfoActivity info = openWaitingExpense();

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword("111111");

        assertEquals("授权密码错误", awaitToast(toasts));
        assertFalse(info.isFinishing());
        assertEquals("0", myExpenseStatus());
    }

    @Test
    public void refusalNeedsAReason() {
        ProcessInfoActivity info = openWaitingExpense();

        info.findViewById(R.id.btn_disagree).performClick();

        assertEquals("请填写审批意见.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", myExpenseStatus());
    }

    /**
     * A worker's claim of the amount for a project with a budget of 5,000 and its budget warning
     * on, opened by the approver (the owner) from the unhandled list; the company's budget warning
     * is chosen first on its screen (Steps.budgetWarning: 1 all on, 2 all off).
     */
    private static ProcessInfoActivity openClaimOnBudget(String company, int warning, String amount) {
        String worker = Money.ownerWithWorker(company);
        String owner = App.getInstance().mSession.userId;
        Steps.budgetWarning(warning);
        Money.claimBy(worker, owner, Amoeba.budgetProject("预算项目", "5000"), amount);

        ProcessListByUnhandledActivity list = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        clickRow(Money.loadedList(list, R.id.listView), 0);
        ProcessInfoActivity info = next(list, ProcessInfoActivity.class);
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        return info;
    }

    @Test
    public void aClaimAboveTheProjectBudgetShowsTheBudgetWarningAndIsNotApproved() {
        ProcessInfoActivity info = openClaimOnBudget("预算预警审批公司", 1, "6200");

        assertTrue(info.findViewById(R.id.inc_budget_usage).isShown());
        assertEquals("授权后超限", Money.value(info, R.id.inc_budget_usage).getText().toString());
        info.findViewById(R.id.btn_agree).performClick();
        assertEquals("由于项目预算不允许超支，授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClaimWithinTheBudgetShowsItNormal() {
        ProcessInfoActivity info = openClaimOnBudget("预算正常审批公司", 1, "3000");

        assertEquals("正常", Money.value(info, R.id.inc_budget_usage).getText().toString());
    }

    @Test
    public void noBudgetWarningWhenTheCompanyTurnedItOff() {
        ProcessInfoActivity info = openClaimOnBudget("预算关闭审批公司", 2, "6200");

        assertFalse(info.findViewById(R.id.inc_budget_usage).isShown());
    }
}
