package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.dranorex.finwork.model.net.AddBankCardInfoReq;
import com.dranorex.finwork.model.net.FetchBankSetListReq;
import com.dranorex.finwork.model.net.FetchBankSetListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BankcardIncreaseActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The card list, once the bank rules arrived, opens the add form with them. */
    private static BankcardIncreaseActivity openForm(BankcardListActivity list) {
        TextView add = list.findViewById(R.id.header_right_button);
        TestServer.await(() -> add.getVisibility() == View.VISIBLE && "添加银行卡".contentEquals(add.getText()));
        add.performClick();
        return Money.next(list, BankcardIncreaseActivity.class);
    }

    private static void choosePersonalAccountAndFirstBank(BankcardIncreaseActivity form) {
        form.findViewById(R.id.inc_cardType).performClick();
        Steps.pickInPopup(0);
        form.findViewById(R.id.inc_bankName).performClick();
        Steps.pickInPopup(0);
    }

    private static String clickOk(BankcardIncreaseActivity form) {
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
        Money.confirm();
        TestServer.await(form::isFinishing);
        assertEquals("添加付款银行卡成功", ShadowToast.getTextOfLatestToast());

        Money.giveBack(list, form);
        ListView rows = Steps.list(list, R.id.listView);
        TestServer.await(() -> Money.dataRows(rows) == 1);
        assertTrue(Steps.rowTexts(rows).toString(), Steps.rowTexts(rows).contains("代号:基本户A"));
    }

    @Test
    public void formRefusesAMissingTypeBankCodeOrAlias() {
        Money.owner("银行卡必填公司");
        BankcardIncreaseActivity form = openForm(Robolectric.setupActivity(BankcardListActivity.class));

        assertEquals("请选择卡号类型.", clickOk(form));
        form.findViewById(R.id.inc_cardType).performClick();
        Steps.pickInPopup(0);
        assertEquals("请选择开户行.", clickOk(form));
        form.findViewById(R.id.inc_bankName).performClick();
        Steps.pickInPopup(0);
        assertEquals("请输入银行卡代号", clickOk(form));
        Money.value(form, R.id.inc_bankcard_code).setText("基本户B");
        assertEquals("请输入银行卡别名.", clickOk(form));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aCardNumberTheCompanyAlreadyHasIsRefused() {
        Money.owner("银行卡重复公司");
        BankcardListActivity list = Robolectric.setupActivity(BankcardListActivity.class);
        assertEquals("添加付款银行卡成功", addCardByNumber(openForm(list), "6222000011112222"));
        BankcardIncreaseActivity again = openForm(list);
        assertEquals("该账户已添加", addCardByNumber(again, "6222000011112222"));
        assertFalse(again.isFinishing());
    }

    /** A bank without direct connection, typed by name, with holder and card number instead of the UKey. */
    private static String addCardByNumber(BankcardIncreaseActivity form, String number) {
        form.findViewById(R.id.account_type).performClick();
        Steps.pickInPopup(1);
        form.findViewById(R.id.inc_cardType).performClick();
        Steps.pickInPopup(0);
        Money.value(form, R.id.bankName_et).setText("城市信用社");
        form.findViewById(R.id.inc_set_online_bank_msg).performClick();
        Money.value(form, R.id.inc_bankcard_code).setText("一般户");
        Money.value(form, R.id.inc_payName).setText("张三");
        Money.value(form, R.id.inc_bankId).setText(number);
        form.findViewById(R.id.btn_ok).performClick();
        int before = ShadowToast.shownToastCount();
        Money.confirm();
        return Money.awaitToast(before);
    }

    /** 银行流水明细 → the card's 流水明细, opened (also for a card without lines) once its lines are listed. */
    private static IncomeWaterDetailListActivity openLines(int rows) {
        IncomeWaterListActivity cards = Robolectric.setupActivity(IncomeWaterListActivity.class);
        Money.clickRow(Money.loadedList(cards, R.id.listView), 0);
        IncomeWaterDetailListActivity lines = Money.next(cards, IncomeWaterDetailListActivity.class);
        TestServer.await(() -> Money.dataRows(Steps.list(lines, R.id.listView)) == rows);
        return lines;
    }

    /** 手动添加流水 from the card's 流水明细: income (type row 0) or payment (1) of the amount, dated now; answers the message. */
    private static String addLine(IncomeWaterDetailListActivity lines, int type, String amount, String balance) {
        lines.findViewById(R.id.header_right_button).performClick();
        AddBankCardActivity add = Money.next(lines, AddBankCardActivity.class);
        add.findViewById(R.id.trade_type).performClick();
        Steps.pickInPopup(type);
        Money.value(add, R.id.money).setText(amount);
        Money.value(add, R.id.trade_money).setText(balance);
        Money.value(add, R.id.trade_date).performClick();
        Money.confirm();
        Money.value(add, R.id.trade_time).performClick();
        Money.confirm();
        add.findViewById(R.id.btn_ok).performClick();
        int before = ShadowToast.shownToastCount();
        Money.confirm();
        String message = Money.awaitToast(before);
        Money.giveBack(lines, add);
        return message;
    }

    @Test
    public void anIncomeAndAPaymentAddedByHandShowInTheCardsLines() {
        Money.owner("手工流水公司");
        addCardByNumber(openForm(Robolectric.setupActivity(BankcardListActivity.class)), "6222000033334444");
        IncomeWaterDetailListActivity lines = openLines(0);

        assertEquals("添加流水成功", addLine(lines, 0, "1200", "6200"));
        assertEquals("添加流水成功", addLine(lines, 1, "300", "5900"));

        ListView rows = Steps.list(openLines(1), R.id.listView);
        assertTrue(Steps.rowTexts(rows).toString(), Steps.rowTexts(rows).contains("1,200.00"));
    }

    /** The company's cards as the account lists get them. */
    private static List<FetchBankSetListRes.List> cards() {
        FetchBankSetListReq req = new FetchBankSetListReq();
        req.phoneId = App.getInstance().mSession.userId;
        return ((FetchBankSetListRes) Money.send(req)).list;
    }

    private static void line(String cardUuid, String type, String amount) {
        AddBankCardInfoReq req = new AddBankCardInfoReq();
        req.bankId = cardUuid;
        req.type = type;
        req.amount = amount;
        req.balance = "0";
        req.transDate = "2024-03-05";
        req.transTime = "09:30:00";
        req.approach = "1";
        Money.send(req);
    }

    /** Opens the statement of the card row that reads the text (its balance); answers the texts of its lines once loaded. */
    private static List<String> statementOf(AccountListActivity centre, ListView cards, String cardText) {
        for (int row = 0; row < Money.dataRows(cards); row++) {
            if (Views.texts(cards.getAdapter().getView(cards.getHeaderViewsCount() + row, null, cards)).contains(cardText)) {
                Money.clickRow(cards, row);
                PayBankCardDetailListActivity statement = Money.next(centre, PayBankCardDetailListActivity.class);
                shadowOf(centre).getNextStartedActivity();
                ListView lines = Steps.list(statement, R.id.listView);
                TestServer.await(() -> lines.getAdapter() != null);
                return Steps.rowTexts(lines);
            }
        }
        throw new AssertionError("no card row " + cardText + " in " + Steps.rowTexts(cards));
    }

    @Test
    public void theAccountCentreShowsItsTabsAndBothCardsWhoseStatementsOpen() {
        Money.owner("账户中心公司");
        BankcardListActivity list = Robolectric.setupActivity(BankcardListActivity.class);
        addCardByNumber(openForm(list), "6222000055556666");
        addCardByNumber(openForm(list), "6222000077778888");
        line(cards().get(0).uuid, "1", "1200");
        line(cards().get(0).uuid, "2", "300");

        AccountListActivity centre = Robolectric.setupActivity(AccountListActivity.class);
        View root = centre.getWindow().getDecorView();
        assertNotNull(Views.withText(root, "概览"));
        assertNotNull(Views.withText(root, "汇总"));
        Views.withText(root, "明细").performClick();
        ViewPager pages = centre.findViewById(R.id.viewPager);
        assertEquals(1, pages.getCurrentItem());
        ListView cards = pages.getChildAt(1).findViewById(R.id.listview);
        TestServer.await(() -> Money.dataRows(cards) == 2);

        List<String> lines = statementOf(centre, cards, "900.00元");
        assertTrue(lines.toString(), lines.containsAll(List.of("1,200.00", "300.00")));
        assertTrue(statementOf(centre, cards, "0.00元").isEmpty());
    }
}
