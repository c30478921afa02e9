/*
 * Tests for TradeActivity's amoeba settlements. openForm sets up an owner with three projects and
 * a passed 1000.00 expense, then opens the form on a segment. The cost-share tests pick that
 * expense through two list screens, add a share case on a dialog, and submit with a confirm
 * prompt. The internal-trade tests fill buyer and seller projects with their types and check the
 * submission, the attachment grid and the refusal of a missing buyer. The results are read back
 * through Amoeba queries.
 */
package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.model.net.AMBPALIRes;
import com.dranorex.finwork.model.net.AMBTraInLIRes;
import com.dranorex.finwork.model.net.SharePlanListReq;
import com.dranorex.finwork.model.net.SharePlanListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The amoeba settlements started on TradeActivity: a cost apportionment of a project's passed
 * expense over other projects, and an internal trade between two projects, with the checks they
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeActivityTest {
    /**
     * Positions within the form's three-segment control, as passed to Views.tapSegment with a
     * count of 3.
     */
    private static final int COST_SHARE = 1;
    private static final int INNER_TRADE = 2;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** An owner with the projects 研发部 (with a passed expense of 1000.00) and 销售部; the form opened on the segment. */
    private static TradeActivity openForm(int segment) {
        Money.owner("阿米巴结算公司");
        Amoeba.project("研发部");
        Amoeba.project("销售部");
        // The 1000.00 passed expense belongs to 研发中心, a third project, and not to 研发部; 研发部 and 销售部
        // are the share and trade targets.
        Amoeba.passedExpense(Amoeba.project("研发中心"), "1000.00");
        TradeActivity form = Robolectric.buildActivity(TradeActivity.class, TradeActivity.getLaunchIntent(App.getInstance())).setup().get();
        Views.tapSegment(form.findViewById(R.id.segment_control), segment, 3);
        return form;
    }

    private static TextView value(TradeActivity form, int row) {
        // Reads the value view of the form row with that id through Money.value.
        return Money.value(form, row);
    }

    /** Picks the passed expense of 研发中心 as the cost to apportion, through the project list and its expense list. */
    private static void chooseCost(TradeActivity form) {
        form.findViewById(R.id.choose).performClick();
        // The project list opens first; picking a project opens its expense list on top of the
        // form, and giveBack returns the chosen expense to the form.
        SelectProjectNameListActivity projects = Money.next(form, SelectProjectNameListActivity.class);
        Amoeba.clickProject(projects, "研发中心");
        TraProListActivity costs = Money.next(form, TraProListActivity.class);
        Money.clickRow(Money.loadedList(costs, R.id.listView), 0);
        Money.giveBack(form, costs);
    }

    /** Adds one share case: the project and its amount, on the dialog the add button opens. */
    private static void addCase(TradeActivity form, String project, String amount) {
        form.findViewById(R.id.add_state).performClick();
        // The dialog is taken right after the add button, so it is the one just opened; the
        // project picker and the amount field both belong to it.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.amb_name).performClick();
        Amoeba.pickOnList(form, project);
        ((TextView) dialog.findViewById(R.id.amb_value).findViewById(R.id.tv_value)).setText(amount);
        dialog.findViewById(R.id.btn_right).performClick();
    }

    private static void fillCostShare(TradeActivity form, String amount) {
        chooseCost(form);
        // The chosen expense's amount shows with a thousands separator, two decimals and the 元
        // suffix.
        assertEquals("1,000.00元", value(form, R.id.total_money).getText().toString());
        value(form, R.id.share_name).setText("研发分摊");
        // The apportioned amount and the single case's amount are the same value.
        value(form, R.id.virtual_money).setText(amount);
        addCase(form, "研发部", amount);
    }

    @Test
    public void costApportionmentIsSubmittedAndWaitsForTheProjectHead() {
        TradeActivity form = openForm(COST_SHARE);
        fillCostShare(form, "400");
        assertEquals("已添加1项", value(form, R.id.share_state).getText().toString());
        ((android.widget.ToggleButton) form.findViewById(R.id.save).findViewById(R.id.btn_toggle)).setChecked(true);
        value(form, R.id.share_plan_name).setText("研发平摊");

        form.findViewById(R.id.btn_ok).performClick();
        // Counted after btn_ok but before confirm, so awaitToast looks only at toasts that follow
        // the confirmation.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        confirm();

        assertEquals("添加费用分摊成功", awaitToast(toasts));
        assertTrue(form.isFinishing());
        // The query with "2" returns the one new apportionment, with its 400 shown to two
        // decimals.
        AMBPALIRes.AMBPAData waiting = Amoeba.apportionments("2");
        assertEquals(1, waiting.list.size());
        assertEquals("400.00", waiting.list.get(0).apportionMoney);
        // The plan saved with it is one of the company's cost share plans.
        SharePlanListReq plans = new SharePlanListReq();
        // The company's cost share plans are queried with feeType "1"; the saved plan is the first
        // of them.
        plans.feeType = "1";
        assertEquals("研发平摊", ((SharePlanListRes) Money.send(plans)).datas.get(0).apportionName);
    }

    @Test
    public void apportionmentAboveWhatIsLeftIsRefused() {
        TradeActivity form = openForm(COST_SHARE);
        fillCostShare(form, "1000");
        // Meanwhile 700.00 of the same expense is apportioned elsewhere.
        Amoeba.costShare(value(form, R.id.total_money).getTag().toString(), value(form, R.id.choose).getTag().toString(),
                Amoeba.projectId("销售部"), "700.00");

        // Refused on the device: since 1000 passes this check just below, the form counts nothing
        // as already shared yet, so only 1000.01 > 1000.00 fails.
        value(form, R.id.virtual_money).setText("1000.01");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("本次分摊金额不能超过总金额-已分配金额", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        value(form, R.id.virtual_money).setText("1000");
        form.findViewById(R.id.btn_ok).performClick();
        confirm();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        // The dialog message changes when the server answers, so the test waits for that text
        // before reading it.
        TestServer.await(() -> message.getText().toString().startsWith("发起"));
        // The server counts the 700.00 shared meanwhile, so 1000.00 − 700.00 leaves 300.00
        // available, and the 1000 is refused.
        assertEquals("发起费用分摊失败本次分摊金额大于可用金额:300.00元,是否修改已分摊金额和清除本次分摊金额", message.getText().toString());
        confirm();
        // Confirming loads the amount already shared into the form, which stays open for another
        // try.
        assertEquals("700.00元", value(form, R.id.already_money).getText().toString());
        assertFalse(form.isFinishing());
        // The query with "1" holds only the 700.00 apportionment, so the refused one was never
        // stored.
        assertEquals(1, Amoeba.apportionments("1").list.size());
    }

    /** Fills an internal trade of 销售部 buying from 研发部 (the buyer left out when not wanted). */
    private static void fillTrade(TradeActivity form, boolean withBuyer) {
        Amoeba.ambType("技术服务");
        value(form, R.id.trade_money).setText("300");
        value(form, R.id.trade_content).setText("软件维护");
        // Without the buyer the form is incomplete, which the last test relies on.
        if (withBuyer) {
            Amoeba.pickProject(form, R.id.cost_amb, "销售部");
        }
        Money.pick(form, R.id.cost_type, SeVirBalTyLiActivity.class, R.id.choose_bank_listView);
        Amoeba.pickProject(form, R.id.income_amb, "研发部");
        Money.pick(form, R.id.income_type, SeVirBalTyLiActivity.class, R.id.choose_bank_listView);
    }

    @Test
    public void internalTradeBetweenTwoProjectsIsSubmittedToTheSeller() {
        TradeActivity form = openForm(INNER_TRADE);
        fillTrade(form, true);
        assertEquals("技术服务", value(form, R.id.cost_type).getText().toString());

        form.findViewById(R.id.btn_ok).performClick();
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        confirm();

        assertEquals("添加内部交易成功", awaitToast(toasts));
        assertTrue(form.isFinishing());
        AMBTraInLIRes.AMBTraInLI trade = Amoeba.trades("2").data.list.get(0);
        assertEquals("300.00", trade.tradingMoney);
        assertEquals("软件维护", trade.tradingContent);
    }

    @Test
    public void anAttachmentOfTheInternalTradeStaysAfterLookingAtAnotherSegment() {
        TradeActivity form = openForm(INNER_TRADE);
        GridView cells = form.findViewById(R.id.gv_attachment);
        // The grid's last cell adds an attachment and starts a file picker for a result.
        cells.performItemClick(null, cells.getAdapter().getCount() - 1, 0);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result_data", new ArrayList<>(List.of("/sdcard/报价单.txt"))));
        // Two cells: the attachment and the add cell.
        assertEquals(2, cells.getAdapter().getCount());

        Views.tapSegment(form.findViewById(R.id.segment_control), COST_SHARE, 3);
        Views.tapSegment(form.findViewById(R.id.segment_control), INNER_TRADE, 3);

        // the attachment and the add cell
        assertEquals(2, cells.getAdapter().getCount());
    }

    @Test
    public void tradeWithoutBuyerIsRefusedBeforeAnyPrompt() {
        TradeActivity form = openForm(INNER_TRADE);
        fillTrade(form, false);

        form.findViewById(R.id.btn_ok).performClick();

        // The missing buyer is reported right after btn_ok, with no confirm, and the query with
        // "1" shows nothing was stored.
        assertEquals("请选择购买方阿米巴", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, Amoeba.trades("1").data.list.size());
    }
}
