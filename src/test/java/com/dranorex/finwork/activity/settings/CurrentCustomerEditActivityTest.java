/*
 * Drives the counterparty screens against the test server: the list, its edit form for adding,
 * changing and deleting, and the list opened as a picker. Each test starts with Money.owner under
 * its own company name. It then waits for the list's adapter, because the list is filled after the
 * screen is created. After a save or a delete, the edit screen finishes and its result is handed
 * back to the list by hand. Only then are the list's rows awaited. The picker test adds its
 * records by direct request instead of through the form.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.AddCurrentCustomerReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurrentCustomerEditActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static CurrentCustomerListActivity openList() {
        CurrentCustomerListActivity list = Robolectric.setupActivity(CurrentCustomerListActivity.class);
        // Counting rows before the adapter is set would see nothing, so every test that uses the
        // list waits here first.
        TestServer.await(() -> Steps.list(list, R.id.listView).getAdapter() != null);
        return list;
    }

    /** Saves the edit screen with the header's save button and hands its result to the list. */
    private static void saveAndReturn(CurrentCustomerListActivity list, CurrentCustomerEditActivity edit) {
        edit.findViewById(R.id.header_right_button).performClick();
        // Waiting for the edit screen to finish shows the save was accepted. Only then is its
        // result given back, and the rows checked next are expected to change after that.
        TestServer.await(edit::isFinishing);
        Money.giveBack(list, edit);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void ownerAddsACustomerAndTheListShowsIt() {
        Money.owner("往来单位公司");
        CurrentCustomerListActivity list = openList();

        list.findViewById(R.id.add_btn).performClick();
        CurrentCustomerEditActivity edit = Money.next(list, CurrentCustomerEditActivity.class);
        type(edit, R.id.et_name, "东方贸易");
        type(edit, R.id.et_users_name, "陈经理");
        type(edit, R.id.et_phone, "13900001111");
        ((CheckBox) edit.findViewById(R.id.cb_customer)).setChecked(true);
        saveAndReturn(list, edit);

        ListView rows = Steps.list(list, R.id.listView);
        TestServer.await(() -> Money.dataRows(rows) == 1);
        // containsAll lets the name, type label and contact appear in any order among the row's
        // other texts; on failure, the message prints every row text.
        assertTrue(Steps.rowTexts(rows).toString(), Steps.rowTexts(rows).containsAll(java.util.List.of("东方贸易", "客户", "陈经理")));
    }

    @Test
    public void aCustomerIsChangedAndThenDeleted() {
        Money.owner("往来单位修改公司");
        CurrentCustomerListActivity list = openList();
        list.findViewById(R.id.add_btn).performClick();
        CurrentCustomerEditActivity add = Money.next(list, CurrentCustomerEditActivity.class);
        type(add, R.id.et_name, "西山建材");
        saveAndReturn(list, add);
        ListView rows = Steps.list(list, R.id.listView);
        TestServer.await(() -> Money.dataRows(rows) == 1);

        // Row 0 is the only record, so clicking it opens the edit screen for that record.
        Money.clickRow(rows, 0);
        CurrentCustomerEditActivity edit = Money.next(list, CurrentCustomerEditActivity.class);
        EditText name = edit.findViewById(R.id.et_name);
        // The form fills its fields from its own load, so the stored name is awaited first; text
        // set earlier could be overwritten by the loaded value.
        TestServer.await(() -> "西山建材".contentEquals(name.getText()));
        name.setText("西山建材二厂");
        ((CheckBox) edit.findViewById(R.id.cb_supplier)).setChecked(true);
        saveAndReturn(list, edit);
        TestServer.await(() -> Steps.rowTexts(rows).contains("西山建材二厂") && Steps.rowTexts(rows).contains("供应商"));

        Money.clickRow(rows, 0);
        CurrentCustomerEditActivity delete = Money.next(list, CurrentCustomerEditActivity.class);
        delete.findViewById(R.id.btn_delete).performClick();
        // Deleting goes through a confirmation dialog, which is answered here before the screen is
        // expected to finish.
        Money.confirm();
        TestServer.await(delete::isFinishing);
        Money.giveBack(list, delete);
        TestServer.await(() -> Money.dataRows(rows) == 0);
    }

    @Test
    public void aCustomerWithoutANameIsRefused() {
        Money.owner("往来单位必填公司");
        // A null record in the launch intent opens the form blank, as for a new entry, without
        // going through the list.
        CurrentCustomerEditActivity edit = Robolectric.buildActivity(CurrentCustomerEditActivity.class,
                CurrentCustomerEditActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // A name of spaces only must be refused just like an empty one.
        type(edit, R.id.et_name, "  ");

        edit.findViewById(R.id.header_right_button).performClick();

        assertEquals("请输入往来单位名称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theCustomerPickerOffersOnlyCustomersAndReturnsThePick() {
        Money.owner("往来单位选择公司");
        // One record is customer only and one is supplier only, so the picker's filtering can be
        // seen in the row count.
        addByRequest("南湖商行", true, false);
        addByRequest("北岭矿业", false, true);

        // Launched with the arguments customer and 1, the list acts as a picker rather than a
        // place to edit.
        CurrentCustomerListActivity picker = Robolectric.buildActivity(CurrentCustomerListActivity.class,
                CurrentCustomerListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "customer", "1")).setup().get();
        ListView rows = Steps.list(picker, R.id.listView);
        TestServer.await(() -> rows.getAdapter() != null);
        // Exactly one data row is expected, because the supplier-only record must be left out.
        assertEquals(Steps.rowTexts(rows).toString(), 1, Money.dataRows(rows));
        Money.clickRow(rows, 0);

        // Picking a row finishes the picker at once; the chosen record comes back serialized under
        // SUBDATA in the result intent.
        assertTrue(picker.isFinishing());
        CurrentCustomerListRes.SubData picked = (CurrentCustomerListRes.SubData) shadowOf(picker).getResultIntent()
                .getSerializableExtra(CurrentCustomerListActivity.SUBDATA);
        assertEquals("南湖商行", picked.name);
    }

    /**
     * Creates a counterparty through Money.send, without any screen, to prepare data for the
     * picker.
     */
    private static void addByRequest(String name, boolean customer, boolean supplier) {
        AddCurrentCustomerReq req = new AddCurrentCustomerReq();
        req.name = name;
        req.customer = customer;
        req.supplier = supplier;
        Money.send(req);
    }
}
