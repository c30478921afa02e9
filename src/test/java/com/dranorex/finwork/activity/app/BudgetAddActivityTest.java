/*
 * Exercises the budget list screen and its add and edit screen against TestServer. Each test
 * registers a fresh owner company and fund types through Money, opens BudgetListActivity for 12
 * months and clicks through to BudgetAddActivity. It fills the fields, confirms, and hands the add
 * screen's result back to the list with Money.giveBack. The list's count and totals are read from
 * its TextViews, and saving is checked through the ArrayList of BudgetData the list returns under
 * BUDGET_LIST_DATA. Screens started by a click are taken with Money.next, so every step relies on
 * the click before it having started that screen.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.contact.SelectPayAmountTypeListByAmbActivity;
import com.dranorex.finwork.activity.settings.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BudgetAddActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A budget list over 12 months, with no item yet, and its add screen opened. */
    private static BudgetListActivity openList() {
        // The last argument holds the starting items. null starts the list empty, while
        // anEmptyOrUnchangedListIsNotSaved passes a list to start from.
        return Robolectric.buildActivity(BudgetListActivity.class,
                BudgetListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 12, null)).setup().get();
    }

    /**
     * The add_amounts_type row is the control that starts BudgetAddActivity. Money.next then takes
     * the started screen, so it must follow the click.
     */
    private static BudgetAddActivity openAdd(BudgetListActivity list) {
        list.findViewById(R.id.add_amounts_type).performClick();
        return Money.next(list, BudgetAddActivity.class);
    }

    /** Picks the company's first expense fund type on the screen the type row opens. */
    private static void pickExpenseType(BudgetAddActivity add) {
        add.findViewById(R.id.pay_type_name).performClick();
        SelectPayAmountTypeListByAmbActivity select = Money.next(add, SelectPayAmountTypeListByAmbActivity.class);
        // The type list loads from the server, so the click waits for at least one data row.
        // Clicking row 0 any earlier would hit an empty list.
        TestServer.await(() -> Money.dataRows(Steps.list(select, R.id.listView)) > 0);
        Money.clickRow(Steps.list(select, R.id.listView), 0);
        // The select screen's result is handed back to the add screen, which is how the chosen
        // type reaches pay_type_name.
        Money.giveBack(add, select);
    }

    /**
     * Clicks OK and returns the latest toast text, which the validation test compares with each
     * expected refusal.
     */
    private static String clickOk(BudgetAddActivity add) {
        add.findViewById(R.id.btn_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(BudgetListActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void anExpenseBudgetItemIsAddedTotalledAndSaved() {
        Money.owner("预算公司");
        // Creates the only expense type of the new company, so the select screen's first row is
        // 办公费.
        Money.amountType("办公费");
        BudgetListActivity list = openList();
        BudgetAddActivity add = openAdd(list);

        pickExpenseType(add);
        assertEquals("办公费", Money.value(add, R.id.pay_type_name).getText().toString());
        Money.value(add, R.id.pay_budget).setText("12000");
        Money.value(add, R.id.pay_mp_budget).setText("10000");
        add.findViewById(R.id.btn_ok).performClick();
        // OK asks for confirmation, and Money.confirm accepts it before the result is given back
        // to the list.
        Money.confirm();
        Money.giveBack(list, add);

        assertEquals("预定项：1个", text(list, R.id.count_tv));
        // The total is the items' expense budgets in grouped two-decimal form, so the one item's
        // 12000 reads 12,000.00元. The income total reads 未设置 because ic_budget was left empty.
        assertEquals("总支出预定金额：12,000.00元", text(list, R.id.pay_budget));
        assertEquals("总收入预定金额：未设置", text(list, R.id.ic_budget));
        // header_right_button saves: it finishes the list and sets the result intent read next.
        list.findViewById(R.id.header_right_button).performClick();
        assertTrue(list.isFinishing());
        // The saved budget keeps the text as typed, 12000, not the formatted total.
        ArrayList<?> saved = (ArrayList<?>) shadowOf(list).getResultIntent().getSerializableExtra(BudgetListActivity.BUDGET_LIST_DATA);
        assertEquals("办公费", ((BudgetData) saved.get(0)).payTypeName);
        assertEquals("12000", ((BudgetData) saved.get(0)).budget);
    }

    @Test
    public void anItemNeedsATypeNonZeroBudgetAndMpAndIncomeAmountsInPairs() {
        Money.owner("预算必填公司");
        Money.amountType("差旅费");
        BudgetAddActivity add = openAdd(openList());

        // The checks run in a fixed order (type, expense budget, non-zero, expense MP), so each
        // later message only appears once the fields before it are set.
        assertEquals("请选择支出资金分类", clickOk(add));
        pickExpenseType(add);
        assertEquals("请输入阿米巴总支出预定", clickOk(add));
        Money.value(add, R.id.pay_budget).setText("0");
        // 0 counts as typed but fails a check of its own.
        assertEquals("阿米巴总支出预定不能为0", clickOk(add));
        Money.value(add, R.id.pay_budget).setText("5000");
        assertEquals("请输入阿米巴总支出MP", clickOk(add));
        Money.value(add, R.id.pay_mp_budget).setText("4000");
        // The expense pair is complete here, but an income budget without its income MP is still
        // refused, so income amounts go in pairs too.
        Money.value(add, R.id.ic_budget).setText("3000");
        assertEquals("请输入阿米巴总收入MP", clickOk(add));
        // None of the refusals closes the add screen.
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEmptyOrUnchangedListIsNotSaved() {
        Money.owner("预算未改公司");
        BudgetListActivity list = openList();
        list.findViewById(R.id.header_right_button).performClick();
        // Saving an empty list only shows a toast.
        assertEquals("请先添加预定明细", ShadowToast.getTextOfLatestToast());

        BudgetData kept = new BudgetData();
        kept.payTypeName = "办公费";
        kept.budget = "100";
        ArrayList<BudgetData> items = new ArrayList<>();
        items.add(kept);
        // Starts the list from one item; saving it with no change is refused and the screen stays
        // open.
        BudgetListActivity loaded = Robolectric.buildActivity(BudgetListActivity.class,
                BudgetListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 12, items)).setup().get();
        loaded.findViewById(R.id.header_right_button).performClick();
        assertEquals("当前预定明细未修改，无需保存", ShadowToast.getTextOfLatestToast());
        assertFalse(loaded.isFinishing());
    }

    @Test
    public void anItemAddedWhileTheListScreenWasRecreatedIsAddedToTheList() {
        Money.owner("预算旋转公司");
        Money.amountType("办公费");
        ActivityController<BudgetListActivity> screen = Robolectric.buildActivity(BudgetListActivity.class,
                BudgetListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 12, null)).setup();
        BudgetAddActivity add = openAdd(screen.get());
        pickExpenseType(add);
        Money.value(add, R.id.pay_budget).setText("12000");
        Money.value(add, R.id.pay_mp_budget).setText("10000");
        add.findViewById(R.id.btn_ok).performClick();
        Money.confirm();

        screen.recreate(); // the phone is turned while the add screen is open
        // recreate makes a new BudgetListActivity instance, so the list is fetched again rather
        // than reusing the one the add screen was started from.
        BudgetListActivity list = screen.get();
        // The result of an add screen started by the old instance is given to the recreated one
        // and still adds the item.
        Money.giveBack(list, add);

        assertEquals("预定项：1个", text(list, R.id.count_tv));
        assertEquals("总支出预定金额：12,000.00元", text(list, R.id.pay_budget));
    }

    @Test
    public void anEditedItemKeepsItsIncomeType() {
        Money.owner("预算收入分类公司");
        Money.amountType("办公费");
        // incomeType returns the new type's id, which is compared later with the saved icTypeId.
        String service = Money.incomeType("服务费");
        BudgetListActivity list = openList();
        BudgetAddActivity add = openAdd(list);
        pickExpenseType(add);
        add.findViewById(R.id.ic_type_name).performClick();
        ChooseIncomeTypeActivity types = Money.next(add, ChooseIncomeTypeActivity.class);
        ListView rows = Steps.list(types, R.id.choose_bank_listView);
        // The income type list loads from the server, so its first row is clicked only once it
        // shows.
        TestServer.await(() -> Money.dataRows(rows) > 0);
        Money.clickRow(rows, 0);
        Money.giveBack(add, types);
        Money.value(add, R.id.pay_budget).setText("12000");
        Money.value(add, R.id.pay_mp_budget).setText("10000");
        Money.value(add, R.id.ic_budget).setText("3000");
        Money.value(add, R.id.ic_mp_budget).setText("2000");
        add.findViewById(R.id.btn_ok).performClick();
        Money.confirm();
        Money.giveBack(list, add);

        // Clicking the list's first item opens the add screen again, filled from that item, for
        // editing.
        Money.clickRow(list.findViewById(R.id.listView), 0);
        BudgetAddActivity edit = Money.next(list, BudgetAddActivity.class);
        // The edit screen shows the income type name chosen when the item was added.
        assertEquals("服务费", Money.value(edit, R.id.ic_type_name).getText().toString());
        Money.value(edit, R.id.pay_budget).setText("15000");
        edit.findViewById(R.id.btn_ok).performClick();
        Money.confirm();
        Money.giveBack(list, edit);
        list.findViewById(R.id.header_right_button).performClick();

        ArrayList<?> saved = (ArrayList<?>) shadowOf(list).getResultIntent().getSerializableExtra(BudgetListActivity.BUDGET_LIST_DATA);
        // The edit replaces the item rather than adding one: budget becomes 15000 and the income
        // type id survives the edit.
        assertEquals("15000", ((BudgetData) saved.get(0)).budget);
        assertEquals(service, ((BudgetData) saved.get(0)).icTypeId);
    }
}
