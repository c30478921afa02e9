/*
 * Tests confirming and refusing a waiting income from its detail screen, and the counts in the
 * income lists with their status filters. openWaitingIncome prepares one waiting income and walks
 * from the approval list to its detail; workersIncomesDecided prepares a worker's eight incomes,
 * switching the session between worker and owner so each request is sent as the right user.
 * Outcomes are checked on screen through toasts and lists, and on the server through
 * myIncomeStatus.
 */
package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.clickRow;
import static com.dranorex.finwork.activity.app.Money.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.AlAproListActivity;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddNewIncomeReq;
import com.dranorex.finwork.model.net.GetApprovalListReq;
import com.dranorex.finwork.model.net.GetApprovalListRes;
import com.dranorex.finwork.model.net.NewIncomeApprovalReq;
import com.dranorex.finwork.model.net.NewIncomeListReq;
import com.dranorex.finwork.model.net.NewIncomeListRes;
import com.dranorex.finwork.util.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Confirming an income: from the incomes waiting for approval to NewIncomeInfoActivity, with the authorisation password. */
@RunWith(RobolectricTestRunner.class)
public class NewIncomeInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** An owner with an authorisation password and one cash income of 500 waiting; its detail screen opened from the approval list. */
    private static NewIncomeInfoActivity openWaitingIncome() {
        Money.owner("收入审批公司");
        // The password set here is the one the confirm test enters; another value is refused.
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        AddNewIncomeReq req = new AddNewIncomeReq();
        req.amount = "500";
        req.payment = "0";
        req.incomeTime = DateUtils.getToday();
        req.remark = "货款";
        req.hasDetail = "0";
        Money.send(req);

        ApprovalIncomeActivity list = Robolectric.setupActivity(ApprovalIncomeActivity.class);
        // Row 0 is the one waiting income, since the company has just been created.
        clickRow(Money.loadedList(list, R.id.listView), 0);
        NewIncomeInfoActivity info = next(list, NewIncomeInfoActivity.class);
        // Waits until the agree button is on screen, so clicks do not come before the detail has
        // loaded.
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        return info;
    }

    /** A worker's eight incomes of 100, of which the owner (logged in again) passed three and refused two; three wait for him. */
    private static void workersIncomesDecided() {
        String worker = Money.ownerWithWorker("收入列表公司");
        // The owner's id is read while the owner is still logged in, so the session can be
        // switched back after the worker's incomes are sent.
        String owner = App.getInstance().mSession.userId;
        Money.login(worker);
        for (int i = 0; i < 8; i++) {
            AddNewIncomeReq req = new AddNewIncomeReq();
            req.amount = "100";
            req.payment = "0";
            req.incomeTime = DateUtils.getToday();
            Money.send(req);
        }
        Money.login(owner);
        List<GetApprovalListRes.Info> waiting = ((GetApprovalListRes) Money.send(new GetApprovalListReq())).data.list;
        // The first three waiting incomes are passed with status 1 and the next two refused with
        // status 2, leaving three of the eight waiting: 3 + 2 + 3 = 8.
        for (int i = 0; i < 5; i++) {
            NewIncomeApprovalReq decide = new NewIncomeApprovalReq();
            decide.confirmIncomeIds.add(waiting.get(i).id);
            decide.status = i < 3 ? "1" : "2";
            decide.reason = "核对";
            Money.send(decide);
        }
    }

    private static String myIncomeStatus() {
        NewIncomeListReq mine = new NewIncomeListReq();
        mine.type = 0;
        // Status of the first income in the user's list: "0" while waiting and "1" after
        // confirming; with one income in the company, index 0 is that income.
        return ((NewIncomeListRes) Money.send(mine)).data.list.get(0).status;
    }

    @Test
    public void ownerConfirmsTheWaitingIncomeWithTheAuthorisationPasswordAndItsRowNamesTheApplicant() {
        NewIncomeInfoActivity info = openWaitingIncome();

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        // The toast count is taken before the password is entered, so awaitToast waits for the
        // answer to the confirm request.
        Money.enterAuthPassword(Money.AUTH_PASSWORD);

        assertEquals("确认成功", awaitToast(toasts));
        assertTrue(info.isFinishing());
        // Status "1" from the server shows the confirmation was stored, not only toasted.
        assertEquals("1", myIncomeStatus());
        // 我发起的收入: an income with no customer names its applicant
        MyNewIncomeActivity mine = Robolectric.setupActivity(MyNewIncomeActivity.class);
        List<String> row = Steps.rowTexts(Money.loadedList(mine, R.id.listView));
        // The income has no customer, so its row names the applicant, the owner, instead.
        assertTrue(row.toString(), row.contains("发起人:老板"));
    }

    @Test
    public void wrongAuthorisationPasswordIsRefusedAndTheIncomeStaysWaiting() {
        NewIncomeInfoActivity info = openWaitingIncome();

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        // Any value other than the set password is refused: the screen stays open and the status
        // stays "0".
        Money.enterAuthPassword("135790");

        assertEquals("授权密码错误", awaitToast(toasts));
        assertFalse(info.isFinishing());
        assertEquals("0", myIncomeStatus());
    }

    @Test
    public void rejectionNeedsAReason() {
        NewIncomeInfoActivity info = openWaitingIncome();

        // Refusing with an empty opinion is stopped on screen: the toast appears and the server
        // status stays "0".
        info.findViewById(R.id.btn_disagree).performClick();

        assertEquals("请填写审批意见.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", myIncomeStatus());
    }

    @Test
    public void allIncomesListsEveryIncomeOfTheCompanyAndItsFilterKeepsThePassedOrTheRefused() {
        workersIncomesDecided();
        MyNewIncomeActivity all = Robolectric.buildActivity(MyNewIncomeActivity.class,
                MyNewIncomeActivity.getLaunchIntent(App.getInstance(), 1)).setup().get();
        ListView rows = Money.loadedList(all, R.id.listView);

        assertEquals(8, Money.dataRows(rows));
        // rowsByFilter applies each filter and counts the rows left: three passed and two refused.
        assertEquals(List.of("已确认=3", "已驳回=2"), Money.rowsByFilter(all, rows, R.id.approval, "已确认", "已驳回"));
    }

    @Test
    public void incomesConfirmedByMeAreThoseTheOwnerDecidedAndItsFilterKeepsTheRefused() {
        workersIncomesDecided();
        AlAproListActivity mine = Robolectric.setupActivity(AlAproListActivity.class);
        ListView rows = Money.loadedList(mine, R.id.listView);

        // Five rows are the incomes this owner decided; none of them is still waiting, so the 待审批
        // filter leaves 0.
        assertEquals(5, Money.dataRows(rows));
        assertEquals(List.of("待审批=0", "已驳回=2"), Money.rowsByFilter(mine, rows, R.id.approval, "待审批", "已驳回"));
    }
}
