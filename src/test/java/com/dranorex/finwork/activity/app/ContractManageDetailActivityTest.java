package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.model.net.GetStatisticsChartDataReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeRes;
import com.dranorex.finwork.model.net.PayContractReq;
import com.dranorex.finwork.model.net.QueryMyIncomeListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** An income's detail (ContractManageDetailActivity) and what its more button offers. */
@RunWith(RobolectricTestRunner.class)
public class ContractManageDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The detail of the income (type 0) or cost (type 1), loaded, with its more button's menu open. */
    private static ContractManageDetailActivity openMore(String id, int type) {
        ContractManageDetailActivity detail = Robolectric.buildActivity(ContractManageDetailActivity.class,
                ContractManageDetailActivity.getLaunchIntent(App.getInstance(), null, null, null, "合同详情", false, id, type))
                .setup().get();
        TestServer.await(() -> detail.findViewById(R.id.more_btn).isShown());
        detail.findViewById(R.id.more_btn).performClick();
        return detail;
    }

    /** The actions the more button of the income's detail offers the logged-in user. */
    private static List<String> moreActions(String incomeId) {
        openMore(incomeId, 0);
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            out.addAll(Views.texts(actions.getAdapter().getView(i, null, actions)));
        }
        return out;
    }

    /** A top-level income fund type 服务费; answers its id. */
    private static String serviceFee() {
        Money.incomeType("服务费");
        GetStatisticsChartDataReq types = new GetStatisticsChartDataReq();
        types.classType = "AMOUNT_TYPE";
        return ((GetStatisticsChartDataRes) Money.send(types)).list.get(0).id;
    }

    @Test
    public void theApproverOfThePassedIncomeIsOfferedItsCorrectionAndTheApplicantIsNot() {
        String worker = Money.ownerAndApprover("收入修正公司", "9", "收入审批");
        String owner = App.getInstance().mSession.userId;
        SendIncomeConfirmReq income = new SendIncomeConfirmReq();
        income.amountType = serviceFee();
        income.amount = "500";
        income.customerName = "东方贸易";
        income.payment = "0";
        Money.send(income);
        Money.login(worker);
        String id = ((NeedMyApproveIncomeRes) Money.send(new NeedMyApproveIncomeReq())).list.get(0).id;
        HandleApproveIncomeReq agree = new HandleApproveIncomeReq();
        agree.confirmIncomeId.add(id);
        agree.status = "1";
        Money.send(agree);

        assertEquals(List.of("修正", "编辑"), moreActions(id));
        Money.login(owner);
        assertEquals(List.of("编辑"), moreActions(id));
    }

    @Test
    public void theApplicantsIncomeListReadsTheRefusedIncomeAsRefusedAndTheWithdrawnOneAsWithdrawn() {
        String worker = Money.ownerAndApprover("收入撤回公司", "9", "收入审批");
        String owner = App.getInstance().mSession.userId;
        String type = serviceFee();
        for (String customer : List.of("东方贸易", "南方贸易")) {
            SendIncomeConfirmReq income = new SendIncomeConfirmReq();
            income.amountType = type;
            income.amount = "500";
            income.customerName = customer;
            income.payment = "0";
            Money.send(income);
        }
        List<QueryProcessPageListRes.List> mine = ((QueryProcessPageListRes) Money.send(new QueryMyIncomeListReq())).list;
        HandleApproveIncomeReq withdraw = new HandleApproveIncomeReq();
        withdraw.confirmIncomeId.add(mine.get(1).id);
        withdraw.status = "2";
        withdraw.isWithdraw = "1";
        Money.send(withdraw);
        Money.login(worker);
        HandleApproveIncomeReq refuse = new HandleApproveIncomeReq();
        refuse.confirmIncomeId.add(mine.get(0).id);
        refuse.status = "2";
        refuse.reason = "金额不符";
        Money.send(refuse);

        Money.login(owner);
        ListView list = Money.loadedList(Robolectric.buildActivity(MyApplyIncomeActivity.class,
                new Intent(App.getInstance(), MyApplyIncomeActivity.class).putExtra(MyApplyIncomeActivity.TYPE, 1)).setup().get(), R.id.listView);
        List<String> results = new ArrayList<>();
        for (int i = 0; i < Money.dataRows(list); i++) {
            results.add(((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.tv_result)).getText().toString());
        }
        assertEquals(List.of("拒绝", "撤回成功"), results);
    }

    @Test
    public void theApproverCorrectsThePassedCostAndItsDetailShowsTheCorrection() {
        String worker = Money.ownerAndApprover("成本修正公司", "1", "成本审批");
        SendIncomeConfirmReq cost = new SendIncomeConfirmReq();
        cost.amount = "300";
        cost.customerName = "西方物流";
        cost.payment = "0";
        Money.send(cost);
        Money.login(worker);
        PayContractReq waiting = new PayContractReq();
        waiting.type = 1;
        String id = ((QueryProcessPageListRes) Money.send(waiting)).list.get(0).id;
        HandleApproveIncomeReq agree = new HandleApproveIncomeReq();
        agree.type = 1;
        agree.confirmIncomeId.add(id);
        agree.status = "1";
        Money.send(agree);

        ContractManageDetailActivity detail = openMore(id, 1);
        Money.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 0); // 修正
        UpdateContractManageTwoActivity correct = Money.next(detail, UpdateContractManageTwoActivity.class);
        ((EditText) correct.findViewById(R.id.client_name).findViewById(R.id.tv_title)).setText("南方物流");
        correct.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.confirm();
        assertEquals("修改成功", Money.awaitToast(toasts));

        ContractManageDetailActivity again = openMore(id, 1);
        List<String> shown = Views.texts(again.getWindow().getDecorView());
        assertTrue(shown.contains("南方物流"));
        assertFalse("an emptied field is sent as a marker, not a value", shown.contains("#clEar#"));
    }
}
