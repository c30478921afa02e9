/*
 * Exercises the contract hub's lists and a contract's detail screen with its collection and
 * invoice screens against the test server. The helpers build the server state first: contracts are
 * added, then approved in one batch by approveAll, and a receivable may be linked to one. Only
 * after that is an activity built, and each screen reached by a click is taken with Money.next.
 * The detail screen loads over the network, so detail waits until the shown contract id matches
 * before any field is read.
 */
package com.dranorex.finwork.activity.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.ContractListActivity;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.model.net.AddShouldIncomeReq;
import com.dranorex.finwork.model.net.ContractApprovalReq;
import com.dranorex.finwork.model.net.ContractListReq;
import com.dranorex.finwork.model.net.ContractListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The 合同管理 hub (ContractActivity) and its lists, and a contract's detail (ContractInfoActivity) with its 回款 and 开票 screens. */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The owner approves every contract of the company; answers the id of the last one. */
    private static String approveAll() {
        ContractApprovalReq agree = new ContractApprovalReq();
        // Puts the id of every contract the company lists into one approval request, so a single
        // send approves them all.
        for (ContractListRes.ContractSubData contract : ((ContractListRes) Money.send(new ContractListReq())).mData.list) {
            agree.confirmContractIds.add(contract.id);
        }
        // Status "1" is the approving decision; it is set once for the whole batch.
        agree.status = "1";
        Money.send(agree);
        // Needs at least one contract in the list, since size() - 1 is the index taken;
        // saleWithPlan creates exactly one, so its id comes back.
        return agree.confirmContractIds.get(agree.confirmContractIds.size() - 1);
    }

    /** The contracts (设备采购, 软件销售) the list screen the hub's row opens shows. */
    private static List<String> listed(ContractActivity hub, int row, Class<? extends Activity> screen) {
        // Opens the screen the hub row leads to and reads every text of its loaded rows.
        hub.findViewById(row).performClick();
        List<String> names = Steps.rowTexts(Money.loadedList(Money.next(hub, screen), R.id.listView));
        // retainAll keeps only the two contract names, in listed order, so the assertions compare
        // names and nothing else; it needs rowTexts to return a modifiable list.
        names.retainAll(List.of("设备采购", "软件销售"));
        return names;
    }

    /** An approved sale contract of 80,000 with its 回款 plan of 30,000 and 50,000; answers its id. */
    private static String saleWithPlan() {
        Money.owner("合同详情公司");
        AddContractReq req = new AddContractReq();
        req.contractName = "软件销售";
        req.amount = "80000";
        // Nature "1" is the kind the first test finds under the collections row, nature "0" the
        // kind under payments.
        req.contractNature = "1";
        req.contractTypeId = "1";
        // The two stages of 30,000 and 50,000 add up to the contract amount of 80,000.
        for (String amount : List.of("30000", "50000")) {
            AddContractReq.Installment stage = new AddContractReq.Installment();
            stage.amount = amount;
            stage.actualDate = "2026-06-30";
            req.installmentsList.add(stage);
        }
        Money.send(req);
        return approveAll();
    }

    /** A receivable of 80,000 from 东方贸易 linked to the contract. */
    private static void receivable(String contractId) {
        AddShouldIncomeReq req = new AddShouldIncomeReq();
        req.amount = "80000";
        req.customer = "东方贸易";
        req.contractId = contractId;
        Money.send(req);
    }

    /** The contract's detail, once loaded. */
    private static ContractInfoActivity detail(String id) {
        ContractInfoActivity info = Robolectric.buildActivity(ContractInfoActivity.class,
                ContractInfoActivity.getLaunchIntent(App.getInstance(), id)).setup().get();
        // Waits until the screen shows this id, so callers read fields of this contract's detail
        // and not an empty or earlier state.
        TestServer.await(() -> id.contentEquals(Money.value(info, R.id.contract_id).getText()));
        return info;
    }

    @Test
    public void onceApprovedPaymentsListThePurchaseCollectionsTheSaleAndClosingBoth() {
        Money.owner("合同管理公司");
        Money.contract("设备采购", "1000", "0", null);
        Money.contract("软件销售", "2000", "1", null);
        approveAll();

        ContractActivity hub = Robolectric.buildActivity(ContractActivity.class, ContractActivity.getLaunchIntent(App.getInstance())).setup().get();
        // The purchase (nature 0) is listed only under payments, the sale (nature 1) only under
        // collections, and the approval list shows both in creation order.
        assertEquals(List.of("设备采购"), listed(hub, R.id.update_pay, ContractListActivity.class));
        assertEquals(List.of("软件销售"), listed(hub, R.id.update_income, ContractListActivity.class));
        assertEquals(List.of("设备采购", "软件销售"), listed(hub, R.id.contract_node, ContractApprovalListActivity.class));
    }

    @Test
    public void theCollectionsDetailOpensTheLinkedReceivableAndAContractWithoutOneReadsUnlinked() {
        String id = saleWithPlan();
        // Before any receivable is linked, the collection state reads 未关联.
        assertEquals("未关联", Money.value(detail(id), R.id.income_state).getText().toString());
        receivable(id);

        // A new detail activity is built so that the link added by receivable is fetched from the
        // server.
        ContractInfoActivity info = detail(id);
        info.findViewById(R.id.income_state).performClick();
        PayPlanDetailListActivity plan = Money.next(info, PayPlanDetailListActivity.class);
        // On the plan screen the header button opens the receivable linked to the contract.
        plan.findViewById(R.id.header_right_button).performClick(); // 查看详情
        ShouldIncomeInfoActivity linked = Money.next(plan, ShouldIncomeInfoActivity.class);
        // Passes once the receivable screen has loaded the customer name that receivable set.
        TestServer.await(() -> "东方贸易".contentEquals(Money.value(linked, R.id.customer).getText()));
    }

    @Test
    public void addingAnInvoiceKeepsTheCollectionPlansTwoStages() {
        String id = saleWithPlan();
        receivable(id);
        ContractInfoActivity info = detail(id);
        info.findViewById(R.id.invoice_state).performClick();
        InvoiceStateListActivity ticks = Money.next(info, InvoiceStateListActivity.class);
        ticks.findViewById(R.id.add_amounts_type).performClick();
        InvoiceStateInfoActivity tick = Money.next(ticks, InvoiceStateInfoActivity.class);
        // Clicking the time field opens a picker, and confirm accepts its value.
        Money.value(tick, R.id.invoice_time).performClick();
        Money.confirm();
        ((EditText) Money.value(tick, R.id.invoice_count)).setText("1");
        ((EditText) Money.value(tick, R.id.invoice_money)).setText("30000");
        // Saving asks for confirmation, which confirm accepts before the entry is handed back to
        // the list.
        tick.findViewById(R.id.save_btn).performClick();
        Money.confirm();
        Money.giveBack(ticks, tick);
        ticks.findViewById(R.id.header_right_button).performClick();
        // The toast count is taken before confirming, so awaitToast waits for a toast newer than
        // any already shown.
        int toasts = ShadowToast.shownToastCount();
        Money.confirm();
        assertEquals("修改开票情况成功", Money.awaitToast(toasts));

        ContractInfoActivity again = detail(id);
        again.findViewById(R.id.income_state).performClick();
        ListView stages = Money.next(again, PayPlanDetailListActivity.class).findViewById(R.id.listview);
        // After an invoice of 30,000 is saved, the plan still has two rows, one for each stage
        // made by saleWithPlan.
        assertEquals(2, stages.getAdapter().getCount());
    }
}
