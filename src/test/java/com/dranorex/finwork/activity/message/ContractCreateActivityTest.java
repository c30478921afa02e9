/*
 * Drives the contract drafting form through its chooser screens and submit button, checks the
 * order in which its required fields are reported, and checks that the contract chooser opened
 * with 1 lists only nature-1 contracts. openForm sets up an owner and a contract flow before
 * building the form, so the flow chooser has an entry to pick. Results are checked both on screen,
 * through toasts and whether the form closes, and by asking the server's contract list directly.
 */
package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.confirm;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.ContractPathActivity;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.ContractApprovalReq;
import com.dranorex.finwork.model.net.ContractListReq;
import com.dranorex.finwork.model.net.ContractListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drafting a contract on ContractCreateActivity, with its flow, signer and type screens, and choosing a contract by its nature. */
@RunWith(RobolectricTestRunner.class)
public class ContractCreateActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static ContractCreateActivity openForm() {
        Money.owner("合同测试公司");
        // The flow named 合同审批 made here is what the process chooser offers and the form then
        // displays.
        Money.flow("8", "合同审批");
        return Robolectric.buildActivity(ContractCreateActivity.class,
                ContractCreateActivity.getLaunchIntent(App.getInstance())).setup().get();
    }

    @Test
    public void contractDraftIsSubmittedForApproval() {
        ContractCreateActivity form = openForm();
        // Each pick starts from a field on the form, goes to the named chooser screen and chooses
        // from its list; the assertion below checks that the flow field was filled.
        Money.pick(form, R.id.contract_process, ContractPathActivity.class, R.id.choose_bank_listView);
        assertEquals("合同审批", value(form, R.id.contract_process).getText().toString());
        ((EditText) value(form, R.id.customer_name)).setText("华东机电");
        ((EditText) value(form, R.id.contract_name)).setText("设备采购");
        ((EditText) value(form, R.id.contract_money)).setText("50000");
        Money.pick(form, R.id.contract_sign_person, ContactListActivity.class, R.id.listView);
        Money.pick(form, R.id.contract_type, ContractTypeListActivity.class, R.id.choose_bank_listView);
        ((ToggleButton) value(form, R.id.open)).setChecked(false);

        // The click opens a confirmation; the toast count is read before confirming so awaitToast
        // waits only for the submit's answer.
        form.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        confirm();

        assertEquals("提交合同起草成功", awaitToast(toasts));
        // A successful submit closes the form.
        assertTrue(form.isFinishing());
        ContractListRes all = (ContractListRes) Money.send(new ContractListReq());
        assertEquals(1, all.mData.list.size());
        assertEquals("设备采购", all.mData.list.get(0).contractName);
        // The server answers the amount with two decimals, so 50000 reads back as 50000.00.
        assertEquals("50000.00", all.mData.list.get(0).amount);
        assertEquals("华东机电", all.mData.list.get(0).customerName);
    }

    @Test
    public void requiredFieldsAreCheckedInOrder() {
        ContractCreateActivity form = openForm();
        form.findViewById(R.id.btn_ok).performClick();
        // With nothing filled, the flow is the first field reported.
        assertEquals("合同审批流程不能为空", ShadowToast.getTextOfLatestToast());

        Money.pick(form, R.id.contract_process, ContractPathActivity.class, R.id.choose_bank_listView);
        ((EditText) value(form, R.id.customer_name)).setText("华东机电");
        ((EditText) value(form, R.id.contract_name)).setText("设备采购");
        form.findViewById(R.id.btn_ok).performClick();
        // With flow, customer and name set, the next missing field reported is the amount.
        assertEquals("合同金额不能为空", ShadowToast.getTextOfLatestToast());

        // The payment plan button runs the same amount check, and the form stays open.
        form.findViewById(R.id.pay_plan).performClick();
        assertEquals("合同金额不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void choosingAnIncomeContractOffersOnlyIncomeContracts() {
        Money.owner("合同选择公司");
        Money.contract("设备采购", "1000", "0", null);
        Money.contract("软件销售", "1000", "1", null);
        // Both contracts are approved in one request, so any difference in the chooser comes from
        // their nature alone.
        ContractApprovalReq agree = new ContractApprovalReq();
        for (ContractListRes.ContractSubData contract : ((ContractListRes) Money.send(new ContractListReq())).mData.list) {
            agree.confirmContractIds.add(contract.id);
        }
        agree.status = "1";
        Money.send(agree);

        LinkContractListActivity choice = Robolectric.buildActivity(LinkContractListActivity.class,
                LinkContractListActivity.getLaunchIntent(App.getInstance(), 1)).setup().get();
        ListView rows = Money.loadedList(choice, R.id.listView);
        assertEquals(1, Money.dataRows(rows));
        assertTrue(Steps.rowTexts(rows).contains("软件销售"));
    }
}
