package com.dranorex.finwork.activity.app;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.clickRow;
import static com.dranorex.finwork.activity.app.Money.communicationKey;
import static com.dranorex.finwork.activity.app.Money.next;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.contact.ChooseContactActivity;
import com.dranorex.finwork.activity.message.AmountEditActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.activity.settings.SetRuleActivity;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.SecretUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Approving expenses: the owner applies, the second worker approves or refuses them on
 * ProcessInfoActivity (opened from the list of expenses waiting for him) with the authorisation
 * password; both workers' lists and details then show each expense as it stands.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * The owner applies for 66.00 and 88.00 of 办公用品 on a flow the second worker approves; the
     * worker logged in with an authorisation password. Answers the owner's phone.
     */
    private static String twoExpensesWaitingForTheWorker() {
        String worker = Money.ownerAndApprover("审批测试公司", "1", "支出审批");
        String owner = App.getInstance().mSession.userId;
        Money.amountType("办公用品");
        Money.amountType("差旅费");
        apply("66.00");
        apply("88.00");
        Money.login(worker);
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        return owner;
    }

    /** An expense as the apply form sends it: the fund type by its name. */
    private static void apply(String amount) {
        AddProcessReq req = new AddProcessReq();
        req.userId = App.getInstance().mSession.userId;
        req.trantAmount = amount;
        req.amountType = "办公用品";
        req.paymentMethod = "0";
        req.remark = "打印纸";
        Money.send(req);
    }

    /** A bank transfer of the amount to 王五's account, applied for by the worker. */
    private static void transfer(String worker, String amount) {
        AddProcessReq req = new AddProcessReq();
        req.userId = worker;
        req.trantAmount = amount;
        req.paymentMethod = "1";
        req.payeeName = "王五";
        req.payeeAccount = "6217000022223333";
        req.payeeAddr = "建设银行";
        req.remark = "采购";
        Money.send(req);
    }

    /** The first expense waiting for the logged-in worker, opened from the list of those. */
    private static ProcessInfoActivity openWaitingExpense() {
        ProcessListByUnhandledActivity list = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        clickRow(Money.loadedList(list, R.id.listView), 0);
        ProcessInfoActivity info = next(list, ProcessInfoActivity.class);
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        return info;
    }

    private static ListView loaded(Class<? extends Activity> screen) {
        return loaded(Robolectric.setupActivity(screen));
    }

    private static ListView loaded(Activity screen) {
        return Money.loadedList(screen, R.id.listView);
    }

    /** What each row of the list shows as the expense's result. */
    private static List<String> results(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Money.dataRows(list); i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_result)).getText().toString());
        }
        return out;
    }

    /** The detail of the list screen's row, once loaded. */
    private static ProcessInfoActivity detail(Class<? extends Activity> screen, int row) {
        Activity list = Robolectric.setupActivity(screen);
        clickRow(Money.loadedList(list, R.id.listView), row);
        ProcessInfoActivity info = next(list, ProcessInfoActivity.class);
        TestServer.await(() -> value(info, R.id.inc_transAmount).length() > 0);
        return info;
    }

    private static String text(Activity screen, int row) {
        return value(screen, row).getText().toString();
    }

    @Test
    public void eachDecisionShowsInBothWorkersListsAndDetails() {
        String owner = twoExpensesWaitingForTheWorker();

        Money.decide(openWaitingExpense(), null);
        Money.decide(openWaitingExpense(), "超出标准");

        assertEquals(List.of("审批成功", "拒绝"), results(loaded(ProcessListByHandledActivity.class)));
        ProcessInfoActivity refused = detail(ProcessListByHandledActivity.class, 1);
        assertEquals("办公用品", text(refused, R.id.inc_amountType));
        assertEquals("捌拾捌元整", text(refused, R.id.inc_transAmountCn));

        Money.login(owner);
        ListView mine = loaded(ProcessListByMyActivity.class);
        assertEquals(List.of("审批成功", "拒绝"), results(mine));
        String number = Views.texts(mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine)).stream()
                .filter(t -> t.startsWith("支出序号:")).findFirst().orElse("").substring("支出序号:".length());
        ProcessInfoActivity passed = detail(ProcessListByMyActivity.class, 0);
        assertEquals(number, text(passed, R.id.inc_transCode));
        assertEquals("办公用品", text(passed, R.id.inc_amountType));
        assertEquals("陆拾陆元整", text(passed, R.id.inc_transAmountCn));
    }

    @Test
    public void thePrintedClaimOfAPassedExpenseHoldsItsNumberItsAmountInWordsAndTheApproversAgreement() throws Exception {
        String worker = Money.ownerAndApprover("报销单公司", "1", "支出审批");
        Money.amountType("办公用品");
        apply("1280.00");
        Money.login(worker);
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Money.decide(openWaitingExpense(), null);

        ProcessInfoActivity passed = detail(ProcessListByHandledActivity.class, 0);
        TestServer.await(() -> passed.findViewById(R.id.btn_show_expense_account).getVisibility() == View.VISIBLE);
        passed.findViewById(R.id.btn_show_expense_account).performClick(); // 打印报销单
        WebView web = next(passed, WebviewActivity.class).findViewById(R.id.web);
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains(">" + text(passed, R.id.inc_transCode) + "<"));
        assertTrue(page, page.contains("壹仟贰佰捌拾元整"));
        assertTrue(page, page.contains(Money.WORKER + "</td><td>同意"));
    }

    @Test
    public void theApproverCorrectsThePassedExpenseAndTheApplicantCannot() {
        String owner = twoExpensesWaitingForTheWorker();
        Money.decide(openWaitingExpense(), null);
        ProcessInfoActivity info = detail(ProcessListByHandledActivity.class, 0);

        assertTrue(info.findViewById(R.id.more_btn).isShown());
        info.findViewById(R.id.more_btn).performClick();
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(1, actions.getAdapter().getCount());
        assertEquals(List.of("修正"), Views.texts(actions.getAdapter().getView(0, null, actions)));
        clickRow(actions, 0);
        PayUpdateActivity correction = next(info, PayUpdateActivity.class);
        ((ViewGroup) correction.findViewById(R.id.pay_classify)).getChildAt(0).performClick();
        AmountEditActivity edit = next(correction, AmountEditActivity.class);
        edit.findViewById(R.id.type_name).performClick();
        SelectPayAmountTypeListActivity types = next(edit, SelectPayAmountTypeListActivity.class);
        ListView typeList = Money.loadedList(types, R.id.listView);
        for (int i = 0; i < Money.dataRows(typeList); i++) {
            if (Views.texts(typeList.getAdapter().getView(typeList.getHeaderViewsCount() + i, null, typeList)).contains("差旅费")) {
                clickRow(typeList, i);
                break;
            }
        }
        Money.giveBack(edit, types);
        edit.findViewById(R.id.add_btn).performClick();
        Money.confirm();
        Money.giveBack(correction, edit);
        correction.findViewById(R.id.header_right_button).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.confirm();
        assertEquals("修正成功", awaitToast(toasts));
        Money.giveBack(info, correction);
        TestServer.await(() -> "差旅费".equals(text(info, R.id.inc_amountType)));

        Money.login(owner);
        assertFalse(detail(ProcessListByMyActivity.class, 0).findViewById(R.id.more_btn).isShown());
    }

    @Test
    public void theApplicantPickedOnTheHandledListKeepsOnlyTheirExpensesAndNamesItsButton() {
        String worker = Money.ownerWithWorker("申请人筛选公司");
        String owner = App.getInstance().mSession.userId;
        Amoeba.passedExpense(null, "300.00");
        Money.claimBy(worker, owner, null, "120.00");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Money.decide(openWaitingExpense(), null);
        ProcessListByHandledActivity list = Robolectric.setupActivity(ProcessListByHandledActivity.class);
        ListView rows = Money.loadedList(list, R.id.listView);
        assertEquals(2, Money.dataRows(rows));

        Views.withText(list.getWindow().getDecorView(), "申请人").performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 1);
        ChooseContactActivity contacts = next(list, ChooseContactActivity.class);
        ListView people = Money.loadedList(contacts, R.id.listView);
        for (int i = 0; i < Money.dataRows(people) && !contacts.isFinishing(); i++) {
            if (Views.texts(people.getAdapter().getView(people.getHeaderViewsCount() + i, null, people)).contains(Money.WORKER)) {
                clickRow(people, i);
            }
        }
        Money.giveBack(list, contacts);

        TestServer.await(() -> Money.dataRows(rows) == 1);
        assertEquals(Money.WORKER, ((TextView) list.findViewById(R.id.btn_search_submituser)).getText().toString());
        assertTrue(Views.texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)).contains("120.00元"));
    }

    @Test
    public void wrongAuthorisationPasswordIsRefusedAndTheExpenseStaysWaiting() {
        twoExpensesWaitingForTheWorker();
        ProcessInfoActivity info = openWaitingExpense();

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword("111111");

        assertEquals("授权密码错误", awaitToast(toasts));
        assertFalse(info.isFinishing());
        assertEquals(2, Money.dataRows(loaded(ProcessListByUnhandledActivity.class)));
    }

    @Test
    public void refusalNeedsAReason() {
        twoExpensesWaitingForTheWorker();
        ProcessInfoActivity info = openWaitingExpense();

        info.findViewById(R.id.btn_disagree).performClick();

        assertEquals("请填写审批意见.", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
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

    @Test
    public void theListOfWaitingExpensesTotalsEveryFen() {
        String worker = Money.ownerAndApprover("合计审批公司", "1", "支出审批");
        Money.amountType("办公用品");
        apply("0.29");
        apply("0.57");
        Money.login(worker);

        ProcessListByUnhandledActivity list = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        Money.loadedList(list, R.id.listView);
        assertEquals("总计:2笔,总额:0.86元", ((TextView) list.findViewById(R.id.process_msg_tv)).getText().toString());
        list.findViewById(R.id.choose_all_tv).performClick();
        assertEquals("0.86元", ((TextView) list.findViewById(R.id.process_choose_total_tv)).getText().toString());
    }

    /** With the company's communication encryption on, the payee is sent encrypted (as the apply form does) and shown in the clear. */
    @Test
    public void anEncryptedTransferShowsItsPayeeInTheClear() {
        String worker = Money.ownerAndApprover("通讯加密审批公司", "1", "支出审批");
        String key = "mima2468";
        communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT, key);
        AddProcessReq req = new AddProcessReq();
        req.userId = App.getInstance().mSession.userId;
        req.trantAmount = "120.00";
        req.paymentMethod = "1";
        req.payeeName = SecretUtils.encryptMode(key, "王五".getBytes());
        req.payeeAccount = SecretUtils.encryptMode(key, "6217000022223333".getBytes());
        req.payeeAddr = "建设银行";
        req.remark = SecretUtils.encryptMode(key, "采购".getBytes());
        Money.send(req);
        Money.login(worker);
        communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT, key);

        assertEquals("王五", text(openWaitingExpense(), R.id.inc_payeeName));
    }

    /**
     * The owner turns the company's communication encryption on and applies for a transfer to 王五,
     * sent encrypted; the approver keeps the key on this phone. Answers the owner's phone.
     */
    private static String encryptedTransferWaitingForTheWorker(String company) {
        String worker = Money.ownerAndApprover(company, "1", "支出审批");
        String owner = App.getInstance().mSession.userId;
        String key = "mima1357";
        communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT, key);
        AddProcessReq req = new AddProcessReq();
        req.userId = owner;
        req.trantAmount = "120.00";
        req.paymentMethod = "1";
        req.payeeName = SecretUtils.encryptMode(key, "王五".getBytes());
        req.payeeAccount = SecretUtils.encryptMode(key, "6217000022223333".getBytes());
        req.payeeAddr = "建设银行";
        Money.send(req);
        Money.login(worker);
        communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT, key);
        return owner;
    }

    /** The approver's list of handled expenses shows an encrypted payee in the clear too. */
    @Test
    public void theHandledListShowsAnEncryptedPayeeInTheClear() {
        encryptedTransferWaitingForTheWorker("通讯加密已审公司");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Money.decide(openWaitingExpense(), "超出标准");

        List<String> shown = Steps.rowTexts(loaded(ProcessListByHandledActivity.class));
        assertTrue(shown.toString(), shown.contains("王五"));
    }

    /** So do the approver's list of waiting expenses and the applicant's own and all-expenses lists. */
    @Test
    public void theWaitingOwnAndAllExpensesListsShowAnEncryptedPayeeInTheClear() {
        String owner = encryptedTransferWaitingForTheWorker("通讯加密列表公司");

        assertTrue(Steps.rowTexts(loaded(ProcessListByUnhandledActivity.class)).contains("王五"));
        Money.login(owner);
        assertTrue(Steps.rowTexts(loaded(ProcessListByMyActivity.class)).contains("王五"));
        assertTrue(Steps.rowTexts(loaded(ProcessListByOperatedActivity.class)).contains("王五"));
    }

    /**
     * 全选, 同意, 不选银行卡 and the authorisation password on the list of expenses waiting; answers
     * the 批量审批结果 dialog, which must come in place of a message.
     */
    private static Dialog agreeAll() {
        ProcessListByUnhandledActivity list = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        Money.loadedList(list, R.id.listView);
        list.findViewById(R.id.choose_all_tv).performClick();
        list.findViewById(R.id.btn_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts || shown(ShadowDialog.getLatestDialog()).contains("批量审批结果"));
        assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the dialog while it shows. */
    private static String shown(Dialog dialog) {
        return dialog.isShowing() ? String.join("\n", Views.texts(dialog.getWindow().getDecorView())) : "";
    }

    /**
     * The list of waiting expenses sends an agreement with budget "1" for the server to weigh the
     * project budget (the detail weighs it itself, as above): over a budget that only warns, it asks
     * and 是的，确定 agrees again with budget "0"; over one that allows no overspending it refuses.
     */
    @Test
    public void aBatchApprovalOverTheProjectBudgetAsksFirstOrIsRefusedAsTheProjectHandlesIt() {
        String worker = Money.ownerWithWorker("预算批量审批公司");
        String owner = App.getInstance().mSession.userId;
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Money.claimBy(worker, owner, Amoeba.budgetProject("预警项目", "5000", "0"), "6200");

        Dialog asked = agreeAll();
        assertTrue(shown(asked), shown(asked).contains("1笔预警(预算超限提示)"));
        assertEquals(1, Money.dataRows(loaded(ProcessListByUnhandledActivity.class)));
        int toasts = ShadowToast.shownToastCount();
        asked.findViewById(R.id.btn_right).performClick();
        assertEquals("审批操作成功", awaitToast(toasts));
        assertEquals(List.of("审批成功"), results(loaded(ProcessListByHandledActivity.class)));

        Money.claimBy(worker, owner, Amoeba.budgetProject("超支拒绝项目", "5000", "1"), "6200");
        String refused = shown(agreeAll());
        assertTrue(refused, refused.contains("1笔失败(预算超限强制拒绝)"));
        assertEquals(1, Money.dataRows(loaded(ProcessListByUnhandledActivity.class)));
    }

    @Test
    public void aBankTransferIsAgreedOnlyOnceAPayingAccountIsChosenAndItsVoucherNamesThatAccount() {
        String worker = Money.ownerWithWorker("付款账户审批公司");
        String owner = App.getInstance().mSession.userId;
        Money.flow("1", "支出审批");
        Money.card("付款户0001", "6222000011110001");
        Money.card("付款户0002", "6222000011110002");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Money.login(worker);
        transfer(worker, "120.00");
        Money.login(owner);
        ProcessInfoActivity info = openWaitingExpense();

        info.findViewById(R.id.btn_agree).performClick();
        assertEquals("请先选择付款账户银行", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.inc_payAddr).performClick();
        SelectPayAddrListActivity accounts = next(info, SelectPayAddrListActivity.class);
        clickRow(Money.loadedList(accounts, R.id.listView), 1);
        Money.giveBack(info, accounts);
        Money.decide(info, null);

        NeApReActivity list = Robolectric.setupActivity(NeApReActivity.class);
        clickRow(Money.loadedList(list, R.id.listView), 0);
        RemintInfoActivity voucher = next(list, RemintInfoActivity.class);
        TestServer.await(() -> value(voucher, R.id.amount).length() > 0);
        assertEquals("付款户0002", text(voucher, R.id.pay_account_name));
        assertEquals("6222 0000 1111 0002", text(voucher, R.id.pay_account_num));
    }

    @Test
    public void aBatchOfBankTransfersWithNoCardStaysWaitingAndWithACardPassesAndEachVoucherNamesIt() {
        String worker = Money.ownerWithWorker("批量审批公司");
        String owner = App.getInstance().mSession.userId;
        Money.flow("1", "支出审批");
        Money.card("付款户0003", "6222000011110003");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Money.login(worker);
        transfer(worker, "1280.00");
        transfer(worker, "356.40");
        Money.login(owner);

        String summary = shown(agreeAll());
        assertTrue(summary, summary.contains("2笔失败(未选择付款银行卡)"));
        ProcessListByUnhandledActivity list = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        ListView rows = Money.loadedList(list, R.id.listView);
        assertEquals(2, Money.dataRows(rows));
        list.findViewById(R.id.choose_all_tv).performClick();
        list.findViewById(R.id.btn_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        SelectPayAddrListActivity accounts = next(list, SelectPayAddrListActivity.class);
        clickRow(Money.loadedList(accounts, R.id.listView), 0);
        Money.giveBack(list, accounts);
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        assertEquals("审批操作成功", awaitToast(toasts));
        TestServer.await(() -> Money.dataRows(rows) == 0);

        NeApReActivity remittances = Robolectric.setupActivity(NeApReActivity.class);
        ListView passed = Money.loadedList(remittances, R.id.listView);
        assertEquals(2, Money.dataRows(passed));
        for (int i = 0; i < 2; i++) {
            clickRow(passed, i);
            RemintInfoActivity voucher = next(remittances, RemintInfoActivity.class);
            TestServer.await(() -> value(voucher, R.id.amount).length() > 0);
            assertEquals("付款户0003", text(voucher, R.id.pay_account_name));
        }
    }

    /**
     * The logged-in user's decision on the expense of the amount, as the approval screen sends it:
     * state 1 agrees, 0 refuses; isWithdraw "1" takes back the user's own expense.
     */
    private static void handle(String amount, String state, String isWithdraw) {
        QueryProcessPageListReq list = new QueryProcessPageListReq();
        list.userId = App.getInstance().mSession.userId;
        list.state = isWithdraw == null ? "7" : "0";
        HandleProcessReq req = new HandleProcessReq();
        for (QueryProcessPageListRes.List row : ((QueryProcessPageListRes) Money.send(list)).list) {
            req.authId = amount.equals(row.amount) ? row.id : req.authId;
        }
        req.userId = list.userId;
        req.state = state;
        req.reason = "超出标准";
        req.isWithdraw = isWithdraw;
        Money.send(req);
    }

    @Test
    public void allExpensesShowTheWorkersFiveAndTheStateFilterKeepsTheChosenOnesThereAndInTheCopiedList() {
        String worker = Money.ownerWithWorker("全部支出公司");
        String owner = App.getInstance().mSession.userId;
        String ownerId = Money.worker(owner).id;
        Money.login(worker);
        for (String amount : List.of("10.00", "20.00", "30.00", "40.00", "50.00")) {
            Money.expense(worker, amount, List.of("10.00", "30.00", "50.00").contains(amount) ? ownerId : null);
        }
        handle("50.00", "0", "1");
        Money.login(owner);
        handle("10.00", "1", null);
        handle("20.00", "1", null);
        handle("30.00", "0", null);

        ProcessListByOperatedActivity all = Robolectric.setupActivity(ProcessListByOperatedActivity.class);
        assertEquals(List.of("审批成功", "审批成功", "拒绝", "等待老板审批", "撤回成功"), results(loaded(all)));
        View filter = Steps.openFilter(all);
        Steps.tick(filter, R.id.process_state, 2); // 拒付款
        assertEquals(List.of("拒绝"), results(Steps.confirm(all, filter)));

        CcPersonCostListActivity copied = Robolectric.setupActivity(CcPersonCostListActivity.class);
        filter = Steps.openFilter(copied);
        Steps.tick(filter, R.id.process_state, 5); // 审批成功
        ListView passed = Steps.confirm(copied, filter);
        assertEquals(List.of("审批成功"), results(passed));
        assertTrue(Steps.rowTexts(passed).contains("10.00元"));
    }

    /** Turns 自动确认 on with the maximum on 支出自动审批 and saves it with the authorisation password. */
    private static void autoApprovalUpTo(String max) {
        SetRuleActivity rule = Robolectric.setupActivity(SetRuleActivity.class);
        View save = rule.findViewById(R.id.header_right_button);
        TestServer.await(save::isEnabled);
        rule.findViewById(R.id.inc_auto_auz_toggle).findViewById(R.id.btn_toggle).performClick();
        ((EditText) value(rule, R.id.money)).setText(max);
        save.performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        assertEquals("保存成功", awaitToast(toasts));
    }

    @Test
    public void aClaimWithinTheAutoApprovalMaximumPassesAtOnceAndALargerOneWaitsForTheOwner() {
        String worker = Money.ownerWithWorker("自动审批公司");
        String owner = App.getInstance().mSession.userId;
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        autoApprovalUpTo("500");
        Money.login(worker);
        Money.expense(worker, "300.00", null);
        Money.expense(worker, "800.00", null);
        Money.login(owner);

        ListView auto = loaded(Robolectric.setupActivity(ProcessListByAutohandledActivity.class));
        assertEquals(List.of("审批成功"), results(auto));
        assertTrue(Steps.rowTexts(auto).contains("300.00元"));
        ListView waiting = loaded(Robolectric.setupActivity(ProcessListByUnhandledActivity.class));
        assertEquals(1, Money.dataRows(waiting));
        assertTrue(Steps.rowTexts(waiting).contains("800.00元"));
    }

    /** The results of the list once its filter's 按费用申请时间 is set to this year's month (1 to 12) on its year and month wheels. */
    private static List<String> inMonth(Activity screen, int month) {
        View filter = Steps.openFilter(screen);
        filter.findViewById(R.id.year).performClick();
        Money.confirm(); // the year wheel opens on this year
        filter.findViewById(R.id.month).performClick();
        wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(month - 1);
        Money.confirm();
        return results(Steps.confirm(screen, filter));
    }

    private static NumberPicker wheel(View view) {
        for (int i = 0; !(view instanceof NumberPicker) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof NumberPicker ? (NumberPicker) view : null;
    }

    @Test
    public void theMonthFilterOfTheHandledListKeepsThatMonthsExpenses() {
        twoExpensesWaitingForTheWorker();
        Money.decide(openWaitingExpense(), null);
        Money.decide(openWaitingExpense(), "超出标准");
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        assertEquals(List.of("审批成功", "拒绝"), inMonth(Robolectric.setupActivity(ProcessListByHandledActivity.class), month));
        assertEquals(List.of(), inMonth(Robolectric.setupActivity(ProcessListByHandledActivity.class), month % 12 + 1));
    }
}
