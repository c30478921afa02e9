/*
 * Exercises the company's payment accounts end to end under Robolectric, against a test server
 * started once for the class. It covers bank cards added on the card form, statement lines added
 * by hand or sent straight as requests, the account centre's card and sum lists for each kind, the
 * three segments of a card's statement, Alipay and WeChat accounts, and what deleting an Alipay
 * account does to a pending expense. Tests build state partly through the screens and partly by
 * sending request objects with Money.send, then read the results back from list rows, dialogs and
 * toasts. The helpers chain together: openForm feeds addCardByNumber, which ends in save; cards
 * and line seed statement data; centre and centreList find the account centre's pages; statement
 * and segment open a card's statement and switch between its segments.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.AccountListActivity;
import com.dranorex.finwork.activity.app.AddBankCardActivity;
import com.dranorex.finwork.activity.app.IncomeWaterDetailListActivity;
import com.dranorex.finwork.activity.app.IncomeWaterListActivity;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.app.PayBankCardDetailListActivity;
import com.dranorex.finwork.activity.app.ProcessInfoActivity;
import com.dranorex.finwork.activity.app.ProcessListByMyActivity;
import com.dranorex.finwork.activity.app.ProcessListByUnhandledActivity;
import com.dranorex.finwork.activity.app.ZhiFuBaoIncreaseOrUpdateActivity;
import com.dranorex.finwork.activity.contact.PaymentTableListActivity;
import com.dranorex.finwork.model.net.AddBankCardInfoReq;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.FetchBankSetListReq;
import com.dranorex.finwork.model.net.FetchBankSetListRes;
import com.dranorex.finwork.model.net.FetchExpendDetailsRes;
import com.dranorex.finwork.model.net.GetIncomeInfoReq;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeRes;
import com.dranorex.finwork.widget.PromptDialog;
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

@RunWith(RobolectricTestRunner.class)
public class BankcardIncreaseActivityTest {

    /**
     * Runs once before every test in the class, so all tests share one server and each keeps apart
     * by using its own company name.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The card list, once the bank rules arrived, opens the add form with them. */
    private static BankcardIncreaseActivity openForm(BankcardListActivity list) {
        TextView add = list.findViewById(R.id.header_right_button);
        // The header button appears, captioned 添加银行卡, only once the bank rules have loaded, so
        // tapping before this wait could miss the form.
        TestServer.await(() -> add.getVisibility() == View.VISIBLE && "添加银行卡".contentEquals(add.getText()));
        add.performClick();
        return Money.next(list, BankcardIncreaseActivity.class);
    }

    private static void choosePersonalAccountAndFirstBank(BankcardIncreaseActivity form) {
        // Row 0 of each popup is taken: the first card type and the first bank the loaded rules
        // list.
        form.findViewById(R.id.inc_cardType).performClick();
        Steps.pickInPopup(0);
        form.findViewById(R.id.inc_bankName).performClick();
        Steps.pickInPopup(0);
    }

    private static String clickOk(BankcardIncreaseActivity form) {
        // The latest toast is read right after the click, with no wait. This fits the form's own
        // field checks, which show their message at once; if a click showed no toast, an older
        // message would be returned.
        form.findViewById(R.id.btn_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void ownerAddsAUKeyCardByItsCodeAndTheListShowsIt() {
        Money.owner("银行卡公司");
        BankcardListActivity list = Robolectric.setupActivity(BankcardListActivity.class);
        BankcardIncreaseActivity form = openForm(list);

        choosePersonalAccountAndFirstBank(form);
        Money.value(form, R.id.inc_bankcard_code).setText("基本户A");
        Money.value(form, R.id.inc_acctBankName).setText("工资卡");
        form.findViewById(R.id.btn_ok).performClick();
        // OK first raises a confirmation; only after it is confirmed can the form finish, which
        // the next line waits for.
        Money.confirm();
        TestServer.await(form::isFinishing);
        assertEquals("添加付款银行卡成功", ShadowToast.getTextOfLatestToast());

        Money.giveBack(list, form);
        ListView rows = Steps.list(list, R.id.listView);
        // Exactly one data row is expected, since the company is new and has only this card; its
        // text shows the code with its caption.
        TestServer.await(() -> Money.dataRows(rows) == 1);
        assertTrue(Steps.rowTexts(rows).toString(), Steps.rowTexts(rows).contains("代号:基本户A"));
    }

    @Test
    public void formRefusesAMissingTypeBankCodeOrAlias() {
        Money.owner("银行卡必填公司");
        BankcardIncreaseActivity form = openForm(Robolectric.setupActivity(BankcardListActivity.class));

        // Each click reports only the first empty required field, so filling the fields one at a
        // time walks through the four messages in order: type, bank, code, alias.
        assertEquals("请选择卡号类型.", clickOk(form));
        form.findViewById(R.id.inc_cardType).performClick();
        Steps.pickInPopup(0);
        assertEquals("请选择开户行.", clickOk(form));
        form.findViewById(R.id.inc_bankName).performClick();
        Steps.pickInPopup(0);
        assertEquals("请输入银行卡代号", clickOk(form));
        Money.value(form, R.id.inc_bankcard_code).setText("基本户B");
        assertEquals("请输入银行卡别名.", clickOk(form));
        // None of the four refusals closed the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aCardNumberTheCompanyAlreadyHasIsRefused() {
        Money.owner("银行卡重复公司");
        BankcardListActivity list = Robolectric.setupActivity(BankcardListActivity.class);
        // The same number is added twice from the same list; the second attempt is refused with
        // 该账户已添加 and its form stays open.
        assertEquals("添加付款银行卡成功", addCardByNumber(openForm(list), 0, "6222000011112222"));
        BankcardIncreaseActivity again = openForm(list);
        assertEquals("该账户已添加", addCardByNumber(again, 0, "6222000011112222"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void theUKeyCountCanBeChosenAfterSwitchingBackToADirectlyConnectedBank() {
        Money.owner("银行卡UKey公司");
        BankcardIncreaseActivity form = openForm(Robolectric.setupActivity(BankcardListActivity.class));
        // The UKey count row belongs to a directly connected bank, so the test switches away,
        // changes the card type, and switches back to check that the row returns.
        form.findViewById(R.id.account_type).performClick();
        Steps.pickInPopup(1); // 不支持银企直联
        form.findViewById(R.id.inc_cardType).performClick();
        Steps.pickInPopup(1); // 企业账户
        form.findViewById(R.id.account_type).performClick();
        Steps.pickInPopup(0); // 支持银企直联 again: the UKey row shows

        // A tap at a position needs a laid-out row, so the wait is for a positive height.
        TestServer.await(() -> form.findViewById(R.id.inc_ukeyNum).getHeight() > 0);
        Views.tapSegment(form.findViewById(R.id.inc_ukeyNum), 0, 1);
        TestServer.await(() -> true); // runs the click the tap posted
        // Row 1 of the count popup is chosen, which the row then shows as "2".
        Steps.pickInPopup(1);
        assertEquals("2", Money.value(form, R.id.inc_ukeyNum).getText().toString());
    }

    /** A bank without direct connection, typed by name, of the kind (row 0 personal, 1 enterprise), with holder and card number instead of the UKey. */
    private static String addCardByNumber(BankcardIncreaseActivity form, int kind, String number) {
        // Row 1 of the connection popup is the bank without direct connection; per the existing
        // comment, this swaps the UKey for a typed bank name, holder and card number.
        form.findViewById(R.id.account_type).performClick();
        Steps.pickInPopup(1);
        form.findViewById(R.id.inc_cardType).performClick();
        Steps.pickInPopup(kind);
        Money.value(form, R.id.bankName_et).setText("城市信用社");
        form.findViewById(R.id.inc_set_online_bank_msg).performClick();
        Money.value(form, R.id.inc_bankcard_code).setText("一般户");
        Money.value(form, R.id.inc_payName).setText("张三");
        Money.value(form, R.id.inc_bankId).setText(number);
        // save confirms and returns the server's message, so callers see either success or a
        // refusal such as a duplicate number.
        return save(form);
    }

    /** 银行流水明细 → the card's 流水明细, opened (also for a card without lines) once its lines are listed. */
    private static IncomeWaterDetailListActivity openLines(int rows) {
        IncomeWaterListActivity cards = Robolectric.setupActivity(IncomeWaterListActivity.class);
        // Only the first card in the list is opened, which suits companies that have one card.
        Money.clickRow(Money.loadedList(cards, R.id.listView), 0);
        IncomeWaterDetailListActivity lines = Money.next(cards, IncomeWaterDetailListActivity.class);
        // The expected count lets callers wait for lines they have just added; passing 0 expects
        // an empty statement.
        TestServer.await(() -> Money.dataRows(Steps.list(lines, R.id.listView)) == rows);
        return lines;
    }

    /** 手动添加流水 from the card's 流水明细: income (type row 0) or payment (1) of the amount, dated now; answers the message. */
    private static String addLine(IncomeWaterDetailListActivity lines, int type, String amount, String balance) {
        // The header's right button opens the manual entry screen.
        lines.findViewById(R.id.header_right_button).performClick();
        AddBankCardActivity add = Money.next(lines, AddBankCardActivity.class);
        add.findViewById(R.id.trade_type).performClick();
        Steps.pickInPopup(type);
        Money.value(add, R.id.money).setText(amount);
        Money.value(add, R.id.trade_money).setText(balance);
        // The date and time pickers are confirmed without changing them, which is what dates the
        // line now.
        Money.value(add, R.id.trade_date).performClick();
        Money.confirm();
        Money.value(add, R.id.trade_time).performClick();
        Money.confirm();
        add.findViewById(R.id.btn_ok).performClick();
        // The count is taken after OK but before the confirmation, so the wait catches only the
        // toast that the confirmed save produces.
        int before = ShadowToast.shownToastCount();
        Money.confirm();
        String message = Money.awaitToast(before);
        // Handing the finished entry screen back to the statement prepares it for the next addLine
        // call.
        Money.giveBack(lines, add);
        return message;
    }

    @Test
    public void anIncomeAndAPaymentAddedByHandShowInTheCardsLines() {
        Money.owner("手工流水公司");
        addCardByNumber(openForm(Robolectric.setupActivity(BankcardListActivity.class)), 0, "6222000033334444");
        IncomeWaterDetailListActivity lines = openLines(0);

        // The income of 1200 leaves a balance of 6200, and the payment of 300 after it brings that
        // to 5900.
        assertEquals("添加流水成功", addLine(lines, 0, "1200", "6200"));
        assertEquals("添加流水成功", addLine(lines, 1, "300", "5900"));

        ListView rows = Steps.list(openLines(1), R.id.listView);
        // Amounts show with a thousands separator and two decimals, so 1200 reads as "1,200.00".
        assertTrue(Steps.rowTexts(rows).toString(), Steps.rowTexts(rows).contains("1,200.00"));
    }

    /** The company's cards as the account lists get them. */
    private static List<FetchBankSetListRes.List> cards() {
        FetchBankSetListReq req = new FetchBankSetListReq();
        // The card list request is keyed by the signed-in user's id from the session, so it
        // returns the current company's cards.
        req.phoneId = App.getInstance().mSession.userId;
        return ((FetchBankSetListRes) Money.send(req)).list;
    }

    /** A statement line of the card: income (type "1") or payment ("2") of the amount, with the balance after it. */
    private static void line(String cardUuid, String type, String amount, String balance) {
        // Sent straight to the server without a screen, with a fixed date and time, so every line
        // seeded this way has the same moment.
        AddBankCardInfoReq req = new AddBankCardInfoReq();
        req.bankId = cardUuid;
        req.type = type;
        req.amount = amount;
        req.balance = balance;
        req.transDate = "2024-03-05";
        req.transTime = "09:30:00";
        req.approach = "1";
        Money.send(req);
    }

    /** The account centre's list of cards (明细) or of sums (汇总, the page with a pinned head); 明细 must have been opened. */
    private static ListView centreList(AccountListActivity centre, boolean sums) {
        ViewPager pages = centre.findViewById(R.id.viewPager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            // Pages are told apart by what they contain: both have a listview, but only the sums
            // page has header_top, and comparing that presence with sums picks one or the other.
            // Only pages the pager has already created are searched, so if neither matches, the
            // helper throws.
            if (page.findViewById(R.id.listview) != null && (page.findViewById(R.id.header_top) != null) == sums) {
                return page.findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no list of " + (sums ? "sums" : "cards"));
    }

    /** The account centre once 明细 shows all its cards. */
    private static AccountListActivity centre(int cards) {
        AccountListActivity centre = Robolectric.setupActivity(AccountListActivity.class);
        // The 明细 tab is found by its caption and must be selected after the click before the card
        // count is awaited.
        TextView details = Views.withText(centre.getWindow().getDecorView(), "明细");
        details.performClick();
        assertTrue(details.isSelected());
        TestServer.await(() -> Money.dataRows(centreList(centre, false)) == cards);
        return centre;
    }

    /** Taps the account centre's segment (0 全部, 1 企业, 2 个人, 3 现金). */
    private static void kind(AccountListActivity centre, int segment) {
        // The centre's segment control has four segments, of which this taps the given one.
        Views.tapSegment(centre.findViewById(R.id.segment_control), segment, 4);
    }

    /** The text of a row's figure (e.g. R.id.water_size) in the first sum of 汇总. */
    private static String firstSum(AccountListActivity centre, int figure) {
        ListView sums = centreList(centre, true);
        // Position getHeaderViewsCount() is the first data row after the header rows; getView
        // builds a fresh row from the adapter instead of reading a laid-out child.
        return ((TextView) sums.getAdapter().getView(sums.getHeaderViewsCount(), null, sums).findViewById(figure)).getText().toString();
    }

    @Test
    public void theAccountCentreListsTheEnterpriseAndThePersonalCardEachUnderItsKind() {
        Money.owner("账户中心公司");
        BankcardListActivity list = Robolectric.setupActivity(BankcardListActivity.class);
        addCardByNumber(openForm(list), 1, "6222000055556666");
        addCardByNumber(openForm(list), 0, "6222000077778888");
        // kind 1 made the first card the enterprise one, and it is found by cardType "2". Its
        // income of 3500.50 reaches 13500.50, then the payment of 820 leaves 12680.50.
        String enterprise = cards().stream().filter(k -> "2".equals(k.cardType)).findFirst().get().uuid;
        line(enterprise, "1", "3500.50", "13500.50");
        line(enterprise, "2", "820", "12680.50");

        AccountListActivity centre = centre(2);
        // water_size follows the chosen segment: 2 while 全部 shows both cards, then 1 under each
        // single kind.
        assertEquals("2", firstSum(centre, R.id.water_size));
        ListView sums = centreList(centre, true);
        // These two rows are read at adapter positions 0 and 1 as they stand, without skipping any
        // header.
        assertTrue(Views.texts(sums.getAdapter().getView(0, null, sums)).contains("人工对账"));
        assertTrue(Views.texts(sums.getAdapter().getView(1, null, sums)).contains("账户数"));
        kind(centre, 1);
        assertEquals(1, Money.dataRows(centreList(centre, false)));
        // Under 企业 only the enterprise card shows, with the balance after its newest line,
        // 12680.50, formatted with separators.
        assertTrue(Steps.rowTexts(centreList(centre, false)).contains("余额:12,680.50元"));
        // the second balance of the card is captioned as the 资金保 balance
        assertTrue(Steps.rowTexts(centreList(centre, false)).contains("资金保余额"));
        assertEquals("1", firstSum(centre, R.id.water_size));
        kind(centre, 2);
        assertEquals(1, Money.dataRows(centreList(centre, false)));
        assertEquals("1", firstSum(centre, R.id.water_size));
    }

    /** Each line's value of the field (e.g. R.id.type_money) in the statement's list; "-" where a row has no such field. */
    private static List<String> values(ListView lines, int field) {
        List<String> out = new ArrayList<>();
        for (int row = 0; row < Money.dataRows(lines); row++) {
            // Each row is built fresh at its adapter position past the headers. The field id names
            // a container whose tv_value holds the text, and a row without that container gives
            // "-".
            View view = lines.getAdapter().getView(lines.getHeaderViewsCount() + row, null, lines).findViewById(field);
            out.add(view == null ? "-" : ((TextView) view.findViewById(R.id.tv_value)).getText().toString());
        }
        return out;
    }

    /** Taps the statement's segment (0 the bank's lines, 1 资金保流水, 2 差异流水) and waits for its lines. */
    private static ListView segment(PayBankCardDetailListActivity statement, int segment) {
        ListView lines = Steps.list(statement, R.id.listView);
        // Switching segments installs a new adapter once its lines load, so waiting for a
        // different adapter object means the new segment's lines have arrived.
        Object before = lines.getAdapter();
        Views.tapSegment(statement.findViewById(R.id.segment_control), segment, 3);
        TestServer.await(() -> lines.getAdapter() != before);
        return lines;
    }

    /** A new company's enterprise card with an income and a payment of 2024-03-05 09:30, its 收支明细 opened from the account centre once listed. */
    private static PayBankCardDetailListActivity statement(String company) {
        Money.owner(company);
        addCardByNumber(openForm(Robolectric.setupActivity(BankcardListActivity.class)), 1, "6222000099990000");
        // cards().get(0) is the only card this company has, so both lines go to it.
        line(cards().get(0).uuid, "1", "3500.50", "13500.50");
        line(cards().get(0).uuid, "2", "820", "12680.50");
        return statement();
    }

    /** The 收支明细 of the company's one card, opened from the account centre once listed. */
    private static PayBankCardDetailListActivity statement() {
        AccountListActivity centre = centre(1);
        Money.clickRow(centreList(centre, false), 0);
        PayBankCardDetailListActivity statement = Money.next(centre, PayBankCardDetailListActivity.class);
        TestServer.await(() -> Steps.list(statement, R.id.listView).getAdapter() != null);
        return statement;
    }

    @Test
    public void theStatementsSegmentsListTheBanksLinesTheBooksLinesAndTheirDifferences() {
        PayBankCardDetailListActivity statement = statement("收支明细公司");

        ListView bank = Steps.list(statement, R.id.listView);
        // Rows come in the order the lines were sent: the income first, then the payment.
        assertEquals(List.of("3,500.50", "820.00"), values(bank, R.id.inc_trans_amount));
        assertEquals(List.of("13,500.50", "12,680.50"), values(bank, R.id.inc_balance));
        assertEquals(List.of("202403050930", "202403050930"), values(bank, R.id.inc_trans_date)); // yyyyMMddHHmm, as the app reads it
        assertEquals(List.of("--", "--"), values(bank, R.id.inc_trans_id)); // no expense is linked to either line
        ListView books = segment(statement, 1);
        assertEquals(List.of("3,500.50", "820.00"), values(books, R.id.type_money));
        assertEquals(List.of("13,500.50", "12,680.50"), values(books, R.id.bal_mo));
        assertEquals(List.of("未关联", "未关联"), values(books, R.id.gou_state));
        ListView differences = segment(statement, 2);
        assertEquals(List.of("3,500.50", "820.00"), values(differences, R.id.type_money));
        View first = differences.getAdapter().getView(differences.getHeaderViewsCount(), null, differences);
        // Difference rows have a plain color background of rgb(235, 245, 255); the cast assumes a
        // ColorDrawable there.
        assertEquals(Color.rgb(235, 245, 255), ((ColorDrawable) first.getBackground()).getColor());
    }

    @Test
    public void theLinesAnIncomeTakesReadAsLinkedUntilTheIncomeIsRefused() {
        Money.owner("收入关联公司");
        // The two-step income flow exists before the card and its two income lines are made.
        Money.flow("9", "收入审批", "初审", "复审");
        addCardByNumber(openForm(Robolectric.setupActivity(BankcardListActivity.class)), 1, "6222000099991111");
        FetchBankSetListRes.List card = cards().get(0);
        line(card.uuid, "1", "300", "10300");
        line(card.uuid, "1", "200", "10500");
        Money.incomes("1", 1);
        ListView bank = Steps.list(statement(), R.id.listView);
        GetIncomeInfoReq detail = new GetIncomeInfoReq();
        // The income waiting for the owner's approval is the first in that list. Its first
        // installment then gets the ids of both bank lines, read from the statement's adapter
        // items past the headers, so approving it claims those lines.
        detail.incomeId = ((NeedMyApproveIncomeRes) Money.send(new NeedMyApproveIncomeReq())).list.get(0).id;
        GetIncomeInfoRes.AgingList sum = ((GetIncomeInfoRes) Money.send(detail)).installmentsList.get(0);
        for (int row = 0; row < 2; row++) {
            sum.sequenceIds.add(((FetchExpendDetailsRes.List) bank.getAdapter().getItem(bank.getHeaderViewsCount() + row)).id);
        }
        HandleApproveIncomeReq agree = new HandleApproveIncomeReq(); // the first step agrees, with the card and both its lines
        agree.confirmIncomeId.add(detail.incomeId);
        agree.status = "1";
        agree.bankId = card.uuid;
        agree.installmentsList.add(sum);
        Money.send(agree);

        PayBankCardDetailListActivity taken = statement();
        // After the first step agrees, both book lines read 已关联, and 差异流水 has nothing left to
        // list.
        assertEquals(List.of("已关联", "已关联"), values(segment(taken, 1), R.id.gou_state));
        assertEquals(0, Money.dataRows(segment(taken, 2)));
        HandleApproveIncomeReq refuse = new HandleApproveIncomeReq(); // the second step refuses
        refuse.confirmIncomeId.add(detail.incomeId);
        refuse.status = "2";
        refuse.reason = "金额不符";
        Money.send(refuse);
        // Refusal at the second step releases the lines, so a freshly opened statement shows them
        // as 未关联 again.
        assertEquals(List.of("未关联", "未关联"), values(segment(statement(), 1), R.id.gou_state));
    }

    @Test
    public void aStatementFilteredToDatesWithoutLinesReadsNoData() {
        PayBankCardDetailListActivity statement = statement("收支明细空日期公司");

        statement.findViewById(R.id.header_right_button2).performClick();
        // The filter popup is the latest one shown; its date fields are set as text directly
        // instead of through pickers.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) filter.findViewById(R.id.trans_start_time)).setText("2024-01-01");
        ((TextView) filter.findViewById(R.id.trans_end_time)).setText("2024-01-31");
        filter.findViewById(R.id.filter_sure).performClick();
        // No line falls in the chosen range, so the list empties and the 暂无数据 placeholder is
        // expected.
        TestServer.await(() -> Money.dataRows(Steps.list(statement, R.id.listView)) == 0);
        assertTrue(Views.texts(statement.getWindow().getDecorView()).toString(),
                Views.withText(statement.getWindow().getDecorView(), "暂无数据") != null);
    }

    /** Saves the add or edit screen of an account, confirming; answers the message. */
    private static String save(Activity form) {
        form.findViewById(R.id.btn_ok).performClick();
        // The count is taken before confirming, so the wait returns only the message of this save.
        int before = ShadowToast.shownToastCount();
        Money.confirm();
        return Money.awaitToast(before);
    }

    /** Adds an enterprise Alipay account, not in the UKey, on its screen; answers the message. */
    private static String addAlipay(String alias, String account) {
        ZhiFuBaoIncreaseOrUpdateActivity alipay = Robolectric.setupActivity(ZhiFuBaoIncreaseOrUpdateActivity.class);
        Money.value(alipay, R.id.inc_zhifubaoName).setText(alias);
        Money.value(alipay, R.id.zhifubao_account).setText(account);
        Money.value(alipay, R.id.zhifubao_login_password).setText("abcd1234");
        Money.value(alipay, R.id.zhifubao_pay_password).setText("135790");
        Money.value(alipay, R.id.inc_payName).setText("第三方账户公司");
        return save(alipay);
    }

    /** 支付宝账户管理 → the row's account → 删除; answers what the dialog asks (not confirmed). */
    private static String deleteAsks(int row) {
        // Each call builds a fresh list from the launch intent, which selects the Alipay listing
        // its rows come from.
        BankcardListActivity list = Robolectric.buildActivity(BankcardListActivity.class,
                BankcardListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        Money.clickRow(Money.loadedList(list, R.id.listView), row);
        // The dialog shown before removing is remembered, so the wait accepts only a new
        // PromptDialog.
        Dialog earlier = ShadowDialog.getLatestDialog();
        Money.next(list, ZhiFuBaoIncreaseOrUpdateActivity.class).findViewById(R.id.remove).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog() instanceof PromptDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * The company's Alipay accounts 货款 and 备用, and a worker's Alipay expense on a two-step flow whose
     * first step chose 货款 in 付款账户 and agreed, so that it waits for the second; answers the worker.
     */
    private static String alipayChosenOnAPendingExpense() {
        String worker = Money.ownerWithWorker("支付宝删除公司");
        String owner = App.getInstance().mSession.userId;
        Money.flow("1", "支出审批", "初审", "复审");
        addAlipay("货款", "pay@example.com");
        addAlipay("备用", "spare@example.com");
        // The authorization password is set while the owner is still signed in, before the session
        // switches to the worker.
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Money.login(worker);
        AddProcessReq expense = new AddProcessReq(); // paid by Alipay
        expense.userId = worker;
        expense.trantAmount = "66.00";
        expense.paymentMethod = "2";
        expense.remark = "打印纸";
        Money.send(expense);
        // Back as the owner, the worker's expense shows in the owner's unhandled list, where its
        // first step is decided.
        Money.login(owner);
        ProcessListByUnhandledActivity waiting = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        Money.clickRow(Money.loadedList(waiting, R.id.listView), 0);
        ProcessInfoActivity info = Money.next(waiting, ProcessInfoActivity.class);
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        // The first account offered in the pick list, 货款, becomes the expense's payment account
        // before the decision.
        Money.pick(info, R.id.inc_payAddr, BankcardListActivity.class, R.id.listView); // 付款支付宝: 货款
        Money.decide(info, null);
        return worker;
    }

    @Test
    public void deletingAnAlipayAccountAPendingExpenseChoseWarnsOfThatExpense() {
        alipayChosenOnAPendingExpense();

        String chosen = deleteAsks(0);
        // Only 货款, the account the pending expense chose, warns about one pending expense; 备用 at
        // row 1 gets the plain question.
        assertTrue(chosen, chosen.startsWith("此支付宝账户下有1个费用申请未处理,"));
        assertEquals("确定删除该支付宝账户吗？", deleteAsks(1));
    }

    @Test
    public void aWeChatAndAnAlipayAccountAddedOnTheirScreensShowUnderTheirKinds() {
        Money.owner("第三方账户公司");
        WCAdUpAcitivity weChat = Robolectric.setupActivity(WCAdUpAcitivity.class); // a personal account
        Money.value(weChat, R.id.bie_name).setText("零钱");
        Money.value(weChat, R.id.wechart_num).setText("wx_zhangsan");
        Money.value(weChat, R.id.wechart_nic).setText("张三");
        assertEquals("添加微信支付成功", save(weChat));
        assertEquals("添加付款支付宝成功", addAlipay("货款", "pay@example.com"));

        AccountListActivity centre = centre(2);
        kind(centre, 1);
        assertEquals(1, Money.dataRows(centreList(centre, false)));
        assertTrue(Steps.rowTexts(centreList(centre, false)).contains("账户:pay@example.com"));
        kind(centre, 2);
        assertEquals(1, Money.dataRows(centreList(centre, false)));
        assertTrue(Steps.rowTexts(centreList(centre, false)).contains("微信号:wx_zhangsan"));
    }

    @Test
    public void deletingTheAlipayAccountAPendingExpenseChoseVoidsTheExpenseToItsApplicant() {
        String worker = alipayChosenOnAPendingExpense();

        // The warning dialog is left open by deleteAsks, so the next confirm is what actually
        // deletes the account.
        deleteAsks(0); // the warning is confirmed
        int before = ShadowToast.shownToastCount();
        Money.confirm();
        assertEquals("支付宝账户删除成功", Money.awaitToast(before));

        Money.login(worker);
        ProcessListByMyActivity list = Robolectric.setupActivity(ProcessListByMyActivity.class);
        ListView mine = Money.loadedList(list, R.id.listView);
        // Deleting the chosen account voids the expense, so the worker's own list shows 作废终止.
        assertTrue(Steps.rowTexts(mine).toString(), Steps.rowTexts(mine).contains("作废终止"));
        Money.clickRow(mine, 0);
        ProcessInfoActivity info = Money.next(list, ProcessInfoActivity.class);
        TestServer.await(() -> Money.value(info, R.id.inc_transAmount).length() > 0);
        assertTrue(info.findViewById(R.id.inc_invalid_reason).isShown());
        String reason = Money.value(info, R.id.inc_invalid_reason).getText().toString();
        // The void reason is shown on the expense and names the deleted account.
        assertTrue(reason, reason.contains("pay@example.com"));
    }

    @Test
    public void theFundAccountsTabsEachListOnlyTheirKindOfAccount() {
        Money.owner("资金账户公司");
        Money.card("张三", "6222000011113333");
        Money.card("李四", "6222000011114444");
        addAlipay("货款", "pay@example.com");

        ViewPager pages = Robolectric.setupActivity(PaymentTableListActivity.class).findViewById(R.id.viewPager);
        List<PtrPageListView> tabs = new ArrayList<>(); // 银行账户, 支付宝账户, 微信账户: the pages in the order they were added
        // The first three pages of the pager are taken by child index, each holding one
        // pull-to-refresh list.
        for (int i = 0; i < 3; i++) {
            tabs.add(pages.getChildAt(i).findViewById(R.id.listView));
        }
        // Each tab loads on its own, so the counts are read only after none of the three is still
        // refreshing.
        TestServer.await(() -> tabs.stream().noneMatch(PtrPageListView::isRefreshing));
        // The two cards added with Money.card land in the bank tab, the Alipay account in its own
        // tab, and the WeChat tab stays empty.
        assertEquals(2, Money.dataRows(tabs.get(0).getRefreshableView()));
        assertEquals(1, Money.dataRows(tabs.get(1).getRefreshableView()));
        assertTrue(Steps.rowTexts(tabs.get(1).getRefreshableView()).contains("账户：pay@example.com"));
        assertEquals(0, Money.dataRows(tabs.get(2).getRefreshableView()));
    }

    /** A sort chosen in 明细 orders the shown cards and the cards of every other kind. */
    @Test
    public void aSortChosenInTheAccountCentreOrdersEveryKind() {
        Money.owner("账户排序公司");
        BankcardListActivity list = Robolectric.setupActivity(BankcardListActivity.class);
        addCardByNumber(openForm(list), 1, "6222000012340001");
        addCardByNumber(openForm(list), 1, "6222000012340002");
        // Only the first card gets a line, giving it a balance of 100 while the second has none.
        line(cards().get(0).uuid, "1", "100", "100"); // the first card's newest line is older than the second card

        AccountListActivity centre = centre(2);
        List<String> byBalance = Money.column(centreList(centre, false), R.id.tv_balance);
        // Before any sort is chosen, the card with 100.00 comes first; byLastLine expects the two
        // rows in reverse order once sorted by last line time.
        assertTrue(byBalance.toString(), byBalance.get(0).contains("100.00"));
        List<String> byLastLine = List.of(byBalance.get(1), byBalance.get(0));
        ListView shown = centreList(centre, false);
        // The sort button sits in the row at adapter position 0, built fresh with getView, and its
        // click opens the sort popup.
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.search_btn).performClick();
        Steps.pickInPopup(4); // 按最后流水时间

        assertEquals(byLastLine, Money.column(centreList(centre, false), R.id.tv_balance));
        kind(centre, 1);
        // After switching to 企业, the same order holds, so the sort chosen under 明细 applies to the
        // other kinds too.
        assertEquals(byLastLine, Money.column(centreList(centre, false), R.id.tv_balance));
    }
}
