package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayeeAccountDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static PayeeAccountListActivity openList() {
        PayeeAccountListActivity list = Robolectric.buildActivity(PayeeAccountListActivity.class,
                PayeeAccountListActivity.getLaunchIntent(org.robolectric.RuntimeEnvironment.getApplication(), "收款账户")).setup().get();
        TestServer.await(() -> Steps.list(list, R.id.listView).getAdapter() != null);
        return list;
    }

    private static String clickOk(PayeeAccountDetailActivity form) {
        form.findViewById(R.id.btn_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void checkPersonalCard(PayeeAccountDetailActivity form) {
        LinearLayout types = form.findViewById(R.id.inc_isPersonalCard).findViewById(R.id.tv_value);
        ((CheckBox) types.getChildAt(0)).setChecked(true);
    }

    /** Picks the first bank the server offers, searches its branches in Hangzhou and picks the first. */
    private static void chooseBankAndBranch(PayeeAccountDetailActivity form) {
        form.findViewById(R.id.inc_payeeAddr).performClick();
        Steps.awaitPopup();
        Steps.pickInPopup(0);
        Money.value(form, R.id.inc_payeeAcctBranch).setText("杭州");
        form.findViewById(R.id.inc_payeeAcctBranch).findViewById(R.id.search_btn).performClick();
        Steps.awaitPopup();
        Steps.pickInPopup(0);
    }

    /** Adds a payee on the list's add form; answers the form, closed. */
    private static PayeeAccountDetailActivity addPayee(PayeeAccountListActivity list, String name) {
        list.findViewById(R.id.btn_add).performClick();
        PayeeAccountDetailActivity form = Money.next(list, PayeeAccountDetailActivity.class);
        checkPersonalCard(form);
        Money.value(form, R.id.inc_payeeAccount).setText("6222 0200 1234 5678");
        Money.value(form, R.id.inc_payeeName).setText(name);
        chooseBankAndBranch(form);
        form.findViewById(R.id.btn_ok).performClick();
        Money.confirm();
        TestServer.await(form::isFinishing);
        Money.giveBack(list, form);
        return form;
    }

    @Test
    public void ownerAddsAPayeeAndTheListShowsIt() {
        Money.owner("收款方公司");
        PayeeAccountListActivity list = openList();

        addPayee(list, "李四");

        assertEquals("添加成功.", ShadowToast.getTextOfLatestToast());
        ListView rows = Steps.list(list, R.id.listView);
        TestServer.await(() -> Money.dataRows(rows) == 1);
        assertTrue(Steps.rowTexts(rows).toString(), Steps.rowTexts(rows).contains("李四"));
        assertTrue(Steps.rowTexts(rows).toString(), Steps.rowTexts(rows).contains("甲银行杭州分行营业部"));
    }

    @Test
    public void pullingTheListAfterASearchClearsTheSearchAndShowsEveryPayee() {
        Money.owner("收款方搜索公司");
        PayeeAccountListActivity list = openList();
        addPayee(list, "李四");
        addPayee(list, "王五");
        ListView rows = Steps.list(list, R.id.listView);
        TestServer.await(() -> Money.dataRows(rows) == 2);
        EditText box = list.findViewById(R.id.search).findViewById(R.id.et_keyword);
        box.setText("李四");
        assertEquals(1, Money.dataRows(rows));

        PtrPageListView pull = list.findViewById(R.id.listView);
        pull.onPullDownToRefresh(pull);
        TestServer.await(() -> box.length() == 0);
        assertEquals(2, Money.dataRows(rows));
    }

    @Test
    public void anUnchangedPayeeIsNotSavedAndAChangedOneIs() {
        Money.owner("收款方修改公司");
        PayeeAccountListActivity list = openList();
        addPayee(list, "王五");
        ListView rows = Steps.list(list, R.id.listView);
        TestServer.await(() -> Money.dataRows(rows) == 1);

        Money.clickRow(rows, 0);
        PayeeAccountDetailActivity form = Money.next(list, PayeeAccountDetailActivity.class);
        assertEquals("当前收款账户未修改，无需保存", clickOk(form));
        Money.value(form, R.id.inc_payeeName).setText("王五六");
        form.findViewById(R.id.btn_ok).performClick();
        Money.confirm();
        TestServer.await(form::isFinishing);
        assertEquals("修改成功.", ShadowToast.getTextOfLatestToast());

        Money.giveBack(list, form);
        TestServer.await(() -> Steps.rowTexts(rows).contains("王五六"));
    }

    @Test
    public void formRefusesMissingOrWrongFields() {
        Money.owner("收款方必填公司");
        PayeeAccountListActivity list = openList();
        list.findViewById(R.id.btn_add).performClick();
        PayeeAccountDetailActivity form = Money.next(list, PayeeAccountDetailActivity.class);

        assertEquals("请选择收款账户类型", clickOk(form));
        checkPersonalCard(form);
        assertEquals("请先填写收款账户卡号", clickOk(form));
        Money.value(form, R.id.inc_payeeAccount).setText("6222");
        assertEquals("您输入的收款账户卡号不合法", clickOk(form));
        Money.value(form, R.id.inc_payeeAccount).setText("6222 0200 1234 5678");
        assertEquals("请先选择收款账户银行", clickOk(form));
        form.findViewById(R.id.inc_payeeAddr).performClick();
        Steps.awaitPopup();
        Steps.pickInPopup(0);
        assertEquals("请先填写收款账户名称", clickOk(form));
        Money.value(form, R.id.inc_payeeName).setText("赵六");
        assertEquals("请先搜索并选择正确账户开户网点", clickOk(form));
        assertFalse(form.isFinishing());
    }

    /** With communication encryption on, a payee stored encrypted shows in the clear. */
    @Test
    public void anEncryptedPayeeShowsInTheClear() {
        Money.ownerWithEncryptedPayee("收款方加密公司");

        ListView rows = Money.loadedList(openList(), R.id.listView);

        PayeeAccountListAdapter.ViewBean row = (PayeeAccountListAdapter.ViewBean) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals("王五 6217000022223333 建设银行", row.name + " " + row.account + " " + row.bankName);
    }
}
