/*
 * Tests the income and cost detail screen, its more menu, the approver's receiving-account and
 * bank-line pickers, and the income lists of MyApplyIncomeActivity, all against TestServer. Most
 * tests make a company through Money.ownerAndApprover, create incomes or costs with requests sent
 * through Money.send, then switch the session with Money.login to act as approver or owner.
 * Responses are cast to the matching Res class to read ids. Detail screens are opened with open,
 * which waits until the record has loaded. Screens started by clicks are taken with Money.next and
 * their results returned with Money.giveBack, and agreeing with the auth password needs
 * setAuthPassword first.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.model.net.AddBankCardInfoReq;
import com.dranorex.finwork.model.net.BankWaterListReq;
import com.dranorex.finwork.model.net.BankWaterListRes;
import com.dranorex.finwork.model.net.FetchBankSetListReq;
import com.dranorex.finwork.model.net.FetchBankSetListRes;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeRes;
import com.dranorex.finwork.model.net.PayContractReq;
import com.dranorex.finwork.model.net.QueryDraweeReq;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.model.net.QueryMyIncomeListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** An income's detail (ContractManageDetailActivity), what its more button and its approver's account and bank-flow rows offer, and the incomes the approver confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ContractManageDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The detail of the income (type 0) or cost (type 1), once loaded. */
    private static ContractManageDetailActivity open(String id, int type) {
        ContractManageDetailActivity detail = Robolectric.buildActivity(ContractManageDetailActivity.class,
                ContractManageDetailActivity.getLaunchIntent(App.getInstance(), null, null, null, "合同详情", false, id, type))
                .setup().get();
        // contentEquals compares the field's CharSequence with the id. The wait ends only once the
        // loaded record is on screen, so callers never read a half-filled detail.
        TestServer.await(() -> id.contentEquals(Money.value(detail, R.id.contract_num).getText()));
        return detail;
    }

    /** The incomes waiting for the logged-in user. */
    private static List<QueryProcessPageListRes.List> waiting() {
        // Sent as whoever Money.login made active last, so the list depends on the current
        // session.
        return ((NeedMyApproveIncomeRes) Money.send(new NeedMyApproveIncomeReq())).list;
    }

    /** The detail of the income (type 0) or cost (type 1), loaded, with its more button's menu open. */
    private static ContractManageDetailActivity openMore(String id, int type) {
        ContractManageDetailActivity detail = open(id, type);
        // The click waits until the more button is shown, after the record has loaded.
        TestServer.await(() -> detail.findViewById(R.id.more_btn).isShown());
        detail.findViewById(R.id.more_btn).performClick();
        return detail;
    }

    /** The actions the more button of the income's detail offers the logged-in user. */
    private static List<String> moreActions(String incomeId) {
        openMore(incomeId, 0);
        // The menu opens as the latest dialog, and its listView holds one row per action.
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            // Each row's view is built from the adapter and all of its texts are collected, so a
            // row with two texts adds both.
            out.addAll(Views.texts(actions.getAdapter().getView(i, null, actions)));
        }
        return out;
    }

    @Test
    public void theApproverOfThePassedIncomeIsOfferedItsCorrectionAndTheApplicantIsNot() {
        String worker = Money.ownerAndApprover("收入修正公司", "9", "收入审批");
        // ownerAndApprover leaves the owner logged in, so this is the owner's id, kept for logging
        // back in.
        String owner = App.getInstance().mSession.userId;
        Money.incomes("0", 1);
        Money.login(worker);
        String id = waiting().get(0).id;
        HandleApproveIncomeReq agree = new HandleApproveIncomeReq();
        agree.confirmIncomeId.add(id);
        agree.status = "1";
        // status "1" is the same status passFirstRefuseSecond uses for passing.
        Money.send(agree);

        // The approver who passed the income is offered 修正 before 编辑, while the owner who applied
        // gets only 编辑.
        assertEquals(List.of("修正", "编辑"), moreActions(id));
        Money.login(owner);
        assertEquals(List.of("编辑"), moreActions(id));
    }

    @Test
    public void theApplicantsIncomeListReadsTheRefusedIncomeAsRefusedAndTheWithdrawnOneAsWithdrawn() {
        String worker = Money.ownerAndApprover("收入撤回公司", "9", "收入审批");
        String owner = App.getInstance().mSession.userId;
        Money.incomes("0", 2);
        // The owner's incomes are read before any change. Index 1 is withdrawn by the owner and
        // index 0 refused by the approver.
        List<QueryProcessPageListRes.List> mine = ((QueryProcessPageListRes) Money.send(new QueryMyIncomeListReq())).list;
        HandleApproveIncomeReq withdraw = new HandleApproveIncomeReq();
        withdraw.confirmIncomeId.add(mine.get(1).id);
        withdraw.status = "2";
        // A withdraw is status "2" with isWithdraw "1", sent as the applicant. The refusal below
        // is status "2" with a reason, sent as the approver.
        withdraw.isWithdraw = "1";
        Money.send(withdraw);
        Money.login(worker);
        HandleApproveIncomeReq refuse = new HandleApproveIncomeReq();
        refuse.confirmIncomeId.add(mine.get(0).id);
        refuse.status = "2";
        refuse.reason = "金额不符";
        Money.send(refuse);

        Money.login(owner);
        ListView list = Money.loadedList(Robolectric.buildActivity(MyApplyIncomeActivity.class,
                new Intent(App.getInstance(), MyApplyIncomeActivity.class).putExtra(MyApplyIncomeActivity.TYPE, 1)).setup().get(), R.id.listView);
        // The result column reads in list order: the refused income, then the withdrawn one.
        assertEquals(List.of("拒绝", "撤回成功"), Money.column(list, R.id.tv_result));
    }

    @Test
    public void theApproverCorrectsThePassedCostAndItsDetailShowsTheCorrection() {
        String worker = Money.ownerAndApprover("成本修正公司", "1", "成本审批");
        SendIncomeConfirmReq cost = new SendIncomeConfirmReq();
        cost.amount = "300";
        cost.customerName = "西方物流";
        cost.payment = "0";
        Money.send(cost);
        Money.login(worker);
        PayContractReq waiting = new PayContractReq();
        // type 1 asks for waiting costs rather than incomes, and the agree request carries type 1
        // as well.
        waiting.type = 1;
        String id = ((QueryProcessPageListRes) Money.send(waiting)).list.get(0).id;
        HandleApproveIncomeReq agree = new HandleApproveIncomeReq();
        agree.type = 1;
        agree.confirmIncomeId.add(id);
        agree.status = "1";
        Money.send(agree);

        ContractManageDetailActivity detail = openMore(id, 1);
        Money.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 0); // 修正
        UpdateContractManageTwoActivity correct = Money.next(detail, UpdateContractManageTwoActivity.class);
        ((EditText) correct.findViewById(R.id.client_name).findViewById(R.id.tv_title)).setText("南方物流");
        correct.findViewById(R.id.btn_ok).performClick();
        // Counted before confirming, since the success toast only comes after the dialog is
        // accepted.
        int toasts = ShadowToast.shownToastCount();
        Money.confirm();
        assertEquals("修改成功", Money.awaitToast(toasts));

        // A new detail is opened to read what the server now holds.
        ContractManageDetailActivity again = openMore(id, 1);
        List<String> shown = Views.texts(again.getWindow().getDecorView());
        assertTrue(shown.contains("南方物流"));
        assertFalse("an emptied field is sent as a marker, not a value", shown.contains("#clEar#"));
    }

    /** Adds the company's card 东方收款户 and one incoming line on it for each amount. */
    private static void cardWithIncomingLines(String... amounts) {
        // The card is added first, then its uuid is read back from the owner's card list, so each
        // line attaches to it with type "1".
        Money.card("东方收款户", "6222000011112222");
        FetchBankSetListReq cards = new FetchBankSetListReq();
        cards.phoneId = App.getInstance().mSession.userId;
        String uuid = ((FetchBankSetListRes) Money.send(cards)).list.get(0).uuid;
        for (String amount : amounts) {
            AddBankCardInfoReq line = new AddBankCardInfoReq();
            line.bankId = uuid;
            line.type = "1";
            line.amount = amount;
            Money.send(line);
        }
    }

    @Test
    public void theApproverPicksTheReceivingAccountAndItsLinesWhichTheIncomeKeepsOnceAgreedAndNoOtherIncomeIsOffered() {
        String worker = Money.ownerAndApprover("收款账户公司", "9", "收入审批");
        cardWithIncomingLines("300", "200");
        Money.incomes("1", 2);
        Money.login(worker);
        // The approver's auth password is set up before the agree step, which asks for it.
        Money.setAuthPassword(Money.AUTH_PASSWORD);

        // Both ids are read before any approval, while both incomes still wait in the same order.
        String id = waiting().get(0).id;
        String other = waiting().get(1).id;
        ContractManageDetailActivity detail = open(id, 0);
        // Money.pick opens the account picker from payment_account and chooses from its listView.
        // The card number then shows with only its first four and last three digits.
        Money.pick(detail, R.id.payment_account, SelectPayAddrListActivity.class, R.id.listView);
        assertEquals("6222********222", Money.value(detail, R.id.payment_num).getText().toString());
        detail.findViewById(R.id.bank_water).performClick();
        BankWaterListActivity lines = Money.next(detail, BankWaterListActivity.class);
        ListView rows = Money.loadedList(lines, R.id.bank_water_listView);
        // Both lines of the card are offered.
        assertEquals(2, Money.dataRows(rows));
        Money.clickRow(rows, 0);
        Money.clickRow(rows, 1);
        lines.findViewById(R.id.header_right_button).performClick();
        // header_right_button takes the two picked lines and asks for confirmation.
        Money.confirm();
        Money.giveBack(detail, lines);
        detail.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        // Entering the password sends the approval.
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        assertEquals("审批成功", Money.awaitToast(toasts));

        ContractManageDetailActivity agreed = open(id, 0);
        assertEquals("东方收款户", Money.value(agreed, R.id.payment_name).getText().toString());
        assertEquals("城市信用社", Money.value(agreed, R.id.payment_account_bank).getText().toString());
        assertEquals("6222********222", Money.value(agreed, R.id.payment_num).getText().toString());
        // The arrived amount is the sum of the picked lines: 300 + 200 = 500.00.
        assertEquals("应收500.00元，到账500.00元", Money.value(agreed, R.id.bank_water).getText().toString());
        agreed.findViewById(R.id.bank_water).performClick();
        ListView shown = Money.next(agreed, DisplayBankWaterInfoActivity.class).findViewById(R.id.listview);
        // The agreed income keeps both lines, listed on its display screen.
        TestServer.await(() -> Money.dataRows(shown) == 2);

        ContractManageDetailActivity next = open(other, 0);
        Money.pick(next, R.id.payment_account, SelectPayAddrListActivity.class, R.id.listView);
        next.findViewById(R.id.bank_water).performClick();
        BankWaterListActivity offered = Money.next(next, BankWaterListActivity.class);
        TestServer.await(() -> !offered.isShowLoading());
        // Both of the card's lines are now kept by the agreed income, so the other income's picker
        // offers none. The list is read only after loading ends.
        assertEquals("the lines the agreed income keeps", 0, Money.dataRows(((PtrPageListView) offered.findViewById(R.id.bank_water_listView)).getRefreshableView()));
    }

    @Test
    public void theApproverMayPickLinesThatMakeExactlyTheIncome() {
        String worker = Money.ownerAndApprover("流水合计公司", "9", "收入审批");
        // 1.10 + 2.20 must come to exactly the 3.30 of the income.
        cardWithIncomingLines("1.10", "2.20");
        Money.income(Money.incomeType("服务费"), "3.30", "1");
        Money.login(worker);

        ContractManageDetailActivity detail = open(waiting().get(0).id, 0);
        Money.pick(detail, R.id.payment_account, SelectPayAddrListActivity.class, R.id.listView);
        detail.findViewById(R.id.bank_water).performClick();
        BankWaterListActivity lines = Money.next(detail, BankWaterListActivity.class);
        ListView rows = Money.loadedList(lines, R.id.bank_water_listView);
        Money.clickRow(rows, 0);
        Money.clickRow(rows, 1);
        int toasts = ShadowToast.shownToastCount();
        lines.findViewById(R.id.header_right_button).performClick();

        // Confirming lines that equal the income shows no toast. If one does appear, its text
        // becomes the failure message.
        assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
        Money.confirm();
        Money.giveBack(detail, lines);
        // 3.30 both due and arrived.
        assertEquals("应收3.30元，到账3.30元", Money.value(detail, R.id.bank_water).getText().toString());
    }

    @Test
    public void theIncomesChosenBankLinesShowTheCardNumberTheyCameFrom() {
        Money.owner("流水卡号公司");
        Money.card("东方收款户", "6222000011112222");
        FetchBankSetListReq cards = new FetchBankSetListReq();
        cards.phoneId = App.getInstance().mSession.userId;
        AddBankCardInfoReq line = new AddBankCardInfoReq();
        line.bankId = ((FetchBankSetListRes) Money.send(cards)).list.get(0).uuid;
        line.type = "1";
        line.amount = "300";
        // The line records the name and card it came from.
        line.sourceName = "西方贸易";
        line.sourceAccount = "6228480012345678";
        Money.send(line);
        // The bank id comes from the first entry of QueryDraweeReq, and the line id from that
        // bank's line list.
        String bankId = ((QueryDraweeRes) Money.send(new QueryDraweeReq())).list.get(0).uuid;
        BankWaterListReq lines = new BankWaterListReq();
        lines.bankId = bankId;
        String lineId = ((BankWaterListRes) Money.send(lines)).list.get(0).sequenceId;

        DisplayBankWaterInfoActivity shown = Robolectric.buildActivity(DisplayBankWaterInfoActivity.class,
                DisplayBankWaterInfoActivity.getLaunchIntent(App.getInstance(), new ArrayList<>(List.of(lineId)), bankId)).setup().get();
        ListView rows = shown.findViewById(R.id.listview);
        TestServer.await(() -> Money.dataRows(rows) == 1);
        // The source card 6228480012345678 shows masked as 6228********678, not the receiving
        // card.
        assertEquals(List.of("6228********678"), Money.column(rows, R.id.payment_card));
    }

    @Test
    public void anApproverWhoLeavesTheWithdrawPasswordUnansweredAndThenAgreesIsToldTheIncomeIsApproved() {
        String worker = Money.ownerAndApprover("撤回取消公司", "9", "收入审批");
        Money.incomes("0", 1);
        Money.login(worker);
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        ContractManageDetailActivity detail = open(waiting().get(0).id, 0);

        // back_btn opens an action dialog on this screen instead of leaving it.
        detail.findViewById(R.id.back_btn).performClick();
        Money.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 0); // 撤回
        // The password popup is closed with btn_close, leaving the withdraw unanswered before the
        // approver agrees.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_close).performClick();
        detail.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);

        assertEquals("审批成功", Money.awaitToast(toasts));
    }

    @Test
    public void anApproverAgreesToAnAlipayIncomeWithoutPickingTheReceivingAccount() {
        String worker = Money.ownerAndApprover("支付宝收入公司", "9", "收入审批");
        // Incomes with payment "2" are agreed without first picking payment_account or bank lines.
        Money.incomes("2", 1);
        Money.login(worker);
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        ContractManageDetailActivity detail = open(waiting().get(0).id, 0);

        detail.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);

        assertEquals("审批成功", Money.awaitToast(toasts));
    }

    @Test
    public void theIncomesTheApproverAgreedToOrRefusedAreListedAsConfirmedByThem() {
        String worker = Money.ownerAndApprover("收入确认公司", "9", "收入审批");
        Money.incomes("0", 2);
        Money.login(worker);
        List<QueryProcessPageListRes.List> incomes = waiting();
        passFirstRefuseSecond(incomes);

        MyApplyIncomeActivity confirmed = Robolectric.buildActivity(MyApplyIncomeActivity.class,
                MyApplyIncomeActivity.getLaunchIntent(App.getInstance(), 2)).setup().get();
        ListView rows = Money.loadedList(confirmed, R.id.listView);
        assertEquals(2, Money.dataRows(rows));

        // Filtering on 已拒绝 keeps one row, and that row is the refused second income.
        assertEquals(List.of("已拒绝=1"), Money.rowsByFilter(confirmed, rows, R.id.type_filter, "已拒绝"));
        // getItem is offset by the header count because the adapter's first positions are header
        // views.
        assertEquals(incomes.get(1).id, ((QueryProcessPageListRes.List) rows.getAdapter().getItem(rows.getHeaderViewsCount())).id);
    }

    @Test
    public void allIncomeContractsFilteredAsReceivedKeepOnlyThePassedOne() {
        Money.owner("收入合同查询公司");
        Money.incomes("0", 3);
        List<QueryProcessPageListRes.List> incomes = waiting();
        passFirstRefuseSecond(incomes);
        MyApplyIncomeActivity all = Robolectric.buildActivity(MyApplyIncomeActivity.class,
                MyApplyIncomeActivity.getLaunchIntent(App.getInstance(), 3)).setup().get();
        ListView rows = Money.loadedList(all, R.id.listView);

        assertEquals(3, Money.dataRows(rows));
        // Only the passed income counts as 已到账; the refused one and the waiting one do not.
        assertEquals(List.of("已到账=1"), Money.rowsByFilter(all, rows, R.id.type_filter, "已到账"));
    }

    @Test
    public void searchingAnIncomeContractByIdAfterTheSecondPageShowsOnlyIt() {
        Money.owner("收入合同搜索公司");
        Money.incomes("0", 21);
        String id = waiting().get(0).id;
        MyApplyIncomeActivity all = Robolectric.buildActivity(MyApplyIncomeActivity.class,
                MyApplyIncomeActivity.getLaunchIntent(App.getInstance(), 3)).setup().get();
        ListView rows = Money.loadedList(all, R.id.listView);
        ((PtrPageListView) all.findViewById(R.id.listView)).onLastItemVisible();
        TestServer.await(() -> Money.dataRows(rows) == 21);

        all.findViewById(R.id.header_right_button).performClick();
        // The search field sits in a popup opened by header_right_button.
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.income_list_title);
        ((EditText) search.findViewById(R.id.et_keyword)).setText(id);
        search.findViewById(R.id.search_btn).performClick();
        // After loading ends, the search has replaced the loaded pages with the matching income
        // only.
        TestServer.await(() -> !all.isShowLoading());

        assertEquals(1, Money.dataRows(rows));
        assertEquals(id, ((QueryProcessPageListRes.List) rows.getAdapter().getItem(rows.getHeaderViewsCount())).id);
    }

    /** Passes the first of the incomes and refuses the second. */
    private static void passFirstRefuseSecond(List<QueryProcessPageListRes.List> incomes) {
        // Only the first two incomes are decided, each in its own request: index 0 with status "1"
        // and index 1 with status "2", both with reason 核对. Any further incomes stay waiting.
        for (int i = 0; i < 2; i++) {
            HandleApproveIncomeReq decide = new HandleApproveIncomeReq();
            decide.confirmIncomeId.add(incomes.get(i).id);
            decide.status = i == 0 ? "1" : "2";
            decide.reason = "核对";
            Money.send(decide);
        }
    }
}
