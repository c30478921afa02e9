package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
}
