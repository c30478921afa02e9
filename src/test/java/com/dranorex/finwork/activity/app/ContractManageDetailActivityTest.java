package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.model.net.GetStatisticsChartDataReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeRes;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** An income's detail (ContractManageDetailActivity) and what its more button offers. */
@RunWith(RobolectricTestRunner.class)
public class ContractManageDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The actions the more button of the income's detail offers the logged-in user. */
    private static List<String> moreActions(String incomeId) {
        ContractManageDetailActivity detail = Robolectric.buildActivity(ContractManageDetailActivity.class,
                ContractManageDetailActivity.getLaunchIntent(App.getInstance(), null, null, null, "收入合同详情", false, incomeId, 0))
                .setup().get();
        TestServer.await(() -> detail.findViewById(R.id.more_btn).isShown());
        detail.findViewById(R.id.more_btn).performClick();
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            out.addAll(Views.texts(actions.getAdapter().getView(i, null, actions)));
        }
        return out;
    }

    @Test
    public void theApproverOfThePassedIncomeIsOfferedItsCorrectionAndTheApplicantIsNot() {
        String worker = Money.ownerAndApprover("收入修正公司", "9", "收入审批");
        String owner = App.getInstance().mSession.userId;
        Money.incomeType("服务费");
        GetStatisticsChartDataReq types = new GetStatisticsChartDataReq();
        types.classType = "AMOUNT_TYPE";
        SendIncomeConfirmReq income = new SendIncomeConfirmReq();
        income.amountType = ((GetStatisticsChartDataRes) Money.send(types)).list.get(0).id;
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
}
